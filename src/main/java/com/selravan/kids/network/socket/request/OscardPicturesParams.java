/*
 * Builds the productpicpayquery request for one terminal and product pay id and parses the reply
 * as OscardPicturesResult; OscardPictureDownParams sends the same four fields plus an order id
 * under productpicpaydown.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.OscardPicturesResult;

import java.lang.reflect.Type;

public class OscardPicturesParams extends BasicParams {

	private String userkey;
	private String userid;
	private String terminalid;
	private String productpayid;

	private String channel = "Bbtree";

	public OscardPicturesParams(String userkey, String userid,
			String terminalid, String productpayid) {
		super("productpicpayquery");

		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
		this.productpayid = productpayid;
	}

	@Override
	public Type getResponsePojo() {
		return OscardPicturesResult.class;
	}

}
