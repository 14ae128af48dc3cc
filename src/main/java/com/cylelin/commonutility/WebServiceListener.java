package com.cylelin.commonutility;

/**
 * Gets the backend's reply to a WebService call, on the main thread, under the method name that
 * the call was made with. The reply is never null: "" when nothing answered.
 */
public interface WebServiceListener {

	void onWebServiceActionComplete(String response, String methodName);
}
