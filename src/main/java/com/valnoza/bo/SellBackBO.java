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
	private SellBackDAOInterface SellBackDAO=null;

	public SellBackDAOInterface getSellBackDAO() {
		return SellBackDAO;
	}

	/**
	 * Field SellBackDAO and parameter sellBackDAO differ only in case, which Java treats as
	 * distinct. A parameter named SellBackDAO would assign to itself and leave the field null.
	 */
	public void setSellBackDAO(SellBackDAOInterface sellBackDAO) {
		SellBackDAO = sellBackDAO;
	}

	/** 
	 * @Title: delete 
	 * @Description: 删除卖方退货
	 * @param SellBackID 卖方退货ID
	 */
	public void delete(long SellBackID) {
		SellBackDAO.delete(SellBackID);
	}

	/** 
	 * @Title: getSellBack 
	 * @Description: 获取卖方退货 
	 * @param SellBackID 卖方退货ID
	 * @return 卖方退货
	 */
	public SellBack getSellBack(long SellBackID) {
		return SellBackDAO.getSellBack(SellBackID);
	}

	/** 
	 * @Title: getSellBackList 
	 * @Description: 获取卖方退货集合
	 * @param SellBackSQL 卖方退货查询语句
	 * @return 卖方退货集合
	 */
	public List<SellBack> getSellBackList(String SellBackSQL) {
		return SellBackDAO.getSellBackList(SellBackSQL);
	}

	/** 
	 * @Title: getSaveSellBackID 
	 * @Description: 获取保存卖方退货ID
	 * @param SellBack 卖方退货
	 * @return 保存卖方退货ID
	 */
	public long getSaveSellBackID(SellBack SellBack) {
		// Inside this method the simple name SellBack means the parameter, not the type, because
		// the variable obscures the class name in expressions.
		return SellBackDAO.getSaveSellBackID(SellBack);
	}

	/** 
	 * @Title: save 
	 * @Description: 保存卖方退货 
	 * @param SellBack 卖方退货
	 */
	public void save(SellBack SellBack) {
		SellBackDAO.save(SellBack);
	}

	/** 
	 * @Title: update 
	 * @Description: 更新卖方退货
	 * @param SellBack 卖方退货
	 */
	public void update(SellBack SellBack) {
		SellBackDAO.update(SellBack);
	}
	
	
}
