package com.valnoza.daointerface;

import com.valnoza.bean.Sign;

import java.util.List;

/**
 * 签名管理接口层
 */
public interface SignDAOInterface
{
   /**
    * 保存签名
    * @param sign 签名
    */
   public void save(Sign sign);
   
   /**
    * 保存用户签名
    * @param userNo 用户编号
    * @param signId 签名ID值
    */
   public void saveUserSign(String userNo, long signId);
   
   /**
    * 保存公司签名
    * @param companyNo 公司编号
    * @param signId    签名ID值
    */
   public void saveCompanySign(String companyNo, long signId);
   
   /**
    * 删除签名
    * @param id 签名ID值
    */
   public void delete(long id);
   
   /**
    * 删除用户签名
    * @param signId 签名ID值
    */
   public void deleteUserSign(long signId);
   
   /**
    * 删除公司签名
    * @param signId 签名ID值
    */
   public void deleteCompanySign(long signId);
   
   /**
    * 更新签名
    * @param sign 签名专用类
    */
   public void update(Sign sign);
   
   /**
    * 获取签名列表
    * @param condition 查询条件
    * @return 签名列表
    */
   public List getSignList(String condition);
   
   /**
    * 获取签名
    * @param id 签名ID值
    * @return 签名专用类
    */
   public Sign getSign(long id);
   
   /**
    * 获取保存签名ID值
    * @param sign 签名
    * @return 保存签名ID值
    */
   public long getSaveSignID(Sign sign);
   
   /**
    * 验证签名名称
    * @param name   名称
    * @param userNo 用户编号
    * @return 签名名称是否存在
    */
   public boolean checkSignName(String name, String userNo);

   /**
    * 验证签名是否为用户的个人签名
    * @param userNo 用户编号
    * @param signID 签名编号
    * @return 是否为该用户的个人签名
    */
   public boolean checkUserSign(String userNo, long signID);
}
