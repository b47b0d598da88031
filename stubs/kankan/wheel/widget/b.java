// A small stand-in for the kankan wheel widget library, written for this project: only the members
// the app calls, under the names it calls them.
package kankan.wheel.widget;

/**
 * Told when the current item of a WheelView changes.
 */
public interface b {
	void a(WheelView wheel, int oldValue, int newValue);
}
