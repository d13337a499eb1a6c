/*
 * Downloads an HTTP response body into a target file, first writing to a file at the target's
 * absolute path plus a configured suffix and renaming it onto the target once the copy finishes.
 * prepareContent must run before handleContent. It builds both side-file paths and may ask for a
 * partial resume through If-Range and Range headers when a saved info record matches the URL.
 * handleContent checks a 206 reply against that record and either appends or discards the partial
 * data; on a 200 it starts fresh and may save a new record. The body is optionally inflated,
 * copied in 4096-byte chunks while currentFileSize grows, and the info file is deleted after
 * success.
 */
package com.netease.npsdk.http;

import com.netease.npsdk.utils.ByteArrayHelper;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.PacketReader;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.StreamHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

/**
 * An HTTP content handler implementation that downloads the input stream directly to a file and supports incomplete downloads
 * 
 */
public class HttpContentFileHandler extends AbstractHttpContentHandler {

    /**
     * Written first in every info record; load accepts a record only if its leading string equals
     * this value.
     */
    private static final String MAGIC = IUtils.bytesToString(new byte[] {});

    /**
     * Set by prepareContent when a Range request was sent for the partial file; handleContent
     * clears it if the server answers 200 instead.
     */
    private boolean needResume;

    private File targetFile;

    private File targetIncompleteFile;

    private File targetIncompleteInfoFile;

    /**
     * Bytes in the output file so far. It starts at the existing file length when appending and at
     * 0 for a fresh 200, then grows with each copied chunk; getCurrentSize exposes it for
     * progress.
     */
    private long currentFileSize;

    /**
     * -1 means unknown. It is set from the Content-Range total on a resumed 206 or from
     * Content-Length on a 200, and reset to -1 when the body is copied without a usable length.
     */
    private long totalFileSize = -1;

    /**
     * Whether gzip or deflate bodies are inflated before writing; prepareContent defaults it to
     * true.
     */
    private boolean decompress;

    private String incompleteDataSuffix;

    private IncompleteFileInfo incompleteFileInfo;

    private String infoSuffix;

    /**
     * PARAM_RESUME, default false; it gates loading an old record for a non-empty partial file and
     * saving a new record on a 200.
     */
    private boolean mayResume;

    private String url;

    /**
     * Describes the download that the partial data came from, so a later attempt can tell whether
     * the remote file is unchanged. The field order in save must match the read order in load.
     */
    class IncompleteFileInfo {

        public String originalURL;

        public long fileSize;

        public String contentType;

        public boolean contentTypeValid;

        public String lastModified;

        public boolean lastModifiedValid;

        public String ETag;

        public boolean ETagValid;

        /**
         * Reads magic, URL and size, then a flag byte and a string for each of Content-Type,
         * Last-Modified and ETag. It returns true only if the reader reports no error and the
         * magic matches. Any exception yields false, and fields may already be partly overwritten,
         * so callers must check the result first.
         */
        public boolean load() {
            boolean result = false;
            try {
                byte[] fileData = ByteArrayHelper.loadFileAsByteArray(targetIncompleteInfoFile);
                PacketReader reader = new PacketReader(fileData);
                String magic = reader.readUTF8AsStringWithULEB128Length();
                originalURL = reader.readUTF8AsStringWithULEB128Length();
                fileSize = reader.readI64();
                // A flag byte of 1 means the following string was present when saved; any other
                // value reads as invalid.
                contentTypeValid = reader.readI8() == 1 ? true : false;
                contentType = reader.readUTF8AsStringWithULEB128Length();
                lastModifiedValid = reader.readI8() == 1 ? true : false;
                lastModified = reader.readUTF8AsStringWithULEB128Length();
                ETagValid = reader.readI8() == 1 ? true : false;
                ETag = reader.readUTF8AsStringWithULEB128Length();
                result = !reader.isBad() && magic != null && magic.equals(MAGIC);
            } catch (Exception e) {
            }
            return result;
        }

