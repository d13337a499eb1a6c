/*
 * Runs one HTTP request with retries, redirect following and an optional carrier proxy, writing
 * the configured body and passing a successful response to a stream handler chosen from the
 * config's output type. The constructor reads all settings from RequestConfig; start runs the task
 * on a new thread through RequestRunnable, while execute does the work synchronously. State starts
 * as Stopped, becomes Started, and execute ends it as Finished or Error unless it is Canceled, all
 * guarded by stateLock. The final state goes to the listener through CallbackDispatcher, posted to
 * an Android Handler when one is configured.
 */
package com.netease.nusdk.http;

import android.os.Handler;

import com.netease.nusdk.core.Digest;
import com.netease.npsdk.utils.ByteBufferOutputStream;
import com.netease.nusdk.utils.ByteWriter;
import com.netease.nusdk.utils.ByteWriterStream;
import com.netease.nusdk.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Set;

/**
 * Task for performing an HTTP request.
 */
public final class HttpRequestTask implements HttpTask
{
    /**
     * Header name used in execute to send the request body length.
     */
    private static final String contentLengthHeader = Utils.bytesToString(new byte[]{});

    /**
     * Header read from a 301 or 302 response to find the redirect target.
     */
    private static final String locationHeader = Utils.bytesToString(new byte[]{});

    /**
     * Host of the HTTP proxy, on port 80, used when the current APN equals either carrier name
     * below.
     */
    private static final String proxyHost = Utils.bytesToString(new byte[]{});

    /**
     * APN names that enable the proxy, compared exactly with equals.
     */
    private static final String proxyCarrierApnA = Utils.bytesToString(new byte[]{});

    private static final String proxyCarrierApnB = Utils.bytesToString(new byte[]{});

    /**
     * Configuration of this task
     */
    private RequestConfig config;

    /**
     * Current request URL
     */
    private URL url;

    /**
     * Request state
     */
    private RequestState state = RequestState.Stopped;

    /**
     * Lock for sync with {@link #state}
     */
    private Object stateLock = new Object();

    /**
     * Maximum attempts, default 3
     */
    private int maxAttempts = 3;

    /**
     * Retry delay, default 1000ms
     */
    private int retryDelay = 1000;

    /**
     * Maximum redirects, default 30
     */
    private int maxRedirects = 30;

    /**
     * Whether enables to follow redirects, default true
     */
    private boolean followRedirects = true;

    /**
     * Current attempts
     */
    private int attempts;

    /**
     * Current redirects count
     */
    private int redirectCount;

    /**
     * Http connection
     */
    private HttpURLConnection connection;

    /**
     * Dispatch stream for result
     */
    private ResponseHandler responseHandler;

    /**
     * callback
     */
    private CallbackDispatcher callbackDispatcher;

    /**
     * response code
     */
    private Integer responseCode;

    /**
     * Initialize from a reference of {@link RequestConfig}.
     *
     * @param requestConfig Configuration of this task.
     */
    public HttpRequestTask(RequestConfig requestConfig)
    {
        config = requestConfig;
        try {
            url = new URL(config.url);
        } catch (MalformedURLException ex) {
            // A malformed URL is rethrown unchecked, so MalformedURLException escapes the
            // constructor without being declared.
            throw HttpRequestTask.<RuntimeException>sneakyThrow(ex);
        }
        // The output object's runtime type picks the response sink: a String path or File goes to
        // a file handler, a caller's OutputStream is used as is, and ByteWriter, ByteBuffer or
        // byte[] targets are adapted to streams first. Any other type, or null, leaves
        // responseHandler null, so the response body is not read.
        Object output = config.output;
        StreamHandler handler = null;
        if (output != null) {
            if (output instanceof String) {
                // file name
                handler = new FileStreamHandler(new File((String)output));
            } else if (output instanceof File) {
                // file
                handler = new FileStreamHandler(((File)output).getAbsoluteFile());
            } else if (output instanceof OutputStream) {
                handler = new ByteStreamHandler((OutputStream)output, false);
            } else if (output instanceof ByteWriter) {
                handler = new ByteStreamHandler(new ByteWriterStream((ByteWriter)output), true);
            } else if (output instanceof ByteBuffer) {
                handler = new ByteStreamHandler(new ByteBufferOutputStream((ByteBuffer)output), true);
            } else if (output instanceof byte[]) {
                handler = new ByteStreamHandler(new ByteBufferOutputStream(ByteBuffer.wrap(((byte[])output))), true);
            }
        }

        responseHandler = handler;

        // The config values must be Integer or Boolean, or these casts throw ClassCastException;
        // the retry delay falls back to 100 ms here.
        maxAttempts = (Integer)config.getOrDefault(RequestConfig.MAX_ATTEMPTS, 3);
        retryDelay = (Integer)config.getOrDefault(RequestConfig.RETRY_DELAY, 100);
        maxRedirects = (Integer)config.getOrDefault(RequestConfig.MAX_REDIRECTS, 30);
        followRedirects = (Boolean)config.getOrDefault(RequestConfig.FOLLOW_REDIRECTS, Boolean.TRUE);

        callbackDispatcher = new CallbackDispatcher(config.listener, config.handler);
    }

