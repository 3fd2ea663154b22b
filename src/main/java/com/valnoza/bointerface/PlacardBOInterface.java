package com.valnoza.bointerface;

import com.valnoza.bean.Placard;

import java.util.List;

/** 公告业务逻辑接口类 */
public interface PlacardBOInterface {
	/** 保存公告Placard */
	public void save(Placard placard);

	/** 删除公告Placard */
	public void delete(long placardID);

	/** 更新公告Placard */
	public void update(Placard placard);

	/** 获得公告Placard */
	public Placard getPlacard(long placardID);

	/** 获得公告Placard列表 */
	public List getPlacardList(String whereSQL);
}
