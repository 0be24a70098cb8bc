/*
 * Drives a four-tab bottom bar: on each page selection it recolors the tab texts and swaps their
 * icons through changeTextAndImg, passes the new position to the host MainNewActivity, and shows a
 * guide overlay the first time page 1 is selected. Whether the guide was shown is kept in a
 * private SharedPreferences file and key, both named showGuide. The key reads as true when absent
 * and is written false by ajustGuide. The activity given to the constructor is cast to
 * MainNewActivity on every selection, so it must be that type.
 */
package net.dalravo.mobile.change.listener;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.MainNewActivity;

/**
 * ViewPager的监听事件，实现点击中间TAB切换到相应的FRAGMENT
 * 
 * 
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * Text and icon pairs for the four tabs, in the order home, find, message, myself, matching
     * pages 0 to 3.
     */
    private TextView mHomeText, mFindText, mMessageText, mMyselfText;
    private ImageView mHomeImg, mFindImg, mMessageImg, mMyselfImg;

    private int mOffset = 0;
    private int mCurrIndex = 0;
    private Activity mActivity;
    /**
     * Overlay that onPageSelected makes visible on the first visit to page 1; nothing in this
     * class hides it.
     */
    private LinearLayout guideLayout;

    public PageChangeListener(TextView mHomeText, TextView mFindText,
	    TextView mMessageText, TextView mMyselfText, ImageView mHomeImg,
	    ImageView mFindImg, ImageView mMessageImg, ImageView mMyselfImg,
	    int mCurrIndex, Activity activity, LinearLayout guideLayout) {
	this.mHomeText = mHomeText;
	this.mFindText = mFindText;
	this.mMessageText = mMessageText;
	this.mMyselfText = mMyselfText;
	this.mHomeImg = mHomeImg;
	this.mFindImg = mFindImg;
	this.mMessageImg = mMessageImg;
	this.mMyselfImg = mMyselfImg;
	this.mCurrIndex = mCurrIndex;
	this.mActivity = activity;
	this.guideLayout=guideLayout;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * 滑动ViewPager的点击事件及动画<p/>
     * A在CurrentItem--->B的Fragment时,更新UI等，获取数据
     */
    @Override
    public void onPageSelected(int arg0) {
	changeTextAndImg(mHomeText, mFindText, mMessageText, mMyselfText,
		mHomeImg, mFindImg, mMessageImg, mMyselfImg, arg0, mActivity);
	// Updated before the activity is told, so setmCurrentPosition receives the newly selected
	// page.
	mCurrIndex = arg0;
	

	MainNewActivity mainNewActivity = (MainNewActivity) mActivity;
	mainNewActivity.setmCurrentPosition(mCurrIndex);
	if(1==arg0){
	    SharedPreferences showGuidePref = mActivity.getSharedPreferences("showGuide",
		    Activity.MODE_PRIVATE);
	    // A missing key reads as true, so the guide shows on the first visit to page 1 when
	    // nothing has been stored yet.
	    boolean showGuide = showGuidePref.getBoolean("showGuide", true);
	    //第一次显示
	    if(showGuide){
    	    // The flag is stored as false before the overlay is shown, so every later selection of
    	    // page 1 reads false and skips it.
    	    ajustGuide();
    	    guideLayout.setVisibility(View.VISIBLE);
	    }
	}
	
    }

    /**
     * Static and driven only by its arguments, so it uses no listener state. The position picks
     * which one of the four text and icon pairs gets the press color and press drawable, while the
     * rest get the normal ones; positions outside 0 to 3 change nothing.
     */
    public static void changeTextAndImg(TextView mHomeText,
	    TextView mFindText, TextView mMessageText, TextView mMyselfText,
	    ImageView mHomeImg, ImageView mFindImg, ImageView mMessageImg,
	    ImageView mMyselfImg, int position, Context mContext) {
	switch (position) {
	case 0:
	    mHomeText.setTextColor(mContext.getResources().getColor(
		    R.color.color_tab_press));
	    mFindText.setTextColor(mContext.getResources().getColor(
		    R.color.color_tab_normal));
	    mMessageText.setTextColor(mContext.getResources().getColor(
		    R.color.color_tab_normal));
	    mMyselfText.setTextColor(mContext.getResources().getColor(
		    R.color.color_tab_normal));
	    mHomeImg.setImageResource(R.drawable.home_press);
	    mFindImg.setImageResource(R.drawable.find_normal);
	    mMessageImg.setImageResource(R.drawable.message_normal);
	    mMyselfImg.setImageResource(R.drawable.myself_normal);
	    break;
	case 1:
	    mHomeText.setTextColor(mContext.getResources().getColor(
		    R.color.color_tab_normal));
	    mFindText.setTextColor(mContext.getResources().getColor(
		    R.color.color_tab_press));
	    mMessageText.setTextColor(mContext.getResources().getColor(
		    R.color.color_tab_normal));
	    mMyselfText.setTextColor(mContext.getResources().getColor(
		    R.color.color_tab_normal));
	    mHomeImg.setImageResource(R.drawable.home_normal);
	    mFindImg.setImageResource(R.drawable.find_press);
	    mMessageImg.setImageResource(R.drawable.message_normal);
	    mMyselfImg.setImageResource(R.drawable.myself_normal);
	    break;

	case 2:
	    mHomeText.setTextColor(mContext.getResources().getColor(
		    R.color.color_tab_normal));
	    mFindText.setTextColor(mContext.getResources().getColor(
		    R.color.color_tab_normal));
	    mMessageText.setTextColor(mContext.getResources().getColor(
		    R.color.color_tab_press));
	    mMyselfText.setTextColor(mContext.getResources().getColor(
		    R.color.color_tab_normal));
	    mHomeImg.setImageResource(R.drawable.home_normal);
	    mFindImg.setImageResource(R.drawable.find_normal);
	    mMessageImg.setImageResource(R.drawable.message_press);
	    mMyselfImg.setImageResource(R.drawable.myself_normal);
	    break;
	case 3:
	    mHomeText.setTextColor(mContext.getResources().getColor(
		    R.color.color_tab_normal));
	    mFindText.setTextColor(mContext.getResources().getColor(
		    R.color.color_tab_normal));
	    mMessageText.setTextColor(mContext.getResources().getColor(
		    R.color.color_tab_normal));
	    mMyselfText.setTextColor(mContext.getResources().getColor(
		    R.color.color_tab_press));
	    mHomeImg.setImageResource(R.drawable.home_normal);
	    mFindImg.setImageResource(R.drawable.find_normal);
	    mMessageImg.setImageResource(R.drawable.message_normal);
	    mMyselfImg.setImageResource(R.drawable.myself_press);
	    break;
	}
    }
    
    /**
     * 记录引导已显示，之后不再显示
     */
    private void ajustGuide(){
	SharedPreferences showGuidePref = mActivity.getSharedPreferences("showGuide",
	    Activity.MODE_PRIVATE);
	SharedPreferences.Editor editor = showGuidePref.edit();
	editor.putBoolean("showGuide", false);
	// commit writes synchronously, so the stored false is in place before onPageSelected shows the
	// overlay.
	editor.commit();
    }
}
