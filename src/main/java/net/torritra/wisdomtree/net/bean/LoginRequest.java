package net.torritra.wisdomtree.net.bean;

/**
 * Holds plaintext passwords. BaseRequestBuilder logs only the length of the data it encrypts.
 */
public class LoginRequest extends BaseRequest {
	// 除了要上传基础信息，还需要加入如下key-value值

	public String username; // 登录名
	public String password; // 用户密码
	public String super_username;// 超级用户名
	public String super_pass;// 超级用户密码
	public int client_type;// 客户端类型
	public int versionCode;// 客户端版本号
	public int user_id;
	public int child_id;

}
