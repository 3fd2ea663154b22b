package com.valnoza.bointerface;

import com.valnoza.bean.Sell;

import java.util.List;

/** 销售业务逻辑接口类 */
public interface SellBOInterface {
	/** 保存销售Sell */
	public void save(Sell sell);

	/** 删除销售Sell */
	public void delete(long sellID);

	/** 更新销售Sell */
	public void update(Sell sell);

	/** 获得销售Sell列表 */
	public List getSellList(String whereSQL);

	/** 获得销售Sell */
	public Sell getSell(long sellID);

	/** 获得保存销售销售标识SellID */
	public long getSaveSellID(Sell sell);
}
