/*
 * Turns plain clicks into double-click callbacks by comparing the elapsed-realtime clock with the
 * previous tap. A second tap less than 300 ms after the first fires onDoubleClick; a slower tap
 * becomes the new first tap. Setting a listener replaces any plain OnClickListener, and null
 * removes it.
 */
package net.torritra.utils;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView that reports two taps within 300 ms as a double click.
 */
public class DoubleClickTextView extends TextView {

    public interface OnDoubleClickListener {
        void onDoubleClick(View v);
    }

    private long lastClick;

    public DoubleClickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDoubleClickListener(final OnDoubleClickListener listener) {
        setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (now - lastClick < 300) {
                    // Cleared after firing so a third quick tap starts a new pair instead of
                    // firing again. Taps at t, t+200 and t+350 ms give exactly one double click.
                    lastClick = 0;
                    listener.onDoubleClick(v);
                } else {
                    lastClick = now;
                }
            }
        });
    }
}
