/*
 * Stores an employee id and name with a customer number and location, all as text starting as "";
 * there are only setters, so nothing reads them back here.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * One customer entry of a traveler PIN reply.
 */
public class PinCustomerDetails {
	private String empId = "";
	private String empName = "";
	private String custNo = "";
	private String custLocation = "";

	public void setEmpId(String empId) {
		this.empId = empId;
	}

	public void setEmpName(String empName) {
		this.empName = empName;
	}

	public void setCustNo(String custNo) {
		this.custNo = custNo;
	}

	public void setCustLocation(String custLocation) {
		this.custLocation = custLocation;
	}
}
