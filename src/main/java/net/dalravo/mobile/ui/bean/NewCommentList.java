/*
 * Wraps a list of comment records. Each record holds ids, the author's name, logo and user type,
 * the content text, a creation time kept as a string, and two boolean flags. Nothing is derived or
 * validated: every value passes through unchanged getters and setters, and unset ints read 0,
 * booleans false and strings null.
 */
package net.dalravo.mobile.ui.bean;

import java.util.List;

public class NewCommentList {


    /**
     * Stays null until setData is called, and getData hands back that same list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int CommentId;
        private int NewId;
        private int PersonId;
        private String UName;
        private String Logo;
        private int UserType;
        private String Content;
        /**
         * The getter is named isIsMy, so bean-style lookup sees a property called isMy rather than
         * my. The same holds for isMask and isIsMask below.
         */
        private boolean isMy;
        /**
         * Kept as a raw string, with no parsing or time zone handling here.
         */
        private String CreateTime;
        private boolean isMask;

        public int getCommentId() {
            return CommentId;
        }

        public void setCommentId(int CommentId) {
            this.CommentId = CommentId;
        }

        public int getNewId() {
            return NewId;
        }

        public void setNewId(int NewId) {
            this.NewId = NewId;
        }

        public int getPersonId() {
            return PersonId;
        }

        public void setPersonId(int PersonId) {
            this.PersonId = PersonId;
        }

        public String getUName() {
            return UName;
        }

        public void setUName(String UName) {
            this.UName = UName;
        }

        public String getLogo() {
            return Logo;
        }

        public void setLogo(String Logo) {
            this.Logo = Logo;
        }

        public int getUserType() {
            return UserType;
        }

        public void setUserType(int UserType) {
            this.UserType = UserType;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }

        public boolean isIsMy() {
            return isMy;
        }

        public void setIsMy(boolean isMy) {
            this.isMy = isMy;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public boolean isIsMask() {
            return isMask;
        }

        public void setIsMask(boolean isMask) {
            this.isMask = isMask;
        }
    }
}
