/*
 * Holds one purchase-return record for an article, following the purchase bean but with an extra
 * payout amount and a cause field. Quantity is a long starting at 0, and every other non-ID value
 * is text starting empty.
 */
package com.valnoza.bean;

public final class BuyBack {
	private long buyBackID = 0;
	/**
	 * Links to the article by ID only. The record holds no reference to the original purchase, so
	 * matching a return to a purchase must use other data.
	 */
	private long artID = 0;
	private String buyBackSupplier = "";
	private String buyBackOperator = "";
	private String buyBackTime = "";
	private String buyBackPrice = "";
	/**
	 * No sign convention is enforced: the quantity may be set positive or negative, and nothing
	 * ties it to a purchase quantity.
	 */
	private long buyBackQuantity = 0;
	/**
	 * Payout, total, paid and unpaid amounts are separate strings, with no arithmetic or
	 * consistency check between them.
	 */
	private String buyBackPayoutMoney = "";
	private String buyBackTotalMoney = "";
	private String buyBackPaidMoney = "";
	private String buyBackUnpaidMoney = "";
	private String buyBackPayment = "";
	private String buyBackPaytime = "";
	/**
	 * Free text with no length limit and no required value.
	 */
	private String buyBackCause = "";
	private String buyBackMemo = "";
	
	public long getBuyBackID() {
		return buyBackID;
	}
	/**
	 * Setters store values as given, including null for the string fields.
	 */
	public void setBuyBackID(long buyBackID) {
		this.buyBackID = buyBackID;
	}
	public long getArtID() {
		return artID;
	}
	public void setArtID(long artID) {
		this.artID = artID;
	}
	public String getBuyBackSupplier() {
		return buyBackSupplier;
	}
	public void setBuyBackSupplier(String buyBackSupplier) {
		this.buyBackSupplier = buyBackSupplier;
	}
	public String getBuyBackOperator() {
		return buyBackOperator;
	}
	public void setBuyBackOperator(String buyBackOperator) {
		this.buyBackOperator = buyBackOperator;
	}
	public String getBuyBackTime() {
		return buyBackTime;
	}
	public void setBuyBackTime(String buyBackTime) {
		this.buyBackTime = buyBackTime;
	}
	public String getBuyBackPrice() {
		return buyBackPrice;
	}
	public void setBuyBackPrice(String buyBackPrice) {
		this.buyBackPrice = buyBackPrice;
	}
	public long getBuyBackQuantity() {
		return buyBackQuantity;
	}
	public void setBuyBackQuantity(long buyBackQuantity) {
		this.buyBackQuantity = buyBackQuantity;
	}
	public String getBuyBackPayoutMoney() {
		return buyBackPayoutMoney;
	}
	public void setBuyBackPayoutMoney(String buyBackPayoutMoney) {
		this.buyBackPayoutMoney = buyBackPayoutMoney;
	}
	public String getBuyBackTotalMoney() {
		return buyBackTotalMoney;
	}
	public void setBuyBackTotalMoney(String buyBackTotalMoney) {
		this.buyBackTotalMoney = buyBackTotalMoney;
	}
	public String getBuyBackPaidMoney() {
		return buyBackPaidMoney;
	}
	public void setBuyBackPaidMoney(String buyBackPaidMoney) {
		this.buyBackPaidMoney = buyBackPaidMoney;
	}
	public String getBuyBackUnpaidMoney() {
		return buyBackUnpaidMoney;
	}
	public void setBuyBackUnpaidMoney(String buyBackUnpaidMoney) {
		this.buyBackUnpaidMoney = buyBackUnpaidMoney;
	}
	public String getBuyBackPayment() {
		return buyBackPayment;
	}
	public void setBuyBackPayment(String buyBackPayment) {
		this.buyBackPayment = buyBackPayment;
	}
	public String getBuyBackPaytime() {
		return buyBackPaytime;
	}
	public void setBuyBackPaytime(String buyBackPaytime) {
		this.buyBackPaytime = buyBackPaytime;
	}
	public String getBuyBackCause() {
		return buyBackCause;
	}
	public void setBuyBackCause(String buyBackCause) {
		this.buyBackCause = buyBackCause;
	}
	/**
	 * The memo is separate from the cause and is likewise unchecked.
	 */
	public String getBuyBackMemo() {
		return buyBackMemo;
	}
	public void setBuyBackMemo(String buyBackMemo) {
		this.buyBackMemo = buyBackMemo;
	}
	
}
