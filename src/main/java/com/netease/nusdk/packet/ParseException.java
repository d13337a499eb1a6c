/*
 * A checked exception carrying a short code as its message. toString returns only that code, or an
 * empty string for the no-argument constructor, with no class name.
 */
package com.netease.nusdk.packet;

/**
 * 解析异常
 */
public final class ParseException extends Exception {
    private String message;

    public ParseException() {
        this.message = "";
    }

    public ParseException(String msg) {
        super(msg);
        this.message = msg;
    }

    public ParseException(String msg, Throwable throwable) {
        super(msg, throwable);
        this.message = msg;
    }

    @Override
    public final String toString() {
        return this.message;
    }
}
