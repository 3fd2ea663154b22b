/*
 * Holds one sales-return record as a mutable data carrier: a long return ID, a long item ID, a
 * long quantity, and string fields for customer, operator, times, price, money amounts, payment,
 * cause and memo. Each getter returns its field as stored and each setter overwrites it without
 * any check, so fields can be filled in any order and nothing here keeps the amounts consistent
 * with each other or with price times quantity. Strings start as "" and the numeric fields as 0,
 * so a fresh object reads as empty rather than null.
 */
package com.valnoza.bean;

/**
 * Declared final, so the record cannot be extended by subclassing; new fields have to be added
 * here.
 */
public final class SellBack {
    // 销售退货数据实体

    // 字段

    /**
     * 退货流水编号
     */
    private long sellBackID = 0L;

    /**
     * 物品编号
     */
    private long artID = 0L;

    /**
     * 客户类型
     */
    private String sellBackCustomerType = "";

    /**
     * 所属客户
     */
    private String sellBackCustomer = "";

    /**
     * 退货人员
     */
    private String sellBackOperator = "";

    /**
     * 退货时间
     */
    private String sellBackTime = "";

    /**
     * 退货单价
     */
    private String sellBackPrice = "";

    /**
     * 数量
     */
    private long sellBackQuantity = 0L;

    /**
     * 应付金额
     */
    private String sellBackPayoutMoney = "";

    /**
     * 应退总额
     */
    private String sellBackTotalMoney = "";

    /**
     * 已退金额
     */
    private String sellBackPaidMoney = "";

    /**
     * 未退金额
     */
    private String sellBackUnpaidMoney = "";

    /**
     * 结算方式
     */
    private String sellBackPayment = "";

    /**
     * 结算时间
     */
    private String sellBackPaytime = "";

    /**
     * 退货理由
     */
    private String sellBackCause = "";

    /**
     * 备注
     */
    private String sellBackMemo = "";

    /**
     * 取得退货流水编号
     *
     * @return long
     */
    public long getSellBackID() {
        // Reads 0 until setSellBackID is called, so 0 is what an unfilled record reports.
        return sellBackID;
    }

    /**
     * 设置退货流水编号
     *
     * @param in_SellBackID
     */
    public void setSellBackID(long in_SellBackID) {
        // No range check is made: zero or negative IDs are stored as given.
        this.sellBackID = in_SellBackID;
    }

