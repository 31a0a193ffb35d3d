/*
 * Shows a centered confirmation dialog with no title bar: a title line, a body text and one
 * confirm button. onCreate inflates dialog_prompt, then setupWindow sizes the window, and then
 * initViews fills the texts and wires the button. Pressing the button calls the ConfirmListener
 * and then closes the dialog.
 */
package com.selravan.kids.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import common.util.DisplayUtil;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.listener.ConfirmListener;

public class PromptDialog extends Dialog {
    private Button sureButton;
    private ConfirmListener listener;
    private String title;
    private String fallbackMessage;
    private SpannableStringBuilder richMessage;

    /**
     * title goes into the myTerminal view. The body shows richMessage when it is non-null, and
     * fallbackMsg otherwise.
     */
    public PromptDialog(Context context, String title, String fallbackMsg, ConfirmListener listener) {
        super(context);
        this.listener = listener;
        this.title = title;
        this.fallbackMessage = fallbackMsg;
    }

    public void setupWindow() {
        Window win = getWindow();
        // Touches outside the window do not close this dialog, so it ends through the confirm
        // button or the back key.
        setCanceledOnTouchOutside(false);
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = win.getAttributes();
        final DisplayMetrics dm = new DisplayMetrics();
        win.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is the screen width less the pixel value dip2px gives for 30, the same sizing as
        // the multi-button dialog.
        lp.width=dm.widthPixels- DisplayUtil.dip2px(getContext(),30);
        win.setAttributes(lp);
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Must run after setContentView, because the views are looked up in the inflated layout.
     */
    public void initViews() {
        ((TextView) findViewById(R.id.myTerminal)).setText(title);
        TextView tv = (TextView) findViewById(R.id.dialog_msg_tv);
        if (richMessage != null) {
            tv.setText(richMessage);
        } else {
            tv.setText(fallbackMessage);
        }
        // The field keeps the button, and the touch listener is attached through a second lookup
        // of the same id, which returns the same view.
        sureButton = (Button) findViewById(R.id.sureBtn);
        findViewById(R.id.sureBtn).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Confirmation is reported before the dialog closes. A null listener throws
                    // NullPointerException here on finger lift.
                    listener.onConfirm();
                    dismiss();
                }
                // False lets the button's own press and click handling continue after this
                // listener.
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_prompt);
        setupWindow();
        initViews();
    }
}
