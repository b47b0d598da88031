/*
 * The count lives only in the badge text: increment and decrement parse it, add or subtract, and
 * write the result back, with no lower bound. The fittings listeners check isShown before calling
 * show or hide, so this class overrides isShown.
 */
package com.selrarex.riteflo.collections;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A count badge at the top right corner of a
 * fittings button. The constructor puts the button into a FrameLayout that takes the button's
 * place and layout params, with the badge over it. The badge starts hidden; show and hide take an
 * animate flag, but change at once.
 */
public class CounterView extends TextView {

	public CounterView(Context context, View target) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;

		GradientDrawable background = new GradientDrawable();
		background.setShape(GradientDrawable.RECTANGLE);
		// Sizes are given in dp and scaled by density. For example, at density 2 the corner radius
		// is 16 px and the padding is 10 px by 2 px.
		background.setCornerRadius(8 * density);
		background.setColor(Color.RED);
		setBackgroundDrawable(background);

		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		int padX = (int) (5 * density);
		int padY = (int) (1 * density);
		setPadding(padX, padY, padX, padY);
		setText("0");
		setVisibility(View.GONE);

		// Buttons are raised on newer themes; keep the badge above them.
		if (Build.VERSION.SDK_INT >= 21) {
			setElevation(12 * density);
		}

		attachTo(target);
	}

	private void attachTo(View target) {
		ViewParent parent = target.getParent();
		// A target that is not yet in a ViewGroup is left alone, and the badge is then never added
		// to any layout.
		if (!(parent instanceof ViewGroup))
			return;
		ViewGroup group = (ViewGroup) parent;
		int index = group.indexOfChild(target);
		ViewGroup.LayoutParams params = target.getLayoutParams();

		// The frame takes the target's index and original layout params, so siblings keep their
		// order and the button keeps its size rules.
		group.removeViewAt(index);
		FrameLayout frame = new FrameLayout(getContext());
		group.addView(frame, index, params);
		frame.addView(target, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// It is added after the target, and FrameLayout draws later children on top.
		frame.addView(this, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
	}

	public void show(boolean animate) {
		setVisibility(View.VISIBLE);
	}

	public void hide(boolean animate) {
		setVisibility(View.GONE);
	}

	/**
	 * True while the badge is visible, whatever its parents are.
	 */
	@Override
	public boolean isShown() {
		return getVisibility() == View.VISIBLE;
	}

	public void increment(int amount) {
		// Example: text "3" plus 2 gives "5". Text that does not parse counts as 0, so it gives
		// "2".
		setText(String.valueOf(getCount() + amount));
	}

	public void decrement(int amount) {
		// There is no floor here, so "0" minus 1 gives "-1"; the listeners check their own count
		// before calling this.
		setText(String.valueOf(getCount() - amount));
	}

	// The shown number; text that is not a number counts as 0.
	private int getCount() {
		try {
			return Integer.parseInt(getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
