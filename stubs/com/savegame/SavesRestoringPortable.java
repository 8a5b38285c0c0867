// Stand-in for an outside save-restoring tool run before the application starts. There is no
// saved copy to restore here, so it restores nothing.
package com.savegame;

import android.content.Context;
import android.util.Log;

public class SavesRestoringPortable {
    public static void DoSmth(Context context) {
        Log.i("SavesRestoring", "no saved copy to restore");
    }
}
