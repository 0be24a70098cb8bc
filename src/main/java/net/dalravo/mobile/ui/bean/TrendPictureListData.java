/*
 * Holds an error code and message plus a datas list of TrendPictureItem entries. Each entry has
 * the same trend fields as TrendListItem but no image list. Gson's @SerializedName maps the JSON
 * keys ErrorCode and ErrorInfo onto the lower-case fields. Unless the Gson instance sets another
 * naming policy, datas and the item fields are matched by their own names. The list is read and
 * written through getRinfos and setRinfos.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TrendPictureListData implements Serializable {

    /**
     * Without this annotation, Gson's default naming would look for the key errorCode. JSON keys
     * are case-sensitive, so the value would stay at 0.
     */
    @SerializedName("ErrorCode")
    public int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    /**
     * The accessor name does not follow the field name, so bean-style tools see a property rinfos,
     * while Gson, which reads fields, uses datas.
     */
    public ArrayList<TrendPictureItem> getRinfos() {
        return datas;
    }

    public void setRinfos(ArrayList<TrendPictureItem> datas) {
        this.datas = datas;
    }

    @SerializedName("ErrorInfo")
    public String errorInfo;
    /**
     * Has no annotation, so its JSON key is datas as spelled, and renaming the field changes the
     * key it is read from.
     */
    public ArrayList<TrendPictureItem> datas;


    /**
     * Implements Serializable so that a TrendPictureListData holding these items can go through
     * Java serialization without NotSerializableException.
     */
    public static class TrendPictureItem implements Serializable {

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
         * ImgCount is the only image-related value on this item. Unlike TrendListItem, it has no
         * ImgList field, so no images are carried here.
         */
        public int ImgCount;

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
    }

}
