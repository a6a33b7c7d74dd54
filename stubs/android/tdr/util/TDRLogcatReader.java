/*
 * Stand-in for tdr.util.TDRLogcatReader, which streams the app's log to the developer's IDE
 * (Tiecode). That IDE is a host program and is not rebuilt here: this stand-in only notes which
 * IDE package the log would go to.
 */
package tdr.util;

import android.content.Context;
import android.util.Log;

public class TDRLogcatReader {

    public static void onContext(Context context, String idePackage) {
        Log.i("TDRLogcatReader", context.getPackageName() + " log reader for " + idePackage + " (no IDE here)");
    }
}
