/*
 * Edits the watch's silent periods as one free-text string. onCreate must call setUp first, since
 * setUp loads config and the layout. onSave sends the text unchanged, and only when the platform
 * accepts it does the Runnable copy the text into config, before the parent stores it.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.widget.EditText;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.network.socket.request.SetSilenceParams;

/** The watch's silent periods (class time), e.g. "08:00-11:30,14:00-16:00"; empty for none. */
public class SilenceActivity extends TerminalConfigActivity {

    private EditText silenceEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_silence, R.string.silence_title);
        silenceEdit = (EditText) findViewById(R.id.silence_et);
        silenceEdit.setText(config.silence);
    }

    @Override
    void onSave() {
        final String silence = silenceEdit.getText().toString();
        send(new SetSilenceParams(userSession.getUserKey(), userSession.getUserId(), terminal.terminalid, silence), new Runnable() {
            @Override
            public void run() {
                config.silence = silence;
            }
        });
    }
}
