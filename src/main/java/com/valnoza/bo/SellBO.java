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
	private SellDAOInterface SellDAO=null;

	public SellDAOInterface getSellDAO() {
		return SellDAO;
	}

	/**
	 * The field is SellDAO and the parameter is sellDAO. Java tells them apart by case, so this
	 * assigns the field. Naming the parameter SellDAO would make it assign to itself.
	 */
	public void setSellDAO(SellDAOInterface sellDAO) {
		SellDAO = sellDAO;
	}

	/** 
	 * @Title: delete 
	 * @Description: 删除卖方
	 * @param SellID 卖方ID
	 */
	public void delete(long SellID) {
		SellDAO.delete(SellID);
	}

	/** 
	 * @Title: getSell 
	 * @Description: 获取卖方 
	 * @param SellID 卖方ID
	 * @return 卖方
	 */
	public Sell getSell(long SellID) {
		return SellDAO.getSell(SellID);
	}

	/** 
	 * @Title: getSellList 
	 * @Description: 获取卖方集合
	 * @param SellSQL 卖方查询语句
	 * @return 卖方集合
	 */
	public List<Sell> getSellList(String SellSQL) {
		return SellDAO.getSellList(SellSQL);
	}

	/** 
	 * @Title: getSaveSellID 
	 * @Description: 获取保存卖方ID
	 * @param Sell 卖方
	 * @return 保存卖方ID
	 */
	public long getSaveSellID(Sell Sell) {
		// The parameter named Sell hides the type name inside this method, so Sell here means the
		// argument object.
		return SellDAO.getSaveSellID(Sell);
	}

	/** 
	 * @Title: save 
	 * @Description: 保存卖方 
	 * @param Sell 卖方
	 */
	public void save(Sell Sell) {
		SellDAO.save(Sell);
	}

	/** 
	 * @Title: update 
	 * @Description: 更新卖方
	 * @param Sell 卖方
	 */
	public void update(Sell Sell) {
		SellDAO.update(Sell);
	}
	
	
}
