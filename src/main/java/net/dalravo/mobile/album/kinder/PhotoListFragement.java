/*
 * Loads an album's photos, grouped by day, from a paged API and shows each day as a titled grid
 * inside a pull-to-refresh list. A batch mode lets taps select photos to move, copy, distribute or
 * delete. Two pieces of state are shared by every path: photolist, the latest fetched result, and
 * fileKeyBoolean, a jagged selection table with one row per day and one flag per photo. Both are
 * rebuilt after each successful fetch, and the adapters read both while binding. onCreateView must
 * run before onViewCreated, which looks up views and starts the first fetch. Selected flags become
 * a comma-joined key string that is passed to other activities or to the delete call, and their
 * results trigger a reload.
 */
package net.dalravo.mobile.album.kinder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

public class PhotoListFragement extends BaseFragment implements View.OnClickListener {

	/**
	 * Looked up on the host activity. It is shown only for the class album type when the account
	 * role is teacher.
	 */
	Button parent_addphotobutton;
	View splite_parent_addphotobutton;
	MyApplication application;
	/**
	 * Replaced whole by each successful fetch, never appended to. Both adapters read its datas
	 * when they bind.
	 */
	private KinderPhotoBean photolist;
	View parent_photolist_bottom_line;
	private String memberId;
	private BBCAPI api;
	protected LinearLayout mrefresh;
	private boolean isLoading;
	protected ProgressBar mProgressBar;
	protected LinearLayout mProgressBarLinela;
	protected MyListView mListView;
	protected PullToRefreshScrollView mRefreshView;
	protected ImageView mNoContentRefreshImageView;
	private LinearLayout bottomLinearLaout;// 文件移动和删除
	private RelativeLayout moveRelativeLayout;
	private RelativeLayout deleteRelativeLayout;
	private RelativeLayout distributeRelativeLayout;// 文件分配功能
	/**
	 * Rebuilt by initSelectPhoto. The delete task sends filekeys, so initSelectPhoto must run
	 * before it.
	 */
	private String[] filekey;
	private String filekeys = "";
	private PhotolistAdapter photolistAdapter;
	private TextView moveTextView;

	// startActivityForResult 的请求码
	public static final int PHOTOLIST_MOVE_UPLOAD = 2000;
	/**
	 * Both request codes reload the list in onActivityResult. This one also calls init on the host
	 * activity.
	 */
	public static final int PHOTOLIST_COPE_DISTRIBUTION = 3000;

	private static final String UmengPage = "图片列表： PhotoListFragement";
	/**
	 * The host activity, cast in onCreateView. onViewCreated finds most views through it.
	 */
	PhotoList my;
	/**
	 * Stays 1 in this code. Loading more asks for a larger first page instead of the next page.
	 */
	int page = 1;
	String albumname, albumtype;
	int albumid;
	/**
	 * Null until the first fetch succeeds. Row i matches photolist.datas.get(i), and column j
	 * matches photo j of that day.
	 */
	private boolean[][] fileKeyBoolean = null;

	/**
	 * Binds one day's photos into a grid. state picks selection mode, and parentPosition is the
	 * day's row in fileKeyBoolean.
	 */
	public class DaylistAdapter extends BaseAdapter {

		private ArrayList<KinderPhotoBean.Tag.KinderPhoto> singlePhotoDatas;
		private LayoutInflater inflater;
		private boolean state;
		private int parentPosition;

		// 参数为和item绑定的对象
		public DaylistAdapter(ArrayList<KinderPhotoBean.Tag.KinderPhoto> singlePhotoDatas1, Context context, boolean state,
				int parentPosition) {
			inflater = LayoutInflater.from(context); // 获取inflater
			this.singlePhotoDatas = singlePhotoDatas1;
			this.state = state;
			this.parentPosition = parentPosition;

		}

		public ArrayList<KinderPhotoBean.Tag.KinderPhoto> getPhotoList() {
			return singlePhotoDatas;
		}

