// A small stand-in for the verticalslidevar library's seek bar listener, written for this project:
// only the members the app calls.
package com.tokaracamara.android.verticalslidevar;

/**
 * Told of a VerticalSeekBar's progress changes and of the user's touch starting and stopping.
 */
public interface OnSeekBarChangeListener {
	// progress changed; fromUser is true when the change came from a touch
	void onProgressChanged(VerticalSeekBar bar, int progress, boolean fromUser);

	// the user started touching the bar
	void onStartTrackingTouch(VerticalSeekBar bar);

	// the user stopped touching the bar
	void onStopTrackingTouch(VerticalSeekBar bar);
}
