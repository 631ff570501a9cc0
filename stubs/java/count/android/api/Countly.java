// Stand-in for the Countly analytics SDK (this older API, not the served ly.count one): it keeps
// each recorded event and logs it under "Countly"; nothing is sent to a server.
package count.android.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Countly {
	public static final String TAG = "Countly";

	private static final Countly instance = new Countly();

	public final List<Event> events = new ArrayList<Event>();
	public int activityCount;

	public static Countly sharedInstance() {
		return instance;
	}

	public void init(Context context, String serverURL, String appKey) {
		Log.i(TAG, "init " + serverURL);
	}

	public void onStart() {
		activityCount++;
	}

	public void onStop() {
		activityCount--;
	}

	public void recordEvent(String key, int count) {
		recordEvent(key, null, count, 0);
	}

	public void recordEvent(String key, int count, double sum) {
		recordEvent(key, null, count, sum);
	}

	public void recordEvent(String key, Map<String, String> segmentation, int count) {
		recordEvent(key, segmentation, count, 0);
	}

	public synchronized void recordEvent(String key, Map<String, String> segmentation, int count, double sum) {
		Event event = new Event();
		event.key = key;
		event.segmentation = segmentation;
		event.count = count;
		event.sum = sum;
		events.add(event);
		Log.i(TAG, "event " + key + " " + segmentation + " count " + count + " sum " + sum);
	}

	public static class Event {
		public String key;
		public Map<String, String> segmentation;
		public int count;
		public double sum;
	}
}
