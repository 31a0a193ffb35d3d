/*
 * Describes the getuserinfo call at version 1.0 for one user id and key, and names
 * GetUserInfoResult as the type its reply is parsed into.
 */
package com.selravan.kids.network.http.request;

import com.selravan.kids.network.http.response.GetUserInfoResult;

import java.lang.reflect.Type;

public class GetUserInfoParams extends BasicParams {

	private static final String VERSION = "1.0";
	private static final String CMD = "getuserinfo";

	public String userid;
	public String userkey;

	/**
	 * Fixed channel label sent with every instance; no constructor changes it.
	 */
	public String syschannel = "Bbtree-西瓜皮";

	public GetUserInfoParams(String userid, String userkey) {
		this.userid = userid;
		this.userkey = userkey;
	}

	@Override
	public String getCmd() {
		return CMD;
	}

	@Override
	public Type getResponsePojo() {
		return GetUserInfoResult.class;
	}

	@Override
	public String getVersion() {
		return VERSION;
	}

}
