/*
 * Receives the outcome of one feed download and turns it into Messages posted to the activity's
 * Handler, which does the screen work. Status text goes out as what 10099 with a "text" string. A
 * load result goes out with the url, section, view ids and result code, under a what chosen from
 * the code. After cancel, onMessage and onSuccess post nothing, but onError still posts its result
 * message.
 */
package com.cyvotia.app375310.feed.load;

import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.R;
import com.cyvotia.app375310.activity.BaseActivity;
import com.cyvotia.app375310.cache.ResultMessages;
import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.feed.components.Feed;
import com.cyvotia.app375310.listeners.DownloadListener;
import com.cyvotia.app375310.services.StatsModule;
import com.cyvotia.app375310.util.Strings;

public final class FeedViewLoader implements DownloadListener {

	private BaseActivity activity;
	private String section;
	private String url;
	private int sectionView;
	private int view;
	private boolean reportErrors;
	private boolean cancelled = false;
	private int feedErrorWhat;
	private int exceptionWhat;
	
	public FeedViewLoader(BaseActivity activity, String url, String section, int view, int feedErrorWhat, int exceptionWhat, boolean reportErrors) {
		this.activity = activity;
		this.section = section;
		this.url = url;
		this.view = view;
		// Not taken from the caller: every result bundle names R.id.slider as the section view.
		this.sectionView = R.id.slider;
		this.feedErrorWhat = feedErrorWhat;
		this.exceptionWhat = exceptionWhat;
		this.reportErrors = reportErrors;
	}
	
	public final void cancel() {
		cancelled = true;
	}
	
	@Override
	public final void onMessage(String message) {
    	if (!cancelled) {
			Bundle bundle = new Bundle();
			bundle.putString("text", message);
			Message msg = new Message();
			msg.setData(bundle);
			msg.what = 10099;
			activity.getHandler().sendMessage(msg);
    	}
    }
	
	@Override
	public final void onError(Exception e, Integer error) {
    	//log error to reporting system
		onMessage("Error");
		ErrorReporter.logException(e);
		
		Message msg = new Message();
		msg.what = exceptionWhat;
		Bundle dataBundle = new Bundle();
		// Both the readable text and the raw code go into the bundle, so the handler can branch on
		// the code.
		dataBundle.putString("text", ResultMessages.getMessage(activity, error.intValue()));
		dataBundle.putInt("result", error.intValue());
		msg.setData(dataBundle);
		activity.getHandler().sendMessage(msg);
	}
	
	@Override
	public final void onSuccess(Object result, Integer error) {
    	
		// The cast comes before the cancel check. The feed is read only for its title, and only
		// when the result is a success.
		Feed feed = (Feed)result;
		
		if (!cancelled) {
			
			// The what used for a failed load; a success or a lost connection replaces it below.
			int what = 10006;
			
			if (error == 0x10001110) {
				what = 10008;
			}
			// The mask keeps the group bits. 0x01000011 & 0x11000000 is 0x01000000, a success sent
			// as feedErrorWhat. 0x10001110 masks to 0x10000000, a failure that keeps 10008.
			if ((error & 0x11000000) == 0x01000000) {
				what = feedErrorWhat;
			} else {
				StatsModule.getTracker().error("Feed load failed with error [" + 
						ResultMessages.getMessage(error.intValue()) + "]");
				if (reportErrors) {
					// When reportErrors is set, a failure pops the current navigation entry before
					// the result message is sent.
					AppManager.getInstance().getNavigation().popCurrent();
				}
			}
			
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("section", section); 
			bundle.putInt("view", view); 
			bundle.putInt("section_view", sectionView);
			bundle.putInt("result", error);
			
	    	Message msg = new Message();
	    	msg.setData(bundle);
			msg.what = what;
	    	activity.getHandler().sendMessage(msg);
	    	
	    	// Show the section name, or else the feed title, as status text
	    	if ((error & 0x11000000) == 0x01000000) {
	    		// This status message is queued after the result message on the same handler, so
	    		// the result is handled first.
	    		Bundle statusTextBundle = new Bundle();
	    		String status_text;
	    		if (!Strings.isBlank(section)) {
	    			status_text = section;
	    		} else {
	    			status_text = feed.getTitle();
	    		}
	    		statusTextBundle.putString("text", status_text);
	    		Message statusMessage = new Message();
	    		statusMessage.setData(statusTextBundle);
	    		statusMessage.what = 10099;
	    		activity.getHandler().sendMessage(statusMessage);
	    	}
		}
    }

	@Override
	public final void onProgress(Object task, Integer progress) {
		
	}
}
