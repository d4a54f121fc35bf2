// Plain stand-in for the monitoring agent's httpclient hooks: registering does nothing; execute
// hands on to the real client.
package com.dynatrace.android.callback;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.IOException;

public final class HttpClientCallback {

	/**
	 * Does nothing here, unlike the agent, which tracks the request.
	 */
	public static void newInstance(HttpRequestBase request) {
	}

	public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {
		return client.execute(request);
	}
}
