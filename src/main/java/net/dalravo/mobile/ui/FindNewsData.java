/*
 * Holds new-item counts per section: a list of entries, each with a target string and an int
 * count.
 */
package net.dalravo.mobile.ui;

import java.util.ArrayList;

/**
 * 发现页各栏目自上次查看后的新内容数（publisher v1/recommendations/newcount）
 */
public class FindNewsData {

    private ArrayList<FindNewsListDto> data;

    public ArrayList<FindNewsListDto> getData() {
        return data;
    }

    public static class FindNewsListDto {

        private String target;
        /**
         * Only count has a getter. target is private with no accessor, so nothing outside this
         * class can read it.
         */
        private int count;

        public int getCount() {
            return count;
        }
    }
}
