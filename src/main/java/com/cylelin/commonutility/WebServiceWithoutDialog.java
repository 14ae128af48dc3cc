package com.cylelin.commonutility;

import android.content.Context;

import java.util.LinkedHashMap;

/**
 * The same call as WebService, with no progress dialog.
 */
public class WebServiceWithoutDialog extends WebService {

	public WebServiceWithoutDialog(Context context, String url, String methodName,
			LinkedHashMap<String, String> params, WebServiceListener listener, int type, String message) {
		super(context, url, methodName, params, listener, type, "", null);
	}

	public WebServiceWithoutDialog(Context context, String url, String methodName,
			LinkedHashMap<String, String> params, WebServiceListener listener, int type) {
		this(context, url, methodName, params, listener, type, null);
	}
}
