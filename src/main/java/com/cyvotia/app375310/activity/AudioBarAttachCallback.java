/*
 * Once the ad callback completes, this puts the main activity's web view into the given layout and
 * shows that layout. It then adds 50dp to the content flipper's bottom margin so the bar does not
 * cover it.
 */
package com.cyvotia.app375310.activity;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyvotia.app375310.R;
import com.cyvotia.app375310.ads.Callback;
import com.cyvotia.app375310.util.Dimens;

final class AudioBarAttachCallback implements Callback {

    private MainActivity mainActivity;
    private LinearLayout layout;

    AudioBarAttachCallback(final MainActivity activity, final LinearLayout layout) {
        mainActivity = activity;
        this.layout = layout;
    }

    @Override
    public void onComplete() {
        layout.addView(mainActivity.webView);
        layout.setVisibility(LinearLayout.VISIBLE);

        ViewGroup flipper = (ViewGroup) mainActivity.findViewById(R.id.main_content_flipper);
        // The flipper must sit in a FrameLayout, because any other layout params type makes this
        // cast throw.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) flipper.getLayoutParams();
        // The 50dp is added to the current margin, so each onComplete call stacks another 50dp.
        params.bottomMargin += Dimens.dpToPx(50);
        flipper.setLayoutParams(params);
    }
}
