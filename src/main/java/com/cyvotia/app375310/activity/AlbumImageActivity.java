/*
 * Full-screen activity that shows one album image with its caption. onCreate reads the url and
 * caption extras and builds the listener that owns the flipper, image and caption views. It then
 * asks the image cache to load the url, with a callback tied to this activity. Messages reaching
 * this activity's handler with what equal to 10002 go to that listener, and all others are
 * ignored. On destroy the drawable is recycled through a static call.
 */
package com.cyvotia.app375310.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.R;
import com.cyvotia.app375310.album.callback.ActivityMessageCallback;
import com.cyvotia.app375310.album.image.ImageFlipLoadListener;
import com.cyvotia.app375310.services.StatsModule;

public class AlbumImageActivity extends BaseActivity {
    private ImageFlipLoadListener albumView;
    private ActivityMessageCallback imageLoader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.album_image_view);

        ViewFlipper mainFlipper = (ViewFlipper) findViewById(R.id.album_content_flipper);

        ImageView imageView = (ImageView) findViewById(R.id.album_image);
        TextView titleView = (TextView) findViewById(R.id.album_caption);
        // Starts on the flipper's first child.
        mainFlipper.setDisplayedChild(0);

        // The starting intent must carry extras; if getExtras() returns null, this line throws.
        String url = getIntent().getExtras().getString("url");
        String caption = getIntent().getExtras().getString("caption");

        if (albumView != null) {
            StatsModule.getTracker().info("Disposing image");
            ImageFlipLoadListener.recycleDrawable();
        }

        albumView = new ImageFlipLoadListener(mainFlipper, imageView, titleView, url, caption);
        imageLoader = new ActivityMessageCallback(this);
        AppManager.getInstance().getImages().getImageCache().load(url, imageLoader);
    }

    @Override
    protected final void handleMessage(Message msg) {
        if (msg.what == 10002) {
            albumView.handleMessage(this, msg);
        }
    }

    @Override
    protected void onDestroy() {
        if (albumView != null) {
            StatsModule.getTracker().info("Disposing image");
            ImageFlipLoadListener.recycleDrawable();
        }
        super.onDestroy();
    }
}
