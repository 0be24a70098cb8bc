/*
 * Holds the saved upload queue as a count plus a list of VideoUploadJsonData entries.
 * VideoUploadData is the mutable in-memory form, with setters and an extra upload reference.
 * VideoUploadJsonData carries the same ten fields without that reference and cannot change after
 * it is built, so moving an entry between the two forms means copying it field by field. The class
 * itself does no file I/O and no conversion.
 */
package net.dalravo.mobile.uploadvideo;

import java.util.ArrayList;

/**
 * 视频上传队列。VideoUploadData 是内存中的一项，VideoUploadJsonData 是写入文件的一项，
 * 整个队列以本类的 JSON 保存在 video_upload_list_<gid>_<uid> 文件中
 */
public class UploadVideoListData {
	/**
	 * Write-only here: nothing in this class reads it or keeps it equal to lists.size(), so
	 * callers must set it themselves.
	 */
	private int totalcount;
	/**
	 * Null until setLists is called or a deserializer fills it.
	 */
	private ArrayList<VideoUploadJsonData> lists;

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	/**
	 * Returns the stored list itself, so changes made through it change this object.
	 */
	public ArrayList<VideoUploadJsonData> getLists() {
		return lists;
	}

	public void setLists(ArrayList<VideoUploadJsonData> lists) {
		this.lists = lists;
	}

	/**
	 * status：101 上传中，102 已暂停，103 已完成，104 暂停中，105 上传失败；progress 为 0-100
	 */
	public static class VideoUploadData {
		private String objectKey;
		private String videoContent;
		private String videoPath;
		private String videoTitle;
		private String videoUrl;
		private String thumbPath;
		private String thumbTitle;
		private String thumbUrl;
		/**
		 * Stored as given; no check keeps it within 0–100.
		 */
		private int progress;
		/**
		 * Any int is accepted; the listed status codes are not enforced by the setter.
		 */
		private int status;
		// 正在进行的上传任务，不写入文件
		private UploadVideoListFragment.UploadVideoNew upload;

		public String getObjectKey() {
			return objectKey;
		}

		public void setObjectKey(String objectKey) {
			this.objectKey = objectKey;
		}

		public String getVideoContent() {
			return videoContent;
		}

		public void setVideoContent(String videoContent) {
			this.videoContent = videoContent;
		}

		public String getVideoPath() {
			return videoPath;
		}

		public void setVideoPath(String videoPath) {
			this.videoPath = videoPath;
		}

		public String getVideoTitle() {
			return videoTitle;
		}

		public void setVideoTitle(String videoTitle) {
			this.videoTitle = videoTitle;
		}

		public String getVideoUrl() {
			return videoUrl;
		}

		public void setVideoUrl(String videoUrl) {
			this.videoUrl = videoUrl;
		}

		public String getThumbPath() {
			return thumbPath;
		}

		public void setThumbPath(String thumbPath) {
			this.thumbPath = thumbPath;
		}

		public String getThumbTitle() {
			return thumbTitle;
		}

		public void setThumbTitle(String thumbTitle) {
			this.thumbTitle = thumbTitle;
		}

		public String getThumbUrl() {
			return thumbUrl;
		}

		public void setThumbUrl(String thumbUrl) {
			this.thumbUrl = thumbUrl;
		}

		public int getProgress() {
			return progress;
		}

		public void setProgress(int progress) {
			this.progress = progress;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public UploadVideoListFragment.UploadVideoNew getUpload() {
			return upload;
		}

		/**
		 * Kept only in memory: VideoUploadJsonData has no matching field, so copying an entry to
		 * that form drops this reference.
		 */
		public void setUpload(UploadVideoListFragment.UploadVideoNew upload) {
			this.upload = upload;
		}
	}

	/**
	 * A write-once snapshot: the constructor sets every field and only getters follow, so changing
	 * progress or status means building a new instance.
	 */
	public static class VideoUploadJsonData {
		private String objectKey;
		private String videoContent;
		private String videoPath;
		private String videoTitle;
		private String videoUrl;
		private String thumbPath;
		private String thumbTitle;
		private String thumbUrl;
		private int progress;
		private int status;

		/**
		 * The arguments follow the field order of VideoUploadData, with progress and status last;
		 * swapping two of the eight String arguments still compiles.
		 */
		public VideoUploadJsonData(String objectKey, String videoContent, String videoPath,
				String videoTitle, String videoUrl, String thumbPath, String thumbTitle,
				String thumbUrl, int progress, int status) {
			this.objectKey = objectKey;
			this.videoContent = videoContent;
			this.videoPath = videoPath;
			this.videoTitle = videoTitle;
			this.videoUrl = videoUrl;
			this.thumbPath = thumbPath;
			this.thumbTitle = thumbTitle;
			this.thumbUrl = thumbUrl;
			this.progress = progress;
			this.status = status;
		}

		public String getObjectKey() {
			return objectKey;
		}

		public String getVideoContent() {
			return videoContent;
		}

		public String getVideoPath() {
			return videoPath;
		}

		public String getVideoTitle() {
			return videoTitle;
		}

		public String getVideoUrl() {
			return videoUrl;
		}

		public String getThumbPath() {
			return thumbPath;
		}

		public String getThumbTitle() {
			return thumbTitle;
		}

		public String getThumbUrl() {
			return thumbUrl;
		}

		public int getProgress() {
			return progress;
		}

		public int getStatus() {
			return status;
		}
	}
}
