/*
 * Lets the user set when a recorded voice reminder plays, listen to it, and send it to the watch.
 * terminal and voiceSchedule must be set before init_, which reads both. The shared calendar
 * starts at the moment the screen is created, and only the pickers change it. Every change goes
 * through showTime, which writes voiceSchedule.time in the fixed yyyy-MM-dd HH:mm form that
 * onSendClick sends. Sending reads the whole recording into memory, Base64-encodes it and posts it
 * with the time and length; success closes the screen.
 */
package com.selravan.kids.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.media.MediaPlayer;
import android.util.Base64;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.VolleyError;
import com.bbtree.watch.selravan.R;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.bean.VoiceSchedule;
import com.selravan.kids.data.store.UserSession;
import com.selravan.kids.data.store.UserTerminalInfoLoader;
import com.selravan.kids.mvp.TerminalPresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.AddVoiceScheduleParams;
import com.selravan.kids.network.socket.response.BasicResult;
import com.selravan.kids.network.socket.response.TerminallistResult;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import common.util.ToastUtil;

/**
 * A recorded voice reminder before it goes to the watch: the time it plays (date, then time picked;
 * now until changed), the recording (tap to hear it), and send.
 */
public class VoiceScheduleCommitActivity extends BaseActivity {

    TerminallistResult.Terminal terminal;
    VoiceSchedule voiceSchedule;

    TextView terminalNameText;
    TextView dateTimeText;
    Button sendButton;
    TextView contentText;

    /**
     * Created with the activity, so a time the user never changes is the moment the screen opened.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Locale.US keeps the digits and separators ASCII, whatever the device's locale.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    private final TerminalPresenter terminalPresenter = new TerminalPresenter();

    void init_() {
        setTitleBar(new UserTerminalInfoLoader(terminal.userterminalid).load(), terminal.terminalid, terminal.userterminalid, getString(R.string.voice_schedule_title));
        contentText.setText(getString(R.string.voice_length, voiceSchedule.length));
        showTime();
    }

    private void showTime() {
        // voiceSchedule.time is the only copy of the chosen time that gets sent. For example, 9:05
        // in the morning on the picked day ends in "09:05".
        voiceSchedule.time = format.format(calendar.getTime());
        dateTimeText.setText(voiceSchedule.time);
    }

    void onDateTimeClick() {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker's month is zero-based, as Calendar's is, so it is passed straight
                // through. Hour and minute keep their old values until the time picker sets them.
                calendar.set(year, month, dayOfMonth);
                // The time picker (24-hour, since the last argument is true) opens only after a
                // date is set. If it is dismissed, calendar already holds the new date but the
                // text and voiceSchedule.time keep the old value until the next showTime.
                new TimePickerDialog(VoiceScheduleCommitActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        showTime();
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    void onContentClick() {
        // A new player is created on every tap. It is released on completion, or at once if
        // opening the file fails.
        MediaPlayer player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        try {
            // voiceSchedule.file is the local path that the list screen took from the recorder.
            player.setDataSource(voiceSchedule.file);
            player.prepare();
            player.start();
        } catch (IOException e) {
            // If the file can't be opened or prepared, the player is freed and nothing is shown to
            // the user.
            player.release();
        }
    }

    void onSendClick() {
        File file = new File(voiceSchedule.file);
        // The buffer is sized to the file's length, so the whole recording is held in memory at
        // once.
        byte[] voice = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // readFully either fills the buffer exactly or throws (EOFException is an
            // IOException), so a partly read recording is never sent.
            in.readFully(voice);
        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure nothing is sent and no message is shown.
            return;
        }
        UserSession userSession = new UserSession();
        // NO_WRAP gives one Base64 line with no line breaks. The time, length and audio come
        // straight from voiceSchedule.
        AddVoiceScheduleParams params = new AddVoiceScheduleParams(userSession.getUserKey(), userSession.getUserId(), terminal.terminalid,
                voiceSchedule.time, voiceSchedule.length, Base64.encodeToString(voice, Base64.NO_WRAP));
        terminalPresenter.loadDataFromServer(new SocketRequest<>(params, new NetworkListener<BasicResult>() {
            @Override
            public void onSuccess(BasicResult result) {
                // Code 0 toasts and closes; the list screen then reloads in its onResume. Any
                // other code shows the server's msg and keeps the screen open for another try.
                if (result.code == 0) {
                    ToastUtil.show(getApplicationContext(), R.string.voice_schedule_sent);
                    finish();
                } else {
                    ToastUtil.show(getApplicationContext(), result.msg);
                }
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtil.show(getApplicationContext(), R.string.app_no_connection);
            }
        }));
    }

    void onBackClick() {
        finish();
    }
}
