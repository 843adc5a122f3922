/*
 * Saves a whole Cache to one gzip-compressed text file and rebuilds it from that file. Each entry
 * is one line: the Base64 class name, a bar, then comma-separated pairs of Base64 key and value
 * joined by a colon, as in B64(class)|B64(url):B64(a). load recreates each entry by reflection and
 * loadFromMap and puts it under its getKey. save writes through a temporary backup of the old
 * file.
 */
package com.cyvotia.app375310.cache.store;

import android.content.Context;

import com.cyvotia.app375310.cache.Cache;
import com.cyvotia.app375310.cache.CacheEntry;
import com.cyvotia.app375310.services.StatsModule;
import com.cyvotia.app375310.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class CacheStore {
	
	private String fileName;
	private boolean compressed = true;
	private final String classSeparator = "|";
	private final String keyValueSeparator = ":";
	private final String pairSeparator = ",";
	
	public CacheStore(String fileName) {
		this.fileName = fileName;
	}
	
	public final void load(Context context, Cache cache) throws IOException,
            ClassNotFoundException, IllegalAccessException, InstantiationException {

		// Clearing comes first, so a missing or empty file leaves the cache empty.
		cache.clear();
		
		File file = new File(getDirectory(context).getAbsolutePath() + System.getProperty("file.separator") 
				+ fileName);
		
		if (file.exists() && file.length() > 0) {
                    
			InputStream is = null;
			boolean fileCorr = false;
			
			try {
				is = new FileInputStream(file);
		    		
				if (compressed) {
					is = new GZIPInputStream(is);
				}

				InputStreamReader inputStream = new InputStreamReader(is);
				BufferedReader reader = new BufferedReader(inputStream);

				String line = reader.readLine();
				
				Map dataMap = new HashMap();

				// Reading stops at end of file or at the first blank line; any lines after a blank
				// one are ignored.
				while (line != null && line.trim().length() > 0) {
					dataMap.clear();

					// split takes a regex, so the separator is escaped.
					// A limit of -1 keeps a trailing empty part: an entry with an empty map or value.
					String[] parts = line.split("\\" + classSeparator, -1);
                    // The class needs a public no-argument constructor and must also implement
                    // CacheEntry, or the cast below throws and the file is purged.
                    MapPersistable entry = (MapPersistable)Class.forName(new String(Base64.decode(parts[0]))).newInstance();
					
					String[] keyValues = parts[1].split("\\" + pairSeparator);
					// An entry written with an empty map has an empty second part; it skips
					// loadFromMap and keeps its constructor defaults.
					if (parts[1].length() > 0) {
						for (int i = 0; i < keyValues.length; i++) {
							// A pair without a colon has no second element and throws, which
							// counts as corruption.
							String[] keyValue = keyValues[i].split("\\" + keyValueSeparator, -1);
							dataMap.put(new String(Base64.decode(keyValue[0])), new String(Base64.decode(keyValue[1])));
						}
						entry.loadFromMap(dataMap);
					}
					
					cache.put(((CacheEntry)entry).getKey(), ((CacheEntry)entry));

					line = reader.readLine();
				}

			} catch (Exception e) {
				// Any failure, including a bad class name or a malformed line, deletes the file
				// after closing it and rethrows the exception.
				fileCorr = true;
				throw e;
			} finally {
				if (is != null) {
					is.close();
				}
				if (fileCorr) {
					StatsModule.getTracker().error("Possible cache file corruption, purging cache");
					file.delete();
				}
			}
		}
	}
	
    /**
     * Only save is synchronized, so two saves on one store never interleave, but a load is not
     * held off.
     */
    public synchronized final void save(Context context, Cache cache) throws IOException {
        File file = null;
        Set keys = cache.keySet();
        
        String path = getDirectory(context).getAbsolutePath() 
        	+ System.getProperty("file.separator") + fileName;
        
        String tempPath = path + "_tmp";
        File temp = null;
        OutputStream out = null;
        StringBuilder sb;

        try {
            file = new File(path);
            
            if (file.exists()) {
                temp = new File(tempPath);
                
                if (temp.exists()) {
                    if(!temp.delete()) {
                        throw new IOException("Could not delete temp file ["
                                + tempPath + "]");
                    }
                }

                // The old file is moved aside before writing so it can be put back if writing
                // fails.
                if(!file.renameTo(temp)) {
                    throw new IOException("Could not rename store file ["
                            + path + "] to temp file [" + tempPath + "]");
                }
            }

            out = new FileOutputStream(file);

            if (compressed) {
                out = new GZIPOutputStream(out);
            }


            sb = new StringBuilder();
            for (Iterator it = keys.iterator(); it.hasNext();) {
            	Comparable key = (Comparable) it.next();
            	MapPersistable persistable = (MapPersistable) cache.get(key);
            	
            	// Entries for which get returns null are left out.
            	if (persistable != null && persistable instanceof MapPersistable) {
	            	Map map = persistable.toMap();
	            	Set mapKeys = map.keySet();
	            	sb.append(Base64.encode(persistable.getClass().getName().getBytes())).append(classSeparator);
	            	int count = 0;
	            	for (Iterator it2 = mapKeys.iterator(); it2.hasNext();) {
	            		String keyValue = (String)it2.next();
	            		if (count > 0) {
	            			sb.append(pairSeparator);
	            		}
	            		String value = (String)map.get(keyValue);
	            		sb.append(Base64.encode(keyValue.getBytes())).append(keyValueSeparator);
	            		// A null value is written as a key and colon with nothing after it.
	            		if (value != null) {
	            			sb.append(Base64.encode(value.getBytes()));
	            		}
	            		count++;
	            	}
	            	out.write(sb.toString().getBytes());
	                out.write(System.getProperty("line.separator").getBytes());
            	}
            	sb.delete(0, sb.length());
            }
            out.flush();
        } catch (IOException e) {
            // The backup is restored only when no new file exists; if a partial file was created,
            // it stays and the backup is deleted below.
            if ((temp != null) && (file != null)) {
               //temp file exists, original file was deleted/renamed
               if (temp.exists() && !file.exists()) {
                  temp.renameTo(file);
               }
            }
            throw e;
        } finally {
            if(out != null) {
                out.close();
            }
            // Also runs after a successful save, so no backup remains.
            if (temp != null && temp.exists()) {
                temp.delete();
            }
        }
    }

	public abstract File getDirectory(Context context);

}
