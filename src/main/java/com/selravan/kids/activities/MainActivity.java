/*
 * Keeps the list of the user's watches, shows one header page per watch, and treats the page in
 * view as the selected watch. Selecting a watch fires several platform requests at once (info,
 * config, location, fence count, steps), each through TerminalListener so a reply arriving after
 * the user has switched watch is ignored. A location reply starts a weather lookup on a background
 * thread, and its answer is shown only if it matches the latest location string. Buttons open
 * other screens with the selected watch, or the add-watch screen while there is none.
 */
package com.selravan.kids.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bbtree.watch.selravan.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.base.WebViewDetailAct;
import com.selravan.kids.bean.HFNowWeather;
import com.selravan.kids.bean.WebParams;
import com.selravan.kids.data.store.TerminalConfigLoader;
import com.selravan.kids.data.store.UserSession;
import com.selravan.kids.data.store.UserTerminalInfoLoader;
import com.selravan.kids.listener.ConfirmListener;
import com.selravan.kids.manager.AccountManager;
import com.selravan.kids.mvp.TerminalPresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.BasicParams;
import com.selravan.kids.network.socket.request.FencingListParams;
import com.selravan.kids.network.socket.request.GetProductUrlParams;
import com.selravan.kids.network.socket.request.GetStepCountParams;
import com.selravan.kids.network.socket.request.GetTerminalAskData;
import com.selravan.kids.network.socket.request.GetTerminalConfigParams;
import com.selravan.kids.network.socket.request.GetTerminalListParams;
import com.selravan.kids.network.socket.request.LocationParams;
import com.selravan.kids.network.socket.request.QueryUserTerminalInfoParams;
import com.selravan.kids.network.socket.response.BasicResult;
import com.selravan.kids.network.socket.response.FencingListResult;
import com.selravan.kids.network.socket.response.GetProductUrlResult;
import com.selravan.kids.network.socket.response.LocationResult;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.StepCountResult;
import com.selravan.kids.network.socket.response.TerminalAskDataResult;
import com.selravan.kids.network.socket.response.TerminalConfigResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.HeaderViewPager;
import com.selravan.kids.view.ReaiBookView;
import com.selravan.kids.view.dialog.PromptDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import common.util.NetworkUtil;
import common.util.ToastUtil;
import hf.weather.HFWeather;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The main screen: one header page per watch of the user, the four books (zainaer = where,
 * aizhishi = Q&A, kanshijie = see-world, oscard) and the buttons. MainActivity_ binds the views
 * and calls afterViews.
 */
public class MainActivity extends BaseActivity {

	ImageView locationBatteryIv;
	ImageView kanshijieBearIv;
	ImageView flipIv;
	TextView controlTv;
	ImageView reaiBearIv;
	View cardView;
	ReaiBookView zainaerRl;
	TextView rewardContentTv;
	View rootView;
	TextView chatTv;
	TextView locationBatteryTv;
	View controlBtn;
	TextView chatRedPoint;
	View appSettingBtn;
	ImageView bookMarker1;
	ImageView bookMarker2;
	ImageView bookMarker3;
	ImageView bookMarker4;
	TextView currentAddressTv;
	RatingBar ratingBar;
	View phoneBookBtn;
	TextView locationModeTv;
	ImageView zainaerRlBg;
	SimpleDraweeView weatherIv;
	ImageView aizhishiBearIv;
	ReaiBookView oscardRl;
	TextView dialTv;
	TextView pedometerTv;
	View dialBtn;
	ImageView cardViewShadow;
	HeaderViewPager viewPager;
	View chatBtn;
	TextView timeTv;
	TextView locationTimeTv;
	TextView locationFencingTv;
	ReaiBookView kanshijieRl;
	TextView weatherTv;
	ReaiBookView aizhishiRl;

