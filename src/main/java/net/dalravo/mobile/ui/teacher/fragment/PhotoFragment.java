/*
 * Shows one album's photos in a grid and fetches them from the service one page at a time. The
 * user can open a photo in a full-screen viewer, or long-press to pick photos for deletion or
 * forwarding. onActivityCreated reads the album and mode from the arguments and calls executeTask.
 * That loads the first page, builds the adapter and starts a chain of loadMore calls, each adding
 * and re-sorting one more page in the same list. The isSaved flag decides whether a tap opens the
 * viewer or toggles the photo in mUserAlbums. deleteDialog sends that selection to the service and
 * tells the host PhotoListFragmentActivity which action to show.
 */
package net.dalravo.mobile.ui.teacher.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.db.comparator.AlbumPhotoCompara;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.bean.UserAlbumData;
import net.dalravo.mobile.ui.protal.ViewPhotoAlbumActivity_;
import net.dalravo.mobile.ui.teacher.PhotoListFragmentActivity;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.view.RoundedImageView;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyGridView;

@EFragment
public class PhotoFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

	private  static final String TAG="PhotoFragment";
	
	
	@ViewById(R.id.grid_view)
	public MyGridView mGridView;
	
	@ViewById(R.id.root)
	protected ScrollView mRoot;
	
	@ViewById(R.id.album_load_empty_linela)
	protected LinearLayout mNoContentLayout;
	
	@ViewById(R.id.album_load_nocontent)
	protected TextView mNoContenTip;
	
	@ViewById(R.id.album_load__refresh_layout)
	protected LinearLayout mNoContentRefreshLayout;
	
	@ViewById(R.id.album_load__refresh_imageview)
	protected ImageView mNoContentRefreshImageview;
	
	/**
	 * Album from the "data" argument; every request casts it to UserAlbumData.UserAlbum, so it
	 * must be that type.
	 */
	Object data;
	/**
	 * Mode from the "type" argument: 0 makes a long press start delete selection, and any other
	 * value starts forward selection.
	 */
	int type;
	
	public GridAdapter adapter;
	public int pictureWidth;
	private int screenWidth;
	private int screenWidthDip;

	private ArrayList<AlbumPhotoData.AlbumPhoto> mUserAlbums = new ArrayList<AlbumPhotoData.AlbumPhoto>();
	
	/**
	 * True while selection mode is on: taps then toggle mUserAlbums instead of opening the viewer,
	 * and the adapter shows selection marks.
	 */
	private boolean isSaved;
	/**
	 * Four parallel lists rebuilt on each viewer launch, one entry per photo in albumPhotos order,
	 * so index i in every list describes the same photo.
	 */
	private ArrayList<String> photoUrlList=new ArrayList<String>();
	private ArrayList<String> photoThumUrlList=new ArrayList<String>();
	private ArrayList<Integer> photoIdList=new ArrayList<Integer>();
	private ArrayList<String> photoFuidList=new ArrayList<String>();
	
	
	
	@Bean
	protected MyServiceProvider serviceProvider; 

	/**
	 * Set to true after a successful delete and returned by isBackRefrush().
	 */
	private boolean isBackRefrush;
	
	/**
	 * Photos loaded so far, sorted with AlbumPhotoCompara; replaced by the first page in
	 * executeTask and grown by each loadMore.
	 */
	private List<AlbumPhotoData.AlbumPhoto> albumPhotos;

	/**
	 * Next page number to request; reset to 1 by executeTask and raised by one after each page
	 * that arrives.
	 */
	private int index=1;
	
	/**
	 * Cleared once the loaded count reaches the server's total, which ends the loadMore chain.
	 */
	private boolean isLoadMore=true;



	public PhotoFragment() {
		super();
	}
	
	public boolean isSaved() {
		return isSaved;
	}

	public void setSaved(boolean isSaved) {
		this.isSaved = isSaved;
	}

	public boolean isBackRefrush() {
		return isBackRefrush;
	}

	public void setBackRefrush(boolean isBackRefrush) {
		this.isBackRefrush = isBackRefrush;
	}

	public ArrayList<AlbumPhotoData.AlbumPhoto> getUserAlbums() {
		return mUserAlbums;
	}

	/**
	 * Makes the adapter rebind visible cells, which redraws their selection marks from isSaved and
	 * mUserAlbums.
	 */
	public void notifyDataSetChanged(){
		adapter.notifyDataSetChanged();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager()
		.getDefaultDisplay()
		.getMetrics(dm);
		// Usable width is the screen width in pixels minus the pixel size Utils.Dp2Px gives for
		// 2dp.
		int space = Utils.Dp2Px(getActivity(), 2);
		screenWidthDip = dm.widthPixels - space;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.album_grid_fragment, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogHelper.i(TAG, "--onActivityCreated");
		// A missing "type" reads as 0, the delete mode.
		data =  getArguments().getSerializable("data");
		type = getArguments().getInt("type");
		executeTask();
	}
	
	/**
	 * Reloads the album from page 1; also called after a delete succeeds or fails, so the grid
	 * shows what the server now holds.
	 */
	public void executeTask() {
		new SafeAsyncTask<AlbumPhotoData>(){

			@Override
			protected void onPreExecute() throws Exception {
				hide(true);
				// Paging state is reset before the request, so a reload always asks for page 1 and
				// may start a new chain.
				isLoadMore=true;
				index=1;
			}
			
			@SuppressLint("NewApi")
			public AlbumPhotoData call() throws Exception {
				AlbumPhotoData albumPhotoData = null;
				// Errors are logged and become a null result, which onSuccess shows as the empty
				// layout.
				try {
					albumPhotoData = serviceProvider.getMyService(application)
							.getAlbumPhotoList(((UserAlbumData.UserAlbum) data).ID,index);
				} catch (Exception e) {
					LogHelper.e(TAG, "Exception:" + e);
				}
				return albumPhotoData;
			}

			protected void onSuccess(AlbumPhotoData albumPhotoData) throws Exception {
				if (albumPhotoData != null) {
					progressBar.setVisibility(View.GONE);
					mNoContentLayout.setVisibility(View.GONE);
					mRoot.setVisibility(View.VISIBLE);
					//进行图片排序
					Collections.sort(albumPhotoData.getPhotofileinfos(),new AlbumPhotoCompara());
					albumPhotos = albumPhotoData.getPhotofileinfos();
					// index goes from 1 to 2 here, so the first loadMore asks for page 2.
					index++;
					// A new adapter replaces any earlier one, so a reload starts from this page
					// alone.
					adapter = new GridAdapter(getActivity(),
							R.layout.grid_item_album_photo);
					adapter.setItems(albumPhotos);
					mGridView.setAdapter(adapter);
					mGridView.setOnItemClickListener(PhotoFragment.this);
					mGridView.setOnItemLongClickListener(PhotoFragment.this);
					
					// Example: 20 photos returned with a total count of 20 ends paging; 20 of 45
					// keeps it on.
					if(isLoadMore&&albumPhotos.size()>=albumPhotoData.getTotalcount()){
						isLoadMore=false;
					}
					// The album has more photos than this page: the next page follows.
					if(isLoadMore){
						loadMore();
					}

				} else {
					progressBar.setVisibility(View.GONE);
					mRoot.setVisibility(View.GONE);
					mNoContentLayout.setVisibility(View.VISIBLE);
					// The NetworkUtil result picks which empty view appears: a value other than 0
					// shows the no-content tip, and 0 shows the refresh layout.
					if(NetworkUtil.getNetworkType(getActivity())!=0){
						mNoContentRefreshLayout.setVisibility(View.GONE);
						mNoContenTip.setVisibility(View.VISIBLE);
					}else{
						mNoContenTip.setVisibility(View.GONE);
						mNoContentRefreshLayout.setVisibility(View.VISIBLE);
					}
				}
			}
			
		}.execute();
	}
	
	/**
	 * Fetches page index and merges it into albumPhotos; the next call starts only from this one's
	 * onSuccess, so pages load one after another, never in parallel.
	 */
	private void loadMore(){
		new SafeAsyncTask<AlbumPhotoData>(){

			@Override
			protected void onPreExecute() throws Exception {
				LogHelper.i(TAG, "onPreExecute");
			}
			
			@Override
			public AlbumPhotoData call() throws Exception {
				LogHelper.i(TAG, "call");
			
				return serviceProvider.getMyService(application)
						.getAlbumPhotoList(((UserAlbumData.UserAlbum) data).ID,index);
			}

			@Override
			protected void onSuccess(AlbumPhotoData albumPhotoData)
					throws Exception {
				LogHelper.i(TAG, "onSuccess");
				ArrayList<AlbumPhotoData.AlbumPhoto> photofileinfos=albumPhotoData.getPhotofileinfos();
				int photofileinfosize=photofileinfos.size();
				index++;
				for(int i=0;i<photofileinfosize;i++){
					albumPhotos.add(photofileinfos.get(i));
				}
				
				// New photos end selection mode: isSaved is cleared, and if the page had any
				// photos the selection list is emptied as well.
				setSaved(false);
				
				if(mUserAlbums != null && photofileinfos.size()>0){
					mUserAlbums.clear();
				}
				// The whole list is re-sorted so the new page's photos take their comparator order
				// among the earlier ones, then given to the adapter again.
				Collections.sort(albumPhotos,new AlbumPhotoCompara());
				adapter.setItems(albumPhotos);
				// Example: with a total of 45 and pages of 20, page 3 brings the count to 45 and
				// stops the chain.
				if(isLoadMore&&albumPhotos.size()>=albumPhotoData.getTotalcount()){
					isLoadMore=false;
				}
				// Pages follow one another until all photos are shown or a page comes back empty.
				if(isLoadMore&&photofileinfosize>0){
					loadMore();
				}
			}
			
		}.execute();
	}

	/**
	 * Outside selection mode this opens ViewPhotoAlbumActivity_ at the tapped photo; in selection
	 * mode it toggles that photo in mUserAlbums and updates its mark.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if(!isSaved){
			
				// The lists are refilled from albumPhotos on every tap so they cover all pages
				// loaded so far; the grid position becomes first_photo_index because both follow
				// albumPhotos order.
				photoUrlList.clear();
				photoThumUrlList.clear();
				photoIdList.clear();
				photoFuidList.clear();
				int albumPhotoListSize=albumPhotos.size();
				for(int i=0;i<albumPhotoListSize;i++){
					photoUrlList.add(albumPhotos.get(i).getFullName());
					photoThumUrlList.add(albumPhotos.get(i).getThumbnailWebUrl());
					photoIdList.add(albumPhotos.get(i).getAlbumID());
					photoFuidList.add(albumPhotos.get(i).getFuid());
				}
			
		
			Intent intent=new Intent();
			intent.setClass(getActivity(), ViewPhotoAlbumActivity_.class);
			Bundle bundle=new Bundle();
			bundle.putStringArrayList("photo_url_list", photoUrlList);
			bundle.putStringArrayList("photo_thumb_url_list", photoThumUrlList);
			bundle.putIntegerArrayList("photo_id_list", photoIdList);
			bundle.putStringArrayList("photo_fuid_list", photoFuidList);
			bundle.putInt("first_photo_index", position);
			intent.putExtras(bundle);
			startActivity(intent);
			
        
			
		}else {
			ImageView isSelect = (ImageView)view.findViewById(R.id.picture_is_select);
			//如果包含当前点击图片前移除，不包含则添加
			if(mUserAlbums.contains(adapter.getItem(position))){
				LogHelper.i(TAG, "onItemClick:not selected");
				isSelect.setImageResource(R.drawable.photo_not_select);
				mUserAlbums.remove(adapter.getItem(position));
			}else {
				LogHelper.i(TAG, "onItemClick: selected");
				isSelect.setImageResource(R.drawable.photo_select);
				mUserAlbums.add(adapter.getItem(position));
			}
		}
	}

	/**
	 * Asks for confirmation. OK deletes every photo in mUserAlbums from this album. Cancel leaves
	 * selection mode and hides the marks.
	 */
	public void deleteDialog(){
			
			new AlertDialog.Builder(getActivity())
			.setTitle(R.string.delete_title)
			.setMessage(R.string.delete_message)
			.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							
								new SafeAsyncTask<Void>() {
									@Override
									protected void onPreExecute() throws Exception {
										CustomProgressDialog.startProgressDialog(getActivity(),getString(R.string.deleting));
										super.onPreExecute();
									}

									@Override
									public Void call() throws Exception {
										
										int userAlbumId = ((UserAlbumData.UserAlbum) data).getID();
										// Photos are deleted one request at a time in selection
										// order; an exception ends the loop, and photos deleted
										// before it stay deleted.
										for (int i = 0; i < mUserAlbums.size(); i++) {
					
											String fuid = mUserAlbums.get(i).getFuid();
									
											serviceProvider.getMyService(application)
													.deletePhoto(fuid,userAlbumId);
											
										}
										return null;
									}

									protected void onSuccess(Void t) throws Exception {
										CustomProgressDialog.stopProgressDialog();
										// getActivity() is checked because the fragment may have
										// been detached while the deletes ran; the cast expects
										// the host to be PhotoListFragmentActivity.
										if(getActivity()!=null){
											ToastUtil.showMessage(getActivity(),getString(R.string.delete_success));
	
											mUserAlbums.clear();
											setSaved(false);

											setBackRefrush(true);
											PhotoListFragmentActivity photoListFragmentActivity = (PhotoListFragmentActivity) getActivity();
											photoListFragmentActivity.createUploadAction();
											
											// Reloading from page 1 removes the deleted photos
											// from the grid.
											executeTask();
										}
										super.onSuccess(t);
									};

									@Override
									protected void onException(Exception e) {
										CustomProgressDialog.stopProgressDialog();
										if(getActivity()!=null){
											// On failure the same reset and reload run, so the
											// grid shows whatever the server still holds.
											mUserAlbums.clear();
											setSaved(false);
											PhotoListFragmentActivity photoListFragmentActivity = (PhotoListFragmentActivity) getActivity();
											photoListFragmentActivity.createUploadAction();
											executeTask();
										}
										super.onException(e);
									}
								}.execute();
				
						}
					}).setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							PhotoListFragmentActivity photoListFragmentActivity= (PhotoListFragmentActivity)getActivity();
							//还原状态
							setSaved(false);
							getUserAlbums().clear();
							photoListFragmentActivity.createUploadAction();
							// getChildAt returns null beyond the views currently laid out, hence
							// the null check; cells bound later get a hidden mark from update
							// because isSaved is now false.
							for (int i = 0; i < mGridView.getCount(); i++) {
								View chileView = mGridView.getChildAt(i);
								if(chileView!=null){
									ImageView isSelect = (ImageView)chileView.findViewById(R.id.picture_is_select);
									isSelect.setVisibility(View.GONE);
								}
							}
						}
						
					}).show();
		}

	/**
	 * Both modes set isSaved and tell the host activity which action to offer; type 0 marks the
	 * visible cells here, and other types do it through setGridViewVisible.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
		if(type == 0){
			LogHelper.i(TAG, "position: "+position);
			setSaved(true);
			PhotoListFragmentActivity photoListFragmentActivity= (PhotoListFragmentActivity)getActivity();
			photoListFragmentActivity.createDeleteAction();
	
			for (int i = 0; i < mGridView.getCount(); i++) {
				View chileView = mGridView.getChildAt(i);
				if(chileView!=null){
					ImageView isSelect = (ImageView)chileView.findViewById(R.id.picture_is_select);
					isSelect.setVisibility(View.VISIBLE);
					//当前第二次全选是第一次的选中项
					if(mUserAlbums.contains(adapter.getItem(i))){
						LogHelper.i(TAG, "onItemLongClick: selected");
						isSelect.setImageResource(R.drawable.photo_select);
					}else{
						LogHelper.i(TAG, "onItemLongClick: not selected");
						isSelect.setImageResource(R.drawable.photo_not_select);
				}
			}
			}
		}else {
			PhotoListFragmentActivity photoListFragmentActivity= (PhotoListFragmentActivity)getActivity();
			photoListFragmentActivity.createFowardAction();
			
			setSaved(true);
			
			setGridViewVisible();
			
		}
		return false;
	} 
	
	/**
	 * Shows a mark on each visible cell, selected or not depending on whether mUserAlbums holds
	 * that item.
	 */
	private void setGridViewVisible() {
			for (int i = 0; i < mGridView.getCount(); i++) {
				View chileView = mGridView.getChildAt(i);
				if(chileView!=null){
					ImageView  isSelect = (ImageView)chileView.findViewById(R.id.picture_is_select);
					isSelect.setVisibility(View.VISIBLE);
					//当前第二次全选是第一次的选中项
					if(getUserAlbums().contains(adapter.getItem(i))){
						isSelect.setImageResource(R.drawable.photo_select);
					}else{
						isSelect.setImageResource(R.drawable.photo_not_select);
					}
				}
			}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The viewer lists are emptied and dropped; nothing here creates them again.
		if(photoUrlList!=null){
			photoUrlList.clear();
			photoUrlList=null;
		}
		if(photoThumUrlList!=null){
			photoThumUrlList.clear();
			photoThumUrlList=null;
		}
		if(photoIdList!=null){
			photoIdList.clear();
			photoIdList=null;
		}
		if(photoFuidList!=null){
			photoFuidList.clear();
			photoFuidList=null;
		}
		
	}

	/**
	 * Binds each photo to a grid cell; view(n) and setText(n) use the nth id from getChildViewIds,
	 * so 1 is the count, 2 the image and 3 the selection mark.
	 */
	public class GridAdapter extends SingleTypeAdapter<AlbumPhotoData.AlbumPhoto> {

		public GridAdapter(Context context, int layoutResourceId) {
			super(context, layoutResourceId);
		}

		@Override
		protected int[] getChildViewIds() {
			return new int[] { R.id.title, R.id.pcount, R.id.image,R.id.picture_is_select };
		}

		@SuppressLint("NewApi")
		@Override
		protected void update(int position, AlbumPhotoData.AlbumPhoto item) {
			// The title at index 0 is not set here.
			setText(1, item.ForumCount+"");
			RoundedImageView pictureImage = (RoundedImageView) view(2);
			ImageLoader.getInstance().displayImage(item.ThumbnailWebUrl, pictureImage, ImageViewOptions.getSamplePicOptions());
			
			
			ImageView isSelect = (ImageView) view(3);
			// Outside selection mode the mark is hidden; inside it only the image changes, and
			// visibility stays as the long-press handlers set it.
			if(isSaved){
				if(mUserAlbums.contains(adapter.getItem(position))){
					LogHelper.i(TAG, "update: selected");
					isSelect.setImageResource(R.drawable.photo_select);
				} else {
					LogHelper.i(TAG, "update: not selected");
					isSelect.setImageResource(R.drawable.photo_not_select);
				}
			}else{
				isSelect.setVisibility(View.GONE);
			}
			
		}	
	}	
	
	
	
}
