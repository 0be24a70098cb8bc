// Stand-in for the xUtils request parameters: form fields, files (multipart), headers or a raw body.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {

	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();
	private final List<NameValuePair> headers = new ArrayList<NameValuePair>();
	private HttpEntity bodyEntity;

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}

	public void addBodyParameter(NameValuePair pair) {
		bodyParams.add(pair);
	}

	public void addBodyParameter(List<NameValuePair> pairs) {
		bodyParams.addAll(pairs);
	}

	public void addHeader(String name, String value) {
		headers.add(new BasicNameValuePair(name, value));
	}

	/** Sent as the whole request body; the form fields are then ignored. */
	public void setBodyEntity(HttpEntity entity) {
		bodyEntity = entity;
	}

	/**
	 * Sets the headers and, for a request with a body, writes it: the raw entity if one is set,
	 * multipart when files were added, otherwise url-encoded form fields.
	 */
	public void writeTo(HttpURLConnection conn, boolean withBody) throws IOException {
		// Unlike xUtils, where RequestParams hands back an HttpEntity for an HttpClient request to
		// send, this stub sets the headers and writes the body straight onto the given
		// HttpURLConnection.
		String contentType;
		byte[] body = null;
		String boundary = null;
		if (bodyEntity != null) {
			contentType = bodyEntity.getContentType() == null ? null : bodyEntity.getContentType().getValue();
		} else if (!fileParams.isEmpty()) {
			boundary = UUID.randomUUID().toString();
			contentType = "multipart/form-data; boundary=" + boundary;
		} else {
			contentType = "application/x-www-form-urlencoded; charset=UTF-8";
			StringBuilder sb = new StringBuilder();
			for (NameValuePair p : bodyParams) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
			body = sb.toString().getBytes("UTF-8");
		}
		if (withBody && contentType != null) {
			conn.setRequestProperty("Content-Type", contentType);
		}
		for (NameValuePair h : headers) {
			conn.setRequestProperty(h.getName(), h.getValue());
		}
		if (!withBody) {
			return;
		}
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		try {
			if (bodyEntity != null) {
				bodyEntity.writeTo(out);
			} else if (boundary != null) {
				writeMultipart(out, boundary);
			} else {
				out.write(body);
			}
		} finally {
			out.close();
		}
	}

	private void writeMultipart(OutputStream out, String boundary) throws IOException {
		for (NameValuePair p : bodyParams) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getName()
					+ "\"\r\n\r\n" + (p.getValue() == null ? "" : p.getValue()) + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> e : fileParams.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + e.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(e.getValue());
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
	}
}
