/*
 * Holds one purchase record linked to an article by artID. Quantity is a long, while the price and
 * money amounts are text, and every value can be set without checks.
 */
package com.valnoza.bean;

public final class Buy {
	private long buyID = 0;
	/**
	 * Only an ID is kept, not an Art reference, so loading the article is left to callers; 0 is
	 * the initial value.
	 */
	private long artID = 0;
	private String buySupplier = "";
	private String buyOperator = "";
	private String buyTime = "";
	private String buyPrice = "";
	/**
	 * This is the only numeric quantity besides the IDs. Price and totals are strings, so
	 * buyTotalMoney is not computed here from buyPrice times buyQuantity.
	 */
	private long buyQuantity = 0;
	private String buyTotalMoney = "";
	private String buyFavourableMoney = "";
	/**
	 * Paid and unpaid amounts are stored independently. Nothing keeps paid plus unpaid equal to
	 * total minus the favourable amount, so callers must keep that relation themselves.
	 */
	private String buyPaidMoney = "";
	private String buyUnpaidMoney = "";
	private String buyPayment = "";
	/**
	 * Payment time is separate from buyTime and may stay empty.
	 */
	private String buyPaytime = "";
	private String buyMemo = "";
	
	public long getBuyID() {
		return buyID;
	}
	public void setBuyID(long buyID) {
		this.buyID = buyID;
	}
	public long getArtID() {
		return artID;
	}
	public void setArtID(long artID) {
		this.artID = artID;
	}
	public String getBuySupplier() {
		return buySupplier;
	}
	public void setBuySupplier(String buySupplier) {
		this.buySupplier = buySupplier;
	}
	public String getBuyOperator() {
		return buyOperator;
	}
	public void setBuyOperator(String buyOperator) {
		this.buyOperator = buyOperator;
	}
	public String getBuyTime() {
		return buyTime;
	}
	public void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
	}
	public String getBuyPrice() {
		return buyPrice;
	}
	public void setBuyPrice(String buyPrice) {
		this.buyPrice = buyPrice;
	}
	public long getBuyQuantity() {
		return buyQuantity;
	}
	public void setBuyQuantity(long buyQuantity) {
		this.buyQuantity = buyQuantity;
	}
	public String getBuyTotalMoney() {
		return buyTotalMoney;
	}
	public void setBuyTotalMoney(String buyTotalMoney) {
		this.buyTotalMoney = buyTotalMoney;
	}
	public String getBuyFavourableMoney() {
		return buyFavourableMoney;
	}
	public void setBuyFavourableMoney(String buyFavourableMoney) {
		this.buyFavourableMoney = buyFavourableMoney;
	}
	public String getBuyPaidMoney() {
		return buyPaidMoney;
	}
	public void setBuyPaidMoney(String buyPaidMoney) {
		this.buyPaidMoney = buyPaidMoney;
	}
	public String getBuyUnpaidMoney() {
		return buyUnpaidMoney;
	}
	public void setBuyUnpaidMoney(String buyUnpaidMoney) {
		this.buyUnpaidMoney = buyUnpaidMoney;
	}
	public String getBuyPayment() {
		return buyPayment;
	}
	public void setBuyPayment(String buyPayment) {
		this.buyPayment = buyPayment;
	}
	public String getBuyPaytime() {
		return buyPaytime;
	}
	public void setBuyPaytime(String buyPaytime) {
		this.buyPaytime = buyPaytime;
	}
	public String getBuyMemo() {
		return buyMemo;
	}
	public void setBuyMemo(String buyMemo) {
		this.buyMemo = buyMemo;
	}
	
}
