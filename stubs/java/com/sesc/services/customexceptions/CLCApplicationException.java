// Stand-in for the REST client library's application exception (com.sesc.services); unchecked.
package com.sesc.services.customexceptions;

public class CLCApplicationException extends RuntimeException {

	private final int appSpecificCode;

	public CLCApplicationException(int appSpecificCode) {
		super("Application error " + appSpecificCode);
		this.appSpecificCode = appSpecificCode;
	}

	public CLCApplicationException(String message, int appSpecificCode) {
		super(message);
		this.appSpecificCode = appSpecificCode;
	}

	/** Wraps another application exception, keeping its message and code. */
	public CLCApplicationException(CLCApplicationException cause) {
		super(cause.getMessage(), cause);
		this.appSpecificCode = cause.getAppSpecificCode();
	}

	public int getAppSpecificCode() {
		return appSpecificCode;
	}
}
