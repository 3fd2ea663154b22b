package com.valnoza.bointerface;

import com.valnoza.bean.Sign;

import java.util.List;

/** 签名业务逻辑接口类 */
public interface SignBOInterface {
	/** 保存签名 */
	public void save(Sign sign);

	/** 保存用户签名 */
	public void saveUserSign(String userNo, long signID);

	/** 保存公司签名 */
	public void saveCompanySign(String companyNo, long signID);

	/** 删除签名 */
	public void delete(long signID);

	/** 删除用户签名 */
	public void deleteUserSign(long signID);

	/** 删除公司签名 */
	public void deleteCompanySign(long signID);

	/** 更新签名 */
	public void update(Sign sign);

	/** 获得签名列表 */
	public List getSignList(String whereSQL);

	/** 获得签名 */
	public Sign getSign(long signID);

	/** 获得保存签名标志 */
	public long getSaveSignID(Sign sign);

	/** 判断签名重名 */
	public boolean checkSignName(String userNo, String signName);

	/** 判断是否为用户的个人签名 */
	public boolean checkUserSign(String userNo, long signID);
}
