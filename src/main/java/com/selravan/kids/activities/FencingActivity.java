/*
 * Loads the watch's fences through an Rx stream, lists each one as a radio button, and binds the
 * checked fence to the name panel, the shape picker and a FencingView drawn over the map. The
 * map's centre is the fence's centre: show moves the camera onto the fence, every camera change
 * hands the current map scale to FencingView, and every finished move starts a reverse geocode
 * that fills the panel's address. Touch drags on FencingView resize the fence, and save turns its
 * size back into map coordinates. The Rx subscriptions and the pending geocode task are shared
 * state, both torn down in onDestroy.
 */
package com.selravan.kids.activities;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.volley.VolleyError;
import com.bbtree.watch.selravan.R;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.data.store.UserSession;
import com.selravan.kids.data.store.UserTerminalInfoLoader;
import com.selravan.kids.mvp.TerminalPresenter;
import com.selravan.kids.mvp.fencing.FencingRequest;
import com.selravan.kids.mvp.geocode.GeocodeListener;
import com.selravan.kids.mvp.geocode.GeocodeTask;
import com.selravan.kids.mvp.locus.MapUtils;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.SetFencingParams;
import com.selravan.kids.network.socket.response.BasicResult;
import com.selravan.kids.network.socket.response.FencingListResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.fencing.FencingPanelView;
import com.selravan.kids.view.fencing.FencingTypeView;
import com.selravan.kids.view.fencing.FencingView;

import java.util.ArrayList;
import java.util.List;

import common.util.ToastUtil;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * The fence screen, opened from the terminal settings with the terminal: the watch's fences, one
 * picked at a time and edited over the map (name of a custom fence, shape, size by dragging), then
 * saved to the platform.
 */
public class FencingActivity extends BaseActivity implements AMap.OnCameraChangeListener {

    MapView mapView;
    AMap aMap;
    FencingView fencingView;
    FencingPanelView panel;
    FencingTypeView typeView;
    /**
     * One radio button per fence; button ids are list index plus 1 and each tag holds its fence.
     */
    RadioGroup fencingList;

    /**
     * Taken from the opener's intent in onCreate, before the title bar and the fence request need
     * its ids.
     */
    TerminallistResult.Terminal terminal;
    /**
     * Starts empty so show can copy it even before any reply; replaced by the loaded list.
     */
    List<FencingListResult.Data> fencings = new ArrayList<>();
    /**
     * The fence being edited; stays null until a fence is shown, and save then sends a null
     * fencingid.
     */
    FencingListResult.Data fencing;

