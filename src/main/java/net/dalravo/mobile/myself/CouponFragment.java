/*
 * Shows the user's coupons as a paged, pull-to-refresh list, with a selection mode in which chosen
 * coupons are deleted on the server. executeTask fetches the current page on a background task and
 * appends it to couponInfoDataAll, which every adapter built here wraps directly. isSelect holds
 * one selected flag per row position, and judgeShow switches row taps between toggling selection
 * and opening the details screen. The host activity drives selection mode through deleteDrawble,
 * cancel and delete. delete starts one request per selected coupon, counting them in deleting, and
 * the list is reloaded from page 1 when that count returns to zero.
 */
package net.dalravo.mobile.myself;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 优惠券列表
 */
@EFragment
public class CouponFragment extends BaseFragment {

	/**
	 * Request code for the details screen; onActivityResult reloads from page 1 on any result with
	 * this code, whatever the resultCode.
	 */
	public static final int COUPON_INFO = 10000;
	private static final String UmengPage = "优惠券： CouponFragment";
	/**
	 * True until the first successful load, which swaps the loading and error layouts for the
	 * list; later loads leave those views as they are.
	 */
	private boolean		   firstExecuteTask = true;
	@ViewById(R.id.coupon_listview)
	protected MyListView mListView;

	@ViewById(R.id.coupon_refresh_imageview)
	protected ImageView refreshImageview;
	
	@ViewById(R.id.coupon_refresh_error)
	protected TextView refreshTextView;
	
	@ViewById(R.id.coupon_listview_refreshview)
	protected PullToRefreshScrollView mRefreshView;

	@ViewById(R.id.coupon_pb_loading)
	protected ProgressBar progressBar;
	/**
	 * 加载提示
	 */
	@ViewById(R.id.coupon_load_linela)
	protected LinearLayout loadLayout;
	
	@ViewById(R.id.coupon_refresh_layout)
	protected LinearLayout refreshLayout;
	/**
	 * 1-based page sent to GetCouponList. Pull-up raises it before fetching and a failed fetch
	 * steps it back, so page 3 failing returns to 2 and the next pull-up asks for 3 again.
	 */
	private int				page = 1;
	@Bean
	protected MyServiceProvider serviceProvider;
	/**
	 * When true, row taps toggle selection and the adapter shows each row's selection icon;
	 * deleteDrawble sets it, and cancel, delete and a successful deletion clear it.
	 */
	private boolean			   judgeShow = false;// 判断是不是点击了删除
	/**
	 * All rows loaded so far, pages appended in order; a row position indexes this list and is
	 * also the key into isSelect and judgeUsed.
	 */
	private ArrayList<CouponData.CouponInfoData> couponInfoDataAll = new ArrayList<CouponData.CouponInfoData>();
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Boolean> isSelect = new HashMap<Integer, Boolean>();
	/**
	 * Comma-joined IDs of the selected coupons, rebuilt on each delete call; there it only decides
	 * whether anything was selected.
	 */
	private String			   couponIds;
	/** 还没有返回的删除请求数 */
	private int				   deleting;
	
	/**
	 * The adapter writes this for each row it binds, by position, and a row click passes the
	 * tapped row's value to the details screen.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Integer> judgeUsed = new HashMap<Integer, Integer>();  //判断是否已使用或者是失效的：0可使用，1已使用，2已失效
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so the analytics page span runs from resume to pause.
		UmengAnalytics.onPageStart(UmengPage);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated unattached; the container only supplies layout parameters, and the fragment
		// machinery adds the view itself.
		return inflater.inflate(R.layout.coupon, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// BOTH enables pull-down to reload and pull-up to load the next page, both handled by the
		// listener below.
		mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		
		mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// 下拉刷新
				page = 1;
				// Rows and flags are dropped before fetching, so page 1 replaces the list instead
				// of being appended to it.
				couponInfoDataAll.clear();
				isSelect.clear();
				executeTask();
							
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// 上拉加载更多
				page ++;
				
				// page has already been raised, so the fetched rows are appended after those
				// already shown.
				executeTask();
			}

		});

		// Initial load of page 1 once the annotated views are bound.
		executeTask();

	}

	/**
	 * Ends the pull-to-refresh state only while one is running, so getView and the error paths can
	 * call it repeatedly with no effect when idle.
	 */
	public void onRefreshSuccess() {
		if (mRefreshView.isRefreshing()) {
			mRefreshView.onRefreshComplete();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case COUPON_INFO:
			// Back from the details screen, the list is reloaded from the first page.
			page = 1;
			couponInfoDataAll.clear();
			executeTask();
			
			break;

		default:
			break;
		}
		
	}

