/*
 * Single-method callback that receives a URL string to act on.
 */
package com.cyvotia.app375310.web;

public interface UrlAction {
    public void handle(String url);
}
