package net.dalravo.mobile.autoupdate;

/**
 * 把版本接口的返回串解析为 Version，无法解析或没有版本信息时返回 null
 */
public interface ResponseParser {
	Version parser(String response);
}
