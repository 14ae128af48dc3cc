/*
 * Holds one post as eighteen String values, from ids, dates and text to counts such as likes and
 * comments and a liked marker, all kept as Strings with no parsing or checks. Two constructors
 * fill it. An eighteen-argument one sets every field, and a seventeen-argument one, in a different
 * order, leaves str_activeflag null. The empty constructor leaves everything null for the setters
 * to fill, and getters return exactly what was last stored.
 */
package com.cylelin.model;

public class PostsModel {

	String gym_goal;
	String str_post_image;
	String str_profile_pic;
	String str_last_commenter;
	String str_post_time;
	String str_post_content;
	String str_post_id;
	String str_user_id;
	String str_gym_name;
	String str_post_date;
	String str_post_comment;
	String str_name;
	String str_last_comment;
	String str_post_type;
	/**
	 * The like count is a String, so incrementing it or sorting by it requires the caller to parse
	 * and reformat it.
	 */
	String str_post_likes;
	String str_people_connected;
	/**
	 * Stored as a String rather than a boolean, so its meaning depends on the text callers put in;
	 * this class never compares it.
	 */
	String isLiked;
	/**
	 * Only the eighteen-argument constructor and setStr_activeflag assign this field.
	 */
	String str_activeflag;

	public PostsModel() {
		super();
	}

	/**
	 * Starts with str_post_id and puts str_activeflag seventh. It is the one constructor that sets
	 * all eighteen fields, and arguments are copied as given.
	 */
	public PostsModel(String str_post_id, String str_user_id,
			String str_post_date, String str_post_comment,
			String str_post_type, String str_post_likes,
			String str_activeflag, String str_post_time,
			String str_post_content, String str_post_image,
			String str_profile_pic, String str_last_commenter,
			String str_gym_name, String str_name, String str_last_comment,
			String str_people_connected, String gym_goal, String isLiked) {
		super();
		this.str_post_id = str_post_id;
		this.str_user_id = str_user_id;
		this.str_post_date = str_post_date;
		this.str_post_comment = str_post_comment;
		this.str_post_type = str_post_type;
		this.str_post_likes = str_post_likes;
		this.str_post_time = str_post_time;
		this.str_post_content = str_post_content;
		this.str_post_image = str_post_image;
		this.str_profile_pic = str_profile_pic;
		this.str_last_commenter = str_last_commenter;
		this.str_gym_name = str_gym_name;
		this.str_name = str_name;
		this.str_last_comment = str_last_comment;
		this.gym_goal = gym_goal;
		this.str_people_connected = str_people_connected;
		this.isLiked = isLiked;
		this.str_activeflag = str_activeflag;
	}

	/**
	 * Starts with gym_goal and has no str_activeflag parameter, so that field stays null. The two
	 * constructors differ only in argument count, and every parameter is a String. Passing
	 * arguments in the other constructor's order therefore compiles and scrambles the fields: for
	 * example, a post id placed first here ends up in gym_goal.
	 */
	public PostsModel(String gym_goal, String str_post_image,
			String str_profile_pic, String str_last_commenter,
			String str_post_time, String str_post_content, String str_post_id,
			String str_user_id, String str_gym_name, String str_post_date,
			String str_post_comment, String str_name, String str_last_comment,
			String str_post_type, String str_post_likes,
			String str_people_connected, String isLiked) {
		// No explicit super() call appears here, which behaves the same as the other constructors,
		// since Java inserts the call to Object's constructor.
		this.gym_goal = gym_goal;
		this.str_post_image = str_post_image;
		this.str_profile_pic = str_profile_pic;
		this.str_last_commenter = str_last_commenter;
		this.str_post_time = str_post_time;
		this.str_post_content = str_post_content;
		this.str_post_id = str_post_id;
		this.str_user_id = str_user_id;
		this.str_gym_name = str_gym_name;
		this.str_post_date = str_post_date;
		this.str_post_comment = str_post_comment;
		this.str_name = str_name;
		this.str_last_comment = str_last_comment;
		this.str_post_type = str_post_type;
		this.str_post_likes = str_post_likes;
		this.str_people_connected = str_people_connected;
		this.isLiked = isLiked;
	}

	public String getIsLiked() {
		return isLiked;
	}

	public void setIsLiked(String isLiked) {
		this.isLiked = isLiked;
	}

	public String getStr_profile_pic() {
		return str_profile_pic;
	}

	public void setStr_profile_pic(String str_profile_pic) {
		this.str_profile_pic = str_profile_pic;
	}

	public String getStr_last_commenter() {
		return str_last_commenter;
	}

	public void setStr_last_commenter(String str_last_commenter) {
		this.str_last_commenter = str_last_commenter;
	}

	public String getStr_gym_name() {
		return str_gym_name;
	}

	public void setStr_gym_name(String str_gym_name) {
		this.str_gym_name = str_gym_name;
	}

	public String getStr_name() {
		return str_name;
	}

	public void setStr_name(String str_name) {
		this.str_name = str_name;
	}

	public String getStr_last_comment() {
		return str_last_comment;
	}

	public void setStr_last_comment(String str_last_comment) {
		this.str_last_comment = str_last_comment;
	}

	public String getStr_people_connected() {
		return str_people_connected;
	}

	public void setStr_people_connected(String str_people_connected) {
		this.str_people_connected = str_people_connected;
	}

	public String getGym_goal() {
		return gym_goal;
	}

	public void setGym_goal(String gym_goal) {
		this.gym_goal = gym_goal;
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
}
