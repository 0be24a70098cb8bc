/*
 * Collected news items. Each Data holds an id, title, summary, cover, link, collect time, a liked
 * flag, like and collect counts, and a category list.
 */
package net.dalravo.mobile.ui.bean;

import java.util.List;

/**
 * 收藏的资讯
 */
public class CollectNewListData {
	public List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		public int Id;
		public String Title;
		public String Summary;
		public String Cover;
		public String Link;
		public String CollectTime;
		/**
		 * Only isLiked, LikeCount and CollectCount have setters. Each setter changes only its own
		 * field, so setLiked(true) leaves LikeCount as it was.
		 */
		public boolean isLiked;
		public int LikeCount;
		public int CollectCount;
		public List<Categorys> Categorys;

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

		public String getCollectTime() {
			return CollectTime;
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

		public List<Categorys> getCategorys() {
			return Categorys;
		}

		/**
		 * Each category holds only a display name.
		 */
		public static class Categorys {
			public String CategoryName;

			public String getCategoryName() {
				return CategoryName;
			}
		}
	}
}
