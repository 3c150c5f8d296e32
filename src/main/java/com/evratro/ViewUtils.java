package com.evratro;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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

	/**
	 * RelativeLayout params take the LinearLayout constants because both inherit the same
	 * MATCH_PARENT and WRAP_CONTENT values.
	 */
	public static RelativeLayout.LayoutParams getRelativeMatchParent(){
		return new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
	}

	/**
	 * The W suffix means width matches the parent and height wraps its content.
	 */
	public static RelativeLayout.LayoutParams getRelativeMatchParentW(){
		return new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	public static RelativeLayout.LayoutParams getRelativeWrapContent(){
		return new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}
}
