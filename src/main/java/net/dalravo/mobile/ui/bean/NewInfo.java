package net.dalravo.mobile.ui.bean;

import java.util.List;

/**
 * 一条资讯
 */
public class NewInfo {
	private int Id;
	private String Title;
	private String Summary;
	private String Cover;
	private String Link;
	private String SendAt;
	private int PV;
	private boolean isLiked;
	private int LikeCount;
	private int CollectCount;
	private int CommentCount;
	private int IsComment;
	private List<CategorysBean> Categorys;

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
