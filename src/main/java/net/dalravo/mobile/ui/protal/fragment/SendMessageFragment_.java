/*
 * Subclass of SendMessageFragment that assigns the application and service provider in onCreate,
 * ahead of the base class's onCreate. onCreateView keeps the view returned by the base
 * onCreateView, and onViewCreated binds the send button, text fields and layouts from it before
 * calling afterViews. No layout is inflated here, so if the base class returns null, findViewById
 * and every bound field stay null. builder() creates instances with an empty argument Bundle.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;

public final class SendMessageFragment_
    extends SendMessageFragment
{

    private View contentView_;

    /**
     * Called ahead of super.onCreate so both fields are ready for the base class's onCreate.
     */
    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getActivity().getApplication());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        sendBtn = ((Button) findViewById(R.id.send_btn));
        fromUser = ((TextView) findViewById(R.id.from_user));
        line = findViewById(R.id.send_message_line);
        content = ((EditText) findViewById(R.id.content));
        fromUserReLayout = ((RelativeLayout) findViewById(R.id.from_user_relayout));
        selectUser = ((Button) findViewById(R.id.select_user));
        fromUserSingle = ((TextView) findViewById(R.id.from_user_single));
        fromUserLayout = ((LinearLayout) findViewById(R.id.from_user_line));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
        // afterViews runs last, after every view field and the service provider's own post-view
        // step are done, so it can use all of them.
        afterViews();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Searches only the stored content view, so before onCreateView, or after a null from the base
     * class, it returns null for every id.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static SendMessageFragment_ .FragmentBuilder_ builder() {
        return new SendMessageFragment_ .FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public SendMessageFragment build() {
            SendMessageFragment_ fragment_ = new SendMessageFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
