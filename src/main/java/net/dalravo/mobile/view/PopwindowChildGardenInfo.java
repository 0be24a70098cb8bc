/*
 * Shows a popup list of child gardens on the attendance screen and switches the student or teacher
 * attendance fragment to the garden the user taps. The constructor stores both fragments, the
 * visible-fragment flag, the initially selected index and the MyApplication, then calls onCreate.
 * onCreate takes the garden list from the application, renames its first entry, builds a parallel
 * selectList that is true only at selectPosition, and installs ChildGardenListviewAdapter. Tapping
 * a different row repaints the old and new rows and dismisses the popup. It then writes the garden
 * id and index to the host activity, which must be an AttendInfoFragmentActivity, and asks the
 * visible fragment to load that garden by name.
 */
package net.dalravo.mobile.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.bean.ChildGardenListData;
import net.dalravo.mobile.ui.bean.ChildGardenListData.ChildGardenInfo;
import net.dalravo.mobile.ui.school.AttendInfoFragmentActivity;
import net.dalravo.mobile.ui.school.fragment.StudentAttendFragment_;
import net.dalravo.mobile.ui.school.fragment.TeacherAttendFragment_;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.PopupWindowUtil;

public class PopwindowChildGardenInfo extends PopupWindowUtil {

    private String PopwindowChildGardenInfo = "PopwindowChildGardenInfo";
    private ListView mChildGardenListView;
    /**
     * Starts empty, so onCreate still builds an empty list when the application holds no garden
     * data.
     */
    private ArrayList<ChildGardenInfo> gardeninfos = new ArrayList<ChildGardenListData.ChildGardenInfo>();
    /**
     * One flag per garden, true only at the initially selected index; getView reads it to choose
     * each row's look.
     */
    private ArrayList<Boolean> selectList;
    /**
     * Index of the selected garden; a click compares against it to tell a new choice from a tap on
     * the current one.
     */
    private int selectPosition = 0;
    /**
     * Chooses which fragment a selection goes to: fragment_ when true, teacherFragment otherwise.
     */
    private boolean isStudentFragmentVisible = true;
    private StudentAttendFragment_ fragment_;
    private TeacherAttendFragment_ teacherFragment;
    private MyApplication application;

    public PopwindowChildGardenInfo(View anchor, Activity activity, StudentAttendFragment_ fragment_, TeacherAttendFragment_
            teacherFragment, boolean isStudentFragmentVisible, int selectPosition, MyApplication application) {
        super(anchor, activity, null);
        this.fragment_ = fragment_;
        this.teacherFragment = teacherFragment;
        this.selectPosition = selectPosition;
        this.application = application;
        this.isStudentFragmentVisible = isStudentFragmentVisible;
        // All fields are assigned before onCreate runs, because it reads application and
        // selectPosition.
        onCreate();
    }

    @Override
    protected void onCreate() {
        super.onCreate();


        ChildGardenListData childGardenListData = application.getChildGardenListData();

        if (childGardenListData != null) {
            // Without application data the list stays the empty one from the field initialiser.
            gardeninfos = childGardenListData.getGardeninfos();
        }

        if (gardeninfos != null && gardeninfos.size() > 0) {
            // Only the first entry is renamed, to a fixed label, so row 0 always shows that text
            // whatever name the data carried.
            gardeninfos.get(0).setGname("本园出勤");
        }


        selectList = new ArrayList<Boolean>();

        // Example: with three gardens and selectPosition 1 the flags are false, true, false; a
        // selectPosition outside 0..size-1 leaves every flag false.
        for (int i = 0; i < gardeninfos.size(); i++) {
            if (selectPosition == i) {
                selectList.add(true);
            } else {
                selectList.add(false);
            }
        }

        LogHelper.i(PopwindowChildGardenInfo, "gardeninfos size:" + gardeninfos.size()
                + " selectList.size:" + selectList.size());

        LayoutInflater inflater = (LayoutInflater) this.anchor.getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        //得到popupwindow显示的位置
        int[] location = new int[2];
        this.anchor.getLocationOnScreen(location);
        View root = inflater.inflate(R.layout.popup_top_childgarden_info, null);

        mChildGardenListView = (ListView) root.findViewById(R.id.popup_top_childgarden_listview);

        ChildGardenListviewAdapter childGardenListviewAdapter = new ChildGardenListviewAdapter(gardeninfos);
        mChildGardenListView.setAdapter(childGardenListviewAdapter);
        this.setContentView(root);

    }


    class ChildGardenListviewAdapter extends BaseAdapter {
        /**
         * The same list object that onCreate hands in; the adapter reads it live and keeps no copy
         * of its own.
         */
        private ArrayList<ChildGardenInfo> gardeninfos;

