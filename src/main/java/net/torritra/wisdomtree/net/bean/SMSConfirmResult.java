/*
 * SMS confirmation response adding validity and remaining-time seconds to BaseResult.
 */
package net.torritra.wisdomtree.net.bean;

public class SMSConfirmResult extends BaseResult {
	public int expires_in; // 有效期秒数
	public int second; // 剩余多少秒
	
}
