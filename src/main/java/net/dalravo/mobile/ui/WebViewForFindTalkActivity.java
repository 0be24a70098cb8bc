/*
 * Shows a web page in a WebView. Depending on the intent's FROM value, it adds a bottom bar for
 * collecting, liking and commenting, and can add a vote panel and a comment list under the page.
 * onCreate reads the intent extras, binds the views and starts the network requests, and the
 * request callbacks update counters and views. Page scripts call into the activity through two
 * JavaScript interface names to pick photos. Each photo then goes through onActivityResult,
 * optional compression on a worker thread, mHandler messages and an upload, after which the page
 * is reloaded or given the result. The vote and comment panels are revealed only when the page has
 * finished loading and their data is non-empty, which is tracked by the shared flags webFinished,
 * haveVote and haveComment.
 */
package net.dalravo.mobile.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.markupartist.android.widget.ActionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.NewCommentAdapter;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.find.NewInfoList;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.task.uploadAvatar;
import net.dalravo.mobile.ui.bean.IsCollectNewsBean;
import net.dalravo.mobile.ui.bean.NewCommentList;
import net.dalravo.mobile.ui.bean.NewInfo;
import net.dalravo.mobile.ui.bean.NewVoteInfoList;
import net.dalravo.mobile.ui.protal.PhotoAlbumFragmentActivity_;
import net.dalravo.mobile.ui.protal.fragment.MyProfileFragment;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.FileUtil;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.view.VoteView;
import net.dalravo.mobile.widget.ActionSheetCmtDialog;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.CustomProgressDialog2;
import net.dalravo.mobile.widget.ShareDialog;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.ShareUtils;
import net.dalravo.umeng.UmengAnalytics;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewForFindTalkActivity extends BaseUploadActivity implements OnClickListener {

	/**
	 * Page name reported to the analytics calls in onResume and onPause, so every resume is paired
	 * with a page start and every pause with a page end.
	 */
	private static final String UmengPage = "网页： WebViewActivity";

	private ActionBar mActionBar;
	/**
	 * strURL is the page from the "URL" extra, and its host decides which links stay inside the
	 * WebView. imageUrl holds the last camera file path or the uploaded image address.
	 */
	private String strURL, imageUrl = "";
	private WebView mWebView;
	private int fromType;
	private String title, summary, cover;

	//活动、育儿、其他
	private static final int FROM_HUODONG = 1002;
	/**
	 * These values are compared with the "FROM" extra, which defaults to FROM_OTHER. FROM_YUER
	 * (1001) and FROM_HUODONG (1002) are also reused as mHandler message codes: an avatar upload
	 * result, and a request to upload newList.
	 */
	private static final int FROM_YUER = 1001;
	private static final int FROM_OTHER = 1009;
	//大图、资讯悬浮
	private static final int FROM_SCI = 10086;
	private static final int FROM_BANNER = 10087;
	/**
	 * FROM_HUANCHUANG is the only case that binds and fills the vote and comment panels, so
	 * voteLayout and commentLayout stay null in every other case.
	 */
	private static final int FROM_HUANCHUANG = 10088;
	
	//公用变量
	private MyApplication application;
	/**
	 * activityUrl is set by showActionSheetDialog and later used by mHandler as the target of
	 * uploadFile.
	 */
	private String activityUrl, mUrl = "", aid = "";
	/**
	 * newList is filled with compressed file paths by a worker thread and read by uploadFile when
	 * the FROM_HUODONG message arrives; it is cleared before each new pick.
	 */
	private ArrayList<String> newList = new ArrayList<String>();
	/**
	 * Request code that makes onActivityResult reload the page.
	 */
	public static final int WEB_RESULT = 11;

	//悬浮
	private int newId, uid, utype;
	/**
	 * location, number and more come from the intent and are returned unchanged in the result set
	 * by onBackPressed.
	 */
	public int location, number;
	private int likeCount;
	int CollectCount;
	public int more;
	/**
	 * isCollect starts false, takes the server answer from isCollectNews, and is flipped only when
	 * collectNew or cancelCollectNew succeeds. It picks which of the two requests a tap sends.
	 */
	private boolean isLiked = false, isCollect = false;
	private LinearLayout mBottomLayout;
	private TextView collectTextView, likeTextView;
	private ImageView collectImageView, likeImageView;
	private LinearLayout likeLayout, collectLayout;
	/**
	 * This static flag is set outside this class. When true, the collect label shows fixed text
	 * and the like label shows text plus the count; otherwise both show bare numbers.
	 */
	public static boolean isCollect2WebView = false;
	
	//换创
	int newid, position, visitid, provinceId, CommentCount, IsComment;
	/**
	 * Category id from the "id" extra, placed in the PlatCateId query of getCategoryUrl.
	 */
	String id;
	private LinearLayout pinglunLayout;
	private LinearLayout voteLayout, commentLayout;
	// 投票
	private VoteView voteView1, voteView2, voteView3, voteView4, voteView5;
	private List<VoteView> voteViews;
	private NewCommentAdapter newCommentAdapter;
	private List<String> voteTxt;
	/**
	 * Ids and VoteCounts have five slots each, matching the five VoteView rows; index i of the
	 * server vote list maps to slot i.
	 */
	private int[] Ids = new int[5];
	private int[] VoteCounts = new int[5];
	private boolean haveVote;
	private boolean haveComment;
	/**
	 * webFinished is set 100 ms after the page finishes. The vote and comment callbacks check it
	 * so that each panel is shown by whichever of the two events comes last.
	 */
	private boolean webFinished;
	/**
	 * Sum of the vote counts for all loaded options, used as the denominator of every progress
	 * bar.
	 */
	private int voteTotalCount = 0;
	private MyListView commentListView;
	private TextView moreComment;
	TextView nulltext,pinglun_tv;
	LinearLayout dia;
	RelativeLayout web_Error;
	
	private ScrollView webScrollView;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_findtalk_layout);
		
		// IsComment must be read before initBottomView, which uses it to show or hide the comment
		// entry.
		IsComment = getIntent().getIntExtra("IsComment", 0);
		// The bottom views must be bound before the switch below and before any WebView error
		// callback, since both use mBottomLayout, web_Error and the like and collect views.
		initBottomView();
		application = (MyApplication) getApplication();
		uid = application.getUser_2().getLoginInfo().getUserid();
		utype = application.getUserType();

		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		mWebView = (WebView) findViewById(R.id.wv);
		webScrollView = (ScrollView) findViewById(R.id.web_scrollview);
		// Any exception during WebView setup is swallowed, and onCreate goes on to the FROM switch
		// with whatever was configured.
		try {
			strURL = getIntent().getStringExtra("URL");

			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.getSettings().setLoadWithOverviewMode(true);
			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			mWebView.getSettings().setAllowFileAccess(true);
			// Binds this activity to page scripts under this name; addJSmethod binds it again as
			// "external3", so the annotated methods can be reached through either name.
			mWebView.addJavascriptInterface(this, "JavaScriptInterface");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				WebView.setWebContentsDebuggingEnabled(true);
			}

			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Only the FROM_HUANCHUANG layout has vote and comment panels, so other pages
					// never touch the unbound layouts here.
					if (FROM_HUANCHUANG == getIntent().getIntExtra("FROM", FROM_OTHER)) {
						// The Handler is created in a WebView callback on the main thread, so the
						// runnable runs on the main thread after a 100 ms delay.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								webFinished = true;
								if (haveVote && webFinished) {
									voteLayout.setVisibility(View.VISIBLE);
								}
								if (haveComment && webFinished) {
									commentLayout.setVisibility(View.VISIBLE);
								}
							}
						}, 100);
					}
				}
				
				@Override
				public void onReceivedError(WebView view, int errorCode, String description,
						String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					// On a load error the page area and bottom bar are hidden and the error view
					// is shown instead.
					webScrollView.setVisibility(View.GONE);
					mBottomLayout.setVisibility(View.GONE);
					web_Error.setVisibility(View.VISIBLE);
				}

				// 只在当前WebView中打开本站的链接，其他网站交给浏览器
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// URLs that start with "http" (including "https") are checked. Same-host links
					// load here, other hosts go to any app that handles ACTION_VIEW, and other
					// schemes are dropped because true is always returned.
					if (!TextUtils.isEmpty(url)) {
						if (url.startsWith("http", 0) || url.startsWith("https", 0)) {
							if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(strURL).getHost())) {
								view.loadUrl(url);
							} else {
								try {
									// If no app can handle the link, the exception is ignored and
									// nothing opens.
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
								} catch (ActivityNotFoundException e) {
								}
							}
						}
					}
					
					return true;
				}

			});
			mWebView.loadUrl(strURL);

		} catch (Exception e) {
		}

		// fromType selects how the bottom bar and panels are set up. HUODONG, YUER and OTHER keep
		// the plain page with no title change.
		fromType = getIntent().getIntExtra("FROM", FROM_OTHER);
		switch (fromType) {
		case FROM_HUODONG:
		case FROM_YUER:
		case FROM_OTHER:
			break;
		// FROM_SCI shows the like and collect bar but always hides the comment entry, whatever
		// IsComment was.
		case FROM_SCI:
			CollectCount = getIntent().getIntExtra("CollectCount", 0);
			title = getIntent().getStringExtra("title");
			mActionBar.setTitle(title);
			mBottomLayout.setVisibility(View.VISIBLE);
			isLiked = getIntent().getBooleanExtra("isLiked", false);
			likeCount = getIntent().getIntExtra("likeCount", 0);
			newId = getIntent().getIntExtra("newId", 0);
			location = getIntent().getIntExtra("location", 0);
			number = getIntent().getIntExtra("numb", 0);
			more = getIntent().getIntExtra("more", 0);
			pinglunLayout.setVisibility(View.GONE);
			isCollectNews(uid, utype, newId);
			if (isLiked) {
				likeImageView.setImageResource(R.drawable.icon_like_pressed);
			} else {
				likeImageView.setImageResource(R.drawable.icon_like_default);
			}
			// With isCollect2WebView set, the collect label is fixed text and the like label
			// prefixes the count, for example likeCount 4 gives the like text followed by 4.
			if(isCollect2WebView){
				collectTextView.setText("收藏");
				likeTextView.setText("喜欢"+likeCount);
			}else{
				collectTextView.setText(CollectCount+"");
				likeTextView.setText(likeCount+"");
			}
			break;
			
		// FROM_HUANCHUANG also reads the vote, comment and category extras, then loads the collect
		// state, the category list for the comment count, the votes and the comments.
		case FROM_HUANCHUANG:
			CollectCount = getIntent().getIntExtra("CollectCount", 0);
			title = getIntent().getStringExtra("title");
			mActionBar.setTitle(title);
			mBottomLayout.setVisibility(View.VISIBLE);
			isLiked = getIntent().getBooleanExtra("isLiked", false);
			likeCount = getIntent().getIntExtra("likeCount", 0);
			newId = getIntent().getIntExtra("newId", 0);
			location = getIntent().getIntExtra("location", 0);
			number = getIntent().getIntExtra("numb", 0);
			more = getIntent().getIntExtra("more", 0);
			newid = getIntent().getIntExtra("newid", 0);
			IsComment = getIntent().getIntExtra("IsComment", 0);
			position = getIntent().getIntExtra("position", 0);
			visitid = getIntent().getIntExtra("visitid", 0);
			provinceId = getIntent().getIntExtra("provinceId", 0);
			id = getIntent().getStringExtra("id");
			collectTextView.setText(CollectCount+"");
			isCollectNews(uid, utype, newId);
			GetIndexNewsList(uid, utype);
			if (isLiked) {
				likeImageView.setImageResource(R.drawable.icon_like_pressed);
			} else {
				likeImageView.setImageResource(R.drawable.icon_like_default);
			}
			likeTextView.setText(likeCount+"");
			// The vote and comment views are bound before their requests start, because the
			// success callbacks write to them.
			initVoteView();
			initCommentView();
			getNewVoteList();
			getNewCommentList();
			break;
			
		// Unknown FROM values only set the title.
		default:
			title = getIntent().getStringExtra("title");
			mActionBar.setTitle(title);
		}

		addJSmethod();

		mActionBar.setRightShareAction(new ActionBar.IntentAction(WebViewForFindTalkActivity.this) {
			@Override
			public void performAction(View view) {
				ShareDialog mShareDialog = new ShareDialog(WebViewForFindTalkActivity.this);
				// Title, summary and cover are read from the intent again at each tap, with fixed
				// fallback text when they are empty.
				title = getIntent().getStringExtra("title");
				summary = getIntent().getStringExtra("summary");
				cover = getIntent().getStringExtra("cover");
				title = TextUtils.isEmpty(title) ? "智慧园区端" : title;
				summary = TextUtils.isEmpty(summary) ? "智慧园区端欢迎您的加入！！" : summary;
				// For these two page paths the query string is removed, for example
				// "…/Design/apply/index?a=1" becomes "…/Design/apply/index". strURL keeps the
				// shortened value for later shares and host checks.
				if (strURL.toLowerCase().contains("Design/apply/index".toLowerCase()) ||
						(strURL.toLowerCase().contains("bhyf-telent/datum_indexUI.action".toLowerCase()))) {
					String[] s = strURL.split("[?]");
					strURL = s[0];
				}
				ShareUtils.getInstance(WebViewForFindTalkActivity.this).initShareDialog(WebViewForFindTalkActivity.this, strURL, title, summary, mShareDialog, cover);
				mShareDialog.show();
			}
		});

		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(WebViewForFindTalkActivity.this) {
			@Override
			public void performAction(View view) {
				// Back in the action bar first walks the WebView history, and only leaves the
				// activity through onBackPressed once there is no page to go back to.
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					onBackPressed();
				}
			}
		});
	}
	
	/**
	 * Binds the like, collect and comment bar and the error view and sets their click listeners.
	 * For FROM_HUANCHUANG it shows the collect count from the intent at once.
	 */
	private void initBottomView(){
		mBottomLayout = (LinearLayout) findViewById(R.id.bottom_collect_like_layout);
		collectImageView = (ImageView) findViewById(R.id.shoucang_iv);
		collectTextView = (TextView) findViewById(R.id.shoucang_tv);
		likeImageView = (ImageView) findViewById(R.id.xihuang_iv);
		likeTextView = (TextView) findViewById(R.id.xihuang_tv);
		collectLayout = (LinearLayout) findViewById(R.id.shoucang_layout);
		likeLayout = (LinearLayout) findViewById(R.id.xihuang_layout);
		collectLayout.setOnClickListener(this);
		likeLayout.setOnClickListener(this);
		pinglunLayout = (LinearLayout) findViewById(R.id.pinglun_layout);
		pinglun_tv = (TextView) findViewById(R.id.pinglun_tv);
		web_Error = (RelativeLayout) findViewById(R.id.web_erroe);
		
		if (FROM_HUANCHUANG == getIntent().getIntExtra("FROM", FROM_OTHER)) {
			CollectCount = getIntent().getIntExtra("CollectCount", 0);
			collectTextView.setText(CollectCount+"");
		}
		
		// The comment entry is visible only when IsComment is exactly 1; every other value,
		// including the default 0, hides it.
		if (IsComment == 1) {
			pinglunLayout.setVisibility(View.VISIBLE);
		} else {
			pinglunLayout.setVisibility(View.GONE);
		}
		pinglunLayout.setOnClickListener(this);
		
		collectLayout.setOnClickListener(this);
		likeLayout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(WebViewForFindTalkActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(WebViewForFindTalkActivity.this);
	}

	/**
	 * Exposes this activity to page scripts as "external3", in addition to the name set in
	 * onCreate.
	 */
	@SuppressLint("JavascriptInterface")
	public void addJSmethod() {
		mWebView.addJavascriptInterface(this, "external3");
	}
	public String mId, mPhone;

	/**
	 * Called from page script, which WebView runs off the main thread, so the dialog is built
	 * inside runOnUiThread. "imagebox" stores the shape id and offers camera (request 1) or
	 * gallery (request 0). "textbox" only stores the id, and other types do nothing.
	 */
	@JavascriptInterface
	public void editShapeResource(String shapeid, String shapeType, String resource, int page) {
		if (shapeType.equals("imagebox")) {
			mId = shapeid;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
			// Without external storage only a toast is shown and no picker opens.
			if (MyProfileFragment.hasSdcard()) {
				ActionSheetDialog.stopDialog();
				Map<String, OnClickListener> map = new TreeMap<String, OnClickListener>();
				map.put("用户拍照", new OnClickListener() {

					@Override
					public void onClick(View v) {
						ActionSheetDialog.stopDialog();
						CameraUtil.takePhoto(WebViewForFindTalkActivity.this, Utils.Camera_Footprint, CameraUtil.genFileName(), 1);
					}
				});
				map.put("个人相册", new OnClickListener() {

					@Override
					public void onClick(View v) {
						ActionSheetDialog.stopDialog();
						CameraUtil.doPickPhotoFromGallery(WebViewForFindTalkActivity.this, 0);
					}
				});
				ActionSheetDialog.startDialog(WebViewForFindTalkActivity.this, map, null);
			} else {
				ToastUtil.showMessage(WebViewForFindTalkActivity.this, "未找到存储空间，无法使用~");
			}
				}
			});
		} else if (shapeType.equals("textbox")) {
			mId = shapeid;
		}
	}

	/**
	 * Starts the upload of one local file with mHandler as the callback target. The handler's
	 * FROM_YUER case then sends the resulting URL to uploadImage for the stored mId.
	 */
	private void updateAvatar(String filepath) {
		CustomProgressDialog.startProgressDialog(WebViewForFindTalkActivity.this, "加载中...");
		new uploadAvatar(mSampleBucket, 0, filepath, mPhone, mHandler).uploadPictureTask();
	}

	/**
	 * Request codes: 0 gallery and 1 camera for shape images, WEB_RESULT reloads, 10001 camera and
	 * 10002 album for multi-file upload, and 10067 refreshes the counts after the full comment
	 * screen closes.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		String filePath;
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		// A cancelled gallery pick gives a null intent and is skipped. Otherwise the file path is
		// read from the DATA column of the first cursor row.
		case 0:
			if (intent == null) {
				break;
			}
			Uri originalUri = intent.getData();
			String[] proj = { MediaColumns.DATA };
			// The cursor is kept in mCursor so that onDestroy can close it.
			mCursor = managedQuery(originalUri, proj, null, null, null);
			int column_index = mCursor.getColumnIndexOrThrow(MediaColumns.DATA);
			mCursor.moveToFirst();
			String strpath = mCursor.getString(column_index);
			updateAvatar(strpath);

			break;
		// The camera result path is resolved and passed to updateAvatar; any exception is ignored
		// and nothing is uploaded.
		case 1:
			try {
				File tempFile = new File(CameraUtil.getResultPhotoPath(WebViewForFindTalkActivity.this, intent, Utils.CameraSavePath));
				if (tempFile != null) {
					imageUrl = CameraUtil.getResultPhotoPath(WebViewForFindTalkActivity.this, intent, Utils.CameraSavePath);
					updateAvatar(imageUrl);
				}
			} catch (Exception e) {

			}

			break;

		case WEB_RESULT:
			mWebView.reload();
			break;

		// The photo is shrunk to fit 1280x1024 and saved over the same path on a worker thread.
		// Success posts FROM_HUODONG to upload newList, and failure posts 1003 for a toast.
		case 10001:

			if (resultCode == Activity.RESULT_OK) {
				filePath = CameraUtil.getResultPhotoPath(WebViewForFindTalkActivity.this, intent, Utils.Camera_Footprint);
				if (filePath != null && !filePath.equals("")) {
					newList.clear();
					CustomProgressDialog2.startProgressDialog(WebViewForFindTalkActivity.this, "压缩图片中");
					CustomProgressDialog2.setDialogMiss();
					new Thread() {
						@Override
						public void run() {
							Bitmap bitmap = Util.extractThumbNail(filePath, 1280, 1024, false);
							boolean flag = FileUtil.saveBitmap2file1(bitmap, filePath);
							if (flag) {
								// Only the file name is kept and placed under the external storage
								// root, for example "/x/DCIM/a.jpg" becomes "<external
								// root>/a.jpg".
								String[] path = filePath.split("\\/");
								String filepath = path[path.length - 1];
								newList.add(Environment.getExternalStorageDirectory() + File.separator + filepath);
								Message msg = mHandler.obtainMessage();
								msg.what = FROM_HUODONG;
								mHandler.sendMessage(msg);
							} else {
								if (WebViewForFindTalkActivity.this != null) {
									Message msg = mHandler.obtainMessage();
									msg.what = 1003;
									mHandler.sendMessage(msg);
								}

							}
						}

					}.start();
				}

			}

			break;
		// Each picked path is compressed in turn on one worker thread. The upload message is sent
		// once, after the last index, so newList holds every file that succeeded.
		case 10002:
			if (resultCode == Activity.RESULT_OK && intent != null) {
				final ArrayList<String> picPahtList = intent.getStringArrayListExtra("upload_photos_url_list");
				newList.clear();
				if (picPahtList != null && picPahtList.size() > 0) {
					CustomProgressDialog2.startProgressDialog(WebViewForFindTalkActivity.this, "压缩图片中");
					CustomProgressDialog2.setDialogMiss();
					new Thread() {
						@Override
						public void run() {
							for (int i = 0; i < picPahtList.size(); i++) {
								Bitmap bitmap = Util.extractThumbNail(picPahtList.get(i), 1280, 1024, false);
								boolean flag = FileUtil.saveBitmap2file1(bitmap, picPahtList.get(i));
								if (flag) {
									String[] path = picPahtList.get(i).split("\\/");
									String filepath = path[path.length - 1];
									newList.add(Environment.getExternalStorageDirectory() + File.separator + filepath);
									if (i == picPahtList.size() - 1) {
										Message msg = mHandler.obtainMessage();
										msg.what = FROM_HUODONG;
										mHandler.sendMessage(msg);
									}
								} else {
									if (WebViewForFindTalkActivity.this != null) {
										Message msg = mHandler.obtainMessage();
										msg.what = 1003;
										mHandler.sendMessage(msg);
									}
									// When the last file fails, the upload still goes out if
									// earlier files succeeded. If every file failed, only the
									// failure toasts appear.
									if (i == picPahtList.size() - 1 && !newList.isEmpty()) {
										Message msg = mHandler.obtainMessage();
										msg.what = FROM_HUODONG;
										mHandler.sendMessage(msg);
									}

								}

							}

						}

					}.start();
				} else {
					// An empty or missing list from the album screen only shows a toast.
					if (WebViewForFindTalkActivity.this != null) {
						ToastFactory.showToast(WebViewForFindTalkActivity.this, "未选择图片");
					}

				}

			}

			break;
		// Returning from the full comment screen refreshes the comment count and the inline
		// comment list.
		case 10067:
			GetIndexNewsList(uid, utype);
			getNewCommentList();
			break;
		}
	}

	/**
	 * Created on the main thread, so worker-thread messages are handled there. FROM_YUER carries
	 * the avatar upload result, FROM_HUODONG triggers the multi-file upload, and 1003 reports a
	 * compression failure.
	 */
	@SuppressLint({ "HandlerLeak", "JavascriptInterface", "SetJavaScriptEnabled" })
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case FROM_YUER:// 图片上传成功

				Bundle bundle = msg.getData();
				Boolean result = bundle.getBoolean("result");
				if (result) {
					imageUrl = bundle.getString("url_avatar");
					// A returned address that starts with the first host has that prefix swapped
					// for the second before it is sent to the page's shape.
					if (imageUrl.startsWith("http://cloud-files.oss-cn-hangzhou.aliyuncs.com")) {
						imageUrl = imageUrl.replace("http://cloud-files.oss-cn-hangzhou.aliyuncs.com", "http://img-cloud.edu-platform.example");
					}
					uploadImage(imageUrl);
				}
				// The progress dialog is closed whether or not the upload succeeded; uploadImage
				// closes it again when its own request ends.
				CustomProgressDialog.stopProgressDialog();
				break;

			case FROM_HUODONG:
				uploadFile(activityUrl, newList);
				break;

			case 1003:
				ToastFactory.showToast(WebViewForFindTalkActivity.this, "文件压缩失败");
				break;

			}
		}
	};

	/**
	 * Posts the image address as "resource" for the shape id stored in mId. On success the page is
	 * reloaded so the new image appears.
	 */
	public void uploadImage(String imageUrl) {
		HttpUtils httputils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("resource", imageUrl));
		httputils.send(HttpMethod.POST, "http://parent.album.edu-platform.example/v1/parentshapes/invoke/" + "updateresource?id=" + mId, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				CustomProgressDialog.stopProgressDialog();
				if (WebViewForFindTalkActivity.this != null) {
					ToastFactory.showToast(WebViewForFindTalkActivity.this, msg);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

				mWebView.reload();
				CustomProgressDialog.stopProgressDialog();
			}
		});
	}

	/**
	 * mCursor holds the last gallery query so it can be closed when the activity is destroyed.
	 */
	public Cursor mCursor;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCursor != null) {
			mCursor.close();
		}
	}

	@Override
	public void onBackPressed() {

		// When the item is not collected at exit, a static flag in CollectListFragment is set for
		// that screen to read.
		if (!isCollect) {
			CollectListFragment.isCancelCollect = true;
		}

		Intent intent = new Intent();
		intent.putExtra("isLiked", isLiked);
		intent.putExtra("likeCount", likeCount);
		intent.putExtra("number", number);
		intent.putExtra("location", location);
		intent.putExtra("more", more);
		intent.putExtra("CollectCount", CollectCount);
		// Result code 1 returns the like and collect state and the list position extras, so the
		// calling list can update its row.
		setResult(1, intent);
		super.onBackPressed();
		finish();
	}

	// 活动图片上传
	public void uploadFile(String url, ArrayList<String> list) {
		// Posts each path in list as a multipart part named "file0", "file1" and so on to url,
		// with a 15 second timeout. A file that cannot be added ends the loop quietly, and the
		// files added before it are still sent.
		HttpUtils httputils = new HttpUtils(15000);
		httputils.configCurrentHttpCacheExpiry(1000);
		CustomProgressDialog2.setDialogMessage("上传图片中");
		RequestParams params = new RequestParams();
		try {
			for (int i = 0; i < list.size(); i++) {
				params.addBodyParameter("file" + i, new File(list.get(i)));
			}

		} catch (Exception e) {

		}
		httputils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				CustomProgressDialog2.stopProgressDialog();
				if (WebViewForFindTalkActivity.this != null) {
					ToastFactory.showToast(WebViewForFindTalkActivity.this, "上传图片失败");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (arg0 != null) {
					// If the body cannot be parsed, data stays empty and the page function is
					// still called with an empty string.
					if (!(arg0.result).equals("")) {
						JSONObject object;
						String data = "";
						try {
							object = new JSONObject(arg0.result);
							data = object.getString("data");

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The "data" value is passed to the page's getuploadimgs function inside
						// single quotes.
						mWebView.loadUrl("javascript:getuploadimgs('" + data + "')");
					} else {
						if (WebViewForFindTalkActivity.this != null) {
							ToastFactory.showToast(WebViewForFindTalkActivity.this, "上传失败");
						}
					}
				}
				CustomProgressDialog2.stopProgressDialog();
			}
		});
	}
	
	// Find & Talk
	private String getCategoryUrl() {
		// Builds the category list query for page 1 with 10 items, for example id "5", uid 7,
		// utype 2 and province 3 give
		// "?PlatCateId=5&uId=7&usertype=2&provinceid=3&cityid=0&Page=1&PageSize=10".
		String cid = "?PlatCateId=" + id;
		String uId = "&uId=" + uid;
		String uType = "&usertype=" + utype;
		String provinceid = "&provinceid=" + provinceId;
		String cityid = "&cityid=0";
		String page = "&Page=" + 1;
		String pageSize = "&PageSize=" + 10;
		return "http://api.edu-platform.example/photo.asmx/GetNewListByCate" + cid + uId + uType + provinceid + cityid + page + pageSize;
	}

	/**
	 * Fetches the category list and takes the comment count of the item at the intent's position.
	 * That position must fall inside the first page of 10 for the lookup to find an item.
	 */
	private void GetIndexNewsList(final int uid, final int utype) {
		HttpUtils httpUtils = new HttpUtils(15 * 1000);
		httpUtils.configCurrentHttpCacheExpiry(1000);

		httpUtils.send(HttpMethod.GET, getCategoryUrl(), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Gson gson = new Gson();
				NewInfoList bean = gson.fromJson(arg0.result, NewInfoList.class);
				List<NewInfo> newsList = bean.getData();
				CommentCount = newsList.get(position).getCommentCount();
				pinglun_tv.setText(CommentCount + "");
			}
		});
	}
	
	
	/**
	 * Holds the row index of one vote option so that a tap votes for that option.
	 */
	class OnItemClickListerner implements OnClickListener {
		int position;

		public OnItemClickListerner(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			addNewVote(position);
			
		}
	}
	
	/**
	 * Collects the five vote rows into voteViews so that index i of the server list maps to row i.
	 */
	private void initVoteView(){
		voteLayout = (LinearLayout) findViewById(R.id.vote_layout);
		voteView1 = (VoteView) findViewById(R.id.voteview1);
		voteView2 = (VoteView) findViewById(R.id.voteview2);
		voteView3 = (VoteView) findViewById(R.id.voteview3);
		voteView4 = (VoteView) findViewById(R.id.voteview4);
		voteView5 = (VoteView) findViewById(R.id.voteview5);
		
		voteViews = new ArrayList<VoteView>();
		voteViews.add(voteView1);
		voteViews.add(voteView2);
		voteViews.add(voteView3);
		voteViews.add(voteView4);
		voteViews.add(voteView5);
	}
	
	private void initCommentView(){
		commentLayout = (LinearLayout) findViewById(R.id.comment_lalyout);
		moreComment = (TextView) findViewById(R.id.morecomment);
		commentListView = (MyListView) findViewById(R.id.lv_comment);
		nulltext = (TextView) findViewById(R.id.null_text);
		moreComment.setOnClickListener(this);
	}
	
	
	// 投票
	private void getNewVoteList() {
		// Loads the vote options. A non-empty list sets haveVote, fills Ids, voteTxt and
		// VoteCounts, and shows one row per option; an empty list leaves the panel hidden.
		HttpUtils httpUtils = new HttpUtils(15 * 1000);
		httpUtils.configCurrentHttpCacheExpiry(1000);

		httpUtils.send(HttpMethod.GET, getVoteUrl(), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Gson gson = new Gson();
				NewVoteInfoList newVoteInfoList = gson.fromJson(arg0.result, NewVoteInfoList.class);
				if (newVoteInfoList.getData().size() > 0) {
					haveVote = true;
					if (haveVote && webFinished) {
						voteLayout.setVisibility(View.VISIBLE);
					}
					int size = newVoteInfoList.getData().size();
					voteTxt = new ArrayList<String>();
					
					
					// The total is summed first, because each row's progress bar needs it as the
					// denominator.
					for (int i = 0; i < size; i++) {
						voteTotalCount = voteTotalCount + newVoteInfoList.getData().get(i).getVoteCount();
					}
					
					// Slot i is written for every option, so the arrays and rows cover at most
					// five options, indices 0 to 4.
					for (int i = 0; i < size; i++) {
						Ids[i] = newVoteInfoList.getData().get(i).getId();
						voteTxt.add(newVoteInfoList.getData().get(i).getVoteTxt());
						VoteCounts[i] = newVoteInfoList.getData().get(i).getVoteCount();
						setVoteViews(i, newVoteInfoList.getData().get(i).getVoteType());
					}
					
				} else {
					haveVote = false;
				}
			}
		});
	}

	/**
	 * Shows row position with its count, text, icon type and progress against voteTotalCount, and
	 * binds the tap to addNewVote for that index.
	 */
	private void setVoteViews(int position, int type) {

		VoteView voteView = voteViews.get(position);
		voteView.setVisibility(View.VISIBLE);
		voteView.setVoteCount(VoteCounts[position]);
		voteView.setVoteTxt(voteTxt.get(position));
		voteView.setVoteImg(type);
		voteView.setProgress(VoteCounts[position], voteTotalCount);
		voteView.setOnItemClickListener(new OnItemClickListerner(position));

	}

	/**
	 * Posts a vote for option Ids[position] on item newid. The reply text, not the HTTP status,
	 * decides whether the vote counted.
	 */
	private void addNewVote(final int position) {
		HttpUtils httpUtils = new HttpUtils(15 * 1000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uId", uid + "");
		params.addBodyParameter("uType", utype + "");
		params.addBodyParameter("newId", newid + "");
		params.addBodyParameter("voteId", Ids[position] + "");

		httpUtils.send(HttpMethod.POST, "http://api.edu-platform.example/photo.asmx/AddNewVote", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject commenreturn = (JSONObject) new JSONObject(arg0.result).get("commonreturn");
					// On success only the shown values change: the chosen row shows count + 1, and
					// every row's progress uses total + 1. For example counts 3 and 1 with option
					// 1 chosen show 3/5 and 2/5, while VoteCounts keeps the loaded values.
					if (commenreturn.getString("stringvalue").equals("投票成功")) {
						voteViews.get(position).setVoteCount(VoteCounts[position] + 1);
						voteViews.get(position).doAnimation(WebViewForFindTalkActivity.this);
						for (int i = 0; i < voteViews.size(); i++) {
							if(i==position){
								voteViews.get(i).setProgress(VoteCounts[position] + 1, voteTotalCount+1);	
							}else {
								voteViews.get(i).setProgress(VoteCounts[i], voteTotalCount+1);
							}
							
						}
					} else if (commenreturn.getString("stringvalue").equals("您已投过票")) {
						ToastFactory.showToast(WebViewForFindTalkActivity.this, "您已投过票");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * For example uid 7, utype 2 and newid 9 give "?uId=7&uType=2&newId=9".
	 */
	private String getVoteUrl() {
		String uId = "?uId=" + uid;
		String uType = "&uType=" + utype;
		String newId = "&newId=" + newid;

		return "http://api.edu-platform.example/photo.asmx/GetNewVoteList" + uId + uType + newId;
	}

	// 获取评论列表
	private void getNewCommentList() {
		// Loads page 1 of the comments and is called again after adding or deleting a comment and
		// after returning from the full list.
		HttpUtils httpUtils = new HttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpMethod.GET, getCommentUrl(), new RequestCallBack<String>() {

			@SuppressWarnings("static-access")
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Gson gson = new Gson();
				NewCommentList newCommentList = gson.fromJson(arg0.result, NewCommentList.class);
				if (newCommentList.getData().size() > 0) {
					haveComment = true;
					if (haveComment && webFinished) {
						commentLayout.setVisibility(View.VISIBLE);
					}
					// At most 10 comments are fetched; more than 3 shows the link to the full list
					// screen.
					if (newCommentList.getData().size() > 3) {
						moreComment.setVisibility(View.VISIBLE);
					} else {
						moreComment.setVisibility(View.GONE);
					}
					commentListView.setVisibility(commentListView.VISIBLE);
					nulltext.setVisibility(nulltext.GONE);
					setCommentList(newCommentList.getData());
				} else {
					commentListView.setVisibility(commentListView.GONE);
					commentLayout.setVisibility(commentLayout.VISIBLE);
					nulltext.setVisibility(nulltext.VISIBLE);
					haveComment = false;
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		});
	}

	/**
	 * For example uid 7, utype 2 and newid 9 give "?uId=7&uType=2&newId=9&Page=1&PageSize=10".
	 */
	private String getCommentUrl() {
		String uId = "?uId=" + uid;
		String uType = "&uType=" + utype;
		String newId = "&newId=" + newid;
		String page = "&Page=" + "1";
		String pagSize = "&PageSize=" + "10";

		return "http://api.edu-platform.example/photo.asmx/GetNewCommentList" + uId + uType + newId + page + pagSize;
	}

	// 评论
	private void setCommentList(final List<NewCommentList.DataBean> list) {
		// Binds the comments to a new adapter. Tapping a comment the user wrote opens a sheet with
		// a single delete action; other comments ignore taps.
		newCommentAdapter = new NewCommentAdapter(WebViewForFindTalkActivity.this, list);
		commentListView.setAdapter(newCommentAdapter);
		commentListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
					long arg3) {
				if (list.get(position).isIsMy()) {

					ActionSheetDialog.stopDialog();
					Map<String, OnClickListener> map = new TreeMap<String, OnClickListener>();
					map.put("删除", new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ActionSheetDialog.stopDialog();
							cancelComment(position, list);
						}
					});
					ActionSheetDialog.startDialog(WebViewForFindTalkActivity.this, map, null);
					
				}
			}
		});
	}

	private void cancelComment(final int position, final List<NewCommentList.DataBean> list) {
		HttpUtils httpUtils = new HttpUtils(15 * 1000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams();
		// The delete request uses the person, user type, item and comment ids stored on the tapped
		// comment itself.
		params.addBodyParameter("uId", list.get(position).getPersonId() + "");
		params.addBodyParameter("uType", list.get(position).getUserType() + "");
		params.addBodyParameter("newId", list.get(position).getNewId() + "");
		params.addBodyParameter("commentId", list.get(position).getCommentId() + "");

		httpUtils.send(HttpMethod.POST, "http://api.edu-platform.example/photo.asmx/CancelComment", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

				try {
					JSONObject commonreturn = (JSONObject) new JSONObject(arg0.result).get("commonreturn");
					// Only this exact reply text counts as success. The shown count is decreased
					// by one and the list is reloaded; any other text shows the failure toast.
					if (commonreturn.getString("stringvalue").equals("删除成功")) {
						ToastFactory.showToast(WebViewForFindTalkActivity.this, "删除成功");
						CommentCount--;
						pinglun_tv.setText(CommentCount + "");
						getNewCommentList();
					} else {
						ToastFactory.showToast(WebViewForFindTalkActivity.this, "删除失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.morecomment:
			Intent intent = new Intent(WebViewForFindTalkActivity.this, HuanChuangCmtActivity.class);
			intent.putExtra("uid", uid + "");
			intent.putExtra("utype", utype + "");
			intent.putExtra("newid", newid + "");
			// Opens the full comment screen with request 10067, so its return refreshes the count
			// and list.
			startActivityForResult(intent, 10067);
			break;

		case R.id.pinglun_layout:
			ActionSheetCmtDialog.stopDialog();
			// The send button is debounced, and doOnClick checks the text before sending.
			ActionSheetCmtDialog.startDialog(WebViewForFindTalkActivity.this, new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!Utils.isDebounceCliCk()) {
								doOnClick();
							}
						}
					});
			break;
			
		case R.id.shoucang_layout: // 收藏
			// The tap sends cancel or collect according to isCollect. Until isCollectNews answers,
			// isCollect is false, so a tap collects.
			if (isCollect) {
				cancelCollectNew(uid, utype, newId);
			} else {
				collectNew(uid, utype, newId);
			}
			break;

		case R.id.xihuang_layout: // 喜欢
			// Liking is one-way here: once isLiked is true, only a toast is shown.
			if (!isLiked) {
				getLikedInfo(uid, utype, newId);
			} else {
				ToastUtil.showMessage(WebViewForFindTalkActivity.this, "您已喜欢过了哦~");
			}
			break;
		}
	}
	
	private void doOnClick() {
		if (!TextUtils.isEmpty(ActionSheetCmtDialog.getContent())) {
			sendComment();
		} else {
			ToastFactory.showToast(WebViewForFindTalkActivity.this, "评论内容不能为空~");
		}
	}
	
	/**
	 * Posts the text from the comment dialog for item newid. On the exact success reply it closes
	 * the dialog, increases the shown count, scrolls to the bottom and reloads the list; any other
	 * reply is ignored.
	 */
	private void sendComment() {
		HttpUtils httpUtils = new HttpUtils(15 * 1000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uId", uid + "");
		params.addBodyParameter("utype", utype + "");
		params.addBodyParameter("newId", newid + "");
		params.addBodyParameter("content", ActionSheetCmtDialog.getContent());

		httpUtils.send(HttpMethod.POST, "http://api.edu-platform.example/photo.asmx/AddNewComment", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject commonreturn = (JSONObject) new JSONObject(arg0.result).get("commonreturn");
					if (commonreturn.getString("stringvalue").equals("评论成功")) {
						ActionSheetCmtDialog.stopDialog();
						ToastFactory.showToast(WebViewForFindTalkActivity.this, "评论成功");
						CommentCount++;
						pinglun_tv.setText(CommentCount + "");
						webScrollView.fullScroll(ScrollView.FOCUS_DOWN);
						getNewCommentList();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastFactory.showToast(WebViewForFindTalkActivity.this, "发送失败");
			}
		});
	}

	// 查询是否收藏
	public void isCollectNews(int uId, int uType, int newId) {
		// Asks whether newId is collected and sets isCollect and the collect icon from the boolean
		// in the reply. An empty body or a missing commonreturn leaves both unchanged.
		String url = Constants.Http.URL_BASE + "IsCollectNews";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter("uId", uId + "");
			params.addBodyParameter("uType", uType + "");
			params.addBodyParameter("newId", newId + "");
		} catch (Exception e) {
		}
		httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				if (WebViewForFindTalkActivity.this != null) {
					ToastFactory.showToast(WebViewForFindTalkActivity.this, "请求失败");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (!TextUtils.isEmpty(arg0.result)) {
					IsCollectNewsBean object = com.alibaba.fastjson.JSONObject.parseObject(arg0.result, IsCollectNewsBean.class);
					if (object.commonreturn != null) {
						isCollect = object.commonreturn.boolvalue;
						if(isCollect){
							collectImageView.setImageResource(R.drawable.icon_collect_pressed);
						}else{
							collectImageView.setImageResource(R.drawable.icon_collect_default);
						}
					}
				}
			}
		});
	}
	 
	// 收藏
	public void collectNew(int uId, int uType, int newId) {
		// A true reply marks the item collected, turns the icon on and increases CollectCount. The
		// label caps the number display, for example 999 becoming 1000 shows "999+".
		String url = Constants.Http.URL_BASE + "CollectNew";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter("uId", uId + "");
			params.addBodyParameter("uType", uType + "");
			params.addBodyParameter("newId", newId + "");
		} catch (Exception e) {
		}
		httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				if (WebViewForFindTalkActivity.this != null) {
					ToastFactory.showToast(WebViewForFindTalkActivity.this, "请求失败");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (!TextUtils.isEmpty(arg0.result)) {
					IsCollectNewsBean object = com.alibaba.fastjson.JSONObject.parseObject(arg0.result, IsCollectNewsBean.class);
					if (object.commonreturn != null) {
						boolean flag = object.commonreturn.boolvalue;
						if (flag) {
							collectImageView.setImageResource(R.drawable.icon_collect_pressed);
							CollectCount++;
							if(isCollect2WebView){
								collectTextView.setText("收藏");

								ToastFactory.showToast(WebViewForFindTalkActivity.this, "收藏成功");
							}else {
								collectTextView.setText(CollectCount>999 ? "999+" : CollectCount +"");
								ToastFactory.showToast(WebViewForFindTalkActivity.this, "收藏成功");
							}
							
							isCollect = true;
						}
					}
				}
			}
		});
	}

	// 取消收藏
	public void cancelCollectNew(int uId, int uType, int newId) {
		// A true reply marks the item not collected and decreases CollectCount. The label never
		// shows a negative, for example 0 becoming -1 shows "0".
		String url = Constants.Http.URL_BASE + "CancelCollectNew";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter("uId", uId + "");
			params.addBodyParameter("uType", uType + "");
			params.addBodyParameter("newId", newId + "");
		} catch (Exception e) {
		}
		httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				if (WebViewForFindTalkActivity.this != null) {
					ToastFactory.showToast(WebViewForFindTalkActivity.this, "请求失败");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (!TextUtils.isEmpty(arg0.result)) {
					IsCollectNewsBean object = com.alibaba.fastjson.JSONObject.parseObject(arg0.result, IsCollectNewsBean.class);
					if (object.commonreturn != null) {
						boolean flag = object.commonreturn.boolvalue;
						if (flag) {
							collectImageView.setImageResource(R.drawable.icon_collect_default);
							CollectCount--;
							if(isCollect2WebView){
								collectTextView.setText("收藏");
								ToastFactory.showToast(WebViewForFindTalkActivity.this, "取消收藏");
							}else{
								collectTextView.setText(CollectCount<=0 ? "0" : CollectCount +"");
								ToastFactory.showToast(WebViewForFindTalkActivity.this, "取消收藏");
							}
							isCollect = false;
						}
					}
				}
			}
		});
	}

	// 点赞
	public void getLikedInfo(int uId, int uType, int newId) {
		// Any successful response, whatever its body, marks the item liked, turns the icon on and
		// increases likeCount by one.
		String url = "http://publisher.edu-platform.example/v1/news/invoke/togglelike";
		HttpUtils httpUtils = new HttpUtils(15 * 1000);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter("PersonId", uId + "");
			params.addBodyParameter("usertype", uType + "");
			params.addBodyParameter("Id", newId + "");
		} catch (Exception e) {
		}
		httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (WebViewForFindTalkActivity.this != null) {
					ToastFactory.showToast(WebViewForFindTalkActivity.this, "请求失败");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				isLiked = true;
				likeImageView.setImageResource(R.drawable.icon_like_pressed);
				likeCount++;
				if(isCollect2WebView){
					likeTextView.setText("喜欢"+likeCount);
				}else{
					likeTextView.setText(likeCount +"");
				}
			}
		});
	}

	/**
	 * Called from page script with the upload limit and target URL, and builds the dialog on the
	 * main thread. The camera choice returns through request 10001, and the album choice returns
	 * through request 10002 with maxSize passed as the limit.
	 */
	@JavascriptInterface
	public void showActionSheetDialog(final int maxSize, final String url) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ActionSheetDialog.stopDialog();
				// The URL is stored so that the later FROM_HUODONG message knows where uploadFile
				// posts.
				activityUrl = url;
				Map<String, OnClickListener> map = new TreeMap<String, OnClickListener>();

				map.put(getString(R.string.user_take_photos), new OnClickListener() {
					@Override
					public void onClick(View v) {
						ActionSheetDialog.stopDialog();
						CameraUtil.takePhoto(WebViewForFindTalkActivity.this, Utils.Camera_Footprint, CameraUtil.genFileName(), 10001);
					}
				});

				map.put(getString(R.string.personal_album_photo), new OnClickListener() {
					@Override
					public void onClick(View v) {
						ActionSheetDialog.stopDialog();
						Intent intent = new Intent();
						// 打开相册上传页面
						intent.setClass(WebViewForFindTalkActivity.this, PhotoAlbumFragmentActivity_.class);
						Bundle bundle = new Bundle();
						bundle.putInt("key_teacher_look", 1);
						bundle.putInt("key_upload_size", maxSize);
						bundle.putBoolean("key_picture_view", false);
						intent.putExtras(bundle);
						startActivityForResult(intent, 10002);
					}
				});

				// The options sit in a TreeMap, so they are iterated in sorted key order, not in
				// the order they were added.
				ActionSheetDialog.startDialog(WebViewForFindTalkActivity.this, map, null);
			}
		});

	}
}
