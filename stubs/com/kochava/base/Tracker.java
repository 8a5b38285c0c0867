// Stand-in for the Kochava attribution tracker: no tracking server is here, so it logs what it
// is sent. Consent is not required unless a test's own call to setConsentRequired(true) says so;
// then it asks for a prompt until consent is granted. The consent listener hears the status once
// it is known and at each change, posted to the main looper.
package com.kochava.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class Tracker {
    private static final String TAG = "Kochava";
    private static Configuration sConfiguration = null;
    private static boolean sConsentRequired = false;
    private static boolean sConsentGranted = false;

    public interface ConsentStatusChangeListener {
        void onConsentStatusChange();
    }

    public static class Configuration {
        private final Context mContext;
        private ConsentStatusChangeListener mListener;

        public Configuration(Context context) {
            mContext = context;
        }

        /**
         * The GUID is ignored here, while the real tracker needs it to know which app is sending.
         */
        public Configuration setAppGuid(String appGuid) {
            return this;
        }

        /**
         * Ignored here; consent follows only setConsentRequired and setConsentGranted.
         */
        public Configuration setIntelligentConsentManagement(boolean enabled) {
            return this;
        }

        public Configuration setConsentStatusChangeListener(ConsentStatusChangeListener listener) {
            mListener = listener;
            return this;
        }
    }

    public static class Event {
        private final int mType;
        private String mName = "";
        private double mPrice = 0;
        private String mReceipt = "";

        public Event(int type) {
            mType = type;
        }

        public Event setName(String name) {
            mName = name;
            return this;
        }

        public Event setPrice(double price) {
            mPrice = price;
            return this;
        }

        /**
         * The signature is dropped, and only the purchase JSON reaches the log.
         */
        public Event setGooglePlayReceipt(String originalJson, String signature) {
            mReceipt = originalJson;
            return this;
        }
    }

    public static void setConsentRequired(boolean required) {
        sConsentRequired = required;
        sConsentGranted = false;
    }

    private static void notifyConsentStatus() {
        ConsentStatusChangeListener listener = sConfiguration == null ? null : sConfiguration.mListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onConsentStatusChange);
        }
    }

    public static void configure(Configuration configuration) {
        Log.i(TAG, "configure");
        sConfiguration = configuration;
        notifyConsentStatus();
    }

    public static boolean isConsentGrantedOrNotRequired() {
        return !sConsentRequired || sConsentGranted;
    }

    public static boolean isConsentShouldPrompt() {
        return sConsentRequired && !sConsentGranted;
    }

    public static void setConsentGranted(boolean granted) {
        Log.i(TAG, "setConsentGranted " + granted);
        boolean changed = sConsentRequired && sConsentGranted != granted;
        sConsentGranted = granted;
        if (changed) {
            notifyConsentStatus();
        }
    }

    public static void sendEvent(Event event) {
        Log.i(TAG, "sendEvent " + event.mType + " name=" + event.mName + " price=" + event.mPrice
                + " receipt=" + event.mReceipt);
    }

    public static String getDeviceId() {
        SharedPreferences preferences = sConfiguration.mContext.getSharedPreferences("kochava", Context.MODE_PRIVATE);
        String id = preferences.getString("device_id", null);
        if (id == null) {
            id = "KO" + UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
