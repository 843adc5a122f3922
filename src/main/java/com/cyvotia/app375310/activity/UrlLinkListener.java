/*
 * Opens a link from the web view through IntentLauncher. When launch returns false, it shows the
 * URL link error message in a dialog.
 */
package com.cyvotia.app375310.activity;

import com.cyvotia.app375310.R;
import com.cyvotia.app375310.web.IntentLauncher;
import com.cyvotia.app375310.web.UrlAction;
import com.cyvotia.app375310.util.ErrorDialogs;

final class UrlLinkListener implements UrlAction {

    private WebViewActivity webViewActivity;

    UrlLinkListener(final WebViewActivity activity) {
        webViewActivity = activity;

    }
    @Override
    public void handle(final String url) {
        if (!IntentLauncher.launch(webViewActivity, url)) {
            ErrorDialogs.showError(webViewActivity, webViewActivity.getString(R.string.url_link_error_message));
        }
    }
}
