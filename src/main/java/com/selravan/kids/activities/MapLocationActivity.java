/*
 * Shows a tracked terminal's latest position, an optional phone position and its geofences on an
 * AMap map, and replays one day's track point by point. init wires the map, loads the stored
 * terminal config and the last camera centre, requests fencings and, when the work mode allows it,
 * subscribes to location updates through MapPresenter, which calls back into the MapPresenterView
 * methods here. Picking a date makes the presenter query that day's track; loadLocus turns the
 * result into a list, and startPlayback hands it to a LocusPlayer whose messages come back through
 * handler to onMessage. Every redraw goes through clearOverlays, which empties the map and the
 * marker-to-data maps together so they stay in step. The lifecycle methods forward to MapView and
 * the presenter, and onDestroy saves the camera centre that init reads on the next start.
 */
package com.selravan.kids.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bbtree.watch.selravan.R;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.base.BaseHandler;
import com.selravan.kids.data.WorkModeUtil;
import com.selravan.kids.data.store.MapTypeSetting;
import com.selravan.kids.data.store.TerminalConfigLoader;
import com.selravan.kids.data.store.UserSession;
import com.selravan.kids.data.store.UserTerminalInfoLoader;
import com.selravan.kids.manager.AccountManager;
import com.selravan.kids.mvp.fencing.FencingRequest;
import com.selravan.kids.mvp.geocode.GeocodeListener;
import com.selravan.kids.mvp.geocode.GeocodeTask;
import com.selravan.kids.mvp.locus.AddressInfoWindow;
import com.selravan.kids.mvp.locus.LocusLoader;
import com.selravan.kids.mvp.locus.LocusPlayer;
import com.selravan.kids.mvp.map.MapPresenter;
import com.selravan.kids.mvp.locus.MapPresenterView;
import com.selravan.kids.mvp.locus.MapUtils;
import com.selravan.kids.mvp.locus.MarkerInfoController;
import com.selravan.kids.network.socket.response.FencingListResult;
import com.selravan.kids.network.socket.response.LocationResult;
import com.selravan.kids.network.socket.response.LocusResult;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminalConfigResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.dialog.MapTypeDialog;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import common.util.DateUtil;
import common.util.DisplayUtil;
import common.util.NetworkUtil;
import common.util.ToastUtil;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

/**
 * The fields marked ViewById are filled by the annotation processor before init runs, so none of
 * them may be used earlier, for example in onCreate.
 */
@EActivity(R.layout.activity_amap)
public class MapLocationActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, AMap.OnCameraChangeListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener, MapPresenterView {
    @ViewById(R.id.map)
    MapView mapView;
    @ViewById(R.id.location_btn)
    Button locationButton;
    @ViewById(R.id.locus_btn)
    Button locusButton;
    @ViewById(R.id.locus_date_rl)
    View dateLayout;
    @ViewById(R.id.locus_today_btn)
    TextView dateText;
    @ViewById(R.id.map_uisettings_btn)
    View uiSettingsButton;
    @ViewById(R.id.locus_next_btn)
    View nextDayButton;

    /**
     * Obtained from mapView in init and null before that; every overlay, camera move and click
     * listener goes through it.
     */
    AMap aMap;

    /**
     * Read in init; its terminalid keys the stored config, the fencing request, the presenter and
     * the state saved in onResume.
     */
    TerminallistResult.Terminal terminal;

    private UserSession dataStore;
    private AccountManager accountManager;
    /**
     * The location most recently drawn; showLocation compares it to choose the marker style,
     * updateTime redraws it, and showPhoneLocation includes it in the camera bounds.
     */
    private LocationResult.Data lastLocation;

    MapPresenter locusPresenter;
    /**
     * Holds the bundle from onCreate until init can pass it to mapView.onCreate, because the
     * MapView only exists once views are bound.
     */
    Bundle savedState;

    /**
     * phoneMarker is kept across clearOverlays only while the phone position is shown; lastMarker
     * is the marker whose info window was shown last, so onMarkerClick can tell a repeat click.
     */
    Marker phoneMarker, lastMarker;

    MarkerInfoController infoWindow;

    @ViewById(R.id.phone_location_btn)
    RadioButton phoneLocationButton;

    /**
     * Makes sure MapUtils.initMapSettings runs only once, even if the load callback fires again.
     */
    boolean mapLoaded;

    PopupWindow datePopup;
    /**
     * 7dp converted to pixels in init and passed to every addLocusMarker call.
     */
    int markerOffset;

    MaterialCalendarView calendarView;
    /**
     * The selected year, month and day; the month is kept 1-based, so every Calendar.set or
     * CalendarDay call subtracts 1 and every read adds 1 back.
     */
    int selectedYear;
    int selectedMonth;
    int selectedDay;
    /**
     * The max date fields are set to today on the first date click; they are the calendar's upper
     * limit and the base for its three-month lower limit.
     */
    int maxYear;
    int maxMonth;
    int maxDay;
    /**
     * Built with the same format as the other date labels, so comparing a label with it by string
     * equality tells whether the selected day is today.
     */
    String todayText;

