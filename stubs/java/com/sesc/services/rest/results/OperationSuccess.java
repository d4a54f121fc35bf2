// Stand-in for the REST client library (com.sesc.services): a 2xx reply.
package com.sesc.services.rest.results;

public class OperationSuccess {

	private final String responseContent;

	public OperationSuccess(String responseContent) {
		this.responseContent = responseContent;
	}

	public String getResponseContent() {
		return responseContent;
	}
}
