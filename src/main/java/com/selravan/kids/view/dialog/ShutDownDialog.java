/*
 * Shows the watch's name with the power-off text and offers three buttons: now, at the picked
 * time, and cancel. Now and at call the listener and then close. Cancel only closes, so the
 * listener never hears of it.
 */
package com.selravan.kids.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bbtree.watch.selravan.R;

import java.util.Locale;

import common.util.NameSpanUtil;

/** Shuts the watch down now, or at the time ("HH:mm") picked in the dialog. */
public class ShutDownDialog extends Dialog {

    public interface ShutDownListener {
        void onShutDownNow();

        void onShutDownAt(String time);
    }

    private final String name;
    private final ShutDownListener listener;

    public ShutDownDialog(Context context, String name, ShutDownListener listener) {
        super(context);
        this.name = name;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_shutdown);
        // The text comes from send_power_off_command; NameSpanUtil combines it with the name.
        NameSpanUtil.setText(getContext(), (TextView) findViewById(R.id.shutdown_msg_tv), name, getContext().getString(R.string.send_power_off_command));
        // Declared final so the click listener below can read it.
        final TimePicker picker = (TimePicker) findViewById(R.id.shutdown_time_tp);
        // Shows 0 to 23, the same hour range that getCurrentHour returns and the formatted string
        // carries.
        picker.setIs24HourView(true);
        findViewById(R.id.shutdown_now_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShutDownNow();
                dismiss();
            }
        });
        findViewById(R.id.shutdown_at_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pads both parts to two digits, using Locale.US so the digits are ASCII. Hour 7
                // and minute 5 give "07:05".
                listener.onShutDownAt(String.format(Locale.US, "%02d:%02d", picker.getCurrentHour(), picker.getCurrentMinute()));
                dismiss();
            }
        });
        findViewById(R.id.shutdown_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
