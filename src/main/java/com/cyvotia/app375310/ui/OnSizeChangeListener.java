/*
 * Declares an empty abstract type with no fields or methods.
 */
package com.cyvotia.app375310.ui;

public abstract class OnSizeChangeListener {
}
