/*
 * Application class that calls SavesRestoringPortable.DoSmth with itself before the multidex
 * application's own startup.
 */
package games.spearmint.dicecraft;

import androidx.multidex.MultiDexApplication;

import com.savegame.SavesRestoringPortable;

public class Game extends MultiDexApplication {
    @Override
    public void onCreate() {
        SavesRestoringPortable.DoSmth(this);
        super.onCreate();
    }
}
