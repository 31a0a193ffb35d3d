/*
 * Same key, id and terminalid fields as the other per-watch queries, plus the fixed channel. Only
 * getResponsePojo differs, choosing StepCountResult to parse the reply.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.StepCountResult;

import java.lang.reflect.Type;

/**
 * Command getstepcount: today's steps the watch reported; the reply parses as StepCountResult.
 */
public class GetStepCountParams extends BasicParams {

	private String userkey;
	private String userid;
	private String terminalid;

	private String channel = "Bbtree";

	public GetStepCountParams(String userkey, String userid, String terminalid) {
		super("getstepcount");

		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
	}

	@Override
	public Type getResponsePojo() {
		return StepCountResult.class;
	}

}
