/*
 * Runs SplashActivity_ with an AccountServer reached through NetConfig.baseUrl, a WatchServer and
 * a fixed ANDROID_ID, then checks where the splash goes next. A new user gets a 32-character key
 * and is sent to LoginAct exactly once. A signed-in user waits for InitContextIntentService before
 * reaching MainActivity_, and a missing network offers the system settings. tearDown resets the
 * static baseUrl and stops both servers.
 */
package com.selravan.kids.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.component.InitContextIntentService;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.data.store.UserSession;

import net.torritra.utils.AppUtils;
import net.torritra.wisdomtree.net.config.NetConfig;
import net.torritra.wisdomtree.net.store.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


import stub.account.AccountServer;
import stub.watch.WatchServer;

import static com.selravan.kids.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private MyApplication app;
    private AccountServer account;
    private WatchServer watch;

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        account = new AccountServer().start(0);
        watch = new WatchServer().start(0);
        watch.writeConfig(app.getFilesDir());
        NetConfig.baseUrl = "http://127.0.0.1:" + account.port();
        // A fixed ANDROID_ID keeps the device id the splash works from the same in every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "robo-device");
    }

    @After
    public void tearDown() throws Exception {
        NetConfig.baseUrl = null;
        account.stop();
        watch.stop();
    }


    @Test
    public void newUserGetsKeyAndGoesToLogin() throws Exception {
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        assertNotNull(splash.findViewById(R.id.loading_iv));
        assertNotNull(splash.findViewById(R.id.last_time_tv));
        assertNotNull(splash.findViewById(R.id.bottom_tv));
        // peekNextStartedActivity waits for the first launch without removing it;
        // getNextStartedActivity then takes it off the queue.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // After 1.5 s of real time and an idle looper no second launch appears, so the splash
        // navigates only once.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).peekNextStartedActivity());
        String key = PreferenceStore.getConfigString(app, "secret_key");
        // The key saved under secret_key must be the one the account server issued for this
        // device's uuid.
        assertEquals(account.keys.get(AppUtils.getUuid(app)), key);
        assertEquals(32, key.length());
    }

    @Test
    public void deviceIdRetriesDoNotHoldTheScreen() {
        // No IMEI nor ANDROID_ID: the two retries sleep 2 s each, off the screen's thread.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        long start = System.currentTimeMillis();
        Robolectric.buildActivity(SplashActivity_.class).setup();
        // Two retries of 2 s each would take at least 4000 ms on the calling thread, so a shorter
        // run shows they happen elsewhere.
        assertTrue(System.currentTimeMillis() - start < 4000);
    }

    @Test
    public void signedInUserGoesToMainAfterInitService() throws Exception {
        new UserSession().login("10001", "user-key", "13800000001");
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        // A signed-in user first starts InitContextIntentService, which is only queued here, not
        // run.
        Intent init = shadowOf(app).getNextStartedService();
        assertEquals(InitContextIntentService.class.getName(), init.getComponent().getClassName());
        // The countdown reaching 0s with no launch shows the splash waits for the service, not for
        // the timer.
        await(() -> splash.lastTimeTv.getText().toString().equals("0s"));
        assertNull(shadowOf(app).peekNextStartedActivity());
        // Running the service's handleIntent by hand is what lets the splash move on to
        // MainActivity_.
        Robolectric.buildIntentService(InitContextIntentService.class, init).create().handleIntent();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noNetworkOffersSettings() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the splash report that there is no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("当前无网络连接，请检查网络。", shadowOf(dialog).getMessage().toString());
        // The positive button opens Settings.ACTION_SETTINGS, and the splash finishes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(splash.isFinishing());
    }
}
