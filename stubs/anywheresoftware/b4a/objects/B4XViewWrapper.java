/*
 * Stand-in for the B4A runtime's B4XViewWrapper (with XUI, B4XBitmapWrapper and B4XFont): a wrapper
 * around any Android view. Sizes and positions are the view's layout parameters, so the values a
 * layout gives are read back at once. LoadLayout inflates res/layout/<name>.xml into the panel and
 * binds each view with an id to the owner's field _<id in lower case>, creating custom views.
 */
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.lang.reflect.Field;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class B4XViewWrapper extends AbsObjectWrapper<Object> {
    private static final String[] PROPS = {"hint", "keyboard", "value", "min", "max"};

    public B4XViewWrapper() {
    }

    static B4XViewWrapper wrap(Object o) {
        B4XViewWrapper w = new B4XViewWrapper();
        w.setObject(o);
        return w;
    }

    private View view() {
        return (View) getObject();
    }

    public void setText(CharSequence text) {
        ((TextView) getObject()).setText(text);
    }

    public String getText() {
        return ((TextView) getObject()).getText().toString();
    }

    public void setVisible(boolean visible) {
        view().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void BringToFront() {
        view().bringToFront();
    }

    public void setColor(int color) {
        view().setBackgroundColor(color);
    }

    public int getTop() {
        return top(view());
    }

    public void setTop(int top) {
        View v = view();
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp instanceof AbsoluteLayout.LayoutParams) {
            ((AbsoluteLayout.LayoutParams) lp).y = top;
            v.setLayoutParams(lp);
        } else {
            v.setTranslationY(top - v.getTop());
        }
    }

    public int getWidth() {
        return size(view(), true);
    }

    public int getHeight() {
        return size(view(), false);
    }

    public void setHeight(int height) {
        setSize(view(), height, false);
    }

    /**
     * The duration is ignored in this stub: the view jumps to the new bounds at once, whereas B4A
     * animates the change over that many milliseconds.
     */
    public void SetLayoutAnimated(int duration, int left, int top, int width, int height) {
        view().setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, left, top));
    }

    public B4XViewWrapper GetView(int index) {
        return wrap(((ViewGroup) getObject()).getChildAt(index));
    }

    public void AddView(View child, int left, int top, int width, int height) {
        ((ViewGroup) getObject()).addView(child, new AbsoluteLayout.LayoutParams(width, height, left, top));
    }

    public void LoadLayout(String layout, BA ba) throws Exception {
        loadLayout((ViewGroup) getObject(), layout, ba);
    }

    static int left(View v) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        return lp instanceof AbsoluteLayout.LayoutParams ? ((AbsoluteLayout.LayoutParams) lp).x : v.getLeft();
    }

    static int top(View v) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        return lp instanceof AbsoluteLayout.LayoutParams ? ((AbsoluteLayout.LayoutParams) lp).y : v.getTop();
    }

    /** The size that the layout gives; a view that fills its parent takes the parent's size less its offset. */
    static int size(View v, boolean width) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        int given = lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : width ? lp.width : lp.height;
        if (given >= 0)
            return given;
        int real = width ? v.getWidth() : v.getHeight();
        if (real > 0 || given != ViewGroup.LayoutParams.MATCH_PARENT)
            return real;
        if (v.getParent() instanceof View)
            return size((View) v.getParent(), width) - (width ? left(v) : top(v));
        Resources r = v.getResources();
        return width ? r.getDisplayMetrics().widthPixels : r.getDisplayMetrics().heightPixels;
    }

    static void setSize(View v, int value, boolean width) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp == null)
            lp = new AbsoluteLayout.LayoutParams(width ? value : size(v, true), width ? size(v, false) : value, 0, 0);
        else if (width)
            lp.width = value;
        else
            lp.height = value;
        v.setLayoutParams(lp);
    }

    static void loadLayout(ViewGroup parent, String layout, BA ba) throws Exception {
        Context context = parent.getContext();
        // B4A loads its own designer layout files; this stub instead looks up an Android layout
        // resource under the lower-cased name and throws when none exists.
        int id = context.getResources().getIdentifier(layout.toLowerCase(Locale.ROOT), "layout", context.getPackageName());
        if (id == 0)
            throw new RuntimeException("Layout not found: " + layout);
        int first = parent.getChildCount();
        LayoutInflater.from(context).inflate(id, parent, true);
        int last = parent.getChildCount();
        for (int i = first; i < last; i++)
            bind(parent.getChildAt(i), ba);
    }

    private static int idOf(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    private static void bind(final View v, final BA ba) throws Exception {
        if (v.getId() != View.NO_ID) {
            Context context = v.getContext();
            String name = context.getResources().getResourceEntryName(v.getId());
            int eventId = idOf(context, "event");
            final String event = eventId != 0 && v.getTag(eventId) != null ? (String) v.getTag(eventId) : name;
            Object owner = ba.target;
            Field field = null;
            try {
                field = owner.getClass().getField("_" + name.toLowerCase(Locale.ROOT));
            } catch (NoSuchFieldException e) {
                // a view that no field names is only an event source
            }
            if (field != null && DesignerCustomView.class.isAssignableFrom(field.getType())) {
                DesignerCustomView custom = (DesignerCustomView) field.getType().newInstance();
                Map props = new Map();
                props.Initialize();
                for (String p : PROPS) {
                    int pid = idOf(context, p);
                    if (pid != 0 && v.getTag(pid) != null)
                        props.Put(p, v.getTag(pid));
                }
                custom._initialize(ba, owner, event);
                custom._designercreateview(wrap(v), props);
                field.set(owner, custom);
                return;
            }
            if (field != null && AbsObjectWrapper.class.isAssignableFrom(field.getType())) {
                @SuppressWarnings("unchecked")
                AbsObjectWrapper<Object> w = (AbsObjectWrapper<Object>) field.getType().newInstance();
                w.setObject(v);
                field.set(owner, w);
            }
            if (ba.htSubs != null && ba.htSubs.containsKey((event + "_click").toLowerCase(Locale.ROOT))) {
                v.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View clicked) {
                        ba.raiseEvent(clicked, event + "_click");
                    }
                });
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++)
                bind(g.getChildAt(i), ba);
        }
    }

    public static class XUI {
        public XUI() {
        }

        /**
         * The event name is ignored in this stub, so the panel raises no events under it, unlike a
         * panel that B4A's XUI creates.
         */
        public static B4XViewWrapper CreatePanel(BA ba, String eventName) {
            return wrap(new BALayout(ba.context));
        }

        public static B4XFont CreateDefaultFont(float size) {
            return new B4XFont(Typeface.DEFAULT, size);
        }

        public static void MsgboxAsync(BA ba, CharSequence message, CharSequence title) {
            Common.MsgboxAsync(message, title, ba);
        }

        /**
         * Returns nothing in this stub, unlike B4A's XUI Msgbox2Async, which returns the dialog
         * object for use as a Wait For sender filter; the icon is passed on but never shown.
         */
        public static void Msgbox2Async(BA ba, CharSequence message, CharSequence title, String positive,
                                        String cancel, String negative, CanvasWrapper.BitmapWrapper icon) {
            Common.Msgbox2Async(message, title, positive, cancel, negative, icon, ba, true);
        }
    }

    public static class B4XBitmapWrapper extends AbsObjectWrapper<Bitmap> {
        public B4XBitmapWrapper() {
        }
    }

    public static class B4XFont {
        public final Typeface typeface;
        public final float size;

        public B4XFont(Typeface typeface, float size) {
            this.typeface = typeface;
            this.size = size;
        }
    }
}
