/*
 * Declares saving, deleting, updating and fetching a Tip, keyed by its string tipNo.
 */
package com.valnoza.bointerface;

import com.valnoza.bean.Tip;

public interface TipBOInterface {
	/** 保存提示 */
	public void save(Tip tip);

	/** 删除提示 */
	public void delete(String tipNo);

	/** 更新提示 */
	public void update(Tip tip);

	/** 获得提示 */
	public Tip getTip(String tipNo);
}
