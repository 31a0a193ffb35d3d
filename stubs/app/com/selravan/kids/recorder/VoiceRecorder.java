// Stand-in for the phone's voice recorder (a device this build can't have): between start() and
// stop() it "records" by writing an AMR-NB file of silent frames, one 20 ms frame per 20 ms held.
package com.selravan.kids.recorder;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VoiceRecorder {

    private static final byte[] HEADER = "#!AMR\n".getBytes();
    // A "no data" frame (frame type 15): one byte each.
    private static final byte SILENT_FRAME = 0x7C;

    private File file;
    private long startTime;

    public void start(File file) {
        this.file = file;
        startTime = SystemClock.uptimeMillis();
    }

    /** Ends the recording; returns its length in milliseconds. */
    public long stop() throws IOException {
        long duration = SystemClock.uptimeMillis() - startTime;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(HEADER);
            for (long t = 0; t < duration; t += 20) {
                out.write(SILENT_FRAME);
            }
        }
        return duration;
    }
}
