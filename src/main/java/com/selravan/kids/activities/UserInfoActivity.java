/*
 * Shows and edits the user's profile. init_ loads the profile with getuserinfo into info and shows
 * it through showInfo. Each row handler copies info, changes one field and passes the copy to
 * save, which sends the whole profile with updateuserinfo. info is replaced by the copy only when
 * the platform accepts it. A picked avatar is first copied into the cache directory, and its path
 * goes into the same save.
 */
package com.selravan.kids.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bbtree.watch.selravan.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.data.store.UserSession;
import com.selravan.kids.mvp.TerminalPresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.http.HttpParamsRequest;
import com.selravan.kids.network.http.request.GetUserInfoParams;
import com.selravan.kids.network.http.request.UpdateUserInfoParams;
import com.selravan.kids.network.http.response.GetUserInfoResult;
import com.selravan.kids.network.socket.response.BasicResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import common.util.ToastUtil;

/**
 * The user's profile: loaded with getuserinfo; each row edits its value and saves the whole profile
 * with updateuserinfo (the avatar as the picked file). The phone row shows the bound account.
 */
public class UserInfoActivity extends BaseActivity {

	/**
	 * Request code for the picture picker; onActivityResult ignores any other code.
	 */
	private static final int PICK_AVATAR = 1;

	View userNameLayout;
	TextView accountText;
	TextView ageText;
	ImageView nickArrow;
	TextView userNameText;
	TextView cityText;
	RelativeLayout headerLayout;
	RelativeLayout phoneNumberLayout;
	ImageView headArrow;
	TextView genderText;
	SimpleDraweeView headerImage;
	ImageView phoneArrow;

	private final TerminalPresenter presenter = new TerminalPresenter();
	private UserSession session;
	/**
	 * Starts empty, so a row edited before getuserinfo answers is built from an empty profile. It
	 * is replaced on load and after each successful save.
	 */
	private GetUserInfoResult.Data info = new GetUserInfoResult.Data();

