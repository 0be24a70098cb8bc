/*
 * Runs each HTTP POST on a new thread and reports the outcome to an Android Handler.
 * postSynJsonString sends a UTF-8 JSON body and returns the reply text, or null. sendResult maps
 * that text through checkResult to a message what and puts the raw text in the Bundle under
 * NetworkResult.data.
 */
package net.dalravo.mobile.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 异步请求，结果通过 Handler 返回：返回串放在 Bundle 的 NetworkResult.data 下。
 * 成功时 what 为调用者给的 request；request 为 -1 或请求失败时 what 为
 * 2（服务器响应错误）、3（无数据）、4（成功）。
 */
public class GetAliServiceData
{
	private static String TAG = "GetAliServiceData";

	/**
	 * Thirty seconds in milliseconds, used for both the connect timeout and the read timeout.
	 */
	private static int OUT_TIME = 30 * 1000;

	/**
	 * 不依赖 GetServerData.checkResult，那个在 WebServer 初始化后只认 BBC 的 Success 字段
	 */
	private static int checkResult(String data)
	{
		// Null comes from a failed or non-200 request and means no data. An empty body counts as a
		// server error. Any other text counts as success, even if it carries an error.
		if (data == null)
			return 3;// 无数据
		if (data.equals(""))
			return 2;// 服务器响应错误
		return 4;// 网络成功
	}

	/**
	 * 异步提交表单参数
	 */
	public static void postAsynData(final String url,
			final List<NameValuePair> pair, final Handler handler, final int request)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				String data = null;
				// A null or empty url skips the request, so data stays null and the handler
				// receives what 3.
				if (url != null && !url.equals(""))
					data = GetServerData.postSynDataString(url, pair);
				else
					Log.d(TAG, "postAsynData() empty url");
				sendResult(handler, data, request);
			}
		}).start();
	}

	/**
	 * 异步提交 json 请求体（Content-Type: application/json）
	 */
	public static void postAsynJsonData(final String url, final String json,
			final Handler handler, final int request)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				sendResult(handler, postSynJsonString(url, json), request);
			}
		}).start();
	}

	/**
	 * 同步提交 json，状态不是 200 或出错时返回 null
	 */
	public static String postSynJsonString(String url, String json)
	{
		DefaultHttpClient client = null;
		try
		{
			HttpPost httpPost = new HttpPost(url);
			StringEntity entity = new StringEntity(json, "UTF-8");
			entity.setContentType("application/json");
			httpPost.setEntity(entity);
			client = new DefaultHttpClient();
			client.getParams().setParameter("http.connection.timeout", OUT_TIME);
			client.getParams().setParameter("http.socket.timeout", OUT_TIME);
			HttpResponse response = client.execute(httpPost);
			// Only a 200 reply with a body is read. Any other status falls through to null, so the
			// handler cannot tell a server error status from a lost connection.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
					&& response.getEntity() != null)
				return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e)
		{
			Log.d(TAG, "postSynJsonString() " + url);
			e.printStackTrace();
		} finally
		{
			// Shutting down the connection manager releases the connection whether execute
			// returned or threw.
			if (client != null)
				client.getConnectionManager().shutdown();
		}
		return null;
	}

	private static void sendResult(Handler handler, String data, int request)
	{
		// Built and sent from the worker thread. The handler processes it on its own looper
		// thread.
		Message msg = handler.obtainMessage();
		int state = checkResult(data);
		// Example: request 7 with a non-empty reply gives what 7, and the same reply with request
		// -1 gives 4. A null reply gives 3 either way.
		msg.what = (state == 4 && request != -1) ? request : state;
		Bundle b = new Bundle();
		b.putString(NetworkResult.data, data);
		msg.setData(b);
		handler.sendMessage(msg);
	}
}
