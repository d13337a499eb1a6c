/*
 * Runs one HTTP request with retries and redirect following, writes the response body into the
 * destination the task definition names, and reports status changes to a listener. The constructor
 * reads the URL and the retry, delay and redirect settings from the definition, and picks a
 * content handler from the destination's type. start moves the task from Stopped to Started and
 * runs doTask on a network executor. Each pass of doTask opens a fresh connection, applies
 * timeouts, headers and the request body, then acts on the response code. cancel and stop can end
 * the loop from other threads by changing the lock-guarded status and disconnecting.
 */
package com.netease.npsdk.http;

import android.os.Build;

import com.netease.npsdk.base.NPExecutor;
import com.netease.npsdk.utils.ByteBufferOutputStream;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterOutputStream;
import com.netease.npsdk.utils.StreamHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.nio.ByteBuffer;

import javax.net.ssl.HttpsURLConnection;

public class HttpDownloadTask implements IDownloadTask {
	private final static String CONTENT_LENGTH=IUtils.bytesToString(new byte[]{});
	private final static String LOCATION=IUtils.bytesToString(new byte[]{});
	
	private final static String CMWAP_PROXY=IUtils.bytesToString(new byte[]{});
	private final static String CMWAP=IUtils.bytesToString(new byte[]{});
	private final static String UNIWAP=IUtils.bytesToString(new byte[]{});
	
	/**
	 * Source of the URL, the parameters, the destination, the listener and the handler, read again
	 * on every attempt.
	 */
	public DownloadTaskDefinition definition;
	
	/**
	 * Null when the destination is null or of a type createContentHandler does not map; then the
	 * body is never read and the sizes report 0 and -1.
	 */
	private IHttpContentHandler contentHandler;
	
	/**
	 * Replaced on each attempt and disconnected in that attempt's finally block, but not cleared,
	 * so getResponse still reads the last attempt's connection.
	 */
	private HttpURLConnection connection;
	
	/**
	 * Starts as the definition URL and moves with each followed redirect, so retries go to the
	 * last Location accepted.
	 */
	private URL currentURL;
	
	/**
	 * Null until an attempt gets a response code; getResponse returns it for HTTP_RESPONSE_CODE.
	 */
	private Integer responseCode;
	
	/**
	 * Counted across all attempts and never reset.
	 */
	private int redirectCount;
	
	/**
	 * Raised after every pass that does not break out of the loop, redirect passes included.
	 */
	private int retryCount;
	
	private DownloadTaskStatus status=DownloadTaskStatus.Stopped;
	
	private Object statusRWLock=new Object();
	
	/**
	 * A value of -1 removes the limit in doTask.
	 */
	private int retryLimit=3;
	
	private int retryDelay=1000;
	
	private int redirectLimit=30;
	
	private boolean handleRedirect=true;
	
	/**
	 * Delivers status changes to the definition's listener; startForsFuture replaces it.
	 */
	private DownloadTaskStatusListenerInvoker invoker;
	
	/**
	 * Parameter values under these keys must be Integer or Boolean, or the casts throw; a
	 * malformed URL throws here as MalformedURLException.
	 */
	public HttpDownloadTask(DownloadTaskDefinition definition) throws IOException{
		this.definition=definition;
		currentURL=new URL(definition.url);
		contentHandler=createContentHandler(this.definition);
		retryLimit=(Integer)definition.getParameter(DownloadTaskDefinition.PARAM_RETRY, ((Integer)3));
		retryDelay=(Integer)definition.getParameter(DownloadTaskDefinition.PARAM_RETRY_DELAY, ((Integer)100));
		redirectLimit=(Integer)definition.getParameter(DownloadTaskDefinition.PARAM_REDIRECT_LIMIT, ((Integer)30));
		handleRedirect=(Boolean)definition.getParameter(DownloadTaskDefinition.PARAM_HANDLE_REDIRECT, Boolean.TRUE);
		invoker=new DownloadTaskStatusListenerInvoker(definition.listener, definition.handler);
	}
	