	/**
	 * Replaced in place on each list reload; the pager adapter reads it directly, so every change
	 * is followed by notifyDataSetChanged.
	 */
	private final List<TerminallistResult.Terminal> terminals = new ArrayList<TerminallistResult.Terminal>();
	/** The watch the header shows; every screen opened from here gets it. */
	TerminallistResult.Terminal terminal;
	/**
	 * The selected watch's info, first from local storage, then from the platform; onDialClick
	 * reads its mobile.
	 */
	private QueryUserTerminalInfoResult.Data userTerminalInfo;
	private UserSession userSession;
	private TerminalPresenter terminalPresenter;
	/**
	 * The "lng,lat" string last asked for; a weather answer for any other string is dropped, and
	 * null means no location is known.
	 */
	private String weatherLocation;

	void afterViews() {
		userSession = new UserSession();
		terminalPresenter = new TerminalPresenter();
		chatRedPoint.setVisibility(View.GONE);
		// The adapter reads terminals, which stays empty until the first list reply.
		viewPager.setAdapter(new TerminalPagerAdapter());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTerminal(position);
			}
		});
		// The where book is the one shown first.
		onZainaerTabClick();
		// true: an account with no watch is sent to the add-watch screen on this first load.
		loadTerminals(true);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A watch added meanwhile shows up on return.
		loadTerminals(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		terminalPresenter.onStop();
	}

	/**
	 * Every request here goes through the one presenter this activity owns.
	 */
	private <T extends BasicResult> void send(BasicParams params, NetworkListener<T> listener) {
		terminalPresenter.loadDataFromServer(new SocketRequest<T>(params, listener));
	}

	/** Answers to a watch that is no longer the selected one are dropped. */
	private abstract class TerminalListener<T extends BasicResult> implements NetworkListener<T> {
		/**
		 * Captured when the listener is made, that is when the request is sent, and compared by
		 * identity, so a list reload that replaces the watch objects makes older replies stale
		 * too.
		 */
		final TerminallistResult.Terminal forTerminal = terminal;

		@Override
		public void onSuccess(T result) {
			// Stale reply: neither the result nor the failure handling runs.
			if (forTerminal != terminal) return;
			if (result.code == 0) {
				onResult(result);
			} else {
				// A non-zero code goes to onFailure, which some requests override to show
				// placeholders instead of the toast.
				onFailure(result);
			}
		}

		abstract void onResult(T result);

		void onFailure(T result) {
			if (result.msg != null) ToastUtil.show(MainActivity.this, result.msg);
		}

		@Override
		public void onError(VolleyError error) {
			// Network errors for a watch no longer selected stay silent.
			if (forTerminal == terminal) ToastUtil.show(MainActivity.this, R.string.app_no_connection);
		}
	}

	private void loadTerminals(final boolean leadToAdd) {
		send(new GetTerminalListParams(userSession.getUserKey(), userSession.getUserId()), new TerminalListener<TerminallistResult>() {
			@Override
			void onResult(TerminallistResult result) {
				// The selected watch is remembered by id, since the reloaded list holds new
				// objects.
				String selectedId = terminal == null ? null : terminal.terminalid;
				terminals.clear();
				if (result.result != null) terminals.addAll(result.result);
				viewPager.getAdapter().notifyDataSetChanged();
				if (terminals.isEmpty()) {
					// No watch yet: the user is led to add one.
					terminal = null;
					// leadToAdd is false on restart, so coming back from the add screen without
					// adding does not reopen it.
					if (leadToAdd) openActivity(AddWatchActivity.class);
					return;
				}
				int index = 0;
				for (int i = 0; i < terminals.size(); i++) {
					// If the id is no longer in the list, index stays 0 and the first watch is
					// selected.
					if (terminals.get(i).terminalid.equals(selectedId)) index = i;
				}
				// The selected watch's info comes with selectTerminal.
				for (int i = 0; i < terminals.size(); i++) {
					// The other watches' names are fetched for their pages.
					if (i != index) loadName(terminals.get(i));
				}
				// setCurrentItem to a different page fires onPageSelected, which selects the
				// watch; when the page is already current no event comes, so it is selected
				// directly. Either way selectTerminal runs once.
				if (viewPager.getCurrentItem() != index) {
					viewPager.setCurrentItem(index, false);
				} else {
					selectTerminal(index);
				}
			}
		});
	}

	/** Saves a watch's info and names its header page, whichever watch is selected. */
	private void loadName(final TerminallistResult.Terminal t) {
		// A plain NetworkListener, not TerminalListener: these replies are for watches that are
		// not selected and would otherwise be dropped.
		send(new QueryUserTerminalInfoParams(userSession.getUserKey(), userSession.getUserId(), t.terminalid), new NetworkListener<QueryUserTerminalInfoResult>() {
			@Override
			public void onSuccess(QueryUserTerminalInfoResult result) {
				if (result.code != 0) return;
				new UserTerminalInfoLoader(t.userterminalid).save(result.result);
				// Pages are tagged with their terminal id; null when that page is not built at the
				// moment.
				TextView page = (TextView) viewPager.findViewWithTag(t.terminalid);
				if (page != null) page.setText(result.result.name);
			}

			@Override
			public void onError(VolleyError error) {
			}
		});
	}

	private void selectTerminal(int position) {
		// position must be a valid index into terminals.
		terminal = terminals.get(position);
		// Stored info shows the name and number at once; the request below refreshes them.
		userTerminalInfo = new UserTerminalInfoLoader(terminal.userterminalid).load();
		updateTitle(userTerminalInfo.name, userTerminalInfo.mobile);
		send(new QueryUserTerminalInfoParams(userSession.getUserKey(), userSession.getUserId(), terminal.terminalid), new TerminalListener<QueryUserTerminalInfoResult>() {
			@Override
			void onResult(QueryUserTerminalInfoResult result) {
				userTerminalInfo = result.result;
				new UserTerminalInfoLoader(terminal.userterminalid).save(userTerminalInfo);
				updateTitle(userTerminalInfo.name, userTerminalInfo.mobile);
			}
		});
		send(new GetTerminalConfigParams(userSession.getUserKey(), userSession.getUserId(), terminal.terminalid), new TerminalListener<TerminalConfigResult>() {
			@Override
			void onResult(TerminalConfigResult result) {
				new TerminalConfigLoader(terminal.terminalid).save(result.result);
				// Saved locally under the watch id and also set as AccountManager's current
				// config.
				AccountManager.getInstance().setConfig(result.result);
			}
		});
		loadLocation();
		send(new FencingListParams(userSession.getUserKey(), terminal.terminalid), new TerminalListener<FencingListResult>() {
			@Override
			void onResult(FencingListResult result) {
				// A null list counts as zero fences.
				showText("fencing", getString(R.string.main_fencing_count, result.result == null ? 0 : result.result.size()));
			}
		});
		loadSteps();
	}

	private void loadLocation() {
		send(new LocationParams(userSession.getUserKey(), userSession.getUserId(), terminal.terminalid), new TerminalListener<LocationResult>() {
			@Override
			void onFailure(LocationResult result) {
				// The watch has reported no position yet.
				showText("address", getString(R.string.main_no_location));
				showText("time", "");
				showText("mode", "");
				showText("battery", "");
				// Clearing weatherLocation drops any weather answer still on its way for the old
				// place and makes onWeatherClick do nothing.
				weatherLocation = null;
				weatherTv.setText(R.string.main_no_weather);
			}

			@Override
			void onResult(LocationResult result) {
				LocationResult.Data data = result.result;
				// Without an address the coordinates are shown to 5 decimals, as in
				// "30.12345,120.54321".
				showText("address", TextUtils.isEmpty(data.address) ? String.format(Locale.US, "%.5f,%.5f", data.googleLat, data.googleLng) : data.address);
				showText("time", data.datetime);
				showText("mode", data.locationtype == null ? "" : getString(R.string.main_location_mode, data.locationtype));
				showText("battery", getString(R.string.main_battery, data.battery));
				// Longitude comes first, rounded to 2 decimals: lat 30.123, lng 120.456 gives
				// "120.46,30.12"; the US locale keeps the decimal point a dot.
				loadWeather(String.format(Locale.US, "%.2f,%.2f", data.googleLng, data.googleLat));
			}
		});
	}

	private void loadSteps() {
		send(new GetStepCountParams(userSession.getUserKey(), userSession.getUserId(), terminal.terminalid), new TerminalListener<StepCountResult>() {
			@Override
			void onResult(StepCountResult result) {
				updateStepCount(result.result.stepcount, result.result.datetime);
			}

			@Override
			void onFailure(StepCountResult result) {
				// No steps reported yet.
				updateStepCount(0, "");
			}
		});
	}

	/** Asks the weather service off the main thread; location is "lng,lat". */
	private void loadWeather(final String location) {
		// Set before the thread starts, so an answer for an older location fails the check in
		// onWeatherLoaded.
		weatherLocation = location;
		weatherTv.setText(R.string.main_no_weather);
		NetworkUtil.execute(new Runnable() {
			@Override
			public void run() {
				// A null answer leaves the no-weather text in place.
				HFNowWeather weather = HFWeather.getNow(location);
				if (weather != null) onWeatherLoaded(location, weather);
			}
		});
	}

	void updateStepCount(int stepCount, String currentTime) {
		pedometerTv.setText(getString(R.string.main_steps, stepCount));
		// currentTime is the report time as the platform gave it.
		timeTv.setText(currentTime);
	}

	void onWeatherLoaded(String location, HFNowWeather weather) {
		// A late answer for a place no longer shown is dropped.
		if (!location.equals(weatherLocation)) return;
		updateWeather(weather.location, weather.tmp, weather.cond_txt);
		updateWeatherIcon(location, weather.cond_code);
	}

	/** Fills one line of the location card: address, time, mode, fencing or battery. */
	void showText(String type, String text) {
		// Unknown types are ignored.
		switch (type) {
			case "address":
				currentAddressTv.setText(text);
				break;
			case "time":
				locationTimeTv.setText(text);
				break;
			case "mode":
				locationModeTv.setText(text);
				break;
			case "fencing":
				locationFencingTv.setText(text);
				break;
			case "battery":
				locationBatteryTv.setText(text);
				break;
		}
	}

	void updateWeather(String city, String temperature, String weather) {
		weatherTv.setText(getString(R.string.main_weather, city, temperature, weather));
	}

	void updateWeatherIcon(String location, String weatherCode) {
		// location is not used; the icon depends only on the condition code.
		weatherIv.setImageURI(Uri.parse(HFWeather.iconUrl(weatherCode)));
	}

	void updateTitle(String name, String number) {
		// Only the selected watch's page is renamed here; loadName names the others.
		TextView page = (TextView) viewPager.findViewWithTag(terminal.terminalid);
		if (page != null) page.setText(name);
		// Without a number the button shows the generic dial label.
		dialTv.setText(TextUtils.isEmpty(number) ? getString(R.string.main_dial) : number);
	}

	/**
	 * Exactly one of the four books is visible at a time.
	 */
	private void showBook(ReaiBookView book) {
		zainaerRl.setVisibility(book == zainaerRl ? View.VISIBLE : View.GONE);
		aizhishiRl.setVisibility(book == aizhishiRl ? View.VISIBLE : View.GONE);
		kanshijieRl.setVisibility(book == kanshijieRl ? View.VISIBLE : View.GONE);
		oscardRl.setVisibility(book == oscardRl ? View.VISIBLE : View.GONE);
	}

	void onZainaerTabClick() {
		showBook(zainaerRl);
	}

	void onAizhishiTabClick() {
		showBook(aizhishiRl);
	}

	void onKanshijieTabClick() {
		showBook(kanshijieRl);
	}

	void onOscardTabClick() {
		showBook(oscardRl);
	}

	void onAddWatchClick() {
		openActivity(AddWatchActivity.class);
	}

	void onMapClick() {
		// No watch selected, because none is added yet: the add-watch screen opens instead.
		if (terminal == null) {
			openActivity(AddWatchActivity.class);
			return;
		}
		openActivityWithTerminal(AMapActivity_.class, terminal);
	}

	void onTerminalSettingClick() {
		if (terminal == null) {
			openActivity(AddWatchActivity.class);
			return;
		}
		openActivityWithTerminal(TerminalSettingActivity_.class, terminal);
	}

	/** dial_btn: dials the watch's number. */
	void onDialClick() {
		// userTerminalInfo is null before any watch has been selected.
		String phone = userTerminalInfo == null ? null : userTerminalInfo.mobile;
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.show(this, R.string.main_no_number);
			return;
		}
		dialPhone(phone);
	}

	void onAppSettingClick() {
		// The order must match R.array.main_settings_items, since the clicked index picks the
		// screen.
		final Class<?>[] screens = {AboutActivity.class, NotifycationSettingActivity.class, UserInfoActivity_.class, GestureLockControlActivity_.class};
		new AlertDialog.Builder(this)
				.setTitle(R.string.system_settings)
				.setItems(R.array.main_settings_items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openActivity(screens[which]);
					}
				})
				.show();
	}

	/** The see-world page, whose address the platform gives, in the player page. */
	void onSeeWorldClick() {
		// On success the url and type 2 are packed into WebParams and passed as JSON in the "gson"
		// extra.
		send(new GetProductUrlParams("kanshijie"), new TerminalListener<GetProductUrlResult>() {
			@Override
			void onResult(GetProductUrlResult result) {
				WebParams params = new WebParams();
				params.url = result.result.url;
				params.type = 2;
				startActivity(new Intent(MainActivity.this, AQYPlayActivity_.class).putExtra("gson", new Gson().toJson(params)));
			}
		});
	}

	/** The Q&A page of this watch, whose address the platform gives. */
	void onQuestionClick() {
		// Without a selected watch the click does nothing.
		if (terminal == null) return;
		send(new GetTerminalAskData(userSession.getUserId(), userSession.getUserKey(), terminal.terminalid, 0), new TerminalListener<TerminalAskDataResult>() {
			@Override
			void onResult(TerminalAskDataResult result) {
				WebViewDetailAct.startUrl(MainActivity.this, result.result.url);
			}
		});
	}

	/** The oscard product page, whose address the platform gives. */
	void onOscardClick() {
		send(new GetProductUrlParams("oscard"), new TerminalListener<GetProductUrlResult>() {
			@Override
			void onResult(GetProductUrlResult result) {
				WebViewDetailAct.startUrl(MainActivity.this, result.result.url);
			}
		});
	}

	void onPedometerClick() {
		// Asks again for the selected watch's step count.
		if (terminal != null) loadSteps();
	}

	void onWeatherClick() {
		// Retries the weather for the last known place; does nothing before any location has
		// arrived.
		if (weatherLocation != null) loadWeather(weatherLocation);
	}

	void onChatClick() {
		showNotSupported();
	}

	void onPhoneBookClick() {
		showNotSupported();
	}

	private void showNotSupported() {
		// Both listener methods are empty: the dialog only informs.
		new PromptDialog(this, getString(R.string.app_name), getString(R.string.function_not_support), new ConfirmListener() {
			@Override
			public void onConfirm() {
			}

			@Override
			public void onCancel() {
			}
		}).show();
	}

	/** One header page per watch, showing its name; tagged with the terminal id. */
	private class TerminalPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return terminals.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own TextView.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TerminallistResult.Terminal t = terminals.get(position);
			TextView page = new TextView(MainActivity.this);
			page.setGravity(Gravity.CENTER);
			page.setTag(t.terminalid);
			// The name comes from local storage; loadName and updateTitle overwrite it when the
			// platform answers.
			page.setText(new UserTerminalInfoLoader(t.userterminalid).load().name);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are rebuilt whenever the list is reloaded.
			return POSITION_NONE;
		}
	}
}
