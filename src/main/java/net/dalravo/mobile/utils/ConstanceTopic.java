/*
 * Three string keys under which topic screens pass user type, class id and list info.
 */
package net.dalravo.mobile.utils;

/**
 * 成长主题页面之间传递参数的 key
 */
public class ConstanceTopic {

	public static final String TOPIC_USER_TYPE = "topic_user_type";
	public static final String TOPIC_CLASSID = "topic_classid";
	public static final String TOPIC_LIST_INFO = "topic_list_info";
}
