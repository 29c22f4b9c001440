package analytics;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics services (Umeng, TalkingData, Firebase and the report service), which
 * can't be had here. Each event is logged and kept as "service:value,value,...".
 */
public class Analytics {
    public static final List<String> events = new ArrayList<>();

    public static void onEvent(String service, String... values) {
        String event = service + ":" + TextUtils.join(",", values);
        Log.i("Analytics", event);
        events.add(event);
    }
}
