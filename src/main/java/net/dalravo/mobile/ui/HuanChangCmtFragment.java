/*
 * Shows a paged comment list for one item and lets the user post a new comment. initView sets up
 * pull-to-refresh in both directions and loads page one. getFirstPageContent rebuilds the adapter
 * from page one, while getData appends later pages to that adapter. Every list request's callbacks
 * run onRefreshSuccess, which clears the shared isLoading flag that keeps pulls from overlapping.
 * Posting goes through the static ActionSheetCmtDialog, and a recognised success reloads page one.
 */
package net.dalravo.mobile.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.adapter.MoreCommentAdapter;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.bean.NewCommentList;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetCmtDialog;
import net.dalravo.mobile.widget.xml.EmptyLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class HuanChangCmtFragment extends BaseFragment implements View.OnClickListener{
	
	private TextView sendComment;
	private TextView commentEditText;
	
	private PullToRefreshListView mRefreshView;
	private EmptyLayout mEmptyLayout;
	ListView mListView;
	private MoreCommentAdapter adapter;

	/**
	 * Set when a pull starts a request and cleared in onRefreshSuccess, so a second pull in either
	 * direction is ignored until the pending list request answers.
	 */
	private boolean isLoading = false;

	private RelativeLayout hc_cmt_rl;

	/**
	 * Page last requested. getData increments it before sending and takes it back on failure or an
	 * empty page, so a failed pull-up for page 2 leaves it at 1 and the next pull asks for page 2
	 * again.
	 */
	private int mPageNo = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.hc_comment_layout, container,
				false);

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	/**
	 * 界面初始化
	 * @param view
	 */
	private void initView(View view){
		mRefreshView = (PullToRefreshListView) view.findViewById(R.id.hc_listview_refreshview);
		mListView = mRefreshView.getRefreshableView();
		
		commentEditText = (TextView) view.findViewById(R.id.hc_comments_et);
		commentEditText.setOnClickListener(this);
		
		mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// 顶部刷新
				if (!isLoading) {
					isLoading = true;
					getFirstPageContent();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (!isLoading) {
					isLoading = true;
					// 第一页还没显示（请求失败或没有数据）时，上拉重新获取第一页
					if (adapter == null) {
						getFirstPageContent();
					} else {
						mPageNo++;
						getData();
					}
				}
			}
		});
		mEmptyLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEmptyLayout.setErrorType(2);
			}
		});
		getFirstPageContent();
	}
	
	/**
	 * 获取第一页内容
	 */
	private void getFirstPageContent() {
		// Reset so pull-ups after a refresh count onward from page one again.
		mPageNo = 1;

		HttpUtils http = new HttpUtils(15000);
		// Cached GET responses expire after 1000 ms, so repeated pulls fetch fresh pages rather
		// than reusing an old response.
		http.configCurrentHttpCacheExpiry(1000 * 1);
		http.send(HttpRequest.HttpMethod.GET, getSendUrl(1),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A failure still stops the refresh animation and releases isLoading; the
						// list keeps whatever it showed.
						onRefreshSuccess();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						onRefreshSuccess();
						refreshView(arg0);
					}

				});
	}
	
	/**
	 * Builds the list query from the uid, utype and newid extras of the hosting activity's intent,
	 * ten comments per page; for page 2 it ends in &Page=2&PageSize=10. When detached from an
	 * activity, only the base path is returned.
	 */
	private String getSendUrl(int pageNo) {
		StringBuilder url = new StringBuilder("http://api.kindergarten.example/photo.asmx/");
		if (getActivity() != null) {
			url.append("GetNewCommentList");
			url.append("?uId="+getActivity().getIntent().getStringExtra("uid"));
			url.append("&uType="+getActivity().getIntent().getStringExtra("utype"));
			url.append("&newId="+getActivity().getIntent().getStringExtra("newid"));
			url.append("&Page="+pageNo);
			url.append("&PageSize="+10);
		}

		return url.toString();
	}
	/**
	 * 刷新界面列表的内容
	 * 
	 * @param arg0
	 */
	private void refreshView(ResponseInfo<String> arg0) {
		// Replaces any existing adapter with page one, so previously appended pages are dropped.
		NewCommentList data = new Gson().fromJson(arg0.result,
				NewCommentList.class);
		// 需要判断是否有数据，若没有则显示没有数据
		if (data.getData().size() > 0) {
			if (getActivity() != null) {
				adapter = new MoreCommentAdapter(getActivity() , data.getData());
				mListView.setAdapter(adapter);
				mEmptyLayout.setErrorType(4);
			}
		} else {
			//没有数据，将adapter置为null。
			mListView.setAdapter(null);
			//设置空白布局。
			mEmptyLayout.setErrorType(3);
		}
	}

	/**
	 * 抓取数据进行滚动
	 */
	private void getData() {
		HttpUtils http = new HttpUtils(15000);
		http.configCurrentHttpCacheExpiry(1000 * 1);
		http.send(HttpRequest.HttpMethod.GET, getSendUrl(mPageNo),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						onRefreshSuccess();
						mPageNo--;
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						onRefreshSuccess();
						NewCommentList data = new Gson().fromJson(
								arg0.result, NewCommentList.class);
						if (data.getData().size() > 0) {
							// Appends to the adapter built for page one; this path is only reached
							// with a non-null adapter, as onPullUpToRefresh checks.
							adapter.addList(data);
							adapter.notifyDataSetChanged();
						} else {
							mPageNo--;
						}
					}

				});
	}
	
	/**
	 * 停止下拉
	 */
	public void onRefreshSuccess() {
		isLoading = false;
		// onRefreshComplete is called only while the pull widget is still refreshing; the
		// last-updated label gets the current time either way.
		if (mRefreshView.isRefreshing()) {
			mRefreshView.onRefreshComplete();
		}
		mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.hc_comments_et:
			// Closes any open comment sheet first so only one is shown. The send button's clicks
			// must pass Utils.isDebounceCliCk before doOnCliCk runs.
			ActionSheetCmtDialog.stopDialog();
			ActionSheetCmtDialog.startDialog(getActivity(),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!Utils.isDebounceCliCk()) {
								doOnCliCk();
							}
						}
					});
			break;
		}
	}
	
	/**
	 * 点击发送评论
	 */
	private void doOnCliCk() {
		// Reads the text from the dialog's static state; an empty entry shows a toast and sends
		// nothing.
		if (!TextUtils.isEmpty(ActionSheetCmtDialog.getContent())) {
			sendComment();
		} else {
			ToastFactory.showToast(getActivity(), "评论内容不能为空~");
		}
	}
	
	/**
	 * 发送评论
	 */
	private void sendComment() {
		HttpUtils http = new HttpUtils(15000);
		http.configCurrentHttpCacheExpiry(1000 * 1);
		RequestParams params = new RequestParams();
		if (getActivity() != null) {
			params.addBodyParameter("uId",getActivity().getIntent().getStringExtra("uid"));
			params.addBodyParameter("utype",getActivity().getIntent().getStringExtra("utype"));
			params.addBodyParameter("newId",getActivity().getIntent().getStringExtra("newid"));
			params.addBodyParameter("content",ActionSheetCmtDialog.getContent());
		}
		// Posts the same ids as the list query, plus the comment text, as form fields.
		http.send(HttpRequest.HttpMethod.POST,"http://api.kindergarten.example/"+"photo.asmx/AddNewComment",params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (getActivity() != null) {
							ToastFactory.showToast(getActivity(), "发送失败");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						JSONObject commonreturn;
						try {
							commonreturn = new JSONObject(arg0.result);
							JSONObject retJsonString = (JSONObject) commonreturn
									.get("commonreturn");
							// Success is recognised only when commonreturn.stringvalue equals this
							// exact literal; any other reply leaves the dialog open and shows no
							// message.
							if (retJsonString.getString("stringvalue").equals(
									"评论成功")) {
								if (getActivity() != null) {
									ActionSheetCmtDialog.stopDialog();
									ToastFactory.showToast(getActivity(), "评论成功");
									// Reloads page one so the new comment appears and paging
									// restarts.
									getFirstPageContent();
								}
							}
						} catch (JSONException e) {
							// Malformed JSON is only printed; the user sees no message.
							e.printStackTrace();
						}
					}
				});
	}
}
