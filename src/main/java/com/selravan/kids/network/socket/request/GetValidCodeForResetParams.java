/*
 * Sends phone and country under the getvalidcodeforreset command; it has the same fields as
 * GetValidCodeParams and ForgetPassParams and differs only in the command.
 */
package com.selravan.kids.network.socket.request;

public class GetValidCodeForResetParams extends  BasicParams {

	private String phone;

	private String country;

	private String channel = "Bbtree";

	public GetValidCodeForResetParams(String phone, String country) {
		super("getvalidcodeforreset");

		this.phone = phone;
		this.country = country;
	}
}
