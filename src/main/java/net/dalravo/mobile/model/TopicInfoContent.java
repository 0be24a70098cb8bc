/*
 * Serializable holder for one content item of a topic, with every field public and read through a
 * matching getter. There are no setters, so whatever fills it writes the public fields directly.
 * SCORE is kept as text while TOTAL_SCORE is an int, so comparing the two needs a conversion
 * first.
 */
package net.dalravo.mobile.model;

import java.io.Serializable;

/**
 * 主题内容的一项：文字、图片、音频、视频或表格的一行
 */
public class TopicInfoContent implements Serializable {
	public String TEXT;
	public String IMAGE_URL;
	public String VIDEO_URL;
	public String AIDEO_URL;
	public String TIMELENGTH;
	public String ROW_NAME;
	public String ROW_CONTENT;
	public String SCORE;
	public int TOTAL_SCORE;

	public String getTEXT() {
		return TEXT;
	}

	public String getIMAGE_URL() {
		return IMAGE_URL;
	}

	public String getVIDEO_URL() {
		return VIDEO_URL;
	}

	public String getAIDEO_URL() {
		return AIDEO_URL;
	}

	public String getTIMELENGTH() {
		return TIMELENGTH;
	}

	public String getROW_NAME() {
		return ROW_NAME;
	}

	public String getROW_CONTENT() {
		return ROW_CONTENT;
	}

	public String getSCORE() {
		return SCORE;
	}

	public int getTOTAL_SCORE() {
		return TOTAL_SCORE;
	}
}
