/*
 * Checks the actions the game calls through JNIHelper: support and data-request emails, store
 * links, haptic feedback and the activity's dialogs. Each test starts a fresh activity and reads
 * what it launched with nextStarted. That helper takes started intents in order, so the checks
 * must follow the order of the calls.
 */
package games.spearmint.dicecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.HapticFeedbackConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class ActionsTest extends GameTest {
    /**
     * Unwraps the chooser that the email actions start and checks the inner send intent and its
     * first recipient. It consumes that started intent, so call it once per email.
     */
    private Intent chosenEmail() {
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("support@studio.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        return email;
    }

    @Test
    public void supportOpensAnEmailWithAppAndVersion() {
        start();
        JNIHelper.support();
        assertEquals("Dice Craft Android(V1.0.3)", chosenEmail().getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void myDataRequestCarriesTheAdvertisingAndTrackerIds() {
        start();
        // Makes AsyncTasks run their background step inline on the calling thread, so idle(0)
        // afterwards only has to deliver what they posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        JNIHelper.requestMyData();
        idle(0);
        Intent email = chosenEmail();
        assertEquals("Dice Craft - Android - Data Request", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        // (?s) lets .* cross newlines. The body must end with an AD_ID line of 36 hex digits and
        // dashes, then a K_ID line of KO followed by 32 hex digits.
        assertTrue(body, body.matches("(?s).*\nAD_ID: [0-9a-f-]{36}\nK_ID: KO[0-9a-f]{32}"));
    }

    @Test
    public void moreAppsAndRateOpenTheStore() {
        start();
        JNIHelper.moreApps();
        assertEquals(Uri.parse(Constants.MORE_APPS_GPLAY), nextStarted().getData());
        JNIHelper.rateApp();
        Intent rate = nextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=games.spearmint.dicecraft", rate.getDataString());
    }

    @Test
    public void hapticFeedbackStyles() {
        start();
        // Style 1 maps to VIRTUAL_KEY and style 2 to KEYBOARD_TAP, both performed on the GL
        // surface view.
        JNIHelper.performHapticFeedback(1);
        assertEquals(HapticFeedbackConstants.VIRTUAL_KEY, shadowOf(activity.getGLSurfaceView()).lastHapticFeedbackPerformed());
        JNIHelper.performHapticFeedback(2);
        assertEquals(HapticFeedbackConstants.KEYBOARD_TAP, shadowOf(activity.getGLSurfaceView()).lastHapticFeedbackPerformed());
    }

    @Test
    public void alertAndProgressDialogs() {
        start();
        activity.alert("Hello");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Dice Craft", shadowOf(alert).getTitle().toString());
        assertEquals("Hello", shadowOf(alert).getMessage().toString());

        activity.showProgressDialog();
        // A second call while the dialog is up must not open another one, so exactly one
        // ProgressDialog is counted below.
        activity.showProgressDialog();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count());
        assertTrue(progress.isShowing());
        activity.hideProgressDialog();
        assertFalse(progress.isShowing());
    }
}
