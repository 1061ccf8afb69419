/*
 * Holds a logged-in account as either a numeric uid or a string uid, plus session, third-party
 * flag and name.
 */
package com.ixnonex.tvpay.models;

public class LoginAccount {
	
	private long uid;
	
	private String uidString;
	
	private String name;
	
	private String session;
	
	private boolean isThird;
	
	public LoginAccount() {}

	/**
	 * Sets the numeric uid only; uidString stays null, and name stays null until setName.
	 */
	public LoginAccount(long uid, String session, boolean isThird) {
		super();
		this.uid = uid;
		this.session = session;
		this.isThird = isThird;
	}
	
	/**
	 * Sets the string uid only; uid stays 0 and name stays null.
	 */
	public LoginAccount(String uidString, String session, boolean isThird) {
        super();
        this.uidString = uidString;
        this.session = session;
        this.isThird = isThird;
    }
	
	public String getUidString() {
        return uidString;
    }

    public void setUidString(String uidString) {
        this.uidString = uidString;
    }

    public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public boolean isThird() {
		return isThird;
	}

	public void setThird(boolean isThird) {
		this.isThird = isThird;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// Prints all five fields, including the session value.
		return "LoginAccount [uid=" + uid + ", uidString=" + uidString
				+ ", session=" + session + ", isThird=" + isThird + ", name="
				+ name + "]";
	}

	
}
