/*
 * Static helpers that mirror a view's placement for right-to-left layouts: text gravity, edge
 * alignment, sibling order and margins. Each layout method casts the view's params to
 * RelativeLayout.LayoutParams, so the view must sit in a RelativeLayout, and it does nothing when
 * no params are set yet.
 */
package yogurt.apps.utils;

import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RTLHelper {

	public static void maketxtRTL(TextView v)
	{
		v.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	}

	public static void alignParentRight(View v)
	{
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
		 if (lp != null) {
		        // A value of 0 removes the left-edge rule, so the view is not pinned to both edges
		        // at once.
		        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);                  
		        v.setLayoutParams(lp);
		    }
	}

	public static void toLeftOf(View v,int viewID)
	{
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
		 if (lp != null) {
		        // As in alignParentRight, the opposite rule is cleared before the new anchor is
		        // set.
		        lp.addRule(RelativeLayout.RIGHT_OF, 0);
		        lp.addRule(RelativeLayout.LEFT_OF, viewID);                  
		        v.setLayoutParams(lp);
		    }
	}
	public static void toRightOf(View v,int viewID)
	{
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
		 if (lp != null) {
		        lp.addRule(RelativeLayout.LEFT_OF, 0);
		        lp.addRule(RelativeLayout.RIGHT_OF, viewID);                  
		        v.setLayoutParams(lp);
		    }
	}
	
	public static void setMargin(View v,int left,int top,int right,int bottom)
	{
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
		 if (lp != null) {
		        lp.setMargins(left, top, right, bottom);                
		        v.setLayoutParams(lp);
		    }
	}
	
}
