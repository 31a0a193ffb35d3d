/*
 * Stores its texts and listener at construction and builds the view in onCreate, so nothing is
 * looked up until the dialog is first shown. The shorter constructors chain down. The
 * four-argument one adds the ts_confirm string as the ok text. The five-argument one passes no
 * name and uses the cancel string for the cancel button.
 */
package com.selravan.kids.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.listener.ConfirmListener;

import common.util.NameSpanUtil;

/**
 * Asks to confirm a command: title, message (after the watch's name when one is given), an ok and
 * a cancel button. Each button calls the listener and then dismisses.
 */
public class ConfirmDialog extends Dialog {
    private final String title;
    private final String message;
    private final String name;
    private final String okText;
    private final String cancelText;
    /**
     * Both buttons call it without a null check, so it must not be null.
     */
    private final ConfirmListener listener;

    public ConfirmDialog(Context context, String title, String msg, String name, String ok, String cancel, ConfirmListener listener) {
        super(context);
        this.title = title;
        this.message = msg;
        this.name = name;
        this.okText = ok;
        this.cancelText = cancel;
        this.listener = listener;
    }

    public ConfirmDialog(Context context, String title, String msg, String ok, ConfirmListener listener) {
        this(context, title, msg, null, ok, context.getString(R.string.cancel), listener);
    }

    public ConfirmDialog(Context context, String title, String msg, ConfirmListener listener) {
        this(context, title, msg, context.getString(R.string.ts_confirm), listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android requires window features to be
        // requested first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.myTerminal)).setText(title);
        TextView msgView = (TextView) findViewById(R.id.dialog_msg_tv);
        // A null name, which the shorter constructors always pass, skips NameSpanUtil and shows
        // the message as plain text.
        if (name != null) {
            NameSpanUtil.setText(getContext(), msgView, name, message);
        } else {
            msgView.setText(message);
        }
        Button ok = (Button) findViewById(R.id.sureBtn);
        ok.setText(okText);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it still sees the dialog open.
                listener.onConfirm();
                dismiss();
            }
        });
        Button cancel = (Button) findViewById(R.id.cancelBtn);
        cancel.setText(cancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button calls onCancel. Closing with back or an outside touch calls
                // neither listener method.
                listener.onCancel();
                dismiss();
            }
        });
    }
}
