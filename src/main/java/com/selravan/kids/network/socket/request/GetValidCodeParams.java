/*
 * Sends phone and country under the getvalidcode command, with the reply type left to BasicParams.
 */
package com.selravan.kids.network.socket.request;

public class GetValidCodeParams extends BasicParams {

	private String phone;

	private String country;

	private String channel = "Bbtree";

	public GetValidCodeParams(String phone, String country) {
		super("getvalidcode");

		this.phone = phone;
		this.country = country;
	}
}
