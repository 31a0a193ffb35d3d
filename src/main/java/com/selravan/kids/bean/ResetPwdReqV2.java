/*
 * Password reset request: phone, code and new password added to BaseRequest.
 */
package com.selravan.kids.bean;

import net.torritra.wisdomtree.net.bean.BaseRequest;

public class ResetPwdReqV2 extends BaseRequest {
	public String code; // 验证码
	public String phone;
	public String password; // 新密码
}
