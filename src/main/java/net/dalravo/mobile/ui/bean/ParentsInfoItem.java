/*
 * Holds one parent account record as public fields: login identifiers, personal and contact
 * details, location, social accounts, status and audit data, plus a RELATIONSHIP string and a
 * PersonID. The only constructor takes all twenty-five values at once, so no empty instance can be
 * built. After that, each field can be read or changed directly or through its getter and setter,
 * none of which validate or convert anything. Dates and gender are kept as raw strings.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;

/**
 * 家长列表项
 * @ClassName: ParentsInfoItem
 *
 */
public class ParentsInfoItem implements Serializable{

    /**
     * The constructor assigns this integer id first. It is separate from PersonID, and nothing
     * here keeps the two in step.
     */
    public int USER_ID;

    //帐号
    public String USER_ACCOUNT;

    //登录密码
    public String PASSWORD;

    //手机号码
    public String LOGIN_PHONE;

    //手机号
    public String MOBILE_PHONE;

    //邮箱
    public String LOGIN_MAIL;

    //昵称
    public String NICK_NAME;

    //姓名
    public String USER_NAME;

    /**
     * Stored as an int, while CREATED_DATE is a string. This field, CREATED_DATE, LAST_UPDATED_BY
     * and LAST_UPDATED_DATE are only held here and are never filled in automatically.
     */
    public int CREATED_BY;
    
    //性别
    public String GENDER;
    //生日
    public String BIRTH_DATE;

    //地区代码
    public String LOCATION_CODE;

    //地址
    public String LOCATION_ADDRESS;

    //用户头像
    public String AVATAR_URL;

    //常用邮箱
    public String MAIL_ADDRESS;

    /**
     * INTRODUCE, REMARK and the other String fields without comments hold whatever text is passed
     * in, including null.
     */
    public String INTRODUCE;

    //Q Q
    public String QQ;

    //微信
    public String WEIXIN;

    public String REMARK;


    /**
     * A free-form string; this class enforces no set of allowed values.
     */
    public String STATUS;


    public String CREATED_DATE;


    public int LAST_UPDATED_BY;


    public String LAST_UPDATED_DATE;

    /**
     * Filled from the constructor's eighteenth argument. Like every field here it is public, so
     * both setRELATIONSHIP and direct assignment change it without checks.
     */
    public String RELATIONSHIP;

    public int PersonID;


    /**
     * The parameter order differs from the field declaration order: LOGIN_PHONE is third,
     * USER_NAME comes before NICK_NAME, PASSWORD is seventh and MOBILE_PHONE is eleventh. Most
     * parameters are Strings, so swapping two of them still compiles and silently stores values in
     * the wrong fields. Check each position against this list when calling the constructor or
     * adding a parameter. Declaring this constructor also removes Java's default no-argument one.
     */
    public ParentsInfoItem(int USER_ID, String USER_ACCOUNT, String LOGIN_PHONE, String LOGIN_MAIL, String USER_NAME, String NICK_NAME, String PASSWORD, String AVATAR_URL, String MAIL_ADDRESS, String BIRTH_DATE, String MOBILE_PHONE, String LOCATION_CODE, String LOCATION_ADDRESS, String GENDER, String INTRODUCE, String QQ, String WEIXIN, String RELATIONSHIP, String REMARK, String STATUS, int CREATED_BY, String CREATED_DATE, int LAST_UPDATED_BY, String LAST_UPDATED_DATE, int PersonID) {
        this.USER_ID = USER_ID;
        this.USER_ACCOUNT = USER_ACCOUNT;
        this.LOGIN_PHONE = LOGIN_PHONE;
        this.LOGIN_MAIL = LOGIN_MAIL;
        this.USER_NAME = USER_NAME;
        this.NICK_NAME = NICK_NAME;
        this.PASSWORD = PASSWORD;
        this.AVATAR_URL = AVATAR_URL;
        this.MAIL_ADDRESS = MAIL_ADDRESS;
        this.BIRTH_DATE = BIRTH_DATE;
        this.MOBILE_PHONE = MOBILE_PHONE;
        this.LOCATION_CODE = LOCATION_CODE;
        this.LOCATION_ADDRESS = LOCATION_ADDRESS;
        this.GENDER = GENDER;
        this.INTRODUCE = INTRODUCE;
        this.QQ = QQ;
        this.WEIXIN = WEIXIN;
        this.RELATIONSHIP = RELATIONSHIP;
        this.REMARK = REMARK;
        this.STATUS = STATUS;
        this.CREATED_BY = CREATED_BY;
        this.CREATED_DATE = CREATED_DATE;
        this.LAST_UPDATED_BY = LAST_UPDATED_BY;
        this.LAST_UPDATED_DATE = LAST_UPDATED_DATE;
        this.PersonID = PersonID;
    }


    public int getUSER_ID() {
        return USER_ID;
    }

