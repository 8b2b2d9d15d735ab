/*
 * Stand-in for the B4A runtime's BALayout: a panel whose children are placed at absolute positions.
 * A child that fills its parent takes the parent's size less its own offset.
 */
package anywheresoftware.b4a;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsoluteLayout;

@SuppressWarnings("deprecation")
public class BALayout extends AbsoluteLayout {
    public BALayout(Context context) {
        super(context);
    }

    public BALayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static int childSpec(int parentSpec, int offset, int size) {
        int mode = MeasureSpec.getMode(parentSpec);
        int available = Math.max(0, MeasureSpec.getSize(parentSpec) - offset);
        if (size >= 0)
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        if (mode == MeasureSpec.UNSPECIFIED)
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        return MeasureSpec.makeMeasureSpec(available, size == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int right = 0, bottom = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(childSpec(widthMeasureSpec, lp.x, lp.width), childSpec(heightMeasureSpec, lp.y, lp.height));
            right = Math.max(right, lp.x + child.getMeasuredWidth());
            bottom = Math.max(bottom, lp.y + child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(right, widthMeasureSpec), resolveSize(bottom, heightMeasureSpec));
    }
}
