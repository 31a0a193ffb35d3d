/*
 * Shows a centered dialog with no title bar, holding a message and one, two or three buttons. Each
 * button reports to a single shared listener and then closes the dialog. The constructor records
 * the message, the listener and the button count, and setButtonTexts records the labels. onCreate
 * inflates the layout and then runs setupWindow and initViews, which read those fields. Labels set
 * after the dialog is first shown are not applied, because initViews runs only from onCreate.
 */
package com.selravan.kids.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

public class MultiButtonDialog extends Dialog {
    private String  btn1Text;
    private String  btn2Text;
    private String  btn3Text;
    private MultiButtonListener listener;
    private String              message;
    // 1: one button, 2: two buttons, otherwise three buttons
    private int buttonMode;

    public interface MultiButtonListener {
        void onPrimary();

        void onSecondary();

        void onTertiary();
    }

    public MultiButtonDialog(Context context, String msg, MultiButtonListener listener, int buttonCount) {
        super(context);
        this.listener = listener;
        message = msg;
        this.buttonMode = buttonCount;
    }


    /**
     * The window width is the screen width in pixels less what DisplayUtil.dip2px returns for 30.
     * For example, a 1080 px screen with dip2px returning 90 gives 990 px. The transparent
     * background means only the inflated layout's own drawables are seen around the content.
     */
    public void setupWindow() {
        Window win = getWindow();
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = win.getAttributes();
        final DisplayMetrics dm = new DisplayMetrics();
        win.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Only the width is changed; the height stays whatever the window attributes already held.
        lp.width=dm.widthPixels- DisplayUtil.dip2px(getContext(),30);
        win.setAttributes(lp);
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    public void setButtonTexts(String txt1, String txt2, String txt3) {
        btn1Text = txt1;
        btn2Text = txt2;
        btn3Text = txt3;
    }

    /**
     * Needs setContentView to have run first, since every findViewById here searches the inflated
     * dialog_multi layout.
     */
    public void initViews() {
        ((TextView) findViewById(R.id.myTerminal)).setText(message);
        // The dismiss view closes the dialog on finger lift without calling any listener method.
        findViewById(R.id.dialog_dismiss).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_UP)
                {
                    dismiss();
                }
                // Returning false leaves the touch unconsumed, so the view's normal press and
                // click handling still runs.
                return false;
            }
        });
        Button btn1 = (Button) findViewById(R.id.dialog_btn1);
        btn1.setText(btn1Text);
        btn1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The listener is called before dismiss. A null listener passed to the
                    // constructor throws NullPointerException here on finger lift.
                    listener.onPrimary();
                    dismiss();
                }
                return false;
            }
        });
        // Buttons two and three are made visible only here. For example, buttonMode 1 shows only
        // the first button, 2 shows two, and 3 (or 0) passes both checks and shows all three.
        if (buttonMode != 1) {
            Button btn2 = (Button) findViewById(R.id.dialog_btn2);
            btn2.setVisibility(View.VISIBLE);
            btn2.setText(btn2Text);
            btn2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        listener.onSecondary();
                        dismiss();
                    }
                    return false;
                }
            });
            if (buttonMode != 2) {
                Button btn3 = (Button) findViewById(R.id.dialog_btn3);
                btn3.setVisibility(View.VISIBLE);
                btn3.setText(btn3Text);
                btn3.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            listener.onTertiary();
                            dismiss();
                        }
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires the window feature to be requested before setContentView adds content,
        // so this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_multi);
        setupWindow();
        initViews();
    }


}
