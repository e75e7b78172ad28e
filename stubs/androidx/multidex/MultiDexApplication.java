// Stand-in for AndroidX MultiDexApplication: a plain Application (multidex is native from API 21).
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
