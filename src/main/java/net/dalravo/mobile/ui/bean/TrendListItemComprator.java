/*
 * Sorts trend items by their CreateTime strings in descending lexicographic order, not by parsed
 * dates.
 */
package net.dalravo.mobile.ui.bean;

import java.util.Comparator;

/**
 * Orders trend items by creation time, newest first.
 */
public class TrendListItemComprator implements Comparator<TrendListData.TrendListItem> {

    @Override
    public int compare(TrendListData.TrendListItem rhs, TrendListData.TrendListItem lhs) {
        // Reads the second argument, lhs, first. For example, with "a" for rhs and "b" for lhs,
        // "b".compareTo("a") is positive, so rhs sorts after lhs.
        int flag = lhs.getCreateTime().compareTo(rhs.getCreateTime());
        if (flag == 0) {
            return lhs.getCreateTime().compareTo(rhs.getCreateTime());
        } else {
            return flag;
        }
    }


}
