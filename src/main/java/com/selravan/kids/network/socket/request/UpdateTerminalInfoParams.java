/*
 * Builds an updateterminalinfo request that names one watch by both terminalid and userterminalid
 * and sets how this user sees it. All values are stored as given, with no checks.
 */
package com.selravan.kids.network.socket.request;

/**
 * Command updateterminalinfo: the watch's name, gender (1 boy, 2 girl), number and relation.
 */
public class UpdateTerminalInfoParams extends BasicParams {

	private String userkey;
	private String userid;
	private String terminalid;
	private String userterminalid;
	private String name;
	/**
	 * Uses the same 1/2 coding that AvatarHelper uses to pick its colours.
	 */
	private int gender;
	private String mobile;
	private String relation;

	private String channel = "Bbtree";

	public UpdateTerminalInfoParams(String userkey, String userid, String terminalid, String userterminalid, String name, int gender, String mobile, String relation) {
		super("updateterminalinfo");

		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
		this.userterminalid = userterminalid;
		this.name = name;
		this.gender = gender;
		this.mobile = mobile;
		this.relation = relation;
	}
}
