/*
 * Shows the watch's cached alarm times in one text field and, on save, sends the edited text
 * through the inherited send with a callback that copies it into the cached config.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.widget.EditText;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.network.socket.request.SetAlarmParams;

/** The watch's alarm clock times, e.g. "07:00,12:30"; empty for none. */
public class AlarmActivity extends TerminalConfigActivity {

    private EditText alarmEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_alarm, R.string.alarm_title);
        alarmEdit = (EditText) findViewById(R.id.alarm_et);
        alarmEdit.setText(config.alarmtime);
    }

    @Override
    void onSave() {
        final String alarmtime = alarmEdit.getText().toString();
        send(new SetAlarmParams(userSession.getUserKey(), userSession.getUserId(), terminal.terminalid, alarmtime), new Runnable() {
            @Override
            public void run() {
                // The final local is captured when save is pressed, so the callback stores exactly
                // the text that was sent, even if the field is edited while the request runs.
                config.alarmtime = alarmtime;
            }
        });
    }
}
