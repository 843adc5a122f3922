/*
 * Accepts regular files whose name starts with session_, the prefix Session's default constructor
 * uses.
 */
package com.cyvotia.app375310.session;

import java.io.File;
import java.io.FileFilter;

public final class SessionFileFilter implements FileFilter {

    @Override
    public final boolean accept(File file) {
        return file.isFile() && file.getName().startsWith("session_");
    }

}
