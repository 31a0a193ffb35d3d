/*
 * Places a floating view over the map in place of a map-drawn info window. init must run before
 * anything else: it inflates the view, sets the fixed name and adds the view, hidden, to the
 * activity's info container. showInfo stores the point, fills the time and address, shows the view
 * and places it. The screen must call updatePosition again whenever the map moves, because the
 * stored position is the only link between the view and its point.
 */
package com.selravan.kids.mvp.locus;

import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.bbtree.watch.selravan.R;
import com.selravan.kids.activities.MapLocationActivity;
import com.selravan.kids.network.socket.response.LocationResult;
import com.selravan.kids.network.socket.response.LocusResult;

import common.util.DisplayUtil;

/**
 * The info window of a point on the map screen: the watch's name, the point's time and its
 * address (looked up through the screen when not yet known). It lives in the screen's info
 * container, which overlays the map, and is kept above its point.
 */
public class MarkerInfoController {

    private final MapLocationActivity activity;
    private final String name;
    /**
     * The inflated view; it stays null until init runs, so every other method needs init first.
     */
    private View window;
    private TextView timeText;
    private TextView addressText;
    /**
     * Null until the first showInfo; setInfoWindowVisible and updatePosition treat null as "no
     * point yet".
     */
    private LatLng position;

    public MarkerInfoController(MapLocationActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    public void init() {
        window = View.inflate(activity, R.layout.info_window_marker, null);
        ((TextView) window.findViewById(R.id.info_name_tv)).setText(name);
        timeText = (TextView) window.findViewById(R.id.info_time_tv);
        addressText = (TextView) window.findViewById(R.id.info_address_tv);
        // Hidden at first, since there is nothing to show until showInfo supplies a position.
        window.setVisibility(View.INVISIBLE);
        // WRAP_CONTENT sizes the window to its text, and updatePosition reads that size to centre
        // the window over its point.
        activity.getInfoContainer().addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void showInfo(LocationResult.Data location, AMap aMap, MapView mapView) {
        position = location.latlng;
        timeText.setText(location.datetime);
        if (location.address != null) {
            addressText.setText(location.address);
        } else {
            addressText.setText(R.string.address_loading);
            // The activity writes into addressText when the lookup returns, and the loading text
            // stays until then.
            activity.loadLocationAddress(location, addressText);
        }
        setInfoWindowVisible(true);
        // Placement uses the width and height from the last layout pass, so text set just above
        // may not be measured yet.
        updatePosition(aMap, mapView);
    }

    public void showInfo(LocusResult.Data locus, AMap aMap, MapView mapView) {
        position = locus.latlng;
        timeText.setText(locus.datetime);
        if (locus.address != null) {
            addressText.setText(locus.address);
        } else {
            addressText.setText(R.string.address_loading);
            activity.loadLocationAddress(locus, addressText);
        }
        setInfoWindowVisible(true);
        updatePosition(aMap, mapView);
    }

    /** Showing needs a point shown before. */
    public void setInfoWindowVisible(boolean visible) {
        window.setVisibility(visible && position != null ? View.VISIBLE : View.INVISIBLE);
    }

    public boolean isInfoWindowShowing() {
        return window.getVisibility() == View.VISIBLE;
    }

    public void updateTime(String datetime) {
        timeText.setText(datetime);
    }

    /** Puts the window's bottom centre just above its point. */
    public void updatePosition(AMap aMap, MapView mapView) {
        if (position != null) {
            Point p = aMap.getProjection().toScreenLocation(position);
            // Example: the point at screen (500, 800), a window of 200×100 px and 30 dp = 90 px at
            // density 3 give x = 500 − 100 = 400 and y = 800 − 100 − 90 = 610.
            window.setX(p.x - window.getWidth() / 2f);
            window.setY(p.y - window.getHeight() - DisplayUtil.dip2px(activity, 30));
        }
    }
}
