/*
 * Drives AMapActivity_ and FencingActivity under Robolectric against a WatchServer on a free port.
 * setUp seeds a logged-in user, terminal T1 with two fences, a cached name and config, and three
 * position reports for each of today and yesterday. Each test opens a screen through open, which
 * puts the Terminal under the "terminal" extra. It then waits with await until the asynchronous
 * loads have filled the activity's fields, and asserts on views, markers, the track player or the
 * last request the server logged. tearDown stops the server, so every test starts from freshly
 * seeded data.
 */
package com.selravan.kids.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bbtree.watch.selravan.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.data.store.TerminalConfigLoader;
import com.selravan.kids.data.store.UserSession;
import com.selravan.kids.data.store.UserTerminalInfoLoader;
import com.selravan.kids.network.socket.response.FencingListResult;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminalConfigResult;
import com.selravan.kids.network.socket.response.TerminallistResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import stub.watch.MapCommands;
import stub.watch.Model;
import stub.watch.WatchServer;

import static com.selravan.kids.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map screen as the app opens it (AMapActivity_ with the "terminal" extra) against the watch stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * The same id keys the server's terminals map, the Terminal handed to the screens and the
     * TerminalConfigLoader cache, so all three refer to one watch.
     */
    static final String TID = "T1";

    /**
     * Started anew in every setUp on port 0, so the system picks a free port; writeConfig is given
     * the app's files directory so the app can find it.
     */
    WatchServer server;
    /**
     * Only terminalid and userterminalid are set; the latter is the key under which setUp caches
     * the terminal's name.
     */
    TerminallistResult.Terminal terminal = new TerminallistResult.Terminal();
    /**
     * Computed from the device clock in yyyy-MM-dd form, so expected times and query bounds follow
     * the day the test runs.
     */
    String today, yesterday;

    /** A watch named 小明 that reported three positions today and three yesterday, with two fences. */
    @Before
    public void setUp() throws Exception {
        server = new WatchServer().start(0);
        server.writeConfig(MyApplication.getInstance().getFilesDir());
        // Registers a user on the server and logs the app session in with its id, key and phone,
        // so the screens send requests as that user.
        Model.User user = server.model.addUser(null, "13800138000");
        new UserSession().login(user.userid, user.userkey, user.phone);

        terminal.terminalid = TID;
        terminal.userterminalid = "UT1";
        JsonObject t = new JsonObject();
        t.addProperty("terminalid", TID);
        // fence returns a one-element array: the first becomes the fencings array and the second
        // is appended with addAll. That gives fence 1 (code 2, radius 500) before fence 2 (code 0,
        // radius 300), and fenceChangedSavedAndDrawn later reads index 1 as fence 2.
        t.add("fencings", fence("1", "家", 2, 39.9, 116.4, 500));
        t.getAsJsonArray("fencings").addAll(fence("2", "公园", 0, 39.91, 116.41, 300));
        server.model.terminals.put(TID, t);

        QueryUserTerminalInfoResult.Data info = new QueryUserTerminalInfoResult.Data();
        info.name = "小明";
        // Cached locally under UT1; the title bar and the info window show this cached name.
        new UserTerminalInfoLoader("UT1").save(info);
        TerminalConfigResult.Data config = new TerminalConfigResult.Data();
        config.location = 1;
        config.locus = 1;
        config.realtime = 1;
        new TerminalConfigLoader(TID).save(config);

        // Locale.US keeps the digits plain ASCII whatever the default locale, since these strings
        // are compared with the server's timestamps and query bounds.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar c = Calendar.getInstance();
        today = day.format(c.getTime());
        // Going back a day through Calendar rolls over month and year ends; for example, a run on
        // the first of March yields the last day of February.
        c.add(Calendar.DAY_OF_MONTH, -1);
        yesterday = day.format(c.getTime());
        // Yesterday's fixes move north by 0.001 degree a minute from 09:00, and today's move east
        // at latitude 39.95 from 08:00. The newest fix is therefore today 08:02:00 at 39.95,
        // 116.452, which the live-location test expects. The "09:0" + i form holds only while i
        // stays below 10.
        for (int i = 0; i < 3; i++) {
            MapCommands.report(server, TID, 39.90 + i * 0.001, 116.40, yesterday + " 09:0" + i + ":00");
            MapCommands.report(server, TID, 39.95, 116.45 + i * 0.001, today + " 08:0" + i + ":00");
        }
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Builds one fence in the JSON form the server's terminal model holds, with fencingtype 1, a
     * centre and a radius. It is wrapped in a one-element array so a caller can use it as the
     * fencings array or addAll it onto one.
     */
    static JsonArray fence(String id, String name, int code, double lat, double lng, int radius) {
        JsonObject f = new JsonObject();
        f.addProperty("fencingid", id);
        f.addProperty("fencingname", name);
        f.addProperty("fencingcode", code);
        f.addProperty("fencingtype", 1);
        f.addProperty("lat", lat);
        f.addProperty("lng", lng);
        f.addProperty("radius", radius);
        JsonArray a = new JsonArray();
        a.add(f);
        return a;
    }


    /**
     * setup() takes the activity through create, start and resume to visible, so views exist when
     * it returns; both map and fence screens read the Terminal from the "terminal" extra.
     */
    static <T extends android.app.Activity> T open(Class<T> cls, TerminallistResult.Terminal terminal) {
        Intent i = new Intent(MyApplication.getInstance(), cls);
        i.putExtra("terminal", terminal);
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /**
     * The cast makes a wrong view type fail with an exception rather than a quiet mismatch.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void liveLocationShowsMarkerAndInfoWithoutAddressOffline() throws Exception {
        final AMapActivity_ a = open(AMapActivity_.class, terminal);
        // The live marker and the fence list are filled asynchronously, so the wait covers both
        // before any assertion.
        await(() -> !a.locationMarkers.isEmpty() && a.fencings != null);
        assertEquals("小明的位置", text(a.findViewById(android.R.id.content), R.id.title_bar_terminal_name_tv));
        assertEquals(2, a.fencings.size());
        View info = a.getInfoContainer();
        assertEquals("小明", text(info, R.id.info_name_tv));
        // The info window shows the newest of today's three reports, 08:02:00, not the first one.
        assertEquals(today + " 08:02:00", text(info, R.id.info_time_tv));
        // A latitude of 39.95 places the marker on today's track, not yesterday's 39.900 to
        // 39.902.
        assertEquals(39.95, a.locationMarkers.valueAt(0).latlng.latitude, 1e-9);

        // Tapping the shown marker hides its window and a second tap shows it; tapping the map hides it.
        a.onMarkerClick(a.locationMarkers.keyAt(0));
        // The window starts shown, so the first tap on the same marker toggles it off.
        assertFalse(a.infoWindow.isInfoWindowShowing());
        a.onMarkerClick(a.locationMarkers.keyAt(0));
        assertTrue(a.infoWindow.isInfoWindowShowing());
        a.onMapClick(null);
        assertFalse(a.infoWindow.isInfoWindowShowing());

        // Offline the geocoder answers an error code: the address stays at its placeholder.
        await(() -> a.geocodeTasks.size() == 0);
        assertEquals(a.getString(R.string.address_loading), text(info, R.id.info_address_tv));

        // AMap's success code reaches the screen as 0 and fills the address.
        TextView address = (TextView) info.findViewById(R.id.info_address_tv);
        // A fresh lookup registers a task, and its listener is then called directly with a result,
        // bypassing the network.
        a.loadLocationAddress(a.locationMarkers.valueAt(0), address);
        RegeocodeAddress found = new RegeocodeAddress();
        found.setFormatAddress("北京市东城区");
        // valueAt(0) is the only pending task, because the earlier one was removed when it
        // answered.
        a.geocodeTasks.valueAt(0).onRegeocodeSearched(new RegeocodeResult(
                new RegeocodeQuery(new LatLonPoint(39.95, 116.452), 200, GeocodeSearch.AMAP), found), AMapException.CODE_AMAP_SUCCESS);
        assertEquals("北京市东城区", address.getText().toString());
    }

    @Test
    public void phonePositionShownWithTheWatch() throws Exception {
        // Granting fine location and giving GPS a last-known fix at 39.93, 116.43 lets the phone
        // marker appear without any live location update.
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) MyApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        Location phone = new Location(LocationManager.GPS_PROVIDER);
        phone.setLatitude(39.93);
        phone.setLongitude(116.43);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, phone);

        final AMapActivity_ a = open(AMapActivity_.class, terminal);
        await(() -> !a.locationMarkers.isEmpty());
        a.phoneLocationButton.performClick();
        assertEquals(a.getString(R.string.open_phone_position), ShadowToast.getTextOfLatestToast());
        assertEquals(39.93, a.phoneMarker.getPosition().latitude, 0.01);
        // A second click turns the phone position off: the marker is hidden rather than removed,
        // and the toggle is unchecked.
        a.phoneLocationButton.performClick();
        assertFalse(a.phoneMarker.isVisible());
        assertFalse(a.phoneLocationButton.isChecked());
    }

    @Test
    public void tracksOfTodayAndPreviousDayPlayToTheEnd() throws Exception {
        final AMapActivity_ a = open(AMapActivity_.class, terminal);
        a.locusButton.performClick();
        assertEquals("今天", a.dateText.getText().toString());
        // The wait covers both the player being created and the track button being enabled again.
        await(() -> a.locusPlayer != null && a.locusButton.isEnabled());
        // Three points give a seek bar maximum of 3, and the player rests at the end with progress
        // 3.
        assertEquals(3, a.playSeekBar.getMax());
        assertEquals(3, a.playSeekBar.getProgress());
        assertEquals(3, a.locusMarkers.size());
        // Today's track query starts at midnight of today.
        assertEquals(today + " 00:00:00", Model.str(server.last("querylocus"), "begintime"));

        // The date label opens the calendar popup (days up to today).
        a.dateText.performClick();
        assertTrue(a.datePopup.isShowing());
        a.datePopup.dismiss();

        // The old player is kept so the wait can tell when yesterday's track has replaced it.
        final Object todayPlayer = a.locusPlayer;
        a.findViewById(R.id.locus_pre_btn).performClick();
        // An earlier day is labelled with a date ending in 日 instead of 今天.
        assertTrue(a.dateText.getText().toString().endsWith("日"));
        // Yesterday's track plays through on its own to progress 3 and stops.
        await(() -> a.locusPlayer != todayPlayer && !a.locusPlayer.isPlaying() && a.playSeekBar.getProgress() == 3);
        // The query for yesterday ends at its last second, 23:59:59.
        assertEquals(yesterday + " 23:59:59", Model.str(server.last("querylocus"), "endtime"));

        // Step back, seek to the start, then play on to the end again.
        a.findViewById(R.id.locus_play_contol_playPre_iv).performClick();
        await(() -> a.playSeekBar.getProgress() == 2);
        // setProgress alone does not seek; onStopTrackingTouch is the listener the screen uses to
        // apply a user's seek.
        a.playSeekBar.setProgress(0);
        a.onStopTrackingTouch(a.playSeekBar);
        await(() -> a.playSeekBar.getProgress() == 0);
        // Playing from 0 runs through the three points until progress reaches 3 and the player
        // stops.
        a.playButton.performClick();
        await(() -> !a.locusPlayer.isPlaying() && a.playSeekBar.getProgress() == 3);

        // Closing the track brings the live fix back.
        a.locationButton.performClick();
        assertEquals(View.INVISIBLE, a.playControlLayout.getVisibility());
        // The live marker returns only after the main looper's clock is advanced by three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Exactly one live marker remains, again at today's newest fix.
        assertEquals(1, a.locationMarkers.size());
        assertEquals(today + " 08:02:00", a.locationMarkers.valueAt(0).datetime);
    }

    @Test
    public void emptyDayShowsToast() throws Exception {
        final AMapActivity_ a = open(AMapActivity_.class, terminal);
        a.locusButton.performClick();
        await(() -> a.locusButton.isEnabled());
        // Two steps back reach the day before yesterday, which has no reports, so the screen shows
        // the not_track_info toast.
        a.findViewById(R.id.locus_pre_btn).performClick();
        a.findViewById(R.id.locus_pre_btn).performClick();
        await(() -> a.getString(R.string.not_track_info).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void mapTypeIsRememberedOnReopening() throws Exception {
        AMapActivity_ a = open(AMapActivity_.class, terminal);
        a.uiSettingsButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With nothing stored yet, the dialog opens with the 2D type selected.
        assertTrue(((RadioButton) dialog.findViewById(R.id.uisettings_2d_btn)).isChecked());
        dialog.findViewById(R.id.uisettings_satellite_btn).performClick();
        assertEquals(AMap.MAP_TYPE_SATELLITE, a.aMap.getMapType());
        a.finish();

        // A new activity instance reads the chosen type back, which shows that the choice was
        // stored and not only applied to the first map.
        AMapActivity_ again = open(AMapActivity_.class, terminal);
        assertNotSame(a, again);
        again.uiSettingsButton.performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.uisettings_satellite_btn)).isChecked());
    }

    /**
     * Depth-first search for the first EditText under v, used to reach the rename dialog's input
     * from the window's decor view; it returns null if there is none.
     */
    static EditText firstEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    /** The fence screen as the terminal settings open it; the map then draws the saved change. */
    @Test
    public void fenceChangedSavedAndDrawn() throws Exception {
        final FencingActivity a = open(FencingActivity.class, terminal);
        // fencing is set once the fence list arrives; the panel then shows fence 1's name, 家, and
        // hides the name editor.
        await(() -> a.fencing != null);
        assertEquals("家", a.panel.getFencingName());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.fencing_name_edit_tv).getVisibility());

        // The custom fence: editable name, circle of 600 m.
        ((RadioButton) a.fencingList.getChildAt(1)).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.fencing_name_edit_tv).getVisibility());
        assertEquals(600, a.fencingView.getFencingDiameter());
        a.findViewById(R.id.fencing_name_tv).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        firstEdit(dialog.getWindow().getDecorView()).setText("学校外");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work posted by the dialog's click before the name is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("学校外", a.panel.getFencingName());

        // Shape: a tap flips to rectangle, a second tap within a second is ignored, a later one flips back.
        a.typeView.performClick();
        a.typeView.performClick();
        assertFalse(a.fencingView.isCircle());
        // Sleeping 1100 ms moves the wall clock past the one-second window, so the third tap
        // counts.
        Thread.sleep(1100);
        a.typeView.performClick();
        assertTrue(a.fencingView.isCircle());

        // Dragging right makes the circle larger, within 2000 m.
        a.fencingView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        a.fencingView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 10, 0));
        a.fencingView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 40, 10, 0));
        final int diameter = a.fencingView.getFencingDiameter();
        assertTrue(diameter > 600 && diameter <= 2000);

        a.findViewById(R.id.fencing_save_btn).performClick();
        // The screen finishes after saving, and the setfencing request the server logged names
        // fence 2.
        await(() -> a.isFinishing());
        assertEquals("2", Model.str(server.last("setfencing"), "fencingid"));

        // Reopening the map loads the fence list from the server, which shows the change was
        // stored there.
        final AMapActivity_ map = open(AMapActivity_.class, terminal);
        await(() -> map.fencings != null);
        FencingListResult.Data drawn = map.fencings.get(1);
        assertEquals("学校外", drawn.fencingname);
        // The map keeps a radius, so half the fence screen's diameter must come back; integer
        // division drops an odd metre.
        assertEquals(diameter / 2, drawn.radius);
        // After the shape was flipped back to a circle, the saved type is 1 again.
        assertEquals(1, drawn.fencingtype);
    }
}
