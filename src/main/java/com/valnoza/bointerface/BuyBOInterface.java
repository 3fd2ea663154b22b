package com.valnoza.bointerface;

import com.valnoza.bean.Buy;

import java.util.List;

/** 采购业务逻辑接口类 */
public interface BuyBOInterface {
	/** 保存采购Buy */
	public void save(Buy buy);

	/** 删除采购Buy */
	public void delete(long buyID);

	/** 更新采购Buy */
	public void update(Buy buy);

	/** 获得采购Buy列表 */
	public List getBuyList(String whereSQL);

	/** 获得采购Buy */
	public Buy getBuy(long buyID);

	/** 获得保存采购标识BuyID */
	public long getSaveBuyID(Buy buy);
}
