/* Stand-in for the B4A runtime's Application keyword: the app's label, package and version from its manifest. */
package anywheresoftware.b4a.keywords;

import android.content.Context;
import android.content.pm.PackageManager;

import anywheresoftware.b4a.BA;

public class B4AApplication {
    public static String getLabelName() {
        Context c = BA.applicationContext;
        return c.getApplicationInfo().loadLabel(c.getPackageManager()).toString();
    }

    public static String getPackageName() {
        return BA.applicationContext.getPackageName();
    }

    public static String getVersionName() throws PackageManager.NameNotFoundException {
        Context c = BA.applicationContext;
        return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
    }
}
