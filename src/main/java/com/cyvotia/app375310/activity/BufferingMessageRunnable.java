/*
 * Updates the buffering dialog text on the UI thread with the percent computed by
 * VideoBufferListener. The percent is formatted through the video activity's timeFormat and
 * followed by a percent sign.
 */
package com.cyvotia.app375310.activity;

final class BufferingMessageRunnable implements Runnable {

        private float percent;
        private VideoBufferListener bufferListener;

        BufferingMessageRunnable(final VideoBufferListener videoBufferListener, final float percent) {
            this.bufferListener = videoBufferListener;
            this.percent = percent;
        }

        @Override
        public void run() {
            bufferListener.owner.progressDialog.setMessage("Buffering... "
                    + bufferListener.owner.videoActivity.timeFormat.format(percent) + "%");
        }
    }
