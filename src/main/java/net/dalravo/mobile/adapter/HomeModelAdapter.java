/*
 * Builds the home screen's grid of feature tiles and sends each tap to a screen chosen by the
 * account's role. The constructor picks a title array from the role and from getShowGrowf.
 * addBaseItems then pairs each title with the drawable at the same index in the matching icon
 * array to fill mHomeModelList. getCount pads the grid with blank cells, which getView renders
 * empty and whose clicks are ignored. A tap calls initIntent, which reads the role and the
 * show_growf flag again and maps the position to an activity. For the grow record tile with no
 * stored token, it first fetches one on a background thread and lets mHandler open the screen once
 * the reply arrives.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.album.kinder.AlbumActivity;
import net.dalravo.mobile.album.kinder.KinderAlbumActivity;
import net.dalravo.mobile.recipe.GardenRecipeActivity_;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.trend.TrendActivity_;
import net.dalravo.mobile.ui.GardenShareFragmentActivity_;
import net.dalravo.mobile.ui.bean.FindItem;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.protal.NoticeFragmentActivity;
import net.dalravo.mobile.ui.protal.TabFind;
import net.dalravo.mobile.ui.protal.TopicListForSchoolActivity_;
import net.dalravo.mobile.ui.protal.TopicListForTeacherActivity_;
import net.dalravo.mobile.ui.school.AttendInfoFragmentActivity_;
import net.dalravo.mobile.ui.school.StatisticsFragmentActivity_;
import net.dalravo.mobile.ui.school.TopicManagerForSchoolActivity_;
import net.dalravo.mobile.ui.student.GrowFootprintAcitvity_;
import net.dalravo.mobile.ui.teacher.LeaveRecordFragmentActivity;
import net.dalravo.mobile.ui.teacher.SignOutFragmentActivity_;
import net.dalravo.mobile.ui.teacher.TAttendanceFragmentActivity_;
import net.dalravo.mobile.widget.CustomProgressDialog;

public class HomeModelAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<FindItem> mHomeModelList = new ArrayList<FindItem>();
    /**
     * Icon arrays run in step with the title arrays: entry i of the chosen icon array belongs to
     * title i. Each one must therefore be at least as long as the string array it is paired with
     * in addBaseItems, or building the list throws ArrayIndexOutOfBoundsException. The _3 variants
     * are used when getShowGrowf is false; the school one puts a statistics icon where the grow
     * record icon was.
     */
    int[] mDrawableSchool = new int[]{R.drawable.home_safe_check, R.drawable.home_grow_record, R.drawable.home_school_special,
            R.drawable.home_student_food, R.drawable.home_class_album, R.drawable.home_school_notice, R.drawable.home_school_share};
    int[] mDrawableSchool_3 = new int[]{R.drawable.home_safe_check, R.drawable.home_data_statistics, R.drawable.home_school_special,
            R.drawable.home_student_food, R.drawable.home_class_album, R.drawable.home_school_notice, R.drawable.home_school_share};
    int[] mDrawableTeacher = new int[]{R.drawable.home_safe_check, R.drawable.home_grow_record, R.drawable.home_school_special,
            R.drawable.home_student_food, R.drawable.home_class_album, R.drawable.home_school_notice, R.drawable.home_school_share,
            R.drawable.sign_out, R.drawable.home_leave_record};

    /**
     * Teacher layout without show_growf drops the grow record icon, so every later icon moves one
     * place left. This matches the shorter position table in initIntent's else branch, where
     * position 1 opens the trend screen instead of position 2.
     */
    int[] mDrawableTeacher_3 = new int[]{R.drawable.home_safe_check, R.drawable.home_school_special,
            R.drawable.home_student_food, R.drawable.home_class_album, R.drawable.home_school_notice, R.drawable.home_school_share,
            R.drawable.sign_out, R.drawable.home_leave_record};

    /**
     * Healthcare order differs from the others: the food icon comes before the special icon. This
     * matches initIntent, where position 1 opens the recipe screen and position 2 the trend
     * screen.
     */
    int[] mDrawableHealthcare = new int[]{R.drawable.home_safe_check, R.drawable.home_student_food, R.drawable.home_school_special,
            R.drawable.home_school_share};
    private MyApplication application;
    /**
     * Titles for the current role; its length sets how many real items addBaseItems creates, and
     * so how many tiles respond to taps.
     */
    String[] mTitle;
    private Activity activity;

    public HomeModelAdapter(Activity activity, MyApplication application) {
        this.activity = activity;
        this.application = application;
        inflater = LayoutInflater.from(activity);
        // Any role not named here, student included, falls to the student title array. For those
        // accounts addBaseItems sets no drawable id, and initIntent opens nothing on a tap.
        if (Role.SCHOOL.equals(application.getAccountRole()) ||
                Role.TEACHER_LEADER.equals(application.getAccountRole())) {
            if (getShowGrowf()) {
                mTitle = activity.getResources().getStringArray(R.array.home_school);
            } else {
                mTitle = activity.getResources().getStringArray(R.array.home_school_3);
            }

        } else if (Role.HEALTHCARE.equals(application.getAccountRole())) {
            mTitle = activity.getResources().getStringArray(R.array.home_healcare);
        } else if (Role.TEACHER.equals(application.getAccountRole())) {
            if (getShowGrowf()) {
                mTitle = activity.getResources().getStringArray(R.array.home_teacher);
            } else {
                mTitle = activity.getResources().getStringArray(R.array.home_teacher_3);
            }
        } else {
            mTitle = activity.getResources().getStringArray(R.array.home_student);
        }
        // addBaseItems reads mTitle, so it has to run after the title array is chosen above.
        addBaseItems();
    }

    @Override
    public int getCount() {
        // Pads a short list up to the next multiple of three so the grid's last row is full: 1–2
        // items become 3 cells, 4–5 become 6, 7–8 become 9. An empty list, exactly 3, 6 or 9
        // items, and anything above 9 are returned unchanged, so 10 items give 10 cells.
        if (mHomeModelList.size() > 0 && mHomeModelList.size() < 3) {
            return 3;
        } else if (mHomeModelList.size() > 3 && mHomeModelList.size() < 6) {
            return 6;
        } else if (mHomeModelList.size() > 6 && mHomeModelList.size() < 9) {
            return 9;
        } else {
            return mHomeModelList.size();
        }

    }

    @Override
    public Object getItem(int position) {
        // Only valid for real items. A padded position, from the list size up to getCount, throws
        // IndexOutOfBoundsException from the list.
        return mHomeModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView = null;
        // The holder is stored as the view's tag so a recycled view gets it back; initView below
        // still re-runs findViewById on every call.
        if (convertView == null) {
            holdView = new HoldView();
            // Inflated with a null parent, so layout params on the XML root are not applied
            // against the grid.
            convertView = inflater.inflate(R.layout.home_model_item, null);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        initView(holdView, convertView);
        // Real items get their icon, title and a listener bound to this position.
        if (position < mHomeModelList.size()) {
            holdView.modelIcon.setImageResource(mHomeModelList.get(position).getDrawableId());
            holdView.modelTitle.setText(mHomeModelList.get(position).getTitle());
            holdView.modelLayout.setOnClickListener(new IntentClickListener(position));
        } else {
            // Padding cells are cleared because a recycled view may still show a real tile's icon
            // and text. Their listener gets -1, which onClick ignores.
            holdView.modelIcon.setImageDrawable(null);
            holdView.modelTitle.setText("");
            holdView.modelLayout.setOnClickListener(new IntentClickListener(-1));
        }
        return convertView;
    }

    /**
     * Holds the position it was created with; getView makes a new listener on each bind, so a
     * recycled view never keeps a stale position.
     */
    private class IntentClickListener implements View.OnClickListener {
        int position;

        public IntentClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (position != -1) {
                initIntent(position);
            }

        }
    }

    /**
     * Positions here must line up with the icon and title order built in addBaseItems. The role
     * and show_growf are read again at click time, so the mapping agrees with the visible grid
     * only while both are the same as at construction.
     */
    private void initIntent(int position) {
        boolean mShowGrowf = getShowGrowf();
        if (Role.SCHOOL.equals(application.getAccountRole()) ||
                Role.TEACHER_LEADER.equals(application.getAccountRole())) {

            Intent intent;

            switch (position) {
                case 0:
                    intent = new Intent(activity, AttendInfoFragmentActivity_.class);
                    activity.startActivity(intent);
                    break;
                case 1:
                    // With show_growf, position 1 is the grow record tile, and the school topic
                    // list needs a token first. If none is stored, getToken runs with request 1001
                    // and mHandler opens the screen once setToken succeeds; otherwise the screen
                    // opens at once. Without show_growf the same position is the statistics tile.
                    if (mShowGrowf) {
                        if (TextUtils.isEmpty(application.getToken())) {
                            getToken(application.getUser_2().getLoginInfo().getUserName(), mHandler, 1001, activity);
                        } else {
                            intent = new Intent(activity, TopicListForSchoolActivity_.class);
                            activity.startActivity(intent);
                        }
                    } else {
                        intent = new Intent(activity, StatisticsFragmentActivity_.class);
                        activity.startActivity(intent);
                    }

                    break;
                case 2:
                    intent = new Intent(activity, TrendActivity_.class);
                    activity.startActivity(intent);
                    break;

                case 3:
                    intent = new Intent(activity, GardenRecipeActivity_.class);
                    activity.startActivity(intent);
                    break;
                case 4:
                    intent = new Intent(activity, KinderAlbumActivity.class);
                    activity.startActivity(intent);
                    break;
                case 5:

                    intent = new Intent(activity, NoticeFragmentActivity.class);
                    activity.startActivity(intent);
                    break;
                case 6:

                    intent = new Intent(activity, GardenShareFragmentActivity_.class);
                    activity.startActivity(intent);
                    break;
                case 7:
                    intent = new Intent(activity, StatisticsFragmentActivity_.class);
                    activity.startActivity(intent);
                    break;
            }
        } else if (Role.HEALTHCARE.equals(application.getAccountRole())) {//园区保健
            Intent intent;
            switch (position) {
                case 0:
                    intent = new Intent(activity, AttendInfoFragmentActivity_.class);
                    activity.startActivity(intent);
                    break;
                case 1:

                    intent = new Intent(activity, GardenRecipeActivity_.class);
                    activity.startActivity(intent);

                    break;
                case 2:

                    intent = new Intent(activity, TrendActivity_.class);
                    activity.startActivity(intent);
                    break;

                case 3:

                    intent = new Intent(activity, GardenShareFragmentActivity_.class);
                    activity.startActivity(intent);
                    break;

            }

        } else if (Role.TEACHER.equals(application.getAccountRole())) {

            Intent intent;

            // Nine positions in the order of mDrawableTeacher. Position 1 uses the same token
            // check as the school branch but with request 1003, which mHandler maps to the teacher
            // topic list.
            if (mShowGrowf) {
                switch (position) {
                    case 0:
                        intent = new Intent(activity, TAttendanceFragmentActivity_.class);
                        activity.startActivity(intent);
                        break;

                    case 1:
                        if (TextUtils.isEmpty(application.getToken())) {
                            getToken(application.getUser_2().getLoginInfo().getUserName(), mHandler, 1003, activity);
                        } else {
                            intent = new Intent(activity, TopicListForTeacherActivity_.class);
                            activity.startActivity(intent);
                        }
                        break;
                    case 2:

                        intent = new Intent(activity, TrendActivity_.class);
                        activity.startActivity(intent);
                        break;

                    case 3:

                        intent = new Intent(activity, GardenRecipeActivity_.class);
                        activity.startActivity(intent);
                        break;
                    case 4:
                        intent = new Intent(activity, AlbumActivity.class);
                        activity.startActivity(intent);
                        break;
                    case 5://通知
                        intent = new Intent(activity, NoticeFragmentActivity.class);
                        activity.startActivity(intent);
                        break;
                    case 6:
                        intent = new Intent(activity, GardenShareFragmentActivity_.class);
                        activity.startActivity(intent);
                        break;
                    case 7:
                        intent = new Intent(activity, SignOutFragmentActivity_.class);
                        activity.startActivity(intent);
                        break;
                    case 8:
                        intent = new Intent(activity, LeaveRecordFragmentActivity.class);
                        activity.startActivity(intent);
                        break;

                }
            } else {
                // Without show_growf the grow record tile is absent, so every later position is
                // one lower than in the branch above; for example, trend is 1 here and 2 there.
                switch (position) {
                    case 0:
                        intent = new Intent(activity, TAttendanceFragmentActivity_.class);
                        activity.startActivity(intent);
                        break;

                    case 1:
                        intent = new Intent(activity, TrendActivity_.class);
                        activity.startActivity(intent);
                        break;
                    case 2:

                        intent = new Intent(activity, GardenRecipeActivity_.class);
                        activity.startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(activity, AlbumActivity.class);
                        activity.startActivity(intent);
                        break;
                    case 4://通知
                        intent = new Intent(activity, NoticeFragmentActivity.class);
                        activity.startActivity(intent);
                        break;
                    case 5:
                        intent = new Intent(activity, GardenShareFragmentActivity_.class);
                        activity.startActivity(intent);
                        break;
                    case 6:
                        intent = new Intent(activity, SignOutFragmentActivity_.class);
                        activity.startActivity(intent);
                        break;
                    case 7:
                        intent = new Intent(activity, LeaveRecordFragmentActivity.class);
                        activity.startActivity(intent);
                        break;

                }
            }


        } else if (Role.STUDENT.equals(application.getAccountRole())) {
            // Students have no destinations: every position falls to the empty default.
            switch (position) {
                default:

                    break;

            }
        }
    }

    /**
     * Returns true as soon as any app entry's scode contains the substring show_growf; a null or
     * empty app list gives false. It is called from the constructor, once per item in addBaseItems
     * and on every tap, so it rescans the list each time.
     */
    private boolean getShowGrowf() {
        ArrayList<User.LoginInfo.ApplistItem> applist = application.getUser_2().getLoginInfo().getApplists();
        boolean mShowGrowf = false;
        if (applist != null && applist.size() > 0) {
            for (int i = 0; i < applist.size(); i++) {
                if (applist.get(i).getScode().contains("show_growf")) {
                    mShowGrowf = true;
                    break;
                }
            }
        } else {
            mShowGrowf = false;
        }
        return mShowGrowf;
    }

    /**
     * Looks the three child views up again on each call and overwrites the holder's fields. The
     * item layout must contain these ids with these view types, or the casts fail.
     */
    private void initView(HoldView holdView, View convertView) {
        holdView.modelLayout = (LinearLayout) convertView.findViewById(R.id.home_model_layout);
        holdView.modelIcon = (ImageView) convertView.findViewById(R.id.home_model_icon);
        holdView.modelTitle = (TextView) convertView.findViewById(R.id.home_model_title);
    }

    class HoldView {
        private LinearLayout modelLayout;
        private ImageView modelIcon;
        private TextView modelTitle;
    }

    /**
     * 添加基本项
     */
    private void addBaseItems() {
        // Cleared first so a repeated call rebuilds the list rather than appending to it.
        mHomeModelList.clear();
        for (int i = 0; i < mTitle.length; i++) {
            FindItem item = new FindItem();
            // The role and flag are checked again for each item. Roles other than the four handled
            // here leave the item's drawable id unset.
            if (Role.SCHOOL.equals(application.getAccountRole()) ||
                    Role.TEACHER_LEADER.equals(application.getAccountRole())) {
                if (getShowGrowf()) {
                    item.setDrawableId(mDrawableSchool[i]);
                } else {
                    item.setDrawableId(mDrawableSchool_3[i]);
                }
            } else if (Role.HEALTHCARE.equals(application.getAccountRole())) {

                item.setDrawableId(mDrawableHealthcare[i]);

            } else if (Role.TEACHER.equals(application.getAccountRole())) {

                if (getShowGrowf()) {
                    item.setDrawableId(mDrawableTeacher[i]);
                } else {
                    item.setDrawableId(mDrawableTeacher_3[i]);
                }
            }
            item.setTitle(mTitle[i]);
            mHomeModelList.add(item);
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the adapter. handleMessage runs there, which lets it start activities after the
     * background token request. Each reply first closes the progress dialog opened by getToken.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CustomProgressDialog.stopProgressDialog();
            // msg.what is the request code passed to getToken. For each code, the message goes to
            // TabFind.setToken along with the application, and the destination opens only when
            // that call returns true.
            switch (msg.what) {
                case 1001:
                    boolean tooken = TabFind.setToken(msg, application);
                    if (tooken) {
                        Intent intent = new Intent(activity,
                                TopicListForSchoolActivity_.class);
                        activity.startActivity(intent);
                    }

                    break;
                case 1002:
                    boolean tooken2 = TabFind.setToken(msg, application);
                    if (tooken2) {
                        Intent intent = new Intent(activity,
                                TopicManagerForSchoolActivity_.class);
                        activity.startActivity(intent);
                    }

                    break;
                case 1005:
                    // Only hands the message to setToken; no screen opens for this code.
                    TabFind.setToken(msg, application);

                    break;
                case 1003:
                    boolean tooken4 = TabFind.setToken(msg, application);
                    if (tooken4) {
                        Intent intent = new Intent(activity,
                                TopicListForTeacherActivity_.class);
                        activity.startActivity(intent);
                    }
                    break;
                case 1004:
                    boolean tooken5 = TabFind.setToken(msg, application);
                    if (tooken5) {
                        Intent intent = new Intent(activity,
                                GrowFootprintAcitvity_.class);
                        activity.startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows a progress dialog on the calling thread, then runs ApiService.getToken on a new thread
     * so the request stays off the caller's thread. The given handler's cases expect the reply
     * under the same request code and close the dialog there. Being static, it can be called
     * without an adapter instance, with any handler.
     */
    public static void getToken(final String Uname, final Handler mHandler,
                                final int request, Context context) {
        CustomProgressDialog
                .startProgressDialog(context, "请稍后...");
        new Thread() {
            @Override
            public void run() {
                super.run();

                ApiService.getToken(Uname, mHandler, request);
            }
        }.start();
    }

}
