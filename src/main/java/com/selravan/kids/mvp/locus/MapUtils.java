/*
 * Stateless helpers that set up an AMap and draw on it, and that turn raw track points into a
 * linked, filled-in list for LocusPlayer. The map type goes through MapTypeSetting keyed by the
 * session's user id, so initMapSettings restores whatever setMapType last saved for that user.
 * Fence shapes share one stroke and fill style.
 */
package com.selravan.kids.mvp.locus;

import android.graphics.Point;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.bbtree.watch.selravan.R;
import com.selravan.kids.data.store.MapTypeSetting;
import com.selravan.kids.data.store.UserSession;
import com.selravan.kids.network.socket.response.FencingListResult;
import com.selravan.kids.network.socket.response.LocationResult;
import com.selravan.kids.network.socket.response.LocusResult;

import java.util.ArrayList;
import java.util.List;

/** Drawing on the AMap for the map and fence screens. Every marker gets an explicit icon. */
public class MapUtils {

    public static int mapMode;

    /** Track points further apart than this get evenly spaced dummy points between them. */
    static final float DUMMY_STEP_METERS = 500;

    /**
     * FENCE_FILL is the same colour as FENCE_STROKE with alpha 0x33, so each fence shows a solid
     * edge over a faint fill.
     */
    static final int FENCE_STROKE = 0xFF2F8CEB;
    static final int FENCE_FILL = 0x332F8CEB;

