/*
 * A static screen that shows a title, a scan notice and a QR image, all from app resources;
 * nothing is loaded or sent.
 */
package com.selravan.kids.activities;

import android.widget.TextView;

import com.bbtree.watch.selravan.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selravan.kids.base.BaseActivity;

/**
 * The WeChat official-account page: title, scan notice and the account's QR image.
 */
public class WXGGDisplayActivity extends BaseActivity {

	TextView titleText;
	TextView scanNoticeText;
	SimpleDraweeView qrImage;

	void init_() {
		titleText.setText(R.string.wx_gg_name);
		scanNoticeText.setText(R.string.wx_gg_notice);
		// The QR is a bundled drawable, set on Fresco's view directly.
		qrImage.setActualImageResource(R.drawable.qr_wx_gg);
	}

	void onBackClick() {
		finish();
	}
}
