package com.netease.nusdk.http;

/**
 * Runs a started task on its own thread.
 */
final class RequestRunnable implements Runnable {
    private final HttpRequestTask task;

    RequestRunnable(HttpRequestTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.execute();
    }
}
