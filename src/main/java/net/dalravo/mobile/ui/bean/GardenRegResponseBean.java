/*
 * Holds a registration summary as three integer counts plus a per-class list of ClassRegInfo rows,
 * each with class and grade ids and names and its own regCount and totalCount. Values only pass
 * through plain getters and setters. Nothing computes or checks one count against another, so any
 * relation between newRegCount, noRegCount and totalRegCount comes from whoever fills the object.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;
import java.util.List;

public class GardenRegResponseBean implements Serializable {

    public int newRegCount;
    public int noRegCount;
    public int totalRegCount;
    /**
     * Stays null until set, and getRegList returns this same list object, so changes made through
     * the returned list show up in the bean.
     */
    public List<ClassRegInfo> regList;

    public int getNewRegCount() {
        return newRegCount;
    }

    public void setNewRegCount(int newRegCount) {
        this.newRegCount = newRegCount;
    }

    public int getTotalRegCount() {
        return totalRegCount;
    }

    public void setTotalRegCount(int totalRegCount) {
        this.totalRegCount = totalRegCount;
    }

    public int getNoRegCount() {
        return noRegCount;
    }

    public void setNoRegCount(int noRegCount) {
        this.noRegCount = noRegCount;
    }

    public List<ClassRegInfo> getRegList() {
        return regList;
    }

    public void setRegList(List<ClassRegInfo> regList) {
        this.regList = regList;
    }

    /**
     * Because this is a non-static inner class, each ClassRegInfo keeps a reference to an
     * enclosing GardenRegResponseBean. Code must create it with outer.new ClassRegInfo(), and Java
     * serialization writes that enclosing bean along with it.
     */
    public class ClassRegInfo implements Serializable {

        private int classid;
        private String classname;
        private int gradeid;
        private String gradename;
        private int regCount;
        private int totalCount;

        public int getClassid() {
            return classid;
        }

        public void setClassid(int classid) {
            this.classid = classid;
        }

        public String getClassname() {
            return classname;
        }

        public void setClassname(String classname) {
            this.classname = classname;
        }

        public int getGradeid() {
            return gradeid;
        }

        public void setGradeid(int gradeid) {
            this.gradeid = gradeid;
        }

        public String getGradename() {
            return gradename;
        }

        public void setGradename(String gradename) {
            this.gradename = gradename;
        }

        public int getRegCount() {
            return regCount;
        }

        public void setRegCount(int regCount) {
            this.regCount = regCount;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }
    }
}
