/*
 * Holds the register command's username, password, validation code and country. The no-argument
 * constructor leaves these null so a caller can fill them through the setters before the object is
 * sent. The reply type comes from BasicParams.
 */
package com.selravan.kids.network.socket.request;

public class RegisterParams extends BasicParams {

	private String username;

	private String userpwd;

	private String validcode;

	private String country;

	/**
	 * Fixed for every instance and, unlike the other fields, it has no getter or setter.
	 */
	private String channel = "Bbtree";

	public RegisterParams() {
		super("register");
	}

	public RegisterParams(String username, String userpwd, String validcode,
			String country) {
		super("register");
		this.username = username;
		this.userpwd = userpwd;
		this.validcode = validcode;
		this.country = country;
	}

	public String getCountry() {
		return country;
	}

	public String getUsername() {
		return username;
	}

	public String getUserpwd() {
		return userpwd;
	}

	public String getValidcode() {
		return validcode;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUserpwd(String userpwd) {
		this.userpwd = userpwd;
	}

	public void setValidcode(String validcode) {
		this.validcode = validcode;
	}

}
