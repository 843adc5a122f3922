/*
 * Shows a modal error alert with a fixed title, an error icon and one OK button that only
 * dismisses it.
 */
package com.cyvotia.app375310.util;

import android.app.AlertDialog;
import android.content.Context;

import com.cyvotia.app375310.R;
import com.cyvotia.app375310.error.ErrorReporter;

public final class ErrorDialogs {

	public static final void showError(Context context, CharSequence message) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// Not cancelable, so the back key doesn't close it; only OK does.
			builder.setMessage(message)
				.setTitle("Error")
				.setIcon(R.drawable.error)
				.setCancelable(false)
				.setPositiveButton("OK", new DismissOnClickListener());
		
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
			ErrorReporter.logException(e);
		}
		
	}
	
}
