/*
 * Builds a productpaygeturl request for one product type and parses the reply as
 * DownloadOscardResult; GetProductUrlParams sends the same command and fields but parses into
 * GetProductUrlResult.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.DownloadOscardResult;

import java.lang.reflect.Type;

public class DownloadOscardParams extends BasicParams {

	private String producttype;

	private String channel = "Bbtree";

	public DownloadOscardParams(String producttype) {
		super("productpaygeturl");

		this.producttype = producttype;
	}

	@Override
	public Type getResponsePojo() {
		return DownloadOscardResult.class;
	}

}
