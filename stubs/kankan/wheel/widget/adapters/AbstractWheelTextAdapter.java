// A small stand-in for the kankan wheel widget library, written for this project: only the members
// the app calls.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A text adapter for WheelView: each item is the given layout with its text view set to getItemText(index).
 */
public abstract class AbstractWheelTextAdapter {
	private final Context context;
	private final int itemLayout;
	private int textId;
	/**
	 * The text size starts at zero, and zero leaves the layout's own text size, unlike the
	 * library's adapter, which starts at 24 sp.
	 */
	private int textSize;

	protected AbstractWheelTextAdapter(Context context, int itemLayout, int textId) {
		this.context = context;
		this.itemLayout = itemLayout;
		this.textId = textId;
	}

	// sets the id of the text view inside the item layout
	public void setItemTextResource(int textId) {
		this.textId = textId;
	}

	// sets the item text size in sp
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	// number of items
	public abstract int getItemsCount();

	// text of the item at index
	protected abstract CharSequence getItemText(int index);

	// the view of the item at index, reusing convertView when given
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = convertView;
		if (view == null) {
			if (itemLayout != 0) {
				view = LayoutInflater.from(context).inflate(itemLayout, parent, false);
			} else {
				view = new TextView(context);
			}
		}
		TextView text = null;
		if (textId != 0) {
			text = (TextView) view.findViewById(textId);
		} else if (view instanceof TextView) {
			text = (TextView) view;
		}
		if (text != null) {
			text.setText(getItemText(index));
			if (textSize > 0) {
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			}
		}
		return view;
	}
}
