/*
 * Holds one global, mutable message counter that starts at zero and is shared app-wide.
 */
package net.dalravo.mobile.jpush;

/**
 * 极光推送常量类
 */
public class JpushContent {
	 public static int MESSAGECOUNT = 0;
}
