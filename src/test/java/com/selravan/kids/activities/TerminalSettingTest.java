/*
 * Drives the watch settings screen, and the screens it opens, through Robolectric against a local
 * WatchServer. Each test checks what the screen shows and which commands reach the server. setUp
 * starts the server on a free port and writes its settings into the app's files directory. It then
 * adds two users, logs the first one in, and seeds two watches whose JSON config flags decide
 * which rows appear. A test opens a screen with open or next and drives its views and dialogs. It
 * then waits with await until server.last records the command or the server model changes, because
 * replies arrive off the test thread.
 */
package com.selravan.kids.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bbtree.watch.selravan.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.data.store.TerminalConfigLoader;
import com.selravan.kids.data.store.UserSession;
import com.selravan.kids.data.store.UserTerminalInfoLoader;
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

import java.time.Duration;

import stub.watch.Model;
import stub.watch.WatchServer;

import static com.selravan.kids.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The watch settings screen as the main screen opens it (TerminalSettingActivity_ with the
 * "terminal" extra), against the platform stand-in holding an owned watch T1 and a shared one T2.
 */
@RunWith(RobolectricTestRunner.class)
public class TerminalSettingTest {

    WatchServer server;
    /**
     * me is the user logged in by setUp; other is bound to both watches and owns the shared one.
     */
    Model.User me, other;
    /**
     * Only ids and isowner are filled in: 1 for owned, 0 for shared.
     */
    TerminallistResult.Terminal owned, shared;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; writeConfig runs before any screen opens so
        // the app files directory already holds the server settings.
        server = new WatchServer().start(0);
        server.writeConfig(MyApplication.getInstance().getFilesDir());
        me = server.model.addUser(null, "13800000001");
        other = server.model.addUser(null, "13800000002");
        // Logs me in on the app side; later requests carry this session, and setmonitor is
        // expected to send me.phone.
        new UserSession().login(me.userid, me.userkey, me.phone);
        // T1 switches most feature flags on (value 1), so the owned screen shows those rows;
        // silence, alarmtime, volumelevel and workmode are the starting values the setting screens
        // must display.
        owned = watch("T1", "UT1", me, "小明", "{fencing:1,voiceremind:1,checkbill:1,alarm:1,volume:1,search:1,locationmode:1,"
                + "powerreset:1,monitor:1,schpower:2,workmode:'1@600',silence:'08:00-11:30',alarmtime:'07:00',volumelevel:3}");
        // T2 sets only a few flags plus searchhidden and is owned by other; rowsFollowConfigFlags
        // uses it to check which rows are hidden.
        shared = watch("T2", "UT2", other, "小红", "{alarm:1,searchhidden:1,search:1,locationmode:1,workmode:'0@0'}");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** A watch owned by owner and bound to both users, stored in the stand-in and in the app alike. */
    TerminallistResult.Terminal watch(String tid, String utid, Model.User owner, String name, String config) {
        // Builds the server-side record for the watch, which later tests read and edit in place
        // through server.model.terminals.
        JsonObject t = new JsonObject();
        t.addProperty("terminalid", tid);
        t.addProperty("userterminalid", utid);
        t.addProperty("owner", owner.userid);
        JsonArray users = new JsonArray();
        // Both users are always bound, whoever the owner is, so me can open either watch and
        // ownership can later pass to other.
        users.add(me.userid);
        users.add(other.userid);
        t.add("users", users);
        QueryUserTerminalInfoResult.Data info = new QueryUserTerminalInfoResult.Data();
        info.name = name;
        // The number is "139" plus the id, so T1 gets 139T1, the value later expected in numberTv
        // and in the dial and SMS URIs.
        info.mobile = "139" + tid;
        info.gender = 1;
        t.add("info", new Gson().toJsonTree(info));
        // Gson parses the config leniently, so the unquoted keys and single-quoted values in the
        // config strings are accepted.
        t.add("config", new Gson().fromJson(config, JsonObject.class));
        server.model.terminals.put(tid, t);
        // The same info and config are also saved in the app's local stores, so the screen already
        // has them when it opens.
        new UserTerminalInfoLoader(utid).save(info);
        new TerminalConfigLoader(tid).save(new Gson().fromJson(config, TerminalConfigResult.Data.class));
        TerminallistResult.Terminal terminal = new TerminallistResult.Terminal();
        terminal.terminalid = tid;
        terminal.userterminalid = utid;
        // Compares by reference, so only the exact me instance makes the watch owned.
        terminal.isowner = owner == me ? 1 : 0;
        return terminal;
    }

    /**
     * setup() runs the activity through create, start and resume, so its bound views can be read
     * right after this returns.
     */
    static TerminalSettingActivity_ open(TerminallistResult.Terminal terminal) {
        Intent i = new Intent(MyApplication.getInstance(), TerminalSettingActivity_.class);
        i.putExtra("terminal", terminal);
        return Robolectric.buildActivity(TerminalSettingActivity_.class, i).setup().get();
    }

