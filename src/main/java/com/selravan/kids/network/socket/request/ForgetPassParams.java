/*
 * Sends phone and country under the forgetpass command; the reply type comes from BasicParams.
 */
package com.selravan.kids.network.socket.request;

public class ForgetPassParams extends BasicParams {

	private String phone;

	private String country;

	private String channel = "Bbtree";

	public ForgetPassParams(String phone, String country) {
		super("forgetpass");

		this.phone = phone;
		this.country = country;
	}
}
