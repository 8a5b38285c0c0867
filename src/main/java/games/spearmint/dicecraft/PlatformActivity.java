/*
 * Opens Play Store pages through run: moreApps views the fixed link in Constants.MORE_APPS_GPLAY,
 * and rateApp builds this app's details page from its package name, so the page follows the
 * installed application id.
 */
package games.spearmint.dicecraft;

import android.content.Intent;
import android.net.Uri;

public class PlatformActivity extends GoogleGamesActivity {
    @Override
    public void moreApps() {
        run(() -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.MORE_APPS_GPLAY))));
    }

    @Override
    public void rateApp() {
        run(() -> startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()))));
    }
}
