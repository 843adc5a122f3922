/*
 * Dialog button listener that dismisses the dialog whichever button is pressed; ErrorDialogs uses
 * it for its OK button.
 */
package com.cyvotia.app375310.util;

import android.content.DialogInterface;

final class DismissOnClickListener implements DialogInterface.OnClickListener {

	private Tag callback = null;
    
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
    }
}
