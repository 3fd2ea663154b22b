package com.valnoza.daointerface;

import com.valnoza.bean.Company;

import java.util.List;

/**
 * 公司管理接口层
 */
public interface CompanyDAOInterface
{
   /**
    * 保存公司
    * @param company 公司
    */
   public void save(Company company);
   
   /**
    * 保存用户公司
    * @param userNo 用户编号
    * @param companyNo 公司编号
    * @param flag      公司存在标识
    */
   public void saveUserCompany(String userNo, String companyNo, String flag);
   
   /**
    * 保存公司联系人
    * @param companyNo  公司编号
    * @param contactNo  联系人编号
    * @param flag       联系人存在标识
    */
   public void saveCompanyContact(String companyNo, String contactNo, String flag);
   
   /**
    * 保存用户公司
    * @param userNo 用户编号
    * @param companyNo 公司编号
    * @param flag      公司存在标识
    */
   public void saveUserCompany(List<String> userNo, String companyNo, String flag);
   
   /**
    * 保存公司文件
    * @param companyNo 公司编号
    * @param fileId    文件ID值
    */
   public void saveCompanyFile(String companyNo, long fileId);
   
   /**
    * 删除公司
    * @param companyNo 公司编号
    */
   public void delete(String companyNo);
   
   /**
    * 删除用户公司
    * @param userNo 用户编号
    */
   public void deleteUserCompany(String userNo);
   
   /**
    * 删除用户公司
    * @param userNo 用户编号
    * @param companyNo 公司编号
    */
   public void deleteUserCompany(String userNo, String companyNo);
   
   /**
    * 更新公司
    * @param company 公司专用类
    */
   public void update(Company company);
   
   /**
    * 更新公司存在标识
    * @param companyNo 公司编号
    * @param flag      存在标识
    */
   public void updateCompanyFlag(String companyNo, String flag);
   
   /**
    * 更新公司所属标识
    * @param companyNo  公司编号
    * @param userNo     用户编号
    * @param belongFlag 所属标识
    */
   public void updateCompanyBelongFlag(String companyNo, String userNo, String belongFlag);
   
   /**
    *  更新用户公司
    * @param userNo 用户编号
    * @param companyNo 公司编号
    */
   public void updateUserCompany(String userNo, String companyNo);
   
   /**
    * 更新用户公司
    * @param userNo 用户编号
    * @param companyNo 公司编号
    * @param flag      公司存在标识
    */
   public void updateUserCompany(String userNo, String companyNo, String flag);
   
   /**
    * 更新用户公司
    * @param userNo 用户编号
    * @param companyNo 公司编号
    * @param flag      公司存在标识
    */
   public void updateUserCompany(List<String> userNo, String companyNo, String flag);

   /**
    *  获取公司列表
    * @param condition 查询条件
    * @return 公司列表
    */
   public List getCompanyList(String condition);
   
   /**
    * 获取公司
    * @param companyNo 公司编号
    * @return 公司专用类
    */
   public Company getCompany(String companyNo);
   
   /**
    *  获取公司存在标识
    * @param companyNo 公司编号
    * @return 公司存在标识
    */
   public String getCompanyFlag(String companyNo);
   
   /**
    * 获取公司所属标识
    * @param companyNo  公司编号
    * @param userNo     用户编号
    * @return 公司所属标识
    */
   public String getCompanyBelongFlag(String companyNo, String userNo);
   
   /**
    * 获取公司数量
    * @return 公司数量
    */
   public long getCompanyNumber();
   
   /**
    * 获取公司数量
    * @param userNo 用户编号
    * @param flag   管理边界
    * @return 公司数量
    */
   public long getCompanyNumber(String userNo, String flag);
   
   /**
    * 验证用户公司
    * @param userNo 用户编号
    * @param companyNo 公司编号
    * @return 是否存在
    */
   public boolean checkUserCompany(String userNo, String companyNo);
   
   /**
    * 验证用户公司
    * @param userNo 用户编号
    * @return boolean
    */
   public boolean checkUserCompany(String userNo);
   
   /**
    * 验证公司编号
    * @param companyNo 公司编号
    * @return 是否存在
    */
   public boolean checkCompanyNo(String companyNo);
}
