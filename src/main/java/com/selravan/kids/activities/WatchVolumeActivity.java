/*
 * The watch's volume screen on top of TerminalConfigActivity. The seek bar starts at the cached
 * config.volumelevel. onSave sends the bar's level and updates config.volumelevel only inside the
 * Runnable given to send.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.widget.SeekBar;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.network.socket.request.SetVolumeParams;

/** The watch's volume level. */
public class WatchVolumeActivity extends TerminalConfigActivity {

    private SeekBar volumeBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_watch_volume, R.string.volume_title);
        volumeBar = (SeekBar) findViewById(R.id.volume_sb);
        volumeBar.setProgress(config.volumelevel);
    }

    @Override
    void onSave() {
        // final so the Runnable can capture the level that was read at the moment of saving.
        final int level = volumeBar.getProgress();
        send(new SetVolumeParams(userSession.getUserKey(), userSession.getUserId(), terminal.terminalid, level), new Runnable() {
            @Override
            public void run() {
                // The cached config changes only here, so a level that was never sent is not kept.
                config.volumelevel = level;
            }
        });
    }
}
