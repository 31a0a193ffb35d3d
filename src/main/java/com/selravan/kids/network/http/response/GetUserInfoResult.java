/*
 * Gson target for the getuserinfo reply. When the reply lacks fields, result may be null, and sex
 * and age read 0.
 */
package com.selravan.kids.network.http.response;

import com.selravan.kids.network.socket.response.BasicResult;

/** Reply of getuserinfo. */
public class GetUserInfoResult extends BasicResult {

	public Data result;

	/** The fields updateuserinfo sets; icon is the avatar's address. */
	public static class Data {
		public String name;
		public String address;
		public String area;
		public String description;
		public int sex;
		public int age;
		public String icon;
	}
}
