/*
 * Does the HTTP work. Synchronous helpers fetch a URL with HttpURLConnection, post XML with
 * commons-httpclient, or post a UTF-8 form with DefaultHttpClient, and each returns the body or
 * null on failure. getAsynData and postAsynData run a synchronous helper on a new thread and
 * classify the body with the shared static checkResult. They then send a Message whose what is
 * that state and whose Bundle holds the body under NetworkResult.data. Both return "" at once, so
 * results reach the caller only through its Handler. Replacing checkResult changes the
 * classification for every caller.
 */
package net.dalravo.mobile.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import net.dalravo.mobile.MyApplication;

public class GetServerData
{
	/**
	 * 下面是同步的方法
	 * 
	 * */

	private static String TAG = "GetServerData";

	/**
	 * 30 000 ms, used as both the connect timeout and the read/socket timeout by every request in
	 * this class.
	 */
	private static int OUT_TIME = 30 * 1000;

	// 默认check
	public static class GetServerCheckResultDefault implements
			GetServerCheckResult
	{

		/**
		 * Maps a body to a state code: null gives 3, "" gives 2 and any other text gives 4. It
		 * never returns 6, so getAsynData's retry branch is reached only when checkResult is
		 * replaced.
		 */
		public int checkResult(String data)
		{
			int result = 4;// 网络成功
			if (data == null || data.equals(""))
			{
				if (data == null)
					result = 3;// 无数据
				else
					result = 2;// 服务器响应错误
			}
			return result;
		}

		public boolean handleTimeout()
		{
			// Returning false means a state of 6 leads to no retry and no message.
			return false;
		}

	}

	// 默认的check实现
	public static GetServerCheckResult checkResult = new GetServerCheckResultDefault();

