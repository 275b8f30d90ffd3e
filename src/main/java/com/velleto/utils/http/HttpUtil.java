/*
 * Sends form-encoded POST requests on a new background thread and delivers the reply to an
 * HttpCallBack on its Activity's UI thread. post can first check for a stored access token. It
 * resolves relative paths against the configured server URL and adds JSON, SDK version and
 * Authorization headers. It then writes the signed body from RequestParams and reads the whole
 * reply into a string. A non-200 status sends a localized error text down the same onResponse
 * path. Any exception shows that text as a toast and calls post again with the same arguments
 * three seconds later.
 */
package com.velleto.utils.http;

import android.app.Activity;
import android.os.Handler;

import com.velleto.tools.CzToast;
import com.velleto.utils.ConfigUtils;
import com.velleto.utils.MResource;
import com.velleto.utils.login.LoginUtil;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class HttpUtil {
	/**
	 * Read timeout in milliseconds. It limits waits for reply data, not the connect step.
	 */
	private static final int TimeoutTime = 8000;// 读取超时的时间

	/**
	 * 发送POST请求，网络异常时3秒后重新发送
	 * 
	 * @param urlStr
	 * @param isNeedLogin
	 *            检查是否已经登录
	 * @param requestParams
	 * @param httpCallBack
	 */
	public static void post(final String urlStr, final boolean isNeedLogin,
			final RequestParams requestParams, final HttpCallBack httpCallBack) {

		// post returns at once, and results arrive only through the callback.
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					// When login is required but no token is stored, nothing is sent. The dialog
					// closes, stored user data is cleared, the login UI is shown, and onResponse
					// is not called.
					if (isNeedLogin && !LoginUtil.isLogin(httpCallBack.getContext())) {
						httpCallBack.dismissDialog();
						LoginUtil.logout(httpCallBack.getContext());
						return;
					}
					URL url;
					// A string containing "http" anywhere is used as a full URL. Otherwise it is
					// appended to the server URL, so Url.URL_INIT becomes getServerUrl() +
					// "api/home/init".
					if (!urlStr.contains("http")) {
						url = new URL(ConfigUtils.getServerUrl() + urlStr);
					} else {
						url = new URL(urlStr);
					}
					// 开启一个连接
					connection = (HttpURLConnection) url.openConnection();
					// specify POST method
					connection.setRequestMethod("POST");
					// Headers must be set before connect(), because they cannot change once the
					// connection is open.
					connection.setRequestProperty("Accept", "application/json");
					connection.setRequestProperty("SdkVersion", "1.0.0");
					connection.setRequestProperty("Authorization",
							LoginUtil.getAuthorization(httpCallBack.getContext()));
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setUseCaches(false);
					connection.setReadTimeout(TimeoutTime);
					connection.connect();

					// getUrlStr rebuilds the body and signature on each call, so every retry sends
					// a freshly built body from the same parameters.
					String body = requestParams.getUrlStr();
					BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(
							connection.getOutputStream(), "UTF-8"));
					bufferedWriter.write(body);
					// Closing flushes the body. This must finish before getResponseCode, which
					// waits for the server's reply.
					bufferedWriter.close();

					if (connection.getResponseCode() == 200) {
						InputStream inputStream = connection.getInputStream();
						// The read buffer is 8 × 64 × 1024 = 524288 bytes. Each chunk is copied
						// into bos until read returns -1 at end of stream.
						byte[] b = new byte[8 * 64 * 1024];
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						int num = 0;
						while ((num = inputStream.read(b)) > -1) {
							bos.write(b, 0, num);
						}
						// toString decodes the collected bytes with the platform default charset.
						dataCallback(httpCallBack, bos.toString());
					} else {
						// 请求服务器失败
						String error = httpCallBack.getContext().getResources()
								.getString(new MResource(httpCallBack.getContext()).getResStr("newwork_error"));
						// The error text reaches onResponse the same way a reply body does.
						dataCallback(httpCallBack, error);
					}
				} catch (Exception e) {
					((Activity) httpCallBack.getContext()).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									CzToast.show(httpCallBack.getContext(),
											httpCallBack.getContext().getResources()
													.getString(new MResource(httpCallBack.getContext())
															.getResStr("newwork_error")));
									//重新发送
									post(urlStr,isNeedLogin,requestParams,httpCallBack);
								}
							}, 3000);
						}
					});
				} finally {
					// This also runs on the early login return, where connection is still null.
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * Runs onResponse on the UI thread rather than on post's worker thread; the context must be an
	 * Activity.
	 */
	private static void dataCallback(final HttpCallBack httpCallBack, final String data) {
		((Activity) httpCallBack.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				httpCallBack.onResponse(data);
			}
		});
	}
	
	/**
	 * Shows msg as a toast and closes the callback's dialog, both on the UI thread.
	 */
	private static void dataErrCallback(final HttpCallBack httpCallBack, final String msg) {
		((Activity) httpCallBack.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CzToast.show(httpCallBack.getContext(), msg);
				httpCallBack.dismissDialog();
			}
		});
	}
}
