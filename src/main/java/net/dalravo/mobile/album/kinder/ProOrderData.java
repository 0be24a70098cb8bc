/*
 * Holds one orderable product as plain fields, with a getter and setter for each. The fields are
 * filled either all at once through the eight-argument constructor or one by one after the empty
 * constructor, and nothing is validated or derived.
 */
package net.dalravo.mobile.album.kinder;

/**
 * 获取订购商品列表:获取订购商品实体类
 */

public class ProOrderData {
    private String provName;
    // 商品id
    private Integer proId;
    // 商品名称
    private String prodName;
    // 所需积分
    private Double cashPrice;
    // 商品原图
    private String origPicture;
    // 商品介绍
    private String prodIntr;
    // 商品库存
    private String prodNum;
    // 用户类型
    private String userType;

    /**
     * Leaves every field null until the setters fill them.
     */
    public ProOrderData() {
        super();
    }

    /**
     * Arguments map one-to-one onto the fields in declaration order; prodNum arrives as a String
     * and cashPrice as a boxed Double, so either may be null.
     */
    public ProOrderData(String provName, Integer proId, String prodName, Double cashPrice, String origPicture,
                        String prodIntr, String prodNum, String userType) {
        super();
        this.provName = provName;
        this.proId = proId;
        this.prodName = prodName;
        this.cashPrice = cashPrice;
        this.origPicture = origPicture;
        this.prodIntr = prodIntr;
        this.prodNum = prodNum;
        this.userType = userType;
    }

    public String getProvName() {
        return provName;
    }

    public void setProvName(String provName) {
        this.provName = provName;
    }

    public Integer getProId() {
        return proId;
    }

    public void setProId(Integer proId) {
        this.proId = proId;
    }

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    /**
     * Returns the boxed value as stored; unboxing a null result into a double throws
     * NullPointerException.
     */
    public Double getCashPrice() {
        return cashPrice;
    }

    public void setCashPrice(Double cashPrice) {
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

    /**
     * Stock comes back as the stored String, so any numeric use needs the caller to parse it and
     * handle null or non-digit text.
     */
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
