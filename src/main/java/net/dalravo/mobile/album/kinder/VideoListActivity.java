/*
 * Shows a class's videos grouped by day and, for teachers, a button that opens the upload screen.
 * Every fetch goes through data(), which starts a VideoGetListTask with the class id, a page
 * number and a page size; getVideoList and getVideoFailure then switch between the list, the empty
 * view and the retry view. Paging always asks for page 1 with a growing size, so pageNo and
 * pagesize are shared state that the pull handlers change just around each data() call and then
 * restore. Each list row is one day holding a grid of video tiles, and tapping a tile passes that
 * video's file path to networkVideo.
 */
package net.dalravo.mobile.album.kinder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseActivity;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.uploadvideo.UploadVideoActivity;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 幼儿端-视频列表*/
public class VideoListActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout video_title_back,parent_photolist_load_linela,parent_photolist_refresh_layout;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private ImageView parent_photolist_refresh_imageview;
	private TextView tv_video_title;
	private LinearLayout parent_listnull_layout;
	private ProgressBar parent_photolist_loading;
	/**
	 * The day groups currently shown; getVideoList replaces it and a pull-down clears it.
	 */
	public ArrayList<VideoListData> datas;
	private Boolean isLoading = false;
	/**
	 * pageNo counts the pages the user has scrolled through; pagesize is the page length of 4 and
	 * is enlarged only while a request is being built.
	 */
	private int pageNo = 1,pagesize = 4;
	private MyListView mylistview;
	/**
	 * Taken from the "ClassId" intent extra; data() falls back to the logged-in user's class when
	 * that extra is absent.
	 */
	private String ClassID;
	private BBCAPI api;
	private MyApplication application;
	private PhotolistVideoAdapter adapter;
    private TextView upload_video;
    private static final String UmengPage = "视频列表： VideoListActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_list);
		init();
		setListener();
		data();
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        UmengAnalytics.onPageStart(UmengPage);
    	UmengAnalytics.onResume(this); 
    	// Resetting here makes every return to the screen reload just the first page of four day
    	// groups.
    	pageNo = 1;
		pagesize = 4;
        data();
    }

    @Override
    protected void onPause() {
        super.onPause();
    	UmengAnalytics.onPageEnd(UmengPage);
    	UmengAnalytics.onPause(this);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.video_list, menu);
		return true;
	}
	public void data(){
		VideoGetListTask task = new VideoGetListTask(this);
		// Only filled in on first need, so a class id passed by the intent is never overwritten.
		if(ClassID == null){
			ClassID = application.getUser_2().LoginInfo.getClassID();
		}
		// The numbers become strings at this call, so the pull handlers can restore pageNo and
		// pagesize right after data() returns without changing the request already sent.
		task.execute(ClassID,pageNo+"",pagesize+"");
	}
	public void init(){
		api = new BBCAPI(this);
		parent_listnull_layout = (LinearLayout) findViewById(R.id.parent_listnull_layout);
		ClassID = getIntent().getStringExtra("ClassId");
		mylistview = (MyListView) findViewById(R.id.parent_photolist_listview);
		application = (MyApplication)this.getApplication();
		upload_video = (TextView) findViewById(R.id.upload_video);
		// Only the teacher role has the upload button made visible here.
		if (Role.TEACHER.equals(application.getAccountRole())) {
			upload_video.setVisibility(View.VISIBLE);
        }
		parent_photolist_refresh_layout = (LinearLayout) findViewById(R.id.parent_photolist_refresh_layout);
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.parent_photolist_listview_refreshview);
		// BOTH turns on pull-down refresh and pull-up loading.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		
		video_title_back = (LinearLayout) findViewById(R.id.Video_title_back);
		tv_video_title = (TextView) findViewById(R.id.tv_video_title);
		parent_photolist_refresh_imageview = (ImageView) findViewById(R.id.parent_photolist_refresh_imageview);
		parent_photolist_loading = (ProgressBar) findViewById(R.id.parent_photolist_loading);
		parent_photolist_load_linela = (LinearLayout) findViewById(R.id.parent_photolist_load_linela);
		
		tv_video_title.setText("班级视频");

		
		video_title_back.setOnClickListener(this);
		upload_video.setOnClickListener(this);
		parent_photolist_refresh_imageview.setOnClickListener(this);	
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// 下拉刷新，重新加载已显示的数据
				isLoading = true;
				// Reloads everything shown in one request: with pageNo 3 and pagesize 4 it asks
				// for page 1 of size 12; on page 1 it asks for page 1 of size 4.
				int pages = pageNo;
				if(pageNo > 1){
					pagesize = pageNo*pagesize;
					pageNo = 1;
				}
				datas = new ArrayList<VideoListData>();
				data();
				// Restored after the request is built, so the user's page position survives the
				// refresh.
				pageNo = pages;
				pagesize = 4;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// 上拉加载，多获取一页数据
				isLoading = true;
				// Asks for all shown pages plus one more: with pageNo 2 it requests page 1 of size
				// 2*4+4 = 12, then pageNo becomes 3.
				int pages = pageNo;
				pageNo = 1;
				pagesize = pages*pagesize+pagesize;
				data();
				pageNo = pages + 1;
				pagesize = 4;
			}
		});
	}
	public void setListener(){
		
	}
	/**
	 * Stops the pull animation; both result handlers call it, so the spinner ends on success and
	 * on failure.
	 */
	public void onRefreshSuccess() {
		if (pullToRefreshScrollView.isRefreshing()) {
			pullToRefreshScrollView.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Video_title_back:
			finish();
			break;
		case R.id.upload_video:
			Intent intent = new Intent(this,UploadVideoActivity.class);
			startActivity(intent);
			break;
		case R.id.parent_photolist_refresh_imageview:
			// Shows the loading view and asks again.
			parent_photolist_load_linela.setVisibility(View.VISIBLE);
			data();
			break;
		case R.id.parent_showsinglephoto:
			networkVideo("");
			break;
		default:
			break;
		}
	}
	/**
	 * On failure only the retry layout stays visible; its image calls data() again through
	 * onClick.
	 */
	public void getVideoFailure() {
		onRefreshSuccess();
		pullToRefreshScrollView.setVisibility(View.GONE);
		parent_photolist_load_linela.setVisibility(View.GONE);
		mylistview.setVisibility(View.GONE);
		parent_listnull_layout.setVisibility(View.GONE);
		parent_photolist_refresh_layout.setVisibility(View.VISIBLE);
	}
	public void getVideoList(ArrayList<VideoListData> list) {
		onRefreshSuccess();
		parent_photolist_refresh_layout.setVisibility(View.GONE);
		parent_photolist_load_linela.setVisibility(View.GONE);
		parent_listnull_layout.setVisibility(View.GONE);
		// An empty result shows the empty layout and a short toast, leaving datas and the adapter
		// as they were.
		if(list.size()==0){
			pullToRefreshScrollView.setVisibility(View.GONE);
			parent_listnull_layout.setVisibility(View.VISIBLE);
			if(this!=null) Toast.makeText(this, "该班级没有视频", Toast.LENGTH_SHORT).show();
		}else{
			pullToRefreshScrollView.setVisibility(View.VISIBLE);
			mylistview.setVisibility(View.VISIBLE);
			datas = list;
			if(datas.size()>0){
				// A fresh adapter replaces the whole list instead of appending, which fits
				// requests that always start from page 1.
				adapter = new PhotolistVideoAdapter(datas, this);
				mylistview.setAdapter(adapter);
			}
		}
		
	}

	@Override
	protected void afterViews() {
		
	}
	/**
	 * One row per day: a date label above a grid of that day's videos.
	 */
	public class PhotolistVideoAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<VideoListData> photoAlbumList;
		public PhotolistVideoAdapter(ArrayList<VideoListData> photoAlbumList,
				Context context) {
			inflater = LayoutInflater.from(context);
			this.photoAlbumList = photoAlbumList;
		}
		@Override
		public int getCount() {
			return photoAlbumList.size();
		}
		@Override
		public Object getItem(int position) {
			return photoAlbumList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ItemHolder holder;
			View view;
			// Inflates only when no recycled row is offered; otherwise the holder stored as the
			// view's tag is reused.
			if(convertView == null) {
				view = inflater.inflate(R.layout.list_parent_photolist, parent, false);
				holder = new ItemHolder();
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ItemHolder) convertView.getTag();
			}
			holder.date = (TextView)view.findViewById(R.id.tv_parent_photoday);//日期
			holder.gv = (MyGridView) view.findViewById(R.id.parent_gv_photolist);//当天的视频

			holder.date.setText(photoAlbumList.get(position).getIndatel());//设置日期
			// The grid's adapter is rebuilt on every bind because a recycled row may now show a
			// different day.
			DaylistVideoAdapter daylistadapter = new DaylistVideoAdapter(photoAlbumList.get(position).getDatas(),VideoListActivity.this);
			//当天相应的所有视频设置成适配器
			holder.gv.setAdapter(daylistadapter);
			return view;			
		}
		public class ItemHolder {
			public TextView date;
			public MyGridView gv;
		}
	}
	/**
	 * Fills a day's grid with one tile per video: a thumbnail that plays the video and a shortened
	 * title.
	 */
	public class DaylistVideoAdapter extends BaseAdapter {
		private ArrayList<VideoData> PhotoList;
		private LayoutInflater inflater;
		public DaylistVideoAdapter(ArrayList<VideoData> photolist,
				Context context) {
			inflater = LayoutInflater.from(context);
			this.PhotoList = photolist;
		}

		@Override
		public int getCount() {
			return PhotoList.size();
		}

		@Override
		public Object getItem(int position) {
			return PhotoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ItemHolder holder;
			View view;
			if(convertView == null) {
				view = inflater.inflate(R.layout.list_video_item, parent, false);
				holder = new ItemHolder();
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ItemHolder) convertView.getTag();
			}
			holder.img = (ImageView)view.findViewById(R.id.parent_video_image); //视频的图片
			holder.name = (TextView)view.findViewById(R.id.tv_video_name);//视频的title
			//点击item播放视频
			holder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					networkVideo(PhotoList.get(position).getFilepath());
				}
			});
			//设置title显示已6个字符串摘要
			String vdeioName = PhotoList.get(position).getFilename();
			// Names longer than 7 characters are cut to 6 plus "...": "abcdefghij" becomes
			// "abcdef..."; a 7-character name is kept whole.
			if(vdeioName.length()>7){
			    vdeioName = vdeioName.substring(0, 6) + "...";
				holder.name.setText(vdeioName);
			}else{
				holder.name.setText(vdeioName);
			}
			return view;			
		}
		public class  ItemHolder {
			public ImageView img;
			public TextView name;
		}
	}
	

}
