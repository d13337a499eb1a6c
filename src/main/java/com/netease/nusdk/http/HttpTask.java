/*
 * One method, start, that begins a task's work.
 */
package com.netease.nusdk.http;

public interface HttpTask {
    void start();
}
