package com.valnoza.bo;

import com.valnoza.bean.Sell;
import com.valnoza.bointerface.SellBOInterface;
import com.valnoza.daointerface.SellDAOInterface;

import java.util.List;

/**
 * 
 * @ClassName: SellBO
 * @Description: 卖方BO
 */
public class SellBO implements SellBOInterface {

	/**卖方DAO*/
	private SellDAOInterface sellDAO=null;

	public SellDAOInterface getSellDAO() {
		return sellDAO;
	}

	public void setSellDAO(SellDAOInterface sellDAO) {
		this.sellDAO = sellDAO;
	}

	/** 
	 * @Title: delete 
	 * @Description: 删除卖方
	 * @param sellID 卖方ID
	 */
	public void delete(long sellID) {
		sellDAO.delete(sellID);
	}

	/** 
	 * @Title: getSell 
	 * @Description: 获取卖方 
	 * @param sellID 卖方ID
	 * @return 卖方
	 */
	public Sell getSell(long sellID) {
		return sellDAO.getSell(sellID);
	}

	/** 
	 * @Title: getSellList 
	 * @Description: 获取卖方集合
	 * @param sellSQL 卖方查询语句
	 * @return 卖方集合
	 */
	public List<Sell> getSellList(String sellSQL) {
		return sellDAO.getSellList(sellSQL);
	}

	/** 
	 * @Title: getSaveSellID 
	 * @Description: 获取保存卖方ID
	 * @param sell 卖方
	 * @return 保存卖方ID
	 */
	public long getSaveSellID(Sell sell) {
		return sellDAO.getSaveSellID(sell);
	}

	/** 
	 * @Title: save 
	 * @Description: 保存卖方 
	 * @param sell 卖方
	 */
	public void save(Sell sell) {
		sellDAO.save(sell);
	}

	/** 
	 * @Title: update 
	 * @Description: 更新卖方
	 * @param sell 卖方
	 */
	public void update(Sell sell) {
		sellDAO.update(sell);
	}
	
	
}
