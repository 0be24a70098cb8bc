/*
 * Wires TopicTableFragment to its dependencies and views. Before super.onCreate it fills
 * application, serviceProvider and jacksons from the host activity. onCreateView keeps the
 * superclass's view, or inflates teacher_look when there is none. onViewCreated then binds every
 * view field by id through a lookup that searches only contentView_, and notifies the two helper
 * singletons. Instances come from builder(), which attaches an empty argument Bundle. Call order
 * matters, because lookups return null until onCreateView has stored contentView_.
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
import android.widget.TextView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Jacksons_;
import net.dalravo.mobile.ui.MyServiceProvider_;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.mobile.widget.xml.MyListView;

public final class TopicTableFragment_
    extends TopicTableFragment
{

    /**
     * Root view kept from onCreateView and the only tree that findViewById searches, so it must be
     * set before afterSetContentView_ runs.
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
        // Runs before super.onCreate so that the superclass's onCreate already sees the injected
        // fields set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Casts each lookup result into its field. An id missing from the inflated layout leaves that
     * field null, while a view of another type throws ClassCastException. After binding, the
     * service provider and Jacksons singletons are told that the content view is in place.
     */
    private void afterSetContentView_() {
        mMassessmentContentListview = ((MyListView) findViewById(R.id.assessment_content_listview));
        mMassessmentContentLayout = ((LinearLayout) findViewById(R.id.assessment_content_layout));
        mRecordTipText = ((TextView) findViewById(R.id.record_tip_text));
        mSendToStuLayout = ((LinearLayout) findViewById(R.id.send_to_stu));
        mPictureLayout = ((LinearLayout) findViewById(R.id.add_picture_layout));
        mAddPictureTipText = ((TextView) findViewById(R.id.add_picture_tip));
        mRecordTime = ((TextView) findViewById(R.id.record_info_time_text));
        mRecordTipLayout = ((LinearLayout) findViewById(R.id.record_tip_layout));
        mStudentSelectTipText = ((TextView) findViewById(R.id.send_name_tipc_text));
        mRecordTimeText = ((TextView) findViewById(R.id.record_time_text));
        mVoiceImageview = ((ImageView) findViewById(R.id.voice_imagview));
        mDesCount = ((TextView) findViewById(R.id.des_count));
        mRecordTimeLayout = ((LinearLayout) findViewById(R.id.record_time_layout));
        mRecordImageview = ((ImageView) findViewById(R.id.record_press_imageview));
        root = findViewById(R.id.root);
        mVoiceLayout = ((LinearLayout) findViewById(R.id.voice_layout));
        mStudentNameText = ((TextView) findViewById(R.id.send_name_text));
        mAideoAnimaImage = ((ImageView) findViewById(R.id.aideo_ani_image));
        mRecordLayout = ((LinearLayout) findViewById(R.id.record_layout));
        mPlayAideoLayout = ((LinearLayout) findViewById(R.id.playe_aideo_layout));
        mSendStudentListview = ((MyListView) findViewById(R.id.send_student_listview));
        mGridView = ((MyGridView) findViewById(R.id.teacher_look_gridview));
        mRecordInfoLayout = ((LinearLayout) findViewById(R.id.record_info_layout));
        mLeftView = findViewById(R.id.record_time_left_view);
        mDesEdit = ((EditText) findViewById(R.id.des_edittext));
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        mRightView = findViewById(R.id.record_time_rigth_view);
        mDeleteRecordImage = ((ImageView) findViewById(R.id.record_info_delete_iamge));
        mDesLayout = ((LinearLayout) findViewById(R.id.des_layout));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
        ((Jacksons_) jacksons).afterSetContentView_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass takes priority; otherwise the layout is inflated
        // with attachToRoot false, leaving attachment to the container to the fragment manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.teacher_look, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Super runs first, so the view fields are still unset while the superclass's
        // onViewCreated executes.
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Looks only inside this fragment's own view, never the activity's, and returns null before
     * onCreateView or when the id is absent.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static TopicTableFragment_.FragmentBuilder_ builder() {
        return new TopicTableFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        /**
         * Starts empty, and no builder method adds to it, so every built fragment gets an empty
         * argument set.
         */
        private Bundle args_ = new Bundle();

        private FragmentBuilder_() {
        }

        /**
         * Builds this subclass rather than the plain base class, so the injection and binding
         * above take effect when the fragment is shown.
         */
        public TopicTableFragment build() {
            TopicTableFragment_ fragment_ = new TopicTableFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
