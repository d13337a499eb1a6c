package com.netease.nusdk.http;

/**
 * Who hears a task's end, and the Handler (if any) it is told on.
 */
final class CallbackDispatcher {
    final RequestConfig.Listener listener;
    final Object handler;

    CallbackDispatcher(RequestConfig.Listener listener, Object handler) {
        this.listener = listener;
        this.handler = handler;
    }
}
