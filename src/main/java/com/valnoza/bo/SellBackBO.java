package com.valnoza.bo;

import com.valnoza.bean.SellBack;
import com.valnoza.bointerface.SellBackBOInterface;
import com.valnoza.daointerface.SellBackDAOInterface;

import java.util.List;

/**
 * 
 * @ClassName: SellBackBO
 * @Description: 卖方退货BO
 */
public class SellBackBO implements SellBackBOInterface {

	/**卖方退货DAO*/
	private SellBackDAOInterface sellBackDAO=null;

	public SellBackDAOInterface getSellBackDAO() {
		return sellBackDAO;
	}

	public void setSellBackDAO(SellBackDAOInterface sellBackDAO) {
		this.sellBackDAO = sellBackDAO;
	}

	/** 
	 * @Title: delete 
	 * @Description: 删除卖方退货
	 * @param sellBackID 卖方退货ID
	 */
	public void delete(long sellBackID) {
		sellBackDAO.delete(sellBackID);
	}

	/** 
	 * @Title: getSellBack 
	 * @Description: 获取卖方退货 
	 * @param sellBackID 卖方退货ID
	 * @return 卖方退货
	 */
	public SellBack getSellBack(long sellBackID) {
		return sellBackDAO.getSellBack(sellBackID);
	}

	/** 
	 * @Title: getSellBackList 
	 * @Description: 获取卖方退货集合
	 * @param sellBackSQL 卖方退货查询语句
	 * @return 卖方退货集合
	 */
	public List<SellBack> getSellBackList(String sellBackSQL) {
		return sellBackDAO.getSellBackList(sellBackSQL);
	}

	/** 
	 * @Title: getSaveSellBackID 
	 * @Description: 获取保存卖方退货ID
	 * @param sellBack 卖方退货
	 * @return 保存卖方退货ID
	 */
	public long getSaveSellBackID(SellBack sellBack) {
		return sellBackDAO.getSaveSellBackID(sellBack);
	}

	/** 
	 * @Title: save 
	 * @Description: 保存卖方退货 
	 * @param sellBack 卖方退货
	 */
	public void save(SellBack sellBack) {
		sellBackDAO.save(sellBack);
	}

	/** 
	 * @Title: update 
	 * @Description: 更新卖方退货
	 * @param sellBack 卖方退货
	 */
	public void update(SellBack sellBack) {
		sellBackDAO.update(sellBack);
	}
	
	
}
