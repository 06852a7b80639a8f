/*
 * Holds a single app-wide string constant.
 */
package com.fenreno.util;

public class ConstantUtil {
	// 百度开放平台注册的client_id，交给社交SDK
	public static final String BAIDU_ID = "xiehouit";
}
