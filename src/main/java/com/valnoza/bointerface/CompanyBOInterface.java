package com.valnoza.bointerface;

import com.valnoza.bean.Company;

import java.util.List;

/** 公司业务逻辑接口类 */
public interface CompanyBOInterface {
	/** 保存公司 */
	public void save(Company company);

	/** 保存用户公司 */
	public void saveUserCompany(String userNo, String companyNo, String companyFlag);

	/** 保存公司联系人 */
	public void saveCompanyContact(String companyNo, String contactNo, String contactFlag);

	/** 保存用户公司 */
	public void saveUserCompany(List<String> userNoList, String companyNo, String companyFlag);

	/** 保存公司文件 */
	public void saveCompanyFile(String companyNo, long fileID);

	/** 删除公司 */
	public void delete(String companyNo);

	/** 删除用户公司 */
	public void deleteUserCompany(String userNo);

	/** 删除用户公司 */
	public void deleteUserCompany(String userNo, String companyNo);

	/** 更新公司 */
	public void update(Company company);

	/** 更新公司标志 */
	public void updateCompanyFlag(String companyNo, String companyFlag);

	/** 更新公司所属标志 */
	public void updateCompanyBelongFlag(String companyNo, String userNo, String companyBelongFlag);

	/** 更新用户公司 */
	public void updateUserCompany(String userNo, String companyNo);

	/** 更新用户公司 */
	public void updateUserCompany(String userNo, String companyNo, String companyFlag);

	/** 更新用户公司 */
	public void updateUserCompany(List<String> userNoList, String companyNo, String companyFlag);

	/** 获得公司列表 */
	public List getCompanyList(String sql);

	/** 获得公司 */
	public Company getCompany(String companyNo);

	/** 获得公司标志 */
	public String getCompanyFlag(String companyNo);

	/** 获得公司所属标志 */
	public String getCompanyBelongFlag(String companyNo, String userNo);

	/** 获得公司数量 */
	public long getCompanyNumber();

	/** 获得公司数量 */
	public long getCompanyNumber(String userNo, String companyFlag);

	/** 判断用户公司 */
	public boolean checkUserCompany(String userNo, String companyNo);

	/** 判断用户公司 */
	public boolean checkUserCompany(String userNo);

	/** 判断公司编号是否存在 */
	public boolean checkCompanyNo(String companyNo);
}
