/*
 * Drives a three-tab screen: when a page is selected it recolors the three tab titles, slides the
 * indicator line from the previous tab's x offset to the new one, and asks the page's fragment to
 * refresh. The fragment list is read by page index and cast to TabChat, TabFind and TabContact for
 * pages 0, 1 and 2. mCurrIndex keeps the previously selected page and is the start point of the
 * next slide. Static flags on MainActivity limit the Find and Contact refreshActivity calls to
 * selections where the flag is still false.
 */
package net.dalravo.mobile.change.listener;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.protal.MainActivity;
import net.dalravo.mobile.ui.protal.TabChat;
import net.dalravo.mobile.ui.protal.TabContact;
import net.dalravo.mobile.ui.protal.TabFind;

/**
 * ViewPager的监听事件，实现点击中间TAB切换到相应的FRAGMENT
 *
 */
public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
	
	private TextView mTabChatBtn,mTabFindBtn,mTabContactBtn;
	private int mOffset = 0;
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private int mCurrIndex = 0;
	private Context mContext = null;
	/**
	 * Field initializers run before the constructor body, while mOffset is still 0, so both start
	 * at 0 and are recomputed in the constructor. With an offset of 120, oneOffset is 120 and
	 * twoOffset is 240, and moving from tab 2 to tab 0 slides the line from x 240 to 0.
	 */
	int oneOffset = mOffset;
	int twoOffset = mOffset*2;
	/**移动长线*/
	protected ImageView mTabSelectedLine;
	
	public MyOnPageChangeListener(TextView mTabChatBtn,TextView mTabFindBtn,TextView mTabContactBtn
			,int mOffset
			,ArrayList<Fragment> mFragments
			,int mCurrIndex
			,ImageView mTabSelectedLine,Context context) {
		this.mTabChatBtn = mTabChatBtn;
		this.mTabFindBtn = mTabFindBtn;
		this.mTabContactBtn = mTabContactBtn;
		this.mOffset = mOffset;
		this.mFragments = mFragments;
		this.mCurrIndex = mCurrIndex;
		this.mTabSelectedLine = mTabSelectedLine;
		mContext = context;
		oneOffset = mOffset;
		twoOffset = mOffset*2;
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
		Animation animation = null;//滑块位移动画
		switch (arg0) {
		case 0:
			mTabChatBtn.setTextColor(mContext.getResources().getColor(R.color.tab_title_text));
			mTabFindBtn.setTextColor(mContext.getResources().getColor(R.color.tab_title_text_not));
			mTabContactBtn.setTextColor(mContext.getResources().getColor(R.color.tab_title_text_not));
			if(mCurrIndex==1){
				animation = new TranslateAnimation(oneOffset, 0, 0, 0);
			}else if(mCurrIndex == 2){
				animation = new TranslateAnimation(twoOffset, 0, 0, 0);
			}
			if(mFragments!=null&&mFragments.size()>0){
				TabChat tabChat = (TabChat) mFragments.get(0);
				if(tabChat!=null){
					tabChat.refreshError();
				}
			}
			break;
			
		case 1:
			mTabChatBtn.setTextColor(mContext.getResources().getColor(R.color.tab_title_text_not));
			mTabFindBtn.setTextColor(mContext.getResources().getColor(R.color.tab_title_text));
			mTabContactBtn.setTextColor(mContext.getResources().getColor(R.color.tab_title_text_not));
			if(mCurrIndex==0){
				animation = new TranslateAnimation(0, oneOffset, 0, 0);
			}else if(mCurrIndex == 2){
				animation = new TranslateAnimation(twoOffset, oneOffset, 0, 0);
			}
			// The flag is set true before refreshActivity runs, so this refresh happens only on a
			// selection that finds the flag false.
			if(!MainActivity.isFirstInTabFind){
				MainActivity.isFirstInTabFind = true;
				if(mFragments!=null&&mFragments.size()>0){
					TabFind tabFind = (TabFind) mFragments.get(1);
					if(tabFind!=null){
						tabFind.refreshActivity();
					}
				}
			}
			break;
			
		case 2:
			mTabChatBtn.setTextColor(mContext.getResources().getColor(R.color.tab_title_text_not));
			mTabFindBtn.setTextColor(mContext.getResources().getColor(R.color.tab_title_text_not));
			mTabContactBtn.setTextColor(mContext.getResources().getColor(R.color.tab_title_line));
			if(mCurrIndex==0){
				animation = new TranslateAnimation(0, twoOffset, 0, 0);
			}else if(mCurrIndex == 1){
				animation = new TranslateAnimation(oneOffset, twoOffset, 0, 0);
			}
			if(!MainActivity.isFirstInTabContact){
				MainActivity.isFirstInTabContact = true;
				if(mFragments!=null&&mFragments.size()>0){
					TabContact tabContact = (TabContact) mFragments.get(2);
					if(tabContact!=null){
						tabContact.refreshActivity();
					}
				}
			}
			// Unlike refreshActivity, refreshError runs on every selection of this page.
			if(mFragments!=null&&mFragments.size()>0){
				TabContact tabContact = (TabContact) mFragments.get(2);
				if(tabContact!=null){
					tabContact.refreshError();
				}
			}
			break;

		default:
			break;
		}
		mCurrIndex = arg0;
		// setFillAfter keeps the line at the animation's end position after the 300 ms run instead
		// of jumping back to its laid-out spot.
		animation.setFillAfter(true);
		animation.setDuration(300);
		mTabSelectedLine.startAnimation(animation);
	}

}
