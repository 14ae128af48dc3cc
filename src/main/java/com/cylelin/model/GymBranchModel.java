package com.cylelin.model;

/**
 * Holds one branch of a gym brand: its id, name and the brand's image.
 */
public class GymBranchModel {

	String id;
	String name;
	String image;

	public GymBranchModel(String id, String name, String image) {
		super();
		this.id = id;
		this.name = name;
		this.image = image;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

}
