/*
 * Extends MainActivity to bind its view fields and click handlers from the layout, and to move UI
 * update calls onto the main thread. onCreate installs this instance's OnViewChangedNotifier just
 * long enough for init_ to register the activity as a listener, and then sets the layout. Every
 * setContentView override fires that notifier, which calls onViewChanged to look up the views,
 * attach the listeners and finally call afterViews. Each update method (step count, weather, text,
 * title) posts a Runnable to a main-Looper Handler that calls the superclass version, so a caller
 * on any thread gets the work done on the UI thread later.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.bean.HFNowWeather;
import com.selravan.kids.view.HeaderViewPager;
import com.selravan.kids.view.ReaiBookView;
import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_
  extends MainActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Per-instance notifier that collects the listeners registered during onCreate; it is fired
   * after every setContentView, which is what runs onViewChanged.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Bound to the main Looper when the activity is constructed, so anything posted here runs on the
   * UI thread no matter which thread made the call.
   */
  private Handler mainHandler = new Handler(Looper.getMainLooper());

  private void init_(Bundle savedInstanceState)
  {
    // Static call that registers with whichever notifier is installed at this moment, so it must
    // run between the two replaceNotifier calls in onCreate or the listener lands on the wrong
    // notifier.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  /**
   * Returns at once and defers the superclass update to a later turn of the main loop, even when
   * called from the main thread; the arguments are captured by the Runnable, which is why they are
   * final.
   */
  @Override
  public void updateStepCount(final int stepCount, final String currentTime)
  {
      this.mainHandler.post(new Runnable() {
          @Override
          public void run() {
              MainActivity_.super.updateStepCount(stepCount, currentTime);
          }
      });
}

	/**
	 * Same deferral as updateStepCount, applied to weather data arriving for a location.
	 */
	@Override
	public void onWeatherLoaded(final String location , final HFNowWeather weather) {

			  this.mainHandler.post(new Runnable() {
		          @Override
		          public void run() {
		              MainActivity_.super.onWeatherLoaded(location, weather);
		          }
		      });
			
	}
	
	/**
	 * Defers the superclass text update to the main thread.
	 */
	@Override
	public void showText(final String type , final String text) {
		this.mainHandler.post(new Runnable() {
	          @Override
	          public void run() {
	              MainActivity_.super.showText(type, text);
	          }
	      });
	}
	
	/**
	 * Defers the superclass city, temperature and weather update to the main thread.
	 */
	@Override
	public void updateWeather(final String city , final String temperature , final String weather) {
		 this.mainHandler.post(new Runnable() {
	          @Override
	          public void run() {
	              MainActivity_.super.updateWeather(city, temperature, weather);
	          }
	      });
	}
	
	/**
	 * Defers the superclass weather-icon update to the main thread.
	 */
	@Override
	public void updateWeatherIcon(final String location , final String weatherCode) {
		 this.mainHandler.post(new Runnable() {
	          @Override
	          public void run() {
	              MainActivity_.super.updateWeatherIcon(location, weatherCode);
	          }
	      });
	}
	
	/**
	 * Defers the superclass title update to the main thread.
	 */
	@Override
	public void updateTitle(final String name , final String number) {
		this.mainHandler.post(new Runnable() {
	          @Override
	          public void run() {
	              MainActivity_.super.updateTitle(name, number);
	          }
	      });
	}
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The order matters: this notifier is swapped in, init_ registers against it, the superclass
    // runs, and then the previous notifier is restored so other code does not register here.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Runs after super.onCreate, so the view fields are only bound once this call fires the
    // notifier and reaches onViewChanged.
    setContentView(R.layout.activity_reai_main);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Below API level 5 the framework does not route the back key to onBackPressed, so the first
    // press is forwarded here by hand; a repeat count of 0 skips auto-repeated events. The event
    // still goes to super afterwards.
    if ((SdkVersionHelper.getSdkInt()< 5)
      && (keyCode == KeyEvent.KEYCODE_BACK)
      && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup is cast to the field's type; an id missing from the layout leaves that field
    // null, and a view of a different class makes the cast throw ClassCastException.
    locationBatteryIv = ((ImageView) hasViews.findViewById(R.id.location_battery_iv));
    kanshijieBearIv = ((ImageView) hasViews.findViewById(R.id.kanshijie_bear_iv));
    flipIv = ((ImageView) hasViews.findViewById(R.id.flip_iv));
    controlTv = ((TextView) hasViews.findViewById(R.id.control_tv));
    reaiBearIv = ((ImageView) hasViews.findViewById(R.id.reai_bear_iv));
    cardView = hasViews.findViewById(R.id.card_view);
    zainaerRl = ((ReaiBookView) hasViews.findViewById(R.id.zainaer_rl));
    rewardContentTv = ((TextView) hasViews.findViewById(R.id.reward_content_tv));
    rootView = hasViews.findViewById(R.id.root);
    chatTv = ((TextView) hasViews.findViewById(R.id.chat_tv));
    locationBatteryTv = ((TextView) hasViews.findViewById(R.id.location_battery_tv));
    controlBtn = hasViews.findViewById(R.id.control_btn);
    chatRedPoint = ((TextView) hasViews.findViewById(R.id.chat_red_point));
    appSettingBtn = hasViews.findViewById(R.id.app_setting_btn);
    bookMarker3 = ((ImageView) hasViews.findViewById(R.id.book_marker3));
    bookMarker1 = ((ImageView) hasViews.findViewById(R.id.book_marker1));
    currentAddressTv = ((TextView) hasViews.findViewById(R.id.current_address_tv));
    ratingBar = ((RatingBar) hasViews.findViewById(R.id.ratingBar));
    phoneBookBtn = hasViews.findViewById(R.id.phone_book_btn);
    locationModeTv = ((TextView) hasViews.findViewById(R.id.location_mode_tv));
    zainaerRlBg = ((ImageView) hasViews.findViewById(R.id.zainaer_rl_bg));
    bookMarker2 = ((ImageView) hasViews.findViewById(R.id.book_marker2));
    weatherIv = ((SimpleDraweeView) hasViews.findViewById(R.id.weather_iv));
    aizhishiBearIv = ((ImageView) hasViews.findViewById(R.id.aizhishi_bear_iv));
    oscardRl = ((ReaiBookView) hasViews.findViewById(R.id.oscard_rl));
    dialTv = ((TextView) hasViews.findViewById(R.id.dial_tv));
    pedometerTv = ((TextView) hasViews.findViewById(R.id.pedometer_tv));
    dialBtn = hasViews.findViewById(R.id.dial_btn);
    cardViewShadow = ((ImageView) hasViews.findViewById(R.id.card_view_shadow));
    viewPager = ((HeaderViewPager) hasViews.findViewById(R.id.viewPager));
    chatBtn = hasViews.findViewById(R.id.chat_btn);
    timeTv = ((TextView) hasViews.findViewById(R.id.time_tv));
    locationTimeTv = ((TextView) hasViews.findViewById(R.id.location_time_tv));
    locationFencingTv = ((TextView) hasViews.findViewById(R.id.location_fenging_tv));
    bookMarker4 = ((ImageView) hasViews.findViewById(R.id.book_marker4));
    kanshijieRl = ((ReaiBookView) hasViews.findViewById(R.id.kanshijie_rl));
    weatherTv = ((TextView) hasViews.findViewById(R.id.weather_tv));
    aizhishiRl = ((ReaiBookView) hasViews.findViewById(R.id.aizhishi_rl));
    // The four *_rl_bg and add_watch_btn views are only needed for their click handlers, so they
    // go into a reused local instead of a field.
    View view = hasViews.findViewById(R.id.add_watch_btn);
    if (view!= null ) {
      view.setOnClickListener(new View.OnClickListener( ){

        @Override
        public void onClick(View view) {
          onAddWatchClick();
        }

      }
      );
    }
    // Listeners are attached only to views that were found, so a layout without one of these ids
    // silently gets no handler for it.
    if (weatherIv!= null ) {
      weatherIv.setOnClickListener(new View.OnClickListener( ){

        @Override
        public void onClick(View view) {
          onWeatherClick();
        }

      }
      );
    }
    view = hasViews.findViewById(R.id.kanshijie_rl_bg);
    if (view!= null ) {
      view.setOnClickListener(new View.OnClickListener( ){

        @Override
        public void onClick(View view) {
          onSeeWorldClick();
        }

      }
      );
    }
    if (pedometerTv!= null ) {
      pedometerTv.setOnClickListener(new View.OnClickListener( ){

        @Override
        public void onClick(View view) {
          onPedometerClick();
        }

      }
      );
    }
    view = hasViews.findViewById(R.id.aizhishi_rl_bg);
    if (view!= null ) {
      view.setOnClickListener(new View.OnClickListener( ){

        @Override
        public void onClick(View view) {
          onQuestionClick();
        }

      }
      );
    }
    if (phoneBookBtn!= null ) {
      phoneBookBtn.setOnClickListener(new View.OnClickListener( ){

        @Override
        public void onClick(View view) {
          onPhoneBookClick();
        }

      }
      );
    }
    if (appSettingBtn!= null ) {
      appSettingBtn.setOnClickListener(new View.OnClickListener( ){

        @Override
        public void onClick(View view) {
          onAppSettingClick();
        }

      }
      );
    }
    if (chatBtn!= null ) {
      chatBtn.setOnClickListener(new View.OnClickListener( ){

        @Override
        public void onClick(View view) {
          onChatClick();
        }

      }
      );
    }
    view = hasViews.findViewById(R.id.oscard_rl_bg);
    if (view!= null ) {
      view.setOnClickListener(new View.OnClickListener( ){

        @Override
        public void onClick(View view) {
          onOscardClick();
        }

      }
      );
    }
    // The markers are wired out of number order: 1 goes to the zainaer tab, 2 to aizhishi, 3 to
    // kanshijie and 4 to oscard.
    if (bookMarker3!= null ) {
      bookMarker3.setOnClickListener(new View.OnClickListener( ){

        @Override
        public void onClick(View view) {
          onKanshijieTabClick();
        }

      }
      );
    }
    if (dialBtn!= null ) {
      dialBtn.setOnClickListener(new View.OnClickListener( ){

        @Override
        public void onClick(View view) {
          onDialClick();
        }

      }
      );
    }
    if (bookMarker1!= null ) {
      bookMarker1.setOnClickListener(new View.OnClickListener( ){

        @Override
        public void onClick(View view) {
          onZainaerTabClick();
        }

      }
      );
    }
    if (bookMarker2!= null ) {
      bookMarker2.setOnClickListener(new View.OnClickListener( ){

        @Override
        public void onClick(View view) {
          onAizhishiTabClick();
        }

      }
      );
    }
    // Unlike the other *_rl_bg views, this background is kept as a field and opens the map rather
    // than a tab.
    if (zainaerRlBg!= null ) {
      zainaerRlBg.setOnClickListener(new View.OnClickListener( ){

        @Override
        public void onClick(View view) {
          onMapClick();
        }

      }
      );
    }
    if (bookMarker4!= null ) {
      bookMarker4.setOnClickListener(new View.OnClickListener( ){

        @Override
        public void onClick(View view) {
          onOscardTabClick();
        }

      }
      );
    }
    if (controlBtn!= null ) {
      controlBtn.setOnClickListener(new View.OnClickListener( ){

        @Override
        public void onClick(View view) {
          onTerminalSettingClick();
        }

      }
      );
    }
    // Called last, once every field and listener is in place, so afterViews can rely on them.
    afterViews();
  }

  @Override
  public void setContentView(int layoutResID) {
    // Notifying after the superclass call means each content change binds the fields again,
    // attaches the listeners again and runs afterViews again.
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    // Same rebinding as the layout-id variant, for a view passed in directly.
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    // Same rebinding, for a view with explicit layout parameters.
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

}