	/**
	 * 根据url地址，获取字符串 返回null表示数据为空
	 */
	public static String getSynDataString(String url)
	{
		try
		{
			// A null here covers both a malformed URL and any I/O error, because getSynDataStream
			// catches them and returns null.
			byte[] data = getSynDataStream(url);
			if (data == null)
				return null;
			else
				// 按utf-8编码解析
				return new String(data, "utf-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 通过url地址返回byte数组
	 */
	public static byte[] getSynDataStream(String url)
	{
		InputStream in = null;
		OutputStream out = null;
		HttpURLConnection conn = null;
		try
		{
			URL urlObj = new URL(url);
			conn = (HttpURLConnection) urlObj.openConnection();
			// Both the connect timeout and the read timeout are set, so reading the body is time limited here.
			conn.setConnectTimeout(OUT_TIME);
			conn.setReadTimeout(OUT_TIME);
			in = conn.getInputStream();
			if (in == null)
				Log.d("synDataStream", "in is null !");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The buffer sits in front of baos, so out.flush must run before toByteArray.
			// Otherwise up to the last 2048 bytes could still be in the buffer and missing from
			// the result.
			out = new BufferedOutputStream(baos, 2048);
			StreamUtils.copy(in, out);
			out.flush();
			return baos.toByteArray();
		} catch (MalformedURLException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			// Disconnect and the stream closing run after success and after failure alike. The
			// returned array has already been copied out of baos by then.
			if (conn != null)
				conn.disconnect();
			StreamUtils.closeStream(in);
			StreamUtils.closeStream(out);
		}
		return null;
	}

	/**
	 * 同步传输String字符串给服务器 返回String字符串
	 * 
	 * */
	public static String postSynXmlDataString(String uri, String post)
			throws HttpException, IOException
	{
		String response = null;

		try
		{
			PostMethod method = new PostMethod(uri);
			StringRequestEntity entity = new StringRequestEntity(post,
					"text/xml", "utf-8");
			method.setRequestEntity(entity);
			HttpClient client = new HttpClient();
			
			client.getParams().setParameter("http.connection.timeout", OUT_TIME);
			client.getParams().setParameter("http.socket.timeout", OUT_TIME);
			int result = client.executeMethod(method);
			// Only status 200 yields a body. Any other status, or any exception caught below,
			// leaves response null.
			if (result == 200)
			{
				byte[] ret = method.getResponseBody();
				response = new String(ret); 
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 同步传输表单参数给服务器 返回String字符串
	 * 
	 * */
	public static String postSynDataString(String uri, List<NameValuePair> params)
	{
		String result = null;
		DefaultHttpClient client = null;
		try
		{
			// An empty uri or null params skips the request entirely and returns null.
			if (!uri.equals("") && params != null)
			{
				HttpPost httpRequest = new HttpPost(uri);
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
						"UTF-8");
				httpRequest.setEntity(entity);
				client = new DefaultHttpClient();
				client.getParams().setParameter("http.connection.timeout", OUT_TIME);
				client.getParams().setParameter("http.socket.timeout", OUT_TIME);

				HttpResponse httpResponse = client.execute(httpRequest);
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				// A non-200 status or a missing entity leaves result null, which the default
				// checker reports as 3.
				if (statusCode == HttpStatus.SC_OK && httpResponse.getEntity() != null)
				{
					String strResult = EntityUtils.toString(httpResponse.getEntity());
					result = strResult;
				}
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			// Each call creates its own client, so shutting down its connection manager here
			// releases that call's connections.
			if (client != null)
				client.getConnectionManager().shutdown();
		}
		return result;
	}

	// 下面是异步调用方法

	public static String getAsynData(final String path, final Handler handler)
	{
		new Thread(new Runnable()
		{
			
			public void run()
			{
				try
				{
					Message msg = new Message();
					if (path != null && !path.equals(""))
					{
						String data = getSynDataString(path);
						// The state comes from the shared checkResult, so a replaced checker
						// changes what every handler receives.
						int state = checkResult.checkResult(data);
						// For state 6 the request repeats, with the token handleTimeout renewed, only
						// if handleTimeout allows it; otherwise no message is sent at all.
						if (state == 6)
						// 网络或者服务器错误
						{
							if (checkResult.handleTimeout())
								getAsynData(path.replaceFirst("&Token=[^&]*",
										"&Token=" + Matcher.quoteReplacement(MyApplication.Token)), handler);
						} else
						{
							msg.what = state;
							Bundle b = new Bundle();
							b.putString(NetworkResult.data, data);
							msg.setData(b);
							handler.sendMessage(msg);
						}
					} else
					{
						// url异常
						msg.what = 0;
						// An empty or null path reports 0 here, whereas postAsynData reports 2 for
						// the same case.
						handler.sendMessage(msg);
					}
				} catch (Exception e)
				{
					// An exception is only logged, so the handler receives no message at all for
					// this request.
					Log.d(TAG, "getAsynData() " + path);
					e.printStackTrace();
				}
			}
		}).start();
		// Returns before the request runs; the data arrives only through the handler.
		return "";
	}

	public static String postAsynData(final String url,
			final List<NameValuePair> pair, final Handler handler)
	{
		new Thread(new Runnable()
		{

			public void run()
			{
				try
				{
					Message msg = new Message();
					if (url != null && !url.equals(""))
					{
						// There is no retry path here: every state, including 6 from a replaced
						// checker, is delivered to the handler.
						String data = postSynDataString(url, pair);
						int state = checkResult.checkResult(data);
						msg.what = state;
						Bundle b = new Bundle();
						b.putString(NetworkResult.data, data);
						msg.setData(b);
						handler.sendMessage(msg);
					} else
					{
						// url异常
						msg.what = 2;
						// This is the same code 2 that the default checker gives for an empty
						// body, so the handler cannot tell the two cases apart.
						handler.sendMessage(msg);
					}
				} catch (Exception e)
				{
					Log.d(TAG, "postAsynData() " + url);
					e.printStackTrace();
				}
			}
		}).start();
		return "";
	}

}
