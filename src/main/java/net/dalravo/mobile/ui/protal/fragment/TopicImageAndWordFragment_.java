/*
 * Subclass of TopicImageAndWordFragment that assigns its application, service provider and
 * Jacksons_ instances before the base onCreate. Once the view exists, it binds the recording,
 * picture, description and student-list views of the teacher_look layout. onCreateView stores the
 * base class's view, inflating R.layout.teacher_look only when the base returns null, and every
 * lookup goes through that stored view. After binding, the service provider and then Jacksons_
 * receive their afterSetContentView_ call. builder() hands out instances with an empty argument
 * Bundle.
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

public final class TopicImageAndWordFragment_
    extends TopicImageAndWordFragment
{

    private View contentView_;

    /**
     * Runs ahead of super.onCreate, so the base class finds all three fields assigned; here the
     * service provider is obtained before jacksons.
     */
    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getActivity().getApplication());
        application = ((MyApplication) getActivity().getApplication());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
        jacksons = Jacksons_.getInstance_(getActivity());
    }

    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs after super.onViewCreated, so during the base call every view field is still unset. An
     * id missing from the layout leaves its field null. The two helpers are notified only after
     * all fields are bound.
     */
    private void afterSetContentView_() {
        mAideoAnimaImage = ((ImageView) findViewById(R.id.aideo_ani_image));
        mVoiceLayout = ((LinearLayout) findViewById(R.id.voice_layout));
        mDeleteRecordImage = ((ImageView) findViewById(R.id.record_info_delete_iamge));
        mRecordImageview = ((ImageView) findViewById(R.id.record_press_imageview));
        mStudentNameText = ((TextView) findViewById(R.id.send_name_text));
        mSendStudentListview = ((MyListView) findViewById(R.id.send_student_listview));
        root = findViewById(R.id.root);
        mRecordTimeLayout = ((LinearLayout) findViewById(R.id.record_time_layout));
        mRecordTipLayout = ((LinearLayout) findViewById(R.id.record_tip_layout));
        mRecordTipText = ((TextView) findViewById(R.id.record_tip_text));
        mLeftView = findViewById(R.id.record_time_left_view);
        mDesCount = ((TextView) findViewById(R.id.des_count));
        mRecordTimeText = ((TextView) findViewById(R.id.record_time_text));
        mStudentSelectTipText = ((TextView) findViewById(R.id.send_name_tipc_text));
        mDesLayout = ((LinearLayout) findViewById(R.id.des_layout));
        mAddPictureTipText = ((TextView) findViewById(R.id.add_picture_tip));
        mPictureLayout = ((LinearLayout) findViewById(R.id.add_picture_layout));
        mRecordInfoLayout = ((LinearLayout) findViewById(R.id.record_info_layout));
        mGridView = ((MyGridView) findViewById(R.id.teacher_look_gridview));
        mRightView = findViewById(R.id.record_time_rigth_view);
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        mVoiceImageview = ((ImageView) findViewById(R.id.voice_imagview));
        mRecordTime = ((TextView) findViewById(R.id.record_info_time_text));
        mRecordLayout = ((LinearLayout) findViewById(R.id.record_layout));
        mDesEdit = ((EditText) findViewById(R.id.des_edittext));
        mSendToStuLayout = ((LinearLayout) findViewById(R.id.send_to_stu));
        mPlayAideoLayout = ((LinearLayout) findViewById(R.id.playe_aideo_layout));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
        ((Jacksons_) jacksons).afterSetContentView_();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A null from the base class is the only case where teacher_look is inflated here,
        // unattached to container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.teacher_look, container, false);
        }
        return contentView_;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Until onCreateView stores a view, every id yields null.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static TopicImageAndWordFragment_ .FragmentBuilder_ builder() {
        return new TopicImageAndWordFragment_ .FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Each build call makes a new fragment but passes it this builder's single args_ Bundle.
         * The declared return type is the base class, yet the overrides above still apply.
         */
        public TopicImageAndWordFragment build() {
            TopicImageAndWordFragment_ fragment_ = new TopicImageAndWordFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
