// Stand-in for xUtils 2's HttpUtils: sends a request with HttpURLConnection on a background thread
// and hands the body (or the failure) to the RequestCallBack on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
	private static final ExecutorService pool = Executors.newCachedThreadPool();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Returns nothing, where xUtils returns a handler that can cancel the request, so here a
	 * request cannot be cancelled once it is sent.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestCallBack<String> callBack) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				String body = null;
				HttpException error = null;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					conn.setRequestMethod(method.name());
					int code = conn.getResponseCode();
					if (code / 100 == 2)
						body = read(conn.getInputStream(), conn.getContentType());
					else
						error = new HttpException(code + " " + conn.getResponseMessage(), null);
				} catch (Exception e) {
					error = new HttpException(e.toString(), e);
				} finally {
					if (conn != null)
						conn.disconnect();
				}
				final String result = body;
				final HttpException failure = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null)
							callBack.onSuccess(new ResponseInfo<String>(result));
						else
							callBack.onFailure(failure, failure.getMessage());
					}
				});
			}
		});
	}

	private static String read(InputStream in, String contentType) throws Exception {
		String charset = "UTF-8";
		if (contentType != null && contentType.toLowerCase().contains("charset="))
			charset = contentType.substring(contentType.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		try {
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
		} finally {
			in.close();
		}
		return new String(out.toByteArray(), charset);
	}
}
