// Stand-in of the outside weather service (HeFeng "now" weather, which can't be had here): answers
// the weather at a place ("lng,lat" with two decimals) from what a run puts in; unknown places give null.
package hf.weather;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.bean.HFNowWeather;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HFWeather {

	private static final Map<String, HFNowWeather> now = new ConcurrentHashMap<String, HFNowWeather>();

	public static void put(String location, HFNowWeather weather) {
		now.put(location, weather);
	}

	/** A service call: blocks, so callers run it off the main thread. */
	public static HFNowWeather getNow(String location) {
		return now.get(location);
	}

	/** The icon of a condition code; the stand-in has one picture for all. */
	public static String iconUrl(String condCode) {
		return "res:///" + R.drawable.weather_icon;
	}
}
