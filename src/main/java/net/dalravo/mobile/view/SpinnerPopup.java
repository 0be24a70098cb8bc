/*
 * Implements a custom drop-down selector: a LinearLayout showing the current choice's name and an
 * indicator image, which opens a popup list of value items when clicked. The options and their
 * selection live in the outer view. mPopupMenuList holds the options and sparseBooleanArray marks
 * the selected one by ID. Tapping a row marks only that row's ID, calls setCurrent to update the
 * label and notify the SpinnerPopupInterface listener, and dismisses the popup, whose dismiss
 * listener restores the indicator image. setOnChange has to be called before setInfoDataList or
 * setCurrent, because setCurrent calls the listener without a null check.
 */
package net.dalravo.mobile.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;

public class SpinnerPopup extends LinearLayout {

    /**
     * One option: ID is the key used for selection state, and name is the text shown in both the
     * button and the list.
     */
    public static class value {
        public int ID;
        public String name;

        public value(int ID, String name) {
            this.ID = ID;
            this.name = name;
        }
    }

    /**
     * Holds the most recently opened popup; showMenu replaces it on every open, and the overlay
     * click dismisses through it.
     */
    SpinnerMenuPopupWindow smpwClass;
    private Context context;
    private ImageView imageView;
    private TextView textView;
    private SpinnerPopupInterface onChangeInterface;
    private value currentValue;
    private ArrayList<value> mPopupMenuList = new ArrayList<value>();

    /**
     * Filled with the display metrics in either constructor; showMenu passes its widthPixels to
     * showPopMenu.
     */
    private DisplayMetrics dm = new DisplayMetrics();

    /**
     * Maps an option ID to its selected flag; an ID that was never put reads as false, so before
     * setInfoDataList no row is highlighted.
     */
    private SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();

    /**
     * The context must be an Activity for the casts here and in showMenu. This constructor does
     * not inflate spinner_popbutton, so imageView and textView stay null.
     */
    public SpinnerPopup(Context context) {
        super(context);
        this.context = context;
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        setOnClickListener(new SpinnerPopupOnclick());
    }

