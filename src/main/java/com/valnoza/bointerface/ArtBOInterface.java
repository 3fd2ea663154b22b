package com.valnoza.bointerface;

import com.valnoza.bean.Art;
import com.valnoza.bean.ArtCount;
import com.valnoza.bean.ArtSort;

import java.util.List;

/** 工艺品业务逻辑接口类 */
public interface ArtBOInterface {
	/** 保存工艺品 */
	public void save(Art art);

	/** 保存工艺品分类 */
	public void saveArtSort(ArtSort artSort);

	/** 保存工艺品统计 */
	public void saveArtCount(ArtCount artCount);

	/** 删除工艺品 */
	public void delete(long artID);

	/** 删除工艺品分类 */
	public void deleteArtSort(long artSortID);

	/** 删除工艺品统计 */
	public void deleteArtCount(long artCountID);

	/** 更新工艺品 */
	public void update(Art art);

	/** 更新工艺品分类 */
	public void updateArtSort(ArtSort artSort);

	/** 更新工艺品统计 */
	public void updateArtCount(ArtCount artCount);

	/** 获得工艺品列表 */
	public List getArtList(String whereSQL);

	/** 获得工艺品统计列表 */
	public List getArtCountList(String whereSQL);

	/** 获得工艺品 */
	public Art getArt(long artID);

	/** 获得工艺品 */
	public Art getArt(String whereSQL);

	/** 获得工艺品统计 */
	public ArtCount getArtCount(long artCountID);

	/** 判断工艺品条形码是否存在 */
	public boolean checkArtBarcode(String artBarcode);

	/** 判断工艺品分类重名 */
	public boolean checkArtSortName(long parentArtSortID, String artSortName);

	/** 获得保存工艺品标志 */
	public long getSaveArtID(Art art);
}
