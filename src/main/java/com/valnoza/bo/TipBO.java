package com.valnoza.bo;

import com.valnoza.bean.Tip;
import com.valnoza.bointerface.TipBOInterface;
import com.valnoza.daointerface.TipDAOInterface;

/**
 * 
 * @ClassName: TipBO
 * @Description: 提示BO
 */
public class TipBO implements TipBOInterface {

	/**提示DAO*/
	private TipDAOInterface tipDAO=null;

	public TipDAOInterface getTipDAO() {
		return tipDAO;
	}

	public void setTipDAO(TipDAOInterface tipDAO) {
		// tipDAO is null until set, and every method calls it unchecked.
		this.tipDAO = tipDAO;
	}

	/** 
	 * @Title: delete 
	 * @Description: 删除提示
	 * @param userNo 用户编号 
	 */
	public void delete(String userNo) {
		tipDAO.delete(userNo);
	}

	/** 
	 * @Title: getTip 
	 * @Description: 获取提示
	 * @param userNo 用户编号 
	 * @return 提示
	 */
	public Tip getTip(String userNo) {
		// Tips are keyed by user number, and a single Tip comes back rather than a list.
		return tipDAO.getTip(userNo);
	}

	/** 
	 * @Title: save 
	 * @Description: 保存提示
	 * @param tip 提示 
	 */
	public void save(Tip tip) {
		tipDAO.save(tip);
	}

	/** 
	 * @Title: update 
	 * @Description: 更新提示
	 * @param tip 提示
	 */
	public void update(Tip tip) {
		tipDAO.update(tip);
	}
	
	

}