    public void setUSER_ID(int USER_ID) {
        this.USER_ID = USER_ID;
    }

    public String getUSER_ACCOUNT() {
        return USER_ACCOUNT;
    }

    public void setUSER_ACCOUNT(String USER_ACCOUNT) {
        this.USER_ACCOUNT = USER_ACCOUNT;
    }

    public String getLOGIN_PHONE() {
        return LOGIN_PHONE;
    }

    public void setLOGIN_PHONE(String LOGIN_PHONE) {
        this.LOGIN_PHONE = LOGIN_PHONE;
    }

    public String getLOGIN_MAIL() {
        return LOGIN_MAIL;
    }

    public void setLOGIN_MAIL(String LOGIN_MAIL) {
        this.LOGIN_MAIL = LOGIN_MAIL;
    }

    public String getUSER_NAME() {
        return USER_NAME;
    }

    public void setUSER_NAME(String USER_NAME) {
        this.USER_NAME = USER_NAME;
    }

    public String getNICK_NAME() {
        return NICK_NAME;
    }

    public void setNICK_NAME(String NICK_NAME) {
        this.NICK_NAME = NICK_NAME;
    }

    public String getPASSWORD() {
        return PASSWORD;
    }

    public void setPASSWORD(String PASSWORD) {
        this.PASSWORD = PASSWORD;
    }

    public String getAVATAR_URL() {
        return AVATAR_URL;
    }

    public void setAVATAR_URL(String AVATAR_URL) {
        this.AVATAR_URL = AVATAR_URL;
    }

    public String getMAIL_ADDRESS() {
        return MAIL_ADDRESS;
    }

    public void setMAIL_ADDRESS(String MAIL_ADDRESS) {
        this.MAIL_ADDRESS = MAIL_ADDRESS;
    }

    public String getBIRTH_DATE() {
        return BIRTH_DATE;
    }

    public void setBIRTH_DATE(String BIRTH_DATE) {
        this.BIRTH_DATE = BIRTH_DATE;
    }

    public String getMOBILE_PHONE() {
        return MOBILE_PHONE;
    }

    public void setMOBILE_PHONE(String MOBILE_PHONE) {
        this.MOBILE_PHONE = MOBILE_PHONE;
    }

    public String getLOCATION_CODE() {
        return LOCATION_CODE;
    }

    public void setLOCATION_CODE(String LOCATION_CODE) {
        this.LOCATION_CODE = LOCATION_CODE;
    }

    public String getLOCATION_ADDRESS() {
        return LOCATION_ADDRESS;
    }

    public void setLOCATION_ADDRESS(String LOCATION_ADDRESS) {
        this.LOCATION_ADDRESS = LOCATION_ADDRESS;
    }

    public String getGENDER() {
        return GENDER;
    }

    public void setGENDER(String GENDER) {
        this.GENDER = GENDER;
    }

    public String getINTRODUCE() {
        return INTRODUCE;
    }

    public void setINTRODUCE(String INTRODUCE) {
        this.INTRODUCE = INTRODUCE;
    }

    public String getQQ() {
        return QQ;
    }

    public void setQQ(String QQ) {
        this.QQ = QQ;
    }

    public String getWEIXIN() {
        return WEIXIN;
    }

    public void setWEIXIN(String WEIXIN) {
        this.WEIXIN = WEIXIN;
    }

    public String getRELATIONSHIP() {
        return RELATIONSHIP;
    }

    public void setRELATIONSHIP(String RELATIONSHIP) {
        this.RELATIONSHIP = RELATIONSHIP;
    }

    public String getREMARK() {
        return REMARK;
    }

    public void setREMARK(String REMARK) {
        this.REMARK = REMARK;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public int getCREATED_BY() {
        return CREATED_BY;
    }

    public void setCREATED_BY(int CREATED_BY) {
        this.CREATED_BY = CREATED_BY;
    }

    public String getCREATED_DATE() {
        return CREATED_DATE;
    }

    public void setCREATED_DATE(String CREATED_DATE) {
        this.CREATED_DATE = CREATED_DATE;
    }

    public int getLAST_UPDATED_BY() {
        return LAST_UPDATED_BY;
    }

    public void setLAST_UPDATED_BY(int LAST_UPDATED_BY) {
        this.LAST_UPDATED_BY = LAST_UPDATED_BY;
    }

    public String getLAST_UPDATED_DATE() {
        return LAST_UPDATED_DATE;
    }

    public void setLAST_UPDATED_DATE(String LAST_UPDATED_DATE) {
        this.LAST_UPDATED_DATE = LAST_UPDATED_DATE;
    }

    public int getPersonID() {
        return PersonID;
    }

    /**
     * The parameter is the lower-case personID, so the unqualified assignment targets the field
     * PersonID. In the other setters the parameter shares the field's name, so this. is required
     * there.
     */
    public void setPersonID(int personID) {
        PersonID = personID;
    }


}
