/*
 * Holds one news item. Its public fields are named like the JSON keys, so a field-based parser
 * fills them directly. The getters return those fields unchanged. Only the like flag and the like
 * and collect counts have setters, so these three are the only values the rest of the app changes
 * after parsing.
 */
package net.dalravo.mobile.ui.bean;

import java.util.List;

/**
 * 一条资讯
 */
public class NewInfo {
	public int Id;
	public String Title;
	public String Summary;
	public String Cover;
	public String Link;
	public String SendAt;
	public int PV;
	/**
	 * Unlike most fields here, this name starts in lowercase, so field binding needs the JSON key
	 * to be exactly isLiked.
	 */
	public boolean isLiked;
	public int LikeCount;
	public int CollectCount;
	public int CommentCount;
	/**
	 * Kept as an int, so the server's flag value is stored as a number rather than as true or
	 * false.
	 */
	public int IsComment;
	/**
	 * Null when the key is absent, so check it before iterating.
	 */
	public List<CategorysBean> Categorys;

	public int getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}

	public String getSummary() {
		return Summary;
	}

	public String getCover() {
		return Cover;
	}

	public String getLink() {
		return Link;
	}

	public String getSendAt() {
		return SendAt;
	}

	public int getPV() {
		return PV;
	}

	public boolean isLiked() {
		return isLiked;
	}

	public void setLiked(boolean isLiked) {
		this.isLiked = isLiked;
	}

	public int getLikeCount() {
		return LikeCount;
	}

	public void setLikeCount(int likeCount) {
		this.LikeCount = likeCount;
	}

	public int getCollectCount() {
		return CollectCount;
	}

	public void setCollectCount(int collectCount) {
		this.CollectCount = collectCount;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public int getIsComment() {
		return IsComment;
	}

	public List<CategorysBean> getCategorys() {
		return Categorys;
	}

	public static class CategorysBean {
		private String CategoryName;

		public String getCategoryName() {
			return CategoryName;
		}
	}
}
