/*
 * Gson target with an ErrorCode and a comments list. Comment declares no fields, so the list holds
 * empty objects.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 主题评论列表
 */
public class PubCommentData {
	@SerializedName("ErrorCode")
	public int errorCode;
	private List<Comment> comments;

	public List<Comment> getComments() {
		return comments;
	}

	public static class Comment {
	}
}
