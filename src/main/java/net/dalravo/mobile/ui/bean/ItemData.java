/*
 * Carries one selected recipient or notice target between screens as a Parcelable. writeToParcel
 * and CREATOR.createFromParcel must handle the seven fields in the same order and with the same
 * types, because a Parcel is read back by position, not by name. Adding a field means appending it
 * at the same place in both methods.
 */
package net.dalravo.mobile.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选中的收件人或通知对象，在界面之间以 Parcelable 传递
 */
public class ItemData implements Parcelable {
	private String id;
	private String title;
	private String tPos;
	private String url;
	private String className;
	private int typeId;
	private String typeValue;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTPos() {
		return tPos;
	}

	public void setTPos(String tPos) {
		this.tPos = tPos;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getTypeValue() {
		return typeValue;
	}

	public void setTypeValue(String typeValue) {
		this.typeValue = typeValue;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is id, title, tPos, url, className, typeId, typeValue. createFromParcel
		// reads back in exactly this order.
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(tPos);
		dest.writeString(url);
		dest.writeString(className);
		dest.writeInt(typeId);
		dest.writeString(typeValue);
	}

	/**
	 * Android finds this public static field by its name when unparcelling, so it must stay named
	 * CREATOR.
	 */
	public static final Parcelable.Creator<ItemData> CREATOR = new Parcelable.Creator<ItemData>() {
		@Override
		public ItemData createFromParcel(Parcel source) {
			// Creates the object with the no-arg constructor and assigns the fields directly in
			// the write order. Null strings written by writeString come back as null.
			ItemData itemData = new ItemData();
			itemData.id = source.readString();
			itemData.title = source.readString();
			itemData.tPos = source.readString();
			itemData.url = source.readString();
			itemData.className = source.readString();
			itemData.typeId = source.readInt();
			itemData.typeValue = source.readString();
			return itemData;
		}

		@Override
		public ItemData[] newArray(int size) {
			return new ItemData[size];
		}
	};
}
