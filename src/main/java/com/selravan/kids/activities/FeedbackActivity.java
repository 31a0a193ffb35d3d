/*
 * Collects free text, trims it and posts it as a single "content" form field through
 * RequestManager, with progress shown while the call runs. The screen closes with a toast only
 * when the reply's error field is empty; an error reply or a failed call just hides the progress
 * and keeps the text so the user can try again.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.base.BaseActivity;

import net.torritra.wisdomtree.net.ApiCallback;
import net.torritra.wisdomtree.net.RequestManager;
import net.torritra.wisdomtree.net.bean.BaseResult;

import java.util.Collections;

import common.util.ToastUtil;

/**
 * Feedback form: the text is posted to the account server; empty text is refused.
 */
public class FeedbackActivity extends BaseActivity {

	private EditText contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		((TextView) findViewById(R.id.title_bar_title_tv)).setText(R.string.feedback_title);
		findViewById(R.id.title_bar_left_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		contentEdit = (EditText) findViewById(R.id.feedback_content_et);
		findViewById(R.id.feedback_send_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		// Trimming first makes whitespace-only text count as empty.
		String content = contentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtil.show(this, R.string.feedback_empty);
			return;
		}
		showProgress();
		RequestManager.getInstance().post(this, "http://api.example/service/v2/feedback",
				Collections.singletonMap("content", content), BaseResult.class, new ApiCallback<BaseResult>() {
					@Override
					public void onSuccess(BaseResult result) {
						hideProgress();
						if (TextUtils.isEmpty(result.error)) {
							// The application context is used because finish follows at once and
							// the toast stays on screen after this activity is gone.
							ToastUtil.show(getApplicationContext(), R.string.feedback_sent);
							finish();
						}
					}

					@Override
					public void onFailure() {
						hideProgress();
					}
				});
	}
}
