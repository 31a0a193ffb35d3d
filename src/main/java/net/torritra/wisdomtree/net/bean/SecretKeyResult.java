/*
 * Reply that carries key_code on top of BaseResult's fields.
 */
package net.torritra.wisdomtree.net.bean;

public class SecretKeyResult extends BaseResult {
	public String key_code; // 32位秘钥
}
