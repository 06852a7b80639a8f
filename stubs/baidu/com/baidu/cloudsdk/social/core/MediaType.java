// Stand-in for Baidu's social SDK, which can't be had here: the platforms the app signs in with.
package com.baidu.cloudsdk.social.core;

public enum MediaType {
	SINAWEIBO, QZONE, RENREN;

	@Override
	public String toString() {
		return name().toLowerCase();
	}
}
