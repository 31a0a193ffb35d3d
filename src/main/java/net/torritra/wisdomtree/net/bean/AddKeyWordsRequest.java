/*
 * Keyword-upload request adding user, item and school ids plus keywords to the shared base fields.
 */
package net.torritra.wisdomtree.net.bean;

public class AddKeyWordsRequest extends BaseRequest {
	// 除了要上传基础信息，还需要加入如下key-value值

	public int user_id;
	public int id;
	public int school_id;
	public String keywords;

}
