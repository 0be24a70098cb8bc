/*
 * Subclass of TopicBaseFragmemt that supplies its application, Jacksons_ and service provider
 * instances in onCreate, before the base class's onCreate runs. Once the view exists, it binds the
 * recording, picture, description and student-list views. onCreateView keeps the base class's view
 * or inflates R.layout.teacher_look when that is null, and findViewById searches only that stored
 * view. After the view fields are bound, Jacksons_ and then the service provider each get their
 * afterSetContentView_ call. builder() creates instances carrying an empty argument Bundle.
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

public final class TopicBaseFragmemt_
    extends TopicBaseFragmemt
{

    private View contentView_;

    /**
     * Must run before super.onCreate, so the base class's onCreate finds application, jacksons and
     * serviceProvider already assigned, each obtained from the hosting activity.
     */
    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getActivity().getApplication());
        application = ((MyApplication) getActivity().getApplication());
        jacksons = Jacksons_.getInstance_(getActivity());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Called from onViewCreated after super.onViewCreated returns, so the base class cannot use
     * these fields inside its own onViewCreated. Any id absent from the layout leaves its field
     * null. The two helpers are notified only after every field here is set.
     */
    private void afterSetContentView_() {
        mLeftView = findViewById(R.id.record_time_left_view);
        mGridView = ((MyGridView) findViewById(R.id.teacher_look_gridview));
        mRecordTipText = ((TextView) findViewById(R.id.record_tip_text));
        mPictureLayout = ((LinearLayout) findViewById(R.id.add_picture_layout));
        mAddPictureTipText = ((TextView) findViewById(R.id.add_picture_tip));
        mPlayAideoLayout = ((LinearLayout) findViewById(R.id.playe_aideo_layout));
        mRecordTimeLayout = ((LinearLayout) findViewById(R.id.record_time_layout));
        mVoiceImageview = ((ImageView) findViewById(R.id.voice_imagview));
        mRecordLayout = ((LinearLayout) findViewById(R.id.record_layout));
        mRecordTimeText = ((TextView) findViewById(R.id.record_time_text));
        mStudentSelectTipText = ((TextView) findViewById(R.id.send_name_tipc_text));
        mDesLayout = ((LinearLayout) findViewById(R.id.des_layout));
        mVoiceLayout = ((LinearLayout) findViewById(R.id.voice_layout));
        mRecordTipLayout = ((LinearLayout) findViewById(R.id.record_tip_layout));
        mRightView = findViewById(R.id.record_time_rigth_view);
        mRecordImageview = ((ImageView) findViewById(R.id.record_press_imageview));
        mRecordTime = ((TextView) findViewById(R.id.record_info_time_text));
        mDesEdit = ((EditText) findViewById(R.id.des_edittext));
        mSendToStuLayout = ((LinearLayout) findViewById(R.id.send_to_stu));
        mStudentNameText = ((TextView) findViewById(R.id.send_name_text));
        mAideoAnimaImage = ((ImageView) findViewById(R.id.aideo_ani_image));
        mRecordInfoLayout = ((LinearLayout) findViewById(R.id.record_info_layout));
        mDesCount = ((TextView) findViewById(R.id.des_count));
        mDeleteRecordImage = ((ImageView) findViewById(R.id.record_info_delete_iamge));
        mSendStudentListview = ((MyListView) findViewById(R.id.send_student_listview));
        root = findViewById(R.id.root);
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        ((Jacksons_) jacksons).afterSetContentView_();
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Because attachToRoot is false, the inflated root itself is returned, and the fragment
        // manager adds it to container.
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
     * Returns null for any id until onCreateView has stored a view, so the bindings work only from
     * onViewCreated onward.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static TopicBaseFragmemt_ .FragmentBuilder_ builder() {
        return new TopicBaseFragmemt_ .FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * The declared return type is the base class, but the object is always this subclass, so
         * the lifecycle overrides above still run.
         */
        public TopicBaseFragmemt build() {
            TopicBaseFragmemt_ fragment_ = new TopicBaseFragmemt_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
