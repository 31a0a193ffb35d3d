/*
 * Runs a camera preview, decodes each frame as a QR code with ZXing, and sends the first code
 * read, or an id typed in a dialog, in an add-terminal request built by createParams, which
 * subclasses override to pick the field. The adding flag lets only one request run at a time, so
 * the many frames showing the same code do not send duplicates. The camera is held only between
 * onResume and onPause, and only while CAMERA is granted. initViews expects the view fields to be
 * set before it runs.
 */
package com.selravan.kids.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bbtree.watch.selravan.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.data.store.UserSession;
import com.selravan.kids.mvp.TerminalPresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.AddTerminalParams;
import com.selravan.kids.network.socket.response.AddTerminalResult;

import camera.PreviewCamera;
import common.util.ToastUtil;

/**
 * Adds a watch by the code on it: the QR code in the camera preview, or the id typed by hand. The
 * code goes out as a cid (AddWatchCidActivity_); BaseWidCaptureActivity sends it as an imei. On
 * success the watch info form opens.
 */
public class BaseCaptureActivity extends BaseActivity implements PreviewCamera.PreviewCallback {

	SurfaceView previewView;
	Button addByCidButton;
	View cropView;
	ImageView scanLineView;

	EditText cidEdit;
	private PreviewCamera camera;
	private boolean adding;

	void initViews() {
		((TextView) findViewById(R.id.title_bar_title_tv)).setText(R.string.add_watch_title);
		// The scan line slides from the top of its parent down to 90% of the parent's height over
		// 2 s, then jumps back to the top and repeats without end.
		TranslateAnimation scan = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0.9f);
		scan.setDuration(2000);
		scan.setRepeatCount(Animation.INFINITE);
		scanLineView.startAnimation(scan);
		// The permission screen pauses this one; onResume opens the camera once CAMERA is granted.
		if (!cameraGranted()) {
			// 10 is the request code; no permission-result callback is overridden here.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10);
		}
	}

	private boolean cameraGranted() {
		return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opening on every resume and releasing on every pause means the camera is held only while
		// this screen is in front.
		if (cameraGranted()) camera = PreviewCamera.open(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) camera.release();
	}

	@Override
	public void onPreviewFrame(byte[] data, int width, int height) {
		try {
			// The whole frame is read as luminance: crop origin 0,0, full width and height, not
			// mirrored; HybridBinarizer turns it into black and white for the QR reader.
			String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)))).getText();
			// Every decoded frame lands here; while a request is running, onCodeRead drops the
			// code.
			onCodeRead(code);
		} catch (ReaderException e) {
			// No code in this frame: wait for the next one.
		}
	}

	/**
	 * The code fills the second argument and the first stays null; the imei subclass swaps the
	 * two.
	 */
	AddTerminalParams createParams(String code, UserSession session) {
		return new AddTerminalParams(null, code, session.getUserId(), session.getUserKey());
	}

	void onCodeRead(String code) {
		// Frames keep arriving while the request is in flight and would decode the same code
		// again, so only the first one is sent.
		if (adding) return;
		adding = true;
		showProgress();
		// A new UserSession is made per call to read the current user id and key.
		new TerminalPresenter().loadDataFromServer(new SocketRequest<AddTerminalResult>(createParams(code, new UserSession()), new NetworkListener<AddTerminalResult>() {
			@Override
			public void onSuccess(AddTerminalResult result) {
				hideProgress();
				// adding is cleared on every outcome, so a refused or failed code can be scanned
				// or typed again.
				adding = false;
				// Code 0 is success; the reply's imei is what the info form gets, even when a cid
				// was scanned.
				if (result.code == 0) {
					Intent intent = new Intent(BaseCaptureActivity.this, FillWatchInfoActivity_.class);
					intent.putExtra("imei", result.result.imei);
					startActivity(intent);
					// Finishing the scanner means back from the info form does not return here.
					finish();
				} else {
					// On a non-zero code the platform's own message is shown and scanning goes on.
					ToastUtil.show(BaseCaptureActivity.this, result.msg);
				}
			}

			@Override
			public void onError(VolleyError error) {
				hideProgress();
				adding = false;
				ToastUtil.show(BaseCaptureActivity.this, R.string.app_no_connection);
			}
		}));
	}

	void onAddByCidClick() {
		// Kept in a field so the dialog's click handler can read the typed text.
		cidEdit = new EditText(this);
		new AlertDialog.Builder(this)
				.setTitle(R.string.add_watch_input_id)
				.setView(cidEdit)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.add_watch_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String code = cidEdit.getText().toString().trim();
						// Blank or whitespace-only input reshows the prompt as a toast instead of
						// sending.
						if (TextUtils.isEmpty(code)) {
							ToastUtil.show(BaseCaptureActivity.this, R.string.add_watch_input_id);
						} else {
							onCodeRead(code);
						}
					}
				})
				.show();
	}

	void onWhereQrcodeClick() {
		ImageView picture = new ImageView(this);
		picture.setImageResource(R.drawable.where_qrcode);
		new AlertDialog.Builder(this)
				.setTitle(R.string.add_watch_where_qrcode)
				.setView(picture)
				.setPositiveButton(R.string.add_watch_ok, null)
				.show();
	}

	void onBackClick() {
		finish();
	}
}
