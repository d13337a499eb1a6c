/*
 * StreamHandler gets a new FileOutputStream from open on each handle call, which replaces any
 * existing content of the file, and close shuts it once the copy ends or fails.
 */
package com.netease.nusdk.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the reply body to a file.
 */
public class FileStreamHandler extends StreamHandler {
    private final File file;

    public FileStreamHandler(File file) {
        this.file = file;
    }

    @Override
    protected OutputStream open() throws IOException {
        return new FileOutputStream(file);
    }

    @Override
    protected void close(OutputStream out) throws IOException {
        out.close();
    }
}