    // =====================================
    // 轨迹回放专用字段
    // =====================================
    LocusPlayer locusPlayer;

    @ViewById(R.id.locus_play_control_ll)
    View playControlLayout;

    @ViewById(R.id.locus_play_contol_play_iv)
    ImageView playButton;

    @ViewById(R.id.locus_play_contol_seekbar)
    SeekBar playSeekBar;

    /**
     * The track being replayed; seekbar progress n corresponds to locusPoints.get(n - 1).
     */
    List<LocusResult.Data> locusPoints;

    /**
     * Maps every marker on the map back to its data, so onMarkerClick can show the matching info;
     * both maps are cleared together with aMap.clear in clearOverlays.
     */
    SimpleArrayMap<Marker, LocationResult.Data> locationMarkers = new SimpleArrayMap<>();
    SimpleArrayMap<Marker, LocusResult.Data> locusMarkers = new SimpleArrayMap<>();

    /**
     * Track points for which addLocusMarker returned null; they are kept so that reaching one
     * again during playback is recognised as a revisit.
     */
    ArrayList<LocusResult.Data> dummyPoints = new ArrayList<>();

    /**
     * Pending reverse-geocode tasks keyed by request id; an entry is removed when its result
     * arrives, and onStop cancels whatever remains.
     */
    SparseArray<GeocodeTask> geocodeTasks = new SparseArray<>();
    /**
     * Grows by one with each address request; only the reply whose id equals the current value
     * writes to the TextView.
     */
    int geocodeSeq;
    // 当前回放点数量
    ArrayList<LocusResult.Data> selectedPoints = new ArrayList<>();
    /**
     * Starts true, so the phone position is not drawn until onPhoneLocationClick turns it on.
     */
    boolean phoneLocationHidden = true;
    boolean useLocusIcon = true;

    /**
     * LocusPlayer posts its playback messages through this handler, and onCloseLocusClick posts
     * the delayed message 10086; onMessage handles their what codes.
     */
    BaseHandler handler = new BaseHandler(this);
    /**
     * Refreshed from accountManager in loadLocus and chooses between the asynchronous LocusLoader
     * and the direct MapUtils.buildLocusList.
     */
    boolean realtimeUpdate = true;

    // =====================================
    // 轨迹回放专用方法
    // =====================================
    private void seekPlayback(int progress) {
        // Progress counts played points and selectedPoints.size() is the count played so far.
        // Example: 3 points played and the bar released at 7 gives sendRange(locusPoints.get(2),
        // locusPoints.get(6), false, false, true), a forward range.
        int selected = selectedPoints.size();
        // Releasing the bar at the current count sends nothing.
        if (selected != progress) {
            int start = selected;

            int end = progress;

            boolean startIsTop = false;
            // There is no point number 0, so a start of 0 is mapped to the first point and flagged
            // as the top of the track.
            if (start == 0) {
                start = 1;
                startIsTop = true;
            }

            boolean endIsTop = false;
            // Dragging back to 0 is mapped to the first point in the same way, with endIsTop set;
            // a range from 5 down to 0 is sent as points 5 to 1 with forward false.
            if (end == 0) {
                end = 1;
                endIsTop = true;
            }

            locusPlayer.sendRange(locusPoints.get(start - 1), locusPoints.get(end - 1), startIsTop, endIsTop, start < end);
        }
    }

    private void startPlayback(List<LocusResult.Data> locusList) {
        // An empty track only shows a toast; any replay in progress and the current map stay as
        // they are.
        if (locusList.size() == 0) {
            showToast(R.string.not_track_info);
        } else {
            // Pauses a running player before it is replaced, without hiding the control bar.
            resetPlayback(false);

            locusPoints = locusList;

            // Clears the map before the new player starts, so markers left from an earlier replay
            // do not count as already visited in onMessage.
            clearOverlays();

            locusPlayer = new LocusPlayer(handler, locusPoints.get(0));

            playControlLayout.setVisibility(View.VISIBLE);
            // Shifts the map padding by -48dp while the control bar is visible;
            // resetPlayback(true) sets it back to 0.
            MapUtils.setMapPadding(mapView, -DisplayUtil.dip2px(this, 48));


            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));

            // The maximum is the point count, and onMessage sets progress to the number of
            // selected points, so a full bar means every point has been played.
            playSeekBar.setMax(locusPoints.size());
            playButton.setBackgroundResource(R.drawable.stop_select);

