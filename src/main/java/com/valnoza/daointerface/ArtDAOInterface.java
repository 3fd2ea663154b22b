package com.valnoza.daointerface;

import com.valnoza.bean.Art;
import com.valnoza.bean.ArtCount;
import com.valnoza.bean.ArtSort;

import java.util.List;

/**
 * 美术接口层
 */
public interface ArtDAOInterface
{
   /**
    * 保存美术
    * @param art 美术
    */
   public void save(Art art);
   
   /**
    * 保存美术分类
    * @param artSort 美术分类
    */
   public void saveArtSort(ArtSort artSort);
   
   /**
    * 保存美术数量
    * @param artCount 美术数量
    */
   public void saveArtCount(ArtCount artCount);
   
   /**
    * 删除美术
    * @param id 美术号
    */
   public void delete(long id);
   
   /**
    * 删除美术分类
    * @param id 美术分类号
    */
   public void deleteArtSort(long id);
   
   /**
    *  删除美术数量
    * @param id 美术数量号
    */
   public void deleteArtCount(long id);
   
   /**
    *  更新美术
    * @param art 美术专用类
    */
   public void update(Art art);
   
   /**
    * 更新美术分类
    * @param artSort 美术分类专用类
    */
   public void updateArtSort(ArtSort artSort);
   
   /**
    * 更新美术数量
    * @param artCount 美术数量专用类
    */
   public void updateArtCount(ArtCount artCount);
   
   /**
    *  获取美术列表
    * @param condition 查询条件
    * @return 美术列表
    */
   public List getArtList(String condition);
   
   /**
    *  获取美术数量列表
    * @param condition 查询条件
    * @return 美术数量列表
    */
   public List getArtCountList(String condition);
   
   /**
    *   获取美术
    * @param id 美术号
    * @return 美术专用类
    */
   public Art getArt(long id);
   
   /**
    * 获取美术
    * @param barcode 条形码
    * @return 美术
    */
   public Art getArt(String barcode);
   
   /**
    * 获取美术数量
    * @param id 美术号
    * @return 美术数量专用类
    */
   public ArtCount getArtCount(long id);
   
   /**
    *  验证美术条形码
    * @param barcode 美术条形码
    * @return 美术条形码是否存在
    */
   public boolean checkArtBarcode(String barcode);
   
   /**
    *  验证美术分类名称
    * @param id      美术分类号
    * @param name    美术分类名称
    * @return 美术分类名称是否存在
    */
   public boolean checkArtSortName(long id, String name);
   
   /**
    *  获取保存美术ID值
    * @param art 美术
    * @return 保存美术ID值
    */
   public long getSaveArtID(Art art);

}
