/*
 * version goes out as a number, platform and product as strings, each under its field name with
 * the fixed channel. It carries no user key or id, unlike most commands here.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.GetNewAppResult;

import java.lang.reflect.Type;

/** Asks for the newest build of this app; the reply parses into GetNewAppResult. */
public class GetNewAppParams extends BasicParams {

	private int version;
	private String platform;
	private String product;
	private String channel = "Bbtree";

	public GetNewAppParams(int version, String platform, String product) {
		super("getnewapp");
		this.version = version;
		this.platform = platform;
		this.product = product;
	}

	@Override
	public Type getResponsePojo() {
		return GetNewAppResult.class;
	}

}
