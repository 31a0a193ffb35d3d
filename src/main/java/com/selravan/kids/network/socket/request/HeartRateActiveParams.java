/*
 * Builds the heartrateactive request for one terminal, identified with the user's key and id, and
 * parses the reply as HeartRateActiveResult.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.HeartRateActiveResult;

import java.lang.reflect.Type;

public class HeartRateActiveParams extends BasicParams {

	private String userkey;
	private String userid;
	private String terminalid;

	private String channel = "Bbtree";

	/**
	 * The key comes before the id, the reverse of several other classes here; both are Strings, so
	 * swapping them still compiles.
	 */
	public HeartRateActiveParams(String userkey, String userid,
			String terminalid) {
		super("heartrateactive");

		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
	}

	@Override
	public Type getResponsePojo() {
		return HeartRateActiveResult.class;
	}

}
