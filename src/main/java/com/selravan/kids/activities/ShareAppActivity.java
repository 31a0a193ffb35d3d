/*
 * Shows the app's download QR code, with its own title and notice, on the layout shared with the
 * WeChat page. onCreate sets the texts and the image after setContentView, because the
 * findViewById calls need that layout, and the back icon only closes the screen.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bbtree.watch.selravan.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selravan.kids.base.BaseActivity;

/**
 * The app's download page: title, scan notice and the download QR image, on the WeChat page's
 * layout.
 */
public class ShareAppActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_ggh);
		((TextView) findViewById(R.id.title_bar_title_tv)).setText(R.string.share_app_title);
		((TextView) findViewById(R.id.scan_qr_notice_tv)).setText(R.string.share_app_notice);
		((SimpleDraweeView) findViewById(R.id.qr_image_view)).setActualImageResource(R.drawable.qr_download_app);
		findViewById(R.id.title_bar_left_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
