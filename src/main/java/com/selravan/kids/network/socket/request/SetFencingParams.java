/*
 * Builds a setfencing request. The constructor fixes the account, the watch and the fence, and
 * then setCircle or setRectangle fills in the shape. If both setters are called, fencingtype keeps
 * the value from the one that ran last, but both sets of coordinates stay filled. The class has no
 * getters, so its fields are only read when SocketClient.send turns the whole object into JSON.
 */
package com.selravan.kids.network.socket.request;

/**
 * Command setfencing: stores one fence of a watch, a circle (lat, lng, radius) or a rectangle
 * (corners lat1/lng1, lat2/lng2) as fencingtype says. The reply is a BasicResult.
 */
public class SetFencingParams extends BasicParams {

	private String userkey;
	private String userid;
	private String terminalid;
	private String fencingid;
	private String fencingname;
	/**
	 * Stays 0 until a shape setter runs: setCircle makes it 1 and setRectangle makes it 2.
	 */
	private int fencingtype;
	private double lat;
	private double lng;
	private int radius;
	private double lat1;
	private double lng1;
	private double lat2;
	private double lng2;

	private String channel = "Bbtree";

	public SetFencingParams(String userkey, String userid, String terminalid, String fencingid, String fencingname) {
		super("setfencing");

		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
		this.fencingid = fencingid;
		this.fencingname = fencingname;
	}

	public void setCircle(double lat, double lng, int radius) {
		this.fencingtype = 1;
		this.lat = lat;
		this.lng = lng;
		this.radius = radius;
	}

	public void setRectangle(double lat1, double lng1, double lat2, double lng2) {
		this.fencingtype = 2;
		this.lat1 = lat1;
		this.lng1 = lng1;
		this.lat2 = lat2;
		this.lng2 = lng2;
	}

}
