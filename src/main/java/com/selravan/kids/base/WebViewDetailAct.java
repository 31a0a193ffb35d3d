/*
 * Generic launcher for the web page screen. start serializes any object to JSON under "gson",
 * stores its class in a static field, and passes the noRightShow flag. initWebView parses the JSON
 * with that class and adopts the result as webParams only when it is a WebParams, then runs the
 * base setup.
 */
package com.selravan.kids.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selravan.kids.bean.WebParams;
import com.google.gson.Gson;

public class WebViewDetailAct extends BaseWebActivity {
	
	// 启动时传入数据的类型，用于反序列化
	protected static Class dataClass;

	/**
	 * 将data序列化为json后启动页面，dataClass记录data的类型，页面内据此反序列化
	 * 
	 * @param context
	 * @param data
	 * @param intentFlags 为-1时不添加flag
	 * @param notShowRight
	 * @param <T>
	 */
	public static <T> void start(Context context, T data, int intentFlags,
			boolean notShowRight) {

		Gson gson = new Gson();
		String json = gson.toJson(data);

		Intent intent = new Intent(context, WebViewDetailAct.class);
		Bundle args = new Bundle();
		args.putString("gson", json);
		args.putBoolean("noRightShow", notShowRight);
		dataClass = data.getClass();
		// -1 is the "no flags" sentinel; any other value, 0 included, goes to addFlags.
		if (intentFlags != -1) {
			intent.addFlags(intentFlags);
		}

		intent.putExtras(args);
		context.startActivity(intent);
	}
	
	public static void startUrl(Context context, String url) {
		WebParams params = new WebParams();
		params.url = url;
		// Type 2 opens the page full screen, with no title bar and no progress bar.
		params.type = 2;
		start(context, params, -1, false);
	}

	@Override
	public void onProgress(int progress) {
	}

	@Override
	protected void initWebView() {

		// Covers the case where start was never called in this process, so the JSON is read as
		// WebParams.
		if (dataClass == null) {
			dataClass = WebParams.class;
		}

		Bundle args = getIntent().getExtras();
		gson = new Gson();
		if (args != null) {
			String json = args.getString("gson");
			Object data = gson.fromJson(json, dataClass);
			// Replaces the value onCreate derived from webParams extras with the boolean extra set
			// by start.
			noRightShow = args.getBoolean("noRightShow");
			// When the data is some other class, webParams keeps the WebParams that the base
			// onCreate already parsed from the same JSON.
			if (data instanceof WebParams) {
				webParams = (WebParams) data;
			}
		}
		super.initWebView();
	}
	
	@Override
	public void onPageLoaded(String url) {
		
	}

	@Override
	public void onRightAction() {
	}

}
