/*
 * Holds a gym brand's name, description, image String and the list of its branches, filled through
 * the four-argument constructor or the setters.
 */
package com.cylelin.model;

import java.util.List;

public class GymBrandModel {

	String str_gym_brand_name;
	String str_gym_brand_description;
	/**
	 * The list is held by reference, not copied, so adding to or removing from the list passed to
	 * the constructor or setter changes this brand's branches too.
	 */
	List<GymBranchModel> listGymBranch;
	String str_image;

	public GymBrandModel() {
		super();
	}

	public GymBrandModel(String str_gym_brand_name,
			String str_gym_brand_description,
			List<GymBranchModel> listGymBranch, String str_image) {
		super();
		this.str_gym_brand_name = str_gym_brand_name;
		this.str_gym_brand_description = str_gym_brand_description;
		this.listGymBranch = listGymBranch;
		this.str_image = str_image;
	}

	public String getStr_image() {
		return str_image;
	}

	public void setStr_image(String str_image) {
		this.str_image = str_image;
	}

	public String getStr_gym_brand_name() {
		return str_gym_brand_name;
	}

	public void setStr_gym_brand_name(String str_gym_brand_name) {
		this.str_gym_brand_name = str_gym_brand_name;
	}

	public String getStr_gym_brand_description() {
		return str_gym_brand_description;
	}

	public void setStr_gym_brand_description(String str_gym_brand_description) {
		this.str_gym_brand_description = str_gym_brand_description;
	}

	/**
	 * Returns the same list object, or null when none was set.
	 */
	public List<GymBranchModel> getListGymBranch() {
		return listGymBranch;
	}

	public void setListGymBranch(List<GymBranchModel> listGymBranch) {
		this.listGymBranch = listGymBranch;
	}

}