		@Override
		public int getCount() {
			return singlePhotoDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return singlePhotoDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View currentView = null;
			final ItemHolder holder;

			if (convertView == null) {
				currentView = inflater.inflate(R.layout.list_parent_singlephoto, parent, false);
				holder = new ItemHolder();
				currentView.setTag(holder);

			} else {
				currentView = convertView;
				holder = (ItemHolder) currentView.getTag();
			}

			holder.img = (ImageView) currentView.findViewById(R.id.parent_showsinglephoto);
			holder.imgSelect = (ImageView) currentView.findViewById(R.id.selected_image_id);
			ImageLoader.getInstance().displayImage(singlePhotoDatas.get(position).getThumburl(), holder.img,ImageViewOptions.getSamplePicOptions());
			// In selection mode the marker mirrors the stored flag, so selections survive
			// scrolling and rebinding.
			if (state) {
				holder.imgSelect.setVisibility(View.VISIBLE);
				holder.imgSelect.setImageResource(fileKeyBoolean[parentPosition][position] ? R.drawable.photo_select
						: R.drawable.photo_not_select);
				// Every bound cell shows or hides the shared bottom bar, so the bar follows the
				// mode of the last cell drawn.
				bottomLinearLaout.setVisibility(View.VISIBLE);
				holder.img.setOnClickListener(new View.OnClickListener() {
					// Every getView call attaches a new listener, whose toggle starts from the
					// cell's flag, so a tap on a redrawn selected cell deselects it.
					boolean select = !fileKeyBoolean[parentPosition][position];

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {

						if (select) {
							holder.imgSelect.setImageResource(R.drawable.photo_select);
							fileKeyBoolean[parentPosition][position] = true;
							select = false;
						} else {
							holder.imgSelect.setImageResource(R.drawable.photo_not_select);
							fileKeyBoolean[parentPosition][position] = false;
							select = true;
						}
					}
				});
			} else {
				holder.img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Passes only this day's list and the tapped index, so the viewer can page
						// only within that day.
						ArrayList<KinderPhotoBean.Tag.KinderPhoto> list = DaylistAdapter.this.getPhotoList();
						Intent intent = new Intent();
						intent.setClass(getActivity(), ViewPhotoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("transfer_parent_photolist", list);
						bundle.putInt("transfer_parent_photoindex", position);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});

				holder.imgSelect.setVisibility(View.GONE);
				bottomLinearLaout.setVisibility(View.GONE);
			}

			return currentView;
		}

