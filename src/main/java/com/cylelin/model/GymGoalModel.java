/*
 * Holds a gym goal's name, id and image as three Strings, set through the constructor or the
 * setters with no checks.
 */
package com.cylelin.model;

public class GymGoalModel {

	String str_gym_goal_name;
	String str_gym_goal_id;
	String str_image;

	public GymGoalModel() {
		super();
	}

	/**
	 * Argument order is name, then id, then image. Since all three are Strings, swapping name and
	 * id compiles and stores them in the wrong fields.
	 */
	public GymGoalModel(String str_gym_goal_name, String str_gym_goal_id,
			String str_image) {
		super();
		this.str_gym_goal_name = str_gym_goal_name;
		this.str_gym_goal_id = str_gym_goal_id;
		this.str_image = str_image;
	}

	public String getStr_image() {
		return str_image;
	}

	public void setStr_image(String str_image) {
		this.str_image = str_image;
	}

	public String getStr_gym_goal_name() {
		return str_gym_goal_name;
	}

	public void setStr_gym_goal_name(String str_gym_goal_name) {
		this.str_gym_goal_name = str_gym_goal_name;
	}

	public String getStr_gym_goal_id() {
		return str_gym_goal_id;
	}

	public void setStr_gym_goal_id(String str_gym_goal_id) {
		this.str_gym_goal_id = str_gym_goal_id;
	}

}
