/*
 * MapPresenter builds one per queryLocus call and passes begin, end and page through unchanged,
 * with page sent as a number. The reply parses as LocusResult.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.LocusResult;

import java.lang.reflect.Type;

/**
 * Command querylocus: the positions of a watch between begintime and endtime
 * ("yyyy-MM-dd HH:mm:ss").
 */
public class LocusParams extends BasicParams {

	private String userkey;
	private String userid;
	private String terminalid;
	private String begintime;
	private String endtime;
	private int page;

	private String channel = "Bbtree";

	public LocusParams(String userkey, String userid, String terminalid, String begintime, String endtime, int page) {
		super("querylocus");

		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
		this.begintime = begintime;
		this.endtime = endtime;
		this.page = page;
	}

	@Override
	public Type getResponsePojo() {
		return LocusResult.class;
	}

}
