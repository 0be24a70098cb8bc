/*
 * Shows the home screen: garden and class names, a grid of modules, one recommendation card, and a
 * per-user upload time limit loaded in the background. When the view is created, initView sizes
 * and binds the views. A background task then fetches recommendations, and its first item fills
 * the card. A separate asynchronous POST stores the upload limit on the shared MyApplication.
 * onActivityCreated fills the name labels from the stored login info and may start a token request
 * whose result returns through mHandler as code 1005. The card's click handler reads
 * mRecommendURL, which only the task's success callback sets.
 */
package net.dalravo.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.HomeModelAdapter;
import net.dalravo.mobile.album.kinder.BBCAPI;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.recommendation.RecommendationData;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.ui.bean.ClassData;
import net.dalravo.mobile.ui.bean.GradeStructData;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.protal.TabFind;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.view.CircleImageBorderView;
import net.dalravo.mobile.webpage.WebPageActivity;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.umeng.UmengAnalytics;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
	private final String UmengPage = "首页： HomeFragment";
	MyApplication application;
	private ImageView mHomeBg;
	private TextView mGardenName;
	private TextView mClassName;
	private CircleImageBorderView mGardenAvatar;
	private MyGridView mGridview;
	private HomeModelAdapter mHomeModelAdapter;
	private TextView mRecommendTitle;
	private LinearLayout mRecommendLayout;
	private ImageView mRecommendImg;
	private String mRecommendURL = null;
	private BBCAPI api;
	private User.LoginInfo loginInfo;
	private ArrayList<GradeStructData.GradeStructItem> gradeStructItems = new ArrayList<GradeStructData.GradeStructItem>();
	private ArrayList<ClassData.Clazz> clazzs = new ArrayList<ClassData.Clazz>();
	private boolean mShowGrowf = false;
	private MyServiceProvider serviceProvider;
	private static final int TIMEOUT = 30000;
	private Gson gson;
	  /**
	   * Every message first closes the progress dialog. Code 1005 then hands the message and the
	   * application to TabFind.setToken, while any other code only closes the dialog.
	   */
	  private Handler mHandler = new Handler(){
		  @Override
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				CustomProgressDialog.stopProgressDialog();
				switch(msg.what){
				// result of the token request started in onActivityCreated
				case 1005:
				{
					TabFind.setToken(msg,application);
				}
				
				}
	 }
	  };
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached here because onCreate runs before onViewCreated, and getUploadTime and the
		// recommendation task read the user and role from this field.
		application = (MyApplication) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.home, container, false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run before the fetches, because their callbacks write into the views it
		// binds; onActivityCreated, which runs later, also relies on mGardenName being set.
		initView(view);
		getRecommendation();
		getUploadTime();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mGardenName.setText(application.getUser_2().getLoginInfo()
				.getGardenName());
		// Only teachers and students get a class label; for other roles the label keeps its
		// visibility from the layout.
		if (Role.TEACHER.equals(application.getAccountRole())
				|| Role.STUDENT.equals(application.getAccountRole())) {
			mClassName.setText(application.getUser_2().getLoginInfo()
					.getClassName());
			mClassName.setVisibility(View.VISIBLE);
		}
		// The token is fetched only when the flag is set and no token is stored yet; the code 1005
		// matches the case handled in mHandler.
		if(mShowGrowf && TextUtils.isEmpty(application.getToken()))
		{
			getToken(application.getUser_2().getLoginInfo().getUserName(), mHandler, 1005);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
	}

	@Override
	public void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
	}

	private void initView(View view) {
		WindowManager wm = getActivity().getWindowManager();
		mHomeBg = (ImageView) view.findViewById(R.id.home_bg_img);
		int imgWidth = Utils.getScreenWidth(getActivity());
		// Keeps a 641:300 aspect ratio using integer division, e.g. a width of 1080 gives
		// 1080*300/641 = 505 px.
		int imgHeight = imgWidth * 300 / 641;
		@SuppressWarnings("deprecation")
		android.widget.RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
				imgWidth, imgHeight);
		mHomeBg.setLayoutParams(mParams);
			mGardenName = (TextView) view
					.findViewById(R.id.home_garden_name_text);
			mClassName = (TextView) view
					.findViewById(R.id.home_class_name_text);
			mGardenAvatar = (CircleImageBorderView) view
					.findViewById(R.id.home_garden_avatar);
		mGridview = (MyGridView) view.findViewById(R.id.home_model_gridview);
		mHomeModelAdapter = new HomeModelAdapter(getActivity(), application);
		mGridview.setAdapter(mHomeModelAdapter);
		mRecommendTitle = (TextView) view
				.findViewById(R.id.recommend_content_title);
		mRecommendImg = (ImageView) view.findViewById(R.id.recommend_img);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRecommendImg.getLayoutParams();
		// The image height is 7/16 of the display width, e.g. 1080*7/16 = 472 px after truncation.
		lp.height = wm.getDefaultDisplay().getWidth() * 7 / 16;
		mRecommendImg.setLayoutParams(lp);
		mRecommendLayout = (LinearLayout) view
				.findViewById(R.id.recommend_layout);
		mRecommendLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps that arrive before a recommendation has loaded, or when none was returned,
				// are ignored.
				if (mRecommendURL == null) {
					return;
				}
				Intent intent = new Intent(getActivity(), WebPageActivity.class);
				intent.putExtra(
						"TITLE",
						mRecommendTitle
								.getText());
				// School and teacher-leader roles are sent as principal, healthcare and teacher
				// roles as teacher, and other roles add no utype. The parameters are joined with
				// '&' directly onto the link exactly as the server returned it.
				String utype="";
				if(Role.SCHOOL
						.equals(application.getAccountRole()) || Role.TEACHER_LEADER.equals(application.getAccountRole()))
				{
					utype="&utype=principal";
				}else if(Role.HEALTHCARE.equals(application.getAccountRole()) || Role.TEACHER.equals(application.getAccountRole())){
					utype="&utype=teacher";
				}
				String url = mRecommendURL+utype+"&uid="+application.getUser_2()
						.getLoginInfo().getUserid();
				intent.putExtra("URL",url);
				startActivity(intent);
			}
		});
	}
	/**
	 * Runs ApiService.getToken off the main thread, passing on the handler and request code so the
	 * result can be routed back to mHandler.
	 */
	private void getToken(final String Uname,final Handler mHandler,final int request){
		new Thread(){
			@Override
			public void run(){
				super.run();
				ApiService.getToken(Uname, mHandler, request);
			}
		}.start();
	}
	
	  
	private void getRecommendation() {
		new GetRecommendationTask().execute();
	}

	private class GetRecommendationTask extends
			SafeAsyncTask<ArrayList<RecommendationData.RecommendationDto>> {

		@Override
		protected void onPreExecute() throws Exception {
			super.onPreExecute();
		}

		/**
		 * Maps the account role to the server's usertype; students and any other roles return
		 * null, which onSuccess treats as nothing to show.
		 */
		@Override
		public ArrayList<RecommendationData.RecommendationDto> call()
				throws Exception {
			String userType;
			if (Role.SCHOOL.equals(application.getAccountRole()) || Role.TEACHER_LEADER.equals(application.getAccountRole())) {
				userType = "principal";
			} else if (Role.HEALTHCARE.equals(application.getAccountRole())) {
				userType = "teacher";
			} else if (Role.TEACHER.equals(application.getAccountRole())) {
				userType = "teacher";
			} else {
				return null;
			}
			return GetRecommendationListNew(userType, "home", 0);
		}

		@Override
		protected void onSuccess(
				ArrayList<RecommendationData.RecommendationDto> recommendationListItemList)
				throws Exception {
			// Only the first recommendation is used: its cover, title and link fill the card, and
			// the grid adapter is refreshed.
			if (recommendationListItemList != null
					&& recommendationListItemList.size() > 0) {
					ImageLoader.getInstance().displayImage(
							recommendationListItemList.get(0).getCover(), mRecommendImg,
							ImageViewOptions.getSamplePicOptions());
					mRecommendTitle.setText(recommendationListItemList.get(0)
							.getTitle());
					mRecommendURL = recommendationListItemList.get(0)
							.getLink();
					mHomeModelAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
		}

	}

	/**
	 * Sends GET v1/recommendations with usertype and target as URL-encoded query parameters, then
	 * returns the parsed data list, or null when the body parses to null. HttpRequestException
	 * wraps an IOException, so rethrowing its cause keeps the declared IOException contract.
	 */
	public ArrayList<RecommendationData.RecommendationDto> GetRecommendationListNew(
			String userType, String target, int limit) throws IOException {
		try {
			HttpRequest request = execute(HttpRequest.get(
					Constants.Http.PUBLISHER_URL_BASE + "v1/recommendations",
					true, "usertype", userType, "target", target));
			RecommendationData recommendationListDataNew = fromJsonWithObj(
					request, RecommendationData.class);
			return recommendationListDataNew != null ? recommendationListDataNew
					.getData() : null;
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
	}

	/**
	 * configure sets up the request, and ok() then sends it and checks for status 200. Any other
	 * status becomes an IOException carrying the actual code, e.g. "Unexpected response code:
	 * 500".
	 */
	protected HttpRequest execute(final HttpRequest request) throws IOException {
		if (!configure(request).ok()) {
			throw new IOException("Unexpected response code: " + request.code());
		}
		return request;
	}

	/**
	 * Applies a 30000 ms connect timeout and a 30000 ms read timeout. The JSON content type is set
	 * only for POST or PUT, so the recommendation GET goes without it.
	 */
	private HttpRequest configure(final HttpRequest request) {
		request.connectTimeout(TIMEOUT).readTimeout(TIMEOUT);
		if (isPostOrPut(request)) {
			request.contentType("application/json");
		}
		return addCredentialsTo(request);
	}

	private boolean isPostOrPut(final HttpRequest request) {
		return request.getConnection().getRequestMethod().equals("POST")
				|| request.getConnection().getRequestMethod().equals("PUT");
	}

	private HttpRequest addCredentialsTo(final HttpRequest request) {

		return request;
	}

	/**
	 * Builds a new Gson on each call and stores it in the field. Any parse failure is printed and
	 * rethrown as Jacksons.JsonException. The reader is closed in finally on both the success and
	 * error paths.
	 */
	private <V extends Object> V fromJsonWithObj(HttpRequest request,
			final Class<V> target) throws IOException {
		gson = new GsonBuilder().create();
		final Reader reader = request.bufferedReader();
		try {
			return this.gson.fromJson(reader, target);
		} catch (Exception jpe) {
			System.err.print(jpe);
			throw new Jacksons.JsonException(jpe);
		} finally {
			reader.close();
		}
	}
	/**
	 * Posts personid as a form body parameter and stores commonreturn.intvalue as the upload limit
	 * only when ErrorCode is 0. A non-zero ErrorCode leaves the stored limit unchanged, and
	 * malformed JSON is printed and dropped.
	 */
	public void getUploadTime() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("personid", application.getUser_2().getLoginInfo().getUserid()+""));
		HttpUtils httputils = new HttpUtils();
		RequestParams param = new RequestParams();
		param.addBodyParameter(list);
		httputils
				.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
						"http://api.school-app.example/photo.asmx/GetVideoRecordTime",
						param, new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0, String arg1) {
								getActivity();
							}
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								try {
									JSONObject ob = new JSONObject(responseInfo.result);	
									if(ob.getInt("ErrorCode")==0){
										JSONObject tempString= ob.getJSONObject("commonreturn");
										application.setUploadLimitTime(tempString.getInt("intvalue"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
	}
}
