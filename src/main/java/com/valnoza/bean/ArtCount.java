/*
 * Holds per-article quantity totals for purchases, purchase returns, sales, sales returns and
 * stock, all as longs starting at 0.
 */
package com.valnoza.bean;

public final class ArtCount {
	private long artID = 0;
	private long buyTotality = 0;
	private long buyBackTotality = 0;
	private long sellTotality = 0;
	private long sellBackTotality = 0;
	/**
	 * Stock is stored as set, not derived; nothing here recomputes it from the other totals, so
	 * callers must keep them consistent.
	 */
	private long stockTotality = 0;
	
	public long getArtID() {
		return artID;
	}
	public void setArtID(long artID) {
		this.artID = artID;
	}
	public long getBuyTotality() {
		return buyTotality;
	}
	/**
	 * Setters accept any long, including negative values.
	 */
	public void setBuyTotality(long buyTotality) {
		this.buyTotality = buyTotality;
	}
	public long getBuyBackTotality() {
		return buyBackTotality;
	}
	public void setBuyBackTotality(long buyBackTotality) {
		this.buyBackTotality = buyBackTotality;
	}
	public long getSellTotality() {
		return sellTotality;
	}
	public void setSellTotality(long sellTotality) {
		this.sellTotality = sellTotality;
	}
	public long getSellBackTotality() {
		return sellBackTotality;
	}
	public void setSellBackTotality(long sellBackTotality) {
		this.sellBackTotality = sellBackTotality;
	}
	public long getStockTotality() {
		return stockTotality;
	}
	public void setStockTotality(long stockTotality) {
		this.stockTotality = stockTotality;
	}

}
