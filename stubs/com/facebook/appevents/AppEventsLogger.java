// Stand-in for Facebook's app events: no Facebook server is here, so events are logged.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.i("FacebookAppEvents", eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i("FacebookAppEvents", eventName + " " + parameters);
    }
}
