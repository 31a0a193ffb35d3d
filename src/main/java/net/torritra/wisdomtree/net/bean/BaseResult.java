/*
 * Common response fields: an error message and code, plus several server-supplied strings.
 */
package net.torritra.wisdomtree.net.bean;

public class BaseResult {
	public String error; // 错误信息
	public int error_code; // 错误码
	public String url_9527;
	public String add_data_status_php;
	public String special_action_php;
	public String special_params_php;
}