    /**
     * Updates the state of the task.
     *
     * @param newState Specified state
     */
    private void setState(RequestState newState)
    {
        synchronized (stateLock) {
            state = newState;
        }
    }

    /**
     * Applies request headers to a HTTP connection.
     *
     * @param connection     Specified HTTP connection.
     * @param requestConfig Configuration of current task.
     */
    @SuppressWarnings("unchecked")
    private static void applyRequestHeaders(HttpURLConnection connection, RequestConfig requestConfig)
    {
        Object tmp;

        // Keys starting with @ are skipped and null values are dropped; the remaining values must
        // be Strings.
        for (String key : (Set<String>)requestConfig.headers.keySet()) {
            if (!key.startsWith("@")) {
                tmp = requestConfig.headers.get(key);
                if (tmp != null) {
                    connection.setRequestProperty(key, (String)tmp);
                }
            }
        }
    }

    /**
     * Disconnects the HTTP connection quietly.
     */
    private void disconnectQuietly()
    {
        try {
            if (connection != null) {
                connection.disconnect();
            }
        } catch (Exception ex) {
            // Nothing to do
        } catch (Error err) {
            // Nothing to do
        }
    }

    /**
     * Whether the current task has POST entity.
     *
     * @return True if there is a POST entity.
     */
    private boolean hasRequestBody()
    {
        return config.get(RequestConfig.BODY) != null;
    }

    /**
     * Returns current state of task.
     *
     * @return RequestState value.
     */
    private RequestState getState()
    {
        RequestState current;
        synchronized (stateLock) {
            current = this.state;
        }

        return current;
    }

    @Override
    public final void finalize()
    {
        // Drops a connection still open on a task marked Started when the object is collected.
        if (connection != null && state == RequestState.Started) {
            try {
                connection.disconnect();
            } catch (Throwable ignore) {

            }
        }
    }

    @Override
    public final void start()
    {
        // Only a Stopped task starts; the state becomes Started before the thread runs, so a
        // repeat call on a Started task does nothing.
        if (getState() == RequestState.Stopped) {
            thread = new Thread(new RequestRunnable(this));
            setState(RequestState.Started);
            thread.start();
        }
    }

    Thread thread;

