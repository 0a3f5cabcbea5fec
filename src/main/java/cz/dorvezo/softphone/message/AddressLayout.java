package cz.dorvezo.softphone.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the recipient bubbles out in rows, as many to a row as fit, and the input (the first child) after them,
 * over the rest of the last row, or on a row of its own when less than a third of the width is left.
 */
public class AddressLayout extends ViewGroup {
    public AddressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, place(width, false));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l, true);
    }

    /**
     * Measures the children, or lays them out, in rows of the width.
     *
     * @return the height of the rows
     */
    private int place(int width, boolean layout) {
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int count = getChildCount();
        for (int i = 1; i <= count; i++) {
            View child = getChildAt(i % count);
            if (child.getVisibility() == GONE) {
                continue;
            }
            boolean input = i == count;
            if (input && width - x < width / 3) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            if (!layout) {
                int childWidth = input ? MeasureSpec.makeMeasureSpec(width - x, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
                child.measure(childWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            }
            x += child.getMeasuredWidth();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        return y + rowHeight;
    }
}