	/**
	 * Fetches the current page on a background thread, then updates the list in onSuccess or
	 * restores the previous page number in onException.
	 */
	private void executeTask() {
		new SafeAsyncTask<ArrayList<CouponData.CouponInfoData>>() {
			
			@Override
			protected void onPreExecute() throws Exception {
				
			}
			
			@Override
			public ArrayList<CouponData.CouponInfoData> call() throws Exception {
				// Runs off the main thread and reads page at call time, so it uses whatever value
				// the caller set just before.
				ArrayList<CouponData.CouponInfoData> couponData = serviceProvider
						.getMyService(application).GetCouponList(page);
				return couponData;
			}

			@Override
			protected void onSuccess(ArrayList<CouponData.CouponInfoData> couponInfoData)
					throws Exception {
				// Only the first success switches from the loading layout to the list.
				if (firstExecuteTask) {

					mListView.setVisibility(View.VISIBLE);
					mRefreshView.setVisibility(View.VISIBLE);
					loadLayout.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.GONE);
					firstExecuteTask = false;
				}	
				// An empty page adds no rows and rebinds the current list. The refresh is ended
				// directly below.
				if (couponInfoData.size() != 0) {
					// The new page goes after the rows already held.
					for (int i = 0; i < couponInfoData.size(); i++) {
						couponInfoDataAll.add(couponInfoData.get(i));
					}
					// Only keys past the current map size are added, so existing flags survive an
					// append; with 10 flags and 20 rows, keys 10 to 19 are added as false.
					for (int i = 0; i < couponInfoDataAll.size(); i++) {
						if (i >= isSelect.size()) {
							isSelect.put(i, false);
						}
					}
					// A new adapter per load, so its per-position view cache starts empty and each
					// row is inflated again.
					final CouponListviewAdapter adapter = new CouponListviewAdapter(getActivity(),
							couponInfoDataAll);
					mListView.setAdapter(adapter);
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							ImageView imageView = (ImageView) view.findViewById(
									R.id.coupon_item_select_state_imageview);
							// In selection mode a tap flips the row's flag and its icon instead of
							// opening details.
							if (judgeShow) {
								if (isSelect.get(position)) {
									isSelect.put(position, false);
									imageView.setImageResource(R.drawable.coupon_not_selected);
								} else {
									isSelect.put(position, true);
									imageView.setImageResource(R.drawable.coupon_selected);
								}
								// Rebinds so the adapter redraws the icon from isSelect as well.
								adapter.notifyDataSetChanged();
							} else {
								// Outside selection mode, opens the details screen with the tapped
								// coupon and the status the adapter recorded for that row when
								// binding it; its result comes back under COUPON_INFO.
								Intent intent = new Intent(getActivity(),
								        CouponDetailsActivity_.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("couponInfo",
										(Serializable) couponInfoDataAll.get(position));
								bundle.putInt("judgeUsed", judgeUsed.get(position));
								intent.putExtras(bundle);
							    startActivityForResult(intent, COUPON_INFO);
							}
						}
					});
					// 刷新状态由适配器的 getView 结束
					return;
				} 
				
