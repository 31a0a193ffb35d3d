/*
 * Builds the setmonitor request for one watch and names SetMonitorResult as its reply type.
 * SocketClient.send therefore parses the reply into that class, whose result field is a plain
 * string rather than a Data object.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.SetMonitorResult;

import java.lang.reflect.Type;

/** Asks the watch to take a monitor call from phone. */
public class SetMonitorParams extends BasicParams {

	private String userkey;
	private String userid;
	private String terminalid;
	private String phone;
	private String channel = "Bbtree";

	public SetMonitorParams(String userkey, String userid, String terminalid, String phone) {
		super("setmonitor");
		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
		this.phone = phone;
	}

	@Override
	public Type getResponsePojo() {
		return SetMonitorResult.class;
	}

}
