/*
 * Drives the map screen through MapPresenterView, with all work on the main thread. Polling runs
 * only while four flags agree: subscribed, resumed, not realtimePaused, and locatable. Every
 * method that changes one of them calls restartPolling or stopPolling, so the poll is queued at
 * most once. Each poll sends one querylocation and schedules the next only after the reply, so
 * location queries never overlap. Track loads keep one request at a time, and once
 * destroyPresenter clears the view, late replies are dropped.
 */
package com.selravan.kids.mvp.map;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.android.volley.VolleyError;
import com.bbtree.watch.selravan.R;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.data.store.UserSession;
import com.selravan.kids.mvp.TerminalPresenter;
import com.selravan.kids.mvp.locus.MapPresenterView;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.LocationParams;
import com.selravan.kids.network.socket.request.LocusParams;
import com.selravan.kids.network.socket.response.LocationResult;
import com.selravan.kids.network.socket.response.LocusResult;

/**
 * Feeds the map screen: polls the watch's position while the screen is resumed, live updates are
 * not paused and the work mode is locatable; loads a day's track; reads the phone's own position.
 * Replies arrive on the main thread.
 */
public class MapPresenter {

    /**
     * Ten seconds counted from each reply, not from each query, so a slow reply stretches the gap.
     */
    static final long POLL_INTERVAL = 10000;

