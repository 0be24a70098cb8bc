/*
 * Compares guids by their text form, so numeric guids order by characters; for example 10 sorts
 * before 9 because '1' precedes '9'.
 */
package net.dalravo.mobile.db.comparator;

import java.util.Comparator;

import net.dalravo.mobile.ui.bean.GardenTemplateData;

/**
 * 同一listname下的模板按guid排列
 */
public class GardenTemplateComprator implements Comparator<GardenTemplateData.GardenTemplate> {
	@Override
	public int compare(GardenTemplateData.GardenTemplate o1, GardenTemplateData.GardenTemplate o2) {
		return String.valueOf(o1.getGuid()).compareTo(String.valueOf(o2.getGuid()));
	}
}
