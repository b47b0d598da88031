// A small stand-in for the kankan wheel widget library, written for this project: only the members
// the app calls.
package kankan.wheel.widget;

/**
 * Told when the user starts and finishes picking an item on a WheelView.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
