/*
 * Inflates a text bubble and places it in screen coordinates so that its bottom centre sits on the
 * map point. The map view is looked up by R.id.map in the activity, so the activity's layout must
 * contain it.
 */
package com.selravan.kids.mvp.locus;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.bbtree.watch.selravan.R;

/** A bubble with an address, shown above a point of the screen's map; a touch outside closes it. */
public class AddressInfoWindow {

    private final Activity activity;

    public AddressInfoWindow(Activity activity) {
        this.activity = activity;
    }

    public void show(LatLng target, String address) {
        MapView mapView = (MapView) activity.findViewById(R.id.map);
        View content = View.inflate(activity, R.layout.info_window_address, null);
        ((TextView) content.findViewById(R.id.info_address_tv)).setText(address);
        // Being focusable, together with the background set below, lets a touch outside the popup
        // dismiss it.
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This point is relative to the map view; adding the view's screen origin below gives
        // absolute screen coordinates.
        Point p = mapView.getMap().getProjection().toScreenLocation(target);
        int[] origin = new int[2];
        mapView.getLocationOnScreen(origin);
        // The bubble is measured here because it has not been laid out yet, and its size is needed
        // to centre it.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Example: map origin (0, 200), point (300, 400) and a 200x80 bubble give (200, 520),
        // which centres the bubble on the point with its bottom edge touching it.
        popup.showAtLocation(mapView, Gravity.NO_GRAVITY, origin[0] + p.x - content.getMeasuredWidth() / 2,
                origin[1] + p.y - content.getMeasuredHeight());
    }
}
