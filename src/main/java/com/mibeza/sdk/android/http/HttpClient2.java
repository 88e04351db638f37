/*
 * Sends HTTP requests with HttpURLConnection and returns status, message and body as
 * HttpResponse2. execute blocks the caller: executeWithTimeout checks connectivity, runs
 * performRequest on the AsyncTask thread pool inside a FutureTask stored on the request, and waits
 * up to the request's timeout. sendAsync instead wraps the request in an AsyncRequest, whose
 * result reaches the request's listener through addHeaderResponse on the main thread.
 * performRequest builds the URL or POST body from buildQueryString, then either buffers the whole
 * body or, when streaming, pushes each read chunk to the listener.
 */
package com.mibeza.sdk.android.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;

import com.mibeza.sdk.android.http.HttpRequest.HttpMethod;
import com.mibeza.sdk.android.http.HttpRequest.NameValue;
import com.mibeza.sdk.android.richmedia.RichMediaUtils;
import com.mibeza.sdk.android.videoad.AdLog;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 *	Runs HTTP requests either with a timeout or on an AsyncTask.
 */
public class HttpClient2 {

	/**
	 * Holds the task most recently started by sendAsync; each call replaces it.
	 */
	private AsyncRequest currentTask = null;
    /**
     * Looked up once per instance from AdLog's context and used only by isNetworkAvailable.
     */
    ConnectivityManager connectivityManager = (ConnectivityManager)AdLog.getContext().getSystemService(Context.CONNECTIVITY_SERVICE); 