    private final String terminalid;
    private final boolean locatable;
    private final String userKey;
    private final String userId;
    private final TerminalPresenter transport = new TerminalPresenter();
    /**
     * The poll and, per NetworkListener, the replies run on the main thread, so the flags and
     * request fields are only touched there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MapPresenterView view;
    private boolean subscribed;
    private boolean resumed;
    private boolean realtimePaused;
    /**
     * The location query in flight, or null; stopPolling cancels it through this field.
     */
    private SocketRequest<LocationResult> locationRequest;
    private SocketRequest<LocusResult> locusRequest;
    /**
     * The last fix shown; the next fix is compared with it to tell a move from a repeat.
     */
    private LocationResult.Data last;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            queryLocation();
        }
    };

    /**
     * locatable is fixed per presenter; when it is false, restartPolling never starts a poll.
     */
    public MapPresenter(String terminalid, boolean locatable) {
        this.terminalid = terminalid;
        this.locatable = locatable;
        // Key and id are read once here, so a later change to the session is not seen by this
        // presenter.
        UserSession session = new UserSession();
        userKey = session.getUserKey();
        userId = session.getUserId();
    }

    /** Nothing to keep: each presenter reads the session itself when it is made. */
    public static void saveState(String userKey, String userId, String terminalid) {
    }

    public void attachView(MapPresenterView view) {
        this.view = view;
    }

    /**
     * Until this is called, resuming starts no polling.
     */
    public void subscribeLocation() {
        subscribed = true;
        restartPolling();
    }

    public void pauseRealtimeUpdate() {
        realtimePaused = true;
        stopPolling();
    }

    public void resumeRealtimeUpdate() {
        realtimePaused = false;
        restartPolling();
    }

    /**
     * Every resume also refreshes the phone's own position.
     */
    public void resumePresenter() {
        resumed = true;
        restartPolling();
        updatePhoneLocation();
    }

    public void pausePresenter() {
        resumed = false;
        stopPolling();
    }

    /**
     * Unlike pausePresenter, this also cancels a track load in flight.
     */
    public void stopPresenter() {
        resumed = false;
        stopPolling();
        if (locusRequest != null) {
            locusRequest.cancel();
            locusRequest = null;
        }
    }

    public void destroyPresenter() {
        stopPresenter();
        // Cleared after stopping, so replies that still arrive find no view and return early.
        view = null;
    }

    public void queryLocus(String begin, String end, int page) {
        if (locusRequest != null) {
            // Only the newest range's reply should reach the view, so the older request is
            // cancelled first.
            locusRequest.cancel();
        }
        locusRequest = new SocketRequest<LocusResult>(new LocusParams(userKey, userId, terminalid, begin, end, page),
                new NetworkListener<LocusResult>() {
                    @Override
                    public void onSuccess(LocusResult result) {
                        // Cleared before the view check, so a later queryLocus or stopPresenter
                        // does not cancel a request that has already finished.
                        locusRequest = null;
                        if (view == null) {
                            return;
                        }
                        if (result.code == 0 && result.result != null) {
                            view.loadLocus(result.result);
                        } else {
                            view.showToast(R.string.not_track_info);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        locusRequest = null;
                        if (view != null) {
                            view.showToast(R.string.app_no_connection);
                        }
                    }
                });
        transport.loadDataFromServer(locusRequest);
    }

    private void restartPolling() {
        // Stopping first removes any queued poll and any query in flight. For example,
        // resumePresenter followed by subscribeLocation still leaves a single poll.
        stopPolling();
        if (subscribed && resumed && !realtimePaused && locatable) {
            // Posted rather than run, so the first query goes out on the next main-loop turn;
            // later ones wait POLL_INTERVAL after each reply.
            handler.post(poll);
        }
    }

    private void stopPolling() {
        handler.removeCallbacks(poll);
        if (locationRequest != null) {
            locationRequest.cancel();
            locationRequest = null;
        }
    }

    private void queryLocation() {
        // Without a view nothing is rescheduled, so polling ends here until restartPolling runs
        // again.
        if (view == null) {
            return;
        }
        // The button stays disabled while a query is out, and both reply paths enable it again.
        view.setLocationButtonEnabled(false);
        locationRequest = new SocketRequest<LocationResult>(new LocationParams(userKey, userId, terminalid),
                new NetworkListener<LocationResult>() {
                    @Override
                    public void onSuccess(LocationResult result) {
                        locationRequest = null;
                        // The next poll is scheduled before the view check and on error too, so
                        // polling survives failures; only stopPolling removes it.
                        handler.postDelayed(poll, POLL_INTERVAL);
                        if (view == null) {
                            return;
                        }
                        view.setLocationButtonEnabled(true);
                        if (result.code == 0 && result.result != null) {
                            showFix(result.result);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        locationRequest = null;
                        handler.postDelayed(poll, POLL_INTERVAL);
                        if (view != null) {
                            view.setLocationButtonEnabled(true);
                        }
                    }
                });
        transport.loadDataFromServer(locationRequest);
    }

    /**
     * A new position is shown; the same position reported again only refreshes the time.
     */
    private void showFix(LocationResult.Data fix) {
        // latlng is rebuilt from googleLat and googleLng, and the view and MarkerInfoController
        // position by latlng.
        fix.latlng = new LatLng(fix.googleLat, fix.googleLng);
        // Exact double equality, so any change in either coordinate counts as a move. Example: the
        // same coordinates with datetime "10:00", then "10:05", only update the time; "10:05" once
        // more does nothing.
        if (last != null && last.googleLat == fix.googleLat && last.googleLng == fix.googleLng) {
            if (fix.datetime != null && !fix.datetime.equals(last.datetime)) {
                last = fix;
                view.updateTime(fix.datetime, false);
            }
        } else {
            last = fix;
            view.showLocation(fix);
        }
    }

    /**
     * The phone's last known position (GPS coordinates turned into AMap's), stored for the phone
     * button and handed to the view; nothing when location access is not granted.
     */
    private void updatePhoneLocation() {
        Context context = MyApplication.getInstance();
        // The permission is checked on every call; without it nothing is stored or shown.
        if (view == null || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // Only enabled providers are asked, and the fix with the newest getTime wins whichever
        // provider gave it.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best == null) {
            return;
        }
        // The raw GPS coordinates are converted into AMap's coordinate system so they line up with
        // the watch's points on the map.
        LatLng latlng = new CoordinateConverter(context).from(CoordinateConverter.CoordType.GPS)
                .coord(new LatLng(best.getLatitude(), best.getLongitude())).convert();
        // Kept in the session as the text "latitude,longitude".
        new UserSession().setPhoneLocation(latlng.latitude + "," + latlng.longitude);
        view.showPhoneLocation(latlng);
    }
}