	/**
	 * Swallows every Exception and Error, so the finally block in doTask cannot replace the
	 * outcome of the attempt.
	 */
	private void cleanUp(){
		if(connection!=null){
			try{
				connection.disconnect();
			}
			catch(Exception e){
				
			}
			catch(Error e){
				
			}
		}
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private <T>T getPostData(DownloadTaskDefinition definition){
		return (T)definition.getParameter(DownloadTaskDefinition.PARAM_DATA);
	}
	
	/**
	 * An explicit method parameter wins; otherwise the presence of a body decides between POST and
	 * GET.
	 */
	private String getRequestMethod(){
		String value=(String)definition.getParameter(DownloadTaskDefinition.PARAM_HTTP_METHOD);
		if(value==null){
			return hasPostData()?"POST":"GET";
		}
		return value;
	}
	
	private boolean hasPostData(){
		return getPostData(this.definition)!=null;
	}
	
	/**
	 * Runs after connect(), and the bytes written must match the length set by
	 * preparePostDataContentLength. A ByteBuffer is read from its backing array without moving its
	 * position, so a retry resends the same bytes. A body of an unrecognised type writes nothing,
	 * but the stream is still closed.
	 */
	private void preparePostData(HttpURLConnection connection, DownloadTaskDefinition definition) throws IOException{
		Object data=getPostData(definition);
		if(data==null){
			return;
		}
		OutputStream output=connection.getOutputStream();
		if(data instanceof byte[]){
			output.write((byte[])data);
		}
		else if(data instanceof File){
			File file=(File)data;
			FileInputStream input=new FileInputStream(file);
			StreamHelper.dumpStreamToStream(input, -1L, output, 4096, null);
			input.close();
		}
		else if(data instanceof ByteBuffer){
			ByteBuffer buffer=(ByteBuffer)data;
			output.write(buffer.array(), buffer.arrayOffset()+buffer.position(), buffer.remaining());
		}
		else if(data instanceof PacketWriter){
			PacketWriter writer=(PacketWriter)data;
			writer.writeTo(output);
		}
		else if(data instanceof IStreamDataProvider){
			IStreamDataProvider provider=(IStreamDataProvider)data;
			provider.provideDataToStream(output);
		}
		output.close();
	}
	
	/**
	 * setDoOutput must be set before connect() so that getOutputStream works later. A stream
	 * provider that reports a negative length gets no length header.
	 */
	private void preparePostDataContentLength(HttpURLConnection connection, DownloadTaskDefinition definition) throws IOException{
		Object data=getPostData(definition);
		if(data==null){
			return;
		}
		connection.setDoOutput(true);
		if(CONTENT_LENGTH.length()==0){
			return; // no header name to send it under; the connection sets the length itself
		}
		if(data instanceof byte[]){
			connection.addRequestProperty(CONTENT_LENGTH, Integer.toString(((byte[])data).length));
		}
		else if(data instanceof File){
			File file=(File)data;
			connection.addRequestProperty(CONTENT_LENGTH, Long.toString(file.length()));
		}
		else if(data instanceof ByteBuffer){
			ByteBuffer buffer=(ByteBuffer)data;
			connection.addRequestProperty(CONTENT_LENGTH, Integer.toString(buffer.remaining()));
		}
		else if(data instanceof PacketWriter){
			PacketWriter writer=(PacketWriter)data;
			connection.addRequestProperty(CONTENT_LENGTH, Integer.toString(writer.getLength()));
		}
		else if(data instanceof IStreamDataProvider){
			IStreamDataProvider provider=(IStreamDataProvider)data;
			long length=provider.provideDataLengthToStream();
			if(length>=0){
				connection.addRequestProperty(CONTENT_LENGTH, Long.toString(length));
			}
		}
	}
	
	/**
	 * Every parameter whose key lacks the "@" prefix is sent as a header and must hold a String.
	 * setRequestProperty replaces any value the content handler set earlier under the same name.
	 */
	private void prepareUserHeaders(HttpURLConnection connection, DownloadTaskDefinition definition){
		for(String key:definition.parameters.keySet()){
			if(key.startsWith("@")){
				continue;
			}
			String value=(String)definition.parameters.get(key);
			if(value!=null){
				connection.setRequestProperty(key, value);
			}
		}
	}
	
	private void setStatus(DownloadTaskStatus newStatus){
		synchronized(statusRWLock){
			status=newStatus;
		}
	}
	
	/**
	 * Status changes before the disconnect, so the worker's loop sees Canceled after the aborted
	 * attempt fails. Its doTask then reports the status again on exit.
	 */
	public void cancel(boolean mayInterruptIfRunning){
		DownloadTaskStatus oldStatus=getStatus();
		if(oldStatus!=DownloadTaskStatus.Canceled){
			DownloadTaskStatus newStatus=DownloadTaskStatus.Canceled;
			boolean needStop=oldStatus==DownloadTaskStatus.Started;
			setStatus(newStatus);
			if(needStop&&connection!=null){
				connection.disconnect();
			}
			invoker.invoke(this, getStatus(), ((Object)0));
		}
	}
	
	/**
	 * A caller's OutputStream is passed with false. Streams this method creates are passed with
	 * true. A byte[] destination is wrapped, so the body lands in the caller's own array.
	 */
	public IHttpContentHandler createContentHandler(DownloadTaskDefinition definition){
		Object dest=definition.destObject;
		if(dest==null){
			return null;
		}
		if(dest instanceof String){
			File file=new File((String)dest);
			return new HttpContentFileHandler(file);
		}
		if(dest instanceof File){
			return new HttpContentFileHandler(((File)dest).getAbsoluteFile());
		}
		if(dest instanceof OutputStream){
			return new HttpContentOutputStreamHandler((OutputStream)dest, false);
		}
		if(dest instanceof PacketWriter){
			return new HttpContentOutputStreamHandler(new PacketWriterOutputStream((PacketWriter)dest), true);
		}
		if(dest instanceof ByteBuffer){
			return new HttpContentOutputStreamHandler(new ByteBufferOutputStream((ByteBuffer)dest), true);
		}
		if(dest instanceof byte[]){
			return new HttpContentOutputStreamHandler(new ByteBufferOutputStream(ByteBuffer.wrap((byte[])dest)), true);
		}
		return null;
	}
	
	/**
	 * Returns a proxy on port 80 only when the current APN equals one of two fixed names;
	 * otherwise it returns null.
	 */
	public Proxy detectProxy(){
		Proxy proxy = null;
		String apn = IUtils.getCurrentAPN();
		if(apn != null){
			if(apn.equals(CMWAP) || apn.equals(UNIWAP)){
				proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(CMWAP_PROXY, 80));
			}
			
		}
		
		return proxy;
	}
	
