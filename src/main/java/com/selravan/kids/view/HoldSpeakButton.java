/*
 * Turns one held touch into one voice clip. ACTION_DOWN names a new cache file and starts the
 * VoiceRecorder, and ACTION_UP or ACTION_CANCEL stops it. Only a real release passes the file and
 * its length, rounded up to seconds, to the listener.
 */
package com.selravan.kids.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.recorder.VoiceRecorder;

import java.io.File;
import java.io.IOException;

/** Records while held: press starts the recorder, release hands the file and its length on. */
public class HoldSpeakButton extends Button {

    public interface OnRecordListener {
        void onRecorded(File file, int seconds);
    }

    private final VoiceRecorder recorder = new VoiceRecorder();
    private OnRecordListener listener;
    private File file;

    public HoldSpeakButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRecordListener(OnRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // uptimeMillis gives each press its own file name.
                file = new File(getContext().getCacheDir(), "voice_" + SystemClock.uptimeMillis() + ".amr");
                recorder.start(file);
                setText(R.string.voice_release_to_end);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setText(R.string.voice_hold_to_speak);
                try {
                    long duration = recorder.stop();
                    // A cancel, such as a parent taking over the gesture, still stops the recorder
                    // but reports nothing.
                    if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                        // Rounds up to whole seconds: 1001 ms gives (1001 + 999) / 1000 = 2, while
                        // 1000 ms gives 1.
                        listener.onRecorded(file, (int) ((duration + 999) / 1000));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
        // Returning true keeps the later events of the same gesture coming to this view.
        return true;
    }
}
