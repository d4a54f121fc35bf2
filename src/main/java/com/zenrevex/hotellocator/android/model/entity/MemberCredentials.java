/*
 * Holds a user name and password on top of BaseCredentials.
 */
package com.zenrevex.hotellocator.android.model.entity;

/**
 * A member's login: user name and password.
 */
public class MemberCredentials extends BaseCredentials {
	private String userName = "";
	private String password = "";

	public MemberCredentials() {
	}

	public MemberCredentials(MemberCredentials credentials) {
		// Copies only the two fields declared here; a null argument throws NullPointerException,
		// and BaseCredentials state comes from the implicit super() call, not from the source.
		this.userName = credentials.userName;
		this.password = credentials.password;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
