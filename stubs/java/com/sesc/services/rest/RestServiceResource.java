// Stand-in for the REST client library (com.sesc.services): a service resource, host + app + action.
package com.sesc.services.rest;

import com.sesc.services.customexceptions.CLCApplicationException;

import org.apache.http.client.methods.HttpRequestBase;

public abstract class RestServiceResource {

	private final boolean secure;
	private final String host;
	private final String app;
	private final String action;

	public RestServiceResource(boolean secure, String host, String app, String action) {
		this.secure = secure;
		this.host = host;
		this.app = app;
		this.action = action;
	}

	public String getUrl() {
		return (secure ? "https" : "http") + "://" + host + "/" + app + "/" + action;
	}

	public abstract HttpRequestBase getHttpRequest() throws CLCApplicationException;
}
