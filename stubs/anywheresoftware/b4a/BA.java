/*
 * Stand-in for the B4A runtime's BA: the event hub of one class instance, activity or service.
 * It maps subs by name, raises events (a page's callSub first, then its sub table), resumes
 * ResumableSubs that WaitFor registered, and posts events raised on other threads to the main looper.
 */
package anywheresoftware.b4a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

public class BA {
    public static Context applicationContext;
    public static final ThreadLocal<Object> senderHolder = new ThreadLocal<Object>();

    public HashMap<String, Method> htSubs;
    public android.app.Service service;
    /** The instance whose subs are raised; null for static modules. */
    public final Object target;
    /** The context that shows dialogs and starts activities. */
    public final Context context;
    public final String className;
    private final LinkedList<Object[]> waiters = new LinkedList<Object[]>();
    private Exception lastException;

    public BA(BA parent, Object target, HashMap<String, Method> htSubs, String cls) {
        this.target = target;
        this.htSubs = htSubs;
        this.className = cls;
        this.context = parent != null ? parent.context : applicationContext;
    }

    public BA(Context context, Object layout, BA parent, String packageName, String cls) {
        applicationContext = context.getApplicationContext();
        anywheresoftware.b4a.keywords.Common.Density = context.getResources().getDisplayMetrics().density;
        this.target = null;
        this.context = context;
        this.className = cls;
    }

    public void loadHtSubs(Class<?> cls) {
        htSubs = new HashMap<String, Method>();
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().startsWith("_") && Modifier.isPublic(m.getModifiers()))
                htSubs.put(m.getName().substring(1).toLowerCase(Locale.ROOT), m);
        }
    }

    /** Runs r on the main looper after ms milliseconds. */
    public static void post(Runnable r, long ms) {
        new Handler(Looper.getMainLooper()).postDelayed(r, ms);
    }

    public void waitFor(String event, ResumableSub rsub, Object senderFilter) {
        waiters.add(new Object[] {event.toLowerCase(Locale.ROOT), rsub, senderFilter});
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /**
     * allowDuringPause is never read: this stub raises the event whatever the pause state, while
     * B4A drops events for a paused activity unless allowDuringPause is true.
     */
    public Object raiseEvent2(final Object sender, boolean allowDuringPause, final String event,
                              boolean throwErrorIfMissingSub, final Object... params) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                public void run() {
                    raiseEvent(sender, event, params);
                }
            }, 0);
            return null;
        }
        String name = event.toLowerCase(Locale.ROOT);
        try {
            for (Iterator<Object[]> it = waiters.iterator(); it.hasNext(); ) {
                Object[] w = it.next();
                if (w[0].equals(name) && (w[2] == null || w[2] == sender)) {
                    it.remove();
                    ((ResumableSub) w[1]).resume(this, params);
                    return null;
                }
            }
            if (target instanceof SubDelegator) {
                Object r = ((SubDelegator) target).callSub(name, sender, params);
                if (r != SubDelegator.SubNotFound)
                    return r;
            }
            Method m = htSubs == null ? null : htSubs.get(name);
            if (m == null) {
                if (throwErrorIfMissingSub)
                    throw new RuntimeException("Sub not found: " + event);
                return null;
            }
            senderHolder.set(sender);
            return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : target, params);
        } catch (InvocationTargetException e) {
            throw asRuntime(e.getCause());
        } catch (Exception e) {
            throw asRuntime(e);
        }
    }

    /** Raises event on the BA of a class instance (a page or library class). */
    public static Object raiseOn(Object component, Object sender, String event, Object... params) {
        if (component instanceof B4AClass.ImplB4AClass)
            return ((B4AClass.ImplB4AClass) component).ba.raiseEvent(sender, event, params);
        return null;
    }

    static RuntimeException asRuntime(Throwable t) {
        return t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
    }

    public boolean runHook(String hook, Object target, Object[] args) {
        return false;
    }

    /**
     * The body is empty, so no pause state is kept for raiseEvent2 to test.
     */
    public void setActivityPaused(boolean paused) {
    }

    public void setLastException(Exception e) {
        lastException = e;
        Log.w("B4A", "caught: " + e);
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public static boolean fastSubCompare(String s1, String s2) {
        return s1.equalsIgnoreCase(s2);
    }

    public static void LogInfo(String msg) {
        Log.i("B4A", msg);
    }

    public static String NumberToString(int value) {
        return String.valueOf(value);
    }

    public static String NumberToString(long value) {
        return String.valueOf(value);
    }

    public static String NumberToString(double value) {
        if (value == Math.rint(value) && Math.abs(value) < 1e15)
            return String.valueOf((long) value);
        return new BigDecimal(value).round(new MathContext(15)).stripTrailingZeros().toPlainString();
    }

    public static double ObjectToNumber(Object o) {
        if (o instanceof Number)
            return ((Number) o).doubleValue();
        if (o instanceof Character)
            return (Character) o;
        return Double.parseDouble(String.valueOf(o).trim());
    }

    public static String ObjectToString(Object o) {
        if (o instanceof Double || o instanceof Float)
            return NumberToString(((Number) o).doubleValue());
        return String.valueOf(o);
    }

    public static boolean ObjectToBoolean(Object o) {
        if (o instanceof Boolean)
            return (Boolean) o;
        return Boolean.parseBoolean(String.valueOf(o));
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        if (o instanceof CharSequence)
            return (CharSequence) o;
        return ObjectToString(o);
    }

    public static int switchObjectToInt(Object test, Object... values) {
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (test instanceof Number && v instanceof Number
                    ? ((Number) test).doubleValue() == ((Number) v).doubleValue() : test.equals(v))
                return i;
        }
        return -1;
    }

    public interface SubDelegator {
        Object SubNotFound = new Object();

        Object callSub(String sub, Object sender, Object[] args) throws Exception;
    }

    public abstract static class ResumableSub {
        public int state;
        public int catchState;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }
}
