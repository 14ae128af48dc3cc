/*
 * Carries one post as twelve string fields, built either empty and filled through setters or in
 * one step by the twelve-argument constructor. Accessors store and return values exactly as given,
 * with no parsing, checks or defaults. The class has no equals or hashCode of its own, so two
 * objects holding the same post id are still unequal and count as separate keys in a hash-based
 * collection.
 */
package com.cylelin.model;

public class SearchPostModel {

	/**
	 * All values, including the like count, date and time, are text. Code that sorts by date or
	 * adds to the likes must convert them first. A post built with the empty constructor has every
	 * field null.
	 */
	String str_post_id;
	String str_user_id;
	String str_post_content;
	String str_post_image;
	String str_post_date;
	String str_post_comment;
	String str_post_type;
	String str_post_likes;
	String str_activeflag;
	String str_post_time;
	String str_post_name;
	String str_profile_pic;

	public SearchPostModel() {

	}

	/**
	 * Parameter order differs from field order: the post name comes second, right after the post
	 * id, while the field list places it near the end. So a call such as new SearchPostModel(id,
	 * postName, userId, ...) stores postName as the name and userId as the user id. Swapping those
	 * two arguments still compiles, because both are Strings, and silently stores each value in
	 * the other field.
	 */
	public SearchPostModel(String str_post_id, String str_post_name, String str_user_id,
                           String str_post_content, String str_post_image,
                           String str_post_date, String str_post_comment,
                           String str_post_type, String str_post_likes,
                           String str_activeflag,String str_post_time,String str_profile_pic) {
		this.str_post_id = str_post_id;
		this.str_user_id = str_user_id;
		this.str_post_content = str_post_content;
		this.str_post_image = str_post_image;
		this.str_post_date = str_post_date;
		this.str_post_comment = str_post_comment;
		this.str_post_type = str_post_type;
		this.str_post_likes = str_post_likes;
		this.str_activeflag = str_activeflag;
		this.str_post_time = str_post_time;
		this.str_post_name = str_post_name;
		this.str_profile_pic = str_profile_pic;

	}

	public String getStr_profile_pic() {
		return str_profile_pic;
	}

	public void setStr_profile_pic(String str_profile_pic) {
		this.str_profile_pic = str_profile_pic;
	}

	public String getStr_post_name() {
		return str_post_name;
	}

	public void setStr_post_name(String str_post_name) {
		this.str_post_name = str_post_name;
	}



	public String getStr_post_id() {
		return str_post_id;
	}

	public void setStr_post_id(String str_post_id) {
		this.str_post_id = str_post_id;
	}

	public String getStr_user_id() {
		return str_user_id;
	}

	public void setStr_user_id(String str_user_id) {
		this.str_user_id = str_user_id;
	}

	public String getStr_post_content() {
		return str_post_content;
	}

	public void setStr_post_content(String str_post_content) {
		this.str_post_content = str_post_content;
	}

	public String getStr_post_image() {
		return str_post_image;
	}

	public void setStr_post_image(String str_post_image) {
		this.str_post_image = str_post_image;
	}

	public String getStr_post_date() {
		return str_post_date;
	}

	public void setStr_post_date(String str_post_date) {
		this.str_post_date = str_post_date;
	}

	public String getStr_post_comment() {
		return str_post_comment;
	}

	public void setStr_post_comment(String str_post_comment) {
		this.str_post_comment = str_post_comment;
	}

	public String getStr_post_type() {
		return str_post_type;
	}

	public void setStr_post_type(String str_post_type) {
		this.str_post_type = str_post_type;
	}

	public String getStr_post_likes() {
		return str_post_likes;
	}

	public void setStr_post_likes(String str_post_likes) {
		this.str_post_likes = str_post_likes;
	}

	public String getStr_activeflag() {
		return str_activeflag;
	}

	public void setStr_activeflag(String str_activeflag) {
		this.str_activeflag = str_activeflag;
	}

	public String getStr_post_time() {
		return str_post_time;
	}

	public void setStr_post_time(String str_post_time) {
		this.str_post_time = str_post_time;
	}

}
