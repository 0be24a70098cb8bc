/*
 * Extends TopicEditFragment and fills in the fields its annotations declare. Before onCreate it
 * sets application, jacksons and serviceProvider, and it inflates table_edit when the superclass
 * supplies no view. Once the view exists, it looks up each widget field by id and lets the two
 * beans run their own view hooks. findViewById returns null until onCreateView has stored
 * contentView_, so the widget fields are set only when onViewCreated runs. builder() creates
 * instances whose arguments are an empty Bundle.
 */
package net.dalravo.mobile.ui.school.fragment;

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
import net.dalravo.mobile.widget.xml.MyListView;

public final class TopicEditFragment_
    extends TopicEditFragment
{

    private View contentView_;

    /**
     * Runs before super.onCreate, so the superclass's onCreate already finds these fields set.
     */
    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getActivity().getApplication());
        application = ((MyApplication) getActivity().getApplication());
        jacksons = Jacksons_.getInstance_(getActivity());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Called from onViewCreated. Every lookup goes through findViewById below and searches only
     * contentView_, so a field whose id is not in the layout stays null.
     */
    private void afterSetContentView_() {
        mViewEvaluateValue = findViewById(R.id.view_evaluate_value);
        mEvaluateNumLimitText = ((TextView) findViewById(R.id.evaluate_number_limit_text));
        mGiveToText = ((TextView) findViewById(R.id.give_to_text));
        mFitGradeLayout = ((LinearLayout) findViewById(R.id.fit_grade_layout));
        mTextLimitLayout = ((LinearLayout) findViewById(R.id.text_limit_layout));
        mFitGradeText = ((TextView) findViewById(R.id.fit_grade_text));
        mTopicKindText = ((TextView) findViewById(R.id.topic_kind_text));
        mEvaluateLayout = ((LinearLayout) findViewById(R.id.evaluate_project_layout));
        mEvaluateValueLayout = ((LinearLayout) findViewById(R.id.evaluate_value_layout));
        mPictureLimitText = ((TextView) findViewById(R.id.picture_limit_text));
        mGiveToLayout = ((LinearLayout) findViewById(R.id.give_to_layout));
        mTopicKindLayout = ((LinearLayout) findViewById(R.id.topic_kind_layout));
        mViewEvaluateProgect = findViewById(R.id.view_evaluate_project);
        mTextLimitText = ((TextView) findViewById(R.id.text_limit_text));
        mAddEvaluateProgect = ((EditText) findViewById(R.id.evaluate_project_add_edit));
        mTopicNameText = ((EditText) findViewById(R.id.topic_name_edittext));
        mEvaluateNumLimitLayout = ((LinearLayout) findViewById(R.id.evaluate_number_limit_layout));
        mEvaluateValueText = ((TextView) findViewById(R.id.evaluate_value_text));
        mTopicTimeLayout = ((LinearLayout) findViewById(R.id.topic_time_layout));
        mTopicDesText = ((EditText) findViewById(R.id.topic_des_edittext));
        mViewPictureLimit = findViewById(R.id.view_picture_limit);
        mValueListview = ((MyListView) findViewById(R.id.send_student_listview));
        mAddEvaluatePrjectImage = ((ImageView) findViewById(R.id.evaluate_project_add_image));
        mViewEvaluateNumberLimit = findViewById(R.id.view_evaluate_number_limit);
        mPictureLimitLayout = ((LinearLayout) findViewById(R.id.picture_limit_layout));
        mTopicTimeText = ((TextView) findViewById(R.id.topic_time_text));
        root = findViewById(R.id.root);
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        ((Jacksons_) jacksons).afterSetContentView_();
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence. table_edit is inflated without
        // attaching it to the container, because the fragment manager adds the returned view
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.table_edit, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Searches only this fragment's own view and returns null before onCreateView has run.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Each call creates a new fragment that takes args_ as its arguments; the builder adds
         * nothing to that Bundle.
         */
        public TopicEditFragment build() {
            TopicEditFragment_ fragment_ = new TopicEditFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
