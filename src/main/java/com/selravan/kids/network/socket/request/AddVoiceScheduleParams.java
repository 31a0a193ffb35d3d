/*
 * Gson sends each field under its own name, so renaming a field changes the key the platform
 * receives. channel is a constant that goes with every command. Without a getResponsePojo
 * override, the reply parses as BasicResult.
 */
package com.selravan.kids.network.socket.request;

/**
 * Command addvoiceschedule: a voice reminder for the watch, played at time ("yyyy-MM-dd HH:mm");
 * voice is the recording (AMR) in Base64, length its seconds.
 */
public class AddVoiceScheduleParams extends BasicParams {

	private String userkey;
	private String userid;
	private String terminalid;
	private String time;
	private int length;
	private String voice;

	private String channel = "Bbtree";

	public AddVoiceScheduleParams(String userkey, String userid, String terminalid, String time, int length, String voice) {
		super("addvoiceschedule");

		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
		this.time = time;
		this.length = length;
		this.voice = voice;
	}
}
