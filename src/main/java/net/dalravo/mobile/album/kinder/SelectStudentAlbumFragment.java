/*
 * Lists the students of the logged-in user's class and lets the user tick any number of them. It
 * then sends the file keys from the arguments, together with the chosen student ids, to the
 * server. onActivityCreated reads the keys and starts the student load. A successful load stores
 * the list in arrayList and sets an isSelect flag of false for every index; the adapter flips
 * these flags on row clicks. finish(), called by the host activity, joins the selected ids and
 * starts the distribution request, which on success sets result code 3000 and closes the activity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.bean.StudentNewData.StudentInfo;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.umeng.UmengAnalytics;

@EFragment
public class SelectStudentAlbumFragment extends BaseFragment {
	
	private static final String UmengPage = "选择学生相册： SelectStudentAlbumFragment";
	@ViewById(R.id.select_student_album_pb_loading)
	protected ProgressBar progressBar;

	@ViewById(R.id.select_student_album_lv)
	protected ListView mListView;

	@ViewById(R.id.select_student_album_load_linela)
	protected LinearLayout loadLayout;
	
	@ViewById(R.id.select_student_album_refresh_error)
	protected TextView refreshTextView;

	@ViewById(R.id.select_student_album_refresh_imageview)
	protected ImageView refreshImageview;

	@ViewById(R.id.select_student_album_refresh_layout)
	protected LinearLayout refreshLayout;
	
	/**
	 * Passed unchanged to DistributionPhoto. It is replaced by the "filekeys" argument whenever
	 * arguments exist, and becomes null if that key is absent.
	 */
	private String fileKeys="";
	/**
	 * Rebuilt on every finish() call as the comma-joined person ids of the selected rows.
	 */
	private String studentId ="";
	
	private BBCAPI api;
	
	/**
	 * Replaced by the loaded list; finish() indexes it with the same positions that isSelect uses.
	 */
	private ArrayList<StudentInfo> arrayList = new ArrayList<>();
	
	private StudentByClassSelectAdapter studentByClassSelectAdapter;
	
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Boolean> isSelect = new HashMap<>();
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.select_student_album, container, false);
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
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null){
			fileKeys = bundle.getString("filekeys");
		}
		
		api = new BBCAPI(getActivity());
		
		// Loading starts only after api exists, because the background call uses it.
		executeTask();
	}

	/**
	 * Joins selected ids in list order. Example: flags {0:true,1:false,2:true} with ids A,B,C give
	 * "A," at i=0; i=2 is the last index, so "C" is added without a comma, giving "A,C". If the
	 * last index is unselected, a trailing comma remains, e.g. {0:true,1:false} gives "A,", which
	 * the strip below removes.
	 */
	public void finish(){	
		studentId = "";
		for (int i = 0; i < isSelect.size(); i++) {
			if(isSelect.get(i)) {
				if(i==isSelect.size()-1) {
					studentId +=arrayList.get(i).getPersonID();
				} else {
					studentId += arrayList.get(i).getPersonID() + ",";
				}
			}
		}
		// strip the trailing separator
		if(studentId.endsWith(",")) {
			
			studentId = replaceIndex(studentId.length()-1, studentId, "");
		}
		
		
		// Empty means no row was selected, or isSelect is still empty because loading has not
		// finished. In either case the user is asked to pick at least one student and no request
		// is sent.
		if(studentId.equals("")) {
			Toast.makeText(getActivity(), "至少选择一位学生", Toast.LENGTH_SHORT).show();
			return;
		} else {
			DistributionExecuteTask();
		}
	}
	
	/**
	 * Replaces the single character at index i with str. With str empty and i = length-1, this
	 * drops the last character, e.g. "A,C," becomes "A,C".
	 */
	private String replaceIndex(int i,String res,String str){

		  return res.substring(0,i)+str+res.substring(i+1);
  }
	
	private void executeTask() {
		new SafeAsyncTask<ArrayList<StudentInfo>>() {
			@Override
			protected void onPreExecute() throws Exception {
	
			}

			@Override
			public ArrayList<StudentInfo> call() throws Exception {
				// Runs in the background; the class id comes from the logged-in user held by
				// application.
				ArrayList<StudentInfo> list = api.getStudentByClass(application.getUser_2().getLoginInfo().getClassID()).getMobileitemstudents();
				return list;
			}

			@Override
			protected void onSuccess(ArrayList<StudentInfo> userAlbums)
					throws Exception {

				// Only the first successful load swaps the loading and refresh views for the list;
				// the flag then turns false, so later loads skip this.
				if (firstExecuteTask) {
					mListView.setVisibility(View.VISIBLE);
					loadLayout.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.GONE);
					firstExecuteTask = !firstExecuteTask;
				}
				arrayList = userAlbums;
				// Every position starts unselected, so finish() and the click handler find a flag
				// for each index.
				for (int i = 0; i < userAlbums.size(); i++) {
					isSelect.put(i, false);
				}
				studentByClassSelectAdapter = new StudentByClassSelectAdapter(
						userAlbums, getActivity());
				mListView.setAdapter(studentByClassSelectAdapter);
				
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				LogHelper.i("AlbumFragment", "error");
				progressBar.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);
			}
		}.execute();
	}
	
	private void DistributionExecuteTask() {
		new SafeAsyncTask<DeletePhotoData>() {
			@Override
			protected void onPreExecute() throws Exception {
	
			}

			@Override
			public DeletePhotoData call() throws Exception {
				// Sends the file keys, the joined student ids and the current user's id.
				return api.DistributionPhoto(fileKeys, studentId, application.getUser_2().getLoginInfo().getUserid());
			}

			@Override
			protected void onSuccess(final DeletePhotoData userAlbums)
					throws Exception {
				// Closing needs both a true flag in the response and an attached activity; 3000 is
				// the result code the caller receives. Otherwise the response's message string is
				// shown.
				if(userAlbums.getCommonreturn().isBoolvalue() && getActivity()!=null) {
					Toast.makeText(getActivity(), "分配相片成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					getActivity().setResult(3000, intent);
					getActivity().finish();
				    
				} else {
					Toast.makeText(getActivity(), userAlbums.getCommonreturn().getStringvalue(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				LogHelper.i("AlbumFragment", "error");
				progressBar.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);
			}
		}.execute();
	}
	
	/**
	 * Set true at construction; cleared after the first successful student load.
	 */
	private boolean firstExecuteTask = true;
	

	@SuppressLint("NewApi")
	public class StudentByClassSelectAdapter extends BaseAdapter {
		private ArrayList<StudentInfo> userAlbums;
		private Context context;

		@SuppressLint("UseSparseArrays")
		HashMap<Integer, View> lmap = new HashMap<Integer, View>();

		public StudentByClassSelectAdapter(
				ArrayList<StudentInfo> userAlbums, Context context) {
			this.context = context;
			this.userAlbums = userAlbums;

		}

		public int getCount() {
			return userAlbums.size();
		}

		public Object getItem(int position) {
			return userAlbums.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		public View getView(final int position, View convertView, ViewGroup parent) {

			LayoutInflater layoutInflater = LayoutInflater.from(context);
			
			View view;
			ViewHolder viewHolder;
			if (lmap.get(position) == null) {
	
				view = layoutInflater.inflate(R.layout.select_photo_album_listview_item, null);
				viewHolder = new ViewHolder();
				viewHolder.coverImg = (ImageView) view.findViewById(R.id.select_photo_album_listview_item_iv);
				viewHolder.albumName = (TextView) view.findViewById(R.id.select_photo_album_listview_item_tv);
				viewHolder.imgSelect = (ImageView) view.findViewById(R.id.select_photo_album_listview_item_iv_select);
				viewHolder.relativeLayout = (RelativeLayout) view.findViewById(R.id.select_photo_album_listview_item_rl);
				lmap.put(position, view);
				view.setTag(viewHolder);
			} else {
				view = lmap.get(position);
				viewHolder = (ViewHolder) view.getTag();
			}
			
			// The image is requested only for a non-empty logo; otherwise the cached row keeps
			// whatever image it already has.
			if (userAlbums.get(position).getLogo() != null
					&& !userAlbums.get(position).getLogo().equals("")) {
				ImageLoader.getInstance().displayImage(userAlbums.get(position).getLogo(), viewHolder.coverImg,ImageViewOptions.getSamplePicOptions());
			}

			if (userAlbums.get(position).getSName() != null) {
				viewHolder.albumName.setText(userAlbums.get(position).getSName());
			} else {
				viewHolder.albumName.setText("");
			}

			
			final ViewHolder holder = viewHolder;
			// A new listener is attached on every getView. It flips this position's flag in
			// isSelect and swaps the check image directly on the holder of the cached row.
			viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if ( isSelect.get(position)) {
						isSelect.put(position, false);
						holder.imgSelect.setImageResource(R.drawable.photo_not_select);
					} else {
						isSelect.put(position, true);
						holder.imgSelect.setImageResource(R.drawable.photo_select);
					}
					
					// Because rows come from lmap, the image set above survives the redraw this
					// triggers.
					notifyDataSetChanged();
				}
			});
			
			return view;
		}

		public class ViewHolder {
			public ImageView coverImg;
			public TextView albumName;
			public ImageView imgSelect;
			public RelativeLayout relativeLayout;
		}
	}
	
}
