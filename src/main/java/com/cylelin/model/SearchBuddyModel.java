/*
 * Holds one search result for a gym buddy as thirteen Strings: the same twelve fields as
 * GymBuddyModel plus strSenderReceiver. Values arrive through the thirteen-argument constructor or
 * the setters and are stored and returned unchanged, with no checks. The field orders of the two
 * buddy classes differ, and nothing here converts between them.
 */
package com.cylelin.model;

public class SearchBuddyModel {

	String str_gymrat_id;
	String str_user_id;
	String str_user_mobile;
	String str_gym_name;
	/**
	 * Any String is accepted. Nothing here restricts it to a fixed set of statuses or ties it to
	 * strSenderReceiver.
	 */
	String str_connection_status;
	String str_name;
	String str_profile_pic;
	String str_username;
	String str_about_me;
	String str_gym_goal;
	String str_user_email;
	String str_gender;
	/**
	 * The only field GymBuddyModel lacks. It follows a different naming style from the others, so
	 * its accessors are getStrSenderReceiver and setStrSenderReceiver.
	 */
	String strSenderReceiver;

	/**
	 * All thirteen fields start as null.
	 */
	public SearchBuddyModel() {
		super();
	}

	/**
	 * Parameters follow field declaration order, starting with str_gymrat_id and ending with
	 * strSenderReceiver. GymBuddyModel's constructor starts with str_gym_goal instead, so reusing
	 * its argument list here would compile and store values in the wrong fields.
	 */
	public SearchBuddyModel(String str_gymrat_id, String str_user_id,
			String str_user_mobile, String str_gym_name,
			String str_connection_status, String str_name,
			String str_profile_pic, String str_username, String str_about_me,
			String str_gym_goal, String str_user_email, String str_gender,
			String strSenderReceiver) {
		super();
		this.str_gymrat_id = str_gymrat_id;
		this.str_user_id = str_user_id;
		this.str_user_mobile = str_user_mobile;
		this.str_gym_name = str_gym_name;
		this.str_connection_status = str_connection_status;
		this.str_name = str_name;
		this.str_profile_pic = str_profile_pic;
		this.str_username = str_username;
		this.str_about_me = str_about_me;
		this.str_gym_goal = str_gym_goal;
		this.str_user_email = str_user_email;
		this.str_gender = str_gender;
		this.strSenderReceiver = strSenderReceiver;
	}

	public String getStrSenderReceiver() {
		return strSenderReceiver;
	}

	public void setStrSenderReceiver(String strSenderReceiver) {
		this.strSenderReceiver = strSenderReceiver;
	}

	public String getStr_gymrat_id() {
		return str_gymrat_id;
	}

	public void setStr_gymrat_id(String str_gymrat_id) {
		this.str_gymrat_id = str_gymrat_id;
	}

	public String getStr_user_id() {
		return str_user_id;
	}

	public void setStr_user_id(String str_user_id) {
		this.str_user_id = str_user_id;
	}

	public String getStr_user_mobile() {
		return str_user_mobile;
	}

	public void setStr_user_mobile(String str_user_mobile) {
		this.str_user_mobile = str_user_mobile;
	}

	public String getStr_gym_name() {
		return str_gym_name;
	}

	public void setStr_gym_name(String str_gym_name) {
		this.str_gym_name = str_gym_name;
	}

	public String getStr_connection_status() {
		return str_connection_status;
	}

	public void setStr_connection_status(String str_connection_status) {
		this.str_connection_status = str_connection_status;
	}

	public String getStr_name() {
		return str_name;
	}

	public void setStr_name(String str_name) {
		this.str_name = str_name;
	}

	public String getStr_profile_pic() {
		return str_profile_pic;
	}

	public void setStr_profile_pic(String str_profile_pic) {
		this.str_profile_pic = str_profile_pic;
	}

	public String getStr_username() {
		return str_username;
	}

	public void setStr_username(String str_username) {
		this.str_username = str_username;
	}

	public String getStr_about_me() {
		return str_about_me;
	}

	public void setStr_about_me(String str_about_me) {
		this.str_about_me = str_about_me;
	}

	public String getStr_gym_goal() {
		return str_gym_goal;
	}

	public void setStr_gym_goal(String str_gym_goal) {
		this.str_gym_goal = str_gym_goal;
	}

	public String getStr_user_email() {
		return str_user_email;
	}

	public void setStr_user_email(String str_user_email) {
		this.str_user_email = str_user_email;
	}

	public String getStr_gender() {
		return str_gender;
	}

	public void setStr_gender(String str_gender) {
		this.str_gender = str_gender;
	}

}
