/*
 * Gson target for a private-message list: an ErrorCode plus pmss entries. Each Message's public
 * fields bind to JSON keys of the same name.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 私信列表
 */
public class MessageChatData {
	@SerializedName("ErrorCode")
	public int errorCode;
	private ArrayList<Message> pmss;

	public ArrayList<Message> getPmss() {
		return pmss;
	}

	public static class Message {
		/**
		 * Ids here are strings, whereas NewPMSData.NewPMS keeps SendID as an int.
		 */
		public String PID;
		public String SendID;
		public String SendName;
		public String ReceiverID;
		public String ReceiverName;
		public String Content;
		public String SendTime;
		public String Logo;
	}
}