    /** Starts the screen that `from` started last, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so each launch can be taken only
        // once; a second next for the same launch fails.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }


    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    JsonObject sent(String cmd) throws Exception {
        // Waits until the server has recorded a command with this name, then returns the latest
        // one; repeated calls return that same latest request.
        await(() -> server.last(cmd) != null);
        return server.last(cmd);
    }

    JsonObject model(String tid, String part) {
        // Returns the live server object, so reads reflect changes the app has sent since the
        // watch was seeded.
        return server.model.terminals.get(tid).getAsJsonObject(part);
    }

    View popupRow(TerminalSettingActivity_ a, int id) {
        // Each call taps the right title icon again and opens a fresh popup; the row is looked up
        // in the latest popup window's content.
        a.findViewById(R.id.set_title_bar_right_iv).performClick();
        return shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void rowsFollowConfigFlags() {
        TerminalSettingActivity_ a = open(owned);
        // The remote-off label is built from the watch name in info, and numberTv shows the mobile
        // 139T1.
        assertEquals("关闭小明的手表", a.remoteOffTv.getText().toString());
        assertEquals("139T1", a.numberTv.getText().toString());
        for (View v : new View[]{a.fencingBtn, a.remindBtn, a.silenceBtn, a.checkBillRl, a.alarmRl, a.volumeRl,
                a.locationModeRl, a.searchRl, a.powerResetRl})
            assertEquals(View.VISIBLE, v.getVisibility());
        // On the owned watch these two stay GONE even though the rows around them are visible.
        assertEquals(View.GONE, a.checkBillBtn.getVisibility());
        assertEquals(View.GONE, a.alarmView.getVisibility());

        // On the shared watch the owner rows are hidden and alarmView is shown in their place.
        a = open(shared);
        for (View v : new View[]{a.fencingBtn, a.remindBtn, a.checkBillRl, a.checkBillBtn, a.alarmRl, a.volumeRl,
                a.locationModeRl, a.searchRl, a.powerResetRl})
            assertEquals(View.GONE, v.getVisibility());
        assertEquals(View.VISIBLE, a.alarmView.getVisibility());
    }

    @Test
    public void commandsReachTheWatch() throws Exception {
        TerminalSettingActivity_ a = open(owned);
        // Opens the shutdown dialog; after the picker is set to 22 and 30, "shutdown at" sends the
        // time as HH:mm, 22:30.
        a.findViewById(R.id.power_off_rl).performClick();
        ((TimePicker) dialog().findViewById(R.id.shutdown_time_tp)).setCurrentHour(22);
        ((TimePicker) dialog().findViewById(R.id.shutdown_time_tp)).setCurrentMinute(30);
        click(dialog(), R.id.shutdown_at_btn);
        assertEquals("22:30", sent("shutdown").get("time").getAsString());
        assertEquals("T1", sent("shutdown").get("terminalid").getAsString());
        // "Shutdown now" sends the same command without a time field; the await waits until the
        // latest shutdown request has none, because the timed request stays last until the new one
        // lands.
        a.findViewById(R.id.power_off_rl).performClick();
        click(dialog(), R.id.shutdown_now_btn);
        await(() -> !server.last("shutdown").has("time"));

        // Reset and search each need a confirmation through sureBtn before the command is sent for
        // T1.
        a.findViewById(R.id.power_reset_rl).performClick();
        click(dialog(), R.id.sureBtn);
        assertEquals("T1", sent("resetwatch").get("terminalid").getAsString());
        a.findViewById(R.id.search_rl).performClick();
        click(dialog(), R.id.sureBtn);
        assertEquals("T1", sent("search").get("terminalid").getAsString());
    }

    @Test
    public void sharedWatchRefusesOwnerOnlyCommands() {
        TerminalSettingActivity_ a = open(shared);
        // On a shared watch each owner-only action only shows a toast; the final assertNull checks
        // that none of them opened a dialog.
        a.findViewById(R.id.power_off_rl).performClick();
        assertEquals(a.getString(R.string.only_admin_can_shutdown), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.power_reset_rl).performClick();
        assertEquals(a.getString(R.string.only_admin_can_reset), ShadowToast.getTextOfLatestToast());
        // Clearing data from the popup menu is refused in the same way.
        popupRow(a, R.id.pop_reset_rl).performClick();
        assertEquals(a.getString(R.string.only_admin_can_clearup), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void monitorDialsTheWatchOrSaysItIsOff() throws Exception {
        TerminalSettingActivity_ a = open(owned);
        // Monitor first sends setmonitor with my phone and then starts the dialer for the watch
        // number; the await is needed because the dial intent starts only after the reply.
        popupRow(a, R.id.pop_monitor_rl).performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:139T1", dial.getDataString());
        assertEquals(me.phone, sent("setmonitor").get("phone").getAsString());

        // A watch with no number: the dialog says the call failed and nothing is dialled.
        server.model.terminals.get("T1").getAsJsonObject("info").remove("mobile");
        popupRow(a, R.id.pop_monitor_rl).performClick();
        String failed = a.getString(R.string.monitor_failure);
        await(() -> failed.equals(((TextView) dialog().findViewById(R.id.progress_msg_tv)).getText().toString()));
        assertNull(shadowOf(a).getNextStartedActivity());

        // The mobile is still missing here, so when the watch is also offline the power-off
        // message is expected instead of the failure message.
        server.model.terminals.get("T1").addProperty("online", false);
        popupRow(a, R.id.pop_monitor_rl).performClick();
        String off = a.getString(R.string.cannot_monitor_by_power_off);
        await(() -> off.equals(((TextView) dialog().findViewById(R.id.progress_msg_tv)).getText().toString()));
    }

    @Test
    public void clearDataClosesAndEndCallTextsTheWatch() throws Exception {
        TerminalSettingActivity_ a = open(owned);
        // End call asks for confirmation and then opens an SMS intent to smsto:139T1 with a fixed
        // body instead of sending a server command.
        popupRow(a, R.id.pop_endcall_rl).performClick();
        click(dialog(), R.id.sureBtn);
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals("smsto:139T1", sms.getDataString());
        assertEquals("挂断电话", sms.getStringExtra("sms_body"));

        // Clearing data needs two confirmations in a row; only then is reset sent and the settings
        // screen finished.
        popupRow(a, R.id.pop_reset_rl).performClick();
        click(dialog(), R.id.sureBtn);
        click(dialog(), R.id.sureBtn);
        assertEquals("T1", sent("reset").get("terminalid").getAsString());
        await(a::isFinishing);
    }

    @Test
    public void checkBillRejectsAnEmptyFieldAndSubmitsFour() throws Exception {
        // siminfoway is seeded only on the server, so the check-bill screen fills its fields from
        // the reply; the await on lNumEdit waits for that.
        JsonObject way = new Gson().fromJson("{cxye:'CXYE',number:'10086',cxll:'CXLL',numberll:'10010'}", JsonObject.class);
        server.model.terminals.get("T1").add("siminfoway", way);
        TerminalSettingActivity_ a = open(owned);
        a.checkBillRl.performClick();
        CheckBillSettingActivity_ c = next(a, CheckBillSettingActivity_.class);
        await(() -> "10010".equals(c.lNumEdit.getText().toString()));
        assertEquals("139T1", c.phoneTv.getText().toString());

        // An empty field blocks the submit with set_info_promote; once filled, the screen sends
        // all four values and finishes.
        c.hSmsEdit.setText("");
        c.findViewById(R.id.head_ok_iv).performClick();
        assertEquals(c.getString(R.string.set_info_promote), ShadowToast.getTextOfLatestToast());
        c.hSmsEdit.setText("YE");
        c.findViewById(R.id.head_ok_iv).performClick();
        await(c::isFinishing);
        // Compares JSON text, so key order matters: JsonObject keeps insertion order, and the
        // stored object keeps the seeded order with only cxye changed.
        assertEquals("{\"cxye\":\"YE\",\"number\":\"10086\",\"cxll\":\"CXLL\",\"numberll\":\"10010\"}", model("T1", "siminfoway").toString());
    }

    @Test
    public void recordedVoiceReminderIsSentAndListed() throws Exception {
        TerminalSettingActivity_ a = open(owned);
        a.remindBtn.performClick();
        VoiceScheduleActivity_ list = next(a, VoiceScheduleActivity_.class);
        long t = SystemClock.uptimeMillis();
        // Holds the add button for 2500 ms: ACTION_DOWN at t, idleFor moves the main looper clock
        // on, and ACTION_UP at t+2500; that hold is expected to show as 3 seconds.
        list.addScheduleButton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        list.addScheduleButton.dispatchTouchEvent(MotionEvent.obtain(t, t + 2500, MotionEvent.ACTION_UP, 0, 0, 0));
        VoiceScheduleCommitActivity_ commit = next(list, VoiceScheduleCommitActivity_.class);
        assertEquals("语音 3秒", commit.contentText.getText().toString());

        // The date dialog opens the time dialog from its positive button, so the looper is idled
        // before the next dialog is fetched; month index 0 is January, so the text shows month 01.
        commit.findViewById(R.id.voice_schedule_datetime_rl).performClick();
        ((DatePickerDialog) dialog()).updateDate(2030, 0, 2);
        ((DatePickerDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TimePickerDialog) dialog()).updateTime(7, 5);
        ((TimePickerDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2030-01-02 07:05", commit.dateTimeText.getText().toString());
        // Sending uploads the recording; the only check on the voice field is that it is
        // non-empty.
        commit.sendButton.performClick();
        await(commit::isFinishing);
        assertTrue(sent("addvoiceschedule").get("voice").getAsString().length() > 0);

        // The right title image reloads the list, which then holds the one new schedule whose
        // server time matches the text shown on the commit screen.
        list.titleRightImage.performClick();
        await(() -> list.scheduleList.getAdapter().getItemCount() == 1);
        assertEquals("2030-01-02 07:05", server.model.terminals.get("T1").getAsJsonArray("schedules").get(0).getAsJsonObject().get("time").getAsString());
    }

    @Test
    public void terminalInfoSavedAndOwnershipHandedOn() throws Exception {
        TerminalSettingActivity_ a = open(owned);
        // Renames the watch and picks the girl button, which the server stores as gender 2; the
        // settings title follows the new name when the screen is returned to.
        a.findViewById(R.id.terminal_info_rl).performClick();
        TerminalInfoActivity_ info = next(a, TerminalInfoActivity_.class);
        assertEquals("小明", info.nameEdit.getText().toString());
        info.nameEdit.setText("大明");
        info.findViewById(R.id.info_girl_rb).performClick();
        info.saveText.performClick();
        await(info::isFinishing);
        assertEquals("大明", model("T1", "info").get("name").getAsString());
        assertEquals(2, model("T1", "info").get("gender").getAsInt());
        assertEquals("大明的手表信息", a.nameTv.getText().toString());

        // A second visit hands ownership to other by phone; after the server owner changes and
        // owner_changed is shown, shutdown is refused because me is no longer owner.
        a.findViewById(R.id.terminal_info_rl).performClick();
        TerminalInfoActivity_ info2 = next(a, TerminalInfoActivity_.class);
        info2.memberEdit.setText(other.phone);
        info2.findViewById(R.id.change_owner_btn).performClick();
        await(() -> other.userid.equals(server.model.terminals.get("T1").get("owner").getAsString()));
        await(() -> a.getString(R.string.owner_changed).equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.power_off_rl).performClick();
        assertEquals(a.getString(R.string.only_admin_can_shutdown), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingScreensShowAndSaveTheirValue() throws Exception {
        TerminalSettingActivity_ a = open(owned);
        // Each setting screen starts from the seeded config value and saves with the right title
        // text; silence is checked both on the server and in the local TerminalConfigLoader.
        a.silenceBtn.performClick();
        SilenceActivity silence = next(a, SilenceActivity.class);
        EditText silenceEdit = (EditText) silence.findViewById(R.id.silence_et);
        assertEquals("08:00-11:30", silenceEdit.getText().toString());
        silenceEdit.setText("14:00-16:00");
        silence.findViewById(R.id.title_bar_right_tv).performClick();
        await(silence::isFinishing);
        assertEquals("14:00-16:00", model("T1", "config").get("silence").getAsString());
        assertEquals("14:00-16:00", new TerminalConfigLoader("T1").load().silence);

        a.alarmRl.performClick();
        AlarmActivity alarm = next(a, AlarmActivity.class);
        assertEquals("07:00", ((EditText) alarm.findViewById(R.id.alarm_et)).getText().toString());
        ((EditText) alarm.findViewById(R.id.alarm_et)).setText("06:30");
        alarm.findViewById(R.id.title_bar_right_tv).performClick();
        await(() -> "06:30".equals(model("T1", "config").get("alarmtime").getAsString()));

        // The seek bar starts at volumelevel 3 and the saved progress 7 reaches the server as an
        // int.
        a.volumeRl.performClick();
        WatchVolumeActivity volume = next(a, WatchVolumeActivity.class);
        SeekBar bar = (SeekBar) volume.findViewById(R.id.volume_sb);
        assertEquals(3, bar.getProgress());
        bar.setProgress(7);
        volume.findViewById(R.id.title_bar_right_tv).performClick();
        await(() -> model("T1", "config").get("volumelevel").getAsInt() == 7);

        // The seeded workmode 1@600 shows as the normal mode; choosing realtime saves 3@60 on the
        // server and then in the local store.
        a.locationModeRl.performClick();
        LocationModeActivity mode = next(a, LocationModeActivity.class);
        assertTrue(((android.widget.RadioButton) mode.findViewById(R.id.location_mode_normal_rb)).isChecked());
        mode.findViewById(R.id.location_mode_realtime_rb).performClick();
        mode.findViewById(R.id.title_bar_right_tv).performClick();
        await(() -> "3@60".equals(model("T1", "config").get("workmode").getAsString()));
        await(mode::isFinishing);
        assertEquals("3@60", new TerminalConfigLoader("T1").load().workmode);
    }
}
