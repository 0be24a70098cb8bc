/*
 * Data model for album responses. It is read by Gson, which maps JSON keys to field names unless
 * @SerializedName gives another key. KinderAlbum holds one album; the activity reads its ID, Name,
 * Desc, Cover and AlbumType. FileData describes one file in an album, and KinderA pairs an album
 * with its files. The outer type carries the error code and text, the grouped list gplist, a flat
 * album list and class counts. Every type implements Serializable, so instances can be put into a
 * Bundle or Intent extra.
 */
package net.dalravo.mobile.album.kinder;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class KinderAlbumBean implements Serializable{
	// 相册
	public static class KinderAlbum implements Serializable {
		public int ID; // 相册编号
		public String Name; // 相册名称
		public String Desc; // 相册描述
		public String Cover; // 相册封面
		public int PhotoCount; // 照片数量
		public int PersonID; // 拥有者
		public String CreateTime; // 创建时间
		public String UpdateTime; // 更新时间
		public String AlbumType;//相册类别
		public int getID() {
			return ID;
		}
		public void setID(int iD) {
			ID = iD;
		}
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
		/**
		 * These accessors are package-private; the activity reads the public fields directly
		 * instead.
		 */
		String getDesc() {
			return Desc;
		}
		void setDesc(String desc) {
			Desc = desc;
		}
		String getCover() {
			return Cover;
		}
		void setCover(String cover) {
			Cover = cover;
		}
		int getPhotoCount() {
			return PhotoCount;
		}
		void setPhotoCount(int photoCount) {
			PhotoCount = photoCount;
		}
		int getPersonID() {
			return PersonID;
		}
		void setPersonID(int personID) {
			PersonID = personID;
		}
		public String getCreateTime() {
			return CreateTime;
		}
		public void setCreateTime(String createTime) {
			CreateTime = createTime;
		}
		public String getUpdateTime() {
			return UpdateTime;
		}
		public void setUpdateTime(String updateTime) {
			UpdateTime = updateTime;
		}
		public String getAlbumType() {
			return AlbumType;
		}
		public void setAlbumType(String albumType) {
			AlbumType = albumType;
		}
	}
	
	/**
	 * 文件描述
	 */
	public static class FileData implements Serializable {
		/**
		 * Lower-case field names here map to lower-case JSON keys in the same way.
		 */
		public int operid;      // 操作编号
		public int albumid ;    // 相册编号
		public int status ;     // 状态
		public String filekey;  // 文件标识
		public String filename;  // 文件名称
		public String filemsg;   // 文件描述
		public String tagid;     // 标签编号
		public String filepath;  // 文件路径
		public String thumburl;
		public String sendid ;  // 发送人
		public String indate;   // 操作时间
		public String updatetime ; // 修改时间
		public String longTime;  // 拍摄时长
		public int filesize;    // 文件大小
		public String intime ;  // 拍摄时间
		public String tag;
		public int getAlbumid() {
			return albumid;
		}
		public void setAlbumid(int albumid) {
			this.albumid = albumid;
		}
		public String getFilemsg() {
			return filemsg;
		}
		public void setFilemsg(String filemsg) {
			this.filemsg = filemsg;
		}
		public String getFilekey() {
			return filekey;
		}
		public void setFilekey(String filekey) {
			this.filekey = filekey;
		}
		public String getLongTime() {
			return longTime;
		}
		public void setLongTime(String longTime) {
			this.longTime = longTime;
		}
		public String getIntime() {
			return intime;
		}
		public void setIntime(String intime) {
			this.intime = intime;
		}
		public int getFilesize() {
			return filesize;
		}
		public void setFilesize(int filesize) {
			this.filesize = filesize;
		}
		public String getUpdatetime() {
			return updatetime;
		}
		public void setUpdatetime(String updatetime) {
			this.updatetime = updatetime;
		}
		public String getTag() {
			return tag;
		}
		public void setTag(String tag) {
			this.tag = tag;
		}
		public String getIndate() {
			return indate;
		}
		public void setIndate(String indate) {
			this.indate = indate;
		}
		public String getTagid() {
			return tagid;
		}
		public void setTagid(String tagid) {
			this.tagid = tagid;
		}
		public int getOperid() {
			return operid;
		}
		public void setOperid(int operid) {
			this.operid = operid;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public String getFilename() {
			return filename;
		}
		public void setFilename(String filename) {
			this.filename = filename;
		}
		public String getSendid() {
			return sendid;
		}
		public void setSendid(String sendid) {
			this.sendid = sendid;
		}
		public String getFilepath() {
			return filepath;
		}
		public void setFilepath(String filepath) {
			this.filepath = filepath;
		}
		public String getThumburl() {
			return thumburl;
		}
		public void setThumburl(String thumburl) {
			this.thumburl = thumburl;
		}
	}
	
	public static class KinderA implements Serializable { 
		public KinderAlbum album;
		public ArrayList<FileData> files; 
		public ArrayList<FileData> getFiles() {
			return files;
		}
		public void setFiles(ArrayList<FileData> files) {
			this.files = files;
		}
	}
     
	/**
	 * Maps the response's capitalised ErrorCode key onto this camel-case field.
	 */
	@SerializedName("ErrorCode")
	public int errorCode;
	/**
	 * Album-plus-files groups, as opposed to the flat albums list below.
	 */
	public ArrayList<KinderA> gplist; 
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	@SerializedName("ErrorInfo")
	public String errorInfo;
	public String getErrorInfo() {
		return errorInfo;
	}
	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}
	public ArrayList<KinderA> getGplist() {
		return gplist;
	}
	public void setGplist(ArrayList<KinderA> gplist) {
		this.gplist = gplist;
	}
	/**
	 * The list that the activity's requests return through getAlbums. Gson leaves it null when the
	 * response has no albums key.
	 */
	public ArrayList<KinderAlbum> albums;
	public KinderAlbum album;
	/**
	 * Per-class totals: album count, video count and video cover URL, sent alongside the album
	 * list.
	 */
	public int albumCounts; //相册数量
	public int classVideoCounts;  //视频数量
	public String classVideoCover; //视频封面
	public ArrayList<KinderAlbum> getAlbums() {
		return albums;
	}
	public void setAlbums(ArrayList<KinderAlbum> albums) {
		this.albums = albums;
	}
	public KinderAlbum getAlbum() {
		return album;
	}
	public void setAlbum(KinderAlbum album) {
		this.album = album;
	}
	public int getAlbumCounts() {
		return albumCounts;
	}
	public void setAlbumCounts(int albumCounts) {
		this.albumCounts = albumCounts;
	}
	public int getClassVideoCounts() {
		return classVideoCounts;
	}
	public void setClassVideoCounts(int classVideoCounts) {
		this.classVideoCounts = classVideoCounts;
	}
	public String getClassVideoCover() {
		return classVideoCover;
	}
	public void setClassVideoCover(String classVideoCover) {
		this.classVideoCover = classVideoCover;
	}
}
