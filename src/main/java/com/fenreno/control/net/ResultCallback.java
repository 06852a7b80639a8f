/*
 * Receives either a result object on success or an integer error code.
 */
package com.fenreno.control.net;

public interface ResultCallback {

	public void onSuccess(Object result);
	
	public void onFail(int errorcode);
}
