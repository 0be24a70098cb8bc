/*
 * Sorts registrations by personid with the highest first, and squeezes the difference to -1, 0 or
 * 1; with o1 at 3 and o2 at 7 the difference 4 becomes 1, so 7 comes first.
 */
package net.dalravo.mobile.db.comparator;

import java.util.Comparator;

import net.dalravo.mobile.ui.bean.ClassRegResponseBean;

/**
 *
 * 按照Personid倒序排列
 *
 */
public class RegisterListComprator implements Comparator<ClassRegResponseBean.RegInfo> {
	@Override
	public int compare(ClassRegResponseBean.RegInfo o1,ClassRegResponseBean.RegInfo o2) {
		int flag = 0;
		flag=o2.getPersonid()-o1.getPersonid();
		return  flag>0?1:(flag<0?-1:0);
	}
}
