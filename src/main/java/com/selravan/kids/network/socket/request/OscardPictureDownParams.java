/*
 * Sends the productpicpaydown command for one terminal and product, with the reply type left to
 * BasicParams.
 */
package com.selravan.kids.network.socket.request;

public class OscardPictureDownParams extends BasicParams {

	private String userkey;
	private String userid;
	private String terminalid;
	private String productpayid;
	private String orderid;

	private String channel = "Bbtree";

	public OscardPictureDownParams(String userkey, String userid,
			String terminalid, String productpayid, String orderId) {
		super("productpicpaydown");

		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
		this.productpayid = productpayid;
		// A null order id becomes an empty string, so orderid is never null once the object is
		// constructed.
		this.orderid = orderId == null ? "" : orderId;
	}
}
