package net.dalravo.mobile.service;

/**
 * 把服务器返回的字符串换算成消息的 what 值：2 服务器响应错误，3 无数据，4 成功，6 需要重试。
 */
public interface GetServerCheckResult
{
	public int checkResult(String data);

	/**
	 * 返回 true 时 getAsynData 把请求再发一次
	 */
	public boolean handleTimeout();
}
