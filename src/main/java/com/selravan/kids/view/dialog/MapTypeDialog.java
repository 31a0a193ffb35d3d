/*
 * Positions itself by editing its window in onCreate: pinned to the top end corner, moved down by
 * topMargin, and given a transparent background so only the layout's own shape shows. The caller's
 * listener is wrapped so that each new choice also dismisses the dialog.
 */
package com.selravan.kids.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.bbtree.watch.selravan.R;

/**
 * Map type choice (2D, 3D, satellite) next to the map type button: opens with the current type
 * checked, hands a new choice to the listener and closes.
 */
public class MapTypeDialog extends Dialog {
    /**
     * The RadioButton id to check when the dialog opens.
     */
    private final int checkedId;
    private final RadioGroup.OnCheckedChangeListener listener;
    /**
     * Pixel offset from the top, applied as the window's y under TOP gravity.
     */
    private final int topMargin;

    public MapTypeDialog(Context context, int checkedId, RadioGroup.OnCheckedChangeListener listener, int topMargin) {
        super(context);
        this.checkedId = checkedId;
        this.listener = listener;
        this.topMargin = topMargin;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_map_type);

        Window win = getWindow();
        win.setGravity(Gravity.TOP | Gravity.END);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.y = topMargin;
        win.setAttributes(lp);
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RadioGroup group = (RadioGroup) findViewById(R.id.uisettings_rg);
        // Checked before the listener is set, so opening does not count as a choice.
        group.check(checkedId);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                listener.onCheckedChanged(group, checkedId);
                // Dismissing after the callback means the caller gets the new id while the dialog
                // is still up. Tapping the button that is already checked fires no change, so the
                // dialog stays open.
                dismiss();
            }
        });
    }
}
