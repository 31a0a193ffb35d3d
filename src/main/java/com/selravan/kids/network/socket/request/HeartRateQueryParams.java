/*
 * Builds the heartratequery request for one terminal and one date string, which is passed through
 * unchecked, and parses the reply as HeartRateQueryResult.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.HeartRateQueryResult;

import java.lang.reflect.Type;

public class HeartRateQueryParams extends BasicParams {

	private String userkey;
	private String terminalid;
	private String strdate;

	private String channel = "Bbtree";

	public HeartRateQueryParams(String userkey, String terminalid, String strdate) {
		super("heartratequery");

		this.userkey = userkey;
		this.terminalid = terminalid;
		this.strdate = strdate;
	}

	@Override
	public Type getResponsePojo() {
		return HeartRateQueryResult.class;
	}

}
