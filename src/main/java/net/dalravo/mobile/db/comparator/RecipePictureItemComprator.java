/*
 * Compares the text form of CreateTime with the operands swapped, which puts the newest first only
 * when all times share one fixed-width format such as zero-padded dates.
 */
package net.dalravo.mobile.db.comparator;

import java.util.Comparator;

import net.dalravo.mobile.ui.bean.RecipePictureListData;

/**
 * 食谱附件按CreateTime倒序排列，最新的在前
 */
public class RecipePictureItemComprator implements Comparator<RecipePictureListData.RecipePictureItem> {
	@Override
	public int compare(RecipePictureListData.RecipePictureItem o1, RecipePictureListData.RecipePictureItem o2) {
		return String.valueOf(o2.getCreateTime()).compareTo(String.valueOf(o1.getCreateTime()));
	}
}
