/*
 * Holds a version number, name and url for an update; WelcomeActivity copies version and name into
 * its static fields.
 */
package com.fenreno.control.entity;

public class UpdateInfo {
	private int version;
	private String name;
	private String url;

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
