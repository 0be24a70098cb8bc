package net.dalravo.mobile.ui.bean;

import java.util.List;

/**
 * 按分类取的资讯列表
 */
public class NewListByCateBean {
	public List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {
		public int Id;
		public String Title;
		public String Summary;
		public String Cover;
		public String Link;
		public String SendAt;
		public int PV;
		public boolean isLiked;
		public int LikeCount;
		public int CollectCount;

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
	}
}
