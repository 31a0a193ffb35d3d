/*
 * Builds the heartratemodequery request from a user key and terminal id only, with no user id, and
 * parses the reply as HeartRateModeQueryResult.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.HeartRateModeQueryResult;

import java.lang.reflect.Type;

public class HeartRateModeQueryParams extends BasicParams {

	private String userkey;
	private String terminalid;

	private String channel = "Bbtree";

	public HeartRateModeQueryParams(String userkey, String terminalid) {
		super("heartratemodequery");

		this.userkey = userkey;
		this.terminalid = terminalid;
	}

	@Override
	public Type getResponsePojo() {
		return HeartRateModeQueryResult.class;
	}

}
