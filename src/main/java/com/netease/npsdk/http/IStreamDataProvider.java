/*
 * Writes request data into an output stream and reports the length of that data.
 */
package com.netease.npsdk.http;

import java.io.IOException;
import java.io.OutputStream;

public interface IStreamDataProvider {
	void provideDataToStream(OutputStream output) throws IOException;

	long provideDataLengthToStream();
}