        /**
         * Writes an empty string for any header whose flag is false, keeping the layout load
         * expects. On any exception the info file is deleted rather than left half written.
         */
        public void save() {
            File f = targetIncompleteInfoFile;
            try {
                PacketWriter writer = new PacketWriter();
                writer.writeUTF8WithULEB128Length(MAGIC);
                writer.writeUTF8WithULEB128Length(originalURL);
                writer.writeI64(fileSize);
                writer.writeI8(contentTypeValid ? 1 : 0);
                writer.writeUTF8WithULEB128Length(contentTypeValid ? contentType : "");
                writer.writeI8(lastModifiedValid ? 1 : 0);
                writer.writeUTF8WithULEB128Length(lastModifiedValid ? lastModified : "");
                writer.writeI8(ETagValid ? 1 : 0);
                writer.writeUTF8WithULEB128Length(ETagValid ? ETag : "");
                byte[] saveBuffer = writer.toByteArray();
                ByteArrayHelper.saveByteArrayToFile(saveBuffer, f);
            } catch (Exception e) {
                f.delete();
            }
        }

    }

    /**
     * Obtains file length in a Content-Range header value
     * 
     * @param contentRange Text of a Content-Range header field's value
     * @return If target file length is known, return file length,otherwise -1
     */
    public static long parseLengthInContentRange(String contentRange) {
        // Example: a value starting with BYTES_SPACE and ending in "/1000" gives 1000. A total of
        // "*" fails to parse and gives -1, as do null, a missing prefix, no slash, or a slash as
        // the last character.
        long result = -1;
        if (contentRange != null) {
            String trimedValue = contentRange.trim().toLowerCase(Locale.ENGLISH);
            if (trimedValue.startsWith(BYTES_SPACE)) {
                int pos = trimedValue.indexOf("/");
                // Rejecting a trailing slash guarantees there is text after pos for substring.
                if (pos >= 0 && pos != trimedValue.length() - 1) {
                    String sizeString = trimedValue.substring(pos + 1).trim();
                    if (sizeString.length() > 0) {
                        try {
                            result = Long.parseLong(sizeString);
                        } catch (Exception e) {
                            result = -1;
                        }
                    }
                }
            }
        }
        return result;
    }

    public HttpContentFileHandler(File targetFile) {
        this.targetFile = targetFile;
    }

    public long getCurrentSize() {
        return currentFileSize;
    }

    public long getTotalSize() {
        return totalFileSize;
    }

