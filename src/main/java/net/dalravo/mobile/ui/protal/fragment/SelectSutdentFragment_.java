/*
 * Subclass of SelectSutdentFragment that fills in its application, service provider and view
 * fields around the fragment lifecycle. onCreate first assigns the application and service
 * provider. onCreateView keeps the view returned by the base class, or inflates
 * R.layout.select_student when that is null. onViewCreated then looks up every view field by id
 * from that stored view. The findViewById override reads only the stored view, so lookups return
 * null until onCreateView has run, and builder() creates instances carrying an empty argument
 * Bundle.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;
import net.dalravo.mobile.widget.xml.MyListView;

public final class SelectSutdentFragment_
    extends SelectSutdentFragment
{

    private View contentView_;

    /**
     * Runs before super.onCreate, so the base class already finds application and serviceProvider
     * assigned when its own onCreate executes.
     */
    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getActivity().getApplication());
        application = ((MyApplication) getActivity().getApplication());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        mUnFinishListView = ((MyListView) findViewById(R.id.unfinish_student_listview));
        mSelectStudentLayout = ((LinearLayout) findViewById(R.id.select_student_root_layout));
        mFinishAllImage = ((ImageView) findViewById(R.id.finish_all_image));
        mLoadLayout = ((LinearLayout) findViewById(R.id.load_linela));
        mFinishLayout = ((LinearLayout) findViewById(R.id.finish_layout));
        mUnFinishAllImage = ((ImageView) findViewById(R.id.unfinish_all_image));
        mRoot = ((LinearLayout) findViewById(R.id.root));
        mUnFinishLayout = ((LinearLayout) findViewById(R.id.unfinish_layout));
        mFinishListView = ((MyListView) findViewById(R.id.finish_student_listview));
        root = findViewById(R.id.root);
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated here only when the base class supplies no view, and it is not
        // attached to container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.select_student, container, false);
        }
        return contentView_;
    }

    /**
     * The view fields are still unset while super.onViewCreated runs; they are bound only after it
     * returns.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static SelectSutdentFragment_ .FragmentBuilder_ builder() {
        return new SelectSutdentFragment_ .FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * The arguments are always an empty Bundle, since nothing here puts values into args_.
         */
        public SelectSutdentFragment build() {
            SelectSutdentFragment_ fragment_ = new SelectSutdentFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
