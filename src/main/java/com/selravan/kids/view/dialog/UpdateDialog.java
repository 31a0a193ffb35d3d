/*
 * Takes the parsed getnewapp reply and one listener. The dialog itself handles clicks for both
 * buttons and tells them apart by view id.
 */
package com.selravan.kids.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.network.socket.response.GetNewAppResult;

/**
 * Offers a new app build: the download button calls onConfirm, the other one onCancel; both close
 * the dialog.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

    public interface UpdateDialogListener {
        void onConfirm();

        void onCancel();
    }

    private final GetNewAppResult result;
    private final UpdateDialogListener listener;

    public UpdateDialog(Context context, GetNewAppResult result, UpdateDialogListener listener) {
        super(context, R.style.up_dialog);
        // result.result must not be null, because onCreate reads its description without a check.
        this.result = result;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        // The release notes, when the platform sends any, replace the default text.
        if (result.result.description != null)
            ((TextView) findViewById(R.id.update_msg_tv)).setText(result.result.description);
        findViewById(R.id.update_download_btn).setOnClickListener(this);
        findViewById(R.id.update_cancel_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before calling the listener, so the listener can open another dialog or screen
        // with this one already closed.
        dismiss();
        // Any id other than the download button counts as cancel.
        if (v.getId() == R.id.update_download_btn) listener.onConfirm();
        else listener.onCancel();
    }
}
