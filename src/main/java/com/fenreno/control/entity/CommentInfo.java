/*
 * Plain mutable holder for one comment: an item id, author name, content and date, each stored as
 * given with no checks.
 */
package com.fenreno.control.entity;

public class CommentInfo {
	private int item_id;
	private String name;
	private String content;
	/**
	 * The date is a plain String, so any date format rests on whoever fills it.
	 */
	private String date;

	public int getItem_id() {
		return item_id;
	}

	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
