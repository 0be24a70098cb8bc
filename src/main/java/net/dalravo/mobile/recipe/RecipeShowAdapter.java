/*
 * Subclass of TrendShowAdapter that adds nothing of its own and passes every constructor argument
 * straight through, so recipe image grids behave like the trend grid.
 */
package net.dalravo.mobile.recipe;

import android.app.Activity;

import java.util.ArrayList;

import net.dalravo.mobile.album.AlbumItemInfo;
import net.dalravo.mobile.trend.TrendShowAdapter;

/**
 * 食谱列表里一条食谱的图片九宫格，显示方式与动态相同
 */
public class RecipeShowAdapter extends TrendShowAdapter {

	public RecipeShowAdapter(Activity activity, ArrayList<AlbumItemInfo> uploadPicList,
			int screenWidthDip, int maxNum) {
		super(activity, uploadPicList, screenWidthDip, maxNum);
	}
}
