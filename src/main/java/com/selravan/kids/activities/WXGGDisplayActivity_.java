/*
 * Connects the QR code display screen to activity_wx_ggh. onCreate makes this activity's
 * OnViewChangedNotifier current around super.onCreate, then sets the layout. Each setContentView
 * overload notifies that notifier, so onViewChanged runs. onViewChanged binds the title, scan
 * notice and QR image views, routes the back image to onBackClick and finally calls init_().
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bbtree.watch.selravan.R;
import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WXGGDisplayActivity_ extends WXGGDisplayActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The fields stay null through super.onCreate; this call binds them and runs init_().
        setContentView(R.layout.activity_wx_ggh);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 the Back key is routed to onBackPressed once per press.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleText = (TextView) hasViews.findViewById(R.id.title_bar_title_tv);
        scanNoticeText = (TextView) hasViews.findViewById(R.id.scan_qr_notice_tv);
        // The cast needs a SimpleDraweeView under qr_image_view; a missing id leaves qrImage null.
        qrImage = (SimpleDraweeView) hasViews.findViewById(R.id.qr_image_view);
        {
            View view = hasViews.findViewById(R.id.title_bar_left_iv);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        WXGGDisplayActivity_.this.onBackClick();
                    }

                });
            }
        }
        // Runs after binding, and again whenever setContentView replaces the layout.
        init_();
    }

}
