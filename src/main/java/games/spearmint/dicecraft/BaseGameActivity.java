/*
 * Base game activity that owns data-collection consent, analytics forwarding and a few UI helpers.
 * onCreate restores two persisted consent flags and configures the Kochava Tracker. Both its
 * consent listener and handleConsentChanged can turn collection on and call initSDK, which records
 * a one-time new_install event. trackEvent and trackContentViewOnFB forward events to Facebook App
 * Events and Firebase Analytics only while mDataCollection is true, and trackEvent also maps some
 * names to Kochava event ids. UI work goes through run, which posts to the UI thread or, with a
 * delay, to mHandler until onDestroy clears it.
 */
package games.spearmint.dicecraft;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kochava.base.Tracker;

import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public abstract class BaseGameActivity extends Cocos2dxActivity {
    /**
     * Keys in the activity's own preferences from getPreferences(0), a separate file from the
     * default preferences that hold new_install_tracked.
     */
    private static final String DATA_COLLECTION = "data_collection";
    private static final String DATA_USER_CONSENT = "data_user_consent";
    /**
     * Status values accepted by handleConsentChanged; any other value is ignored.
     */
    private static final int CONSENT_STATUS_GRANTED = 1;
    private static final int CONSENT_STATUS_REVOKED = -1;

    /**
     * Emptied of pending callbacks and cleared in onDestroy, so delayed run calls still waiting or
     * made afterwards are dropped.
     */
    protected Handler mHandler = new Handler();

    private ProgressDialog mProgressDialog = null;
    /**
     * Whether analytics may be sent; restored in onCreate, changed by consent updates, and checked
     * by trackEvent and trackContentViewOnFB.
     */
    protected boolean mDataCollection = false;
    /**
     * Set when the tracker says a consent prompt should be shown; sent in the new_install payload
     * as consent_user.
     */
    protected boolean mDataConsentUser = false;
    /**
     * Guards initSDK once per activity instance, while the new_install_tracked preference guards
     * across launches.
     */
    private boolean mSDKInit = false;

    private void initSDK() {
        if (mSDKInit) {
            return;
        }

        mSDKInit = true;

        trackNewInstall();
    }

    private void trackNewInstall() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored flag makes new_install fire once per install rather than once per launch.
        boolean newInstallTracked = pref.getBoolean("new_install_tracked", false);
        if (newInstallTracked) {
            return;
        }

        // Payload example: {"country":"us","consent_user":"NO"}.
        trackEvent("new_install", "{\"country\":\"" + getCountry() + "\",\"consent_user\":\"" + (mDataConsentUser ? "YES" : "NO") + "\"}");
        // Marked as tracked at once, although trackEvent only logs the event a second later.
        pref.edit().putBoolean("new_install_tracked", true).apply();
    }

    /**************************************************************************
     * PUBLIC
     **************************************************************************/
    public void alert(final String message) {
        run(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseGameActivity.this);
            builder.setTitle(Constants.APP_NAME)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        });
    }

    public String getCountry() {
        String country = "unknown";

        try {
            TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Network country ISO code; an empty value or a NullPointerException both fall back to
            // "unknown".
            country = tel.getNetworkCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = "unknown";
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return country;
    }

    public void handleConsentChanged(int status) {
        run(() -> {
            if (status == CONSENT_STATUS_GRANTED) {
                // Granting persists the flag, tells the tracker and runs initSDK, which may send
                // new_install.
                mDataCollection = true;
                getPreferences(0).edit().putBoolean(DATA_COLLECTION, true).apply();
                Tracker.setConsentGranted(true);
                initSDK();
            } else if (status == CONSENT_STATUS_REVOKED) {
                // The revoke event is queued before tracker consent is withdrawn, while
                // mDataCollection is still true. Collection stops right after it.
                trackEvent("consent_revoked", "");
                mDataCollection = false;
                Tracker.setConsentGranted(false);
                getPreferences(0).edit().putBoolean(DATA_COLLECTION, false).apply();
            }
        });
    }

    public void hideProgressDialog() {
        run(() -> {
            // Only a dialog that is currently showing is dismissed and released.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        });
    }

    public boolean isConsentUser() {
        return mDataConsentUser;
    }

    public boolean isDataCollectable() {
        return mDataCollection;
    }

    /**************************************************************************
     * OVERRIDES
     **************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences pref = getPreferences(0);
        mDataCollection = pref.getBoolean(DATA_COLLECTION, false);
        mDataConsentUser = pref.getBoolean(DATA_USER_CONSENT, false);

        Tracker.configure(new Tracker.Configuration(getApplicationContext())
                .setAppGuid(Constants.KOCHAVA_GUID)
                .setIntelligentConsentManagement(true)
                .setConsentStatusChangeListener(() -> run(() -> {
                    // Consent granted or not required enables and persists collection; otherwise,
                    // if the tracker wants a prompt, the user is marked and persisted as a consent
                    // user.
                    if (Tracker.isConsentGrantedOrNotRequired()) {
                        mDataCollection = true;
                        pref.edit().putBoolean(DATA_COLLECTION, true).apply();
                        initSDK();
                    }
                    else if (Tracker.isConsentShouldPrompt()) {
                        mDataConsentUser = true;
                        pref.edit().putBoolean(DATA_USER_CONSENT, true).apply();
                    }
                })));

        // A previously persisted grant starts the SDK at once, without waiting for the tracker
        // listener.
        if (mDataCollection) {
            initSDK();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending callbacks are removed before the handler is nulled, so nothing posted with a
        // delay runs against the destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        super.onDestroy();
    }

    public void requestMyData() {
        // The task is a static nested class and reaches the activity through
        // GameActivity.getActivity().
        run(() -> new MyDataTask().execute());
    }

    public void run(final Runnable runnable) {
        if (runnable == null) {
            return;
        }

        // runOnUiThread runs the runnable at once when already on the UI thread; otherwise it
        // posts it.
        runOnUiThread(runnable);
    }

    public void run(final Runnable runnable, final long delay) {
        // After onDestroy mHandler is null, so delayed work is dropped without error; the delay is
        // in milliseconds.
        if (mHandler == null || runnable == null) {
            return;
        }

        mHandler.postDelayed(runnable, delay);
    }

    public void showProgressDialog() {
        run(() -> {
            // A dialog that is already showing is kept, so repeated calls don't stack dialogs.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                return;
            }

            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setTitle(getString(R.string.app_name));
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.show();
        });
    }

    public void support() {
        run(() -> {
            String versionName;

            try {
                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                versionName = info.versionName;
            } catch (Exception e) {
                e.printStackTrace();
                // If the version lookup fails, the subject carries an empty version.
                versionName = "";
            }

            Intent i = new Intent(Intent.ACTION_SEND);

            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL , new String[]{"support@studio.example"});
            i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " Android(V" + versionName + ")");

            startActivity(Intent.createChooser(i, ""));
        });
    }

    public void trackContentViewOnFB() {
        run(() -> {
            // The collection flag is read on the UI thread when the runnable executes.
            if (!mDataCollection) {
                return;
            }

            try {
                AppEventsLogger.newLogger(this).logEvent(AppEventsConstants.EVENT_NAME_CONTENT_VIEW);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void trackEvent(final String eventName, final String args) {
        // Consent is checked at call time and not checked again when the delayed logging runs;
        // eventName must not be null.
        if (!mDataCollection) {
            return;
        }

        // Three event names, matched ignoring case, also send a Kochava event: hint_used as 1,
        // level_completed as 5 and tutorial_complete as 10.
        if (eventName.equalsIgnoreCase("hint_used")) {
            GameActivity.getActivity().trackKochavaEvent(1);
        } else if (eventName.equalsIgnoreCase("level_completed")) {
            GameActivity.getActivity().trackKochavaEvent(5);
        } else if (eventName.equalsIgnoreCase("tutorial_complete")) {
            GameActivity.getActivity().trackKochavaEvent(10);
        }

        // Logging to both Facebook and Firebase happens one second later through mHandler.
        run(() -> {
            try {
                AppEventsLogger logger = AppEventsLogger.newLogger(BaseGameActivity.this);

                // Null or empty args log the bare event name with no parameters, as the
                // consent_revoked call does.
                if (TextUtils.isEmpty(args)) {
                    logger.logEvent(eventName);
                    FirebaseAnalytics.getInstance(this).logEvent(eventName, null);
                } else {
                    // args must be a JSON object; a parse error is caught below, and then nothing
                    // is logged for this event.
                    JSONObject json = new JSONObject(args);
                    Iterator<String> keys = json.keys();

                    Bundle params = new Bundle();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object obj = json.get(key);
                        // Values are copied by runtime type, and only String, Integer, Double and
                        // Boolean are kept, so longs, nested objects, arrays and JSON null are
                        // skipped. Example: {"country":"us","level":3} gives a Bundle with
                        // country="us" and level=3.
                        Class<?> type = obj.getClass();

                        if (type == String.class) {
                            params.putString(key, json.getString(key));
                        } else if (type == Integer.class) {
                            params.putInt(key, json.getInt(key));
                        } else if (type == Double.class) {
                            params.putDouble(key, json.getDouble(key));
                        } else if (type == Boolean.class) {
                            params.putBoolean(key, json.getBoolean(key));
                        }
                    }

                    logger.logEvent(eventName, params);
                    FirebaseAnalytics.getInstance(this).logEvent(eventName, params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 1000);
    }

    public void trackKochavaEvent(int event) {
        // The event id is wrapped in a Tracker.Event and sent from the UI thread.
        run(() -> Tracker.sendEvent(new Tracker.Event(event)));
    }
    /**************************************************************************
     * PRIVATE CLASSES
     **************************************************************************/
    private static class MyDataTask extends AsyncTask<Void, Void, String> {
        /**********************************************************************
         * OVERRIDES
         **********************************************************************/
        @Override
        protected String doInBackground(Void... params) {
            try {
                // Runs off the UI thread, because the advertising ID lookup blocks; any failure
                // yields an empty ID.
                return AdvertisingIdClient.getAdvertisingIdInfo(GameActivity.getActivity().getApplicationContext()).getId();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }

        @Override
        protected void onPostExecute(String advertisingID) {
            GameActivity activity = GameActivity.getActivity();
            activity.run(() -> {
                // Blank lines leave room above a separator line, followed by the advertising ID
                // and the tracker's device ID.
                String body = String.format("\n\n\n\n\n-----------\n\nAD_ID: %s\nK_ID: %s", advertisingID, Tracker.getDeviceId());
                Intent i = new Intent(Intent.ACTION_SEND);

                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL , new String[]{"support@studio.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " - Android - Data Request");
                i.putExtra(Intent.EXTRA_TEXT, body);

                activity.startActivity(Intent.createChooser(i, ""));
            });
        }
    }
}
