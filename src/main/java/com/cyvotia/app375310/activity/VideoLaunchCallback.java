/*
 * Opens the video screen for an entity. The url passed to handle is ignored; the entity's playable
 * video URL goes into the "url" extra instead. The intent is built from the stored context but
 * started through the web view activity.
 */
package com.cyvotia.app375310.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app375310.feed.components.Entity;
import com.cyvotia.app375310.web.UrlAction;

final class VideoLaunchCallback implements UrlAction {

    private WebViewActivity webViewActivity;

    private Entity entity;

    private Context context;

    public VideoLaunchCallback(final WebViewActivity webViewActivity, final Context context,
        final Entity entity) {
        this.webViewActivity = webViewActivity;
        this.entity = entity;
        this.context = context;
    }

    @Override
    public void handle(String url) {

        Intent call = new Intent(context, VideoViewActivityNew.class);
        call.putExtra("url", entity.getPlayableVideoUrl());
        webViewActivity.startActivity(call);
    }
}
