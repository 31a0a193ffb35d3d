/*
 * Builds the querychannelconfig request, which carries no user data beyond the fixed channel
 * field, and parses the reply as QueryChannelConfigResult.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.QueryChannelConfigResult;

import java.lang.reflect.Type;

public class QueryChannelConfigParams extends BasicParams {

	private String channel = "Bbtree";

	public QueryChannelConfigParams() {
		super("querychannelconfig");
	}

	@Override
	public Type getResponsePojo() {
		return QueryChannelConfigResult.class;
	}

}
