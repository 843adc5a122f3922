/*
 * Writes toMap to the subclass's output stream as one line per entry, Base64 key, colon, Base64
 * value, and readState parses those lines back into a map for loadFromMap. Null values are skipped
 * on write. Both methods close their stream in finally and let IOExceptions propagate.
 */
package com.cyvotia.app375310.cache.store;

import android.content.Context;

import com.cyvotia.app375310.util.Base64;
import com.cyvotia.app375310.util.Streams;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class FilePersistable extends AbstractPersistable {

    public FilePersistable() {

    }

    protected abstract OutputStream openOutput(Context context) throws FileNotFoundException;
    protected abstract InputStream openInput(Context context) throws FileNotFoundException;

    public boolean readState(Context context) throws IOException {
        InputStream in = null;
       
        try {
            in = openInput(context);
            // A null stream returns false and leaves the object's state untouched.
            if(in == null){
                return false;
            }
            
            Map map = new HashMap();
            String[] data = Streams.readLines(in);
            for(String s : data){
                // The standard Base64 alphabet has no colon, so the first colon splits key from
                // value. A limit of -1 keeps an empty value, written for an empty string.
                String[] args = s.split(":", -1);
                String a1 = Base64.decodeString(args[0]);
                // A line with no colon leaves args with one element, so this index throws.
                String a2 = Base64.decodeString(args[1]);
                map.put(a1, a2);
            }
            loadFromMap(map);
        }
        finally {
            if(in != null) {
                in.close();
            }
        }
        
        // Returns true whenever the stream was read without an exception.
        return true;
    }
    
    public boolean writeState(Context context) throws IOException {
        OutputStream out = null;
        
        try {
            out = openOutput(context);
            
            Map map = toMap();
            for(Object key : map.keySet()) {
                // Keys and values must be Strings; any other type throws ClassCastException here
                // or at the key cast.
                String value = (String) map.get(key);
                if(value != null) {
                    out.write(Base64.encodeBytes(((String) key).getBytes()));
                    out.write(":".getBytes());
                    out.write(Base64.encodeBytes(value.getBytes()));
                    out.write("\n".getBytes());
                }
            }
            out.flush();
        }
        finally {
            if(out != null) {
                out.close();
            }
        }
        
        return true;
    }
}
