/*
 * Stand-in for the B4A runtime's keywords (Common): dialogs that raise Msgbox_Result, toasts,
 * progress dialogs, Sleep and WaitFor, starting activities and services (alarms through
 * AlarmManager), number and text formatting, and small helpers.
 */
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.io.InputStream;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

@SuppressWarnings("deprecation")
public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    /**
     * Fixed at 1 in this stub, whereas B4A's Density is the device's display scale (for example 2
     * on a 320 dpi screen); DipToCurrent below does read the real density.
     */
    public static float Density = 1f;
    public static anywheresoftware.b4a.objects.streams.File File = null;
    public static anywheresoftware.b4a.keywords.DateTime DateTime = null;
    public static B4AApplication Application = null;
    private static final Random random = new Random();
    private static ProgressDialog progressDialog;

    public static class DialogResponse {
        public static final int POSITIVE = -1;
        public static final int CANCEL = -3;
        public static final int NEGATIVE = -2;
    }

    public static List ArrayToList(Object[] array) {
        List list = new List();
        list.setObject(new ArrayList<Object>(Arrays.asList(array)));
        return list;
    }

    public static char Chr(int code) {
        return (char) code;
    }

    public static Map createMap(Object[] keysAndValues) {
        Map map = new Map();
        map.Initialize();
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.Put(keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    public static int DipToCurrent(int dip) {
        return (int) (dip * BA.applicationContext.getResources().getDisplayMetrics().density);
    }

    /** A percentage of the activity's height (its content area once laid out, else the screen). */
    public static int PerYToCurrent(float percent, BA ba) {
        int height = 0;
        if (ba.context instanceof Activity)
            height = ((Activity) ba.context).findViewById(android.R.id.content).getHeight();
        if (height <= 0)
            height = ba.context.getResources().getDisplayMetrics().heightPixels;
        return (int) (percent / 100 * height);
    }

    public static double Floor(double value) {
        return Math.floor(value);
    }

    public static long Round(double value) {
        return Math.round(value);
    }

    public static boolean Not(boolean value) {
        return !value;
    }

    public static int Rnd(int min, int max) {
        return min + random.nextInt(max - min);
    }

    public static CanvasWrapper.BitmapWrapper LoadBitmapResize(String dir, String fileName, int width, int height,
                                                               boolean keepAspectRatio) throws java.io.IOException {
        Bitmap bitmap;
        try (InputStream in = anywheresoftware.b4a.objects.streams.File.OpenInput(dir, fileName)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (keepAspectRatio && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            width = Math.round(bitmap.getWidth() * scale);
            height = Math.round(bitmap.getHeight() * scale);
        }
        CanvasWrapper.BitmapWrapper b = new CanvasWrapper.BitmapWrapper();
        b.setObject(Bitmap.createScaledBitmap(bitmap, width, height, true));
        return b;
    }

    /**
     * The id and color arguments are ignored in this stub; every message goes to Logcat at info
     * level under the tag B4A, whereas B4A's LogColor shows the color in its log viewer.
     */
    public static void LogImpl(String id, String message, int color) {
        Log.i("B4A", message);
    }

    /**
     * Returns nothing in this stub, unlike B4A's MsgboxAsync and Msgbox2Async, which return the
     * dialog object to pass as the sender filter of Wait For Msgbox_Result.
     */
    public static void MsgboxAsync(CharSequence message, CharSequence title, BA ba) {
        Msgbox2Async(message, title, "OK", "", "", null, ba, true);
    }

    /** Raises Msgbox_Result(DialogResponse) on ba when a button is tapped or the dialog is cancelled. */
    public static void Msgbox2Async(CharSequence message, CharSequence title, String positive, String cancel,
                                    String negative, CanvasWrapper.BitmapWrapper icon, final BA ba, boolean cancelable) {
        // The icon argument is never used in this stub, whereas B4A shows the bitmap in the
        // dialog.
        final AlertDialog.Builder b = new AlertDialog.Builder(ba.context).setTitle(title).setMessage(message)
                .setCancelable(cancelable);
        final Object[] dialog = new Object[1];
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                ba.raiseEvent(dialog[0], "msgbox_result", which);
            }
        };
        if (positive.length() > 0)
            b.setPositiveButton(positive, click);
        if (cancel.length() > 0)
            b.setNeutralButton(cancel, click);
        if (negative.length() > 0)
            b.setNegativeButton(negative, click);
        b.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface d) {
                ba.raiseEvent(dialog[0], "msgbox_result", DialogResponse.CANCEL);
            }
        });
        dialog[0] = b.show();
    }

    public static String NumberFormat2(double number, int minimumIntegers, int maximumFractions,
                                       int minimumFractions, boolean groupingUsed) {
        DecimalFormat f = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
        f.setRoundingMode(RoundingMode.HALF_UP);
        f.setMinimumIntegerDigits(minimumIntegers);
        f.setMaximumFractionDigits(maximumFractions);
        f.setMinimumFractionDigits(minimumFractions);
        f.setGroupingUsed(groupingUsed);
        f.setGroupingSize(3);
        return f.format(number);
    }

    public static void ProgressDialogShow(BA ba, CharSequence text) {
        ProgressDialogShow2(ba, text, true);
    }

    public static void ProgressDialogShow2(BA ba, CharSequence text, boolean cancelable) {
        ProgressDialogHide();
        progressDialog = ProgressDialog.show(ba.context, "", text, true, cancelable);
    }

    public static void ProgressDialogHide() {
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = null;
    }

    public static Object Sender(BA ba) {
        return BA.senderHolder.get();
    }

    public static void Sleep(final BA ba, final BA.ResumableSub rsub, int ms) {
        BA.post(new Runnable() {
            public void run() {
                try {
                    rsub.resume(ba, null);
                } catch (Exception e) {
                    throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
                }
            }
        }, ms);
    }

    public static void WaitFor(String event, BA ba, BA.ResumableSub rsub, Object senderFilter) {
        ba.waitFor(event, rsub, senderFilter);
    }

    public static String SmartStringFormatter(String format, Object value) {
        // Only the datetime format is handled here; any other format, including the date, time and
        // number formats that B4A's smart strings accept, falls back to the plain string of the
        // value.
        if (format.equals("datetime")) {
            long ticks = (long) BA.ObjectToNumber(value);
            return anywheresoftware.b4a.keywords.DateTime.Date(ticks) + " " + anywheresoftware.b4a.keywords.DateTime.Time(ticks);
        }
        return BA.ObjectToString(value);
    }

    private static Intent toIntent(Context context, Object component) throws ClassNotFoundException {
        if (component instanceof Intent)
            return (Intent) component;
        Class<?> cls = component instanceof Class ? (Class<?>) component : Class.forName(String.valueOf(component));
        return new Intent(context, cls);
    }

    public static void StartActivity(BA ba, Object activity) throws ClassNotFoundException {
        Intent intent = toIntent(ba.context, activity);
        if (!(ba.context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ba.context.startActivity(intent);
    }

    /** Calls waiting for their service to start: {service class name, sub}. */
    public static final java.util.List<String[]> delayedCalls = new ArrayList<String[]>();

    /** Starts the service, which then runs the sub (ServiceHelper delivers it after the start). */
    public static void CallSubDelayed(BA ba, Object service, String sub) throws ClassNotFoundException {
        delayedCalls.add(new String[] {toIntent(BA.applicationContext, service).getComponent().getClassName(), sub});
        StartService(ba, service);
    }

    public static void StartService(BA ba, Object service) throws ClassNotFoundException {
        BA.applicationContext.startService(toIntent(BA.applicationContext, service));
    }

    private static PendingIntent servicePendingIntent(Object service) throws ClassNotFoundException {
        Context context = BA.applicationContext;
        return PendingIntent.getService(context, 1, toIntent(context, service),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void StartServiceAt(BA ba, Object service, long time, boolean duringSleep) throws ClassNotFoundException {
        AlarmManager am = (AlarmManager) BA.applicationContext.getSystemService(Context.ALARM_SERVICE);
        am.set(duringSleep ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, time, servicePendingIntent(service));
    }

    public static void StartServiceAtExact(BA ba, Object service, long time, boolean duringSleep) throws ClassNotFoundException {
        AlarmManager am = (AlarmManager) BA.applicationContext.getSystemService(Context.ALARM_SERVICE);
        am.setExact(duringSleep ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, time, servicePendingIntent(service));
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
