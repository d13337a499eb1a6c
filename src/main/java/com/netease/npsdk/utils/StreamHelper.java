/*
 * Copies bytes from an InputStream into a byte array, a file or another OutputStream, optionally
 * for an exact length and optionally capped by a byte limit. Most overloads end in one of two
 * dumpStreamToStream cores: the limited one checks the cap and otherwise hands off to the
 * unlimited one. A negative length means read to end of stream, and zero copies nothing. A
 * positive length must be fully available or an IOException is thrown. Apart from copyFile, the
 * input stream is left open for the caller.
 */
package com.netease.npsdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@SuppressWarnings("unused")
public class StreamHelper {

    /**
     * Used whenever a caller passes a buffer size of zero or less.
     */
    public final static int DEFAULT_BUFFER_SIZE = 4096;

    /**
     * Each call carries the byte count of one chunk, not a running total, so a listener must add
     * them up itself.
     */
    public interface SizeUpdater {

        void updateSize(long size);

    }

    /**
     * size is passed as the buffer size, not a length, so the whole source is copied to end of
     * stream. The input stream opened here is closed here even when the copy throws.
     */
    public static void copyFile(File src, File dst, int size, SizeUpdater sizeUpdater) throws IOException {
        FileInputStream fis = new FileInputStream(src);
        try {
            dumpStreamToFile(fis, dst, size, sizeUpdater);
        } finally {
            fis.close();
        }
    }


