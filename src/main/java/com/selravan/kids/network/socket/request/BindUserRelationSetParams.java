/*
 * Carries the binduserrelationset command's fields: an existing user id and key plus unnid,
 * country, username and password, with the reply parsed as LoginOtherResult. Unlike
 * BindUserRelationParams it identifies the user by id and key and sends no nickname or registtype.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.LoginOtherResult;

import java.lang.reflect.Type;

public class BindUserRelationSetParams extends BasicParams {

	private String userid;
	private String userkey;
	private String unnid;
	private String country;
	private String username;
	private String userpwd;

	private String channel = "Bbtree";

	public BindUserRelationSetParams(String userid, String userkey, String unnid, String country, String username, String userpwd) {
		super("binduserrelationset");

		this.userid = userid;
		this.userkey = userkey;
		this.unnid = unnid;
		this.country = country;
		this.username = username;
		this.userpwd = userpwd;
	}

	@Override
	public Type getResponsePojo() {
		return LoginOtherResult.class;
	}

}
