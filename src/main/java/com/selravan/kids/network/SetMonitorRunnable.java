/*
 * Performs the whole exchange synchronously inside run and then reports through the handler. The
 * server address is read from the server_config file in the app's files directory on every run.
 * Exactly one message is sent per run, whatever happens.
 */
package com.selravan.kids.network;

import android.text.TextUtils;

import com.selravan.kids.base.BaseHandler;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.network.socket.request.SetMonitorParams;
import com.selravan.kids.network.socket.response.SetMonitorResult;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.socket.client.SocketClient;
import com.socket.client.config.ServerConfigReader;

import java.io.IOException;

/**
 * Sends setmonitor and tells the handler the outcome: message 1 with the number the platform returns,
 * 2 on failure, 3 when the watch is switched off.
 */
public class SetMonitorRunnable implements Runnable {

	/** The platform's reply code for a watch that is switched off. */
	private static final int WATCH_OFF = 3;

	private final BaseHandler handler;
	private final SetMonitorParams params;

	public SetMonitorRunnable(BaseHandler handler, SetMonitorParams params, QueryUserTerminalInfoResult.Data info) {
		this.handler = handler;
		this.params = params;
	}

	@Override
	public void run() {
		int what;
		String number = null;
		try {
			SetMonitorResult result = SocketClient.send(new ServerConfigReader(
					MyApplication.getInstance().getFilesDir() + "/server_config").getServer(), params);
			// A reply without a number to dial is a failure too.
			what = result.code == WATCH_OFF ? 3 : result.code == 0 && !TextUtils.isEmpty(result.result) ? 1 : 2;
			// The number goes with every reply, failures included, and stays null only when an
			// exception occurred.
			number = result.result;
		} catch (IOException | RuntimeException e) {
			// No connection, or a reply that does not parse.
			what = 2;
		}
		// The outcome goes to the handler's target as the message's what, with the number as its
		// obj.
		handler.obtainMessage(what, number).sendToTarget();
	}
}
