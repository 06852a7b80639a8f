/*
 * Mutable record for one listed place, of the kind the scenic, restaurant, hotel and shop
 * fragments hold in their lists, with ids, contact fields, descriptive text and a status code. It
 * implements Serializable and every field is an int or a String, so whole instances can be sent
 * between screens in Intent extras. Setters store values as given; nothing checks ranges or
 * formats.
 */
package com.fenreno.control.entity;

import java.io.Serializable;

public class TravelData implements Serializable {
	/**
	 * The int ids and status start at 0, so 0 is what an id that was never set reads as.
	 */
	private int id;
	private int category_id;
	private int city_id;
	/**
	 * String fields stay null until set, so code that shows them must allow for null.
	 */
	private String name;
	private String address;
	private String website;
	private String point;
	private String telephone;
	private String image;
	private String type;
	private String description;
	private String service;
	private String feature;
	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCategory_id() {
		return category_id;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public int getCity_id() {
		return city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
