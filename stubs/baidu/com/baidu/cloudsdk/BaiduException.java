// Stand-in for Baidu's social SDK, which can't be had here: the error it reports.
package com.baidu.cloudsdk;

public class BaiduException extends Exception {

	public BaiduException(String message) {
		super(message);
	}
}
