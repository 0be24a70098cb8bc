package net.dalravo.mobile.ui.bean;

/**
 * 测试接口的返回
 */
public class TestData {
}
