/*
 * Hosts a web page on top of BaseWebActivity, using the notifier pattern of the other generated
 * activities. onCreate registers this activity on its own notifier around the parent's onCreate,
 * then sets the layout, and each setContentView override fires onViewChanged, which binds webView
 * and calls initViews.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.base.BaseWebActivity;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AQYPlayActivity_ extends BaseWebActivity
    implements HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    private void registerViewListener(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        registerViewListener(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after restoring the old notifier makes onViewChanged, and so
        // initViews, run once the parent's onCreate is done.
        setContentView(R.layout.activity_aqiplay);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch(keyCode)
        {
        default:
            break;

        // Before API 5 the first back press calls onBackPressed here and repeats are skipped;
        // super still receives the event.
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
        // webView is assigned before initViews so that method can use it; it is null if the layout
        // has no view with this id.
        webView = (WebView)hasViews.findViewById(R.id.webview);
        initViews();
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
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
