/*
 * Downloads a resource fully into memory, then hands the bytes to a subclass parser only when the
 * download status allows it. load gets a fresh Flagged from createResponse and stores the
 * Downloader's return value as its flags. It then tests those flags before calling parse, which
 * fills in the same response object. Parse failures overwrite the flags with fixed codes, and the
 * response is returned either way.
 */
package com.cyvotia.app375310.loader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

import com.cyvotia.app375310.downloader.Downloader;
import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.listeners.DownloadListener;
import com.cyvotia.app375310.services.StatsModule;

public abstract class ResponseLoader {
    private Downloader converter;
    
    public ResponseLoader(Downloader converter) {
        this.converter = converter;
    }
    
    public final Flagged load(Named url, DownloadListener observer) {
        Flagged response = createResponse();
        String name = url.getName();

        OutputStream water = new ByteArrayOutputStream();

        byte[] bytes;
        try {
        	ByteArrayOutputStream bos = (ByteArrayOutputStream)water;
	        StatsModule.getTracker().info("Writing data to memory buffer");
	        // The download result becomes the response flags. If download throws, the finally
	        // block still closes the buffer and the exception leaves load uncaught.
	        response.setFlags(converter.download(name, water, observer));
            
            bytes = bos.toByteArray();
	        StatsModule.getTracker().info("Data written to memory buffer");
		} finally {
            try {
                water.close();
            } catch (IOException e) {
                ErrorReporter.logException(e);
            }
        }
        
        // Parses only when bit 0x01000000 is set and bit 0x10000000 is clear. For example,
        // 0x01000000 passes, while 0x11000000 or 0x10000000 skip parsing and return the response
        // with the download flags.
        if ((response.getFlags() & 0x11000000) == 0x01000000)
        {
            InputStream dataInputStream = new ByteArrayInputStream(bytes);
            try
            {
		        parse(response, url, dataInputStream);
            } 
		    catch (SAXException e)
            {
				// Every failure code written here and below has bit 0x10000000 set, so it would
				// fail the test above.
				response.setFlags(0x10000111);
				ErrorReporter.logException(e);
	        } catch (DOMException e) {
				response.setFlags(0x10000111);
				ErrorReporter.logException(e);
	        } catch (ParserConfigurationException e) {
				response.setFlags(0x10001011);
				ErrorReporter.logException(e);
			} catch (Exception e) {
				ErrorReporter.logError("Connection failure " + url.getName(), e);
				response.setFlags(0x10000011);
			} finally {
				try {
					dataInputStream.close();
				} catch (IOException e) {
					ErrorReporter.logException(e);
				}
			}
	    }
	    
	    return response;
    }
    
    /**
     * Receives the buffered bytes and the response to populate; any exception it throws is mapped
     * to flag codes by load.
     */
    public abstract void parse(Flagged response, Named url, InputStream stream) throws Exception;

    /**
     * Called once at the start of each load; the returned object's flags are then replaced by the
     * download result.
     */
    public abstract Flagged createResponse();
}
