package com.valnoza.bointerface;

import com.valnoza.bean.BuyBack;

import java.util.List;

/** 采购退货业务逻辑接口类 */
public interface BuyBackBOInterface {
	/** 保存采购退货BuyBack */
	public void save(BuyBack buyBack);

	/** 删除采购退货BuyBack */
	public void delete(long buyBackID);

	/** 更新采购退货BuyBack */
	public void update(BuyBack buyBack);

	/** 获得采购退货BuyBack列表 */
	public List getBuyBackList(String whereSQL);

	/** 获得采购退货BuyBack */
	public BuyBack getBuyBack(long buyBackID);

	/** 获得保存采购退货BuyBack标识 */
	public long getSaveBuyBackID(BuyBack buyBack);
}
