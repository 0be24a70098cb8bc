/*
 * Shared codes for video upload: a request code for recording, action codes that UploadListAdapter
 * puts in Message.what, status values it reads from list items, a notification flag, and the
 * extras keys UploadVideoActivity uses when handing off a recording.
 */
package net.dalravo.mobile.uploadvideo;

public class UploadConstant {
	public static final int VIDEO_RECORD_REQ = 1011;
	
	public static final int ACTION_FINISH = 1000;
	
	public static final int ACTION_REFRESH = 10001;
	public static final int ACTION_PAUSE = 10002;
	public static final int ACTION_RESUME = 10003;
	public static final int ACTION_PLAY = 10004;
	public static final int ACTION_REMOVE = 10005;
	
	public static final int STATUS_UPLOAD = 101;
	public static final int STATUS_PAUSE = 102;
	public static final int STATUS_FINISH = 103;
	public static final int STATUS_WAIT = 104;
	public static final int STATUS_ERROR = 105;
	public static final int NOTIFY_FINISH_FLAG = 1010;
	
	public static final String INTENT_VIDEO_PATH = "VIDEO_PATH";
	public static final String INTENT_THUMB_PATH = "THUMB_PATH";
	public static final String INTENT_VIDEO_CONTENT = "VIDEO_CONTENT";
}
