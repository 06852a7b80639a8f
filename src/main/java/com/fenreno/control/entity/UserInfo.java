/*
 * Holds a user's id, name, sex code and a header Bitmap. Unlike TravelData it does not implement
 * Serializable, so it cannot be passed as a Serializable Intent extra.
 */
package com.fenreno.control.entity;

import android.graphics.Bitmap;

public class UserInfo {
	private int userId;
	private String name;
	private int sex;
	private Bitmap header;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public Bitmap getHeader() {
		return header;
	}

	public void setHeader(Bitmap header) {
		this.header = header;
	}
}
