// Stand-in for the REST client library (com.sesc.services): a non-2xx reply or a failure without status.
package com.sesc.services.rest.results;

public class OperationFailure {

	private final boolean validStatus;
	private final int status;
	private final String httpStatusText;
	private final String extendedData;

	public OperationFailure(boolean validStatus, int status, String httpStatusText, String extendedData) {
		this.validStatus = validStatus;
		this.status = status;
		this.httpStatusText = httpStatusText;
		this.extendedData = extendedData;
	}

	public boolean hasValidStatus() {
		return validStatus;
	}

	public int getStatus() {
		return status;
	}

	public String getHttpStatusText() {
		return httpStatusText;
	}

	public String getExtendedData() {
		return extendedData;
	}

	@Override
	public String toString() {
		return (validStatus ? status + " " + httpStatusText : "no status") + ": " + extendedData;
	}
}
