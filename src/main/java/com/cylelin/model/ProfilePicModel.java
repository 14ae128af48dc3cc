/*
 * Pairs a photo post id with its image String. Both are set through the constructor or the setters
 * and returned unchanged by the getters.
 */
package com.cylelin.model;

public class ProfilePicModel {

	String str_photo_post__id;
	String str_photo_post__image;

	public ProfilePicModel() {
		super();
	}

	/**
	 * Takes the id first and the image second, both as Strings, with no checks.
	 */
	public ProfilePicModel(String str_photo_post__id,
			String str_photo_post__image) {
		super();
		this.str_photo_post__id = str_photo_post__id;
		this.str_photo_post__image = str_photo_post__image;
	}

	public String getStr_photo_post__id() {
		return str_photo_post__id;
	}

	public void setStr_photo_post__id(String str_photo_post__id) {
		this.str_photo_post__id = str_photo_post__id;
	}

	public String getStr_photo_post__image() {
		return str_photo_post__image;
	}

	public void setStr_photo_post__image(String str_photo_post__image) {
		this.str_photo_post__image = str_photo_post__image;
	}

}
