/*
 * Holds one person entry as plain strings: twelve profile and connection fields plus
 * strSenderReceiver. It is filled either all at once through the thirteen-argument constructor, or
 * one field at a time through the setters after the empty constructor. No getter or setter checks
 * or converts its value, so whatever string goes in, null included, comes back unchanged. The
 * fields have package access, so classes in the same package can also read or write them directly,
 * bypassing the accessors.
 */
package com.cylelin.model;

public class SearchPeopleModel {
	
	/**
	 * Every field starts as null and stays so until the full constructor or its setter assigns it.
	 * Ids, the mobile number and the connection value are kept as text, so a caller that compares
	 * them numerically or counts with them must parse them itself.
	 */
	String str_user_email;
	String str_gymrat_id;
	String str_gender;
	String str_gymname;
	String str_profile_pic;
	String str_gymgoal;
	String str_about_me;
	String str_people_obj_user_id;
	String str_user_mobile;
	String str_name;
	String str_username;
	String str_connectionvalue;

	public String getStrSenderReceiver() {
		return strSenderReceiver;
	}

	public void setStrSenderReceiver(String strSenderReceiver) {
		this.strSenderReceiver = strSenderReceiver;
	}

	/**
	 * Declared after its accessors but still set by the thirteenth constructor argument; where a
	 * field sits in the class has no effect on this.
	 */
	String strSenderReceiver;


	public SearchPeopleModel(){
		
	}
	
	/**
	 * Arguments map one to one onto the fields in declaration order, with strSenderReceiver last.
	 * All are Strings, so passing two in the wrong order still compiles and stores, for example, a
	 * username in str_name without any error.
	 */
	public SearchPeopleModel(String str_user_email, String str_gymrat_id,
                             String str_gender, String str_gymname, String str_profile_pic,
                             String str_gymgoal, String str_about_me, String str_people_obj_user_id,
                             String str_user_mobile, String str_name, String str_username,String
                                     str_connectionvalue,String strSenderReceiver) {
		this.str_user_email = str_user_email;
		this.str_gymrat_id = str_gymrat_id;
		this.str_gender = str_gender;
		this.str_gymname = str_gymname;
		this.str_profile_pic = str_profile_pic;
		this.str_gymgoal = str_gymgoal;
		this.str_about_me = str_about_me;
		this.str_people_obj_user_id = str_people_obj_user_id;
		this.str_user_mobile = str_user_mobile;
		this.str_name = str_name;
		this.str_username = str_username;
		this.str_connectionvalue = str_connectionvalue;
		this.strSenderReceiver = strSenderReceiver;
	}

	public String getStr_connectionvalue() {
		return str_connectionvalue;
	}

	public void setStr_connectionvalue(String str_connectionvalue) {
		this.str_connectionvalue = str_connectionvalue;
	}

	public String getStr_user_email() {
		return str_user_email;
	}

	public void setStr_user_email(String str_user_email) {
		this.str_user_email = str_user_email;
	}

	public String getStr_gymrat_id() {
		return str_gymrat_id;
	}

	public void setStr_gymrat_id(String str_gymrat_id) {
		this.str_gymrat_id = str_gymrat_id;
	}

	public String getStr_gender() {
		return str_gender;
	}

	public void setStr_gender(String str_gender) {
		this.str_gender = str_gender;
	}

	public String getStr_gymname() {
		return str_gymname;
	}

	public void setStr_gymname(String str_gymname) {
		this.str_gymname = str_gymname;
	}

	public String getStr_profile_pic() {
		return str_profile_pic;
	}

	public void setStr_profile_pic(String str_profile_pic) {
		this.str_profile_pic = str_profile_pic;
	}

	public String getStr_gymgoal() {
		return str_gymgoal;
	}

	public void setStr_gymgoal(String str_gymgoal) {
		this.str_gymgoal = str_gymgoal;
	}

	public String getStr_about_me() {
		return str_about_me;
	}

	public void setStr_about_me(String str_about_me) {
		this.str_about_me = str_about_me;
	}

	public String getStr_people_obj_user_id() {
		return str_people_obj_user_id;
	}

	public void setStr_people_obj_user_id(String str_people_obj_user_id) {
		this.str_people_obj_user_id = str_people_obj_user_id;
	}

	public String getStr_user_mobile() {
		return str_user_mobile;
	}

	public void setStr_user_mobile(String str_user_mobile) {
		this.str_user_mobile = str_user_mobile;
	}

	public String getStr_name() {
		return str_name;
	}

	public void setStr_name(String str_name) {
		this.str_name = str_name;
	}

	public String getStr_username() {
		return str_username;
	}

	public void setStr_username(String str_username) {
		this.str_username = str_username;
	}

}
