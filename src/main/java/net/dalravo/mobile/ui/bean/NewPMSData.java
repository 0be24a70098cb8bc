/*
 * Gson target for new private messages: an ErrorCode and a pmss list of NewPMS entries. Both pmss
 * and originalPmss have setters, so code after parsing can replace one list and keep another
 * beside it.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 新私信
 */
public class NewPMSData {
	@SerializedName("ErrorCode")
	public int errorCode;
	private ArrayList<NewPMS> pmss;
	/**
	 * Gson also binds this field by name if the response has an originalPmss key. Otherwise it
	 * stays null until setOriginalPmss is called.
	 */
	private ArrayList<NewPMS> originalPmss;

	public ArrayList<NewPMS> getPmss() {
		return pmss;
	}

	public void setPmss(ArrayList<NewPMS> pmss) {
		this.pmss = pmss;
	}

	public ArrayList<NewPMS> getOriginalPmss() {
		return originalPmss;
	}

	public void setOriginalPmss(ArrayList<NewPMS> originalPmss) {
		this.originalPmss = originalPmss;
	}

	public static class NewPMS {
		public String PID;
		/**
		 * SendID and ReceiverID are ints here, so a non-numeric id in the JSON makes Gson throw
		 * JsonSyntaxException.
		 */
		public int SendID;
		public String SendName;
		/**
		 * Private fields still bind through Gson's reflection. Only the getters expose them.
		 */
		private int ReceiverID;
		private String ReceiverName;
		public String Content;
		public String SendTime;
		private String Logo;
		private String JobName;
		private String ClassName;

		public String getPID() {
			return PID;
		}

		public int getSendID() {
			return SendID;
		}

		public String getSendName() {
			return SendName;
		}

		public int getReceiverID() {
			return ReceiverID;
		}

		public String getReceiverName() {
			return ReceiverName;
		}

		public String getContent() {
			return Content;
		}

		public String getSendTime() {
			return SendTime;
		}

		public String getLogo() {
			return Logo;
		}

		public String getJobName() {
			return JobName;
		}

		public String getClassName() {
			return ClassName;
		}
	}
}
