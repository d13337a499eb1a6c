/*
 * Copies an HTTP response body into a caller-supplied OutputStream, inflating gzip or deflate
 * bodies when decompression is on. prepareContent reads the decompression and close-stream options
 * from the task definition. handleContent then picks the input stream and copies in 4096-byte
 * chunks while currentFileSize grows. It closes the target stream afterwards only when closing was
 * requested; nothing is resumed.
 */
package com.netease.npsdk.http;

import com.netease.npsdk.utils.StreamHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

/**
 * An HTTP content handler implementation that downloads the input stream directly to an output stream
 * 
 */
public class HttpContentOutputStreamHandler extends AbstractHttpContentHandler {

    /**
     * Bytes written so far, updated per chunk; no shown code resets it between calls.
     */
    private long currentFileSize;

    /**
     * -1 means unknown; it is set to Content-Length only for a raw copy of known length.
     */
    private long totalFileSize = -1;

    private OutputStream targetOutputStream;

    private boolean decompress;

    /**
     * The constructor value is the default that PARAM_CLOSE_STREAM in prepareContent can override.
     */
    private boolean closeStream;

    public HttpContentOutputStreamHandler(OutputStream targetOutputStream, boolean closeStreamAfterCompleted) {
        this.targetOutputStream = targetOutputStream;
        this.closeStream = closeStreamAfterCompleted;
    }

    public long getCurrentSize() {
        return currentFileSize;
    }

    public long getTotalSize() {
        return totalFileSize;
    }

    public void handleContent(HttpURLConnection connection) throws Exception {
        InputStream inputStream = null;
        try {
            String contentEncoding = connection.getContentEncoding();
            long contentLength = connection.getContentLength();
            InputStream rawStream = connection.getInputStream();
            // A stream the connection already decodes is used directly. Otherwise wrapping happens
            // only for a supported encoding with decompression on, and any other encoding leaves
            // inputStream null for a raw copy.
            if (!(rawStream instanceof GZIPInputStream || rawStream.getClass().getName().equals(java_util_zip_DeflaterInputStream))) {
                // Decompress content if necessary
                if (contentEncoding != null && decompress) {
                    String tempContentEncoding = contentEncoding.trim().toLowerCase(Locale.ENGLISH);
                    if (tempContentEncoding.equals(GZIP)) {
                        inputStream = new GZIPInputStream(rawStream);
                    } else if (tempContentEncoding.equals(DEFLATE)) {
                        // the deflate stream class is loaded reflectively
                        try {
                            @SuppressWarnings("unchecked")
                            Class<InputStream> inputStreamClazz = (Class<InputStream>) Class.forName(java_util_zip_DeflaterInputStream);
                            Constructor<InputStream> constructor = inputStreamClazz.getConstructor(InputStream.class);
                            inputStream = constructor.newInstance(rawStream);
                        } catch (Exception e) {
                            throw new IOException("");
                        }
                    } else if (tempContentEncoding.equals(COMPRESS)) {
                        // Java not support UNIX compress
                        throw new IOException("");
                    }
                }
            } else {
                inputStream = rawStream;
            }
            // Only a raw copy can use the known length, since inflated output differs in size from
            // Content-Length.
            if (contentLength >= 0 && inputStream == null) {
                totalFileSize = contentLength;
                StreamHelper.dumpStreamToStream(rawStream, contentLength, targetOutputStream, 4096, new StreamHelper.SizeUpdater() {
                    public void updateSize(long size) {
                        currentFileSize += size;
                    }
                });
            } else {
                totalFileSize = -1;
                if (inputStream == null) {
                    inputStream = rawStream;
                }
                StreamHelper.dumpStreamToStream(inputStream, targetOutputStream, 4096, new StreamHelper.SizeUpdater() {
                    public void updateSize(long size) {
                        currentFileSize += size;
                    }
                });
            }
        } finally {
            // The target is closed even after a failure when closeStream is set; otherwise the
            // caller keeps ownership of it.
            if (closeStream && targetOutputStream != null) {
                try {
                    targetOutputStream.close();
                } catch (Exception e) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Exact, case-sensitive comparison; null means no encoding.
     */
    public boolean isIdentifyContent(String contentEncoding) {
        return contentEncoding == null || (!contentEncoding.equals(GZIP) && !contentEncoding.equals(DEFLATE) && !contentEncoding.equals(COMPRESS));
    }

    public void prepareContent(HttpURLConnection connection, DownloadTaskDefinition definition, URL url) throws Exception {
        // Decompression defaults to on.
        this.decompress = definition.getParameter(DownloadTaskDefinition.PARAM_DECOMPRESS, true);
        closeStream = definition.getParameter(DownloadTaskDefinition.PARAM_CLOSE_STREAM, closeStream);
    }
}
