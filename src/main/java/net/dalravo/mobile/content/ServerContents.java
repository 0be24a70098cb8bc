/*
 * Base URLs for the remote services.
 */
package net.dalravo.mobile.content;

public class ServerContents {
	public static final String URL_PHOTO = "http://api.service.example/photo.asmx/";
	public static String Root_WebService = "http://apibbc.service.example/api.aspx";
	public static String Root_WebService_XXT = "http://api5.service.example/";
	/**
	 * The two derived URLs are built once, when the class is initialised, so assigning a new
	 * Root_WebService_XXT later leaves them pointing at the old host.
	 */
	public static String Root_WebService_XXT_API = Root_WebService_XXT
			+ "bhyf-api/api";
	public static String URL_NotOPenService = Root_WebService_XXT
			+ "bhyf-api/notuser.htm";
	public static String URL_PRO = "http://orderapi.service.example/";
	/**
	 * 基础广告JSON
	 */
	public static String URL_ADVERTISMENT = "http://publisher.service.example/v1/advertisements?";
	public static String DANGAN_35_URLString = "http://growthbbc.service.example";
}
