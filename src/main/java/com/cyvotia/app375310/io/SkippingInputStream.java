package com.cyvotia.app375310.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SkippingInputStream extends FilterInputStream {

	public SkippingInputStream(InputStream in) {
		super(in);
	}

	// Keeps skipping until the requested count is reached or the stream stops advancing
	@Override
	public final long skip(long count) throws IOException {
		long skipped = 0;
		while(skipped < count) {
			long s = in.skip(count - skipped);
			// A zero return ends the loop, so end of stream cannot make it spin forever.
			if (s == 0) break;
			skipped += s;
		}
		return skipped;
	}

}
