/*
 * Builds the login request from username, password and country and parses the reply as
 * LoginResult; SocketRequest keeps this body out of its log.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.LoginResult;

import java.lang.reflect.Type;

public class LoginParams extends BasicParams {

	private String username;
	private String userpwd;
	private String country;

	private String channel = "Bbtree";

	public LoginParams(String username, String userpwd, String country) {
		super("login");

		this.username = username;
		this.userpwd = userpwd;
		this.country = country;
	}

	@Override
	public Type getResponsePojo() {
		return LoginResult.class;
	}

}
