/*
 * Empty marker interface, used as the type of DismissOnClickListener's callback field.
 */
package com.cyvotia.app375310.util;

public interface Tag {
	
}
