/*
 * Plain Serializable holder of one product's fields, with one getter and setter for each, so it
 * can travel between activities as an Intent extra.
 */
package net.dalravo.mobile.ui.ali;

import java.io.Serializable;

/**
 * 自助服务商品（order API 的 productinfos 一项），在各页面之间以 "data" 传递
 */
public class ProOrderData implements Serializable {
    private String provName;
    /**
     * SelfBuyActivity sends this as the order line's product id.
     */
    private int proId;
    private String prodName;
    // 所需金额
    private double cashPrice;
    /**
     * Passed to ImageLoader.displayImage as the image URI.
     */
    private String origPicture;
    /**
     * Shown as the description, and also handed to Pay when paying.
     */
    private String prodIntr;
    // 库存
    private String prodNum;
    private String userType;

    public String getProvName() {
        return provName;
    }

    public void setProvName(String provName) {
        this.provName = provName;
    }

    public int getProId() {
        return proId;
    }

    public void setProId(int proId) {
        this.proId = proId;
    }

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public double getCashPrice() {
        return cashPrice;
    }

    public void setCashPrice(double cashPrice) {
        this.cashPrice = cashPrice;
    }

    public String getOrigPicture() {
        return origPicture;
    }

    public void setOrigPicture(String origPicture) {
        this.origPicture = origPicture;
    }

    public String getProdIntr() {
        return prodIntr;
    }

    public void setProdIntr(String prodIntr) {
        this.prodIntr = prodIntr;
    }

    public String getProdNum() {
        return prodNum;
    }

    public void setProdNum(String prodNum) {
        this.prodNum = prodNum;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