    /**
     * A negative padding moves the map's bottom edge up by that much (the play bar takes the
     * space); 0 restores it.
     */
    public static void setMapPadding(MapView mapView, int padding) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mapView.getLayoutParams();
        // Example: a padding of -120 sets bottomMargin to 120. The cast requires the map's parent
        // to use margin layout params.
        params.bottomMargin = -padding;
        mapView.setLayoutParams(params);
    }

    public static void drawFencings(AMap aMap, List<FencingListResult.Data> fencings) {
        for (FencingListResult.Data f : fencings) {
            // Type 2 is a rectangle given by two corners; every other type is drawn as a circle.
            if (f.fencingtype == 2) {
                // The corners go around the box in order, so the polygon edges never cross.
                aMap.addPolygon(new PolygonOptions()
                        .add(new LatLng(f.lat1, f.lng1), new LatLng(f.lat1, f.lng2), new LatLng(f.lat2, f.lng2), new LatLng(f.lat2, f.lng1))
                        .strokeColor(FENCE_STROKE).strokeWidth(4).fillColor(FENCE_FILL));
            } else {
                // The radius is in metres.
                aMap.addCircle(new CircleOptions().center(new LatLng(f.lat, f.lng)).radius(f.radius)
                        .strokeColor(FENCE_STROKE).strokeWidth(4).fillColor(FENCE_FILL));
            }
        }
    }

    public static Marker addPhoneMarker(AMap aMap, LatLng latlng) {
        // Anchor (0.5, 0.5) centres the icon on the phone's position.
        return aMap.addMarker(new MarkerOptions().position(latlng).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_phone_marker)));
    }

    /** Gestures and controls, then the map type the user chose. */
    public static void initMapSettings(AMap aMap) {
        UiSettings settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        settings.setRotateGesturesEnabled(false);
        settings.setTiltGesturesEnabled(false);
        settings.setScaleControlsEnabled(true);
        String type = new MapTypeSetting(new UserSession().getUserId()).load();
        // With no saved type, the map keeps its default type.
        if (type != null) {
            applyMapType(aMap, type);
        }
    }

    /** isNew picks the icon of a fresh fix; an old one (same fix again) is drawn greyed. */
    public static Marker addLocationMarker(AMap aMap, LocationResult.Data location, boolean isNew) {
        // Anchor (0.5, 1) puts the bottom middle of the icon on the location.
        return aMap.addMarker(new MarkerOptions().position(location.latlng).anchor(0.5f, 1f)
                .icon(BitmapDescriptorFactory.fromResource(isNew ? R.drawable.map_location_new : R.drawable.map_location_old)));
    }

    /**
     * Fills latlng, links pre/next and puts dummy points (isDummy, not drawn) between points more
     * than DUMMY_STEP_METERS apart, so playback moves over long jumps in steps.
     */
    public static List<LocusResult.Data> buildLocusList(List<LocusResult.Data> points) {
        List<LocusResult.Data> list = new ArrayList<LocusResult.Data>();
        LocusResult.Data previous = null;
        for (LocusResult.Data point : points) {
            point.latlng = new LatLng(point.googleLat, point.googleLng);
            if (previous != null) {
                // Example: 1300 m gives 2 steps and one dummy at the midpoint; 1600 m gives 3
                // steps and dummies at one and two thirds of the way; anything under 1000 m adds
                // none.
                int steps = (int) (AMapUtils.calculateLineDistance(previous.latlng, point.latlng) / DUMMY_STEP_METERS);
                for (int i = 1; i < steps; i++) {
                    LocusResult.Data dummy = new LocusResult.Data();
                    dummy.isDummy = true;
                    // Dummies lie evenly on a straight line in latitude and longitude between the
                    // two real points.
                    dummy.googleLat = previous.googleLat + (point.googleLat - previous.googleLat) * i / steps;
                    dummy.googleLng = previous.googleLng + (point.googleLng - previous.googleLng) * i / steps;
                    dummy.latlng = new LatLng(dummy.googleLat, dummy.googleLng);
                    list.add(dummy);
                }
            }
            list.add(point);
            previous = point;
        }
        // Linking after all insertions makes pre and next include the dummies; the first point's
        // pre and the last point's next are null.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).pre = i > 0 ? list.get(i - 1) : null;
            list.get(i).next = i + 1 < list.size() ? list.get(i + 1) : null;
        }
        return list;
    }

    /**
     * The camera follows the point when it comes within offset px of the map's edge. Dummy
     * points are not drawn: null. useIcon marks the first and last points with start/end icons.
     */
    public static Marker addLocusMarker(AMap aMap, LocusResult.Data point, boolean useIcon, MapView mapView, int offset) {
        Point p = aMap.getProjection().toScreenLocation(point.latlng);
        // Example: with a map 1080 px wide and an offset of 100, x = 1050 is past 980, so the
        // camera moves to centre on the point.
        if (p.x < offset || p.y < offset || p.x > mapView.getWidth() - offset || p.y > mapView.getHeight() - offset) {
            aMap.animateCamera(CameraUpdateFactory.newLatLng(point.latlng));
        }
        // The camera follows a dummy point even though no marker is drawn for it.
        if (point.isDummy) {
            return null;
        }
        int icon = R.drawable.map_locus_point;
        // In a one-point track that point gets the start icon, because this check comes first.
        if (useIcon && point.pre == null) {
            icon = R.drawable.map_locus_start;
        } else if (useIcon && point.next == null) {
            icon = R.drawable.map_locus_end;
        }
        return aMap.addMarker(new MarkerOptions().position(point.latlng).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(icon)));
    }

    /** Applies "2D", "3D" or "SATELLITE" and keeps it as the user's choice. */
    public static void setMapType(AMap aMap, String type) {
        applyMapType(aMap, type);
        // The choice is saved after it is applied, under the current session's user id.
        new MapTypeSetting(new UserSession().getUserId()).save(type);
    }

    private static void applyMapType(AMap aMap, String type) {
        if ("SATELLITE".equals(type)) {
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        } else if ("3D".equals(type)) {
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            aMap.showBuildings(true);
            aMap.moveCamera(CameraUpdateFactory.changeTilt(45));
        } else {
            // Any other string, including "2D", gives the normal map with no tilt.
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            aMap.moveCamera(CameraUpdateFactory.changeTilt(0));
        }
    }
}