    /**
     * Every Rx subscription made in onCreate, unsubscribed together in onDestroy so no stream
     * calls back into a destroyed screen.
     */
    CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * At most one reverse geocode is kept; each camera stop cancels the previous task before
     * starting a new one.
     */
    GeocodeTask geocodeTask;
    /**
     * Last raw touch position; each MOVE resizes by the step since the previous event, not since
     * DOWN.
     */
    float lastX, lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fencing);
        terminal = getTerminal();
        // The title uses the locally stored info for this watch, so it shows without waiting for
        // the network.
        setTitleBar(new UserTerminalInfoLoader(terminal.userterminalid).load(), terminal.terminalid,
                terminal.userterminalid, getString(R.string.fencing_title));
        findViewById(R.id.title_bar_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mapView = (MapView) findViewById(R.id.map);
        // MapView needs every lifecycle call forwarded; onCreate gets the saved state before
        // getMap is used.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // Routes camera moves to onCameraChange and onCameraChangeFinish below, which keep the
        // fence scale and the address in step with the map.
        aMap.setOnCameraChangeListener(this);

        fencingView = (FencingView) findViewById(R.id.fencing_view);
        // A watch without fences starts on the type view's default shape (not 1: rectangle).
        fencingView.setIsCircle(false);
        panel = (FencingPanelView) findViewById(R.id.fencing_panel);
        typeView = (FencingTypeView) findViewById(R.id.fencing_type_view);
        fencingList = (RadioGroup) findViewById(R.id.fencing_list_rg);

        fencingList.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton button = (RadioButton) group.findViewById(checkedId);
                // checkedId is -1 when the group is cleared, which finds no button; only a checked
                // button's fence is shown.
                if (button != null && button.isChecked()) {
                    show((FencingListResult.Data) button.getTag());
                }
            }
        });

        // A non-zero code or a null list leaves the radio group empty and no fence shown.
        subscriptions.add(new FencingRequest().request(new UserSession().getUserKey(), terminal.terminalid, this)
                .subscribe(new Action1<FencingListResult>() {
                    @Override
                    public void call(FencingListResult result) {
                        if (result.code == 0 && result.result != null) {
                            fencings = result.result;
                            for (int i = 0; i < fencings.size(); i++) {
                                FencingListResult.Data f = fencings.get(i);
                                RadioButton button = new RadioButton(FencingActivity.this);
                                // View ids must be positive, so ids start at 1; three fences get
                                // ids 1, 2 and 3.
                                button.setId(i + 1);
                                button.setText(f.fencingname);
                                button.setTag(f);
                                fencingList.addView(button);
                            }
                            if (!fencings.isEmpty()) {
                                // Checking the first button fires the listener above, which shows
                                // that fence; with no fences nothing is checked and the views keep
                                // their defaults.
                                fencingList.check(fencingList.getChildAt(0).getId());
                            }
                        }
                    }
                }));

        subscriptions.add(typeView.getType().subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer type) {
                // Type 1 is a circle; every other type value is drawn as a rectangle.
                fencingView.setIsCircle(type == 1);
                // A zero step re-applies the stored size in the new shape.
                fencingView.setScaledDiameter(0);
                fencingView.updateLabels();
            }
        }));

        // Tapping the panel's name opens a text dialog prefilled with the current name; OK writes
        // the new text back into that same view.
        subscriptions.add(panel.observeNameClicks().subscribe(new Action1<TextView>() {
            @Override
            public void call(final TextView nameText) {
                final EditText edit = new EditText(FencingActivity.this);
                edit.setText(nameText.getText());
                new AlertDialog.Builder(FencingActivity.this).setTitle(R.string.fencing_name_title).setView(edit)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.fencing_confirm, new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(android.content.DialogInterface dialog, int which) {
                                nameText.setText(edit.getText().toString());
                            }
                        }).show();
            }
        }));

        fencingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates keep the deltas right no matter where the touched
                        // view sits on screen.
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        // Edit mode and the labels stay on for the whole drag and are turned off
                        // on UP or CANCEL.
                        fencingView.setEditMode(true);
                        fencingView.updateLabels();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Dragging right (or down, for a rectangle's height) makes the fence larger.
                        fencingView.setScaledDiameter(event.getRawX() - lastX);
                        // A circle has only a diameter, so the vertical step is applied only to a
                        // rectangle.
                        if (!fencingView.isCircle()) {
                            fencingView.setScaledSize(event.getRawY() - lastY);
                        }
                        // Example: DOWN at x=100, then MOVE at 110 and at 125, passes steps of 10
                        // and 15, not 10 and 25.
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        fencingView.setEditMode(false);
                        fencingView.hideLabels();
                        break;
                }
                // Returning true claims the whole gesture, so the later MOVE and UP events come to
                // this listener.
                return true;
            }
        });

        findViewById(R.id.fencing_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Binds the panel, type and preview to f, centres the map on it and draws the other fences.
     */
    void show(FencingListResult.Data f) {
        // Remembered so save sends this fence's id.
        fencing = f;
        panel.bindData(f);
        typeView.setType(f.fencingtype);
        fencingView.setIsCircle(f.fencingtype == 1);
        LatLng center;
        if (f.fencingtype == 1) {
            center = new LatLng(f.lat, f.lng);
            // Circles are stored by radius; the view gets the diameter, so radius 200 becomes 400
            // for width, height and diameter.
            fencingView.setSize(2 * f.radius, 2 * f.radius);
            fencingView.setDiameter(2 * f.radius);
        } else {
            LatLng corner = new LatLng(f.lat1, f.lng1);
            // Width is the ground distance in metres along lat1 between the two longitudes, height
            // the distance along lng1 between the two latitudes, both cut to whole numbers.
            int w = (int) AMapUtils.calculateLineDistance(corner, new LatLng(f.lat1, f.lng2));
            int h = (int) AMapUtils.calculateLineDistance(corner, new LatLng(f.lat2, f.lng1));
            // The centre is the plain average of the corners, so latitudes 30.00 and 30.02 give
            // 30.01.
            center = new LatLng((f.lat1 + f.lat2) / 2, (f.lng1 + f.lng2) / 2);
            // The diameter takes the longer side, so switching this fence to a circle starts it as
            // wide as the rectangle's longer side.
            fencingView.setDiameter(Math.max(w, h));
            fencingView.setSize(w, h);
        }
        // A copy, so removing f leaves the fence list itself whole; remove uses equals to find f.
        List<FencingListResult.Data> others = new ArrayList<>(fencings);
        others.remove(f);
        // Clearing wipes the previous selection's drawings, so the map shows the other fences
        // while FencingView alone shows f.
        aMap.clear();
        MapUtils.drawFencings(aMap, others);
        // The camera goes to the fence at a fixed zoom of 15, since save reads a circle's centre
        // back from the camera target.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 15));
    }

    /**
     * A circle is saved around the map's centre, a rectangle with the map positions of the
     * preview's corners (the preview's parent covers the map exactly).
     */
    void save() {
        UserSession session = new UserSession();
        // fencing is null when no fence was ever shown; the id then goes out as null.
        SetFencingParams params = new SetFencingParams(session.getUserKey(), session.getUserId(), terminal.terminalid,
                fencing == null ? null : fencing.fencingid, panel.getFencingName());
        if (fencingView.isCircle()) {
            LatLng center = aMap.getCameraPosition().target;
            // The view's diameter is halved back to a radius, the reverse of show.
            params.setCircle(center.latitude, center.longitude, fencingView.getFencingDiameter() / 2);
        } else {
            Rect rect = fencingView.getFencingRect();
            Projection projection = aMap.getProjection();
            // fromScreenLocation maps each pixel corner to a map position at the current zoom and
            // camera position.
            LatLng topLeft = projection.fromScreenLocation(new Point(rect.left, rect.top));
            LatLng bottomRight = projection.fromScreenLocation(new Point(rect.right, rect.bottom));
            params.setRectangle(topLeft.latitude, topLeft.longitude, bottomRight.latitude, bottomRight.longitude);
        }
        // The screen closes only on code 0; a refused save or a network error keeps the edits for
        // another try.
        showProgress();
        new TerminalPresenter().loadDataFromServer(new SocketRequest<BasicResult>(params, new NetworkListener<BasicResult>() {
            @Override
            public void onSuccess(BasicResult result) {
                hideProgress();
                if (result.code == 0) {
                    ToastUtil.show(FencingActivity.this, R.string.fencing_saved);
                    finish();
                } else {
                    ToastUtil.show(FencingActivity.this, R.string.fencing_save_failed);
                }
            }

            @Override
            public void onError(VolleyError error) {
                hideProgress();
                ToastUtil.show(FencingActivity.this, R.string.app_no_connection);
            }
        }));
    }

    /**
     * Runs while the map moves or zooms; at 0.5 m per px FencingView gets 2 px per metre, so the
     * fence keeps its ground size on screen.
     */
    @Override
    public void onCameraChange(CameraPosition position) {
        // FencingView takes px per metre; AMap gives metres per px.
        fencingView.setMeterPx(1f / aMap.getScalePerPixel());
    }

    /**
     * Runs when the camera stops; cancelling the older task first leaves only one lookup, for the
     * latest centre.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        if (geocodeTask != null) {
            geocodeTask.cancel();
        }
        geocodeTask = new GeocodeTask(new GeocodeListener() {
            @Override
            public void onRegeocodeResult(int rCode, RegeocodeResult result) {
                // Other codes leave the previous address shown.
                if (rCode == 0) {
                    panel.setAddress(result.getRegeocodeAddress().getFormatAddress());
                }
            }

            @Override
            public void onGeocodeResult(int rCode, GeocodeResult result) {
            }
        });
        geocodeTask.geocode(position.target.latitude, position.target.longitude);
    }

    /**
     * The MapView calls below mirror the activity's own lifecycle.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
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
        // Unsubscribing stops the fence-list, type and name-click streams from touching views
        // after destroy.
        subscriptions.unsubscribe();
        if (geocodeTask != null) {
            geocodeTask.cancel();
        }
        mapView.onDestroy();
    }
}
