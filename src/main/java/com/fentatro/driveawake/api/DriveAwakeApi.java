/*
 * Sends asynchronous GET requests to the push server for news images, branch pins and notification
 * registration. Each call builds a new client with empty params. Results reach the caller only
 * through the supplied response handler.
 */
package com.fentatro.driveawake.api;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fentatro.driveawake.utils.ApplicationConfigs;

public class DriveAwakeApi implements ApplicationConfigs {

	public static void getNews(Context c, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		
		String url = URL_NEWS;

		// Returns at once; the handler gets the response later.
		client.get(c, url, params, handler);
	}

	public static void getPins(Context c, int numNode,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();

		// The node number becomes the query value, so node 5 requests URL_PINS followed by 5.
		String url = URL_PINS + numNode;
		
		Log.d("url", "getPins : " + url);

		client.get(c, url, params, handler);
	}
	
	public static void registerNoti(Context c, int regId,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();

		String url = URL_REGISTER_NOTI + regId;

		client.get(c, url, params, handler);
	}
}