	/**
	 * Joins params as name=value pairs separated by '&', URL-encoding only the values as UTF-8;
	 * e.g. [q="a b", n="1"] gives "q=a+b&n=1", and an empty list gives "".
	 */
	public static String buildQueryString(List<NameValue> params)
	{
		StringBuilder query = new StringBuilder();
		Iterator<NameValue> it = params.iterator();
		while(it.hasNext())
		{
			NameValue q = it.next();
			String enc;
			try {
				enc = URLEncoder.encode(q.value, "UTF-8");
				query.append(q.name).append("=").append(enc).append("&");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		// Drops the one trailing '&' left by the loop; the length check keeps an empty builder
		// from being indexed.
		if(query.length() >= 1 && query.charAt(query.length()-1) == '&')
		{
			query.deleteCharAt(query.length()-1);
		}
		
		return query.toString();
	}
	
	private void configureConnection(HttpURLConnection conn, HttpRequest request)
	{
		String useragent = "";
		
		useragent = RichMediaUtils.getUserAgent(request.getUrl(), request.isUseCache(), 
				request.getCacheMode());
		conn.setRequestProperty("User-Agent", useragent);
		// These fixed 8 s connect and read limits apply per connection, separately from the
		// request's timeoutMs, which bounds the whole call in executeWithTimeout.
		conn.setConnectTimeout(8000);
		conn.setReadTimeout(8000);	
		
		if(request.shouldSendTextPlain())
			conn.setRequestProperty("Content-Type", "text/plain; charset=ISO-8859-1");
	}
	
    private boolean isNetworkAvailable() {
        // A null active network means no connection, so the result is false.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
	
	private HttpResponse2 executeWithTimeout(final HttpRequest request, final boolean streaming) 
			throws TimeoutException {
        if (!isNetworkAvailable()) {
            AdLog.d("HttpClient: Network is disconnected");
            // No network is reported as a TimeoutException, so callers handle it the same way as a
            // timeout.
            throw new TimeoutException("no network");
        }        
		AdLog.d("HttpClient: " + request.getUrl() + " method " + request.getMethod() + " timeout " + request.getTimeoutMs());
		try
		{
			Callable<HttpResponse2> task = new Callable<HttpResponse2>() {
				public HttpResponse2 execute() throws Exception {
					return performRequest(request, streaming);
				}

				public HttpResponse2 call() throws Exception {
					return execute();
				}
			};

			// The future is stored on the request before it runs, so request.cancel can interrupt
			// it.
			FutureTask<HttpResponse2> future = new FutureTask<HttpResponse2>(task);
			request.setFuture(future);			
			AsyncTask.THREAD_POOL_EXECUTOR.execute(future);
			// A timeout of 0 waits with no limit.
			if (request.getTimeoutMs() != 0)
			    return future.get(request.getTimeoutMs(), TimeUnit.MILLISECONDS);
			return future.get();
		}
		catch (TimeoutException ex) {
		    // On timeout the request is cancelled, which stops listener delivery and interrupts
		    // the worker, and the exception is rethrown to the caller.
		    AdLog.d("timeout: " + request.getTimeoutMs());
            ex.printStackTrace();
			request.cancel();
			throw ex;
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        	request.cancel();        	
        } catch (ExecutionException ex) {
            ex.printStackTrace();
        	request.cancel();         	
        }

		// Interrupted or failed executions end here after cancelling the request, so callers get
		// null rather than an exception.
		return null;
	}

	private HttpResponse2 performRequest(HttpRequest request, boolean streaming)
	{
		HttpURLConnection c = null;
		InputStream is = null;
		// Status starts at 500, so a failure before a response code is read yields 500 with a null
		// body.
		int ret = 500;
		int len = 0;
		String msg = "";
		
		try
		{
			String rawdata = HttpClient2.buildQueryString(request.getParams());
			StringBuilder surl = new StringBuilder().append(request.getUrl());
			// GET carries the params in the URL; POST writes them into the body below.
			if( request.getMethod()==HttpRequest.HttpMethod.GET && 
					!rawdata.isEmpty())
				surl.append("?").append(rawdata);
			
			URL url = new URL( surl.toString() );
			c = (HttpURLConnection) url.openConnection();
			configureConnection(c, request);
			
			for (NameValue q : request.getHeaders()) {
						c.setRequestProperty(q.name,
						URLEncoder.encode(q.value, "UTF-8"));
						c.setRequestProperty(q.name, q.value);
						  AdLog.d("q.name " + q.name + " value length " + q.value.length());						
					}
			
			if(request.getUrl().equals("https://api.twitter.com/oauth2/token"))
			{
				AdLog.d("twitter oauth");
			}
			
			// A POST with no params and an empty body writes no output, so the connection keeps
			// its default method.
			if( request.getMethod() == HttpMethod.POST && 
					( !request.getParams().isEmpty() || !request.getBody().isEmpty() ) )
			{
				BufferedOutputStream os;
				
				c.setRequestMethod("POST");
				c.setDoOutput(true);
				os = new BufferedOutputStream( c.getOutputStream() );
				
				AdLog.d("custom data: " + request.getBody());		
				AdLog.d("query: " + rawdata);
				
				// The body goes first and the params follow after '&'; e.g. body "a=1" and param
				// x=2 send "a=1&x=2". getBytes uses the platform default charset.
				if (request.getBody() != null && !request.getBody().isEmpty()) {
					os.write(request.getBody().getBytes());
					if (!rawdata.isEmpty()) {
						os.write('&');
						os.write(rawdata.getBytes());
					}
						
				} else
					os.write(rawdata.getBytes());
				os.close();
			}

            if (request.getMethod() == HttpMethod.HEAD) {
                c.setRequestProperty("Accept-Encoding", "identity");
                c.setRequestMethod("HEAD");
            }
			
			// getResponseCode sends the request; every earlier step only configures it.
			ret = c.getResponseCode();
			msg = c.getResponseMessage();
			len = c.getContentLength();
			
			// HEAD request doesn't need body
			if (request.getMethod() == HttpMethod.HEAD)
				return new HttpResponse2(ret,msg,len,null);

			// A bad status is only logged; the body is still read and returned with that status.
			if( ret < 200 || ret >= 400)
			{
				AdLog.d("HttpClient bad connection, status code: " + ret);
			}
			
			// HttpURLConnection throws FileNotFoundException from getInputStream for some error
			// statuses, so the error stream is read instead.
			try {
				is = c.getInputStream();
			} catch(FileNotFoundException ex) {
				is = c.getErrorStream();
			}
			// With no stream at all, streaming callers get null and others get an empty body with
			// the status.
			if (is == null)
				return streaming ? null : new HttpResponse2(ret, msg, 0, new byte[0]);
			
			List<byte[]> parts = new ArrayList<byte[]>();
			int currentLength = 0;
			
			byte[] buffer = new byte[1024];
			int bytesRead = 0;
			
			while ((bytesRead = is.read(buffer)) > 0) {
				currentLength += bytesRead;
				if (streaming) {
					// Each chunk is passed with the shared buffer and its byte count, so the
					// listener must use the bytes before the next read overwrites them.
					request.addHeaderResponse(new HttpResponse2(ret,msg,bytesRead,buffer));
					continue;
				}
				
				// Copies are needed because the buffer is reused; e.g. 2500 bytes arrive as parts
				// of 1024, 1024 and 452, joined into one array below.
				byte[] copy = Arrays.copyOf(buffer, bytesRead);
				parts.add(copy);
			}

			// Streamed data has already gone to the listener, so nothing is returned.
			if (streaming)
				return null;
			
			byte[] all = new byte[currentLength];
			int offset = 0;
			
			for (byte[] b : parts) {
				System.arraycopy(b, 0, all, offset, b.length);
				offset += b.length;
			}
			
			return new HttpResponse2(ret, msg, all.length, all);
		}
		catch(MalformedURLException ex) {
			ex.printStackTrace();
		}
		catch(IOException ex) {
			ex.printStackTrace();
		} 
		finally {
			// Runs on every path, including the early returns, so the stream and connection are
			// released.
			if( is!=null ) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if( c!=null )
				c.disconnect();
		}
		
		// Reached only after a caught IOException or MalformedURLException; len holds the
		// Content-Length if headers were read, else 0.
		return new HttpResponse2(ret,msg,len,null);
	}

	/**
	 * Blocks the caller until the response, the timeout or a failure; the result goes back to the
	 * caller only, not to the request's listener.
	 */
	public HttpResponse2 execute(final HttpRequest request) throws TimeoutException {
	    AdLog.d("execute: http request: " + request.getUrl());
		return executeWithTimeout(request, false);
	}

	/**
	 * Used by sendAsync: the worker thread computes the response, and onPostExecute hands it to
	 * the request's listener on the main thread.
	 */
	class AsyncRequest extends AsyncTask {
		HttpClient2 outerClient = null;
		HttpRequest request = null;
		Boolean cancelled = null;
		Boolean async = true;

		public AsyncRequest(HttpClient2 outerClient, HttpRequest request, boolean async) {
			super();
			this.outerClient = outerClient;
			this.request = request;
			this.async = async;
			cancelled = false;
		}

		protected HttpResponse2 executeInBackground(Void... params) {
			HttpResponse2 result = null;
			if(this.isCancelled())
				cancelled = true;			
			// When async is true the timed path is used and a timeout becomes a synthetic 408
			// response; otherwise performRequest runs directly with only the connection's 8 s
			// limits.
			if (async)
			    try {
                    result = executeWithTimeout(request, false);
                } catch (TimeoutException e) {
                    result = new HttpResponse2(408, "timeout",  0, null);
                }
			else
			    result = performRequest(request, false);
			return result;
		}

		protected void deliver(HttpResponse2 result) {
			// addHeaderResponse drops the result if the request was cancelled; a null result is
			// passed on as is.
			request.addHeaderResponse(result);
		}

        @Override
        protected Object doInBackground(Object[] params) {
            return executeInBackground((Void[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            deliver((HttpResponse2)result);
        }
	    
	}

	public void sendAsync(HttpRequest request, boolean stream) {
	    AdLog.d("http send request: " + request.getUrl());
		// The stream flag is passed as AsyncRequest's async parameter, so true selects
		// executeWithTimeout.
		currentTask = new AsyncRequest(this, request, stream);
		// From Honeycomb on, AsyncTask.execute runs tasks one at a time, so the thread pool
		// executor is requested explicitly to let requests run in parallel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]); 
		} else {
			currentTask.execute(new Void[0]); 
		}
	}

}
