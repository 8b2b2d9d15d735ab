/* Stand-in for the B4A StringUtils library: text measuring with Android's text layout. */
package anywheresoftware.b4a.objects;

import android.text.StaticLayout;
import android.widget.TextView;

public class StringUtils {
    public StringUtils() {
    }

    /** The height that text needs in the label's width, padding included. */
    public int MeasureMultilineTextHeight(TextView label, CharSequence text) {
        int width = B4XViewWrapper.size(label, true) - label.getPaddingLeft() - label.getPaddingRight();
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), label.getPaint(), Math.max(width, 1)).build();
        return layout.getHeight() + label.getPaddingTop() + label.getPaddingBottom();
    }
}
