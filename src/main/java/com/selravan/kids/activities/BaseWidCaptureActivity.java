/*
 * A capture screen that puts the code in AddTerminalParams' first argument and leaves the second
 * null, the reverse of its parent.
 */
package com.selravan.kids.activities;

import com.selravan.kids.data.store.UserSession;
import com.selravan.kids.network.socket.request.AddTerminalParams;

/** The capture screen for models whose code is the watch's imei (AddWatchWidActivity_). */
public class BaseWidCaptureActivity extends BaseCaptureActivity {

	@Override
	AddTerminalParams createParams(String code, UserSession session) {
		return new AddTerminalParams(code, null, session.getUserId(), session.getUserKey());
	}
}
