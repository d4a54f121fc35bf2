// Stand-in for the REST client library (com.sesc.services): sends one request with httpclient on a
// worker thread and reports the reply to the handler (off the UI thread).
package com.sesc.services.rest;

import com.sesc.services.rest.results.OperationFailure;
import com.sesc.services.rest.results.OperationSuccess;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

public class ServiceProxy {

	private HttpRequestBase request;
	private RestServiceResource resource;
	private final RESTOperationResultHandler handler;

	public ServiceProxy(HttpRequestBase request, RESTOperationResultHandler handler) {
		this.request = request;
		this.handler = handler;
	}

	public ServiceProxy(RestServiceResource resource, RESTOperationResultHandler handler) {
		this.resource = resource;
		this.handler = handler;
	}

	public void invoke() {
		final HttpRequestBase req = request != null ? request : resource.getHttpRequest();
		new Thread(new Runnable() {
			@Override
			public void run() {
				send(req);
			}
		}, "ServiceProxy").start();
	}

	private void send(HttpRequestBase req) {
		String body;
		int status;
		String statusText;
		// DefaultHttpClient: under Robolectric, android-all's own org.apache.http.conn.ssl classes shadow httpclient's,
		// which the builder API (HttpClients) can't start with.
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(req);
			status = response.getStatusLine().getStatusCode();
			statusText = response.getStatusLine().getReasonPhrase();
			body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			handler.operationCompletedWithErrors(new OperationFailure(false, 0, null, e.toString()));
			return;
		} finally {
			client.getConnectionManager().shutdown();
		}
		if (status >= 200 && status < 300) {
			handler.operationCompleted(new OperationSuccess(body));
		} else {
			handler.operationCompletedWithErrors(new OperationFailure(true, status, statusText, body));
		}
	}
}
