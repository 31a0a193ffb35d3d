/*
 * MapPresenter builds one of these for every poll. getResponsePojo makes the reply parse as
 * LocationResult, whose data MapPresenter then shows.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.LocationResult;

import java.lang.reflect.Type;

/**
 * Command querylocation: the newest position of a watch.
 */
public class LocationParams extends BasicParams {

	private String userkey;
	private String userid;
	private String terminalid;

	private String channel = "Bbtree";

	public LocationParams(String userkey, String userid, String terminalid) {
		super("querylocation");

		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
	}

	@Override
	public Type getResponsePojo() {
		return LocationResult.class;
	}

}
