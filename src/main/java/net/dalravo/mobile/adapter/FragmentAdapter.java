/*
 * Pages a ViewPager through a fixed list of Fragments. When the pager asks to make a page primary
 * before that page is added, the call is held back. finishUpdate runs it once the pager's
 * transaction has added the page.
 */
package net.dalravo.mobile.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * ViewPager 的页面就是给定的 Fragment 列表。页面的 setUserVisibleHint 用到 getActivity()，
 * 所以只在 Fragment 已经添加之后才告诉它可见
 */
public class FragmentAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> mFragments;
	private Fragment mPendingPrimary;
	private int mPendingPosition;

	public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments, Context context) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		if (((Fragment) object).isAdded()) {
			super.setPrimaryItem(container, position, object);
		} else {
			// Only the latest pending page is kept; a later page that is not yet added replaces
			// it.
			mPendingPrimary = (Fragment) object;
			mPendingPosition = position;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
		// If the page is still not added after this update, it stays pending for the next
		// finishUpdate.
		if (mPendingPrimary != null && mPendingPrimary.isAdded()) {
			Fragment primary = mPendingPrimary;
			// Cleared before the super call, so each pending page is made primary once.
			mPendingPrimary = null;
			super.setPrimaryItem(container, mPendingPosition, primary);
		}
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
