// A small stand-in for the kankan wheel widget library, written for this project: only the members
// the app calls, under the names it calls them.
package kankan.wheel.widget;

/**
 * Told when the user starts (a) and finishes (b) picking an item on a WheelView.
 */
public interface d {
	void a(WheelView wheel);

	void b(WheelView wheel);
}
