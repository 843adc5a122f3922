/*
 * Declares submit, which reports success as a boolean or throws IOException.
 */
package com.cyvotia.app375310.session;

import java.io.IOException;

public interface SessionSubmitter {
    public boolean submit() throws IOException;
}
