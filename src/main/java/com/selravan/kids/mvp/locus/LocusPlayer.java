/*
 * Walks a doubly linked track and posts one point to the handler every STEP_MILLIS until it
 * reaches the end or is paused. The loop in run and the pause, resume, step and range calls share
 * the cursor and flags under one lock, so a step taken between two ticks takes effect on the next
 * tick. A loop counter ends any older loop once a newer one starts.
 */
package com.selravan.kids.mvp.locus;

import android.os.Handler;
import android.os.SystemClock;

import com.selravan.kids.network.socket.response.LocusResult;

import common.util.NetworkUtil;

/**
 * Plays a linked track (MapUtils.buildLocusList) on the handler: what=0 with a point each step,
 * what=1 when the last point has been sent. A point already sent, sent again, means stepping back
 * over it. Pausing ends the running loop; resume() starts a new one.
 */
public class LocusPlayer implements Runnable {

    static final long STEP_MILLIS = 300;

    private final Handler handler;
    /** The next point to send; null once the end is reached. */
    private LocusResult.Data current;
    /**
     * Starts true, so the first run plays without a call to resume.
     */
    private boolean playing = true;
    private boolean cancelled;
    /** Counts started loops; an older loop stops when a newer one starts. */
    private int loop;

    public LocusPlayer(Handler handler, LocusResult.Data first) {
        this.handler = handler;
        this.current = first;
    }

    @Override
    public void run() {
        int me;
        synchronized (this) {
            // This loop's number. A loop started by resume bumps it, and this loop then exits at
            // its next check.
            me = ++loop;
        }
        while (true) {
            synchronized (this) {
                // Checked under the lock before every point, so cancel, pause or a newer loop
                // stops playback within one step.
                if (cancelled || !playing || me != loop) {
                    return;
                }
                if (current == null) {
                    // At the end, playing stops by itself, what=1 is sent once, and resume then
                    // returns false.
                    playing = false;
                    handler.sendEmptyMessage(1);
                    return;
                }
                send(current);
                current = current.next;
            }
            // Sleeping outside the lock lets pause and the step calls run during the delay.
            SystemClock.sleep(STEP_MILLIS);
        }
    }

    private void send(LocusResult.Data point) {
        handler.sendMessage(handler.obtainMessage(0, point));
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public synchronized void pause() {
        playing = false;
    }

    /** false when cancelled or already at the end. */
    public synchronized boolean resume() {
        if (cancelled || current == null) {
            return false;
        }
        if (!playing) {
            playing = true;
            // A loop is started only when not already playing; calling resume while playing just
            // returns true.
            NetworkUtil.execute(this);
        }
        return true;
    }

    public synchronized void cancel() {
        cancelled = true;
        playing = false;
    }

    /** Pauses and sends the point before the current one; lastPoint stands for it at the end. */
    public synchronized void stepBack(LocusResult.Data lastPoint) {
        playing = false;
        // Example: for A-B-C with the cursor at C, B is sent and becomes the cursor, and the next
        // forward step sends B again. At the end lastPoint is sent; at the first point nothing is
        // sent.
        LocusResult.Data target = current == null ? lastPoint : current.pre;
        if (target != null) {
            send(target);
            current = target;
        }
    }

    /** Pauses and sends the current point. */
    public synchronized void stepForward() {
        playing = false;
        if (current != null) {
            send(current);
            current = current.next;
        }
    }

    /**
     * Sends the points between start and end: forward from the point after start (start itself
     * when startIsTop) up to end; backward from start down to the point after end (end itself
     * when endIsTop). Playing goes on from there.
     */
    public synchronized void sendRange(LocusResult.Data start, LocusResult.Data end, boolean startIsTop, boolean endIsTop, boolean forward) {
        if (forward) {
            // Example forward from A to C with startIsTop false: B and C are sent and the cursor
            // moves to D.
            LocusResult.Data point = startIsTop ? start : start.next;
            while (point != null) {
                send(point);
                if (point == end) {
                    break;
                }
                point = point.next;
            }
            // If end is never reached, the loop runs to the last point; either way the cursor
            // becomes end.next.
            current = end.next;
        } else {
            LocusResult.Data point = start;
            // Example backward from D to A with endIsTop false: D, C and B are sent and the cursor
            // becomes B. With endIsTop true, A is sent as well and the cursor becomes A.
            while (point != null && (point != end || endIsTop)) {
                send(point);
                if (point == end) {
                    break;
                }
                point = point.pre;
            }
            current = endIsTop ? end : end.next;
        }
    }
}
