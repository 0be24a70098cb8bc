/*
 * Holds one page of trend results: an ErrorCode and ErrorInfo pair, a totalcount, and a datas list
 * of TrendListItem entries, each of which may carry its own ImgList of images. Every nested type
 * is a static class implementing Serializable, so the whole tree can go through Java
 * serialization; a non-serializable element anywhere in it would raise NotSerializableException.
 * Values only pass through getters and setters, and TrendListItemComprator in this package orders
 * TrendListItem objects by their CreateTime string.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TrendListData implements Serializable {

    public int ErrorCode;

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

    /**
     * totalcount is stored apart from datas, so it can differ from datas.size(). Nothing here
     * recalculates it when the list changes.
     */
    public int getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    public ArrayList<TrendListItem> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<TrendListItem> datas) {
        this.datas = datas;
    }

    /**
     * These fields sit below the accessors that use them, which Java allows because fields may be
     * declared after the methods that reference them.
     */
    public String ErrorInfo;
    public int totalcount;
    /**
     * Typed as ArrayList rather than List, so setDatas needs an ArrayList instance, and getDatas
     * returns that same object.
     */
    public ArrayList<TrendListItem> datas;

    public static class ImgList implements Serializable {

        /**
         * Carries its own TrendId value, separate from the enclosing item's field of the same
         * name. The two are not compared anywhere here.
         */
        public int TrendId;
        public int TrendImgId;
        public String ImgUrl;
        public String CreateTime;
        public int OperId;
        public int OperType;
        /**
         * The spelling AttchmentId is matched by getAttchmentId and setAttchmentId, so changing it
         * means changing all three.
         */
        public int AttchmentId;
        public String Summary;

        public int getTrendId() {
            return TrendId;
        }

        public void setTrendId(int TrendId) {
            this.TrendId = TrendId;
        }

        public int getTrendImgId() {
            return TrendImgId;
        }

        public void setTrendImgId(int TrendImgId) {
            this.TrendImgId = TrendImgId;
        }

        public String getImgUrl() {
            return ImgUrl;
        }

        public void setImgUrl(String ImgUrl) {
            this.ImgUrl = ImgUrl;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public int getOperId() {
            return OperId;
        }

        public void setOperId(int OperId) {
            this.OperId = OperId;
        }

        public int getOperType() {
            return OperType;
        }

        public void setOperType(int OperType) {
            this.OperType = OperType;
        }

        public int getAttchmentId() {
            return AttchmentId;
        }

        public void setAttchmentId(int AttchmentId) {
            this.AttchmentId = AttchmentId;
        }

        public String getSummary() {
            return Summary;
        }

        public void setSummary(String Summary) {
            this.Summary = Summary;
        }
    }

    public static class TrendListItem implements Serializable {

        public int TrendId;
        public int GardenId;
        public int ClassId;
        public String TrendTitle;
        public String TrendDesc;
        public String Summary;
        /**
         * TrendListItemComprator sorts on this value as a plain string. A null here makes that
         * comparison throw NullPointerException.
         */
        public String CreateTime;
        public String UpdateTime;
        public int OperId;
        public int OperType;
        public String OperLogo;
        public String OperName;
        public int Status;
        /**
         * A separate int from the ImgList field, so it is not updated when images are added or
         * removed.
         */
        public int ImgCount;
        /**
         * The field name equals the nested class name ImgList. Java resolves the name by context:
         * in ArrayList<ImgList> it means the class, and in this.ImgList it means the field.
         */
        public ArrayList<ImgList> ImgList;

        public int getTrendId() {
            return TrendId;
        }

        public void setTrendId(int TrendId) {
            this.TrendId = TrendId;
        }

        public int getGardenId() {
            return GardenId;
        }

        public void setGardenId(int GardenId) {
            this.GardenId = GardenId;
        }

        public int getClassId() {
            return ClassId;
        }

        public void setClassId(int ClassId) {
            this.ClassId = ClassId;
        }

        public String getTrendTitle() {
            return TrendTitle;
        }

        public void setTrendTitle(String TrendTitle) {
            this.TrendTitle = TrendTitle;
        }

        public String getTrendDesc() {
            return TrendDesc;
        }

        public void setTrendDesc(String TrendDesc) {
            this.TrendDesc = TrendDesc;
        }

        public String getSummary() {
            return Summary;
        }

        public void setSummary(String Summary) {
            this.Summary = Summary;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public String getUpdateTime() {
            return UpdateTime;
        }

        public void setUpdateTime(String UpdateTime) {
            this.UpdateTime = UpdateTime;
        }

        public int getOperId() {
            return OperId;
        }

        public void setOperId(int OperId) {
            this.OperId = OperId;
        }

        public int getOperType() {
            return OperType;
        }

        public void setOperType(int OperType) {
            this.OperType = OperType;
        }

        public String getOperLogo() {
            return OperLogo;
        }

        public void setOperLogo(String OperLogo) {
            this.OperLogo = OperLogo;
        }

        public String getOperName() {
            return OperName;
        }

        public void setOperName(String OperName) {
            this.OperName = OperName;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        public int getImgCount() {
            return ImgCount;
        }

        public void setImgCount(int ImgCount) {
            this.ImgCount = ImgCount;
        }

        public ArrayList<ImgList> getImgList() {
            return ImgList;
        }

        public void setImgList(ArrayList<ImgList> ImgList) {
            this.ImgList = ImgList;
        }


    }
}
