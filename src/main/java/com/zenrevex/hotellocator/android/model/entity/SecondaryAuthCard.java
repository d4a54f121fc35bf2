/*
 * Holds a room's secondary authorization card as name and employee number strings, mirroring
 * PrimaryAuthCard field for field; both read "" until set.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * The secondary authorization card of a room: the employee's name and number.
 */
public class SecondaryAuthCard {
	private String name = "";
	private String empNumber = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmpNumber() {
		return empNumber;
	}

	public void setEmpNumber(String empNumber) {
		this.empNumber = empNumber;
	}
}
