/*
 * Declares an empty final class with no members or behavior.
 */
package com.cyvotia.app375310.feed;

public final class FeedHelper {
}
