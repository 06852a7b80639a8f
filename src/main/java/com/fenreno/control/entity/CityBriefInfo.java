/*
 * Plain mutable holder for a city's brief text and description; values are stored as given and are
 * null until set.
 */
package com.fenreno.control.entity;

public class CityBriefInfo {
	private String brief;
	private String description;

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
