package com.valnoza.bo;

import com.valnoza.bean.SoftCopyright;
import com.valnoza.bointerface.SoftCopyrightBOInterface;
import com.valnoza.daointerface.SoftCopyrightDAOInterface;

/**
 * 软件版权BO
 *
 */
public class SoftCopyrightBO implements SoftCopyrightBOInterface {

	/**软件版权DAO*/
	private SoftCopyrightDAOInterface softCopyrightDAO=null;

	public SoftCopyrightDAOInterface getSoftCopyrightDAO() {
		return softCopyrightDAO;
	}

	/**
	 * The DAO field starts null, so this setter must run first; every other method dereferences it
	 * directly.
	 */
	public void setSoftCopyrightDAO(SoftCopyrightDAOInterface softCopyrightDAO) {
		this.softCopyrightDAO = softCopyrightDAO;
	}

	/**
	 * 获取软件版权
	 * @param softCopyrightNo 软件版权编号
	 * @return 软件版权
	 */
	public SoftCopyright getSoftCopright(String softCopyrightNo){
		return softCopyrightDAO.getSoftCopright(softCopyrightNo);
	}

	/**
	 * 更新软件MAC地址
	 * @param softMACAddress 软件MAC地址
	 * @param softMACCode 软件MAC地址编码
	 */
	public void updateSoftMAC(String softMACAddress,String softMACCode){
		softCopyrightDAO.updateSoftMAC(softMACAddress, softMACCode);
	}

	/**
	 * 更新软件版权
	 * @param softCopyright 软件版权
	 */
	public void update(SoftCopyright softCopyright){
		softCopyrightDAO.update(softCopyright);
	}

	/**
	 * 更新软件过期标志
	 * @param softOvertimeFlag 软件过期标志
	 */
	public void updateSoftOvertimeFlag(String softOvertimeFlag){
		// The flag string is passed through without validation here.
		softCopyrightDAO.updateSoftOvertimeFlag(softOvertimeFlag);
	}

}
