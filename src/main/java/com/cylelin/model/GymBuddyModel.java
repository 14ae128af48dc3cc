/*
 * Holds twelve String values for one gym buddy entry, set together through the twelve-argument
 * constructor or separately through the setters. No value is checked, converted or derived from
 * another, and a getter returns what its setter or the constructor last stored, or null. The same
 * twelve fields also appear in SearchBuddyModel, but the two classes declare them in different
 * orders and nothing here converts one into the other.
 */
package com.cylelin.model;

public class GymBuddyModel {

	String str_gym_goal;
	String str_user_email;
	String str_gymrat_id;
	String str_gender;
	String str_user_id;
	String str_gym_name;
	String str_user_mobile;
	/**
	 * Kept as free text. This class accepts any String, so whatever set of status values the rest
	 * of the program relies on is not enforced here.
	 */
	String str_connection_status;
	String str_name;
	String str_profile_pic;
	String str_username;
	String str_about_me;

	/**
	 * All twelve fields start as null until a setter fills them.
	 */
	public GymBuddyModel() {
		super();
	}

	/**
	 * Parameters match the field declaration order, starting with str_gym_goal rather than an id.
	 * With twelve Strings in a row, a misplaced argument compiles and is stored silently.
	 */
	public GymBuddyModel(String str_gym_goal, String str_user_email,
			String str_gymrat_id, String str_gender, String str_user_id,
			String str_gym_name, String str_user_mobile,
			String str_connection_status, String str_name,
			String str_profile_pic, String str_username, String str_about_me) {
		super();
		this.str_gym_goal = str_gym_goal;
		this.str_user_email = str_user_email;
		this.str_gymrat_id = str_gymrat_id;
		this.str_gender = str_gender;
		this.str_user_id = str_user_id;
		this.str_gym_name = str_gym_name;
		this.str_user_mobile = str_user_mobile;
		this.str_connection_status = str_connection_status;
		this.str_name = str_name;
		this.str_profile_pic = str_profile_pic;
		this.str_username = str_username;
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

	public String getStr_user_id() {
		return str_user_id;
	}

	public void setStr_user_id(String str_user_id) {
		this.str_user_id = str_user_id;
	}

	public String getStr_gym_name() {
		return str_gym_name;
	}

	public void setStr_gym_name(String str_gym_name) {
		this.str_gym_name = str_gym_name;
	}

	public String getStr_user_mobile() {
		return str_user_mobile;
	}

	public void setStr_user_mobile(String str_user_mobile) {
		this.str_user_mobile = str_user_mobile;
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

}
