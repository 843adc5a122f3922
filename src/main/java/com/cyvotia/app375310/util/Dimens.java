/*
 * Converts dp to pixels by multiplying by the display density and truncating: 3 dp at density 1.5
 * gives 4.
 */
package com.cyvotia.app375310.util;

import com.cyvotia.app375310.AppManager;

public final class Dimens {
	
	public static int dpToPx(int dp){
		// Zero returns 0 without reading AppManager.
		if(dp != 0)
			return (int) (dp * AppManager.getInstance().getDisplay().getDisplayMetrics().density);
		else 
			return dp;
	}
}