    /**
     * With a negative length, the data goes through the limited stream copy, so the cap applies
     * while reading. For example, length -1 with limit 0 throws ExceedLimitException before
     * reading anything. A known length is checked against the limit up front, where a negative
     * limit means no cap, and is then read exactly.
     */
    public static byte[] dumpStreamAsByteArray(InputStream in, int length, int bufferSize, int limit, SizeUpdater sizeUpdater) throws IOException, ExceedLimitException {
        if (length < 0) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            try {
                dumpStreamToStream(in, -1, baos, bufferSize, limit, sizeUpdater);
            } finally {
                baos.close();
            }

            return  baos.toByteArray();
        } else {
            if (limit >= 0 && length > limit) {
                throw new ExceedLimitException();
            }

            return dumpStreamAsByteArray(in, length, bufferSize, sizeUpdater);
        }
    }

    /**
     * Because one read may return fewer bytes than asked, a positive length is read in a loop into
     * a buffer of exactly that size. Reaching end of stream early throws IOException. A negative
     * length collects everything into a ByteArrayOutputStream.
     */
    public static byte[] dumpStreamAsByteArray(InputStream in, int length, int bufferSize, SizeUpdater sizeUpdater) throws IOException {
        byte[] buffer = null;

        if (length == 0) {
            return new byte[]{};
        }

        if (length > 0) {
            buffer = new byte[length];
            int total = 0;

            while (total < length) {
                int read = in.read(buffer, total, length - total);

                if (read < 0) {
                    throw new IOException("unpected end of stream");
                } else {
                    total += read;

                    if (sizeUpdater != null) {
                        sizeUpdater.updateSize(read);
                    }
                }
            }
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            try {
                dumpStreamToStream(in, -1, baos, bufferSize, sizeUpdater);
            } finally {
                baos.close();
            }

            buffer = baos.toByteArray();
        }

        return buffer;
    }

    /**
     * The file is created or truncated. If the copy throws, the output is closed but the partly
     * written file remains.
     */
    public static void dumpStreamToFile(InputStream in, long length, File file, int bufferSize, long limit, SizeUpdater sizeUpdater) throws IOException, ExceedLimitException {
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(file);
            dumpStreamToStream(in, length, out, bufferSize, limit, sizeUpdater);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    public static void dumpStreamToFile(InputStream in, long length, File file, int bufferSize, SizeUpdater sizeUpdater) throws IOException {
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(file);
            dumpStreamToStream(in, length, out, bufferSize, sizeUpdater);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * The String overloads only wrap the name in a File.
     */
    public static void dumpStreamToFile(InputStream in, long length, String fileName, int bufferSize, long limit, SizeUpdater sizeUpdater) throws IOException, ExceedLimitException {
        File file = new File(fileName);
        dumpStreamToFile(in, length, file, bufferSize, limit, sizeUpdater);
    }

    public static void dumpStreamToFile(InputStream in, long length, String fileName, int bufferSize, SizeUpdater sizeUpdater) throws IOException {
        File file = new File(fileName);
        dumpStreamToFile(in, length, file, bufferSize, sizeUpdater);
    }

    /**
     * The overloads without a length pass -1, which means copy until end of stream.
     */
    public static void dumpStreamToFile(InputStream in, File file, int bufferSize, long limit, SizeUpdater sizeUpdater) throws IOException, ExceedLimitException {
        dumpStreamToFile(in, -1, file, bufferSize, limit, sizeUpdater);
    }

    public static void dumpStreamToFile(InputStream in, File file, int bufferSize, SizeUpdater sizeUpdater) throws IOException {
        dumpStreamToFile(in, -1, file, bufferSize, sizeUpdater);
    }

    public static void dumpStreamToFile(InputStream in, String fileName, int bufferSize, long limit, SizeUpdater sizeUpdater) throws IOException, ExceedLimitException {
        File file = new File(fileName);
        dumpStreamToFile(in, -1, file, bufferSize, limit, sizeUpdater);
    }

    public static void dumpStreamToFile(InputStream in, String fileName, int bufferSize, SizeUpdater sizeUpdater) throws IOException {
        dumpStreamToFile(in, -1, fileName, bufferSize, sizeUpdater);
    }

    /**
     * A limit of 0 throws before any read unless length is 0, and a negative limit means no cap. A
     * known length is checked once, so length 5000 with limit 4096 throws without reading. For an
     * unknown length, the running total is checked before each write. For example, with limit 4096
     * and reads of 4000 then 200, the total reaches 4200 and the method throws, leaving 4000 bytes
     * in out.
     */
    public static void dumpStreamToStream(InputStream in, long length, OutputStream out, int bufferSize, long limit, SizeUpdater sizeUpdater) throws IOException, ExceedLimitException {
        if (length == 0) {
            return;
        }

        if (limit == 0) {
            throw new ExceedLimitException();
        } else if (limit < 0) {
            // 不限制长度
            dumpStreamToStream(in, length, out, bufferSize, sizeUpdater);
        } else {
            if (length > 0) {
                if (length > limit) {
                    throw new ExceedLimitException();
                } else {
                    dumpStreamToStream(in, length, out, bufferSize, sizeUpdater);
                }
            } else {
                if (bufferSize <= 0) {
                    bufferSize = DEFAULT_BUFFER_SIZE;
                }

                byte[] buffer = new byte[bufferSize];
                int total = 0;

                while (true) {
                    int read = in.read(buffer, 0, buffer.length);

                    if (read < 0) {
                        // 已经到文件结尾
                        break;
                    } else if (read == 0) {
                        // 挂在那儿我也没办法~
                    } else {
                        total += read;

                        if (total > limit) {
                            // 到达文件长度限制
                            throw new ExceedLimitException();
                        } else {
                            out.write(buffer, 0, read);

                            if (sizeUpdater != null) {
                                sizeUpdater.updateSize(read);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This is the unlimited core that the limited core hands off to.
     */
    public static void dumpStreamToStream(InputStream in, long length, OutputStream out, int bufferSize, SizeUpdater sizeUpdater) throws IOException {
        if (length == 0) {
            return;
        }

        if (bufferSize <= 0) {
            bufferSize = DEFAULT_BUFFER_SIZE;
        }

        // For example, length 100 with the default size allocates a 100-byte buffer instead of
        // 4096.
        if (length > 0 && length < bufferSize) {
            // 小于预定缓冲区，则将缓冲区减少到实际长度
            bufferSize = (int)length;
        }

        byte[] buffer = new byte[bufferSize];

        // Copies until read returns -1. A read of zero bytes just loops again.
        if (length < 0) {
            while (true) {
                int read = in.read(buffer, 0, bufferSize);

                if (read < 0) {
                    // 已经到文件结尾
                    break;
                } else if (read > 0) {
                    out.write(buffer, 0, read);

                    if (sizeUpdater != null) {
                        sizeUpdater.updateSize(read);
                    }
                }
            }
        } else {
            // Each read asks for at most the remaining count, so no byte past length is taken from
            // in. For example, length 5000 with buffer 4096 reads up to 4096 and then up to 904.
            while (length > 0) {
                int read = in.read(buffer, 0, Math.min((int)length, bufferSize));

                if (read < 0) {
                    // 提前到达文件结尾
                    throw new IOException("unexpected end of stream");
                } else if (read > 0) {
                    out.write(buffer, 0, read);

                    if (sizeUpdater != null) {
                        sizeUpdater.updateSize(read);
                    }

                    length -= read;
                }
            }
        }
    }

    /**
     * Same as the limited core with length -1: reads to end of stream under the cap.
     */
    public static void dumpStreamToStream(InputStream in, OutputStream out, int bufferSize, long limit, SizeUpdater sizeUpdater) throws IOException, ExceedLimitException {
        dumpStreamToStream(in, -1, out, bufferSize, limit, sizeUpdater);
    }

    public static void dumpStreamToStream(InputStream in, OutputStream out, int bufferSize, SizeUpdater sizeUpdater) throws IOException {
        dumpStreamToStream(in, -1, out, bufferSize, sizeUpdater);
    }
}
