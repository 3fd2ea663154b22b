package com.valnoza.bean;

/**
 * Plain holder for one sale record. Being final, it cannot be subclassed. Every field starts
 * non-null, as 0L or an empty string, so a new instance can be read without null checks until a
 * setter is passed null.
 */
public final class Sell {
    // 销售数据实体

    // 字段

    /**
     * 流水编号
     */
    private long sellID = 0L;

    /**
     * 物品编号
     */
    private long artID = 0L;

    /**
     * 客户类型
     */
    private String sellCustomerType = "";

    /**
     * 所属客户
     */
    private String sellCustomer = "";

    /**
     * 销售人员
     */
    private String sellOperator = "";

    /**
     * 销售时间
     */
    private String sellTime = "";

    /**
     * 销售单价
     */
    private String sellPrice = "";

    /**
     * 数量
     */
    private long sellQuantity = 0L;

    /**
     * 应收总额
     */
    private String sellTotalMoney = "";

    /**
     * 优惠金额
     */
    private String sellFavourableMoney = "";

    /**
     * 已收金额
     */
    private String sellPaidMoney = "";

    /**
     * 未收金额
     */
    private String sellUnpaidMoney = "";

    /**
     * 结算方式
     */
    private String sellPayment = "";

    /**
     * 结算时间
     */
    private String sellPaytime = "";

    /**
     * 备注
     */
    private String sellMemo = "";

    /**
     * 取得流水编号
     *
     * @return long
     */
    public long getSellID() {
        return sellID;
    }

    /**
     * 设置流水编号
     *
     * @param in_SellID
     */
    public void setSellID(long in_SellID) {
        // The ID is stored as given, with no range or uniqueness check. Since 0L is also the
        // default, reading 0 cannot tell an unset record from one given that ID.
        this.sellID = in_SellID;
    }

    /**
     * 取得物品编号
     *
     * @return long
     */
    public long getArtID() {
        return artID;
    }

    /**
     * 设置物品编号
     *
     * @param in_ArtID
     */
    public void setArtID(long in_ArtID) {
        this.artID = in_ArtID;
    }

    /**
     * 取得所属客户
     *
     * @return String
     */
    public String getSellCustomer() {
        return sellCustomer;
    }

    /**
     * 设置所属客户
     *
     * @param in_SellCustomer
     */
    public void setSellCustomer(String in_SellCustomer) {
        this.sellCustomer = in_SellCustomer;
    }

    /**
     * 取得客户类型
     *
     * @return String
     */
    public String getSellCustomerType() {
        return sellCustomerType;
    }

    /**
     * 设置客户类型
     *
     * @param in_SellCustomerType
     */
    public void setSellCustomerType(String in_SellCustomerType) {
        this.sellCustomerType = in_SellCustomerType;
    }

    /**
     * 取得销售人员
     *
     * @return String
     */
    public String getSellOperator() {
        return sellOperator;
    }

    /**
     * 设置销售人员
     *
     * @param in_SellOperator
     */
    public void setSellOperator(String in_SellOperator) {
        this.sellOperator = in_SellOperator;
    }

    /**
     * 取得销售时间
     *
     * @return String
     */
    public String getSellTime() {
        return sellTime;
    }

    /**
     * 设置销售时间
     *
     * @param in_SellTime
     */
    public void setSellTime(String in_SellTime) {
        // Sale time is free text in whatever format the caller supplies. No order against the
        // settlement time is enforced.
        this.sellTime = in_SellTime;
    }

    /**
     * 取得销售单价
     *
     * @return String
     */
    public String getSellPrice() {
        return sellPrice;
    }

    /**
     * 设置销售单价
     *
     * @param in_SellPrice
     */
    public void setSellPrice(String in_SellPrice) {
        // Money values are kept as strings and stored unparsed, so nothing here rejects a
        // non-numeric or negative amount. Whoever reads them must parse and validate.
        this.sellPrice = in_SellPrice;
    }

    /**
     * 取得数量
     *
     * @return long
     */
    public long getSellQuantity() {
        return sellQuantity;
    }

    /**
     * 设置数量
     *
     * @param in_SellQuantity
     */
    public void setSellQuantity(long in_SellQuantity) {
        // Quantity is a long with no lower bound, so zero or negative counts pass through
        // unchanged.
        this.sellQuantity = in_SellQuantity;
    }

    /**
     * 取得应收总额
     *
     * @return String
     */
    public String getSellTotalMoney() {
        return sellTotalMoney;
    }

    /**
     * 设置应收总额
     *
     * @param in_SellTotalMoney
     */
    public void setSellTotalMoney(String in_SellTotalMoney) {
        // None of the amount fields is derived from another. Setting price or quantity does not
        // update this total, and setting total, favourable or paid does not update the unpaid
        // amount. Each must be set explicitly to stay in step.
        this.sellTotalMoney = in_SellTotalMoney;
    }

    /**
     * 取得优惠金额
     *
     * @return String
     */
    public String getSellFavourableMoney() {
        return sellFavourableMoney;
    }

    /**
     * 设置优惠金额
     *
     * @param in_SellFavourableMoney
     */
    public void setSellFavourableMoney(String in_SellFavourableMoney) {
        this.sellFavourableMoney = in_SellFavourableMoney;
    }

    /**
     * 取得已收金额
     *
     * @return String
     */
    public String getSellPaidMoney() {
        return sellPaidMoney;
    }

    /**
     * 设置已收金额
     *
     * @param in_SellPaidMoney
     */
    public void setSellPaidMoney(String in_SellPaidMoney) {
        this.sellPaidMoney = in_SellPaidMoney;
    }

    /**
     * 取得未收金额
     *
     * @return String
     */
    public String getSellUnpaidMoney() {
        return sellUnpaidMoney;
    }

    /**
     * 设置未收金额
     *
     * @param in_SellUnpaidMoney
     */
    public void setSellUnpaidMoney(String in_SellUnpaidMoney) {
        this.sellUnpaidMoney = in_SellUnpaidMoney;
    }

    /**
     * 取得结算方式
     *
     * @return String
     */
    public String getSellPayment() {
        return sellPayment;
    }

    /**
     * 设置结算方式
     *
     * @param in_SellPayment
     */
    public void setSellPayment(String in_SellPayment) {
        this.sellPayment = in_SellPayment;
    }

    /**
     * 取得结算时间
     *
     * @return String
     */
    public String getSellPaytime() {
        return sellPaytime;
    }

    /**
     * 设置结算时间
     *
     * @param in_SellPaytime
     */
    public void setSellPaytime(String in_SellPaytime) {
        this.sellPaytime = in_SellPaytime;
    }

    /**
     * 取得备注
     *
     * @return String
     */
    public String getSellMemo() {
        return sellMemo;
    }

    /**
     * 设置备注
     *
     * @param in_SellMemo
     */
    public void setSellMemo(String in_SellMemo) {
        this.sellMemo = in_SellMemo;
    }
}
