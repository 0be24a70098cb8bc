/*
 * Wires TopicVideoFragment to its dependencies and views in the same order. init_ fills
 * application, serviceProvider and jacksons from the attached activity before super.onCreate.
 * onCreateView takes the superclass's view or falls back to inflating teacher_look. onViewCreated
 * then binds the view fields, including the video layouts, by searching only contentView_. It
 * finishes by calling afterSetContentView_ on the service-provider and Jacksons singletons.
 * Instances should come from builder(), which yields this subclass with an empty argument Bundle.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Jacksons_;
import net.dalravo.mobile.ui.MyServiceProvider_;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.mobile.widget.xml.MyListView;

public final class TopicVideoFragment_
    extends TopicVideoFragment
{

    /**
     * Holds the view returned from onCreateView; findViewById depends on it and yields null until
     * it is set.
     */
    private View contentView_;

    @SuppressWarnings("unused")
    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getActivity().getApplication());
        application = ((MyApplication) getActivity().getApplication());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
        jacksons = Jacksons_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Dependency injection has to happen first so that super.onCreate can rely on the fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Every lookup targets the teacher_look tree. play_video_layout is cast to RelativeLayout, so
     * the view with that id must be one, or the cast throws ClassCastException. Missing ids give
     * null fields that later uses must tolerate. The two singleton callbacks run only after all
     * fields are bound.
     */
    private void afterSetContentView_() {
        mPlayVideoLayout = ((RelativeLayout) findViewById(R.id.play_video_layout));
        mVideoIcon = ((ImageView) findViewById(R.id.video_icon));
        mVideoInfoLayout = ((LinearLayout) findViewById(R.id.video_info_layout));
        mAddVideoLayout = ((LinearLayout) findViewById(R.id.add_video_layout));
        mWonderfulVideoLayout = ((LinearLayout) findViewById(R.id.wonderful_video_layout));
        mDesLayout = ((LinearLayout) findViewById(R.id.des_layout));
        mGridView = ((MyGridView) findViewById(R.id.teacher_look_gridview));
        mLeftView = findViewById(R.id.record_time_left_view);
        mRecordImageview = ((ImageView) findViewById(R.id.record_press_imageview));
        root = findViewById(R.id.root);
        mStudentSelectTipText = ((TextView) findViewById(R.id.send_name_tipc_text));
        mRecordTime = ((TextView) findViewById(R.id.record_info_time_text));
        mRecordTimeLayout = ((LinearLayout) findViewById(R.id.record_time_layout));
        mAideoAnimaImage = ((ImageView) findViewById(R.id.aideo_ani_image));
        mPlayAideoLayout = ((LinearLayout) findViewById(R.id.playe_aideo_layout));
        mVoiceImageview = ((ImageView) findViewById(R.id.voice_imagview));
        mRecordTipLayout = ((LinearLayout) findViewById(R.id.record_tip_layout));
        mStudentNameText = ((TextView) findViewById(R.id.send_name_text));
        mAddPictureTipText = ((TextView) findViewById(R.id.add_picture_tip));
        mDesEdit = ((EditText) findViewById(R.id.des_edittext));
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        mRecordInfoLayout = ((LinearLayout) findViewById(R.id.record_info_layout));
        mSendToStuLayout = ((LinearLayout) findViewById(R.id.send_to_stu));
        mSendStudentListview = ((MyListView) findViewById(R.id.send_student_listview));
        mDesCount = ((TextView) findViewById(R.id.des_count));
        mVoiceLayout = ((LinearLayout) findViewById(R.id.voice_layout));
        mPictureLayout = ((LinearLayout) findViewById(R.id.add_picture_layout));
        mDeleteRecordImage = ((ImageView) findViewById(R.id.record_info_delete_iamge));
        mRightView = findViewById(R.id.record_time_rigth_view);
        mRecordTipText = ((TextView) findViewById(R.id.record_tip_text));
        mRecordTimeText = ((TextView) findViewById(R.id.record_time_text));
        mRecordLayout = ((LinearLayout) findViewById(R.id.record_layout));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
        ((Jacksons_) jacksons).afterSetContentView_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may provide its own view; only a null result triggers inflation, with
        // attachToRoot false because the container attachment is handled by the fragment manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.teacher_look, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding follows super, so the superclass's onViewCreated cannot yet use the bound
        // fields.
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Scoped to contentView_ rather than the activity, so ids from other fragments or the activity
     * layout are never found here.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static TopicVideoFragment_.FragmentBuilder_ builder() {
        return new TopicVideoFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        /**
         * Never filled by the builder, so setArguments always receives an empty Bundle.
         */
        private Bundle args_ = new Bundle();

        private FragmentBuilder_() {
        }

        /**
         * Returns the subclass typed as TopicVideoFragment, so callers get the wired instance
         * without naming it.
         */
        public TopicVideoFragment build() {
            TopicVideoFragment_ fragment_ = new TopicVideoFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
