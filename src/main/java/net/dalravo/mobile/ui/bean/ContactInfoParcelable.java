/*
 * Carries a contact between screens as a Parcelable: id, name, position, avatar URL, member id and
 * mobile. writeToParcel writes these fields and CREATOR rebuilds them.
 */
package net.dalravo.mobile.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 要查看或发消息的联系人，在界面之间以 Parcelable 传递
 */
public class ContactInfoParcelable implements Parcelable {
	private int userId;
	private String contactName;
	private String tPos;
	private String avatarUrl;
	private String memberId;
	private String tMobile;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getTPos() {
		return tPos;
	}

	public void setTPos(String tPos) {
		this.tPos = tPos;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getTMobile() {
		return tMobile;
	}

	public void setTMobile(String tMobile) {
		this.tMobile = tMobile;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes one int and then five strings. A Parcel has no field names, so createFromParcel
		// must read in exactly this order, and a new field must be added in both places.
		dest.writeInt(userId);
		dest.writeString(contactName);
		dest.writeString(tPos);
		dest.writeString(avatarUrl);
		dest.writeString(memberId);
		dest.writeString(tMobile);
	}

	/**
	 * Android finds this public static CREATOR field by name to rebuild the object; renaming it
	 * breaks reading from a Parcel.
	 */
	public static final Parcelable.Creator<ContactInfoParcelable> CREATOR = new Parcelable.Creator<ContactInfoParcelable>() {
		@Override
		public ContactInfoParcelable createFromParcel(Parcel source) {
			ContactInfoParcelable contact = new ContactInfoParcelable();
			contact.userId = source.readInt();
			contact.contactName = source.readString();
			contact.tPos = source.readString();
			contact.avatarUrl = source.readString();
			contact.memberId = source.readString();
			contact.tMobile = source.readString();
			return contact;
		}

		@Override
		public ContactInfoParcelable[] newArray(int size) {
			// Used when a Parcel holds an array of contacts; the entries start as null.
			return new ContactInfoParcelable[size];
		}
	};
}
