/*
 * Carries the user's key and id and the watch's terminalid with the fixed channel. The fields are
 * private and reach the platform only through Gson's field serialisation, so their names are the
 * keys sent.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.GetQuerySIMInfoWayResult;

import java.lang.reflect.Type;

/**
 * Command getsiminfoway: how the watch queries balance and data; the reply parses as
 * GetQuerySIMInfoWayResult.
 */
public class GetQuerySIMInfoWayParams extends BasicParams {

	private String userkey;
	private String userid;
	private String terminalid;

	private String channel = "Bbtree";

	public GetQuerySIMInfoWayParams(String userkey, String userid, String terminalid) {
		super("getsiminfoway");

		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
	}

	@Override
	public Type getResponsePojo() {
		return GetQuerySIMInfoWayResult.class;
	}
}
