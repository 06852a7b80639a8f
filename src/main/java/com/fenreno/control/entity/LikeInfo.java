/*
 * Holds one like record as three ints: a user id, an item id and islike. Nothing checks the
 * values, and each is 0 until set.
 */
package com.fenreno.control.entity;

public class LikeInfo {
	private int userId;
	private int itemId;
	private int islike;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getIslike() {
		return islike;
	}

	public void setIslike(int islike) {
		this.islike = islike;
	}
}
