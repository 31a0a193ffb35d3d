/*
 * Checks that SplashActivity_ and AboutActivity ask the WatchServer for a new app version. When
 * the server's app record carries a url, they show UpdateDialog, and its download button starts
 * DownloadAppIntentService with that url. setUp logs a user in and marks external storage as
 * mounted before each test. download() waits for the dialog, presses its button and searches the
 * started-service queue for the url.
 */
package com.selravan.kids.activities;

import static com.selravan.kids.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.component.DownloadAppIntentService;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.data.store.UserSession;
import com.selravan.kids.view.dialog.UpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;


import stub.watch.Model;
import stub.watch.WatchServer;

/** The app-update check of Splash and About against the watch-platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlatformUpdateTest {

    /**
     * Loopback port 1; the url is only carried in the service intent and compared, because the
     * started service is recorded but not run.
     */
    private static final String URL = "http://127.0.0.1:1/kids-2.0.apk";
    private MyApplication app;
    private WatchServer server;

    @Before
    public void setUp() throws Exception {
        app = MyApplication.getInstance();
        server = new WatchServer().start(0);
        server.writeConfig(app.getFilesDir());
        Model.User user = server.model.addUser(null, "13800000002");
        new UserSession().login(user.userid, user.userkey, user.phone);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }


    /** Clicks the dialog's download button; returns the url the download service was started with. */
    private String download() throws Exception {
        // Both the dialog's type and isShowing are checked, because the latest dialog may be a
        // different one or not yet shown.
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.update_download_btn).performClick();
        assertTrue(!d.isShowing());
        // Drains the started-service queue, skipping other services, and falls through to null if
        // no DownloadAppIntentService was started.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            if (DownloadAppIntentService.class.getName().equals(i.getComponent().getClassName())) return i.getStringExtra("url");
        return null;
    }

    @Test
    public void splashOffersUpdateAndStartsDownload() throws Exception {
        server.model.app.addProperty("url", URL);
        // setup() runs the splash through its lifecycle, and the update check follows from that.
        Robolectric.buildActivity(SplashActivity_.class).setup();
        assertEquals(URL, download());
        // Confirms that the request the server logged under getnewapp carried that cmd.
        assertEquals("getnewapp", server.last("getnewapp").get("cmd").getAsString());
    }

    @Test
    public void aboutOffersUpdateOrSaysUpToDate() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // With no url on the app record, the screen answers with the about_have_update toast
        // instead of the dialog.
        about.findViewById(R.id.check_update_rl).performClick();
        await(() -> about.getString(R.string.about_have_update).equals(ShadowToast.getTextOfLatestToast()));

        // Adding the url afterwards makes the second check offer the dialog.
        server.model.app.addProperty("url", URL);
        about.findViewById(R.id.check_update_rl).performClick();
        assertEquals(URL, download());
    }
}