    public void handleContent(HttpURLConnection connection) throws Exception {
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            int returnCode = connection.getResponseCode();
            String contentEncoding = connection.getContentEncoding();
            long contentLength = connection.getContentLength();
            String etag_fe = connection.getHeaderField(ETAG);
            String contentType_fe = connection.getHeaderField(CONTENT_TYPE);
            String lastModified_fe = connection.getHeaderField(LAST_MODIFIED);
            boolean rename = false;
            // 206 Partial Content: the server answered with only part of the body.
            if (returnCode == HttpURLConnection.HTTP_PARTIAL) {
                // rename stays false on this path, so the data lands in targetFile itself rather
                // than in the partial file.
                if (!needResume) {
                    // unexpected return code 206: continue incomplete download
                    if (targetFile.exists() && targetFile.isFile()) {
                        // target file exists: append to it
                        outputStream = new FileOutputStream(targetFile, true);
                        currentFileSize = targetFile.length();
                    } else {
                        // else, we can do nothing but retry another download request
                        throw new IOException("");
                    }
                } else {
                    String contentRange = connection.getHeaderField(CONTENT_RANGE);
                    boolean fileMissing = false;
                    long originalFileSize = parseLengthInContentRange(contentRange);
                    boolean identifyTransfer = isIdentifyContent(contentEncoding);
                    // The partial data is kept only when the body is unencoded, its length is
                    // known and fits the bytes still missing, and the Content-Range total equals
                    // the saved size. Example: saved size 1000, partial file 400, Content-Length
                    // 600 and total 1000 pass; a total of -1 or a Content-Length of 700 fails.
                    fileMissing =
                            !(identifyTransfer
                                    && contentLength >= 0
                                    && contentLength <= incompleteFileInfo.fileSize - targetIncompleteFile.length() && originalFileSize == incompleteFileInfo.fileSize);
                    boolean etagOK = true;
                    boolean getTypeOK = true;
                    if (etag_fe != null) {
                        // A response without an ETag, or a saved record without a valid one,
                        // passes this check.
                        etagOK = (!incompleteFileInfo.ETagValid) || etag_fe.equals(incompleteFileInfo.ETag);
                    }
                    if (etagOK) {
                        // If target ETAG exists, only match ETAG changing
                        // Otherwise match Content-Type
                        if (contentType_fe != null) {
                            // Content-Type is compared whenever the ETag check passed, even when
                            // both ETags matched; a response or record without Content-Type
                            // passes.
                            getTypeOK = (!incompleteFileInfo.contentTypeValid) || contentType_fe.equals(incompleteFileInfo.contentType);
                        }
                    }
                    if (fileMissing || !etagOK || !getTypeOK) {
                        // remote file changed, incomplete data downloaded from remote should be discarded
                        targetIncompleteInfoFile.delete();
                        targetIncompleteFile.delete();
                        throw new IOException("");
                    } else {
                        rename = true;
                        // The Content-Range total counts the whole file, not just this part.
                        totalFileSize = originalFileSize;
                        outputStream = new FileOutputStream(targetIncompleteFile, true);
                        // Progress restarts at the partial length, so it reflects the whole file
                        // rather than this response alone.
                        currentFileSize = targetIncompleteFile.length();
                    }
                }
            } else if (returnCode == HttpURLConnection.HTTP_OK) {
                if (needResume) {
                    // unexpected return code 200: discard incomplete file, restart download
                    needResume = false;
                    incompleteFileInfo = null;
                    targetIncompleteFile.delete();
                    targetIncompleteInfoFile.delete();
                }
                // A record is saved only when resume is allowed, the bytes written equal the raw
                // body (unencoded, or encoded but not inflated), and the length is known and
                // positive. Otherwise a later Range offset would not line up with the server's
                // bytes.
                if (mayResume && (isIdentifyContent(contentEncoding) || !decompress) && contentLength > 0) {
                    // True when either a non-empty Last-Modified or a non-empty ETag is present;
                    // prepareContent needs one of them to send If-Range.
                    boolean etag_ok = lastModified_fe != null && lastModified_fe.length() > 0 || etag_fe != null && etag_fe.length() > 0;
                    if (etag_ok) {
                        // write incomplete download info file,remember this transaction
                        incompleteFileInfo = new IncompleteFileInfo();
                        incompleteFileInfo.originalURL = url;
                        incompleteFileInfo.contentTypeValid = contentType_fe != null && contentType_fe.length() > 0;
                        incompleteFileInfo.contentType = contentType_fe;
                        incompleteFileInfo.lastModifiedValid = lastModified_fe != null && lastModified_fe.length() > 0;
                        incompleteFileInfo.lastModified = lastModified_fe;
                        incompleteFileInfo.ETagValid = etag_fe != null && etag_fe.length() > 0;
                        incompleteFileInfo.ETag = etag_fe;
                        // The saved size is this full response's Content-Length, which a later
                        // 206's Content-Range total is compared against.
                        incompleteFileInfo.fileSize = contentLength;
                        incompleteFileInfo.save();
                    }
                }
                rename = true;
                // Opened without append, so any leftover partial data is truncated.
                outputStream = new FileOutputStream(targetIncompleteFile);
                currentFileSize = 0;
                totalFileSize = contentLength;
            }
            InputStream rawStream = connection.getInputStream();
            // A stream the connection already decodes is used as is. Otherwise the body is wrapped
            // only when decompression is on and the trimmed, lower-cased encoding names gzip or
            // deflate. Any other encoding leaves inputStream null, so the raw bytes are written.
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
            // inputStream is null only when no decoding applies, so exactly Content-Length bytes
            // can be copied. A decoded stream's size differs from that header, so it is read to
            // the end instead.
            if (contentLength >= 0 && inputStream == null) {
                StreamHelper.dumpStreamToStream(rawStream, contentLength, outputStream, 4096, new StreamHelper.SizeUpdater() {
                    public void updateSize(long size) {
                        currentFileSize += size;
                    }
                });
            } else {
                // On this path the total becomes unknown, overriding any value set above.
                totalFileSize = -1;
                if (inputStream == null) {
                    inputStream = rawStream;
                }
                StreamHelper.dumpStreamToStream(inputStream, outputStream, 4096, new StreamHelper.SizeUpdater() {
                    public void updateSize(long size) {
                        currentFileSize += size;
                    }
                });
            }
            // Closed before renaming so the data is flushed, and nulled so finally does not close
            // it again.
            outputStream.close();
            outputStream = null;
            if (rename) {
                // rename .incomplete file
                targetFile.delete();
                targetIncompleteFile.renameTo(targetFile);
            }
            // Removing the record after success stops a later call from trying to resume a
            // finished download.
            targetIncompleteInfoFile.delete();
        } finally {
            // A stream is still open here only when an exception interrupted the work; close
            // errors are swallowed so that exception propagates.
            if (outputStream != null) {
                try {
                    outputStream.close();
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
     * Compares the raw header exactly, without the trimming and lower-casing used for
     * decompression; null counts as unencoded.
     */
    public boolean isIdentifyContent(String contentEncoding) {
        return contentEncoding == null || (!contentEncoding.equals(GZIP) && !contentEncoding.equals(DEFLATE) && !contentEncoding.equals(COMPRESS));
    }

    /**
     * Sets every path and option handleContent reads, so it must be called first.
     */
    public void prepareContent(HttpURLConnection connection, DownloadTaskDefinition definition, URL url) throws Exception {
        this.url = url.toString();
        this.decompress = definition.getParameter(DownloadTaskDefinition.PARAM_DECOMPRESS, true);
        this.incompleteDataSuffix = definition.getParameter(DownloadTaskDefinition.PARAM_INCOMPLETE_DATA_SUFFIX, "");
        targetIncompleteFile = new File(targetFile.getAbsolutePath() + incompleteDataSuffix);
        this.mayResume = definition.getParameter(DownloadTaskDefinition.PARAM_RESUME, false);
        this.infoSuffix = definition.getParameter(DownloadTaskDefinition.PARAM_RESUME_INFO_SUFFIX, "");
        targetIncompleteInfoFile = new File(targetFile.getAbsoluteFile() + infoSuffix);
        if (targetIncompleteFile.exists()) {
            if (targetIncompleteFile.isFile()) {
                currentFileSize = targetIncompleteFile.length();
                // A zero-length partial file is considered even when resume is off; a non-empty
                // one only when resume is on.
                if (currentFileSize == 0 || mayResume) {
                    // consider to resume http download
                    incompleteFileInfo = new IncompleteFileInfo();
                    // The record must load, name the same URL, and hold an ETag or Last-Modified
                    // value to send as the validator.
                    if (incompleteFileInfo.load() && incompleteFileInfo.originalURL.equals(url.toString()) && (incompleteFileInfo.ETagValid || incompleteFileInfo.lastModifiedValid)) {
                        // incomplete info validate
                        needResume = true;
                        // The ETag is preferred over Last-Modified, so the server returns 206 only
                        // for an unchanged file and 200 otherwise. The Range start is the partial
                        // length, so 400 bytes on disk request from offset 400 onward.
                        connection.setRequestProperty(IF_RANGE, incompleteFileInfo.ETagValid ? incompleteFileInfo.ETag : incompleteFileInfo.lastModified);
                        // send target "Range" to server
                        connection.setRequestProperty(RANGE, BYTES_ASSIGN + currentFileSize + "-");
                    } else {
                        incompleteFileInfo = null;
                    }
                }
                if (!needResume) {
                    // Partial data that will not be resumed is dropped so the download starts
                    // clean.
                    targetIncompleteFile.delete();
                }
            } else {
                // .incomplete is a folder(unexpected)
                throw new IOException("");
            }
        }
    }
}
