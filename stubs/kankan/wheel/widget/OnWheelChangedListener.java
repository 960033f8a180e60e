/*
 * Replacement for android-wheel's change listener, which no registry serves.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
