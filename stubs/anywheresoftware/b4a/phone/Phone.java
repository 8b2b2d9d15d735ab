/* Stand-in for the B4A Phone library: hiding the keyboard and the browser intent. */
package anywheresoftware.b4a.phone;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;

import anywheresoftware.b4a.objects.ActivityWrapper;

public class Phone {
    public Phone() {
    }

    public static void HideKeyboard(ActivityWrapper activity) {
        InputMethodManager imm = (InputMethodManager) activity.getObject().getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getObject().getWindowToken(), 0);
    }

    public static class PhoneIntents {
        public PhoneIntents() {
        }

        public static Intent OpenBrowser(String url) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
    }
}