	// Retries until the request completes, the task is canceled or stopped, or the retry limit is reached.
	public void doTask(){
		// Cleared only on a 200, 206 or 304 response.
		boolean fail=true;
		while(true){
			// With retryLimit 3, passes run for retryCount 0 through 3, four in all.
			if(retryCount>retryLimit&&retryLimit!=-1){
				break;
			}
			if(getStatus()==DownloadTaskStatus.Canceled||getStatus()==DownloadTaskStatus.Stopped){
				break;
			}
			try{
				// No network counts as a failed attempt and is retried after the delay.
				if(!IUtils.checkNetwork()){
					throw new IOException("");
				}
				
				Proxy proxy = detectProxy();
				// The proxy is used only once retryCount reaches 2, so the first two attempts
				// always connect directly.
				if(proxy != null && this.retryCount > 1){
					connection = (HttpURLConnection)currentURL.openConnection(proxy);
				}else{
					connection = (HttpURLConnection)currentURL.openConnection();
				}
				// Below API 21, HTTPS connections get a TLSSocketFactory; if that fails, the error
				// is logged and the default factory stays.
				if (Build.VERSION.SDK_INT< Build.VERSION_CODES.LOLLIPOP && connection instanceof HttpsURLConnection) {
					try {
						HttpsURLConnection httpsURLConnection = (HttpsURLConnection) connection;
						httpsURLConnection.setSSLSocketFactory(new TLSSocketFactory());
					} catch (Exception e){
						e.printStackTrace();
					}
				}
				int timeout=(Integer)definition.getParameter(DownloadTaskDefinition.PARAM_DATA_TIMEOUT, ((Integer)30000));
				connection.setReadTimeout(timeout);
				// The connect timeout falls back to the read timeout, which itself defaults to
				// 30000 ms.
				connection.setConnectTimeout((Integer)definition.getParameter(DownloadTaskDefinition.PARAM_CONNECT_TIMEOUT,Integer.valueOf(timeout)));
				connection.setRequestMethod(getRequestMethod());
				if(contentHandler!=null){
					connection.setDoInput(true);
					contentHandler.prepareContent(connection, definition, currentURL);
				}
				// The handler first, then the headers, the length and connect, with the body last,
				// because headers must be set before connect().
				prepareUserHeaders(connection, definition);
				preparePostDataContentLength(connection, definition);
				connection.connect();
				if(hasPostData()){
					preparePostData(connection, definition);
				}
				responseCode=connection.getResponseCode();
				LogHelper.log("responseCode:" + responseCode);
				// Only 301 and 302 redirect. Other codes fall through to a retry, and a redirect
				// pass also uses up a retry and the delay. With a limit of 30, the 30th redirect
				// breaks out with fail still true, so the status becomes Error. A missing Location
				// retries the same URL.
				if(responseCode==HttpURLConnection.HTTP_MOVED_PERM||responseCode==HttpURLConnection.HTTP_MOVED_TEMP){
					if(handleRedirect){
						redirectCount++;
						if(redirectCount<redirectLimit){
							String newUrl=connection.getHeaderField(LOCATION);
							if(newUrl!=null){
								URL oldURL=currentURL;
								try{
									currentURL=new URL(newUrl);
								}
								catch(MalformedURLException e){
									// Restores the old URL before rethrowing, so the retry goes
									// back to it.
									currentURL=oldURL;
									throw e;
								}
							}
						}
						else{
							break;
						}
					}
				}
				else if(responseCode==HttpURLConnection.HTTP_OK||responseCode==HttpURLConnection.HTTP_PARTIAL){
					// An exception while the handler reads the body reaches the catch below, like
					// any other failure.
					if(contentHandler!=null){
						contentHandler.handleContent(connection);
					}
					fail=false;
					setStatus(DownloadTaskStatus.Finished);
					break;
				}
				else if(responseCode == HttpURLConnection.HTTP_NOT_MODIFIED){
					// 304 counts as success without reading a body.
					fail=false;
					setStatus(DownloadTaskStatus.Finished);
					break;
				}
			}
			catch(Throwable t){
				t.printStackTrace();
				if(contentHandler instanceof HttpContentOutputStreamHandler&&getCurrentSize()>0){
					break; // what a cut body wrote can't be taken back, so a retry would add to it
				}
			}
			finally{
				cleanUp();
			}	
			retryCount++;
			try{
				if(retryDelay>0){
					Thread.sleep(retryDelay);
				}
			}
			catch(InterruptedException e){
				// The interrupt is swallowed and its flag cleared, so the loop goes on.
				e.printStackTrace();
			}
		}
		// Only a Started task becomes Error; Canceled and Stopped keep their status.
		if(fail&&getStatus()==DownloadTaskStatus.Started){
			setStatus(DownloadTaskStatus.Error);
		}
		invoker.invoke(this, getStatus(), null);
	}
	
