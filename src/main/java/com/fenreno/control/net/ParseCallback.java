/*
 * Turns a raw response string into a parsed result object.
 */
package com.fenreno.control.net;

public interface ParseCallback {

	public Object parse(String strResult);

}
