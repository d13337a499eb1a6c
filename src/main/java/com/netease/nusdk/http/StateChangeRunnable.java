package com.netease.nusdk.http;

/**
 * Tells the listener a task's final state, on the dispatcher's Handler.
 */
final class StateChangeRunnable implements Runnable {
    private final CallbackDispatcher dispatcher;
    private final RequestState state;

    StateChangeRunnable(CallbackDispatcher dispatcher, HttpRequestTask task, RequestState state, Object extra) {
        this.dispatcher = dispatcher;
        this.state = state;
    }

    @Override
    public void run() {
        dispatcher.listener.onStateChanged(state);
    }
}
