/*
 * Robolectric tests of the add-watch flow against an in-process watch server stub. Each test gets
 * a fresh stub, its config in the app's files directory, a logged-in user, and one unbound
 * terminal T9 with cid C9 and imei 860009, which the tests enter. Screens are driven by clicks and
 * typed text, and the main looper is idled or awaited for asynchronous replies. Results are
 * checked on the stub's model, on the next started activity and in local stores.
 */
package com.selravan.kids.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.RadioButton;

import com.bbtree.watch.selravan.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.data.store.UserSession;
import com.selravan.kids.data.store.UserTerminalInfoLoader;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminallistResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import camera.PreviewCamera;
import stub.watch.Model;
import stub.watch.WatchServer;

import static com.selravan.kids.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a watch: model list, QR / typed id capture, the watch info form and the watch's numbers. */
@RunWith(RobolectricTestRunner.class)
public class AddWatchTest {

    WatchServer server;
    Model.User me;

    @Before
    public void setUp() throws Exception {
        // Starting and stopping the stub around every test keeps model state from carrying over
        // between tests.
        server = new WatchServer().start(0);
        // Written before any activity is built; the tests below assert on requests this stub
        // receives.
        server.writeConfig(MyApplication.getInstance().getFilesDir());
        me = server.model.addUser(null, "13800000001");
        // Logs in as me, whose userid later appears in the watch's users list.
        new UserSession().login(me.userid, me.userkey, me.phone);
        // A watch the platform knows (it has reported in) but nobody has added yet.
        server.model.terminals.put("T9", new Gson().fromJson("{terminalid:'T9',userterminalid:'UT9',cid:'C9',info:{imei:'860009'},config:{}}", JsonObject.class));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * getNextStartedActivity consumes the intent, so each started screen can be checked only once.
     * The new activity is built from that same intent, so extras such as imei reach it.
     */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /**
     * Renders text as a QR code into a size×size grayscale frame, one byte per pixel, row by row:
     * dark modules 0, light 255. Size 200 gives the 40000 bytes passed to feed with width and
     * height 200.
     */
    static byte[] qrFrame(String text, int size) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        byte[] frame = new byte[size * size];
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++) frame[y * size + x] = (byte) (m.get(x, y) ? 0 : 255);
        return frame;
    }

    @Test
    public void modelListOpensItsCaptureScreen() {
        AddWatchActivity list = Robolectric.buildActivity(AddWatchActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.listview);
        lv.performItemClick(null, 0, R.drawable.product_w03);
        next(list, AddWatchWidActivity_.class);
        lv.performItemClick(null, 1, R.drawable.product_w13);
        next(list, AddWatchCidActivity_.class);
    }

    @Test
    public void qrFrameAddsByImeiAndOpensWatchInfo() throws Exception {
        ActivityController<AddWatchWidActivity_> screen = Robolectric.buildActivity(AddWatchWidActivity_.class).setup();
        final AddWatchWidActivity_ capture = screen.get();
        // Without CAMERA the screen asks for it and opens no camera; granted, it opens on resuming.
        assertEquals(Manifest.permission.CAMERA, shadowOf(capture).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(PreviewCamera.feed(new byte[100 * 100], 100, 100));
        shadowOf(capture.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.pause().resume();
        // A blank frame is accepted once the camera runs but decodes to nothing. Only the QR frame
        // of 860009 leads to the add request.
        assertTrue(PreviewCamera.feed(new byte[100 * 100], 100, 100));
        assertTrue(PreviewCamera.feed(qrFrame("860009", 200), 200, 200));
        // The add goes through the stub asynchronously, so the test waits for the capture screen
        // to finish before checking the request and the next screen.
        await(() -> capture.isFinishing());
        // server.last gives the latest request of the named command, here checked for the scanned
        // imei.
        assertEquals("860009", Model.str(server.last("addterminal"), "imei"));
        assertEquals("860009", next(capture, FillWatchInfoActivity_.class).imei);
    }

    /**
     * Opens the typed-id dialog, fills cidEdit and confirms. Idling afterwards runs the work the
     * click posted before the caller checks the outcome.
     */
    AlertDialog typeId(Activity capture, String id) {
        capture.findViewById(R.id.add_by_cid_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((BaseCaptureActivity) capture).cidEdit.setText(id);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void typedIdAddsByCidAndAWrongOneShowsTheMessage() throws Exception {
        final AddWatchCidActivity_ capture = Robolectric.buildActivity(AddWatchCidActivity_.class).setup().get();
        // C0 matches no terminal in the model, so the add is refused and the invalid-id toast
        // appears.
        typeId(capture, "C0");
        await(() -> "手表编号无效".equals(ShadowToast.getTextOfLatestToast()));
        typeId(capture, "C9");
        await(() -> capture.isFinishing());
        assertEquals("C9", Model.str(server.last("addterminal"), "cid"));
        // Only the cid was typed, yet the info screen receives 860009, T9's imei from the model.
        assertEquals("860009", next(capture, FillWatchInfoActivity_.class).imei);
    }

    @Test
    public void watchInfoSubmitAddsTheWatchToTheList() throws Exception {
        Intent i = new Intent(MyApplication.getInstance(), FillWatchInfoActivity_.class).putExtra("imei", "860009");
        final FillWatchInfoActivity_ form = Robolectric.buildActivity(FillWatchInfoActivity_.class, i).setup().get();
        // Submit checks the fields in order, name first and then number, and stops at the first
        // empty one with its toast.
        form.findViewById(R.id.title_bar_right_iv).performClick();
        assertEquals("请输入宝贝昵称", ShadowToast.getTextOfLatestToast());
        form.watchNameEdit.setText("小明");
        form.findViewById(R.id.title_bar_right_iv).performClick();
        assertEquals("请输入手表号码", ShadowToast.getTextOfLatestToast());
        form.phoneNumberEdit1.setText("13900000009");
        // Switching to two SIMs makes the second number required too, so the same prompt appears
        // even though the first number is filled.
        form.findViewById(R.id.two_sim_num_tv).performClick();
        form.findViewById(R.id.title_bar_right_iv).performClick();
        assertEquals("请输入手表号码", ShadowToast.getTextOfLatestToast());
        form.phoneNumberEdit2.setText("13900000010");
        // The girl choice is sent as gender 2.
        form.findViewById(R.id.setgender_girl_radio_btn).performClick();
        form.findViewById(R.id.title_bar_right_iv).performClick();
        await(() -> form.isFinishing());
        next(form, MainActivity_.class);
        JsonObject info = server.model.terminals.get("T9").getAsJsonObject("info");
        assertEquals("小明", Model.str(info, "name"));
        assertEquals("13900000010", Model.str(info, "mobile2"));
        assertEquals(2, info.get("gender").getAsInt());
        // Submitting also binds the watch: me.userid joins T9's users.
        assertTrue(server.model.terminals.get("T9").getAsJsonArray("users").toString().contains(me.userid));

        // The newly bound watch has the platform's fixed home and school fences; the picked one is saved.
        TerminallistResult.Terminal t = new TerminallistResult.Terminal();
        t.terminalid = "T9";
        t.userterminalid = "UT9";
        final FencingActivity fencing = Robolectric.buildActivity(FencingActivity.class,
                new Intent(MyApplication.getInstance(), FencingActivity.class).putExtra("terminal", t)).setup().get();
        // Fences load asynchronously. The list then holds one radio button per fence, with the
        // first one shown as picked.
        await(() -> fencing.fencing != null);
        assertEquals(2, fencing.fencingList.getChildCount());
        assertEquals("家", fencing.panel.getFencingName());
        ((RadioButton) fencing.fencingList.getChildAt(1)).performClick();
        assertEquals("学校", fencing.panel.getFencingName());
        fencing.findViewById(R.id.fencing_save_btn).performClick();
        await(() -> fencing.isFinishing());
        JsonObject sent = server.last("setfencing");
        // Fence ids are sent as strings; the second fence is "2". Saving keeps both fences on the
        // terminal.
        assertEquals("2", Model.str(sent, "fencingid"));
        assertEquals("学校", Model.str(sent, "fencingname"));
        assertEquals(2, server.model.terminals.get("T9").getAsJsonArray("fencings").size());
    }

    /**
     * Reaches the number screen the way a user does, through T9's settings screen, with the
     * Terminal passed as a parcel extra.
     */
    FillWatchPhoneNumberActivity_ openNumbers() {
        TerminallistResult.Terminal t = new TerminallistResult.Terminal();
        t.terminalid = "T9";
        t.userterminalid = "UT9";
        Intent i = new Intent(MyApplication.getInstance(), TerminalSettingActivity_.class).putExtra("terminal", t);
        TerminalSettingActivity_ settings = Robolectric.buildActivity(TerminalSettingActivity_.class, i).setup().get();
        settings.findViewById(R.id.number_tv).performClick();
        return next(settings, FillWatchPhoneNumberActivity_.class);
    }

    @Test
    public void phoneNumbersSavedForOneAndTwoSims() throws Exception {
        // Binds me to T9 and saves a local info record for UT9, which the save then updates.
        server.model.terminals.get("T9").add("users", new Gson().toJsonTree(new String[]{me.userid}));
        QueryUserTerminalInfoResult.Data stored = new QueryUserTerminalInfoResult.Data();
        stored.name = "小明";
        new UserTerminalInfoLoader("UT9").save(stored);
        final FillWatchPhoneNumberActivity_ one = openNumbers();
        one.phoneNumberEdit1.setText("13900000009");
        one.findViewById(R.id.title_bar_right_tv).performClick();
        await(() -> one.isFinishing());
        JsonObject info = server.model.terminals.get("T9").getAsJsonObject("info");
        // One SIM is saved as mobiletype 1, both on the stub and in the local record.
        assertEquals(1, info.get("mobiletype").getAsInt());
        assertEquals("13900000009", new UserTerminalInfoLoader("UT9").load().mobile);

        final FillWatchPhoneNumberActivity_ two = openNumbers();
        // Chooses two SIMs, then row 1 of the country dialog, whose area code 852 ends up stored
        // as areacode2.
        two.findViewById(R.id.two_sim_rl).performClick();
        two.phoneNumberEdit2.setText("85291234567");
        two.countryRegionText2.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        two.findViewById(R.id.title_bar_right_tv).performClick();
        await(() -> two.isFinishing());
        // info was read before this save, so these checks rely on the stub updating that same
        // object in place.
        assertEquals(2, info.get("mobiletype").getAsInt());
        assertEquals("85291234567", Model.str(info, "mobile2"));
        assertEquals("852", new UserTerminalInfoLoader("UT9").load().areacode2);
    }
}