            // The player runs on its own thread and reports back through handler.
            new Thread(locusPlayer).start();
        }
    }

    /**
     * With hideControl true the player is cancelled and dropped and the bar hidden; with false it
     * is only paused and the play icon shown. With no player, false does nothing.
     */
    private void resetPlayback(boolean hideControl) {
        if (hideControl) {
            playControlLayout.setVisibility(View.INVISIBLE);
            MapUtils.setMapPadding(mapView, 0);

            if (locusPlayer != null) {
                locusPlayer.cancel();
                locusPlayer = null;
            }
        } else if (locusPlayer != null) {
            playButton.setBackgroundResource(R.drawable.play_select);
            locusPlayer.pause();
        }
    }

    private void drawFencings() {
        // fencings stays null until the fencing request in init succeeds.
        if (fencings != null) {
            MapUtils.drawFencings(aMap, fencings);
        }
    }

    private void clearOverlays() {
        infoWindow.setInfoWindowVisible(false);

        // aMap.clear removes every overlay, the phone marker and fences included, which is why
        // both are drawn again below.
        aMap.clear();

        // The marker maps must be emptied together with the map, or onMarkerClick would find data
        // for markers that no longer exist.
        locationMarkers.clear();

        locusMarkers.clear();

        dummyPoints.clear();
        selectedPoints.clear();

        // Sets the static mode shared with MapUtils to 2 on every clear.
        MapUtils.mapMode = 2;

        // When the phone position is shown, a new marker is placed at the old one's position;
        // otherwise the reference is dropped so showPhoneLocation creates a fresh marker later.
        if (!phoneLocationHidden) {
            if (phoneMarker != null) {
                phoneMarker = MapUtils.addPhoneMarker(aMap, phoneMarker.getPosition());
            }
        } else {
            phoneMarker = null;
        }

        drawFencings();
    }

    @AfterViews
    void init() {
        // Keeps the screen on while this screen is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        markerOffset = DisplayUtil.dip2px(this, 7);

        terminal = getTerminal();

        QueryUserTerminalInfoResult.Data userTerminalInfo = new UserTerminalInfoLoader(terminal.userterminalid).load();

        setTitleBar(userTerminalInfo, terminal.terminalid, terminal.userterminalid, getString(R.string.location_title));

        accountManager = AccountManager.getInstance();

        // The config is pushed to accountManager before the isLocationEnabled and isLocusEnabled
        // checks at the end of this method read it.
        TerminalConfigResult.Data settings = new TerminalConfigLoader(terminal.terminalid).load();

        accountManager.setConfig(settings);

        dataStore = new UserSession();

        // mapView.onCreate has to run before getMap is called.
        mapView.onCreate(savedState);
        aMap = mapView.getMap();

        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnCameraChangeListener(this);


        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Removing the listener makes the callback run at most once; mapLoaded guards the
                // setup as well.
                aMap.setOnMapLoadedListener(null);

                if (!mapLoaded) {
                    MapUtils.initMapSettings(aMap);
                    mapLoaded = true;
                }
            }
        });

        playSeekBar.setOnSeekBarChangeListener(this);

        infoWindow = new MarkerInfoController(this, userTerminalInfo.name);
        infoWindow.init();

        TerminalConfigResult.Data lastTerminalSetting = new TerminalConfigLoader(terminal.terminalid).load();
        // The stored work mode decides whether locating is possible, which both configures the
        // presenter and chooses the button layout below.
        boolean locatable = WorkModeUtil.isLocatable(lastTerminalSetting.workmode);

        locusPresenter = new MapPresenter(terminal.terminalid, locatable);
        locusPresenter.attachView(this);

        UserSession userSession = new UserSession();
        // onDestroy stores the camera centre as "lat,lng", so after the split index 0 is latitude
        // and index 1 is longitude; on a first run it is null and the map keeps its default
        // camera.
        String cameraPosition = userSession.getLastLocation();

        if (cameraPosition != null) {
            String[] cameraSplit = cameraPosition.split(",");
            LatLng latlng = new LatLng(Double.parseDouble(cameraSplit[0]), Double.parseDouble(cameraSplit[1]));
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15));
        }

        FencingRequest fencingRequest = new FencingRequest();
        fencingSubscription = fencingRequest.request(new UserSession().getUserKey(), terminal.terminalid, this).subscribe(new Action1<FencingListResult>() {
            @Override
            public void call(FencingListResult fencingListResult) {
                // Only a result with code 0 is drawn; the list is also kept so clearOverlays can
                // draw it again after each clear.
                if (fencingListResult.code == 0) {
                    fencings = fencingListResult.result;
                    MapUtils.drawFencings(aMap, fencings);
                }
            }
        });

        // Without locating, no updates are subscribed, the track button and the warning are hidden
        // and the location button is centred.
        if (locatable) {
            locusPresenter.subscribeLocation();
        } else {
            locusButton.setVisibility(View.INVISIBLE);
            findViewById(R.id.warning_tv).setVisibility(View.INVISIBLE);

            RelativeLayout.LayoutParams locationParams = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
            locationParams.leftMargin = 0;
            locationParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            locationButton.setLayoutParams(locationParams);
        }

        // These checks run after the block above and can override it: only track enabled hides the
        // location button; only location enabled hides the track button, shows the warning and
        // centres the location button; neither hides both; both enabled leaves the layout
        // unchanged.
        if ((!accountManager.isLocationEnabled() && accountManager.isLocusEnabled())) {
            locationButton.setVisibility(View.INVISIBLE);

            RelativeLayout.LayoutParams locationParams = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
            locationParams.leftMargin = 0;
            locationParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            locusButton.setLayoutParams(locationParams);
        } else if ((accountManager.isLocationEnabled() && !accountManager.isLocusEnabled())) {
            locusButton.setVisibility(View.INVISIBLE);

            findViewById(R.id.warning_tv).setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams locationParams = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
            locationParams.leftMargin = 0;

            locationParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            locationButton.setLayoutParams(locationParams);

            locationButton.setVisibility(View.VISIBLE);
        } else if (!accountManager.isLocationEnabled() && !accountManager.isLocusEnabled()) {
            locationButton.setVisibility(View.INVISIBLE);
            locusButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs on the UI thread through the annotation, so the presenter may call it from a background
     * thread.
     */
    @UiThread
    @Override
    public void showToast(int resID) {
        ToastUtil.show(getApplicationContext(), resID);
    }

    @Override
    public void showPhoneLocation(LatLng latlng) {
        // Does nothing while the phone position is hidden, so a location delivered then is not
        // drawn.
        if (!phoneLocationHidden) {
            if (phoneMarker == null) {
                phoneMarker = MapUtils.addPhoneMarker(aMap, latlng);
            } else {
                phoneMarker.setPosition(latlng);
                phoneMarker.setVisible(true);
            }

            // The bounds take in the phone, every location and track marker and the last location,
            // so all of them fit on screen with 100px padding.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(latlng);

            int size = locationMarkers.size();
            for (int i = 0; i < size; i++) {
                builder.include(locationMarkers.valueAt(i).latlng);
            }

            size = locusMarkers.size();
            for (int i = 0; i < size; i++) {
                builder.include(locusMarkers.valueAt(i).latlng);
            }

            if (lastLocation != null) {
                builder.include(lastLocation.latlng);
            }

            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
        }
    }

    public void showAddressInfo(LatLng target, String addressText) {
        // Each call creates a new address popup window.
        AddressInfoWindow window = new AddressInfoWindow(this);
        window.show(target, addressText);
    }

    @UiThread
    @Override
    public void showLocation(final LocationResult.Data location) {
        // Drops updates that arrive after the activity is destroyed.
        if (!destroyed) {
            // A zero latitude or longitude is treated as having no fix, and the map is left
            // untouched.
            if (location.googleLat != 0 && location.googleLng != 0) {
                clearOverlays();

                Marker locationMarker;

                boolean newLocation = false;
                // newLocation is false only when the time equals the last one and at least one
                // coordinate is equal too. Example: same time, same latitude, different longitude
                // gives false; a different time always gives true.
                if (lastLocation != null && lastLocation.datetime.equals(location.datetime)) {
                    if (lastLocation.googleLat == location.googleLat || lastLocation.googleLng == location.googleLng) {
                        newLocation = false;
                    } else {
                        newLocation = true;
                    }
                } else {
                    newLocation = true;
                }

                if (newLocation) {
                    locationMarker = MapUtils.addLocationMarker(aMap, location, true);
                } else {
                    locationMarker = MapUtils.addLocationMarker(aMap, location, false);
                }

                // Registered so a click on this marker finds its data; after clearOverlays this
                // map holds at most this one entry.
                locationMarkers.put(locationMarker, location);

                lastLocation = location;

                infoWindow.showInfo(location, aMap, mapView);

                lastMarker = locationMarker;
            }
        }
    }

    public void loadLocationAddress(final LocationResult.Data data, final TextView tv) {
        // The id is taken before the request, so a later request raises geocodeSeq and makes this
        // reply stale.
        final int requestId = ++geocodeSeq;

        GeocodeTask task = new GeocodeTask(new GeocodeListener() {
            @Override
            public void onRegeocodeResult(int rCode, RegeocodeResult result) {
                // The task is removed whatever the result code is.
                geocodeTasks.delete(requestId);

                // Code 0 is success; the address is stored on the data even when stale, so the
                // next info view of this point already has it.
                if (rCode == 0) {
                    String address = result.getRegeocodeAddress().getFormatAddress();
                    data.address = address;
                    // Example: requests 4 and 5 are pending and reply 4 arrives after 5 was
                    // issued; the address is saved on the data but not shown.
                    if (requestId == geocodeSeq) {
                        tv.setText(address);
                    }
                }
            }

            @Override
            public void onGeocodeResult(int rCode, GeocodeResult result) {

            }
        });

        geocodeTasks.put(requestId, task);

        // The lookup is asynchronous; the result comes back through the listener above.
        task.geocode(data.latlng.latitude, data.latlng.longitude);
    }

    /**
     * Same flow as the overload above, for a track point instead of a live location.
     */
    public void loadLocationAddress(final LocusResult.Data data, final TextView tv) {
        final int requestId = ++geocodeSeq;

        GeocodeTask task = new GeocodeTask(new GeocodeListener() {
            @Override
            public void onRegeocodeResult(int rCode, RegeocodeResult result) {
                geocodeTasks.delete(requestId);

                if (rCode == 0) {
                    String address = result.getRegeocodeAddress().getFormatAddress();
                    data.address = address;
                    if (requestId == geocodeSeq) {
                        tv.setText(address);
                    }
                }
            }

            @Override
            public void onGeocodeResult(int rCode, GeocodeResult result) {

            }
        });
        geocodeTasks.put(requestId, task);

        task.geocode(data.latlng.latitude, data.latlng.longitude);
    }

    @UiThread
    @Override
    public void updateTime(String datetime, boolean realtime) {
        // In realtime mode the last location is drawn again as a new-style marker; a null datetime
        // keeps its old time, which is how the delayed 10086 message uses it.
        if (realtime) {
            if (!destroyed && lastLocation != null) {
                if (datetime != null) {
                    lastLocation.datetime = datetime;
                }
                clearOverlays();
                Marker locationMarker = MapUtils.addLocationMarker(aMap, lastLocation, true);
                locationMarkers.put(locationMarker, lastLocation);
                lastMarker = locationMarker;
                infoWindow.showInfo(lastLocation, aMap, mapView);
            }
        } else {
            // Otherwise only the time on the single location marker's data and in the info window
            // changes, without redrawing.
            if (!destroyed && !locationMarkers.isEmpty()) {
                locationMarkers.valueAt(0).datetime = datetime;
                infoWindow.updateTime(datetime);
            }
        }
    }

    Subscription locusSubscription;

    @Override
    public void loadLocus(List<LocusResult.Data> locusList) {
        // Cancels a pending restore from onCloseLocusClick, so live updates do not resume during
        // replay.
        handler.removeMessages(10086);
        locusPresenter.pauseRealtimeUpdate();

        // An earlier loader still running is dropped, so a slower result for another date cannot
        // start playback.
        if (locusSubscription != null && !locusSubscription.isUnsubscribed()) {
            locusSubscription.unsubscribe();
        }

        if (!"203.0.113.10".equals("203.0.113.20")) {
            realtimeUpdate = accountManager.isRealtimeUpdate();
        }

        // With realtime updates on, the track is prepared asynchronously behind a progress
        // indicator; otherwise it is built directly on this thread.
        if (realtimeUpdate) {
            locusSubscription = LocusLoader.load(locusList).subscribe(new Subscriber<List<LocusResult.Data>>() {
                @Override
                public void onStart() {
                    showProgress();
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // On error the progress is hidden and no playback starts.
                    e.printStackTrace();

                    hideProgress();
                }

                @Override
                public void onNext(List<LocusResult.Data> data) {
                    hideProgress();

                    startPlayback(data);
                }
            });
        } else {
            startPlayback(MapUtils.buildLocusList(locusList));
        }
    }

    @UiThread
    @Override
    public void setLocationButtonEnabled(boolean enabled) {
        locationButton.setEnabled(enabled);
    }

    @Click(R.id.locus_btn_close)
    void onCloseLocusClick() {
        // The player is cancelled before clearOverlays, so onMessage then handles only the delayed
        // 10086 message.
        resetPlayback(true);
        clearOverlays();
        locusPresenter.resumeRealtimeUpdate();
        // Three seconds later onMessage enables the location button and draws the last location
        // again, because locusPlayer is null by then.
        handler.sendEmptyMessageDelayed(10086, 3000);
        locusButton.setEnabled(true);

        dateLayout.setVisibility(View.INVISIBLE);
    }

    @Click(R.id.locus_today_btn)
    void onDateClick() {
        // The first click, while the label is empty, sets both the selected and the max date to
        // today and disables the next-day button; later clicks reuse the selected date.
        if (TextUtils.isEmpty(dateText.getText())) {
            Calendar calendar = Calendar.getInstance();
            selectedYear = calendar.get(Calendar.YEAR);
            maxYear = selectedYear;
            selectedMonth = calendar.get(Calendar.MONTH) + 1;
            maxMonth = selectedMonth;
            selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
            maxDay = selectedDay;

            todayText = selectedYear + getString(R.string.location_year) + selectedMonth +
                    getString(R.string.location_month) + selectedDay + getString(R.string.location_day);
            dateText.setText(getString(R.string.today));
            nextDayButton.setEnabled(false);
        }

        resetPlayback(false);

        // getDayRange gives the start and end of the selected day, which bound the track query.
        String[] dayRange = DateUtil.getDayRange(selectedYear, selectedMonth, selectedDay);
        locusPresenter.queryLocus(dayRange[0], dayRange[1], 0);
        // The track button stays disabled until playback ends (message 1 in onMessage) or the
        // track is closed.
        locusButton.setEnabled(false);

        dateLayout.setVisibility(View.VISIBLE);
    }

    @Click(R.id.locus_prev_btn)
    void onPrevDayClick() {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are 0-based, hence the -1; add handles the rollover, so going back from
        // the first of a month lands on the last day of the month before, and from the first of
        // January on the last day of December of the year before.
        calendar.set(selectedYear, selectedMonth - 1, selectedDay);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        String date = selectedYear + getString(R.string.location_year) + selectedMonth +
                getString(R.string.location_month) + selectedDay + getString(R.string.location_day);

        dateText.setText(date);

        // After stepping back there is always a later day to go to.
        nextDayButton.setEnabled(true);

        resetPlayback(false);

        String[] dayRange = DateUtil.getDayRange(selectedYear, selectedMonth, selectedDay);
        locusPresenter.queryLocus(dayRange[0], dayRange[1], 0);
    }

    @Click(R.id.locus_next_btn)
    void onNextDayClick() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(selectedYear, selectedMonth - 1, selectedDay);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        String date = selectedYear + getString(R.string.location_year) + selectedMonth +
                getString(R.string.location_month) + selectedDay + getString(R.string.location_day);

        // The label is compared with todayText, so reaching today shows the today text and
        // disables any further step forward.
        if (date.equals(todayText)) {
            dateText.setText(getString(R.string.today));
            nextDayButton.setEnabled(false);
        } else {
            dateText.setText(date);
            nextDayButton.setEnabled(true);
        }

        resetPlayback(false);

        String[] dayRange = DateUtil.getDayRange(selectedYear, selectedMonth, selectedDay);
        locusPresenter.queryLocus(dayRange[0], dayRange[1], 0);
    }

    @Click(R.id.locus_calendar_btn)
    void onCalendarClick() {
        // The popup and calendar are built once, on the first click, and reused.
        if (datePopup == null) {
            View contentView = View.inflate(this, R.layout.pop_locus_date, null);
            calendarView = (MaterialCalendarView) contentView.findViewById(R.id.calendarView);
            calendarView.setTopbarVisible(false);
            calendarView.setDynamicHeightEnabled(true);
            calendarView.setWeekDayLabels(new CharSequence[]{
                    getString(R.string.short_week_sunday),
                    getString(R.string.short_week_monday),
                    getString(R.string.short_week_tuesday),
                    getString(R.string.short_week_wednesday),
                    getString(R.string.short_week_thursday),
                    getString(R.string.short_week_firday),
                    getString(R.string.short_week_saturday)
            });

            // The earliest selectable date is three months before the max date; the max
            // CalendarDay takes a 0-based month, hence maxMonth - 1.
            Calendar minCalendar = Calendar.getInstance();
            minCalendar.set(maxYear, maxMonth - 1, maxDay);
            minCalendar.add(Calendar.MONTH, -3);
            calendarView.state().edit().setMinimumDate(minCalendar)
                    .setMaximumDate(new CalendarDay(maxYear, maxMonth - 1, maxDay)).commit();

            calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
                @Override
                public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                    // The popup closes as soon as a day is picked, before the new query starts.
                    datePopup.dismiss();

                    resetPlayback(false);

                    selectedYear = date.getYear();
                    // CalendarDay months are 0-based, so 1 is added to keep selectedMonth 1-based.
                    selectedMonth = date.getMonth() + 1;
                    selectedDay = date.getDay();
                    String text = selectedYear + getString(R.string.location_year) + selectedMonth +
                            getString(R.string.location_month) + selectedDay + getString(R.string.location_day);
                    if (text.equals(todayText)) {
                        dateText.setText(getString(R.string.today));
                        nextDayButton.setEnabled(false);
                    } else {
                        dateText.setText(text);
                        nextDayButton.setEnabled(true);
                    }

                    String[] range = DateUtil.getDayRange(selectedYear, selectedMonth, selectedDay);
                    locusPresenter.queryLocus(range[0], range[1], 0);
                }
            });

            // A focusable popup with a background drawable closes when the user touches outside
            // it.
            datePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            datePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Marks the current selection each time, since the date may have changed through the
        // previous and next buttons.
        calendarView.setSelectedDate(new CalendarDay(selectedYear, selectedMonth - 1, selectedDay));
        datePopup.showAsDropDown(dateLayout);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Keeps the custom info window anchored to its marker while the camera moves.
        infoWindow.updatePosition(aMap, mapView);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
    }

    @Click(R.id.map_uisettings_btn)
    void onMapTypeClick() {
        // The button's top margin is passed to the dialog to position it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) uiSettingsButton.getLayoutParams();

        // The stored type chooses the preselected radio button; any value other than 3D or
        // SATELLITE falls back to 2D.
        String type = new MapTypeSetting(new UserSession().getUserId()).load();

        int id = R.id.uisettings_2d_btn;
        if ("3D".equals(type)) {
            id = R.id.uisettings_3d_btn;
        } else if ("SATELLITE".equals(type)) {
            id = R.id.uisettings_satellite_btn;
        }

        new MapTypeDialog(this, id, new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String target;

                switch (checkedId) {
                    case R.id.uisettings_3d_btn:
                        target = "3D";
                        break;
                    case R.id.uisettings_satellite_btn:
                        target = "SATELLITE";
                        break;
                    default:
                        target = "2D";
                }

                // Applied as soon as a radio button is checked.
                MapUtils.setMapType(aMap, target);
            }
        }, params.topMargin).show();
    }

    @Click(R.id.phone_location_btn)
    void onPhoneLocationClick() {
        // Showing draws the stored phone position, if any; with none stored nothing is drawn until
        // showPhoneLocation is called with one.
        if (phoneLocationHidden) {
            phoneLocationHidden = false;
            phoneLocationButton.setChecked(true);
            ToastUtil.show(this, getString(R.string.open_phone_position));
            UserSession session = new UserSession();
            String location = session.getPhoneLocation();

            if (location != null) {
                String[] split = location.split(",");
                showPhoneLocation(new LatLng(Double.parseDouble(split[0]), Double.parseDouble(split[1])));
            }
        } else {
            phoneLocationHidden = true;
            phoneLocationButton.setChecked(false);
            ToastUtil.show(this, R.string.hide_phone_location);
        }

        // Hiding keeps the marker but makes it invisible; the next clearOverlays then drops it.
        if (phoneMarker != null) {
            phoneMarker.setVisible(!phoneLocationHidden);
        }
    }

    @Click(R.id.back_button)
    void onBackClick() {
        finish();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // A second click on the same marker while its window is open closes the window.
        if (lastMarker == marker && infoWindow.isInfoWindowShowing()) {
            infoWindow.setInfoWindowVisible(false);
        } else {
            lastMarker = marker;
            // Live-location markers are looked up first, then track markers; a marker in neither
            // map, such as the phone marker, shows nothing.
            LocationResult.Data location = locationMarkers.get(marker);
            if (location != null) {
                infoWindow.showInfo(location, aMap, mapView);
            } else {
                LocusResult.Data locus = locusMarkers.get(marker);
                if (locus != null) {
                    infoWindow.showInfo(locus, aMap, mapView);
                }
            }
        }

        // Returning false leaves the click unconsumed, so the map's default marker handling still
        // runs.
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Any click on the map background closes the info window.
        infoWindow.setInfoWindowVisible(false);
    }

    public FrameLayout getInfoContainer() {
        return (FrameLayout) findViewById(R.id.infowindow_contener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        locusPresenter.resumePresenter();
        // Saves the user key, user id and terminal id through the presenter each time the screen
        // comes back.
        MapPresenter.saveState(dataStore.getUserKey(), dataStore.getUserId(), terminal.terminalid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only stores the bundle; the map itself is created in init once the views are bound.
        savedState = savedInstanceState;
    }

    @Override
    protected void onPause() {
        super.onPause();
        locusPresenter.pausePresenter();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the fencing request, so its callback does not draw onto a destroyed map.
        if (fencingSubscription != null && !fencingSubscription.isUnsubscribed()) {
            fencingSubscription.unsubscribe();
        }

        // The camera centre is stored as "lat,lng" and read back in init on the next start.
        LatLng centerPoint = aMap.getCameraPosition().target;
        // The camera is read before mapView.onDestroy below, while the map still exists.
        UserSession session = new UserSession();
        session.setLastLocation(centerPoint.latitude + "," + centerPoint.longitude);

        // The presenter is torn down before the MapView it reports to.
        locusPresenter.destroyPresenter();
        mapView.onDestroy();
    }

    // 围栏
    Subscription fencingSubscription;

    /**
     * Fences from the last successful request; drawFencings uses them after every clear.
     */
    List<FencingListResult.Data> fencings;

    @Override
    protected void onMessage(Message msg) {
        // Player messages are handled only while a player exists; with none, only the delayed
        // 10086 restore is handled.
        if (locusPlayer != null) {
            switch (msg.what) {
                // 回放到一个轨迹点
                case 0: {
                    LocusResult.Data location = (LocusResult.Data) msg.obj;
                    // -1 means a point not seen yet, an index means it already has a marker, and
                    // -2 means it is a known point without a marker.
                    int locationKey = -1;
                    // 如果显示的是经纬度点
                    if (!location.isDummy) {
                        int locusCount = locusMarkers.size();
                        for (int i = 0; i < locusCount; i++) {
                            if (locusMarkers.valueAt(i).equals(location)) {
                                locationKey = i;
                                break;
                            }
                        }

                    } else {
                        // 显示的是虚拟点
                        if (dummyPoints.contains(location)) {
                            locationKey = -2;
                        }
                    }

                    // 若既非经纬度点，又非虚拟点
                    if (locationKey == -1) {
                        // First visit: a marker is added, and a null marker means the point is
                        // kept as a point without one; either way it joins the selected points.
                        Marker locationMarker = MapUtils.addLocusMarker(aMap, location, useLocusIcon, mapView, markerOffset);
                        if (locationMarker != null) {
                            locusMarkers.put(locationMarker, location);
                        } else {
                            dummyPoints.add(location);
                        }
                        selectedPoints.add(location);
                    } else {
                        // A revisit means playback is moving backward: the camera moves to the
                        // previous point at the current zoom and shows its info unless that point
                        // has no marker; with no previous point the info window closes.
                        if (location.pre != null) {
                            float zoom = aMap.getCameraPosition().zoom;

                            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location.pre.latlng, zoom));

                            if (!location.pre.isDummy) {
                                infoWindow.showInfo(location.pre, aMap, mapView);
                            }
                        } else {
                            infoWindow.setInfoWindowVisible(false);
                        }

                        // Toggles membership: going back removes the point from the selection,
                        // passing it forward again adds it back.
                        if (selectedPoints.contains(location)) {
                            selectedPoints.remove(location);
                        } else {
                            selectedPoints.add(location);
                        }
                    }
                    // Progress equals the count of selected points, the same measure seekPlayback
                    // compares against.
                    playSeekBar.setProgress(selectedPoints.size());
                }
                break;
                case 1: {
                    // End of playback: the play icon returns, the camera fits every track marker
                    // with 100px padding and the track button is enabled again.
                    playButton.setBackgroundResource(R.drawable.play_select);
                    // 回放播放结束后，缩放地图至合适
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    int locusCount = locusMarkers.size();
                    for (int i = 0; i < locusCount; i++) {
                        builder.include(locusMarkers.valueAt(i).latlng);
                    }
                    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));

                    locusButton.setEnabled(true);
                }
                break;
            }
        } else {
            // 关闭轨迹后延时恢复定位按钮
            if (msg.what == 10086) {
                setLocationButtonEnabled(true);
                updateTime(null, true);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Cancels the loader, stops the presenter and pauses playback while the screen is not
        // visible.
        if (locusSubscription != null && !locusSubscription.isUnsubscribed()) {
            locusSubscription.unsubscribe();
        }
        locusPresenter.stopPresenter();
        resetPlayback(false);

        // Every pending reverse-geocode task is cancelled and the map emptied in one pass, instead
        // of waiting for each callback to remove its own entry.
        int count = geocodeTasks.size();
        for (int i = 0; i < count; i++) {
            if (geocodeTasks.valueAt(i) != null) {
                geocodeTasks.valueAt(i).cancel();
            }
        }
        geocodeTasks.clear();
    }

    //    ==================================
    //    view controll realat
    //    ==================================
    @Click(R.id.locus_play_control_last_point_ll)
    void onLastPointClick() {
        // Passes the last point of the track to the player's stepBack.
        locusPlayer.stepBack(locusPoints.get(locusPoints.size() - 1));
    }

    @Click(R.id.locus_play_control_play_next_point_ll)
    void onPlayNextClick() {
        locusPlayer.stepForward();
    }

    @Click(R.id.locus_play_control_play_ll)
    void onPlayToggleClick() {
        // A playing player is paused and the play icon shown.
        if (locusPlayer.isPlaying()) {
            playButton.setBackgroundResource(R.drawable.play_select);
            locusPlayer.pause();
        } else {
            playButton.setBackgroundResource(R.drawable.stop_select);

            // When resume returns false, the map is cleared and a new player starts from the first
            // point with the bar at 0.
            if (!locusPlayer.resume()) {
                clearOverlays();

                locusPlayer = new LocusPlayer(handler, locusPoints.get(0));

                playSeekBar.setProgress(0);

                NetworkUtil.execute(locusPlayer);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeking happens only when the user lets go of the bar; onProgressChanged is empty, so
        // the setProgress calls in onMessage never start a seek.
        seekPlayback(seekBar.getProgress());
    }
}
