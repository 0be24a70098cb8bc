/*
 * Models a two-level list: the outer data list holds DataBean groups, and each group pairs one
 * CateBean category description with its own list of NewInfo entries. All state sits in private
 * fields reached only through getters and setters. None of these copy, check or default anything,
 * so an unset list stays null.
 */
package net.dalravo.mobile.ui.bean;

import java.util.List;

public class IndexNews {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private CateBean cate;
        /**
         * Shares the name data with the outer field but is a separate list, one per category
         * group.
         */
        private List<NewInfo> data;

        public CateBean getCate() {
            return cate;
        }

        public void setCate(CateBean cate) {
            this.cate = cate;
        }

        public List<NewInfo> getData() {
            return data;
        }

        public void setData(List<NewInfo> data) {
            this.data = data;
        }

        public static class CateBean {

            /**
             * The capitalized field names match accessor names such as getPlatCateId and
             * setPlatCateId, so renaming a field means changing its accessors too.
             */
            private int PlatCateId;
            private int PlatFormId;
            private String PlatCateName;
            private int IsIndex;
            private String ShowType;

            public int getPlatCateId() {
                return PlatCateId;
            }

            public void setPlatCateId(int PlatCateId) {
                this.PlatCateId = PlatCateId;
            }

            public int getPlatFormId() {
                return PlatFormId;
            }

            public void setPlatFormId(int PlatFormId) {
                this.PlatFormId = PlatFormId;
            }

            public String getPlatCateName() {
                return PlatCateName;
            }

            public void setPlatCateName(String PlatCateName) {
                this.PlatCateName = PlatCateName;
            }

            public int getIsIndex() {
                return IsIndex;
            }

            public void setIsIndex(int IsIndex) {
                this.IsIndex = IsIndex;
            }

            public String getShowType() {
                return ShowType;
            }

            public void setShowType(String ShowType) {
                this.ShowType = ShowType;
            }
        }
    }


}
