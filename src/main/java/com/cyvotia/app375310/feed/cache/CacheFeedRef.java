/*
 * Holds one cached feed and works out its state from the file on disk or from a fresh load.
 * checkStatus parses the cache file with the owning cache's parser and returns an int status
 * picked from entry count, file age and which exception was thrown; fetchFromProvider asks the
 * same parser to load the feed and takes the status from the result. Both read the cache field, so
 * setCache must run first, which FeedCache.put does. The parsed Feed stays in a field that
 * isLoaded tests and onRemove clears.
 */
package com.cyvotia.app375310.feed.cache;

import android.content.Context;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.cache.remote.RemoteCachePersistable;
import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.feed.components.Feed;
import com.cyvotia.app375310.feed.loader.FeedResult;
import com.cyvotia.app375310.listeners.DownloadListener;
import com.cyvotia.app375310.services.StatsModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class CacheFeedRef extends RemoteCachePersistable
{

    /**
     * The last parsed or loaded feed, which may be null or empty; set by both status paths and
     * cleared on removal.
     */
    private Feed feed;
    /**
     * The owning cache, used only to reach its parser, and set through setCache.
     */
    private FeedCache cache;

    public final Feed getFeed()
    {
        return feed;
    }

    @Override
    public final boolean isLoaded()
    {
        return feed != null;
    }

    @Override
    public final boolean onRemove(Context context, boolean finalRemove)
    {
        feed = null;
        return super.onRemove(context, finalRemove);
    }

    @Override
    public final boolean writeState(Context context)
    {
        return true;
    }

    @Override
    protected final int checkStatus(Context context)
    {
        int status;
        File file = getCacheFile(context);
        StatsModule.getTracker().debug("Loading feed from ["+file.getAbsolutePath()+"]");
        if (file.exists())
        {
            InputStream is = null;
            try
            {
                is = new FileInputStream(file);
                // The parser gets the entry's inherited url and the file stream. A null parser
                // from the cache throws here, which lands in the final catch-all.
                feed = cache.getParser().getParser().parse(url,is);

                // no usable entries
                status = 0x10000001;
                // The feed field keeps whatever was parsed, even an empty feed; only a feed with
                // at least one entry can get the age-based codes below.
                if (feed != null && feed.getEntries() != null && feed.getEntries().size() > 0)
                {
                    // The default of -1 turns the age check off. The age is a difference of
                    // millisecond clock values, so a limit of 3600000 with a file last modified
                    // two hours ago gives age 7200000, which is greater, so the entry is marked
                    // stale.
                    long feedMaxLife = AppManager.getInstance().getConfigModule().getConfigManager().getLong("feed.max.life", -1L);
                    if (feedMaxLife > 0)
                    {
                        long fileLastModified = file.lastModified();
                        long age = System.currentTimeMillis() - fileLastModified;
                        // cached file is older than the configured maximum life
                        if (age > feedMaxLife)
                            status = 256;
                        else
                            status = 0x01000011;
                    }
                    else
                    {
                        status = 0x01000011;
                    }
                }

            }
            catch (FileNotFoundException e)
            {
                // FileNotFoundException extends IOException, so it has to come before that catch.
                // A file that vanishes between exists() and opening gets the same code as a file
                // that was never there.
                status = 0x10000001;
                ErrorReporter.logException(e);
            }
            catch (SAXException e)
            {
                // SAX and DOM parse failures share one code.
                status = 0x10000111;
                ErrorReporter.logException(e);
            }
            catch (DOMException e)
            {
                status = 0x10000111;
                ErrorReporter.logException(e);
            }
            catch (ParserConfigurationException e)
            {
                status = 0x10001011;
                ErrorReporter.logException(e);
            }
            catch (IOException e)
            {
                // Any other read failure gets its own code, separate from a missing file.
                status = 0x10000011;
                ErrorReporter.logException(e);
            }
            catch (Exception e)
            {
                // Catches runtime errors too, such as a null parser chain, so checkStatus returns
                // a code instead of throwing.
                status = 0x10000100;
                ErrorReporter.logException(e);
            }
            finally
            {
                try
                {
                    // Runs on success and on every caught failure. A failed close is only logged
                    // and leaves the status as it was.
                    if (is != null)
                    {
                        is.close();
                    }
                }
                catch (IOException e)
                {
                    ErrorReporter.logException(e);
                }
            }
        }
        else
        {
            StatsModule.getTracker().debug("File ["+file.getAbsolutePath()+"] does not exist");
            status = 0x10000001;
        }
        return status;
    }

    @Override
    protected final int fetchFromProvider(Context context, DownloadListener outerListener)
    {
        int status;
        if (cache.getParser() != null)
        {

            // The loader gets this entry and the caller's listener. Its flags are the status
            // unless a feed comes back.
            FeedResult result = (FeedResult)cache.getParser().load(this, outerListener);
            status = result.getFlags();

            // With no feed in the result, the raw flags are returned and the feed field keeps its
            // earlier value.
            if (result.getFeed() != null)
            {
                feed = result.getFeed();


                // A loaded feed with no entries is reported with a fixed code instead of the
                // loader's flags.
                if (feed == null || feed.getEntries() == null || feed.getEntries().size() == 0)
                {
                    status = 0x10000111;
                }
                else
                {
                    status = 0x01000001;
                }
            }

        }
        else
        {
            // no parser available to fetch the feed
            status = 0x10000101;
        }
        return status;
    }

    /**
     * Must be called before checkStatus or fetchFromProvider, since both dereference the cache.
     */
    protected final void setCache(FeedCache cache)
    {
        this.cache = cache;
    }
}