	@Override
	public void finalize(){
		// Reads status without the lock.
		if(connection!=null&&status==DownloadTaskStatus.Started){
			try{
				connection.disconnect();
			}
			catch(Throwable t){
				
			}
		}
	}
	
	public long getCurrentSize(){
		return contentHandler==null?0L:contentHandler.getCurrentSize();
	}
	
	@SuppressWarnings("unchecked")
	public <T>T getResponse(String name){
		if(name==null){
			return null;
		}
		if(name.startsWith("@")){
			if(name.equals(HTTP_RESPONSE_CODE)){
				return (T)((Object)responseCode);
			}
			if(name.equals(HTTP_CONTENT_TYPE)){
				return (T)connection.getContentType();
			}
			if(name.equals(HTTP_CONTENT_ENCODING)){
				return (T)connection.getContentEncoding();
			}
			if(name.equals(HTTP_LAST_MODIFIED)){
				return (T)Long.valueOf(connection.getLastModified());
			}
			if(name.startsWith("@@")){
				try{
					Method m=connection.getClass().getMethod(name.substring(2));
					return (T)m.invoke(connection);
				}
				catch(Exception e){
					
				}
			}
			return null;
		}
		return (T)connection.getHeaderField(name);
	}
	
	public DownloadTaskStatus getStatus(){
		synchronized(statusRWLock){
			return status;
		}
	}
	
	public long getTotalSize(){
		return contentHandler==null?-1L:contentHandler.getTotalSize();
	}
	
	/**
	 * Only a Stopped task starts, so a Finished, Canceled or Error task cannot run again. The
	 * Runnable catches everything, so the executor thread survives a failure.
	 */
	public void start(){
		if(getStatus()==DownloadTaskStatus.Stopped){
			setStatus(DownloadTaskStatus.Started);
			NPExecutor.networkIO.execute(new Runnable() {
				
				@Override
				public void run() {
					try {
						doTask();
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Error e){
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Sends later status changes to the returned future instead of the definition's listener. It
	 * does not start the task.
	 */
	public DownloadTaskFuture startForsFuture(){
		DownloadTaskFuture future=new DownloadTaskFuture(getStatus());
		invoker=new DownloadTaskStatusListenerInvoker(future, new Object());
		return future;
	}
	
	/**
	 * Like cancel, but it reports with a null payload.
	 */
	public void stop(){
		DownloadTaskStatus oldStatus=getStatus();
		if(oldStatus!=DownloadTaskStatus.Stopped){
			DownloadTaskStatus newStatus=DownloadTaskStatus.Stopped;
			boolean needStop=oldStatus==DownloadTaskStatus.Started;
			setStatus(newStatus);
			if(needStop&&connection!=null){
				connection.disconnect();
			}
			invoker.invoke(this, getStatus(), null);
		}
	}
}