		public class ItemHolder {
			public ImageView img;
			public ImageView imgSelect;
		}

	}

	/**
	 * Binds one row per day. The list argument is not kept: counts and items come from the
	 * fragment's photolist field at call time.
	 */
	public class PhotolistAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private boolean state;

		// 参数为和item绑定的对象
		public PhotolistAdapter(ArrayList<KinderPhotoBean.Tag> photoAlbumList1, Context context, boolean state) {
			inflater = LayoutInflater.from(context); // 获取inflater
			this.state = state;
		}

		@Override
		public int getCount() {
			return photolist.datas.size();
		}

		@Override
		public Object getItem(int position) {
			return photolist.datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View currentView = null;
			ItemHolder holder;

			if (convertView == null) {
				currentView = inflater.inflate(R.layout.list_parent_photolist, parent, false);
				holder = new ItemHolder();
				currentView.setTag(holder);

			} else {
				currentView = convertView;
				holder = (ItemHolder) currentView.getTag();
			}

			holder.title = (TextView) currentView.findViewById(R.id.tv_parent_photoday);
			holder.gv = (MyGridView) currentView.findViewById(R.id.parent_gv_photolist);
			holder.title.setText(photolist.datas.get(position).getIndate());
			// A new day adapter is built on each bind. It gets the row index and the mode flag, so
			// the grid reads and writes the right row of fileKeyBoolean.
			DaylistAdapter daylistadapter = new DaylistAdapter(photolist.datas.get(position).getDatas(),
					getActivity(), state, position);
			holder.gv.setAdapter(daylistadapter);

			return currentView;
		}

		public class ItemHolder {
			public TextView title;
			public MyGridView gv;
		}
	}

	// 收集选中照片的 filekey，以逗号拼接
	private String initSelectPhoto() {
		// Walks the table day by day, so keys are ordered by day and then by position. It assumes
		// fileKeyBoolean has the same shape as photolist, which each fetch ensures. With flags
		// [[true,false],[true]] it collects the keys of day 0 photo 0 and day 1 photo 0.
		int i;
		ArrayList<String> arrayList = new ArrayList<>();
		for (i = 0; i < fileKeyBoolean.length; i++) {
			for (int j = 0; j < fileKeyBoolean[i].length; j++) {
				if (fileKeyBoolean[i][j]) {
					if (fileKeyBoolean != null) {
						arrayList.add(photolist.getDatas().get(i).getDatas().get(j).getFilekey());
					}
				}
			}
		}
		filekey = new String[arrayList.size()];
		filekey = arrayList.toArray(filekey);
		filekeys = "";
		// Puts a comma between keys but not after the last one: keys a, b, c give "a,b,c". One key
		// gives just "a", and no selection gives "", which callers test for.
		for (i = 0; i < filekey.length; i++) {
			if (i == filekey.length - 1) {
				filekeys += filekey[i];
			} else {
				filekeys += filekey[i] + ",";
			}

		}
		return filekeys;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// If no arguments are given, albumid stays 0 and albumname and albumtype stay null. Later
		// code calls albumtype.equals, so the arguments are required.
		my = (PhotoList) getActivity();
		api = new BBCAPI(getActivity());
		application = (MyApplication) getActivity().getApplication();
		Bundle bundle = getArguments();
		if (bundle != null) {
			albumid = bundle.getInt("albumid");
			albumname = bundle.getString("albumname");
			albumtype = bundle.getString("albumtype");

		}
		return inflater.inflate(R.layout.parent_photolist, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
	}

	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

		// All these views are found on the host activity rather than on the fragment's own view,
		// so its layout must hold them once inflation is done.
		parent_addphotobutton = (Button) my.findViewById(R.id.parent_addphotobutton);
		splite_parent_addphotobutton = my.findViewById(R.id.splite_parent_addphotobutton);
		parent_photolist_bottom_line = my.findViewById(R.id.parent_photolist_bottom_line);
		mProgressBarLinela = (LinearLayout) getActivity().findViewById(R.id.parent1_photolist_load_linela);
		mrefresh = (LinearLayout) getActivity().findViewById(R.id.parent1_photolist_refresh_layout);
		mProgressBar = (ProgressBar) getActivity().findViewById(R.id.parent_photolist_loading);
		mListView = (MyListView) getActivity().findViewById(R.id.parent1_photolist_listview);
		mRefreshView = (PullToRefreshScrollView) getActivity().findViewById(R.id.parent1_photolist_listview_refreshview);
		mNoContentRefreshImageView = (ImageView) getActivity().findViewById(R.id.parent1_photolist_refresh_imageview);
		bottomLinearLaout = (LinearLayout) getActivity().findViewById(R.id.parent_photolist_bottom_linearLayout);
		moveRelativeLayout = (RelativeLayout) getActivity().findViewById(R.id.parent_photolist_bottom_rl_move);
		deleteRelativeLayout = (RelativeLayout) getActivity().findViewById(R.id.parent_photolist_bottom_rl_delete);
		moveTextView = (TextView) getActivity().findViewById(R.id.parent_photolist_bottom_move_tv);
		distributeRelativeLayout = (RelativeLayout) getActivity().findViewById(R.id.parent_photolist_bottom_rl_distribute);
		moveRelativeLayout.setOnClickListener(this);
		deleteRelativeLayout.setOnClickListener(this);
		distributeRelativeLayout.setOnClickListener(this);
		// Pull down reloads the first page, and pull up grows the page size through doLoadMore.
		mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		my.getmActionBar().setTitle(albumname);
		mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// 下拉刷新最新数据
				isLoading = true;
				executeTask();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// 翻页加载更多。
				isLoading = true;
				doLoadMore();
			}
		});
		mNoContentRefreshImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListView.setVisibility(View.GONE);
				mRefreshView.setVisibility(View.GONE);
				mProgressBarLinela.setVisibility(View.VISIBLE);
				mrefresh.setVisibility(View.GONE);
				executeTask();
			}
		});
		// First load. The list stays empty until onSuccess binds an adapter.
		executeTask();

	}

	/**
	 * Step by which doLoadMore grows pagesize. Starting from 5, successive loads request 10, 15,
	 * 20.
	 */
	private int Onlysize = 5;

	/**
	 * Enters batch mode. It must be called only after a fetch has succeeded, since it reads
	 * photolist and fileKeyBoolean. The class album type shows the divider and the distribute,
	 * move and delete controls; other types show only move and delete.
	 */
	public void showBottom() {
		parent_addphotobutton.setVisibility(View.GONE);
		splite_parent_addphotobutton.setVisibility(View.GONE);
		bottomLinearLaout.setVisibility(View.VISIBLE);
		if (albumtype.equals("班级相册")) {
			parent_photolist_bottom_line.setVisibility(View.VISIBLE);
			distributeRelativeLayout.setVisibility(View.VISIBLE);
			moveRelativeLayout.setVisibility(View.VISIBLE);
			deleteRelativeLayout.setVisibility(View.VISIBLE);
		} else {
			deleteRelativeLayout.setVisibility(View.VISIBLE);
			moveRelativeLayout.setVisibility(View.VISIBLE);
		}
		// A new adapter in selection mode makes every cell show its select marker and take taps as
		// toggles. Each batch management starts with nothing selected.
		for (boolean[] day : fileKeyBoolean) {
			Arrays.fill(day, false);
		}
		photolistAdapter = new PhotolistAdapter(photolist.datas, getActivity(), true);
		mListView.setAdapter(photolistAdapter);

	}

	/**
	 * Leaves batch mode. In a class album, teachers get the add button back, and the split line
	 * returns only when the album count is not zero. Flags are not cleared here; showBottom clears
	 * them on the next entry.
	 */
	public void showBottomDismiss() {
		splite_parent_addphotobutton.setVisibility(View.GONE);
		bottomLinearLaout.setVisibility(View.GONE);
		if (albumtype.equals("班级相册")) {
			if (Role.TEACHER.equals(application.getAccountRole())) {
				parent_addphotobutton.setVisibility(View.VISIBLE);
			}
			if (photolist.count != 0) {
				splite_parent_addphotobutton.setVisibility(View.VISIBLE);
			}
			parent_photolist_bottom_line.setVisibility(View.GONE);
			distributeRelativeLayout.setVisibility(View.GONE);
			moveRelativeLayout.setVisibility(View.GONE);
			deleteRelativeLayout.setVisibility(View.GONE);
		} else {
			deleteRelativeLayout.setVisibility(View.GONE);
			moveRelativeLayout.setVisibility(View.GONE);
		}
		photolistAdapter = new PhotolistAdapter(photolist.datas, getActivity(), false);
		mListView.setAdapter(photolistAdapter);

	}

	/**
	 * Always requests page 1 with size 5. After a pull-down the list is back to five items, while
	 * pagesize keeps its grown value for the next load-more.
	 */
	private void executeTask() {

		new SafeAsyncTask<KinderPhotoBean>() {
			@Override
			protected void onPreExecute() throws Exception {

			}

			@Override
			public KinderPhotoBean call() throws Exception {
				return api.GetPhotoByAlbumid(albumid, page, 5);
			}

			@Override
			protected void onSuccess(KinderPhotoBean photolist1) throws Exception {
				// In a class album, the add button is shown only for teachers, and the split line
				// is shown for every role.
				if (albumtype.equals("班级相册")) {
					if (Role.TEACHER.equals(application.getAccountRole())) {
						parent_addphotobutton.setVisibility(View.VISIBLE);
					}
					splite_parent_addphotobutton.setVisibility(View.VISIBLE);
				}
				// An empty album hides the split line again, even in a class album.
				if (photolist1.count == 0) {
					splite_parent_addphotobutton.setVisibility(View.GONE);
				}
				photolist = photolist1;
				mListView.setVisibility(View.VISIBLE);
				mRefreshView.setVisibility(View.VISIBLE);
				mProgressBarLinela.setVisibility(View.GONE);
				mrefresh.setVisibility(View.GONE);
				// Resizes the selection table to the new data. This also drops every earlier
				// selection.
				fileKeyBoolean = new boolean[photolist.getDatas().size()][];
				for (int i = 0; i < photolist.getDatas().size(); i++) {
					fileKeyBoolean[i] = new boolean[photolist.datas.get(i).getDatas().size()];
				}
				photolistAdapter = new PhotolistAdapter(photolist.datas, getActivity(), false);
				mListView.setAdapter(photolistAdapter);
				// Stops the pull-down animation when this fetch was started by a pull.
				onRefreshSuccess();

				// The listener is reset on each success, and the upload result comes back through
				// PHOTOLIST_MOVE_UPLOAD.
				parent_addphotobutton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(getActivity(), AddPictureActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("albumname", albumname);
						bundle.putInt("albumid", albumid);
						intent.putExtras(bundle);
						startActivityForResult(intent, PHOTOLIST_MOVE_UPLOAD);

					}
				});
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				LogHelper.i("PhotoListFragement", "error");
				mListView.setVisibility(View.GONE);
				mRefreshView.setVisibility(View.GONE);
				mProgressBarLinela.setVisibility(View.GONE);
				mrefresh.setVisibility(View.VISIBLE);
			}
		}.execute();

	}

	/**
	 * Sends the key string from the last initSelectPhoto together with the logged-in user id. If
	 * the server answers false, nothing changes on screen.
	 */
	private void executeDeleteTask() {
		new SafeAsyncTask<DeletePhotoData>() {
			@Override
			protected void onPreExecute() throws Exception {

			}

			@Override
			public DeletePhotoData call() throws Exception {
				return api.deletePhoto(filekeys, application.getUser_2().getLoginInfo().getUserid());
			}

			@Override
			protected void onSuccess(DeletePhotoData deletePhotoData) throws Exception {
				if (deletePhotoData.getCommonreturn().isBoolvalue()) {
					// The fragment may be detached by the time the task ends, and then getActivity
					// returns null.
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "删除照片成功", Toast.LENGTH_SHORT).show();
						((PhotoList) getActivity()).init();
						// The buttons are hidden here, and executeTask shows them again according
						// to album type and role.
						parent_addphotobutton.setVisibility(View.GONE);
						splite_parent_addphotobutton.setVisibility(View.GONE);
						executeTask();
					}
				}
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				LogHelper.i("PhotoListFragement", "error");
				mListView.setVisibility(View.GONE);
				mRefreshView.setVisibility(View.GONE);
				mProgressBarLinela.setVisibility(View.GONE);
				mrefresh.setVisibility(View.VISIBLE);
			}
		}.execute();
	}

	// 分页
	public void doLoadMore() {
		isLoading = true;
		SafeAsyncTask<KinderPhotoBean> task = new SafeAsyncTask<KinderPhotoBean>() {

			@Override
			public KinderPhotoBean call() throws Exception {

				// Runs in call, so the size grows even if the request then fails. Page stays 1, so
				// each load fetches the first pagesize items again and replaces the whole list.
				pagesize = pagesize + Onlysize;
				return api.GetPhotoByAlbumid(albumid, page, pagesize);
			}

			@Override
			protected void onSuccess(KinderPhotoBean userAlbums) throws Exception {
				super.onSuccess(userAlbums);
				photolist = userAlbums;
				// 按新数据重建选中状态
				fileKeyBoolean = new boolean[photolist.getDatas().size()][];
				for (int i = 0; i < photolist.getDatas().size(); i++) {
					fileKeyBoolean[i] = new boolean[photolist.datas.get(i).getDatas().size()];
				}
				// Rebinds in normal mode, so a load-more during batch mode leaves selection mode.
				photolistAdapter = new PhotolistAdapter(photolist.datas, getActivity(), false);
				mListView.setAdapter(photolistAdapter);
			}

			@Override
			protected void onFinally() throws RuntimeException {
				// 停止刷新动画
				super.onFinally();
				// onFinally runs after both success and failure, so the refresh animation always
				// stops.
				onRefreshSuccess();
			}
		};
		task.execute();

	}

	/**
	 * Ends the pull-to-refresh state. The check keeps onRefreshComplete from being called when no
	 * refresh is running.
	 */
	public void onRefreshSuccess() {
		isLoading = false;
		if (mRefreshView.isRefreshing()) {
			mRefreshView.onRefreshComplete();
		}
	}

	/**
	 * Current size for load-more, grown by Onlysize on each call.
	 */
	private int pagesize = 5;

	@Override
	public void onClick(View v) {

		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.parent_photolist_bottom_rl_move:
			String s = initSelectPhoto();
			// The label text decides the action: "移动到" sends type 移动 with PHOTOLIST_MOVE_UPLOAD,
			// and any other text sends type 复制 with PHOTOLIST_COPE_DISTRIBUTION.
			if (moveTextView.getText().toString().trim().equals("移动到")) {
				if (s.equals("")) {
					Toast.makeText(getActivity(), "至少选择一张照片", Toast.LENGTH_SHORT).show();
				} else {

					Intent intent = new Intent(getActivity(), SelectPhotoActivity_.class);
					bundle.putInt("albumid", albumid);
					bundle.putString("filekeys", filekeys);
					bundle.putString("albumtype", albumtype);
					bundle.putString("type", "移动");
					intent.putExtras(bundle);
					startActivityForResult(intent, PHOTOLIST_MOVE_UPLOAD);
				}
			} else {
				if (s.equals("")) {
					Toast.makeText(getActivity(), "至少选择一张照片", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(getActivity(), SelectPhotoActivity_.class);
					bundle.putInt("albumid", albumid);
					bundle.putString("filekeys", filekeys);
					bundle.putString("albumtype", albumtype);
					bundle.putString("type", "复制");
					intent.putExtras(bundle);
					startActivityForResult(intent, PHOTOLIST_COPE_DISTRIBUTION);
				}
			}
			break;

		case R.id.parent_photolist_bottom_rl_distribute:
			// Distribution passes only the key string. Its result takes the same path as copy.
			if (initSelectPhoto().equals("")) {
				Toast.makeText(getActivity(), "至少选择一张照片", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(getActivity(), SelectStudentAlbumActivity_.class);
				bundle.putString("filekeys", filekeys);
				intent.putExtras(bundle);
				startActivityForResult(intent, PHOTOLIST_COPE_DISTRIBUTION);
			}
			break;

		case R.id.parent_photolist_bottom_rl_delete:
			String a = initSelectPhoto();
			if (a.equals("")) {
				Toast.makeText(getActivity(), "至少选择一张照片", Toast.LENGTH_SHORT).show();
			} else {
				// Closes any open sheet before opening a new one. The TreeMap orders the sheet's
				// entries by label; here there is only one.
				ActionSheetDialog.stopDialog();
				Map<String, View.OnClickListener> clickListeners = new TreeMap<String, View.OnClickListener>();
				clickListeners.put("确认删除", new View.OnClickListener() {
					public void onClick(View v) {
						ActionSheetDialog.stopDialog();
						// Deletion starts only after the user confirms in the sheet.
						executeDeleteTask();
					}
				});
				ActionSheetDialog.startDialog(getActivity(), clickListeners, null);
			}
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes reload whatever the result code is, so a cancelled move or copy still
		// refetches.
		switch (requestCode) {
		case PHOTOLIST_MOVE_UPLOAD:
			executeTask();
			break;
		case PHOTOLIST_COPE_DISTRIBUTION:
			// For copy and distribution, the host activity is also re-initialised after the reload
			// is started.
			executeTask();
			((PhotoList) getActivity()).init();
			break;

		}
	}

}