				mListView.setAdapter(new CouponListviewAdapter(getActivity(), couponInfoDataAll));
				onRefreshSuccess();
				
			}
				
				
			
			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				LogHelper.i("CouponFragment", "error");
				// Steps back the page raised by a failed pull-up; page 1 is never lowered.
				if (page > 1) {
					page--;
				}
				// Hides the loading layout and shows the error layout.
				loadLayout.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);
				// Rebinding keeps the rows already loaded on screen.
				CouponListviewAdapter adapter = new CouponListviewAdapter(getActivity(), couponInfoDataAll);
			    mListView.setAdapter(adapter);
				// Skipped once the fragment is detached, since the Toast needs a Context.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT)
							.show();
				}
				// Ends the refresh here, because the rebound list may bind no rows and then
				// getView never ends it.
				onRefreshSuccess();
			
			}

		}.execute();
	}

	/**
	 * 删除优惠卷
	 */
	private void deleteExecuteTask(final int position,final int couponId) {
	    // One request per coupon; position is the 1-based row number used only in the toast text.
	    new SafeAsyncTask<UpdateTicketsStatusData>() {
		
		@Override
		protected void onPreExecute() throws Exception {
			
		}
		
		@Override
		public UpdateTicketsStatusData call() throws Exception {
			UpdateTicketsStatusData updateTicketsStatusData = serviceProvider
					.getMyService(application).DeleteTickets(couponId);
			return updateTicketsStatusData;
		}

		@Override
		protected void onSuccess(UpdateTicketsStatusData updateTicketsStatusData)
				throws Exception {
			// Leaves selection mode and resets paging, and the host's init() restores its title
			// bar (a CouponActivity_ host is required). onFinally reloads the list.
			judgeShow = false;
			page = 1;
			couponInfoDataAll.clear();
			if (getActivity() != null) {
				((CouponActivity_)getActivity()).init();
				// Shows the 1-based row number passed in by delete, e.g. "第2张…" for the second
				// row.
				Toast.makeText(getActivity(), "第" + position + "张优惠券删除成功", Toast.LENGTH_SHORT)
						.show();
			}
		}
			
			
		
		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			LogHelper.i("CouponFragment", "error");
			
			if (getActivity() != null) {
				((CouponActivity_)getActivity()).init();
				Toast.makeText(getActivity(), "第" + position + "删除失败", Toast.LENGTH_SHORT)
						.show();
			}
			progressBar.setVisibility(View.GONE);
			
		}

		@Override
		protected void onFinally() throws RuntimeException {
			// 最后一张删完再重新加载列表
			if (--deleting == 0) {
				// Each onFinally call lowers the count; with deleting at 3, only the call that
				// brings it to 0 reloads, starting from page 1 as set in delete.
				executeTask();
			}
		}

	}.execute();
	}

	/**
	 * Leaves selection mode, clears every flag and rebinds so the rows hide their selection icons.
	 */
	public void cancel() {
		judgeShow = false;
		for (int i = 0; i < isSelect.size(); i++) {
			isSelect.put(i, false);
		}
		mListView.setAdapter(new CouponListviewAdapter(getActivity(),
				couponInfoDataAll));
	}

	/**
	 * Called by the host to delete every selected coupon; shows a toast and sends nothing when
	 * none is selected.
	 */
	public void delete() {
		couponIds = "";
		for (int i = 0; i < isSelect.size(); i++) {
			
			if (isSelect.get(i)) {
				// Either way the ID is followed by a comma, so IDs 7 and 9 give "7,9,"; the
				// trailing comma is cut below.
				if (i == isSelect.size() - 1) {
					couponIds += couponInfoDataAll.get(i).getID()+",";
				}else {	
					couponIds += couponInfoDataAll.get(i).getID()+",";
				}
			}
			
		}
		if(!couponIds.equals("")){
			// Replacing the last character with "" drops it, turning "7,9," into "7,9".
			couponIds = replaceIndex(couponIds.length()-1, couponIds, "");
		}
		if (couponIds.equals("")) {
			Toast.makeText(getActivity(), "至少选择一张券", Toast.LENGTH_SHORT)
					.show();
		}else {
			// The reset at the last index runs right after the delete requests are started; the
			// list is reloaded in onFinally once the last of them has returned.
			for (int i = 0; i < isSelect.size(); i++) {
				
				if (isSelect.get(i)) {
					int couponId = couponInfoDataAll.get(i).getID();//优惠券id

					// Each started request raises deleting; its onFinally lowers it again.
					deleting++;
					// i+1 is the 1-based row number shown in the result toast.
					deleteExecuteTask(i+1,couponId);

				}
				if (i == isSelect.size() -1) {
				page = 1;
				// Clearing isSelect drops its size to 0, which also ends this loop after the last
				// index.
				isSelect.clear();
				couponInfoDataAll.clear();
				judgeShow = false;
				((CouponActivity_)getActivity()).init();
				}
				
			}
			
		}

	}

	/**
	 * Replaces the single character at index with str; index must lie in 0..length-1, e.g. index 3
	 * of "7,9," gives "7,9" with str "".
	 */
	private String replaceIndex(int index, String res, String str) {
		return res.substring(0, index) + str + res.substring(index + 1);
	}
	
	

	/**
	 * Enters selection mode and rebinds so each row shows its selection icon.
	 */
	public void deleteDrawble() {
		judgeShow = true;
		mListView.setAdapter(new CouponListviewAdapter(getActivity(), couponInfoDataAll));
	}

	
	/**
	 * Binds coupon rows from the shared list, keeping one inflated view per position, and records
	 * each row's status in judgeUsed.
	 */
	public class CouponListviewAdapter extends BaseAdapter {
		
		private Context context;
		private ArrayList<CouponData.CouponInfoData> couponInfoData;
		
		/**
		 * Scratch values overwritten on every getView call.
		 */
		private String createTime;
		private String closeTime;
		private String nowTime;
		
		@SuppressLint("UseSparseArrays")
		HashMap<Integer, View> lmap = new HashMap<Integer, View>();
		
		public CouponListviewAdapter(Context context,
				ArrayList<CouponData.CouponInfoData> couponInfoData) {
			this.context = context;
			this.couponInfoData = couponInfoData;
		}
		
		@Override
		public int getCount() {
			return couponInfoData.size();
		}

		@Override
		public Object getItem(int position) {
			return couponInfoData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			ViewHolder viewHolder;
			View view = convertView;
			// convertView is ignored; a position gets the view cached for it, or a newly inflated
			// one.
			if (lmap.get(position) == null) {
				view = layoutInflater.inflate(R.layout.coupon_item, null);
				viewHolder = new ViewHolder();
				viewHolder.couponName = (TextView) view.findViewById(R.id.coupon_item_name);
				viewHolder.couponLinearLayout = (LinearLayout) view.findViewById(R.id.coupon_item_ll);
				viewHolder.couponUsetime = (TextView) view.findViewById(R.id.coupon_item_use_time);
				viewHolder.couponMoney = (TextView) view.findViewById(R.id.coupon_item_money);
				viewHolder.couponSelectState = (ImageView) view.findViewById(R.id.coupon_item_select_state_imageview);
				viewHolder.couponState = (ImageView) view.findViewById(R.id.coupon_item_state_imageview);
				lmap.put(position, view);
				view.setTag(viewHolder);
			} else {
				view = lmap.get(position);
				viewHolder = (ViewHolder) view.getTag();

			}
			viewHolder.couponName.setText(couponInfoData.get(position).getTName());
			// Keeps the part before the first space, so "yyyy/MM/dd HH:mm:ss" becomes
			// "yyyy/MM/dd".
			createTime = couponInfoData.get(position).getCreateDateTime().split(" ")[0];
			closeTime = couponInfoData.get(position).getCloseDate().split(" ")[0];
			// Type 6 shows a range from creation date to close date; others show only the close
			// date. '-' in the creation date and '/' in the close date become '.'.
			switch (couponInfoData.get(position).getTID()) {
			case 6:
				viewHolder.couponUsetime.setText("使用期限："+createTime.replace("-", ".") +"-" +closeTime.replace("/", "."));
				break;

			default:
                viewHolder.couponUsetime.setText("使用期限："+closeTime.replace("/", "."));
			    break;
			}
			
			if (isSelect.get(position)) {
				viewHolder.couponSelectState.setImageResource(R.drawable.coupon_selected);
			} else {
				viewHolder.couponSelectState.setImageResource(R.drawable.coupon_not_selected);
			}
			viewHolder.couponMoney.setText(couponInfoData.get(position).getPrice());
			
			// Status 0 is checked for expiry; any other status is shown as used and recorded as 1.
			if (couponInfoData.get(position).getStatus() == 0) {
				 SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss");
				 // Today is formatted down to its date and parsed back, so both Dates fall at
				 // midnight and only days are compared.
				 nowTime = sdf.format(new Date()).split(" ")[0];
				 Date date = new Date(nowTime);
				 Date CloseDate = new Date(closeTime);
				 //判断当前时间是否大于券的失效时间
				if (date.after(CloseDate)) {
					viewHolder.couponState.setVisibility(View.VISIBLE);
					viewHolder.couponState.setImageResource(R.drawable.coupo_expired);
					viewHolder.couponLinearLayout.setBackgroundResource(R.drawable.coupon_invalid);
					judgeUsed.put(position, 2);
				}else {
					judgeUsed.put(position, 0); //正常可使用
				}
				
				
			}else 
			{
				viewHolder.couponState.setVisibility(View.VISIBLE);
				viewHolder.couponState.setImageResource(R.drawable.coupon_used);
				viewHolder.couponLinearLayout.setBackgroundResource(R.drawable.coupon_invalid);
				judgeUsed.put(position, 1);//已使用
			}
			// Visibility is only changed when it differs from what judgeShow asks for.
			if (judgeShow) {
				if (viewHolder.couponSelectState.getVisibility() == View.GONE) {
					viewHolder.couponSelectState.setVisibility(View.VISIBLE);
					viewHolder.couponSelectState.setFocusable(true);
				}
			} else {
				if (viewHolder.couponSelectState.getVisibility() == View.VISIBLE) {
					viewHolder.couponSelectState.setVisibility(View.GONE);
				}
			}
			
			// Called for every bound row; only the first call while refreshing has an effect.
			onRefreshSuccess();
			return view;
		}

		/**
		 * Kept as the row view's tag, so a cached view's children are reached without further
		 * lookups.
		 */
		class ViewHolder {
			TextView couponName;
			LinearLayout couponLinearLayout;
			TextView couponUsetime;
			TextView couponMoney;
			ImageView couponSelectState;
			ImageView couponState;
		}

	}
	
}
