package com.valnoza.bo;

import com.valnoza.bean.Placard;
import com.valnoza.bointerface.PlacardBOInterface;
import com.valnoza.daointerface.PlacardDAOInterface;

import java.util.List;

/**  
*  
* @ClassName: PlacardBO  
* @Description: 公告BO 
*/
public class PlacardBO implements PlacardBOInterface {
	
	/**公告DAO*/
	private PlacardDAOInterface placardDAO=null;

	public PlacardDAOInterface getPlacardDAO() {
		return placardDAO;
	}

	/**
	 * placardDAO starts null and no method checks it, so this setter must be called before any
	 * use.
	 */
	public void setPlacardDAO(PlacardDAOInterface placardDAO) {
		this.placardDAO = placardDAO;
	}
	
	/** 
	 * @Title: delete 
	 * @Description: 删除公告
	 * @param placardID 公告ID
	 */
	public void delete(long placardID) {
		placardDAO.delete(placardID);
	}

	/** 
	 * @Title: getPlacardList 
	 * @Description: 获取公告集合
	 * @param placardSQL 公告查询语句
	 * @return 公告集合
	 */
	public List<Placard> getPlacardList(String placardSQL) {
		// The statement is passed through unchanged, so filtering and ordering come only from the
		// caller's SQL text.
		return placardDAO.getPlacardList(placardSQL);
	}


	/** 
	 * @Title: save 
	 * @Description:  保存公告
	 * @param placard 公告
	 */
	public void save(Placard placard) {
		placardDAO.save(placard);
	}

	/** 
	 * @Title: update 
	 * @Description: 更新公告
	 * @param placard 公告
	 */
	public void update(Placard placard) {
		placardDAO.update(placard);
	}

	/** 
	 * @Title: getPlacard 
	 * @Description: 获取公告
	 * @param placardID 公告ID
	 * @return 公告
	 */
	public Placard getPlacard(long placardID) {
		// The DAO's result for the ID is returned unchanged, with no existence check here.
		return placardDAO.getPlacard(placardID);
	}


}
