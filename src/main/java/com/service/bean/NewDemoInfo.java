/*
 * Holds one demo item, and its accessors use different names from its fields: getMessage reads
 * features, getName reads product_name, getImages reads product_img and getId reads _id. Only _id
 * starts as an empty string, so the other getters return null until set.
 */
package com.service.bean;

public class NewDemoInfo {
	private String _id="";
	private String logo;
	private String features;//属性
	private String product_name;//名字
	private String[] product_img;

	public String getId() {
		return _id;
	}

	public void setId(String id) {
		this._id = id;
	}

	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getMessage() {
		return features;
	}
	public void setMessage(String message) {
		this.features = message;
	}
	public String getName() {
		return product_name;
	}
	public void setName(String name) {
		this.product_name = name;
	}
	public String[] getImages() {
		return product_img;
	}
	public void setImages(String[] images) {
		this.product_img = images;
	}

}
