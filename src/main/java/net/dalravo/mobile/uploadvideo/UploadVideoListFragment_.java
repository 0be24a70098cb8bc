/*
 * Subclass that wires UploadVideoListFragment in a fixed order. onCreate first fills the
 * application, jacksons and serviceProvider fields, then lets the parent create. onCreateView
 * keeps the parent's view if the parent returns one, otherwise it inflates upload_list, and stores
 * the result in contentView_. onViewCreated then looks up each widget field by id within that view
 * and calls afterSetContentView_ on the two helper instances. FragmentBuilder_ is another way to
 * construct the fragment, with an arguments Bundle.
 */
package net.dalravo.mobile.uploadvideo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Jacksons_;
import net.dalravo.mobile.ui.MyServiceProvider_;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.mobile.widget.xml.MyListView;

public final class UploadVideoListFragment_ extends UploadVideoListFragment {
	/**
	 * Root view returned by onCreateView; findViewById searches only inside it, so it must be set
	 * before any widget lookup.
	 */
	private View contentView_;

	private void init_(Bundle savedInstanceState) {
		application = ((MyApplication) getActivity().getApplication());
		application = ((MyApplication) getActivity().getApplication());
		application = ((MyApplication) getActivity().getApplication());
		jacksons = Jacksons_.getInstance_(getActivity());
		serviceProvider = MyServiceProvider_.getInstance_(getActivity());
		jacksons = Jacksons_.getInstance_(getActivity());
		serviceProvider = MyServiceProvider_.getInstance_(getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The fields are assigned before super.onCreate, so they are already non-null when the
		// parent's onCreate runs.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	private void afterSetContentView_() {
		mDesLayout = ((LinearLayout) findViewById(R.id.des_layout));
		mGridView = ((MyGridView) findViewById(R.id.teacher_look_gridview));
		mRecordTime = ((TextView) findViewById(R.id.record_info_time_text));
		mRecordLayout = ((LinearLayout) findViewById(R.id.record_layout));
		mDeleteRecordImage = ((ImageView) findViewById(R.id.record_info_delete_iamge));
		mRecordTipLayout = ((LinearLayout) findViewById(R.id.record_tip_layout));
		root = findViewById(R.id.root);
		mAddPictureTipText = ((TextView) findViewById(R.id.add_picture_tip));
		mPictureLayout = ((LinearLayout) findViewById(R.id.add_picture_layout));
		mAideoAnimaImage = ((ImageView) findViewById(R.id.aideo_ani_image));
		mRecordInfoLayout = ((LinearLayout) findViewById(R.id.record_info_layout));
		mStudentNameText = ((TextView) findViewById(R.id.send_name_text));
		mRecordImageview = ((ImageView) findViewById(R.id.record_press_imageview));
		mSendStudentListview = ((MyListView) findViewById(R.id.send_student_listview));
		mRecordTimeLayout = ((LinearLayout) findViewById(R.id.record_time_layout));
		mRightView = findViewById(R.id.record_time_rigth_view);
		mSendToStuLayout = ((LinearLayout) findViewById(R.id.send_to_stu));
		mRecordTipText = ((TextView) findViewById(R.id.record_tip_text));
		mVoiceImageview = ((ImageView) findViewById(R.id.voice_imagview));
		progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
		mPlayAideoLayout = ((LinearLayout) findViewById(R.id.playe_aideo_layout));
		mDesCount = ((TextView) findViewById(R.id.des_count));
		mVoiceLayout = ((LinearLayout) findViewById(R.id.voice_layout));
		mRecordTimeText = ((TextView) findViewById(R.id.record_time_text));
		mLeftView = findViewById(R.id.record_time_left_view);
		mDesEdit = ((EditText) findViewById(R.id.des_edittext));
		mStudentSelectTipText = ((TextView) findViewById(R.id.send_name_tipc_text));
		((Jacksons_) jacksons).afterSetContentView_();
		((MyServiceProvider_) serviceProvider).afterSetContentView_();
		((Jacksons_) jacksons).afterSetContentView_();
		((MyServiceProvider_) serviceProvider).afterSetContentView_();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A non-null view from the parent takes precedence; only a null result falls back to
		// inflating upload_list with attachToRoot false, which leaves attaching the view to the
		// fragment manager.
		contentView_ = super.onCreateView(inflater, container,
				savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater
					.inflate(R.layout.upload_list, container, false);
		}
		return contentView_;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The lookups happen here because contentView_ is only stored once onCreateView has
		// returned; they run after super.onViewCreated, so the parent's onViewCreated sees the
		// widget fields before they are refreshed.
		afterSetContentView_();
	}

	public View findViewById(int id) {
		// Returns null until onCreateView has stored a view, so a lookup made earlier yields null
		// instead of throwing, and the cast field it fills holds null.
		return contentView_ == null ? null : contentView_.findViewById(id);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	public static class FragmentBuilder_ {
		/**
		 * Nothing in this class puts values into it, so build gives each fragment an empty
		 * arguments Bundle.
		 */
		private Bundle args_ = new Bundle();

		private FragmentBuilder_() {
		}

		/**
		 * Declared to return the parent type, but the instance is always this subclass, so the
		 * wiring above still runs.
		 */
		public UploadVideoListFragment build() {
			UploadVideoListFragment_ fragment_ = new UploadVideoListFragment_();
			fragment_.setArguments(args_);
			return fragment_;
		}
	}
}
