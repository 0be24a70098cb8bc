/*
 * Holds a recommendation list of entries, each with title, summary, cover and link strings. The
 * class only exposes getters and never sets any field itself.
 */
package net.dalravo.mobile.recommendation;

import java.util.ArrayList;

/**
 * 推荐列表（publisher v1/recommendations）
 */
public class RecommendationData {

    /**
     * Stays null until something outside this class fills it, so callers must check for null
     * before iterating.
     */
    private ArrayList<RecommendationDto> data;

    public ArrayList<RecommendationDto> getData() {
        return data;
    }

    public static class RecommendationDto {

        private String title;
        private String summary;
        private String cover;
        private String link;

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getCover() {
            return cover;
        }

        public String getLink() {
            return link;
        }
    }
}
