// A small stand-in for the kankan wheel widget library, written for this project: only the members
// the app calls.
package kankan.wheel.widget;

/**
 * Told when the current item of a WheelView changes.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
