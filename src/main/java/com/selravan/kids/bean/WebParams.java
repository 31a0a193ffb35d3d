/*
 * Describes a web page to open: url, title, display type, right icon and a free-form string map.
 */
package com.selravan.kids.bean;

import java.util.HashMap;

/**
 * What a web page is opened with (sent as Gson in the "gson" extra). Type 2 shows no title bar.
 */
public class WebParams {
	public String url;
	public String title;
	public int type;
	public int rightIcon;
	public ExtraParams extras;

	public static class ExtraParams {
		/**
		 * Created with each ExtraParams, so values is never null whenever extras exists.
		 */
		public HashMap<String, String> values = new HashMap<String, String>();
	}
}
