// Stand-in for the REST client library (com.sesc.services): sends one request with httpclient on a
// worker thread and reports the reply to the handler (off the UI thread).
package com.sesc.services.rest;

import com.sesc.services.rest.results.OperationFailure;
import com.sesc.services.rest.results.OperationSuccess;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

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
		// which the builder API (HttpClients) can't start with; https gets its own socket factory below.
		SchemeRegistry schemes = new SchemeRegistry();
		schemes.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		schemes.register(new Scheme("https", 443, new TlsSocketFactory()));
		DefaultHttpClient client = new DefaultHttpClient(new BasicClientConnectionManager(schemes));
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

	/** TLS sockets from the JVM's default context, checking the server's certificate and host name. */
	private static class TlsSocketFactory implements SchemeLayeredSocketFactory {
		private final javax.net.ssl.SSLSocketFactory tls = (javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory.getDefault();

		@Override
		public Socket createSocket(HttpParams params) throws IOException {
			return tls.createSocket();
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params) throws IOException {
			return tls.createSocket(socket, target, port, true);
		}

		@Override
		public Socket connectSocket(Socket socket, InetSocketAddress remote, InetSocketAddress local, HttpParams params)
				throws IOException {
			SSLSocket ssl = (SSLSocket) (socket != null ? socket : createSocket(params));
			SSLParameters sslParameters = ssl.getSSLParameters();
			sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(sslParameters);
			if (local != null) ssl.bind(local);
			ssl.connect(remote, HttpConnectionParams.getConnectionTimeout(params));
			ssl.startHandshake();
			return ssl;
		}

		@Override
		public boolean isSecure(Socket socket) {
			return true;
		}
	}
}
