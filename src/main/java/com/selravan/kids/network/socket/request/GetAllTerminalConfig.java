/*
 * Builds the getallterminalconfig request for one cid and parses the reply as AllTerminalConfig;
 * unlike most requests here it sends no user id or key.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.AllTerminalConfig;

import java.lang.reflect.Type;

public class GetAllTerminalConfig extends BasicParams {

	private String cid;

	private String channel = "Bbtree";

	public GetAllTerminalConfig(String cid) {
		super("getallterminalconfig");

		this.cid = cid;
	}

	@Override
	public Type getResponsePojo() {
		return AllTerminalConfig.class;
	}

}
