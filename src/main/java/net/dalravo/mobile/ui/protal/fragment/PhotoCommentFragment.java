/*
 * Shows one album photo with its comment thread and lets the user post new comments. In
 * onActivityCreated, the photo from the arguments is displayed, the list is bound to
 * CommentAdapter, and a background task loads the existing comments. The send button's onClick
 * posts the trimmed text and appends the comment the service returns. Both tasks and the adapter
 * share mComments, and the adapter reads it on every call. So replacing or growing the list and
 * then calling notifyDataSetChanged is all the list needs to redraw.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.bean.PhotoForumInfoData;
import net.dalravo.mobile.utils.SafeAsyncTask;

/**
 * 照片评论：显示照片和它的评论，可发表评论
 */
@EFragment(R.layout.photo_comment)
public class PhotoCommentFragment extends BaseFragment implements View.OnClickListener {

	@Bean protected MyServiceProvider serviceProvider;
	@ViewById(R.id.picture) protected ImageView mPicture;
	@ViewById(R.id.listview) protected ListView mListView;
	@ViewById(R.id.content) protected EditText mContentEdit;
	@ViewById(R.id.send_btn) protected Button mSendBtn;

	private AlbumPhotoData.AlbumPhoto mPhoto;
	/**
	 * Starts empty so the list can be bound before the load finishes. The load replaces the whole
	 * list with the service result, and each posted comment is appended to whatever list is
	 * current at that moment.
	 */
	private List<PhotoForumInfoData.PhotoForumInfo> mComments = new ArrayList<PhotoForumInfoData.PhotoForumInfo>();
	private CommentAdapter mAdapter = new CommentAdapter();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The arguments must carry an AlbumPhoto under "data"; without it mPhoto is null and the
		// image and both service calls fail. Its album id and full name identify the thread for
		// both loading and posting.
		mPhoto = (AlbumPhotoData.AlbumPhoto) getArguments().getSerializable("data");
		ImageLoader.getInstance().displayImage(mPhoto.getThumbnailWebUrl(), mPicture, ImageViewOptions.getSamplePicOptions());
		mListView.setAdapter(mAdapter);
		mSendBtn.setOnClickListener(this);
		new SafeAsyncTask<List<PhotoForumInfoData.PhotoForumInfo>>() {
			@Override
			public List<PhotoForumInfoData.PhotoForumInfo> call() throws Exception {
				// Runs off the main thread inside SafeAsyncTask; onSuccess below runs afterwards
				// with the returned list.
				return serviceProvider.getMyService(application).getPhotoAlbumForum(mPhoto.getAlbumID(), mPhoto.getFullName());
			}

			@Override
			protected void onSuccess(List<PhotoForumInfoData.PhotoForumInfo> comments) throws Exception {
				// A null result leaves the empty list in place rather than replacing it.
				if (comments != null) {
					mComments = comments;
					mAdapter.notifyDataSetChanged();
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		// Because of the trim, input of only spaces counts as empty: it is rejected with a toast
		// and no request is made.
		final String content = mContentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastFactory.showToast(getActivity(), "请输入评论内容");
			return;
		}
		// Disabled while the request runs so repeated taps cannot post the same text twice.
		// onFinally re-enables it whether the post succeeds, returns null or throws.
		mSendBtn.setEnabled(false);
		new SafeAsyncTask<PhotoForumInfoData.PhotoForumInfo>() {
			@Override
			public PhotoForumInfoData.PhotoForumInfo call() throws Exception {
				return serviceProvider.getMyService(application).sendPhotoAlbumForum(mPhoto.getAlbumID(),
						mPhoto.getFullName(), content);
			}

			@Override
			protected void onSuccess(PhotoForumInfoData.PhotoForumInfo comment) throws Exception {
				if (comment != null) {
					mComments.add(comment);
					mAdapter.notifyDataSetChanged();
					// The box is cleared only on success, so after a failure the text stays for
					// another try.
					mContentEdit.setText("");
				} else {
					ToastFactory.showToast(getActivity(), "评论失败");
				}
			}

			@Override
			protected void onFinally() throws RuntimeException {
				mSendBtn.setEnabled(true);
			}
		}.execute();
	}

	/**
	 * Adapter over mComments that uses the position as the item id. Rows recycle convertView and
	 * reset only the three text fields.
	 */
	private class CommentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mComments.size();
		}

		@Override
		public Object getItem(int position) {
			return mComments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.lv_comment_item, parent, false);
			}
			PhotoForumInfoData.PhotoForumInfo comment = mComments.get(position);
			((TextView) convertView.findViewById(R.id.comment_username)).setText(comment.getCname());
			((TextView) convertView.findViewById(R.id.lv_comment_content)).setText(comment.getContent());
			((TextView) convertView.findViewById(R.id.comment_time)).setText(comment.getCreateTime());
			return convertView;
		}
	}
}
