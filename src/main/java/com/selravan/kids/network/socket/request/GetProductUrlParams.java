/*
 * Builds a productpaygeturl request for one product type and parses the reply as
 * GetProductUrlResult; DownloadOscardParams sends the same command with another reply type.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.GetProductUrlResult;

import java.lang.reflect.Type;

public class GetProductUrlParams extends BasicParams {

	private String producttype;

	private String channel = "Bbtree";

	public GetProductUrlParams(String producttype) {
		super("productpaygeturl");

		this.producttype = producttype;
	}

	@Override
	public Type getResponsePojo() {
		return GetProductUrlResult.class;
	}

}
