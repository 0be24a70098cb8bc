/*
 * Stream helpers: a copy loop that leaves both streams open, and a close that tolerates null and
 * swallows IOException.
 */
package net.dalravo.mobile.service;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils
{
	/**
	 * 把输入流全部写到输出流，不关闭两者
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException
	{
		// Copies in 2048-byte chunks and writes only the bytes read on each pass, so a short final
		// read is not padded.
		byte[] buffer = new byte[2048];
		int len;
		while ((len = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, len);
		}
	}

	/**
	 * 关闭流，null 或关闭出错都忽略
	 */
	public static void closeStream(Closeable stream)
	{
		if (stream != null)
		{
			try
			{
				stream.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
}