    /**
     * 取得物品编号
     *
     * @return long
     */
    public long getArtID() {
        // The item is referenced only by its number; no item object is loaded or checked here.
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
     * 取得客户类型
     *
     * @return String
     */
    public String getSellBackCustomerType() {
        // The customer type is a plain string, and this class does not limit it to any fixed set
        // of values.
        return sellBackCustomerType;
    }

    /**
     * 设置客户类型
     *
     * @param in_SellBackCustomerType
     */
    public void setSellBackCustomerType(String in_SellBackCustomerType) {
        this.sellBackCustomerType = in_SellBackCustomerType;
    }

    /**
     * 取得所属客户
     *
     * @return String
     */
    public String getSellBackCustomer() {
        return sellBackCustomer;
    }

    /**
     * 设置所属客户
     *
     * @param in_SellBackCustomer
     */
    public void setSellBackCustomer(String in_SellBackCustomer) {
        // Passing null replaces the "" default, after which getSellBackCustomer returns null.
        this.sellBackCustomer = in_SellBackCustomer;
    }

    /**
     * 取得退货人员
     *
     * @return String
     */
    public String getSellBackOperator() {
        return sellBackOperator;
    }

    /**
     * 设置退货人员
     *
     * @param in_SellBackOperator
     */
    public void setSellBackOperator(String in_SellBackOperator) {
        this.sellBackOperator = in_SellBackOperator;
    }

    /**
     * 取得退货时间
     *
     * @return String
     */
    public String getSellBackTime() {
        return sellBackTime;
    }

    /**
     * 设置退货时间
     *
     * @param in_SellBackTime
     */
    public void setSellBackTime(String in_SellBackTime) {
        // The time is kept as free text with no parsing or format check, so whatever date format
        // the caller uses is stored unchanged.
        this.sellBackTime = in_SellBackTime;
    }

    /**
     * 取得退货单价
     *
     * @return String
     */
    public String getSellBackPrice() {
        return sellBackPrice;
    }

    /**
     * 设置退货单价
     *
     * @param in_SellBackPrice
     */
    public void setSellBackPrice(String in_SellBackPrice) {
        // The price is a String, so a value such as "12.50" is neither parsed nor rounded; any
        // arithmetic must be done by the caller after converting it.
        this.sellBackPrice = in_SellBackPrice;
    }

    /**
     * 取得数量
     *
     * @return long
     */
    public long getSellBackQuantity() {
        return sellBackQuantity;
    }

    /**
     * 设置数量
     *
     * @param in_SellBackQuantity
     */
    public void setSellBackQuantity(long in_SellBackQuantity) {
        // Quantity has no lower bound, and setting it does not touch the money fields: quantity 3
        // at price "12.50" leaves the totals as they were rather than producing "37.50".
        this.sellBackQuantity = in_SellBackQuantity;
    }

    /**
     * 取得应付金额
     *
     * @return String
     */
    public String getSellBackPayoutMoney() {
        return sellBackPayoutMoney;
    }

    /**
     * 设置应付金额
     *
     * @param in_SellBackPayoutMoney
     */
    public void setSellBackPayoutMoney(String in_SellBackPayoutMoney) {
        this.sellBackPayoutMoney = in_SellBackPayoutMoney;
    }

    /**
     * 取得应退总额
     *
     * @return String
     */
    public String getSellBackTotalMoney() {
        return sellBackTotalMoney;
    }

    /**
     * 设置应退总额
     *
     * @param in_SellBackTotalMoney
     */
    public void setSellBackTotalMoney(String in_SellBackTotalMoney) {
        // The total to be refunded is stored independently of price, quantity and the payout
        // amount.
        this.sellBackTotalMoney = in_SellBackTotalMoney;
    }

    /**
     * 取得已退金额
     *
     * @return String
     */
    public String getSellBackPaidMoney() {
        return sellBackPaidMoney;
    }

    /**
     * 设置已退金额
     *
     * @param in_SellBackPaidMoney
     */
    public void setSellBackPaidMoney(String in_SellBackPaidMoney) {
        this.sellBackPaidMoney = in_SellBackPaidMoney;
    }

    /**
     * 取得未退金额
     *
     * @return String
     */
    public String getSellBackUnpaidMoney() {
        return sellBackUnpaidMoney;
    }

    /**
     * 设置未退金额
     *
     * @param in_SellBackUnpaidMoney
     */
    public void setSellBackUnpaidMoney(String in_SellBackUnpaidMoney) {
        // Not derived from the other amounts: with total "100" and refunded "40", this field stays
        // "" until the caller sets "60" itself.
        this.sellBackUnpaidMoney = in_SellBackUnpaidMoney;
    }

    /**
     * 取得结算方式
     *
     * @return String
     */
    public String getSellBackPayment() {
        return sellBackPayment;
    }

    /**
     * 设置结算方式
     *
     * @param in_SellBackPayment
     */
    public void setSellBackPayment(String in_SellBackPayment) {
        this.sellBackPayment = in_SellBackPayment;
    }

    /**
     * 取得结算时间
     *
     * @return String
     */
    public String getSellBackPaytime() {
        return sellBackPaytime;
    }

    /**
     * 设置结算时间
     *
     * @param in_SellBackPaytime
     */
    public void setSellBackPaytime(String in_SellBackPaytime) {
        // Settlement time is free text like the return time; no ordering between the two is
        // enforced.
        this.sellBackPaytime = in_SellBackPaytime;
    }

    /**
     * 取得退货理由
     *
     * @return String
     */
    public String getSellBackCause() {
        return sellBackCause;
    }

    /**
     * 设置退货理由
     *
     * @param in_SellBackCause
     */
    public void setSellBackCause(String in_SellBackCause) {
        // The return reason is free text with no length limit applied here.
        this.sellBackCause = in_SellBackCause;
    }

    /**
     * 取得备注
     *
     * @return String
     */
    public String getSellBackMemo() {
        return sellBackMemo;
    }

    /**
     * 设置备注
     *
     * @param in_SellBackMemo
     */
    public void setSellBackMemo(String in_SellBackMemo) {
        // Like every setter in this class it returns nothing, so calls cannot be chained.
        this.sellBackMemo = in_SellBackMemo;
    }
}
