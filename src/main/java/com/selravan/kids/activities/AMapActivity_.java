/*
 * Shows a map screen on top of MapLocationActivity and connects its layout to the inherited fields
 * and handlers. onCreate installs this activity's own notifier, registers the activity as a
 * listener on it, runs the parent's onCreate, restores the previous notifier, and then loads the
 * map layout. Each setContentView override fires the notifier, which calls onViewChanged to look
 * up the views, attach click handlers and finally call init(). Four inherited UI update methods
 * are re-routed through a main-thread handler, so callers on any thread reach the parent's code on
 * the UI thread.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.bbtree.watch.selravan.R;
import com.selravan.kids.network.socket.response.LocationResult;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AMapActivity_ extends MapLocationActivity
    implements HasViews, OnViewChangedListener
{
    /**
     * Holds the listeners added during onCreate; firing it from setContentView is what triggers
     * onViewChanged on this activity.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    /**
     * Bound to the main looper in the constructor, so it exists before any lifecycle method runs
     * and every post lands on the UI thread.
     */
    private Handler uiHandler;

    /**
     * The static register call adds this activity to whichever notifier is current, so it only
     * reaches viewNotifier when called between the two replaceNotifier calls in onCreate; the
     * bundle is not used.
     */
    private void registerViewListener(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public AMapActivity_()
    {
        uiHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void showToast(final int resId)
    {
        // post always queues the call, even from the UI thread, so the parent's toast runs later
        // rather than inside this call; the same holds for the three overrides below.
        uiHandler.post(new Runnable() {
            public void run()
            {
                AMapActivity_.super.showToast(resId);
            }

        });
    }

    @Override
    public void showLocation(final LocationResult.Data data)
    {
        // The data reference is handed unchanged to the parent once the main thread runs the
        // queued task.
        uiHandler.post(new Runnable() {
            public void run()
            {
                AMapActivity_.super.showLocation(data);
            }

        });
    }

    @Override
    public void updateTime(final String datetime, final boolean realtime)
    {
        uiHandler.post(new Runnable() {
            public void run()
            {
                AMapActivity_.super.updateTime(datetime, realtime);
            }

        });
    }

    @Override
    public void setLocationButtonEnabled(final boolean enabled)
    {
        uiHandler.post(new Runnable() {
            public void run()
            {
                AMapActivity_.super.setLocationButtonEnabled(enabled);
            }

        });
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // Registration only reaches viewNotifier while it is the current notifier, so the swap
        // brackets both the register call and the parent's onCreate, and the old notifier is put
        // back before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        registerViewListener(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Loading the layout last means the overridden setContentView fires onViewChanged only
        // after the parent's onCreate has finished.
        setContentView(R.layout.activity_amap);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch(keyCode)
        {
        default:
            break;

        // Before API 5 the platform does not call onBackPressed itself, so the first press calls
        // it here and repeats are ignored. The event still goes to super.
        case KeyEvent.KEYCODE_BACK:
            if(SdkVersionHelper.getSdkInt() < 5 && event.getRepeatCount() == 0)
                onBackPressed();
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // Each lookup returns null if the layout lacks that id, which is why every listener below
        // is attached only after a null check.
        uiSettingsButton = hasViews.findViewById(R.id.map_uisettings_btn);
        playControlLayout = hasViews.findViewById(R.id.locus_play_control_ll);
        phoneLocationButton = (RadioButton)hasViews.findViewById(R.id.phone_location_btn);
        mapView = (MapView)hasViews.findViewById(R.id.map);
        nextDayButton = hasViews.findViewById(R.id.locus_next_btn);
        dateText = (TextView)hasViews.findViewById(R.id.locus_today_btn);
        locationButton = (Button)hasViews.findViewById(R.id.location_btn);
        playSeekBar = (SeekBar)hasViews.findViewById(R.id.locus_play_contol_seekbar);
        locusButton = (Button)hasViews.findViewById(R.id.locus_btn);
        dateLayout = hasViews.findViewById(R.id.locus_date_rl);
        playButton = (ImageView)hasViews.findViewById(R.id.locus_play_contol_play_iv);
        if(dateText != null)
            dateText.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view)
                {
                    onCalendarClick();
                }

            });
        View view = hasViews.findViewById(R.id.locus_pre_btn);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view1)
                {
                    onPrevDayClick();
                }

            });
        view = hasViews.findViewById(R.id.locus_play_contol_playPre_iv);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view1)
                {
                    onLastPointClick();
                }

            });
        if(phoneLocationButton != null)
            phoneLocationButton.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view)
                {
                    onPhoneLocationClick();
                }

            });
        if(nextDayButton != null)
            nextDayButton.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view)
                {
                    onNextDayClick();
                }

            });
        if(uiSettingsButton != null)
            uiSettingsButton.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view)
                {
                    onMapTypeClick();
                }

            });
        if(playButton != null)
            playButton.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view)
                {
                    onPlayToggleClick();
                }

            });
        if(locusButton != null)
            locusButton.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view)
                {
                    onDateClick();
                }

            });
        view = hasViews.findViewById(R.id.title_bar_left_iv);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view1)
                {
                    onBackClick();
                }

            });
        if(locationButton != null)
            locationButton.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view)
                {
                    onCloseLocusClick();
                }

            });
        view = hasViews.findViewById(R.id.locus_play_contol_playNext_iv);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view1)
                {
                    onPlayNextClick();
                }

            });
        // init() runs after every field above has been assigned and every handler attached, so it
        // can rely on them, though any of them may be null.
        init();
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Notifying after super means onViewChanged sees the new content; the other two overloads
        // do the same, so replacing the content in any way rebinds the fields.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

}
