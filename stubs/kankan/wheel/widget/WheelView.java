/*
 * Replacement for android-wheel's WheelView, which no registry serves: a vertical picker that
 * draws its adapter's items around the current one, moves by a drag of one row per item, and
 * reports each change of the current item to its listeners.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bellara.cascade.R;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends View {

    private ArrayWheelAdapter<?> adapter;
    private int visibleItems = 5;
    private int currentItem;
    private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable centerMark;
    private float lastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.wheel_bg);
        centerMark = context.getResources().getDrawable(R.drawable.wheel_val);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // An out-of-range index is clamped to the ends, whereas android-wheel's non-cyclic
        // setCurrentItem ignores such an index. Worked: with 3 items, setCurrentItem(7) lands on
        // 2.
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener l : listeners) {
                l.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    private int itemHeight() {
        return (int) (paint.getTextSize() * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                itemHeight() * visibleItems);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = itemHeight();
        int top = (getHeight() - h) / 2;
        centerMark.setBounds(0, top, getWidth(), top + h);
        centerMark.draw(canvas);
        if (adapter == null) {
            return;
        }
        for (int i = -visibleItems / 2; i <= visibleItems / 2; i++) {
            int index = currentItem + i;
            if (index >= 0 && index < adapter.getItemsCount()) {
                float y = top + i * h + h / 2 - (paint.descent() + paint.ascent()) / 2;
                canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2, y, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Moves in whole rows with no fling or smooth scroll, unlike android-wheel. A drag
            // shorter than itemHeight changes nothing, and the remainder stays in lastY.
            int steps = (int) ((lastY - event.getY()) / itemHeight());
            if (steps != 0) {
                lastY -= steps * itemHeight();
                setCurrentItem(currentItem + steps);
            }
        }
        return true;
    }
}
