/*
 * Registration request: mobile, code, password and a step number added to BaseRequest's fields.
 */
package com.selravan.kids.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class RegisterRep extends BaseRequest {
	public String mobile; // 手机号
	public String code; // 验证码
	public String password;
	public int step;
}
