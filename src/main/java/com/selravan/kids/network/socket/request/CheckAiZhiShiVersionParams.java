/*
 * Builds the askversion request for one user id and key and parses its reply as
 * AiZhiShiVersionResult.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.AiZhiShiVersionResult;

import java.lang.reflect.Type;

public class CheckAiZhiShiVersionParams extends BasicParams {

	private String userid;
	private String userkey;

	private String channel = "Bbtree";

	public CheckAiZhiShiVersionParams(String userid, String userkey) {
		super("askversion");

		this.userid = userid;
		this.userkey = userkey;
	}

	@Override
	public Type getResponsePojo() {
		return AiZhiShiVersionResult.class;
	}

}
