/*
 * Holds one notification, which the constructors fill in one of two shapes. The user shape has an
 * id, name, connection status and picture; the comment shape has a post id, comment count, last
 * commenter and two type Strings. Neither constructor touches the other shape's fields, so those
 * stay null unless set later through the setters.
 */
package com.cylelin.model;

public class NotificationModel {

	String str_user_id;
	String str_user_name;
	String str_connection_status;
	String str_profile_pic;

	// Comments Notification.......
	String str_post_id;
	/**
	 * Stored as a String, so any counting or comparison needs the reader to parse it first.
	 */
	String str_comment_count;
	String str_last_commenter;
	String str_noti_type;
	String not_type;

	public NotificationModel() {
		super();
	}

	/**
	 * Sets only the four user fields; str_post_id, str_comment_count, str_last_commenter,
	 * str_noti_type and not_type remain null.
	 */
	public NotificationModel(String str_user_id, String str_user_name,
			String str_connection_status, String str_profile_pic) {
		this.str_user_id = str_user_id;
		this.str_user_name = str_user_name;
		this.str_connection_status = str_connection_status;
		this.str_profile_pic = str_profile_pic;
	}

	/**
	 * Sets only the five comment fields, and the four user fields remain null.
	 */
	public NotificationModel(String str_post_id, String str_comment_count,
			String str_last_commenter, String str_noti_type, String not_type) {
		this.str_post_id = str_post_id;
		this.str_comment_count = str_comment_count;
		this.str_last_commenter = str_last_commenter;
		this.str_noti_type = str_noti_type;
		this.not_type = not_type;

	}

	public String getStr_user_id() {
		return str_user_id;
	}

	public void setStr_user_id(String str_user_id) {
		this.str_user_id = str_user_id;
	}

	public String getStr_user_name() {
		return str_user_name;
	}

	public void setStr_user_name(String str_user_name) {
		this.str_user_name = str_user_name;
	}

	public String getStr_connection_status() {
		return str_connection_status;
	}

	public void setStr_connection_status(String str_connection_status) {
		this.str_connection_status = str_connection_status;
	}

	public String getStr_profile_pic() {
		return str_profile_pic;
	}

	/**
	 * Returns the fourth argument of the five-argument constructor or the value from
	 * setStr_noti_type, and null if neither ran.
	 */
	public String getStr_noti_type() {
		return str_noti_type;
	}

	public void setStr_noti_type(String str_noti_type) {
		this.str_noti_type = str_noti_type;
	}

	public void setStr_profile_pic(String str_profile_pic) {
		this.str_profile_pic = str_profile_pic;
	}

	public String getStr_post_id() {
		return str_post_id;
	}

	public void setStr_post_id(String str_post_id) {
		this.str_post_id = str_post_id;
	}

	public String getStr_comment_count() {
		return str_comment_count;
	}

	public void setStr_comment_count(String str_comment_count) {
		this.str_comment_count = str_comment_count;
	}

	public String getStr_last_commenter() {
		return str_last_commenter;
	}

	public void setStr_last_commenter(String str_last_commenter) {
		this.str_last_commenter = str_last_commenter;
	}

}
