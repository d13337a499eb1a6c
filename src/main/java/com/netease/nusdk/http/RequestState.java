/*
 * Digest treats Finished as success and every other state as a network error.
 */
package com.netease.nusdk.http;

public enum RequestState {
    Stopped,
    Started,
    Finished,
    Error,
    Canceled
}
