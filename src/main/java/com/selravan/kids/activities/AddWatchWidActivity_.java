/*
 * Drives the add-by-WID scan screen on top of BaseWidCaptureActivity, reusing the
 * activity_add_watch_cid layout so it finds the same view ids as the CID screen. onCreate
 * registers this activity on its own notifier around the parent's onCreate, then sets the layout.
 * Each setContentView override fires the notifier, and onViewChanged binds the scan views and CID
 * button, wires the handlers, and calls initViews last.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bbtree.watch.selravan.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddWatchWidActivity_ extends BaseWidCaptureActivity
    implements HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    private void registerViewListener(Bundle bundle) {
        // Registration goes to the notifier that is current at call time, so it must run while
        // viewNotifier is swapped in during onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }


    @Override
    public void onCreate(Bundle bundle)
    {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        registerViewListener(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the old notifier is back means onViewChanged runs once the
        // parent's onCreate is done.
        setContentView(R.layout.activity_add_watch_cid);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // There is no default case, so keys other than back pass to super untouched.
        switch(keyCode)
        {
        // Before API 5 the first press calls onBackPressed here, repeats are ignored, and super
        // still sees the event.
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
        // Each field is null if the layout lacks its id; the button's listener is attached only
        // after the button has been assigned and found.
        addByCidButton = (Button)hasViews.findViewById(R.id.add_by_cid_btn);
        cropView = hasViews.findViewById(R.id.capture_crop_view);
        scanLineView = (ImageView)hasViews.findViewById(R.id.capture_scan_line);
        previewView = (SurfaceView)hasViews.findViewById(R.id.capture_preview);
        if(addByCidButton != null)
            addByCidButton.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view)
                {
                    onAddByCidClick();
                }

            });
        View view = hasViews.findViewById(R.id.where_qrcode_is_view);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view1)
                {
                    onWhereQrcodeClick();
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
        // lookup_tv and the title-bar back view both call onBackClick, so either closes the screen
        // the same way.
        view = hasViews.findViewById(R.id.lookup_tv);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view1)
                {
                    onBackClick();
                }

            });
        // initViews comes last, after every field and handler above is in place.
        initViews();
    }

    @Override
    public void setContentView(int layoutResID)
    {
        // Notifying after super rebinds the views whenever the content changes; the other two
        // overloads do the same.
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
