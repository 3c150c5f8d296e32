/*
 * Builds Android layout parameters and a loading screen in code. The six getters each return a new
 * params object that sets width and height to match parent or wrap content; a trailing W means
 * full width with wrapped height. getLoadingView uses two of them: the root fills its parent and
 * holds a vertical column, sized to its content and centred, with a large spinner above the
 * message.
 */
package com.evratro;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

// Class for utils for Views
public class ViewUtils {

	public static LinearLayout.LayoutParams getLinearMatchParent(){
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
	}

	public static LinearLayout.LayoutParams getLinearWrapContent(){
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	public static LinearLayout.LayoutParams getLinearMatchParentW(){
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	public static RelativeLayout.LayoutParams getRelativeMatchParent(){
		// The LinearLayout constants are inherited from ViewGroup.LayoutParams, so they hold the
		// same values RelativeLayout would use.
		return new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
	}

	public static RelativeLayout.LayoutParams getRelativeMatchParentW(){
		return new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	public static RelativeLayout.LayoutParams getRelativeWrapContent(){
		return new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * A full screen of the given colour with a large progress centred above the message.
	 */
	public static RelativeLayout getLoadingView(Context context, int background, int textColor, String message){
		RelativeLayout root = new RelativeLayout(context);
		root.setLayoutParams(getRelativeMatchParent());
		root.setBackgroundColor(background);

		LinearLayout center = new LinearLayout(context);
		// Each getter call makes a new object, so the rule added here affects only this column.
		RelativeLayout.LayoutParams params = getRelativeWrapContent();
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		center.setLayoutParams(params);
		center.setOrientation(LinearLayout.VERTICAL);
		// The column is as wide as its widest child, so this centres the narrower of spinner and
		// text under or over the other.
		center.setGravity(Gravity.CENTER_HORIZONTAL);
		// Passing null attributes with the style attribute gives the platform's large
		// indeterminate spinner.
		center.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleLarge));

		TextView text = new TextView(context);
		text.setTextColor(textColor);
		// With no unit given, 16 is read as scaled pixels, so it follows the user's font size
		// setting.
		text.setTextSize(16);
		text.setText(message);
		center.addView(text);

		root.addView(center);
		return root;
	}
}
