/*
 * Filled field by field through setters and never read by the code shown. The private field names,
 * with their WeChat_ prefixes, are the names a field-based JSON converter would write out.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 发到朋友圈的图片信息，转成 JSON 发给服务器
 */
public class WeChatImgInfo {
	private int WeChat_Id;
	private int WeChat_ImgId;
	private String WeChat_ImgUrl;
	private String WeChat_Filekey;
	private String WeChat_ImgCreateTime;
	/**
	 * Type and status are plain ints, and no named values for them are defined here.
	 */
	private int WeChat_ImgType;
	private int WeChat_ImgStatus;
	private String WeChat_VideoImg;

	public void setWeChat_Id(int weChat_Id) {
		this.WeChat_Id = weChat_Id;
	}

	public void setWeChat_ImgId(int weChat_ImgId) {
		this.WeChat_ImgId = weChat_ImgId;
	}

	public void setWeChat_ImgUrl(String weChat_ImgUrl) {
		this.WeChat_ImgUrl = weChat_ImgUrl;
	}

	public void setWeChat_Filekey(String weChat_Filekey) {
		this.WeChat_Filekey = weChat_Filekey;
	}

	public void setWeChat_ImgCreateTime(String weChat_ImgCreateTime) {
		this.WeChat_ImgCreateTime = weChat_ImgCreateTime;
	}

	public void setWeChat_ImgType(int weChat_ImgType) {
		this.WeChat_ImgType = weChat_ImgType;
	}

	public void setWeChat_ImgStatus(int weChat_ImgStatus) {
		this.WeChat_ImgStatus = weChat_ImgStatus;
	}

	public void setWeChat_VideoImg(String weChat_VideoImg) {
		this.WeChat_VideoImg = weChat_VideoImg;
	}
}
