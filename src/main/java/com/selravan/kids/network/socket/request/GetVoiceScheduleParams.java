/*
 * Sends userkey, userid and terminalid with the fixed channel. Reminders added through
 * AddVoiceScheduleParams belong to the same watch, which terminalid names.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.GetVoiceScheduleResult;

import java.lang.reflect.Type;

/**
 * Command getvoiceschedule: the watch's voice reminders; the reply parses as GetVoiceScheduleResult.
 */
public class GetVoiceScheduleParams extends BasicParams {

	private String userkey;
	private String userid;
	private String terminalid;

	private String channel = "Bbtree";

	public GetVoiceScheduleParams(String userkey, String userid, String terminalid) {
		super("getvoiceschedule");

		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
	}

	@Override
	public Type getResponsePojo() {
		return GetVoiceScheduleResult.class;
	}
}
