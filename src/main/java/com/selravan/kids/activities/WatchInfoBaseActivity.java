/*
 * Collects the details for registering a watch whose imei came from a scanned code, and sends them
 * as one AddTerminalParams request. afterViews sets the defaults: the first relation, boy, one SIM
 * and the pet row hidden. The relation grid, the pet icons and the SIM toggles then update the
 * relation and mobiletype fields, which onTitleBarRightClick reads along with the text fields.
 * mobiletype decides whether a second number and area code are required and sent. On success the
 * screen clears back to the main screen; on any failure it stays with the form still filled in.
 */
package com.selravan.kids.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bbtree.watch.selravan.R;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.data.store.UserSession;
import com.selravan.kids.mvp.TerminalPresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.AddTerminalParams;
import com.selravan.kids.network.socket.response.AddTerminalResult;

import common.util.ToastUtil;

/**
 * The watch info form after a code was read (extra "imei"): name, relation (or pet type), gender,
 * one or two SIMs with numbers and area codes. Submitting registers the watch with addterminal and
 * returns to the main screen.
 */
public class WatchInfoBaseActivity extends BaseActivity {

	String imei;

	LinearLayout inputNumberLayout2;
	TextView countryRegionText1;
	TextView countryRegionText2;
	EditText watchPhoneNumberEdit;
	TextView relationDescText;
	LinearLayout petTypeHeaderLayout;
	RadioGroup genderGroup;
	RadioButton girlRadioButton;
	RadioButton boyRadioButton;
	EditText phoneNumberEdit1;
	EditText phoneNumberEdit2;
	ImageView catImage;
	ImageView dogImage;
	EditText watchNameEdit;
	TextView singleSimNumText;
	TextView twoSimNumText;
	RelativeLayout selectSimNumLayout;
	GridView relationGrid;
	TextView titleBarTitleText;
	LinearLayout setNameLayout;
	LinearLayout setRelationLayout;

	/**
	 * Shared by the grid and the pet icons, so whichever was tapped last wins.
	 */
	private String relation;
	/**
	 * 1 or 2 SIMs; only the two SIM toggles change it.
	 */
	private int mobiletype = 1;

	void afterViews() {
		titleBarTitleText.setText(R.string.fill_watch_info_title);
		final String[] relations = getResources().getStringArray(R.array.fill_watch_relations);
		relationGrid.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, relations));
		relationGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setRelation(relations[position]);
			}
		});
		// The default selection means relation is never null when the form is submitted.
		setRelation(relations[0]);
		boyRadioButton.setChecked(true);
		petTypeHeaderLayout.setVisibility(View.GONE);
		// Starts as if single SIM were tapped: mobiletype is 1 and the second number row is
		// hidden.
		onSingleSimNumClick();
	}

	private void setRelation(String value) {
		relation = value;
		relationDescText.setText(value);
	}

	void onTitleBarLeftClick() {
		finish();
	}

	void onTitleBarRightClick() {
		String name = watchNameEdit.getText().toString().trim();
		String mobile = phoneNumberEdit1.getText().toString().trim();
		// With one SIM the second number is sent as "", whatever is typed in the hidden field.
		String mobile2 = mobiletype == 2 ? phoneNumberEdit2.getText().toString().trim() : "";
		if (TextUtils.isEmpty(name)) {
			ToastUtil.show(this, R.string.fill_watch_name_empty);
			return;
		}
		// The second number is required only in two-SIM mode.
		if (TextUtils.isEmpty(mobile) || (mobiletype == 2 && TextUtils.isEmpty(mobile2))) {
			ToastUtil.show(this, R.string.fill_watch_number_empty);
			return;
		}
		// The girl button gives gender 2; anything else, including the boy default, gives 1.
		int gender = girlRadioButton.isChecked() ? 2 : 1;
		UserSession session = new UserSession();
		// Both callbacks hide the progress before anything else.
		showProgress();
		// The area codes are sent without "+": "+852" becomes "852". The second area code is sent
		// as "" for one SIM.
		new TerminalPresenter().loadDataFromServer(new SocketRequest<AddTerminalResult>(new AddTerminalParams(imei, null,
				session.getUserId(), session.getUserKey(), mobile, name, relation, 0, 0, gender, mobile2, mobiletype,
				areaCode(countryRegionText1), mobiletype == 2 ? areaCode(countryRegionText2) : ""), new NetworkListener<AddTerminalResult>() {
			@Override
			public void onSuccess(AddTerminalResult result) {
				hideProgress();
				if (result.code == 0) {
					// Back to the main screen, which reloads the user's watches.
					Intent intent = new Intent(WatchInfoBaseActivity.this, MainActivity_.class);
					// CLEAR_TOP with SINGLE_TOP reuses the main screen already in the stack,
					// finishing the screens above it, and delivers this intent to onNewIntent
					// instead of creating a new instance.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
				} else {
					ToastUtil.show(WatchInfoBaseActivity.this, result.msg);
				}
			}

			@Override
			public void onError(VolleyError error) {
				hideProgress();
				ToastUtil.show(WatchInfoBaseActivity.this, R.string.app_no_connection);
			}
		}));
	}

	void onPetMoreClick() {
		// Only shows or hides the pet row; the relation changes only when a pet is tapped.
		petTypeHeaderLayout.setVisibility(petTypeHeaderLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	/** A pet wears the watch: its kind is the relation. */
	void onDogClick() {
		dogImage.setSelected(true);
		catImage.setSelected(false);
		setRelation(getString(R.string.fill_watch_pet_dog));
	}

	void onCatClick() {
		catImage.setSelected(true);
		dogImage.setSelected(false);
		setRelation(getString(R.string.fill_watch_pet_cat));
	}

	void onSingleSimNumClick() {
		mobiletype = 1;
		singleSimNumText.setSelected(true);
		twoSimNumText.setSelected(false);
		// Hiding the row is not enough by itself; submit checks mobiletype.
		inputNumberLayout2.setVisibility(View.GONE);
	}

	void onTwoSimNumClick() {
		mobiletype = 2;
		singleSimNumText.setSelected(false);
		twoSimNumText.setSelected(true);
		inputNumberLayout2.setVisibility(View.VISIBLE);
	}

	void onCountryRegion1Click() {
		chooseAreaCode(this, countryRegionText1);
	}

	void onCountryRegion2Click() {
		chooseAreaCode(this, countryRegionText2);
	}

	/** The region picker shared with the phone number screen: the TextView shows "+code". */
	static void chooseAreaCode(Activity activity, final TextView regionText) {
		// codes and area_names are parallel arrays: the tapped index picks from both, so they must
		// match in order and length.
		final String[] codes = activity.getResources().getStringArray(R.array.area_codes);
		new AlertDialog.Builder(activity)
				.setItems(activity.getResources().getStringArray(R.array.area_names), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The "+" written here is what areaCode strips off.
						regionText.setText("+" + codes[which]);
					}
				})
				.show();
	}

	static String areaCode(TextView regionText) {
		// Drops the first character, so the text must start with the "+" that chooseAreaCode
		// writes; "+1" gives "1".
		return regionText.getText().toString().substring(1);
	}
}
