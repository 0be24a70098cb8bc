/*
 * Shows a web page in a WebView with a bottom bar for collecting, liking and commenting, and adds
 * vote and comment sections for the FROM_HUANCHUANG origin. It also lets the page's JavaScript
 * start photo picking, trigger image uploads and replace the share data. onCreate reads the intent
 * extras, configures and loads the WebView, then uses the "FROM" extra to decide which extras to
 * read and which requests to send. Each request runs through xUtils HttpUtils, and its callback
 * updates shared fields such as the counts, isCollect and isLiked along with their views;
 * onBackPressed hands those fields back to the caller. Photo flows return through onActivityResult
 * and reach the upload methods through mHandler messages, and the vote and comment sections appear
 * once both their data and the page are ready.
 */
package net.dalravo.mobile.ui;

import android.annotation.SuppressLint;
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
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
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

public class WebViewActivity extends BaseUploadActivity implements
		OnClickListener {

	private ActionBar mActionBar;
	private WebView mWebView;// 展示网页的WebView

	private MyApplication application;
	/**
	 * Identity of the logged-in user, read once in onCreate and sent with the collect, like, vote
	 * and comment requests.
	 */
	private int uid, utype;
	// 底部收藏
	private LinearLayout collectLayout, likeLayout, pinglunLayout;

	private ImageView collectImageView, likeImageView;
	private TextView collectTextView, likeTextView, pinglun_tv;
	/** 是否喜欢 */
	private boolean isLiked = false;

	/** 是否收藏 */
	private boolean isCollect = false;
	/**
	 * Static, so it is shared by every instance and can be set from outside this class. When true,
	 * the bottom bar shows fixed labels ("收藏" and "喜欢" plus the count) instead of bare numbers.
	 */
	public static boolean isCollect2WebView = false;
	private LinearLayout mBottomLayout;
	/**
	 * Count shown next to the like icon. It goes up by one after each successful like and is
	 * returned to the caller in onBackPressed.
	 */
	private int likeCount;
	/**
	 * Item id used for collect, like and collect-state requests. It is a separate value from
	 * newid, which the vote and comment endpoints use.
	 */
	private int newId;

	/**
	 * Passed through from the intent and handed back unchanged in onBackPressed, together with
	 * location and number.
	 */
	public int more;
	/**
	 * Request code whose result only reloads the page.
	 */
	public static final int WEB_RESULT = 11;
	// *****************************
	/** 图片Url */
	private String imageUrl = "";
	public String mPhone;
	/**
	 * Values of the "FROM" extra. FROM_OTHER is the fallback when the extra is absent.
	 * FROM_HUODONG is also reused as the mHandler message code that starts an upload.
	 */
	private static final int FROM_YUER = 1001;
	private static final int FROM_HUODONG = 1002;
	private static final int FROM_OTHER = 1009;
	private static final int FROM_SCI = 10086;
	private static final int FROM_BANNER = 10087;
	private static final int FROM_HUANCHUANG = 10088;
	/** Footprint点开后详情 */
	public String mId;
	/**
	 * Cursor from the gallery query in onActivityResult. It stays open until onDestroy closes it.
	 */
	public Cursor mCursor;
	/** 网页链接 */
	private String mUrl = "";
	private String aid = "";
	/**
	 * Paths of compressed images, filled by a worker thread in onActivityResult and then read by
	 * uploadFile through the FROM_HUODONG message. It is cleared before each new batch.
	 */
	private ArrayList<String> newList = new ArrayList<String>();
	/**
	 * Upload target supplied by the page through showActionSheetDialog. mHandler reads it when it
	 * starts uploadFile.
	 */
	private String activityUrl;
	/**
	 * Category id from the FROM_HUANCHUANG extras, used as PlatCateId in getCategoryUrl.
	 */
	String id; // 分类Id
	int CollectCount;
	int CommentCount;

	/**
	 * Position of the opened item in the caller's list, returned in onBackPressed so the caller
	 * can update that row.
	 */
	public int location; // 位置
	public int number;

	private String title;
	private String summary;
	private String strURL;
	private String cover;

	private static final String UmengPage = "网页： WebViewActivity";

	/**
	 * Origin of the launch, read from the "FROM" extra. It selects the branch in onCreate.
	 */
	private int fromType = 0;

	/**
	 * A value of 1 shows the comment entry in the bottom bar; any other value hides it.
	 */
	private int IsComment = 0;
	private LinearLayout commentLayout;
	private TextView moreComment;
	private MyListView commentListView;
	private NewCommentAdapter newCommentAdapter;

	/**
	 * Extras for FROM_HUANCHUANG. newid keys the vote and comment requests, position selects the
	 * entry in the category list, and provinceId goes into the category URL.
	 */
	private int newid, position, visitid, provinceId;
	/**
	 * Five slots, matching the five VoteViews: slot i holds the option id and vote count for
	 * voteViews.get(i).
	 */
	private int[] Ids = new int[5];
	private int[] VoteCounts = new int[5];

	private LinearLayout voteLayout;
	private VoteView voteView1, voteView2, voteView3, voteView4, voteView5;
	private List<VoteView> voteViews;
	private List<String> voteTxt;
	/**
	 * Sum of all option counts. It is the denominator for each option's progress bar.
	 */
	private int voteTotalCount = 0;

	/**
	 * A section becomes visible only when its data has arrived and webFinished is set. Whichever
	 * of the two happens last shows it.
	 */
	private boolean haveVote;
	private boolean haveComment;

	LinearLayout dia;

	TextView nulltext;

	private boolean webFinished;// 网页加载结束

	@SuppressLint({ "HandlerLeak", "JavascriptInterface",
			"SetJavaScriptEnabled" })
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				// The 1001 message carries a "result" flag and, on success, the uploaded file's
				// address under "url_avatar".
				Bundle bundle = msg.getData();
				Boolean result = bundle.getBoolean("result");
				if (result) {
					imageUrl = bundle.getString("url_avatar");
					// Addresses that start with one fixed prefix are rewritten to use a different
					// prefix before they are sent on; other addresses pass through unchanged.
					if (imageUrl.startsWith("http://cloud-files.oss-cn-hangzhou.aliyuncs.com")) {
						imageUrl = imageUrl
								.replace(
										"http://cloud-files.oss-cn-hangzhou.aliyuncs.com",
										"http://img-cloud.dalravo.net");
					}

					// 上传图片
					uploadImage(imageUrl);
				}
				// Closes the dialog opened in updateAvatar whether or not the upload succeeded.
				// This happens right after uploadImage sends its request, not when that request
				// completes.
				CustomProgressDialog.stopProgressDialog();
				break;
			case FROM_HUODONG:
				// Posted once image compression finishes, so the multipart upload starts from the
				// main thread using the target saved in activityUrl.
				uploadFile(activityUrl, newList);
				break;
			case 1003:
				ToastFactory.showToast(WebViewActivity.this, "文件压缩失败");
				break;
			default:
				break;
			}
		}
	};

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		// Read before initBottomView, because that method uses IsComment to decide whether the
		// comment entry is shown.
		IsComment = this.getIntent().getIntExtra("IsComment", 0);
		initBottomView();
		application = (MyApplication) getApplication();
		// Requires a logged-in user, since the uid chain is read without null checks.
		uid = application.getUser_2().getLoginInfo().getUserid();
		utype = application.getUserType();

		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		mWebView = (WebView) findViewById(R.id.wv);// 获得展示网页的WebView

		webviewLayout = (LinearLayout) findViewById(R.id.webview_layout);

		// If the "URL" extra is missing, toLowerCase throws, and the empty catch skips all WebView
		// setup and loading.
		try {
			strURL = getIntent().getStringExtra("URL");
			title = this.getIntent().getStringExtra("title");
			summary = this.getIntent().getStringExtra("summary");
			cover = getIntent().getStringExtra("cover");
			title = TextUtils.isEmpty(title) ? "幼教云园区端" : title;
			summary = TextUtils.isEmpty(summary) ? "幼教云园区端欢迎您的加入！！" : summary;

			// h5条件链接
			if (strURL.toLowerCase().contains(
					"Design/apply/index".toLowerCase())
					|| strURL
							.toLowerCase()
							.contains(
									"bhyf-telent/datum_indexUI.action"
											.toLowerCase())
					|| strURL.toLowerCase().contains("xueba".toLowerCase())) {
				// Drops the query string. For example, ".../xueba?a=1" becomes ".../xueba". The
				// pattern "[?]" matches a literal question mark.
				String strs[] = strURL.split("[?]");
				// 去掉链接参数
				strURL = strs[0];
			}
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.getSettings().setLoadWithOverviewMode(true);
			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
					true);
			mWebView.getSettings().setAllowFileAccess(true);
			// Exposes this object's @JavascriptInterface methods to the page under the name
			// "JavaScriptInterface". addJSmethod registers the same object under a second name.
			mWebView.addJavascriptInterface(this, "JavaScriptInterface");
			if (Build.VERSION.SDK_INT >= 19) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Only FROM_HUANCHUANG has vote and comment sections, so only that origin
					// marks the page as finished.
					if (FROM_HUANCHUANG == getIntent().getIntExtra("FROM",
							FROM_OTHER)) {
						// After a 100 ms delay, this sets webFinished and reveals any section
						// whose data has already arrived. getNewVoteList and getNewCommentList
						// cover the opposite order.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								webFinished = true;
								if (haveVote && webFinished) {
									voteLayout.setVisibility(View.VISIBLE);
								}
								if (haveComment && webFinished) {
									commentLayout
											.setVisibility(View.VISIBLE);
								}
							}
						}, 100);

					}
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
					// Replaces the page and the bottom bar with the error view. web_Error is
					// looked up in initBottomView, which runs before any load.
					webviewLayout.setVisibility(View.GONE);
					mBottomLayout.setVisibility(View.GONE);
					web_Error.setVisibility(View.VISIBLE);
				}

				// 只在当前WebView中打开本站的http(s)链接，其他网站交给浏览器
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Links that are not http or https fall through to the final return true, so
					// they are neither loaded nor passed to another app.
					if (!TextUtils.isEmpty(url)
							&& (url.startsWith("http", 0) || url.startsWith(
									"https", 0))) {
						// Hosts are compared with the current strURL. Because getBannerShare can
						// replace strURL, the set of links that stay in this WebView can change
						// after the page loads.
						if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(strURL).getHost())) {
							view.loadUrl(url);
						} else {
							try {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							} catch (ActivityNotFoundException e) {
							}
						}
					}
					// Returning true tells the WebView not to load the URL itself. Every
					// navigation is either loaded explicitly above or handed to another app.
					return true;
				}
			});
			// 加载需要显示的网页
			mWebView.loadUrl(strURL);

		} catch (Exception e) {
		}
		// FROM_YUER, FROM_HUODONG and FROM_OTHER read nothing further and leave the action bar
		// title unset.
		fromType = getIntent().getIntExtra("FROM", FROM_OTHER);
		switch (fromType) {// 根据不同返回码情况，显示不同内容
		case FROM_YUER:

			break;
		case FROM_HUODONG:

			break;

		case FROM_OTHER:

			break;
		case FROM_SCI:
			// A science item: shows the bottom bar with like and collect state from the intent,
			// hides the comment entry, and asks the server whether the item is collected.
			CollectCount = getIntent().getIntExtra("CollectCount", 0);
			title = getIntent().getStringExtra("title");
			mActionBar.setTitle(title);

			mBottomLayout.setVisibility(View.VISIBLE);
			isLiked = getIntent().getBooleanExtra("isLiked", false);
			likeCount = getIntent().getIntExtra("likeCount", 0);
			newId = getIntent().getIntExtra("newId", 0);
			location = getIntent().getIntExtra("location", 0);// 位置
			number = getIntent().getIntExtra("numb", 0);
			more = getIntent().getIntExtra("more", 0);
			pinglunLayout.setVisibility(View.GONE);
			isCollectNews(uid, utype, newId);

			if (isLiked) {
				likeImageView.setImageResource(R.drawable.icon_like_pressed);
			} else {
				likeImageView.setImageResource(R.drawable.icon_like_default);
			}
			// The label mode depends on the static isCollect2WebView flag. collectNew,
			// cancelCollectNew and getLikedInfo use the same rule.
			if (isCollect2WebView) {
				collectTextView.setText("收藏");
				likeTextView.setText("喜欢" + likeCount);
			} else {
				collectTextView.setText(CollectCount + "");
				likeTextView.setText(likeCount + "");
			}
			break;

		case FROM_HUANCHUANG:
			CollectCount = getIntent().getIntExtra("CollectCount", 0);
			title = getIntent().getStringExtra("title");
			mActionBar.setTitle(title);
			mBottomLayout.setVisibility(View.VISIBLE);
			isLiked = getIntent().getBooleanExtra("isLiked", false);
			likeCount = getIntent().getIntExtra("likeCount", 0);
			newId = getIntent().getIntExtra("newId", 0);
			location = getIntent().getIntExtra("location", 0);// 位置
			number = getIntent().getIntExtra("numb", 0);
			more = getIntent().getIntExtra("more", 0);
			// These must be set before GetIndexNewsList, getNewVoteList and getNewCommentList,
			// because their URLs are built from newid, id, position and provinceId.
			newid = getIntent().getIntExtra("newid", 0);
			IsComment = getIntent().getIntExtra("IsComment", 0);
			position = getIntent().getIntExtra("position", 0);
			visitid = getIntent().getIntExtra("visitid", 0);
			provinceId = getIntent().getIntExtra("provinceId", 0);
			id = getIntent().getStringExtra("id");

			collectTextView.setText(CollectCount + "");
			isCollectNews(uid, utype, newId);
			GetIndexNewsList(uid, utype);
			if (isLiked) {
				likeImageView.setImageResource(R.drawable.icon_like_pressed);
			} else {
				likeImageView.setImageResource(R.drawable.icon_like_default);
			}

			likeTextView.setText(likeCount + "");

			// Views are looked up before the requests start, because the request callbacks write
			// to voteLayout, voteViews, commentLayout and moreComment.
			initVoteView();
			initCommentView();
			getNewVoteList();
			getNewCommentList();
			break;

		default:
			// Any other FROM value only sets the title.
			title = this.getIntent().getStringExtra("title");
			mActionBar.setTitle(title);
			break;
		}

		addJSmethod();// 连接JS方法
		initShare();

		// Back first walks the WebView history and leaves the activity only when there is no
		// earlier page.
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					onBackPressed();
				}
			}
		});
	}

	/**
	 * Wrapper around the WebView that onReceivedError hides.
	 */
	private LinearLayout webviewLayout;

	/**
	 * 初始化底部操作布局
	 */
	private void initBottomView() {
		// Looks up and wires the bottom bar and the error view. onCreate calls it before the
		// WebView is loaded, so its views exist when callbacks fire.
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
		// For FROM_HUANCHUANG, the collect count from the intent is shown straight away, before
		// the collect-state request returns.
		if (FROM_HUANCHUANG == getIntent().getIntExtra("FROM", FROM_OTHER)) {
			CollectCount = getIntent().getIntExtra("CollectCount", 0);
			collectTextView.setText(CollectCount + "");
		}
		// Depends on IsComment having been read from the intent already.
		if (IsComment == 1) {
			pinglunLayout.setVisibility(View.VISIBLE);
		} else {
			pinglunLayout.setVisibility(View.GONE);
		}
		pinglunLayout.setOnClickListener(this);
		collectLayout.setOnClickListener(this);
		likeLayout.setOnClickListener(this);
	}

	/**
	 * Error view shown by onReceivedError in place of the page.
	 */
	RelativeLayout web_Error;

	// 友盟统计
	@Override
	protected void onResume() {
		super.onResume();
		// Each page-start and resume here is paired with the page-end and pause in onPause, so the
		// analytics library can time this screen.
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}

	/****
	 * 添加JS交互方法
	 */
	@SuppressLint("JavascriptInterface")
	public void addJSmethod() {
		// Registers the same object under the name "external3". The page can call the same
		// annotated methods through either name.
		mWebView.addJavascriptInterface(this, "external3");
	}

	/**
	 * 分享
	 */
	private void initShare() {

		// When sharing a kindergarten, the action bar title and the share text come from the
		// logged-in user's garden name instead of the page.
		if (getIntent().getBooleanExtra("isSharePark", false)) {
			mActionBar.setTitle(application.getUser_2().getLoginInfo()
					.getGardenName());
			mActionBar
					.setRightShareTextAction(new ActionBar.IntentAction(this) {
						@Override
						public void performAction(View view) {

							String title1 = application.getUser_2()
									.getLoginInfo().getGardenName();
							String summary1 = "我发现一家不错的幼儿园哦，分享给你看下哈~";
							ShareDialog mShareDialog = new ShareDialog(
									WebViewActivity.this);
							// Overwrites the title and summary fields, so later shares from this
							// screen reuse the garden text.
							title = title1;
							summary = summary1;
							// 去掉链接参数
							if (strURL.toLowerCase().contains(
									"Design/apply/index".toLowerCase())
									|| strURL
											.toLowerCase()
											.contains(
													"bhyf-telent/datum_indexUI.action"
															.toLowerCase())) {
								// Removes the query string only for two of the three paths that
								// onCreate strips; "xueba" is not checked here.
								String strs[] = strURL.split("[?]");
								strURL = strs[0];
							}
							ShareUtils.getInstance(WebViewActivity.this)
									.initShareDialog(WebViewActivity.this,
											strURL, title, summary,
											mShareDialog, cover);
							mShareDialog.show();
						}
					});
		} else {

			// The arguments are read when the button is clicked, so any values the page has pushed
			// through getBannerShare are used.
			mActionBar.setRightShareAction(new ActionBar.IntentAction(this) {
				@Override
				public void performAction(View view) {

					showShareDialog(strURL, title, summary, cover);
				}
			});
		}

	}

	/**
	 * Called from page JavaScript, which does not run on the main thread, so the dialog work is
	 * posted with runOnUiThread. For "imagebox" it offers camera or gallery, for "textbox" it only
	 * records the id, and other types are ignored.
	 */
	@JavascriptInterface
	public void editShapeResource(String shapeid, String shapeType,
			String resource, int page) {
		if (shapeType.equals("imagebox")) {
			// The shape id is kept in mId and later appended to the update URL in uploadImage.
			mId = shapeid;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
			// The action sheet is shown only when external storage is present; otherwise a toast
			// is shown.
			if (MyProfileFragment.hasSdcard()) {
				// ---------------------------------------------------------
				ActionSheetDialog.stopDialog();
				// TreeMap orders the entries by their label strings.
				Map<String, OnClickListener> map = new TreeMap<String, OnClickListener>();
				map.put("用户拍照", new OnClickListener() {

					@Override
					public void onClick(View v) {
						ActionSheetDialog.stopDialog();
						// Request code 1 routes the captured photo to the camera branch of
						// onActivityResult.
						CameraUtil.takePhoto(WebViewActivity.this,
								Utils.Camera_Footprint,
								CameraUtil.genFileName(),
								1);
					}
				});
				map.put("个人相册", new OnClickListener() {

					@Override
					public void onClick(View v) {
						ActionSheetDialog.stopDialog();
						// Request code 0 routes the chosen image to the gallery branch of
						// onActivityResult.
						CameraUtil.doPickPhotoFromGallery(WebViewActivity.this,
								0);
					}
				});

				ActionSheetDialog.startDialog(WebViewActivity.this, map, null);

				// ------------------------------------------------------------
			} else {
				ToastUtil.showMessage(WebViewActivity.this, "未找到存储空间，无法使用~");
			}
				}
			});

		} else if (shapeType.equals("textbox")) {
			// Only the id is stored here; no dialog is shown.
			mId = shapeid;
		}

	}

	/** 更新头像 */
	private void updateAvatar(String filepath) {
		// Shows a progress dialog and starts the upload task with mHandler. The dialog is closed
		// in mHandler's 1001 case.
		CustomProgressDialog.startProgressDialog(this, "加载中...");
		uploadAvatar updateAvatar = new uploadAvatar(mSampleBucket, 0,
				filepath, mPhone, mHandler);
		updateAvatar.uploadPictureTask();
	}

	// 上传图片
	public void uploadImage(String imageUrl) {

		// Posts the uploaded image address as "resource" for the shape in mId. On success the page
		// reloads so it shows the new image; on failure the server message is toasted.
		HttpUtils httputils = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("resource", imageUrl));
		httputils.send(
				HttpRequest.HttpMethod.POST,
				"http://parent.album.dalravo.net/v1/parentshapes/invoke/updateresource"
						+ "?id=" + mId, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						CustomProgressDialog.stopProgressDialog();
						if (WebViewActivity.this != null) {
							ToastFactory.showToast(WebViewActivity.this, msg);
						}

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mWebView.reload();
						CustomProgressDialog.stopProgressDialog();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {
		// Gallery result. It reads the file path from the "_data" column of the returned content
		// URI.
		case 0:
			if (intent == null) {
				break;
			}
			// 取得图片路径uri,以及数据库的ID
			Uri originalUri = intent.getData();

			// The cursor comes from managedQuery and is also stored in mCursor, which onDestroy
			// closes.
			String[] proj = { "_data" };
			mCursor = managedQuery(originalUri, proj, null, null, null);
			// 获得用户选择的图片的索引值
			int column_index = mCursor
					.getColumnIndexOrThrow("_data");
			// 将光标移至开头 ，这个很重要，不小心很容易引起越界
			mCursor.moveToFirst();
			// 获得用户选择的图片的路径
			String strpath = mCursor.getString(column_index);

			updateAvatar(strpath);
			break;

		// Camera result for the shape image. It resolves the saved photo path and sends it through
		// updateAvatar.
		case 1: // 拍照
			try {
				File tempFile = new File(CameraUtil.getResultPhotoPath(this,
						intent, Utils.CameraSavePath));
				if (tempFile != null) {

					imageUrl = CameraUtil.getResultPhotoPath(this, intent,
							Utils.CameraSavePath);

					updateAvatar(imageUrl);
				}

			} catch (Exception e) {
			}
			break;
		case WEB_RESULT:
			mWebView.reload();
			break;
		// Camera result from showActionSheetDialog. Compression runs on a worker thread so
		// decoding and writing do not block the main thread.
		case 10001:
			if (resultCode == RESULT_OK) {
				final String filePath = CameraUtil.getResultPhotoPath(this,
						intent, Utils.Camera_Footprint);
				if (filePath != null && !filePath.equals("")) {
					newList.clear();
					CustomProgressDialog2.startProgressDialog(this, "压缩图片中");
					CustomProgressDialog2.setDialogMiss();
					new Thread() {
						public void run() {
							// Decodes a thumbnail bounded by 1280x1024 and writes it back over the
							// original file through saveBitmap2file1.
							Bitmap bitmap = Util.extractThumbNail(filePath,
									1280, 1024, false);
							if (FileUtil.saveBitmap2file1(bitmap, filePath)) {
								// Keeps the last path segment. For example, "/a/b/IMG_1.jpg" is
								// queued as the external storage root plus "/IMG_1.jpg".
								String a[] = filePath.split("\\/");
								String b = a[a.length - 1];
								newList.add(Environment
										.getExternalStorageDirectory()
										+ File.separator + b);
								// The handler starts uploadFile on the main thread using
								// activityUrl and newList.
								Message msg = mHandler.obtainMessage();
								msg.what = FROM_HUODONG;
								mHandler.sendMessage(msg);
							} else {
								if (WebViewActivity.this != null) {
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
		// Album result from showActionSheetDialog, which may hold several paths under
		// "upload_photos_url_list".
		case 10002:
			if (resultCode == RESULT_OK && null != intent) {
				final ArrayList<String> picPahtList = intent
						.getStringArrayListExtra("upload_photos_url_list");
				newList.clear();
				if (picPahtList != null && picPahtList.size() > 0) {
					CustomProgressDialog2.startProgressDialog(this, "压缩图片中");
					CustomProgressDialog2.setDialogMiss();
					new Thread() {
						public void run() {
							for (int i = 0; i < picPahtList.size(); i++) {

								Bitmap bitmap = Util.extractThumbNail(
										picPahtList.get(i), 1280, 1024, false);
								if (FileUtil.saveBitmap2file1(bitmap,
										picPahtList.get(i))) {
									String a[] = picPahtList.get(i).split(
											"\\/");
									String b = a[a.length - 1];
									newList.add(Environment
											.getExternalStorageDirectory()
											+ File.separator + b);
									// The upload message is sent only when the last path
									// compresses successfully. Earlier failures send 1003 but the
									// loop continues, and if the last one fails nothing is
									// uploaded.
									if (i == picPahtList.size() - 1) {
										Message msg = mHandler.obtainMessage();
										msg.what = FROM_HUODONG;
										mHandler.sendMessage(msg);
									}
								} else {
									if (WebViewActivity.this != null) {
										Message msg = mHandler.obtainMessage();
										msg.what = 1003;
										mHandler.sendMessage(msg);
									}

								}

							}
						}
					}.start();

				} else {
					if (this != null) {
						ToastFactory.showToast(this, "未选择图片");
					}

				}

			}
			break;
		// 评论
		case 10067:
			// Return from the comment board. It refreshes the comment count and the first page of
			// comments.
			GetIndexNewsList(uid, utype);
			getNewCommentList();
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the gallery cursor kept since the last gallery pick.
		if (mCursor != null) {
			mCursor.close();
		}
	}

	@Override
	public void onBackPressed() {
		// When the item is not collected on leaving, a static flag on CollectListFragment is set
		// for that screen to read.
		if (!isCollect) {
			CollectListFragment.isCancelCollect = true;
		}
		Intent intent2 = new Intent();
		intent2.putExtra("isLiked", isLiked);
		intent2.putExtra("likeCount", likeCount);
		intent2.putExtra("number", number);
		intent2.putExtra("location", location);
		intent2.putExtra("more", more);
		intent2.putExtra("CollectCount", CollectCount);
		// Result code 1 with the like and collect state lets the caller update the row at location
		// without a refetch.
		this.setResult(1, intent2);
		super.onBackPressed();
		finish();
	}

	/** 获取分类新闻列表 */
	private void GetIndexNewsList(int uid, int utype) {
		// Fetches the first page of the category list and takes the comment count from the entry
		// at position. It uses a 15 s timeout and a 1 s cache expiry.
		HttpUtils httpUtils = new HttpUtils(1000 * 15);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, getCategoryUrl(),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Gson gson = new Gson();
						NewInfoList bean = gson.fromJson(arg0.result,
								NewInfoList.class);
						List<NewInfo> list = bean.getData();
						// Assumes the opened item sits at index position within the first 10
						// results.
						CommentCount = list.get(position).getCommentCount();
						pinglun_tv.setText(CommentCount + "");
					}
				});
	}

	private String getCategoryUrl() {
		// For example, id "3", uid 7, utype 2 and provinceId 0 give
		// "?PlatCateId=3&uId=7&usertype=2&provinceid=0&cityid=0&Page=1&PageSize=10" appended to
		// the endpoint.
		String plat = "?PlatCateId=" + id;
		String uid1 = "&uId=" + uid;
		String type = "&usertype=" + utype;
		String provinceid = "&provinceid=" + provinceId;
		String url = "http://api.dalravo.net/photo.asmx/GetNewListByCate"
				+ plat + uid1 + type + provinceid
				+ "&cityid=0&Page=1&PageSize=10";
		return url;

	}

	/** 投票 */
	private void initVoteView() {
		// The five views are stored in a list so that index i lines up with Ids[i] and
		// VoteCounts[i].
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

	/** 评论 */
	private void initCommentView() {
		// The "more" link opens the full comment board through onClick.
		commentLayout = (LinearLayout) findViewById(R.id.comment_lalyout);
		moreComment = (TextView) findViewById(R.id.morecomment);
		commentListView = (MyListView) findViewById(R.id.lv_comment);
		nulltext = (TextView) findViewById(R.id.null_text);
		moreComment.setOnClickListener(this);
	}

	/** 获取投票实体类 */
	private void getNewVoteList() {
		// Loads the vote options for newid. A non-empty result marks haveVote, shows the section
		// if the page is finished, and fills one VoteView per option.
		HttpUtils httpUtils = new HttpUtils(1000 * 15);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, getVoteUrl(),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Gson gson = new Gson();
						NewVoteInfoList bean = gson.fromJson(arg0.result,
								NewVoteInfoList.class);
						if (bean.getData().size() > 0) {
							haveVote = true;
							if (haveVote && webFinished) {
								voteLayout.setVisibility(View.VISIBLE);
							}
							int k = bean.getData().size();
							voteTxt = new ArrayList<String>();
							// The total is summed in a first pass because each setVoteViews call
							// needs it for its progress bar. For example, counts 3 and 1 give a
							// total of 4 and bars of 3/4 and 1/4.
							for (int i = 0; i < k; i++) {
								voteTotalCount = voteTotalCount
										+ bean.getData().get(i).getVoteCount();
							}

							for (int i = 0; i < k; i++) {
								// Option i fills array slot i and VoteView i.
								Ids[i] = bean.getData().get(i).getId();
								voteTxt.add(bean.getData().get(i).getVoteTxt());
								VoteCounts[i] = bean.getData().get(i)
										.getVoteCount();
								setVoteViews(i, bean.getData().get(i)
										.getVoteType());
							}
						} else {
							haveVote = false;
						}
					}
				});
	}

	/** 设置投票 */
	private void setVoteViews(int i, int type) {
		// Shows view i with its count, text, an image chosen by type, and its share of
		// voteTotalCount. The click listener remembers i.
		VoteView voteView = voteViews.get(i);
		voteView.setVisibility(View.VISIBLE);
		voteView.setVoteCount(VoteCounts[i]);
		voteView.setVoteTxt(voteTxt.get(i));
		voteView.setVoteImg(type);
		voteView.setProgress(VoteCounts[i], voteTotalCount);
		voteView.setOnItemClickListener(new OnItemClickListerner(i));
	}

	/**
	 * Carries the option index into addNewVote, because one listener class serves all five views.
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
	 * Sends the vote for option position. The server reply text decides what happens: "投票成功"
	 * updates the bars locally and "您已投过票" shows a toast.
	 */
	private void addNewVote(final int position) {
		HttpUtils httpUtils = new HttpUtils(1000 * 15);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uId", uid + "");
		params.addBodyParameter("uType", utype + "");
		params.addBodyParameter("newId", newid + "");
		params.addBodyParameter("voteId", Ids[position] + "");
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://api.dalravo.net/photo.asmx/AddNewVote", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							JSONObject data = (JSONObject) jsonObject
									.get("commonreturn");
							if (data.getString("stringvalue")
									.equals("投票成功")) {
								voteViews.get(position).setVoteCount(
										VoteCounts[position] + 1);
								voteViews.get(position).doAnimation(
										WebViewActivity.this);
								// After a vote, every bar is redrawn against total+1 and the
								// chosen option gets count+1. For example, counts 3 and 1 with a
								// vote for the second option give 3/5 and 2/5.
								for (int i = 0; i < voteViews.size(); i++) {
									if (i == position) {
										voteViews
												.get(position)
												.setProgress(
														VoteCounts[position] + 1,
														voteTotalCount + 1);
									} else {
										voteViews.get(i).setProgress(
												VoteCounts[i],
												voteTotalCount + 1);
									}
								}
							} else if (data.getString("stringvalue").equals(
									"您已投过票")) {
								ToastFactory.showToast(WebViewActivity.this,
										"您已投过票");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private String getVoteUrl() {
		// For example, uid 7, utype 2 and newid 9 give "?uId=7&uType=2&newId=9".
		String uid1 = "?uId=" + uid;
		String type = "&uType=" + utype;
		String newId = "&newId=" + newid;
		String url = "http://api.dalravo.net/photo.asmx/GetNewVoteList"
				+ uid1 + type + newId;
		return url;
	}

	/** 获取评论实体类 */
	private void getNewCommentList() {
		// Loads the first page of comments. A non-empty list marks haveComment and shows the
		// section once the page is finished; an empty list only clears the flag.
		HttpUtils httpUtils = new HttpUtils(1000 * 15);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, getCommentUrl(),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Gson gson = new Gson();
						NewCommentList newCommentList = gson.fromJson(
								arg0.result, NewCommentList.class);
						if (newCommentList.getData().size() > 0) {
							haveComment = true;
							if (haveComment && webFinished) {
								commentLayout.setVisibility(View.VISIBLE);
								nulltext.setVisibility(View.VISIBLE);
							}
							// The "more" link appears when over three comments are returned, such
							// as 4 comments out of a page of up to 10.
							if (newCommentList.getData().size() > 3) {
								moreComment.setVisibility(View.VISIBLE);
							} else {
								moreComment.setVisibility(View.GONE);
							}
							setCommentList(newCommentList.getData());
						} else {
							haveComment = false;
						}

					}
				});
	}

	private String getCommentUrl() {
		// Requests page 1 with up to 10 comments for newid, in the same query form as getVoteUrl.
		String uid1 = "?uId=" + uid;
		String type = "&uType=" + utype;
		String newId = "&newId=" + newid;
		String url = "http://api.dalravo.net/photo.asmx/GetNewCommentList"
				+ uid1 + type + newId + "&Page=1&PageSize=10";
		return url;
	}

	private void setCommentList(final List<NewCommentList.DataBean> list) {
		// A new adapter is built on each refresh. Tapping a row offers deletion only when isIsMy
		// marks the comment as the user's own.
		newCommentAdapter = new NewCommentAdapter(WebViewActivity.this, list);
		commentListView.setAdapter(newCommentAdapter);
		commentListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						if (list.get(position).isIsMy()) {// 是自己发的可以删除
							ActionSheetDialog.stopDialog();
							Map<String, OnClickListener> map = new TreeMap<String, OnClickListener>();
							map.put("删除", new OnClickListener() {

								@Override
								public void onClick(View v) {
									ActionSheetDialog.stopDialog();
									cancelComment(position, list);
								}
							});

							ActionSheetDialog.startDialog(WebViewActivity.this,
									map, null);
						}

					}
				});
	}

	private void cancelComment(final int position, List<NewCommentList.DataBean> list) {
		HttpUtils httpUtils = new HttpUtils(1000 * 15);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams();
		// The owner, type and item ids are taken from the comment itself, not from the fields of
		// this activity.
		params.addBodyParameter("uId", list.get(position).getPersonId() + "");
		params.addBodyParameter("uType", list.get(position).getUserType() + "");
		params.addBodyParameter("newId",
				list.get(position).getNewId() + "");
		params.addBodyParameter("commentId", list.get(position).getCommentId()
				+ "");
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://api.dalravo.net/photo.asmx/CancelComment", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							JSONObject data = (JSONObject) jsonObject
									.get("commonreturn");
							// On "删除成功" the count drops by one and the list is reloaded; any other
							// reply shows "删除失败".
							if (data.getString("stringvalue").equals("删除成功")) {
								ToastFactory
										.showToast(WebViewActivity.this, "删除成功");
								CommentCount--;
								pinglun_tv.setText(CommentCount + "");
								getNewCommentList();
							} else {
								ToastFactory
										.showToast(WebViewActivity.this, "删除失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Click dispatcher for the bottom bar and the "more comments" link.
		switch (v.getId()) {

		// 查看留言板
		case R.id.morecomment:
			Intent intent = new Intent(WebViewActivity.this,
					HuanChuangCmtActivity.class);
			intent.putExtra("uid", uid + "");
			intent.putExtra("utype", utype + "");
			intent.putExtra("newid", newid + "");
			// Request code 10067 makes onActivityResult refresh the count and the list when the
			// board closes.
			startActivityForResult(intent, 10067);
			break;
		// 评论
		case R.id.pinglun_layout:

			ActionSheetCmtDialog.stopDialog();
			ActionSheetCmtDialog.startDialog(WebViewActivity.this,
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The debounce check stops a fast double tap from sending the same
							// comment twice.
							if (!Utils.isDebounceCliCk()) {
								doOnClick();
							}
						}
					});
			break;
		// 收藏
		case R.id.shoucang_layout:
			// The isCollect state set by isCollectNews or by earlier toggles decides whether this
			// click collects or uncollects.
			if (isCollect) {
				cancelCollectNew(uid, utype, newId);
			} else {
				collectNew(uid, utype, newId);
			}

			break;
		// 喜欢
		case R.id.xihuang_layout:
			// Likes can only be added. Once isLiked is true, a tap only shows a toast.
			if (!isLiked) {
				getLikedInfo(uid, utype, newId);
			} else {
				ToastUtil.showMessage(this, "您已喜欢过了哦~");
			}
			break;

		default:
			break;
		}
	}

	private void doOnClick() {
		// Empty or null text stops here with a toast, so sendComment always runs with some
		// content.
		String comment = ActionSheetCmtDialog.getContent();
		if (!TextUtils.isEmpty(comment)) {
			sendComment();
		} else {
			ToastFactory.showToast(WebViewActivity.this, "评论内容不能为空~");
		}
	}

	/** 点击评论发送 */
	private void sendComment() {
		// Posts the dialog's text for newid. Only the reply "评论成功" closes the dialog, raises the
		// count and reloads the list.
		HttpUtils httpUtils = new HttpUtils(1000 * 15);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uId", uid + "");
		params.addBodyParameter("utype", utype + "");
		params.addBodyParameter("newId", newid + "");
		params.addBodyParameter("content", ActionSheetCmtDialog.getContent());
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://api.dalravo.net/photo.asmx/AddNewComment", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastFactory.showToast(WebViewActivity.this, "发送失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							JSONObject data = (JSONObject) jsonObject
									.get("commonreturn");
							if (data.getString("stringvalue").equals("评论成功")) {
								ActionSheetCmtDialog.stopDialog();
								ToastFactory
										.showToast(WebViewActivity.this, "评论成功");
								CommentCount++;
								pinglun_tv.setText(CommentCount + "");
								getNewCommentList();

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/** 获取当前新闻状态--是否收藏 未收藏--false 已收藏--true */
	public void isCollectNews(int uId, int uType, int newId) {
		// Asks whether the item is collected and stores the answer in isCollect along with the
		// matching icon. A missing commonreturn leaves both unchanged.
		String utl = Constants.Http.URL_BASE + "IsCollectNews";
		HttpUtils httputils = new HttpUtils();
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter("uId", uId + "");
			params.addBodyParameter("uType", uType + "");
			params.addBodyParameter("newId", newId + "");
		} catch (Exception e) {
		}

		httputils.send(HttpRequest.HttpMethod.POST, utl, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						if (WebViewActivity.this != null) {
							ToastFactory.showToast(WebViewActivity.this, "请求失败");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (!TextUtils.isEmpty(responseInfo.result)) {
							IsCollectNewsBean object = com.alibaba.fastjson.JSONObject.parseObject(
									responseInfo.result,
									IsCollectNewsBean.class);
							if (object.commonreturn != null) {
								isCollect = object.commonreturn.boolvalue;
								if (isCollect) {
									collectImageView
											.setImageResource(R.drawable.icon_collect_pressed);
								} else {
									collectImageView
											.setImageResource(R.drawable.icon_collect_default);
								}
							}
						}
					}
				});
	}

	/** 收藏新闻 */
	public void collectNew(int uId, int uType, int newId) {
		// Collects the item. State and count change only when the reply's boolvalue is true.
		String utl = Constants.Http.URL_BASE + "CollectNew";
		HttpUtils httputils = new HttpUtils();
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter("uId", uId + "");
			params.addBodyParameter("uType", uType + "");
			params.addBodyParameter("newId", newId + "");
		} catch (Exception e) {
		}

		httputils.send(HttpRequest.HttpMethod.POST, utl, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						if (WebViewActivity.this != null) {
							ToastFactory.showToast(WebViewActivity.this, "请求失败");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						if (!TextUtils.isEmpty(responseInfo.result)) {
							IsCollectNewsBean object = com.alibaba.fastjson.JSONObject.parseObject(
									responseInfo.result,
									IsCollectNewsBean.class);
							if (object.commonreturn != null) {
								if (object.commonreturn.boolvalue) {
									collectImageView
											.setImageResource(R.drawable.icon_collect_pressed);
									CollectCount++;
									if (isCollect2WebView) {
										collectTextView.setText("收藏");
										ToastFactory.showToast(
												WebViewActivity.this, "收藏成功");
									} else {
										// Counts above 999 are shown capped. For example, 1000
										// becomes "999+".
										collectTextView.setText(CollectCount > 999 ? "999+"
												: CollectCount + "");
										ToastFactory.showToast(
												WebViewActivity.this, "收藏成功");
									}

									isCollect = true;
								}
							}
						}

					}
				});
	}

	/** 取消收藏新闻 */
	public void cancelCollectNew(int uId, int uType, int newId) {
		// Uncollects the item and mirrors collectNew, decrementing the count when boolvalue is
		// true.
		String utl = Constants.Http.URL_BASE + "CancelCollectNew";
		HttpUtils httputils = new HttpUtils();
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter("uId", uId + "");
			params.addBodyParameter("uType", uType + "");
			params.addBodyParameter("newId", newId + "");
		} catch (Exception e) {
		}

		httputils.send(HttpRequest.HttpMethod.POST, utl, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						if (WebViewActivity.this != null) {
							ToastFactory.showToast(WebViewActivity.this, "请求失败");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						if (!TextUtils.isEmpty(responseInfo.result)) {
							IsCollectNewsBean object = com.alibaba.fastjson.JSONObject.parseObject(
									responseInfo.result,
									IsCollectNewsBean.class);
							if (object.commonreturn != null) {
								if (object.commonreturn.boolvalue) {
									collectImageView
											.setImageResource(R.drawable.icon_collect_default);
									CollectCount--;
									if (isCollect2WebView) {
										collectTextView.setText("收藏");
										ToastFactory.showToast(
												WebViewActivity.this, "取消收藏");
									} else {
										// Values of zero or below are shown as "0". The field
										// itself keeps the decremented value.
										collectTextView.setText(CollectCount <= 0 ? "0"
												: CollectCount + "");
										ToastFactory.showToast(
												WebViewActivity.this, "取消收藏");
									}

									isCollect = false;
								}
							}
						}

					}
				});
	}

	/** 喜欢新闻 */
	public void getLikedInfo(int uId, int uType, int newId) {
		// Sends a like with a 15 s timeout and a 1 s cache expiry.
		String utl = "http://publisher.dalravo.net/v1/news/invoke/togglelike";
		HttpUtils httputils = new HttpUtils(1000 * 15);
		httputils.configCurrentHttpCacheExpiry(1000 * 1);
		RequestParams params = new RequestParams();
		try {
			params.addBodyParameter("PersonId", uId + "");
			params.addBodyParameter("usertype", uType + "");
			params.addBodyParameter("Id", newId + "");
		} catch (Exception e) {
		}

		httputils.send(HttpRequest.HttpMethod.POST, utl, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						if (WebViewActivity.this != null) {
							ToastFactory.showToast(WebViewActivity.this, "请求失败");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Any successful HTTP response counts as liked; the response body is not
						// read.
						isLiked = true;
						likeImageView
								.setImageResource(R.drawable.icon_like_pressed);
						likeCount++;
						if (isCollect2WebView) {
							likeTextView.setText("喜欢" + likeCount);
						} else {
							likeTextView.setText(likeCount + "");
						}

					}
				});
	}

	/** 弹窗拍照或者相册 */
	@JavascriptInterface
	public void showActionSheetDialog(final int maxSize, final String url) {
		// Called from page JavaScript. It saves the upload target and offers camera (request
		// 10001) or album (request 10002), with both choices leading to uploadFile.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ActionSheetDialog.stopDialog();
				// Saved for mHandler's FROM_HUODONG case, which passes it to uploadFile once
				// compression ends.
				activityUrl = url;
				Map<String, OnClickListener> map = new TreeMap<String, OnClickListener>();
				map.put(getString(R.string.user_take_photos),
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								ActionSheetDialog.stopDialog();
								CameraUtil.takePhoto(
										WebViewActivity.this,
										Utils.Camera_Footprint,
										CameraUtil.genFileName(),
										10001);
							}
						});
				map.put(getString(R.string.personal_album_photo),
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								ActionSheetDialog.stopDialog();

								Intent intent = new Intent();
								intent.setClass(WebViewActivity.this,
										PhotoAlbumFragmentActivity_.class);
								Bundle data = new Bundle();
								data.putInt("key_teacher_look", 1);
								// The page's maxSize is passed on as the album's upload limit.
								data.putInt("key_upload_size", maxSize);
								data.putBoolean("key_picture_view", false);
								intent.putExtras(data);
								startActivityForResult(intent, 10002);
							}
						});

				ActionSheetDialog.startDialog(WebViewActivity.this, map, null);
			}
		});

	}

	/** 上传图片 */
	public void uploadFile(String url, ArrayList<String> list) {
		// Sends every path in list as a multipart file, then gives the server's "data" value back
		// to the page through its getuploadimgs function.
		HttpUtils httpUtils = new HttpUtils(1000 * 15);
		httpUtils.configCurrentHttpCacheExpiry(1000);
		CustomProgressDialog2.setDialogMessage("上传图片中");
		RequestParams params = new RequestParams();
		try {
			for (int i = 0; i < list.size(); i++) {
				// Parts are named file0, file1 and so on in list order.
				params.addBodyParameter("file" + i, new File(list.get(i)));
			}
		} catch (Exception e) {
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						CustomProgressDialog2.stopProgressDialog();
						if (WebViewActivity.this != null) {
							ToastFactory.showToast(WebViewActivity.this,
									"上传图片失败");
						}

					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if (response != null) {
							if (!response.result.equals("")) {
								// If the reply is not JSON or has no "data", url stays "" and the
								// page still receives getuploadimgs(""). JSONObject.quote turns
								// the value into a quoted, escaped JavaScript string, so a"b
								// arrives as "a\"b".
								String url = "";
								try {
									JSONObject jsonObject = new JSONObject(
											response.result);
									url = jsonObject.getString("data");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// 作为转义后的JS字符串传入
								mWebView.loadUrl("javascript:getuploadimgs("
										+ JSONObject.quote(url) + ")");
							} else {
								if (WebViewActivity.this != null) {
									ToastFactory.showToast(WebViewActivity.this,
											"上传失败");
								}

							}
						}
						// Closes the upload dialog on every success path, including when response
						// is null.
						CustomProgressDialog2.stopProgressDialog();
					}
				});
	}

	@JavascriptInterface
	public void getBannerShare(String url, String title1, String summary1,
			String cover1) {
		// Lets the page replace the share URL, title, summary and cover. Empty or null arguments
		// keep the current values, and a new URL also changes which host shouldOverrideUrlLoading
		// keeps in this WebView.
		if (title1 != null && !TextUtils.isEmpty(title1)) {
			title = title1;
		}
		if (url != null && !TextUtils.isEmpty(url)) {
			strURL = url;
		}
		if (summary1 != null && !TextUtils.isEmpty(summary1)) {
			summary = summary1;
		}
		if (cover1 != null && !TextUtils.isEmpty(cover1)) {
			cover = cover1;
		}
	}

	private void showShareDialog(String url, String title, String summary,
			String cover) {
		// A new ShareDialog is built for each share and filled by ShareUtils before it is shown.
		ShareDialog mShareDialog = new ShareDialog(this);
		ShareUtils.getInstance(this).initShareDialog(this, url, title, summary,
				mShareDialog, cover);
		mShareDialog.show();
	}

}
