/*
 * Empty final class with no members; it holds no state and does nothing.
 */
package com.cyvotia.app375310;

public final class AppHolder {
}
