// Part of the device that hosts the app: lets the framework's own code run where Robolectric's
// shadows stop short of what a device does.
// - Tabs, Host, Spec: Robolectric's shadows of TabActivity, TabHost and TabSpec keep the tabs in a
//   detached TabHost and start nothing; these empty ones let the real classes embed the tab's
//   activity. enable() turns off the SDK-sandbox check that stops LocalActivityManager (Robolectric's
//   ActivityThread has no system context).
// - Pages: a page loaded with loadUrl finishes loading (onPageStarted/onPageFinished are called), as
//   on a device; pages loaded from data are left as Robolectric has them.
// Use: @Config(shadows = {HostShadows.Tabs.class, HostShadows.Host.class, HostShadows.Spec.class,
// HostShadows.Pages.class}), and HostShadows.enable() inside the test before a tab screen opens.
package com.cyvotia.stubs;

import android.app.TabActivity;
import android.webkit.WebView;
import android.widget.TabHost;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

public final class HostShadows {
    private HostShadows() {
    }

    public static void enable() {
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
    }

    @Implements(TabActivity.class)
    public static class Tabs extends ShadowActivity {
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(WebView.class)
    public static class Pages extends ShadowWebView {
        @Implementation
        @Override
        protected void loadUrl(String url) {
            performSuccessfulPageLoadClientCallbacks();
            super.loadUrl(url);
        }
    }
}
