/*
 * Serializable holder of three strings, each initialised to empty rather than null.
 */
package net.torritra.wisdomtree.net.bean;

import java.io.Serializable;

public class MandatoryBean implements Serializable {

	public MandatoryBean() {
		content = "";
		obj_str = "";
		url = "";
	}
	public String content;
	public String obj_str;
	public String url;
}
