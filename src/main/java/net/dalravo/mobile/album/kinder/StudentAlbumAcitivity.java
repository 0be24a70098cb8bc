/*
 * An Android screen where a teacher picks a student from a drop-down list and browses that
 * student's photo albums. On creation it binds the views, posts GetStudentList for a class and
 * adds an action bar button that opens the student popup once that list has arrived. Choosing a
 * student stores the person id, posts GetUserAlbumByTeacher, rebuilds the album adapter and turns
 * on pull-to-refresh. Pulling down reloads five albums, and pulling up asks for five more than the
 * previous request. The student and album lists are fields that the asynchronous callbacks
 * replace, and tapping an album opens PhotoList with its details.
 */
package net.dalravo.mobile.album.kinder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.CommonAdapter;
import net.dalravo.mobile.adapter.ViewHolder;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseActivity;
import net.dalravo.mobile.ui.bean.ClassData;
import net.dalravo.mobile.ui.bean.PhotoListBean;
import net.dalravo.mobile.ui.bean.StudentNewData;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentAlbumAcitivity extends BaseActivity {
	private MyApplication application;
	/**
	 * ClassID comes from the "ClassId" intent extra. When it is null, sendHttp uses the last class
	 * in the application's class list instead.
	 */
	private String personid, ClassID;
	private BitmapUtils bitmapUtils;
	private Gson gson;
	private MyListView mListView;
	/**
	 * Holds the albums from the latest response. Each load assigns a new list instead of appending
	 * to the old one.
	 */
	private ArrayList<PhotoListBean.StudentInfobean> stuinfo;
	private TextView mCenterTitle;
	private ActionBar mActionBar;
	PopupWindow popupWindow;
	private ListView listView;
	private CommonAdapter<StudentNewData.StudentInfo> stuAdapter;
	/**
	 * Stays null until the student list response is parsed. The action bar button checks it to
	 * choose between a toast and the popup.
	 */
	private ArrayList<StudentNewData.StudentInfo> infos;
	private CommonAdapter<PhotoListBean.StudentInfobean> commonAdapter;
	/**
	 * page is sent as 1 on every request. Paging works by growing pagesize instead: it starts at
	 * 5, grows by Onlysize on each pull-up and shrinks back on failure, so pull-ups ask for 10,
	 * then 15 albums of page 1.
	 */
	private int page = 1;
	private int pagesize = 5;
	private LinearLayout parent_albumlist_refresh_layout;
	private PullToRefreshScrollView mRefreshView;
	/**
	 * Person id of the selected student, read by both refresh requests. It is set before Refresh
	 * installs the pull listener.
	 */
	private String StuId;
	/**
	 * Set true when a pull starts and cleared by onRefreshSuccess or by the error branches of the
	 * refresh callbacks.
	 */
	private boolean isLoading = false;
	private int Onlysize = 5;
	private static final String UmengPage = "学生相册： StudentAlbumAcitivity";
	/**
	 * Only set to true in this class. Because it is static, the value outlives this activity
	 * instance.
	 */
	public static boolean isFromStudentAlbumAcitivity= false;// 是否从学生个人相册打开的相册详情页面标志

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_album_acitivity);
		// initview must run first, because sendHttp reads ClassID and application and afterViews
		// uses mActionBar.
		initview();
		// The request is asynchronous, so afterViews runs before infos is filled; that is why the
		// button handler checks for null.
		sendHttp();
		afterViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name is paired with onPageEnd in onPause, so each visible period is reported
		// once.
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}

	public void initview() {
		application = (MyApplication) getApplication();
		ClassID = getIntent().getStringExtra("ClassId");
		bitmapUtils = new BitmapUtils(StudentAlbumAcitivity.this);
		gson = new Gson();
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		mListView = (MyListView) findViewById(R.id.student_list);
		parent_albumlist_refresh_layout = (LinearLayout) findViewById(R.id.parent_albumlist_refresh_layout);
		mRefreshView = (PullToRefreshScrollView) findViewById(R.id.listview_refreshview);
	}

	@Override
	protected void afterViews() {

		addBackAction();
		mActionBar.setTitle("学生的个人相册");
		mCenterTitle = (TextView) mActionBar
				.findViewById(R.id.actionbar_center_title);
		// The button only opens the popup after the student list has loaded. Before that, a toast
		// reports that loading is still in progress.
		mActionBar.getChild(new ActionBar.IntentAction(this,
				R.drawable.kinderpulldown) {
			public void performAction(android.view.View view) {
				super.performAction(view);
				if (infos == null) {
					ToastFactory.showToast(StudentAlbumAcitivity.this,
							"正在加载学生数据");
				} else {
					// Anchored to the center title, which also sets the popup's width.
					showwindow(mCenterTitle);
				}
			}

		});

	}

	public void sendHttp() {
		RequestParams params = new RequestParams();
		// With no intent extra, this reads the last element of the application's class list, so
		// that list must not be empty.
		if (ClassID == null) {
			params.addBodyParameter("classid", application.getClazzs()
					.get(application.getClazzs().size() - 1).getClassid()
					+ "");
		} else {
			params.addBodyParameter("classid", ClassID);
		}

		// The 15000 ms timeout is repeated for every request in this class.
		HttpUtils httpUtils = new HttpUtils(15000);
		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.Http.URL_BASE
				+ "GetStudentList", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (StudentAlbumAcitivity.this != null) {
					ToastFactory.showToast(StudentAlbumAcitivity.this, "网络异常");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// The response is parsed twice. Gson checks the error code and whether the student
				// array exists, then org.json extracts the array and Gson parses each element one
				// by one.
				StudentNewData teddata = gson.fromJson(arg0.result,
						StudentNewData.class);
				if (teddata.getErrorCode() == 0
						&& teddata.getMobileitemstudents() != null) {
					try {
						JSONObject jsonnobject = new JSONObject(arg0.result);
						JSONArray array = jsonnobject
								.getJSONArray("mobileitemstudents");
						// infos is assigned before the loop, so a JSONException partway through
						// leaves a non-null, partly filled list.
						infos = new ArrayList<StudentNewData.StudentInfo>();
						for (int i = 0; i < array.length(); i++) {
							StudentNewData.StudentInfo stuinfo = gson.fromJson(
									array.getString(i).toString(),
									StudentNewData.StudentInfo.class);
							infos.add(stuinfo);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					if (StudentAlbumAcitivity.this != null) {
						ToastFactory.showToast(StudentAlbumAcitivity.this,
								teddata.getErrorInfo().toString());
					}

				}

			}
		});

	}

	/**
	 * First album load for a newly chosen student. It sends the current pagesize field, so after
	 * two pull-ups on an earlier student it asks for 15 albums, not 5.
	 */
	public void AlbumSendhttp(String id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("personid", id);
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("pagesize", pagesize + "");
		HttpUtils httpUtils = new HttpUtils(15000);
		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.Http.URL_BASE
				+ "GetUserAlbumByTeacher", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						CustomProgressDialog.stopProgressDialog();
						ToastFactory.showToast(StudentAlbumAcitivity.this, "网络异常");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						PhotoListBean teddata = gson.fromJson(arg0.result,
								PhotoListBean.class);
						// A total of zero is accepted here and ends in the empty-state branch
						// below.
						if (teddata.getErrorCode() == 0 && teddata.getTotalcounts()>=0) {
							try {
								JSONObject jsonnobject = new JSONObject(
										arg0.result);
								JSONArray array = jsonnobject
										.getJSONArray("albums");
								stuinfo = new ArrayList<PhotoListBean.StudentInfobean>();
								for (int i = 0; i < array.length(); i++) {
									PhotoListBean.StudentInfobean infobean = gson
											.fromJson(
													array.getString(i)
															.toString(),
													PhotoListBean.StudentInfobean.class);
									stuinfo.add(infobean);
								}
								// Either the list or the empty placeholder layout is visible,
								// never both.
								if (stuinfo.size() > 0) {
									mListView.setVisibility(View.VISIBLE);
									parent_albumlist_refresh_layout
											.setVisibility(View.GONE);
									// A new adapter is built and attached on every load rather
									// than updating the existing one.
									studentCommadapter(stuinfo);
									commonAdapter.notifyDataSetChanged();
									CustomProgressDialog.stopProgressDialog();
								} else {
									mListView.setVisibility(View.GONE);
									parent_albumlist_refresh_layout
											.setVisibility(View.VISIBLE);
									CustomProgressDialog.stopProgressDialog();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							CustomProgressDialog.stopProgressDialog();
							ToastFactory.showToast(StudentAlbumAcitivity.this,
									"加载失败");
						}
					}
				});
	}

	/**
	 * Creates the album adapter and attaches it to mListView. Each row shows a cover, a title and
	 * a creation time, and opens PhotoList when tapped.
	 */
	public void studentCommadapter(final List<PhotoListBean.StudentInfobean> info) {

		commonAdapter = new CommonAdapter<PhotoListBean.StudentInfobean>(this,
				info, R.layout.list_parent_childalbum) {
			@Override
			public void convert(ViewHolder helper,
					final PhotoListBean.StudentInfobean item) {

				// Spaces are stripped before the emptiness test, so a blank cover string falls
				// through to a placeholder chosen by album type.
				if (!TextUtils.isEmpty(item.getCover().replace(" ", ""))) {
					bitmapUtils.display(
							helper.getView(R.id.img_parent_childalbumcover),
							item.getCover());
				} else if (item.getAlbumType().equals("在园相册")) {
					helper.setImageResource(R.id.img_parent_childalbumcover,
							R.drawable.share_file_dir);
				} else {
					helper.setImageResource(R.id.img_parent_childalbumcover,
							R.drawable.default_img_cover);
				}

				// Names of 12 or more characters are cut to their first 10 plus "...": a
				// 15-character name shows 10 characters and the ellipsis, while an 11-character
				// name is shown whole.
				if (item.getName().length() >= 12) {
					helper.setText(R.id.tv_parent_childalbumtitle,
							item.getName().substring(0, 10) + "...");
				} else {
					helper.setText(R.id.tv_parent_childalbumtitle,
							item.getName());
				}
				helper.setText(R.id.tv_parent_albumcreatetime,
						item.getCreateTime());

				helper.getConvertView().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The album id goes into the bundle twice, as int "albumid" and string
						// "AlbumId". The name also goes in twice, under "albumname" and
						// "AlbumName", along with the logged-in user's member id.
						Intent intent = new Intent(StudentAlbumAcitivity.this,
								PhotoList.class);
						Bundle bdl = new Bundle();
						// Set before startActivity, so the flag is already true when PhotoList
						// starts.
						isFromStudentAlbumAcitivity = true;
						bdl.putInt("albumid", item.getID());
						bdl.putString("albumname", item.getName());
						bdl.putString("albumtype", item.getAlbumType());
						bdl.putString("memberId", application
								.getUser_2().getLoginInfo().getMemberid());
						bdl.putString("AlbumName", item.getName());
						bdl.putString("AlbumDesc", item.getDesc());
						bdl.putString("AlbumCover", item.getCover());
						bdl.putString("AlbumId", item.getID() + "");
						intent.putExtras(bdl);
						startActivity(intent);
					}

				});
			}
		};

		mListView.setAdapter(commonAdapter);

	}

	/**
	 * 
	 * showwindow:显示学生列表弹窗. <br/>
	 *
	 * @param view
	 */
	@SuppressLint("InlinedApi")
	public void showwindow(View view) {
		// The popup is built once on the first call. Later calls reuse the same view and adapter,
		// and the width stays as measured then.
		if (popupWindow == null) {
			View v = LayoutInflater.from(this).inflate(R.layout.spnner_item,
					null);
			listView = (ListView) v.findViewById(R.id.spnner_list);
			if (infos != null) {
				stucommadapter(infos);
			}
			// Matches the center title's width, which is only non-zero after layout.
			popupWindow = new PopupWindow(v, mCenterTitle.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Focus, outside-touch dismissal and a non-null background are set on every show. The
		// background is what lets outside touches close a PopupWindow on older Android versions.
		popupWindow.setFocusable(true);
		// 设置点击窗口外部可关闭
		popupWindow.setOutsideTouchable(true);
		// 设置popwindow的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Dropped 30 pixels below the anchor view.
		popupWindow.showAsDropDown(view, 0, 30);
	}

	/**
	 * Binds the student names to the popup list. Each row's click starts that student's album
	 * load.
	 */
	public void stucommadapter(final List<StudentNewData.StudentInfo> data) {

		stuAdapter = new CommonAdapter<StudentNewData.StudentInfo>(
				StudentAlbumAcitivity.this, data, R.layout.item_spnner) {

			@Override
			public void convert(ViewHolder helper,
					final StudentNewData.StudentInfo item) {
				helper.setText(R.id.tx_Name, item.getSName());
				helper.getConvertView().setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The dialog starts before the request, and its callbacks stop it.
								// StuId is stored first so later pulls target the same student.
								ShowDialog();
								StuId = item.getPersonID() + "";
								AlbumSendhttp(item.getPersonID() + "");
								stuAdapter.notifyDataSetChanged();
								mActionBar.setTitle(item.getSName() + "的相册");
								if (popupWindow != null) {
									popupWindow.dismiss();
								}
								// Runs on each selection, replacing the refresh listener with an
								// equivalent one.
								Refresh();
							}

						});

			}

		};

		listView.setAdapter(stuAdapter);

	}

	public void Refresh() {
		// BOTH enables pull-down and pull-up on the scroll view.
		this.mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		this.mRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						isLoading = true;
						PullDownRefreshData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// The field is increased before the request, so the first pull-up sends 10
						// instead of 5; onFailure subtracts it back.
						pagesize += Onlysize;
						isLoading = true;
						PullUpRefreshData(pagesize + "");
					}

				});
	}

	/**
	 * 刷新完成后，更新时间，数据
	 * 
	 */
	public void onRefreshSuccess() {
		// Shared by both refresh paths, whether or not the response contained albums.
		isLoading = false;
		// 停止刷新
		if (mRefreshView.isRefreshing()) {
			mRefreshView.onRefreshComplete();
		}
		// Labels the refresh header with the current time in the given month/day hour/minute
		// pattern.
		mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
	}

	/**
	 * 
	 * PullDownRefreshData:下拉刷新. <br/>
	 *
	 */
	public void PullDownRefreshData() {
		// Always requests Onlysize (5) albums, whatever pagesize has grown to. pagesize is not
		// reset, so the next pull-up continues from its grown value.
		RequestParams params = new RequestParams();
		params.addBodyParameter("personid", StuId);
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("pagesize", Onlysize + "");
		HttpUtils httpUtils = new HttpUtils(15000);
		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.Http.URL_BASE
				+ "GetUserAlbumByTeacher", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						isLoading = false;
						mRefreshView.onRefreshComplete();
						ToastFactory.showToast(StudentAlbumAcitivity.this,
								"网络异常");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						PhotoListBean teddata = gson.fromJson(arg0.result,
								PhotoListBean.class);
						if (teddata.getErrorCode() == 0
								&& teddata.getTotalcounts() >= 0) {
							try {
								JSONObject jsonnobject = new JSONObject(
										arg0.result);
								JSONArray array = jsonnobject
										.getJSONArray("albums");
								// Parsed the same way as AlbumSendhttp; the list is replaced and
								// the adapter rebuilt.
								stuinfo = new ArrayList<PhotoListBean.StudentInfobean>();
								for (int i = 0; i < array.length(); i++) {
									PhotoListBean.StudentInfobean infobean = gson
											.fromJson(
													array.getString(i)
															.toString(),
													PhotoListBean.StudentInfobean.class);
									stuinfo.add(infobean);
								}
								if (stuinfo.size() > 0) {
									mListView.setVisibility(View.VISIBLE);
									parent_albumlist_refresh_layout
											.setVisibility(View.GONE);
									studentCommadapter(stuinfo);
									commonAdapter.notifyDataSetChanged();
									onRefreshSuccess();
								} else {
									mListView.setVisibility(View.GONE);
									parent_albumlist_refresh_layout
											.setVisibility(View.VISIBLE);
									onRefreshSuccess();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							// Error codes end the refresh silently, with no toast.
							isLoading = false;
							mRefreshView.onRefreshComplete();
						}
					}
				});
	}

	/**
	 * 
	 * PullUpRefreshData:上拉加载. <br/>
	 *
	 */
	public void PullUpRefreshData(String size) {
		// Requests page 1 with the cumulative size, so the whole list is fetched again and
		// replaced, not appended.
		RequestParams params = new RequestParams();
		params.addBodyParameter("personid", StuId);
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("pagesize", size);
		HttpUtils httpUtils = new HttpUtils(15000);
		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.Http.URL_BASE
				+ "GetUserAlbumByTeacher", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Undoing the increment makes the next pull-up retry the same size.
						pagesize -= Onlysize;
						isLoading = false;
						mRefreshView.onRefreshComplete();
						ToastFactory.showToast(StudentAlbumAcitivity.this,
								"网络异常");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						PhotoListBean teddata = gson.fromJson(arg0.result,
								PhotoListBean.class);
						if (teddata.getErrorCode() == 0
								&& teddata.getTotalcounts() >= 0) {
							try {
								JSONObject jsonnobject = new JSONObject(
										arg0.result);
								JSONArray array = jsonnobject
										.getJSONArray("albums");
								stuinfo = new ArrayList<PhotoListBean.StudentInfobean>();
								for (int i = 0; i < array.length(); i++) {
									PhotoListBean.StudentInfobean infobean = gson
											.fromJson(
													array.getString(i)
															.toString(),
													PhotoListBean.StudentInfobean.class);
									stuinfo.add(infobean);
								}
								if (stuinfo.size() > 0) {
									mListView.setVisibility(View.VISIBLE);
									parent_albumlist_refresh_layout
											.setVisibility(View.GONE);
									studentCommadapter(stuinfo);
									commonAdapter.notifyDataSetChanged();
									onRefreshSuccess();
								} else {
									mListView.setVisibility(View.GONE);
									parent_albumlist_refresh_layout
											.setVisibility(View.VISIBLE);
									onRefreshSuccess();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							isLoading = false;
							mRefreshView.onRefreshComplete();
						}
					}
				});
	}

	/**
	 * Starts the progress dialog that the AlbumSendhttp callbacks stop on success, failure or
	 * error code.
	 */
	public void ShowDialog() {
		CustomProgressDialog.startProgressDialog(StudentAlbumAcitivity.this,
				"正在加载...");
		CustomProgressDialog.setDialogMiss();
	}

}