	void init_() {
		session = new UserSession();
		((TextView) findViewById(R.id.title_bar_title_tv)).setText(R.string.user_info_title);
		findViewById(R.id.title_bar_left_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The account row shows the session's phone number, not a value from getuserinfo.
		accountText.setText(session.getPhoneNumber());
		showProgress();
		presenter.loadDataFromServer(new HttpParamsRequest<GetUserInfoResult>(
				new GetUserInfoParams(session.getUserId(), session.getUserKey()), new NetworkListener<GetUserInfoResult>() {
			@Override
			public void onSuccess(GetUserInfoResult response) {
				hideProgress();
				// A non-zero code or a missing result leaves the empty profile in place and shows
				// nothing.
				if (response.code == 0 && response.result != null) {
					info = response.result;
					showInfo();
				}
			}

			@Override
			public void onError(VolleyError error) {
				hideProgress();
				ToastUtil.show(getApplicationContext(), R.string.app_no_connection);
			}
		}));
	}

	private void showInfo() {
		userNameText.setText(info.name);
		// An age of 0 or below shows as blank.
		ageText.setText(info.age > 0 ? String.valueOf(info.age) : "");
		cityText.setText(info.area);
		// sex 1 shows as male, 2 as female and anything else as blank.
		genderText.setText(info.sex == 1 ? getString(R.string.user_gender_male)
				: info.sex == 2 ? getString(R.string.user_gender_female) : "");
		// An empty icon keeps whatever image the view already shows.
		if (!TextUtils.isEmpty(info.icon)) {
			headerImage.setImageURI(Uri.parse(info.icon));
		}
	}

	/** Sends the whole profile with the edited value; on success the rows show it. */
	private void save(final GetUserInfoResult.Data edited, String avatarPath) {
		showProgress();
		// Every field of edited is sent, so changing one row resends the rest as loaded.
		// avatarPath is null except after a picture has been picked.
		presenter.loadDataFromServer(new HttpParamsRequest<BasicResult>(new UpdateUserInfoParams(session.getUserId(),
				session.getUserKey(), edited.name, edited.address, edited.area, edited.description, edited.sex,
				edited.age, avatarPath), new NetworkListener<BasicResult>() {
			@Override
			public void onSuccess(BasicResult response) {
				hideProgress();
				if (response.code == 0) {
					// info is replaced only on code 0, so a refused or failed save leaves both
					// info and the rows as they were.
					info = edited;
					showInfo();
					ToastUtil.show(getApplicationContext(), R.string.user_info_saved);
				} else {
					ToastUtil.show(getApplicationContext(), response.msg);
				}
			}

			@Override
			public void onError(VolleyError error) {
				hideProgress();
				ToastUtil.show(getApplicationContext(), R.string.app_no_connection);
			}
		}));
	}

	/**
	 * Each edit gets a fresh copy, so no change reaches info until the platform accepts it.
	 */
	private GetUserInfoResult.Data copy() {
		GetUserInfoResult.Data d = new GetUserInfoResult.Data();
		d.name = info.name;
		d.address = info.address;
		d.area = info.area;
		d.description = info.description;
		d.sex = info.sex;
		d.age = info.age;
		d.icon = info.icon;
		return d;
	}

	/** An input dialog for one text row; field 0 = name, 1 = age, 2 = city. */
	private void editText(int titleId, String value, final int field) {
		final EditText edit = new EditText(this);
		edit.setText(value);
		// Age takes digits only, at most three, so parseInt below gets a value from 0 to 999. An
		// empty entry saves age 0, which shows as blank.
		if (field == 1) {
			edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
		}
		new AlertDialog.Builder(this).setTitle(titleId).setView(edit)
				.setPositiveButton(R.string.user_info_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String text = edit.getText().toString().trim();
						GetUserInfoResult.Data d = copy();
						if (field == 0) {
							d.name = text;
						} else if (field == 1) {
							d.age = text.isEmpty() ? 0 : Integer.parseInt(text);
						} else {
							d.area = text;
						}
						save(d, null);
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	void onUserNameClick() {
		editText(R.string.user_name, info.name, 0);
	}

	void onAgeClick() {
		// Reads the shown text, so an age of 0 opens as an empty field.
		editText(R.string.user_age, ageText.getText().toString(), 1);
	}

	void onCityClick() {
		editText(R.string.user_city, info.area, 2);
	}

	void onGenderClick() {
		String[] genders = {getString(R.string.user_gender_male), getString(R.string.user_gender_female)};
		// info.sex - 1 preselects male for 1 and female for 2. For 0 it gives -1, which checks no
		// item. The choice maps back as which + 1.
		new AlertDialog.Builder(this).setTitle(R.string.user_gender)
				.setSingleChoiceItems(genders, info.sex - 1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						GetUserInfoResult.Data d = copy();
						d.sex = which + 1;
						save(d, null);
					}
				}).show();
	}

	void onHeaderClick() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_AVATAR);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Anything other than a successful pick for PICK_AVATAR is ignored.
		if (requestCode != PICK_AVATAR || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		// The picked picture is copied to a file of our own, which updateuserinfo sends.
		File avatar = new File(getCacheDir(), "avatar.png");
		// Each pick overwrites the same cache file.
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			OutputStream out = new FileOutputStream(avatar);
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			// Any failure while copying shows a toast and sends nothing.
			ToastUtil.show(this, R.string.user_avatar_failed);
			return;
		}
		GetUserInfoResult.Data d = copy();
		// The icon becomes the local file's URI, so after a successful save showInfo shows the
		// picked picture without reloading the profile.
		d.icon = Uri.fromFile(avatar).toString();
		save(d, avatar.getPath());
	}

	void onPhoneNumberClick() {
		openActivity(ShowBindAccountActivity_.class);
	}
}
