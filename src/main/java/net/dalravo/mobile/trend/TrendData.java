/*
 * Holds a trend-list response as plain Serializable objects. A TrendData envelope carries an error
 * code and message, a total count and a list of TrendInfo entries, and each TrendInfo carries its
 * own list of ImgList image records. Every value sits in a public field that also has a getter and
 * setter, so reading or writing either way has the same effect. Because the classes are
 * Serializable, whole objects, nested lists included, can be put into Intents or Bundles.
 */
package net.dalravo.mobile.trend;

import java.io.Serializable;
import java.util.ArrayList;

public class TrendData implements Serializable {
	public int ErrorCode;
	public String ErrorInfo;
	/**
	 * Stored apart from datas; nothing here keeps it equal to datas.size().
	 */
	public int totalcount;
	/**
	 * Null until set. getDatas returns this same list, so changes made through it also change this
	 * object.
	 */
	public ArrayList<TrendInfo> datas;

	public int getErrorCode() {
		return ErrorCode;
	}

	public void setErrorCode(int errorCode) {
		ErrorCode = errorCode;
	}

	public String getErrorInfo() {
		return ErrorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		ErrorInfo = errorInfo;
	}

	public int getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	public ArrayList<TrendInfo> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<TrendInfo> datas) {
		this.datas = datas;
	}

	/**
	 * One image record. It holds a TrendId value like TrendInfo's, but no reference to a TrendInfo
	 * object.
	 */
	public static class ImgList implements Serializable {
		public int TrendId;
		public int TrendImgId;
		public String ImgUrl;
		public String CreateTime;
		public int OperId;
		public int OperType;
		public int AttchmentId;
		public String Summary;

		public int getTrendId() {
			return TrendId;
		}

		public void setTrendId(int trendId) {
			TrendId = trendId;
		}

		public int getTrendImgId() {
			return TrendImgId;
		}

		public void setTrendImgId(int trendImgId) {
			TrendImgId = trendImgId;
		}

		public String getImgUrl() {
			return ImgUrl;
		}

		public void setImgUrl(String imgUrl) {
			ImgUrl = imgUrl;
		}

		public String getCreateTime() {
			return CreateTime;
		}

		public void setCreateTime(String createTime) {
			CreateTime = createTime;
		}

		public int getOperId() {
			return OperId;
		}

		public void setOperId(int operId) {
			OperId = operId;
		}

		public int getOperType() {
			return OperType;
		}

		public void setOperType(int operType) {
			OperType = operType;
		}

		public int getAttchmentId() {
			return AttchmentId;
		}

		public void setAttchmentId(int attchmentId) {
			AttchmentId = attchmentId;
		}

		public String getSummary() {
			return Summary;
		}

		public void setSummary(String summary) {
			Summary = summary;
		}

	}

	/**
	 * One trend entry with its Oper fields, status and the list of image records.
	 */
	public static class TrendInfo implements Serializable {
		public int TrendId;
		public int GardenId;
		public int ClassId;
		public String TrendTitle;
		public String TrendDesc;
		public String Summary;
		public String CreateTime;
		public String UpdateTime;
		public int OperId;
		public int OperType;
		public String OperLogo;
		public String OperName;
		public int Status;
		/**
		 * Kept separately from ImgList; the two are not checked against each other here.
		 */
		public int ImgCount;
		/**
		 * The field has the same name as the nested class; in a type position the name still
		 * resolves to the class.
		 */
		public ArrayList<ImgList> ImgList;

		public int getTrendId() {
			return TrendId;
		}

		public void setTrendId(int trendId) {
			TrendId = trendId;
		}

		public int getGardenId() {
			return GardenId;
		}

		public void setGardenId(int gardenId) {
			GardenId = gardenId;
		}

		public int getClassId() {
			return ClassId;
		}

		public void setClassId(int classId) {
			ClassId = classId;
		}

		public String getTrendTitle() {
			return TrendTitle;
		}

		public void setTrendTitle(String trendTitle) {
			TrendTitle = trendTitle;
		}

		public String getTrendDesc() {
			return TrendDesc;
		}

		public void setTrendDesc(String trendDesc) {
			TrendDesc = trendDesc;
		}

		public String getSummary() {
			return Summary;
		}

		public void setSummary(String summary) {
			Summary = summary;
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

		public int getOperId() {
			return OperId;
		}

		public void setOperId(int operId) {
			OperId = operId;
		}

		public int getOperType() {
			return OperType;
		}

		public void setOperType(int operType) {
			OperType = operType;
		}

		public String getOperLogo() {
			return OperLogo;
		}

		public void setOperLogo(String operLogo) {
			OperLogo = operLogo;
		}

		public String getOperName() {
			return OperName;
		}

		public void setOperName(String operName) {
			OperName = operName;
		}

		public int getStatus() {
			return Status;
		}

		public void setStatus(int status) {
			Status = status;
		}

		public int getImgCount() {
			return ImgCount;
		}

		public void setImgCount(int imgCount) {
			ImgCount = imgCount;
		}

		/**
		 * Returns the stored list itself, which is null if it was never set.
		 */
		public ArrayList<ImgList> getImgList() {
			return ImgList;
		}

		public void setImgList(ArrayList<ImgList> imgList) {
			ImgList = imgList;
		}
	}

}