    /**
     * Layout constructor: inflates spinner_popbutton into this view and binds the indicator and
     * the title, which setTitleName, setCurrent and the click handler use.
     */
    public SpinnerPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.spinner_popbutton, this);
        imageView = (ImageView) findViewById(R.id.spinner_Indicator_imageview);
        textView = (TextView) findViewById(R.id.spinner_titlename_textview);
        setOnClickListener(new SpinnerPopupOnclick());
    }

    /**
     * 设置button上显示的文字
     */
    public void setTitleName(String title) {
        textView.setText(title);
    }

    /**
     * listview点击的响应事件
     */
    public void setOnChange(SpinnerPopupInterface listener) {
        onChangeInterface = listener;// 参考SpinnerPopupInterface里有定义抽象方法
    }

    /**
     * 设置是从哪里来
     */
    public void setCurrent(value newValue) {
        // The listener is notified on every call, including the initial selection made by
        // setInfoDataList.
        currentValue = newValue;
        textView.setText(newValue.name);
        onChangeInterface.onChange(this);
    }

    /**
     * 获得是从哪里来
     */
    public value getCurrent() {
        return currentValue;
    }

    /**
     * 传数据
     */
    public void setInfoDataList(ArrayList<value> infos) {
        // The list is kept by reference, so the open adapter reads whatever this list holds. For a
        // non-empty list the first item becomes current and its ID is marked selected; an empty
        // list leaves both unchanged.
        mPopupMenuList = infos;

        if (infos != null && infos.size() > 0) {
            this.setCurrent(infos.get(0));
            sparseBooleanArray.put(mPopupMenuList.get(0).ID, true);
        }
    }

    /**
     * 显示popupwindow
     */
    public void showMenu() {
        // A new popup is built on each open, so each one starts from the current mPopupMenuList
        // and sparseBooleanArray.
        smpwClass = new SpinnerMenuPopupWindow(SpinnerPopup.this, (Activity) SpinnerPopup.this.context);
        smpwClass.showPopMenu(dm.widthPixels, 0, 0);
        smpwClass.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the indicator image that SpinnerPopupOnclick switched when the menu
                // opened.
                imageView.setImageResource(R.drawable.czda12);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        @SuppressWarnings("static-access")
        WindowManager.LayoutParams lp = ((Activity) this.context).getWindow().getAttributes();
        // alpha ranges from 0.0, fully transparent, to 1.0, opaque; for example 0.5 shows the
        // whole activity window at half opacity.
        lp.alpha = bgAlpha;
        ((Activity) this.context).getWindow().setAttributes(lp);
    }

    /**
     * 自定义的PopupWin
     */
    public class SpinnerMenuPopupWindow extends BaseMenuPopupWindow {
        private ListView mLoginInfoListView;
        private View overlay;

        public SpinnerMenuPopupWindow(View anchor, Activity activity) {
            super(anchor, activity);
            // The background drawable is set after the base constructor returns.
            this.setBackgroundDrawable(SpinnerPopup.this.getResources().getDrawable(R.drawable.blacken_overlay));
        }

        @Override
        protected void onCreate() {
            LayoutInflater inflater = (LayoutInflater) this.anchor.getContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            //得到popupwindow显示的位置
            int[] location = new int[2];
            this.anchor.getLocationOnScreen(location);
            View root = inflater.inflate(R.layout.spinner_popmenu_list, null);
            mLoginInfoListView = (ListView) root.findViewById(R.id.popupmenu_info_listview);
            // A tap on the overlay area of the popup layout closes the popup.
            overlay = root.findViewById(R.id.overlay_layout);
            this.setContentView(root);
            overlay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    smpwClass.dismiss();
                }
            });

            PopupMenuListViewAdapter listAdapter = new PopupMenuListViewAdapter();
            mLoginInfoListView.setAdapter(listAdapter);
        }

        /**
         * SpinnerMenuPopupWindow的listviewadapter
         */
        class PopupMenuListViewAdapter extends BaseAdapter {
            @Override
            public int getCount() {
                // Count and items come straight from the outer mPopupMenuList, so the adapter
                // holds no copy.
                return mPopupMenuList.size();
            }

            @Override
            public Object getItem(int position) {
                return mPopupMenuList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                HoldView holdView;
                if (convertView == null) {
                    holdView = new HoldView();
                    // 获取布局
                    convertView = LayoutInflater.from(activity).inflate(R.layout
                            .spinner_popmenu_list_item, null);
                    // 第一次设置
                    convertView.setTag(holdView);
                    // 获取布局组件
                    holdView.popmenuItemLayout = (LinearLayout) convertView.findViewById(R.id.popmenu_info_item_layout);
                    holdView.popmenuItemTitle = (TextView) convertView.findViewById(R.id.popmenu_info_item_text);
                    holdView.popmenuClassSelected = (ImageView) convertView.findViewById(R.id.popmenu_info_item_selected);

                    // 利用viewHolder存放组件，就可以不用findViewById了
                } else {

                    holdView = (HoldView) convertView.getTag();

                }

                final value info = mPopupMenuList.get(position);

                holdView.popmenuItemTitle.setText(info.name);

                // Selected rows get the highlight text colour, background and check icon. Every
                // other row has all three reset, so recycled views carry no stale highlight.
                if (sparseBooleanArray.get(info.ID)) {
                    holdView.popmenuItemTitle.setTextColor(SpinnerPopup.this.getResources().getColor(R.color.czda_text_01));
                    holdView.popmenuItemLayout.setBackgroundColor(SpinnerPopup.this.getResources().getColor(R.color.pop_bg_selected));

                    holdView.popmenuClassSelected.setVisibility(View.VISIBLE);
                } else {
                    holdView.popmenuItemTitle.setTextColor(Color.parseColor("#333333"));
                    holdView.popmenuItemLayout.setBackgroundColor(SpinnerPopup.this.getResources().getColor(R.color.color_white));
                    holdView.popmenuClassSelected.setVisibility(View.GONE);
                }


                holdView.popmenuItemLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Rewrites the flag for every option so only the tapped option's ID ends
                        // up true, unless another option shares that ID. Example: with IDs 7, 9
                        // and 12 and the second row tapped, 9 maps to true and 7 and 12 map to
                        // false.
                        for (int i = 0; i < mPopupMenuList.size(); i++) {
                            if (i == position) {
                                sparseBooleanArray.put(mPopupMenuList.get(i).ID, true);
                            } else {
                                sparseBooleanArray.put(mPopupMenuList.get(i).ID, false);
                            }
                        }
                        // setCurrent runs before dismiss, so the listener sees the new value while
                        // the popup is still open; dismiss then fires the indicator reset
                        // registered in showMenu.
                        setCurrent(info);
                        SpinnerMenuPopupWindow.this.dismiss();
                    }
                });

                return convertView;
            }

            /**
             * Holds the row layout, the title and the check icon, looked up once per inflated row.
             */
            class HoldView {

                public LinearLayout popmenuItemLayout;
                public TextView popmenuItemTitle;
                public ImageView popmenuClassSelected;

            }

        }

    }

    /**
     * Attached by both constructors; switches the indicator image to its open state and opens the
     * menu.
     */
    public class SpinnerPopupOnclick implements OnClickListener {
        @Override
        public void onClick(View v) {
            imageView.setImageResource(R.drawable.czda13);
            SpinnerPopup.this.showMenu();
        }
    }

}
