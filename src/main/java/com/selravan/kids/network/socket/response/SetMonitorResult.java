/*
 * Unlike most replies, result here is a plain string, not a Data object.
 */
package com.selravan.kids.network.socket.response;

/** Reply of setmonitor: on code 0, result is the number to dial. */
public class SetMonitorResult extends BasicResult {
	public String result;
}