    /**
     * Synchronous call to execute task.
     */
    public final void execute()
    {
        boolean isFailed = true;

        // attempts counts from 0 and the test is <=, so the default maxAttempts of 3 allows four
        // passes, and -1 removes the limit. A Canceled state stops the loop before the next pass.
        while ((attempts <= maxAttempts || maxAttempts == -1) && getState() != RequestState.Canceled) {
            try {
                // A missing network is turned into an IOException, so it counts as a failed pass
                // and is retried after the delay.
                if (!Utils.checkNetwork()) {
                    throw new IOException("");
                }

                Proxy proxy = null;
                String apn = Utils.getCurrentAPN();
                if (apn != null && ((apn.equals(proxyCarrierApnA)) || (apn.equals(proxyCarrierApnB)))) {
                    proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, 80));
                }

                // the carrier proxy is only used after the first retry
                if (proxy != null && attempts > 1) {
                    connection = (HttpURLConnection)url.openConnection(proxy);
                }
                else {
                    connection = (HttpURLConnection)url.openConnection();
                }

                // The connect timeout defaults to whatever read timeout was chosen, 30000 ms
                // unless configured.
                int timeout = (Integer)config.getOrDefault(RequestConfig.READ_TIMEOUT, 30000);
                connection.setReadTimeout(timeout);

                connection.setConnectTimeout((Integer)config.getOrDefault(RequestConfig.CONNECT_TIMEOUT, timeout));

                String httpMethod = (String)config.get(RequestConfig.METHOD);
                if (httpMethod == null) {
                    httpMethod = hasRequestBody() ? "POST" : "GET";
                }

                connection.setRequestMethod(httpMethod);

                // prepare runs before the config headers are applied, so a header it sets under
                // the same key is replaced by setRequestProperty below.
                if (responseHandler != null) {
                    connection.setDoInput(true);
                    responseHandler.prepare(connection, config, url);
                }

                applyRequestHeaders(connection, config);

                Object body = config.get(RequestConfig.BODY);
                if (body != null) {
                    connection.setDoOutput(true);
                    if (contentLengthHeader.isEmpty()) {
                        // no header name to send it under; the connection sets the length itself
                    } else if (body instanceof byte[]) {
                        connection.addRequestProperty(contentLengthHeader, Integer.toString(((byte[])body).length));
                    } else if (body instanceof File) {
                        File file = (File)body;
                        connection.addRequestProperty(contentLengthHeader, Long.toString(file.length()));
                    } else if (body instanceof ByteBuffer) {
                        connection.addRequestProperty(contentLengthHeader, Integer.toString(((ByteBuffer)body).remaining()));
                    } else if (body instanceof ByteWriter) {
                        connection.addRequestProperty(contentLengthHeader, Integer.toString(((ByteWriter)body).size()));
                    } else if (body instanceof ContentLengthSource) {
                        // A negative length means the size is unknown, so no length header is sent
                        // for it.
                        long length = ((ContentLengthSource)body).getLength();
                        if (length >= 0) {
                            connection.addRequestProperty(contentLengthHeader, Long.toString(length));
                        }
                    }
                }

                connection.connect();
                // The body is written only after connect, and only byte[], File, ByteBuffer and
                // ByteWriter bodies are written here.
                if (hasRequestBody()) {
                    Object bodyToWrite = config.get(RequestConfig.BODY);
                    if (bodyToWrite != null) {
                        OutputStream outputStream = connection.getOutputStream();
                        if (bodyToWrite instanceof byte[]) {
                            byte[] bytes = (byte[])bodyToWrite;
                            outputStream.write(bytes);
                        } else if (bodyToWrite instanceof File) {
                            File file = (File)bodyToWrite;
                            FileInputStream inputStream = new FileInputStream(file);
                            Digest.copy(inputStream, -1L, outputStream, 4096, null);

                            inputStream.close();
                        } else if (bodyToWrite instanceof ByteBuffer) {
                            ByteBuffer byteBuffer = (ByteBuffer)bodyToWrite;
                            // Writes straight from the backing array, so the ByteBuffer must be
                            // array-backed; its position is not advanced.
                            outputStream.write(byteBuffer.array(), byteBuffer.arrayOffset() + byteBuffer.position(), byteBuffer.remaining());
                        } else if (bodyToWrite instanceof ByteWriter) {
                            ByteWriter writer = (ByteWriter)bodyToWrite;
                            writer.writeTo(outputStream);
                        }

                        outputStream.close();
                    }
                }

                responseCode = connection.getResponseCode();

                // dispatch response
                if (responseCode == 301 || responseCode == 302) {
                    if (followRedirects) {
                        // reconfigure our url and try again
                        redirectCount++;
                        if (redirectCount < maxRedirects) {
                            String location = connection.getHeaderField(locationHeader);
                            // A missing Location header leaves url unchanged, so the next pass
                            // repeats the same request.
                            if (location != null) {
                                URL old = url;
                                // On a malformed Location the old URL is restored before
                                // rethrowing, so the catch below records a failed pass.
                                try {
                                    url = new URL(location);
                                } catch (MalformedURLException mue) {
                                    url = old;
                                    throw mue;
                                }
                            }
                        } else {
                            isFailed = true;
                            break;
                        }
                    }
                } else if (responseCode == 200 || responseCode == 206) {

                    if (responseHandler != null) {
                        responseHandler.handle(connection);
                    }

                    setState(RequestState.Finished);
                    isFailed = false;
                    break;
                } else if (responseCode == 304) {
                    setState(RequestState.Finished);
                    isFailed = false;
                    break;
                } else {
                    isFailed = true;
                }

                // Reached after a redirect or any status other than 200, 206 and 304, marking this
                // pass as failed.
                isFailed = true;
            } catch (Throwable ex) {
                isFailed = true;
            } finally {
                // Each pass closes its connection, whatever the outcome.
                disconnectQuietly();
            }

            // The delay runs after every failed pass, including the last one before the loop
            // exits; success leaves by break and skips it.
            attempts++;
            try {
                if (retryDelay > 0)
                    Thread.sleep(retryDelay);
            } catch (InterruptedException interruptedException) {
                // Do nothing for sleep exception
            }
        }

        // Only a Started task becomes Error, so a Canceled state is reported as Canceled rather
        // than overwritten.
        if (isFailed && getState() == RequestState.Started) {
            setState(RequestState.Error);
        }

        // The state is read once, so the posted runnable and the direct call both report the same
        // value.
        RequestState finalState = getState();
        if (callbackDispatcher.listener != null) {
            // deliver on the handler's thread when one is configured
            if (callbackDispatcher.handler instanceof Handler) {
                ((Handler)callbackDispatcher.handler).post(new StateChangeRunnable(callbackDispatcher, this, finalState, null));
                return;
            }
            // Without a Handler, the listener runs on the thread that called execute.
            callbackDispatcher.listener.onStateChanged(finalState);
        }
    }

    /**
     * Throws a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased at runtime, so a checked exception is thrown without being
        // declared; the RuntimeException return type lets callers write throw at the call site.
        throw (T)thrown;
    }
}
