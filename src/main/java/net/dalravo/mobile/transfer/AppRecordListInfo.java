/*
 * Gives Gson a shape for a record-list response: the outer object's "data" array is read into a
 * list of DataBean, and each bean's private fields are filled by matching JSON keys to field names
 * exactly, case included. MyTransferFragment parses the response into this type, keeps the beans
 * whose status string equals "TRADE_SUCCESS" and hands them to its list adapter, which reads them
 * through the getters.
 */
package net.dalravo.mobile.transfer;

import java.util.List;

public class AppRecordListInfo {

	/**
	 * Stays null if the response has no "data" key; an empty JSON array yields an empty list.
	 */
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	/**
	 * Declared static, so an instance can be created without any enclosing AppRecordListInfo
	 * object.
	 */
	public static class DataBean {

		private int APUserId;

		private int APUserType;
		private String APNo;
		private int APType;
		private String APUserName;
		private String APClient;
		private int APGid;
		private String APGname;
		private int ProvinceId;
		private int CityId;
		private int DistrictId;
		/**
		 * A double, unlike the float in the other two record classes; the list shows it as "¥"
		 * plus Java's double text, so 50 becomes "¥50.0".
		 */
		private double APValue;
		private String APGoods;
		private String APDesc;
		/**
		 * Kept as a String because the fragment compares it with "TRADE_SUCCESS" using equals,
		 * which is case-sensitive.
		 */
		private String APStatus;
		private String APName;
		private String APCreatetime;

		/**
		 * These two keys exist only in this record shape, not in APRecordInfo or AppRecordInfo.
		 */
		private String APPayTime;
		private int APStudentId;

		public int getAPUserId() {
			return APUserId;
		}

		public void setAPUserId(int APUserId) {
			this.APUserId = APUserId;
		}

		public int getAPUserType() {
			return APUserType;
		}

		public void setAPUserType(int APUserType) {
			this.APUserType = APUserType;
		}

		public String getAPNo() {
			return APNo;
		}

		public void setAPNo(String APNo) {
			this.APNo = APNo;
		}

		public int getAPType() {
			return APType;
		}

		public void setAPType(int APType) {
			this.APType = APType;
		}

		public String getAPUserName() {
			return APUserName;
		}

		public void setAPUserName(String APUserName) {
			this.APUserName = APUserName;
		}

		public String getAPClient() {
			return APClient;
		}

		public void setAPClient(String APClient) {
			this.APClient = APClient;
		}

		public int getAPGid() {
			return APGid;
		}

		public void setAPGid(int APGid) {
			this.APGid = APGid;
		}

		public String getAPGname() {
			return APGname;
		}

		public void setAPGname(String APGname) {
			this.APGname = APGname;
		}

		public int getProvinceId() {
			return ProvinceId;
		}

		public void setProvinceId(int ProvinceId) {
			this.ProvinceId = ProvinceId;
		}

		public int getCityId() {
			return CityId;
		}

		public void setCityId(int CityId) {
			this.CityId = CityId;
		}

		public int getDistrictId() {
			return DistrictId;
		}

		public void setDistrictId(int DistrictId) {
			this.DistrictId = DistrictId;
		}

		public double getAPValue() {
			return APValue;
		}

		public void setAPValue(double APValue) {
			this.APValue = APValue;
		}

		public String getAPGoods() {
			return APGoods;
		}

		public void setAPGoods(String APGoods) {
			this.APGoods = APGoods;
		}

		public String getAPDesc() {
			return APDesc;
		}

		public void setAPDesc(String APDesc) {
			this.APDesc = APDesc;
		}

		public String getAPStatus() {
			return APStatus;
		}

		public void setAPStatus(String APStatus) {
			this.APStatus = APStatus;
		}

		public String getAPName() {
			return APName;
		}

		public void setAPName(String APName) {
			this.APName = APName;
		}

		public String getAPCreatetime() {
			return APCreatetime;
		}

		public void setAPCreatetime(String APCreatetime) {
			this.APCreatetime = APCreatetime;
		}

		public String getAPPayTime() {
			return APPayTime;
		}

		public void setAPPayTime(String APPayTime) {
			this.APPayTime = APPayTime;
		}

		public int getAPStudentId() {
			return APStudentId;
		}

		public void setAPStudentId(int APStudentId) {
			this.APStudentId = APStudentId;
		}
	}
}