        public ChildGardenListviewAdapter(ArrayList<ChildGardenInfo> gardeninfos) {
            this.gardeninfos = gardeninfos;
        }

        @Override
        public int getCount() {
            return gardeninfos.size();
        }

        @Override
        public Object getItem(int position) {
            return gardeninfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HoldView holdView;
            // Final alias of the holder so the click listener can repaint this row's views.
            final HoldView view;
            if (convertView == null) {
                holdView = new HoldView();
                convertView = LayoutInflater.from(activity).inflate(R.layout.pop_childgarden_item,
                        null);
                convertView.setTag(holdView);

                // 获取布局组件
                holdView.popChildGardenLayout = (LinearLayout) convertView.findViewById(R.id
                        .pop_child_item_layout);
                holdView.popChidGardenName = (TextView) convertView.findViewById(R.id
                        .pop_child_garden_name);
                holdView.popChildGardenIsSelect = (ImageView) convertView.findViewById(R.id
                        .pop_child_garden_isselect);

            } else {

                holdView = (HoldView) convertView.getTag();

            }

            // Both branches set the background and the icon, so a recycled row never keeps the
            // previous row's selection look.
            if (selectList.get(position)) {
                holdView.popChildGardenLayout
                        .setBackgroundResource(R.drawable.drawable_bg_child_garden_select);
                holdView.popChildGardenIsSelect.setImageResource(R.drawable.rece_group_select);
            } else {
                holdView.popChildGardenLayout
                        .setBackgroundResource(R.drawable.drawable_bg_child_garden_not_select);
                holdView.popChildGardenIsSelect.setImageResource(R.drawable.reci_not_select);
            }

            view = holdView;

            holdView.popChildGardenLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the already selected row only closes the popup, with no reload.
                    if(position != selectPosition){

                        // getChildAt counts visible child views, not adapter positions, so the
                        // first visible position is subtracted; an off-screen row has no view.
                        View childAt = mChildGardenListView.getChildAt(selectPosition
                                - mChildGardenListView.getFirstVisiblePosition());
                        if (childAt != null) {
                            final LinearLayout pop_child_item_layout = (LinearLayout)
                                    childAt.findViewById(R.id.pop_child_item_layout);

                            final ImageView pop_child_garden_isselect = (ImageView)
                                    childAt.findViewById(R.id.pop_child_garden_isselect);
                            pop_child_item_layout.setBackgroundResource(R.drawable.drawable_bg_child_garden_not_select);

                            pop_child_garden_isselect.setImageResource(R.drawable.reci_not_select);
                        }

                        // Example: moving from row 2 to row 0 with the list scrolled to the top
                        // clears the view at child index 2, then highlights the tapped row through
                        // the captured holder.
                        view.popChildGardenLayout.setBackgroundResource(R.drawable
                                .drawable_bg_child_garden_select);
                        view.popChildGardenIsSelect.setImageResource(R.drawable.rece_group_select);

                        dismiss();

                        // This cast needs the popup to have been built with an
                        // AttendInfoFragmentActivity; any other activity throws ClassCastException
                        // here.
                        AttendInfoFragmentActivity attendInfoFragmentActivity =
                                (AttendInfoFragmentActivity) activity;

                        // The host activity's currentGid and selectPosition are updated before the
                        // fragment is told to load, so both agree with the tapped row.
                        attendInfoFragmentActivity.currentGid = gardeninfos.get(position).getGid();
                        attendInfoFragmentActivity.selectPosition = position;

                        if (isStudentFragmentVisible) {
                            // The fragment's gid is set before getOtherChildGardenInfo runs, and
                            // the garden name is passed as its argument.
                            fragment_.gid = gardeninfos.get(position).getGid();
                            fragment_.getOtherChildGardenInfo(gardeninfos.get(position).getGname());

                        } else {
                            teacherFragment.gid = gardeninfos.get(position).getGid();
                            teacherFragment.getOtherChildGardenInfo(gardeninfos.get(position)
                                    .getGname());


                        }


                    }else{
                        dismiss();
                    }

                }
            });

            // The name is bound on every call, so a recycled row shows the garden at its current
            // position.
            holdView.popChidGardenName.setText(gardeninfos.get(position).getGname());

            return convertView;
        }

        /**
         * Holds the row layout, the name text and the selection icon, looked up once per inflated
         * row.
         */
        class HoldView {
            public LinearLayout popChildGardenLayout;
            public TextView popChidGardenName;
            public ImageView popChildGardenIsSelect;

        }

    }


}
