/*
 * Recipe page response. The error code and message are mapped to lowercase fields with
 * SerializedName, and a list of RecipeInfo follows. Each RecipeInfo carries its own list of
 * ImgList images.
 */
package net.dalravo.mobile.recipe;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一页食谱（GetRecipeListNew）
 */
public class RecipeData implements Serializable {
	/**
	 * Through SerializedName, Gson reads the capitalised JSON key into this lowercase field.
	 * Fields without the annotation match by their exact field name.
	 */
	@SerializedName("ErrorCode")
	public int errorCode;
	@SerializedName("ErrorInfo")
	public String errorInfo;
	/**
	 * rinfos has no SerializedName, so Gson fills it only from a JSON key spelled exactly rinfos.
	 */
	public ArrayList<RecipeInfo> rinfos;

	public ArrayList<RecipeInfo> getRinfos() {
		return rinfos;
	}

	/**
	 * 食谱的一张图片。Summary 保存的是图片的 filekey
	 */
	public static class ImgList implements Serializable {
		/**
		 * Gson matches the field name as written, so the AttchmentId spelling is the key it reads.
		 */
		public int AttchmentId;
		public String Picurl;
		public String PicThumbUrl;
		/**
		 * This Summary has no getter and is read through the field.
		 */
		public String Summary;
		public String createtime;

		public int getAttchmentId() {
			return AttchmentId;
		}

		public String getPicurl() {
			return Picurl;
		}

		public String getPicThumbUrl() {
			return PicThumbUrl;
		}

		public String getCreatetime() {
			return createtime;
		}
	}

	public static class RecipeInfo implements Serializable {
		public int RecipeId;
		public int Creator;
		public String CName;
		public String Logo;
		public String Summary;
		public String createtime;
		// createtime 换算成的毫秒数，由客户端填入
		public String longTime;
		/**
		 * The field has the same name as the nested ImgList class, and its element type is that
		 * class.
		 */
		public ArrayList<ImgList> ImgList;

		public int getRecipeId() {
			return RecipeId;
		}

		public int getCreator() {
			return Creator;
		}

		public String getCName() {
			return CName;
		}

		public String getLogo() {
			return Logo;
		}

		public String getSummary() {
			return Summary;
		}

		public String getCreatetime() {
			return createtime;
		}

		/**
		 * This is the only setter in the file, used for the client-filled time. All other fields
		 * are set through their public fields or by Gson.
		 */
		public void setLongTime(String longTime) {
			this.longTime = longTime;
		}

		public ArrayList<ImgList> getImgList() {
			return ImgList;
		}
	}
}
