/*
 * Shows the album list of one class. The first class shown is the last entry of the application's
 * class list, and school or teacher-leader accounts get a picker to switch to another class.
 * executeTask does the full load and switches between the progress, list, empty and failure views.
 * Pull-down reloads the first 10 albums, and pull-up asks for a larger first page. Both replace
 * the shared albums field and notify the adapter that executeTask built, which reads that field
 * directly. Tapping an album opens PhotoList for a result, and RESULT_OK reloads the current
 * class.
 */
package net.dalravo.mobile.album.kinder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseActivity;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

public class KinderAlbumActivity extends BaseActivity {

	/**
	 * Page name for the analytics page-start and page-end calls; onResume and onPause must pass
	 * the same string for the pair to match.
	 */
	private static final String UmengPage="班级相册（园长）： KinderAlbumActivity";
	private BBCAPI api;
	private Activity app;
	private ActionBar mActionBar;
	protected LinearLayout ll_parent_childalbumtitle;
	protected LinearLayout mrefresh;
	protected ImageView mNoContentRefreshImageView;
	private MyApplication application;
	private int personid;
	/**
	 * The list the adapter reads. Each successful load replaces the whole list rather than
	 * appending to it.
	 */
	private ArrayList<KinderAlbumBean.KinderAlbum> albums;
	protected LinearLayout mProgressBarLinela;
	/**
	 * Set when a pull gesture starts and cleared in onRefreshSuccess.
	 */
	private boolean isLoading = false;
	private LinearLayout kinderalbumalbumlist_refresh_layout;
	/**
	 * Stays 1 in this class, so every request asks for the first page.
	 */
	private int page = 1;// 页数
	private Button singlealbum_btn;
	/**
	 * Amount added to pagesize on each pull-up.
	 */
	private int Onlysize = 5;
	/**
	 * Grows by Onlysize on each pull-up. executeTask and doLoadMore do not reset it, so the growth
	 * carries over to later pull-ups, even after a class switch.
	 */
	private int pagesize = 10;
	protected ProgressBar mProgressBar;
	protected MyListView mListView;
	protected PullToRefreshScrollView mRefreshView;
	protected LinearLayout class_album_nocontent_linela;
	private ChildAlbumAdapter mChildAlbumAdapter;
	private MyListView kinderalbum_listview1;
	/**
	 * Id of the class being shown, kept as a string. It is sent with every album request and
	 * passed to the single-album and video screens.
	 */
	private String classID;
	protected LinearLayout ll_kinderalbum_video;
	/**
	 * Forwarded to PhotoList in the album bundle.
	 */
	private String memberId;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kinderalbum);
		// Must run after setContentView, because initView looks up views in that layout.
		this.initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}

	// 初始化控件
	public void initView(){
		this.application = (MyApplication) getApplication();
		personid=this.application.getUser_2().getLoginInfo().getUserid();
		memberId = this.application.getUser_2().getLoginInfo().getMemberid();
        this.api = new BBCAPI(this);
		this.app = this;
		addBackAction();
		mActionBar = getMyActionBar();
		// Picks the last class: with a single class, size()-1 is 0. The class list must hold at
		// least one entry.
		String className = application.getClazzs().get((application.getClazzs().size()-1)).getClassname();
		this.classID = application.getClazzs().get((application.getClazzs().size()-1)).getClassid()+"";
		mActionBar.setTitle("班级相册"+"(" + application.getClazzs().get((application.getClazzs().size()-1)).getClassname() + ")");
		// Only these two roles get the class-picker action in the action bar.
		if(Role.SCHOOL.equals(this.application.getAccountRole()) || Role.TEACHER_LEADER.equals(this.application.getAccountRole())){
			mActionBar.getChild(new ActionBar.IntentAction(this, R.drawable.kinderpulldown) {
				
				public void performAction(View v) {
					super.performAction(v);
					// The dialog returns display text and a class id. The title becomes that text,
					// and the single-album button stays hidden until executeTask succeeds and
					// shows it again.
					KinderWheelView1 wheelView = new KinderWheelView1(
							KinderAlbumActivity.this,
							new KinderWheelView1.OnDistrictSelectDialogListener1() {
						
								@Override
								public void getDistrict(String district, String classid) {
									mActionBar.setTitle(district);
									classID = classid;
									singlealbum_btn.setVisibility(View.GONE);
									executeTask(classID);
								}
							}, application);
					wheelView.setCancelable(true);
					wheelView.setCanceledOnTouchOutside(true);
					wheelView.show();
				}
			});
		}
		/**
		 * 和控件关联
		 */
		kinderalbum_listview1 = (MyListView) findViewById(R.id.kinderalbum_listview1);
		kinderalbumalbumlist_refresh_layout = (LinearLayout) findViewById(R.id.kinderalbumalbumlist_refresh_layout);
		singlealbum_btn = (Button) findViewById(R.id.kinderalbum_btn);
		mProgressBarLinela = (LinearLayout) findViewById(R.id.kinderalbum_load_linela);
		// Same view id as kinderalbumalbumlist_refresh_layout, so both fields hold the same
		// failure panel, which onException shows.
		mrefresh = (LinearLayout) findViewById(R.id.kinderalbumalbumlist_refresh_layout);
		mProgressBar = (ProgressBar) findViewById(R.id.kinderalbum_loading);
		mListView = (MyListView) findViewById(R.id.kinderalbum_listview);
		mRefreshView = (PullToRefreshScrollView) findViewById(R.id.kinderalbum_listview_refreshview);
		mNoContentRefreshImageView = (ImageView) findViewById(R.id.kinderalbum_refresh_imageview);
		ll_parent_childalbumtitle = (LinearLayout) findViewById(R.id.ll_kinderalbum_title);

		/**
		 * 为单班相册按钮设置监听事件
		 */
		singlealbum_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
					Intent intent = new Intent(KinderAlbumActivity.this,StudentAlbumAcitivity.class);
					intent.putExtra("ClassId", classID);
					startActivity(intent);
			}
		});
		
		/**
		 * 为视频按钮设置监听事件
		 */
		ll_parent_childalbumtitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.setClass(KinderAlbumActivity.this, VideoListActivity.class);
				intent.putExtra("ClassId", classID);
				KinderAlbumActivity.this.startActivity(intent);
			}
		});
		
		/**
		 * 刷新 加载更多
		 */
		mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			/**
			 * 刷新
			 */
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				isLoading = true;
				doLoadMore();
				UmengAnalytics.onEvent(KinderAlbumActivity.this, "ClassAlbumSchoolRefresh");
			}

			/**
			 * 加载更多
			 */
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				isLoading = true;
				loadMore();
				UmengAnalytics.onEvent(KinderAlbumActivity.this, "ClassAlbumSchoolLoadMore");
			}

		});
		
		/**
		 * 加载失败后，点击图片事件
		 */
		mNoContentRefreshImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Hides the content and shows progress before retrying the full load. This is the
				// tap handler on the failure image.
				mRefreshView.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				mProgressBarLinela.setVisibility(View.VISIBLE);
				executeTask(classID);
			}
		});
		// First load, for the class chosen from the end of the class list.
		executeTask(this.classID);		//执行请求
    }

	/********************* 刷新加载更多 **********************/
	/**
	 * 刷新，加载更多
	 */
	public void doLoadMore() {
		isLoading = true;
		new SafeAsyncTask<ArrayList<KinderAlbumBean.KinderAlbum>>() {
			public ArrayList<KinderAlbumBean.KinderAlbum> call() throws Exception {
				// Always asks for page 1 with 10 items, ignoring pagesize. After pull-ups have
				// shown 15 or 20 albums, a pull-down shrinks the list back to 10.
				ArrayList<KinderAlbumBean.KinderAlbum> albums = api.getChildAlbums(1, 10, classID).getAlbums();
				return albums;
			}

			protected void onSuccess(ArrayList<KinderAlbumBean.KinderAlbum> userAlbums) throws Exception {
				super.onSuccess(userAlbums);
				// The adapter reads this field, so assigning it and notifying is enough to redraw
				// the rows.
				albums = userAlbums;
				mChildAlbumAdapter.notifyDataSetChanged();
			}

			protected void onFinally() throws RuntimeException {
				super.onFinally();
				// onFinally runs after success or failure, so the refresh spinner stops either
				// way.
				onRefreshSuccess();
			}
		}.execute();
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		new SafeAsyncTask<ArrayList<KinderAlbumBean.KinderAlbum>>() {
			public ArrayList<KinderAlbumBean.KinderAlbum> call() throws Exception {
				// Pull-up grows the request instead of moving to a next page. pagesize starts at
				// 10, so the first pull-up asks page 1 for 15 albums, the next for 20, then 25.
				// Each result replaces the whole list.
				pagesize = pagesize + Onlysize;
				ArrayList<KinderAlbumBean.KinderAlbum> albums = api.getChildAlbums(page, pagesize,classID).getAlbums();
				return albums;
			}

			protected void onSuccess(ArrayList<KinderAlbumBean.KinderAlbum> userAlbums) throws Exception {
				super.onSuccess(userAlbums);
				// Replaces rather than appends; the larger request already contains the earlier
				// albums.
				albums = userAlbums;
				mChildAlbumAdapter.notifyDataSetChanged();
			}

			protected void onFinally() throws RuntimeException {
				super.onFinally();
				onRefreshSuccess();
			}
		}.execute();
	}
   
	/**
	 * 刷新完成，更新“更新于**月**日**时**分”的提示
	 */
	public void onRefreshSuccess() {
		isLoading = false;
		// onRefreshComplete is only called while a refresh is in progress.
		if (mRefreshView.isRefreshing()) {
			mRefreshView.onRefreshComplete();
		}
		// The label shows the current time in month, day, hour and minute format.
		mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 "+ Util.getFormatDate("MM月dd日 HH时mm分"));
	}

	
	/**
	 * 执行异步任务
	 */
	private void executeTask(final String classID) {
		// The parameter shadows the field of the same name; callers pass the field's current
		// value.
		new SafeAsyncTask<ArrayList<KinderAlbumBean.KinderAlbum>>() {
			
			@Override
			protected void onPreExecute() throws Exception {
				// Runs before the request: the scroll view is hidden and the progress panel is
				// shown until a result arrives.
				mRefreshView.setVisibility(View.GONE);
				mProgressBarLinela.setVisibility(View.VISIBLE);
			}

			public ArrayList<KinderAlbumBean.KinderAlbum> call() throws Exception {
				// Uses page (1) and a fixed size of 10, so a full load also undoes any pull-up
				// growth in what is shown.
				ArrayList<KinderAlbumBean.KinderAlbum> Childalbum=api.getChildAlbums(page, 10, classID).getAlbums();//执行接口
				return Childalbum;
			}

			/**
			 * 执行成功后
			 */
			protected void onSuccess(ArrayList<KinderAlbumBean.KinderAlbum> kinderAlbums) throws Exception {
				// The single-album button is shown after any successful response, whether or not
				// it holds albums.
				singlealbum_btn.setVisibility(View.VISIBLE);
				// A non-empty result shows the list and the empty-state view is hidden. In the
				// else branch the list is hidden, kinderalbum_listview1 is shown, and albums keeps
				// its previous contents.
				if(kinderAlbums.size() > 0){
					mListView.setVisibility(View.VISIBLE);
					mRefreshView.setVisibility(View.VISIBLE);
					mProgressBarLinela.setVisibility(View.GONE);
					mrefresh.setVisibility(View.GONE);
					kinderalbum_listview1.setVisibility(View.GONE);
					albums=kinderAlbums;
				    // A new adapter is built on each non-empty load. The refresh callbacks then
				    // notify this adapter.
				    mChildAlbumAdapter=new ChildAlbumAdapter(albums, KinderAlbumActivity.this);
				    mListView.setAdapter(mChildAlbumAdapter);
				}else{
					singlealbum_btn.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					mRefreshView.setVisibility(View.VISIBLE);
					mProgressBarLinela.setVisibility(View.GONE);
					mrefresh.setVisibility(View.GONE);
					kinderalbum_listview1.setVisibility(View.VISIBLE);
				}
			}
			/**
			 * 执行失败
			 */
			protected void onException(Exception e) throws RuntimeException {
				// On failure only the failure panel and the button stay visible; tapping the
				// panel's image retries executeTask.
				super.onException(e);
				LogHelper.i("AlbumFragment", "error");
				mRefreshView.setVisibility(View.GONE);			//隐藏
				mProgressBarLinela.setVisibility(View.GONE);
				mrefresh.setVisibility(View.VISIBLE);			//显示失败图片
				singlealbum_btn.setVisibility(View.VISIBLE);	//显示按钮
			}
		}.execute();
	}
	


	/*
	 * 返回结果为RESULT_OK时，重新请求当前班级的相册
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reacts to any request code. The adapter starts PhotoList with code 0.
		if (resultCode == RESULT_OK) {
			executeTask(classID);
		}
	}



	/********************* 存放儿童相册的BaseAdapter ************************************/
	public class ChildAlbumAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		public ChildAlbumAdapter(ArrayList<KinderAlbumBean.KinderAlbum> photoAlbumList, Context mContext) {
			inflater = LayoutInflater.from(mContext);
		}

		// 相册数量
		public int getCount() {
			return albums.size();
		}

		// 当前position的相册
		public Object getItem(int position) {
			return albums.get(position);
		}

		// 当前id
		public long getItemId(int position) {
			// Positions serve as ids, so ids change whenever the list is replaced.
			return position;
		}

		// 获取相册列表显示
		public View getView(final int position, View convertView, ViewGroup parent) {
			View gridView = null;
			ParentChildAlumHolder albumholder = null;
			// A new row gets a holder stored as its tag; a recycled row gets its holder back from
			// the tag.
			if (convertView == null) {
				gridView = inflater.inflate(R.layout.list_parent_childalbum,parent, false);
				albumholder = new ParentChildAlumHolder();
				gridView.setTag(albumholder);
			} else {
				gridView = convertView;
				albumholder = (ParentChildAlumHolder) convertView.getTag();
			}
			
			/**
			 * 获取控件的关联
			 */
			albumholder.img_parent_childalbumcover = (ImageView) gridView.findViewById(R.id.img_parent_childalbumcover);
			albumholder.tv_parent_albumcreatetime = (TextView) gridView.findViewById(R.id.tv_parent_albumcreatetime);
			albumholder.tv_parent_childalbumtitle = (TextView) gridView.findViewById(R.id.tv_parent_childalbumtitle);
			albumholder.parent_albumsingle_contain = (LinearLayout) gridView.findViewById(R.id.parent_albumsingle_contain);
			
			/**
			 * 设置值
			 */
			if(albums.get(position).Cover!=null&& !albums.get(position).Cover.equals("")){	// 封面
				ImageLoader.getInstance().displayImage(albums.get(position).Cover,albumholder.img_parent_childalbumcover, ImageViewOptions.getSamplePicOptions());
			}else{
				ImageLoader.getInstance().cancelDisplayTask(albumholder.img_parent_childalbumcover);
				albumholder.img_parent_childalbumcover.setImageResource(R.drawable.default_img_cover);
			}

			if(albums.get(position).AlbumType.equals("班级相册")){
				albumholder.tv_parent_albumcreatetime.setText( albums.get(position).AlbumType);  // 相册类别
			}
			albumholder.tv_parent_albumcreatetime.setText(albums.get(position).AlbumType);
			albumholder.tv_parent_childalbumtitle.setText(albums.get(position).Name); // 相册名称
			// The listener is set again on every bind, so a recycled row opens the album at its
			// current position.
			albumholder.parent_albumsingle_contain.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(app, PhotoList.class);
					KinderAlbumBean.KinderAlbum ab = albums.get(position);
					Bundle bundle = new Bundle();
					// The id is stored twice, as the int albumid and the string AlbumId, and the
					// name under albumname and AlbumName, so PhotoList can read either key.
					bundle.putInt("albumid", ab.ID);
					bundle.putString("albumname", ab.Name);
					bundle.putString("albumtype", ab.AlbumType);
					bundle.putString("memberId", memberId);
					bundle.putString("AlbumName", ab.Name);
					bundle.putString("AlbumDesc", ab.Desc);
					bundle.putString("AlbumCover", ab.Cover);
					bundle.putString("AlbumId", ab.ID+"");
					intent.putExtras(bundle);
					// Started for a result so that onActivityResult can reload when PhotoList
					// returns RESULT_OK.
					app.startActivityForResult(intent, 0);
				}
			});
			return gridView;
		}

		/**
		 * 儿童相册的控件
		 */
		public class ParentChildAlumHolder {
			public ImageView img_parent_childalbumcover;
			public TextView tv_parent_albumcreatetime;
			public LinearLayout parent_albumsingle_contain;
			public TextView tv_parent_childalbumtitle;
		}
	}

	/**
	 * Setup happens in initView, called from onCreate, so this hook is left empty.
	 */
	@Override
	protected void afterViews() {
		
	}
}
