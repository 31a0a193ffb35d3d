/*
 * The host's part of the start command: runs the app under Robolectric (the Android host is not
 * rebuilt here). It starts the stand-in servers on loopback, points the app at them (NetConfig.baseUrl
 * and the file server_config), launches SplashActivity_ as the launcher does, follows each screen the
 * app opens for a few seconds and prints what the last one shows.
 * Run: mvn -q test -Dtest=StartApp
 */
package stub;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selravan.kids.activities.SplashActivity_;

import net.torritra.wisdomtree.net.config.NetConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stub.account.AccountServer;
import stub.watch.WatchServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AccountServer account = new AccountServer().start(0);
        WatchServer watch = new WatchServer().start(0);
        watch.writeConfig(RuntimeEnvironment.getApplication().getFilesDir());
        NetConfig.baseUrl = "http://127.0.0.1:" + account.port();
        // External storage mounted, as a phone has it (Robolectric reports it removed).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity screen = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        account.stop();
        watch.stop();
    }

    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence text = t.length() > 0 ? t.getText() : t.getHint() == null ? "" : "(" + t.getHint() + ")";
            if (text.length() > 0) System.out.println("  [" + v.getClass().getSimpleName() + "] " + text);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
