/*
 * Renders a Throwable's full printStackTrace output as a string.
 */
package com.cyvotia.app375310.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public final class StackTraces {

	public static final String toStackTraceString(Throwable t) {
		// The message is the fallback result if flushing throws; normally it is replaced by the
		// whole trace text, which already includes the message.
		String result = t.getMessage();
		
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer, true);
		
		t.printStackTrace(printWriter);
		
		try {
			printWriter.flush();
			writer.flush();
			
			result = writer.toString();
		} catch (IOException e) {
			// Ignorable
		}
		
	    return result;
	}
	
}
