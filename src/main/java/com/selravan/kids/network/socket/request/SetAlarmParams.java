/*
 * alarmtime is sent as one string exactly as given, and nothing here checks its format. The reply
 * parses as BasicResult.
 */
package com.selravan.kids.network.socket.request;

/**
 * Command setalarm: the watch's alarm times, e.g. "07:00,12:30" (empty: none).
 */
public class SetAlarmParams extends BasicParams {

	private String userkey;
	private String userid;
	private String terminalid;
	private String alarmtime;

	private String channel = "Bbtree";

	public SetAlarmParams(String userkey, String userid, String terminalid, String alarmtime) {
		super("setalarm");

		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
		this.alarmtime = alarmtime;
	}
}
