/*
 * Carries four text settings of a job code check (a method name, the current attribute, the
 * customer number setting and an attribute value), each starting as "" and kept exactly as set,
 * with no parsing or checking here.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * How a job code's value is checked: method name, current attribute, customer number needed, and value.
 */
public class JobCodeAttrValidation {
	private String methodName = "";
	private String currentAttr = "";
	private String reqCustNo = "";
	private String attrValue = "";

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public void setCurrentAttr(String currentAttr) {
		this.currentAttr = currentAttr;
	}

	public void setReqCustNo(String reqCustNo) {
		this.reqCustNo = reqCustNo;
	}

	public void setAttrValue(String attrValue) {
		this.attrValue = attrValue;
	}

	public String getMethodName() {
		return methodName;
	}

	public String getCurrentAttr() {
		return currentAttr;
	}

	public String getReqCustNo() {
		return reqCustNo;
	}

	public String getAttrValue() {
		return attrValue;
	}
}
