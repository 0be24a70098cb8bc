/*
 * Carries the same seventeen record values as APRecordInfo, under the same names and types, as
 * public fields with matching unchecked getters and setters. Unlike that class it does not
 * implement Serializable, so it cannot travel through Java serialization, for example as a
 * Serializable intent extra.
 */
package net.dalravo.mobile.transfer;

/**
 * No constructor sets anything, so ints and the float start at 0 and strings at null until a
 * setter or a direct field write assigns them.
 */
public class AppRecordInfo {
	public int APUserId;
	public int APUserType;
	public String APNo;
	public int APType;
	public String APUserName;
	public String APClient;
	public int APGid;
	public String APGname;
	public int ProvinceId;
	public int CityId;
	public int DistrictId;
	/**
	 * A float, so amounts above roughly a hundred thousand lose cent-level precision; the parsed
	 * list record uses a double for the same key.
	 */
	public float APValue;
	public String APGoods;
	public String APDesc;
	/**
	 * Status is numeric here, while the list fragment filters on a String status equal to
	 * "TRADE_SUCCESS", so status values from the two record shapes cannot be compared directly.
	 */
	public int APStatus;
	public String APName;
	public String APCreatetime;

	public int getAPUserId() {
		return APUserId;
	}

	public void setAPUserId(int aPUserId) {
		APUserId = aPUserId;
	}

	public int getAPUserType() {
		return APUserType;
	}

	public void setAPUserType(int aPUserType) {
		APUserType = aPUserType;
	}

	public String getAPNo() {
		return APNo;
	}

	public void setAPNo(String aPNo) {
		APNo = aPNo;
	}

	public int getAPType() {
		return APType;
	}

	public void setAPType(int aPType) {
		APType = aPType;
	}

	public String getAPUserName() {
		return APUserName;
	}

	public void setAPUserName(String aPUserName) {
		APUserName = aPUserName;
	}

	public String getAPClient() {
		return APClient;
	}

	public void setAPClient(String aPClient) {
		APClient = aPClient;
	}

	public int getAPGid() {
		return APGid;
	}

	public void setAPGid(int aPGid) {
		APGid = aPGid;
	}

	public String getAPGname() {
		return APGname;
	}

	public void setAPGname(String aPGname) {
		APGname = aPGname;
	}

	public int getProvinceId() {
		return ProvinceId;
	}

	public void setProvinceId(int provinceId) {
		ProvinceId = provinceId;
	}

	public int getCityId() {
		return CityId;
	}

	public void setCityId(int cityId) {
		CityId = cityId;
	}

	public int getDistrictId() {
		return DistrictId;
	}

	public void setDistrictId(int districtId) {
		DistrictId = districtId;
	}

	public float getAPValue() {
		return APValue;
	}

	public void setAPValue(float aPValue) {
		APValue = aPValue;
	}

	public String getAPGoods() {
		return APGoods;
	}

	public void setAPGoods(String aPGoods) {
		APGoods = aPGoods;
	}

	public String getAPDesc() {
		return APDesc;
	}

	public void setAPDesc(String aPDesc) {
		APDesc = aPDesc;
	}

	public int getAPStatus() {
		return APStatus;
	}

	public void setAPStatus(int aPStatus) {
		APStatus = aPStatus;
	}

	public String getAPName() {
		return APName;
	}

	public void setAPName(String aPName) {
		APName = aPName;
	}

	public String getAPCreatetime() {
		return APCreatetime;
	}

	public void setAPCreatetime(String aPCreatetime) {
		APCreatetime = aPCreatetime;
	}

}
