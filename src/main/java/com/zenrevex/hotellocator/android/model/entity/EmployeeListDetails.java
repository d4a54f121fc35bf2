/*
 * Describes one employee a booking can name: two identifiers, a default-selection flag kept as
 * text, and first and last names.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * One employee a room can be booked for. Values start as "".
 */
public class EmployeeListDetails {
	private String empID = "";
	private String empNO = "";
	/**
	 * Kept as raw text and never interpreted here, so any comparison against it is up to the
	 * caller.
	 */
	private String defaultSelect = "";
	private String firstName = "";
	private String lastName = "";

	public String getEmpID() {
		return empID;
	}

	public void setEmpID(String empID) {
		this.empID = empID;
	}

	public String getEmpNO() {
		return empNO;
	}

	public void setEmpNO(String empNO) {
		this.empNO = empNO;
	}

	public String getDefaultSelect() {
		return defaultSelect;
	}

	public void setDefaultSelect(String defaultSelect) {
		this.defaultSelect = defaultSelect;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
}
