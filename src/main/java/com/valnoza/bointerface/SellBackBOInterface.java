package com.valnoza.bointerface;

import com.valnoza.bean.SellBack;

import java.util.List;

/** 销售退货业务逻辑接口类 */
public interface SellBackBOInterface {
	/** 保存销售退货SellBack */
	public void save(SellBack sellBack);

	/** 删除销售退货SellBack */
	public void delete(long sellBackID);

	/** 更新销售退货SellBack */
	public void update(SellBack sellBack);

	/** 获得销售退货SellBack列表 */
	public List getSellBackList(String whereSQL);

	/** 获得销售退货SellBack */
	public SellBack getSellBack(long sellBackID);

	/** 获得保存销售退货SellBackID标识 */
	public long getSaveSellBackID(SellBack sellBack);
}
