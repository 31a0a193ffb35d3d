/*
 * Robolectric tests of the main screen, each with a fresh stub server and a logged-in user.
 * watch() seeds a bound terminal with info, config, steps, one fence and a reported location.
 * openWithTwoWatches adds T1 and T2 plus a weather entry for T1's position, then waits until T1's
 * data is shown. Tests then page and click, and check the texts, the locally stored config and
 * info, and each started activity through next, which consumes the intent.
 */
package com.selravan.kids.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.bbtree.watch.selravan.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selravan.kids.base.WebViewDetailAct;
import com.selravan.kids.bean.HFNowWeather;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.data.store.TerminalConfigLoader;
import com.selravan.kids.data.store.UserSession;
import com.selravan.kids.data.store.UserTerminalInfoLoader;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.dialog.PromptDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import hf.weather.HFWeather;
import stub.watch.MapCommands;
import stub.watch.Model;
import stub.watch.WatchServer;

import static com.selravan.kids.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen as the app opens it (MainActivity_), against the platform holding two watches with data. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    WatchServer server;
    Model.User me;
    MainActivity_ main;

    @Before
    public void setUp() throws Exception {
        server = new WatchServer().start(0);
        server.writeConfig(MyApplication.getInstance().getFilesDir());
        me = server.model.addUser(null, "13800000001");
        new UserSession().login(me.userid, me.userkey, me.phone);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Every value derives from tid. For example, watch("T1", "小明", 39.9, 80, 1234) gives
     * userterminalid UT1, mobile 139T1, workmode 1@T1 and an ask URL ending in qaCommunity/T1,
     * with me as owner and user.
     */
    void watch(String tid, String name, double lat, int battery, int steps) {
        JsonObject t = new Gson().fromJson("{terminalid:'" + tid + "',userterminalid:'U" + tid + "',owner:'" + me.userid
                + "',users:['" + me.userid + "'],info:{name:'" + name + "',mobile:'139" + tid + "'},config:{workmode:'1@" + tid + "'},"
                + "steps:{stepcount:" + steps + ",datetime:'10:00'},fencings:[{fencingname:'家'}],askurl:'http://127.0.0.1/qaCommunity/" + tid + "'}", JsonObject.class);
        server.model.terminals.put(tid, t);
        // The report must come first: it creates the locations array whose first entry then gets
        // the address (name + 家), battery and GPS type.
        MapCommands.report(server, tid, lat, 116.4, "2026-12-15 10:00:00");
        JsonObject p = t.getAsJsonArray("locations").get(0).getAsJsonObject();
        p.addProperty("address", name + "家");
        p.addProperty("battery", battery);
        p.addProperty("locationtype", "GPS");
    }


    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    void openWithTwoWatches() throws Exception {
        watch("T1", "小明", 39.9, 80, 1234);
        watch("T2", "小红", 31.2, 35, 56);
        HFNowWeather w = new HFNowWeather();
        w.location = "北京";
        w.tmp = "3";
        w.cond_txt = "晴";
        // The key is longitude, then latitude, each with two decimals, matching T1's position. T2
        // at 31.2 has no entry, so its card shows no weather.
        HFWeather.put("116.40,39.90", w);
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Waits for all four T1 fields at once, since they fill in asynchronously and not
        // necessarily together.
        await(() -> "小明家".equals(text(main, R.id.current_address_tv)) && text(main, R.id.weather_tv).contains("北京")
                && "139T1".equals(text(main, R.id.dial_tv)) && text(main, R.id.pedometer_tv).contains("1234"));
    }

    /** The intent of the screen started last, checking its class and "terminal" extra. */
    Intent next(Class<?> cls, String terminalid) {
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // Passing null skips the terminal check for screens that get no Terminal extra.
        if (terminalid != null) assertEquals(terminalid, ((TerminallistResult.Terminal) i.getParcelableExtra("terminal")).terminalid);
        return i;
    }

    @Test
    public void cardsShowFirstWatchAndFollowThePager() throws Exception {
        openWithTwoWatches();
        // Each pager card is tagged with its terminal id. T2's card may be filled later, hence the
        // wait.
        assertEquals("小明", ((TextView) main.viewPager.findViewWithTag("T1")).getText().toString());
        await(() -> "小红".equals(((TextView) main.viewPager.findViewWithTag("T2")).getText().toString()));
        assertEquals("电量80%", text(main, R.id.location_battery_tv));
        // The seed's single fence gives a count of 1.
        assertEquals("安全区域1个", text(main, R.id.location_fenging_tv));
        assertEquals("定位方式：GPS", text(main, R.id.location_mode_tv));
        // Opening main stores each watch's config under its terminal id and its info under its
        // userterminalid.
        assertEquals("1@T1", new TerminalConfigLoader("T1").load().workmode);
        assertEquals("小明", new UserTerminalInfoLoader("UT1").load().name);

        // Paging switches every field to T2: address, number, steps and 35% battery. The map click
        // now carries T2.
        main.viewPager.setCurrentItem(1);
        await(() -> "小红家".equals(text(main, R.id.current_address_tv)) && "139T2".equals(text(main, R.id.dial_tv))
                && text(main, R.id.pedometer_tv).contains("56"));
        assertEquals("电量35%", text(main, R.id.location_battery_tv));
        assertEquals("暂无天气", text(main, R.id.weather_tv));
        main.findViewById(R.id.zainaer_rl_bg).performClick();
        next(AMapActivity_.class, "T2");
    }

    @Test
    public void eachClickOpensItsTarget() throws Exception {
        openWithTwoWatches();
        // next consumes each click's intent before the following click, so a leftover intent would
        // fail the next check.
        main.findViewById(R.id.zainaer_rl_bg).performClick();
        next(AMapActivity_.class, "T1");
        main.findViewById(R.id.control_btn).performClick();
        next(TerminalSettingActivity_.class, "T1");
        main.findViewById(R.id.add_watch_btn).performClick();
        next(AddWatchActivity.class, null);
        main.findViewById(R.id.dial_btn).performClick();
        // Dial opens the dialer with T1's number rather than placing a call.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:139T1", dial.getData().toString());

        // Chooser rows 0 to 3 open these screens in this order. The chooser is reopened for each
        // row.
        Class<?>[] settings = {AboutActivity.class, NotifycationSettingActivity.class, UserInfoActivity_.class, GestureLockControlActivity_.class};
        for (int i = 0; i < settings.length; i++) {
            main.findViewById(R.id.app_setting_btn).performClick();
            AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
            chooser.getListView().performItemClick(null, i, i);
            shadowOf(Looper.getMainLooper()).idle();
            next(settings[i], null);
        }

        // Chat is unsupported, so it shows a PromptDialog instead of starting a screen.
        main.findViewById(R.id.chat_btn).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof PromptDialog);
        assertEquals("暂不支持该功能", ((TextView) prompt.findViewById(R.id.dialog_msg_tv)).getText().toString());

        main.findViewById(R.id.aizhishi_rl_bg).performClick();
        // peek does not consume, so the wait leaves the intent for next. The ask page gets T1's
        // askurl in its gson extra.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(next(WebViewDetailAct.class, null).getStringExtra("gson").contains("qaCommunity/T1"));
        // See-world: no product entry on the platform -> its message and no page.
        main.findViewById(R.id.kanshijie_rl_bg).performClick();
        await(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).peekNextStartedActivity());
        // Adding a products entry to the app model enables both the oscard page and the see-world
        // player, which loads the kanshijie URL.
        server.model.app.add("products", new Gson().fromJson("{oscard:'http://127.0.0.1/oscard',kanshijie:'http://127.0.0.1/see'}", JsonObject.class));
        main.findViewById(R.id.oscard_rl_bg).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(next(WebViewDetailAct.class, null).getStringExtra("gson").contains("/oscard"));
        main.findViewById(R.id.kanshijie_rl_bg).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        AQYPlayActivity_ page = Robolectric.buildActivity(AQYPlayActivity_.class, next(AQYPlayActivity_.class, null)).setup().get();
        assertEquals("http://127.0.0.1/see", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void userWithoutWatchIsLedToAddOne() throws Exception {
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        next(AddWatchActivity.class, null);
        assertEquals(0, main.viewPager.getAdapter().getCount());
    }
}
