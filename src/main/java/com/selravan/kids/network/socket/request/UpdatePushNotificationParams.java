/*
 * Builds an updatepushnotification request for the user rather than for a watch, so unlike the
 * other requests here it has no terminalid. clientid and type are passed through unchanged.
 */
package com.selravan.kids.network.socket.request;

/** Registers the push client id of this user's app; type 1 is the push SDK of this build. */
public class UpdatePushNotificationParams extends BasicParams {

	private String userkey;
	private String userid;
	private String clientid;
	private int type;
	private String channel = "Bbtree";

	public UpdatePushNotificationParams(String userkey, String userid, String clientid, int type) {
		super("updatepushnotification");
		this.userkey = userkey;
		this.userid = userid;
		this.clientid = clientid;
		this.type = type;
	}

}
