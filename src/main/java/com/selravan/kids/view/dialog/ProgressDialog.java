/*
 * Builds its view in the constructor, so setMessage works right after construction, even before
 * show.
 */
package com.selravan.kids.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.bbtree.watch.selravan.R;

/** A spinner with a message that can be changed while it shows. */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        // Back cannot close it, so the caller must always dismiss it.
        setCancelable(false);
    }

    public void setMessage(int resId) {
        ((TextView) findViewById(R.id.progress_msg_tv)).setText(resId);
    }
}
