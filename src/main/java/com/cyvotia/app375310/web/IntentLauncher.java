/*
 * Builds an ACTION_VIEW intent for a parsed URI string and starts it only when the package manager
 * finds an activity for it. resolve returns null when no activity matches, and launch then returns
 * false without starting anything.
 */
package com.cyvotia.app375310.web;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

//Simple utility that creates a view intent if some activity supports the URI
public final class IntentLauncher {
    public static boolean launch(Context context, String uriString) {
        Intent intent = resolve(context, uriString);
        boolean result = intent != null;
        if (result) {
            context.startActivity(intent);
        }
        return result;
    }

    public static Intent resolve(Context context, String uriString) {
        Uri uri = Uri.parse(uriString);

        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setData(uri);

        ComponentName resolver = i.resolveActivity(context.getPackageManager());
        return resolver != null ? i : null;
    }
}
