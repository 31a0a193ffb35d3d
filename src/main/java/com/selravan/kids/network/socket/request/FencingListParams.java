/*
 * Sends userkey and terminalid with the fixed channel, but no userid, unlike most commands here.
 * getResponsePojo makes the reply parse as FencingListResult.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.FencingListResult;

import java.lang.reflect.Type;

/**
 * Command queryfencing: the fences of a watch.
 */
public class FencingListParams extends BasicParams {

	private String userkey;
	private String terminalid;

	private String channel = "Bbtree";

	public FencingListParams(String userkey, String terminalid) {
		super("queryfencing");

		this.userkey = userkey;
		this.terminalid = terminalid;
	}

	@Override
	public Type getResponsePojo() {
		return FencingListResult.class;
	}

}
