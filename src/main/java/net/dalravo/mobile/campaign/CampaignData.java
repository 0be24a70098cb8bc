/*
 * Holds a list of campaigns; every field is private with only a getter, so nothing in these
 * classes sets them.
 */
package net.dalravo.mobile.campaign;

import java.util.ArrayList;

/**
 * 活动列表（publisher v1/campaigns）
 */
public class CampaignData {

    private ArrayList<CampaignDto> data;

    public ArrayList<CampaignDto> getData() {
        return data;
    }

    /**
     * One campaign entry, holding its title, summary, cover and link strings as received.
     */
    public static class CampaignDto {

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
