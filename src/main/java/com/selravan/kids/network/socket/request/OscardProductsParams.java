/*
 * Builds the productpayquery request for one terminal, identified by user key and id, and parses
 * the reply as OscardProductsResult. Its fields are a subset of OscardPicturesParams, which adds
 * productpayid.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.OscardProductsResult;

import java.lang.reflect.Type;

public class OscardProductsParams extends BasicParams {

	private String userkey;
	private String userid;
	private String terminalid;

	private String channel = "Bbtree";

	public OscardProductsParams(String userkey, String userid, String terminalid) {
		super("productpayquery");

		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
	}

	@Override
	public Type getResponsePojo() {
		return OscardProductsResult.class;
	}
}
