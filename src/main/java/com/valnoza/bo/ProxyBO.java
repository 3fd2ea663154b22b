package com.valnoza.bo;

import com.valnoza.bean.Proxy;
import com.valnoza.bean.ProxyState;
import com.valnoza.bointerface.ProxyBOInterface;
import com.valnoza.daointerface.ProxyDAOInterface;

import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: ProxyBO
 * @Description: 代理BO
 */
public class ProxyBO implements ProxyBOInterface {

	/**代理DAO*/
	private ProxyDAOInterface proxyDAO=null;

	public ProxyDAOInterface getProxyDAO() {
		return proxyDAO;
	}

	/**
	 * proxyDAO starts null and every method dereferences it, so this setter must run first.
	 */
	public void setProxyDAO(ProxyDAOInterface proxyDAO) {
		this.proxyDAO = proxyDAO;
	}

	/** 
	 * @Title: checkProxyServer 
	 * @Description: 检测代理服务器
	 * @param proxyServer 代理服务器
	 * @return 检测结果
	 */
	public boolean checkProxyServer(String proxyServer) {
		return proxyDAO.checkProxyServer(proxyServer);
	}

	/** 
	 * @Title: checkUserProxy 
	 * @Description: 检测用户代理是否存在
	 * @param proxyID 代理ID
	 * @return 用户代理是否存在
	 */
	public boolean checkUserProxy(long proxyID) {
		// A long argument checks by proxy ID, while the String overload checks by user number. A
		// numeric string still selects the user-number check.
		return proxyDAO.checkUserProxy(proxyID);
	}

	/** 
	 * @Title: delete 
	 * @Description: 删除代理 
	 * @param proxyID 代理ID
	 */
	public void delete(long proxyID) {
		proxyDAO.delete(proxyID);
	}

	/** 
	 * @Title: deleteProxyTest 
	 * @Description: 删除代理测试
	 * @param proxyID 代理ID
	 */
	public void deleteProxyTest(long proxyID) {
		proxyDAO.deleteProxyTest(proxyID);
	}

	/** 
	 * @Title: deleteUserProxy 
	 * @Description: 删除用户代理
	 * @param userNo 用户编号
	 * @param proxyID 代理ID
	 */
	public void deleteUserProxy(String userNo, long proxyID) {
		// With a proxy ID this removes one user-proxy link. The one-argument overload removes by
		// user number alone.
		proxyDAO.deleteUserProxy(userNo, proxyID);
	}

	/** 
	 * @Title: getProxy 
	 * @Description: 获取代理
	 * @param proxyID 代理ID
	 * @return 代理
	 */
	public Proxy getProxy(long proxyID) {
		return proxyDAO.getProxy(proxyID);
	}

	/** 
	 * @Title: getProxyBelongFlag 
	 * @Description: 获取代理所属标志
	 * @param userNo 用户编号
	 * @param proxyID 代理ID
	 * @return 代理所属标志
	 */
	public String getProxyBelongFlag(String userNo, long proxyID) {
		return proxyDAO.getProxyBelongFlag(userNo, proxyID);
	}

	/** 
	 * @Title: getProxyList 
	 * @Description: 获取代理集合
	 * @param proxySQL 代理查询语句
	 * @return 代理集合
	 */
	public List<Proxy> getProxyList(String proxySQL) {
		return proxyDAO.getProxyList(proxySQL);
	}

	/** 
	 * @Title: getProxyState 
	 * @Description: 获取代理状态
	 * @param proxyID 代理ID
	 * @return 代理状态
	 */
	public ProxyState getProxyState(long proxyID) {
		return proxyDAO.getProxyState(proxyID);
	}

	/** 
	 * @Title: getProxyTestFlag 
	 * @Description: 获取代理测试标志
	 * @param proxyID 代理ID
	 * @return 代理测试标志
	 */
	public String getProxyTestFlag(long proxyID) {
		return proxyDAO.getProxyTestFlag(proxyID);
	}

	/** 
	 * @Title: getUserDefaultProxyID 
	 * @Description: 获取用户默认代理ID
	 * @param userNo 用户编号
	 * @return 用户默认代理ID
	 */
	public long getUserDefaultProxyID(String userNo) {
		// The result is a primitive long, so a user with no default cannot come back as null. The
		// DAO picks the value returned in that case.
		return proxyDAO.getUserDefaultProxyID(userNo);
	}

	/** 
	 * @Title: save 
	 * @Description: 保存代理
	 * @param proxy 代理
	 */
	public void save(Proxy proxy) {
		proxyDAO.save(proxy);
	}

	/** 
	 * @Title: saveProxyState 
	 * @Description: 保存代理状态
	 * @param proxyState 代理状态 
	 */
	public void saveProxyState(ProxyState proxyState) {
		proxyDAO.saveProxyState(proxyState);
	}

	/** 
	 * @Title: saveProxyTest 
	 * @Description: 保存代理测试
	 * @param proxyID 代理ID
	 * @param proxyTestFlag 代理测试标志
	 */
	public void saveProxyTest(long proxyID, String proxyTestFlag) {
		proxyDAO.saveProxyTest(proxyID, proxyTestFlag);
	}

	/** 
	 * @Title: saveUserDefaultProxy 
	 * @Description: 保存用户默认代理
	 * @param userNo 用户编号 
	 * @param proxyID 代理ID
	 */
	public void saveUserDefaultProxy(String userNo, long proxyID) {
		proxyDAO.saveUserDefaultProxy(userNo, proxyID);
	}

	/** 
	 * @Title: saveUserProxy 
	 * @Description: 保存用户代理
	 * @param userNoList 用户编号列表
	 * @param proxyID 代理ID
	 * @param proxyBelongFlag 代理所属标志
	 */
	public void saveUserProxy(List<String> userNoList, long proxyID, String proxyBelongFlag) {
		// The list form applies one proxy ID and belong flag to every user number in the list. The
		// String form does the same for one user.
		proxyDAO.saveUserProxy(userNoList, proxyID, proxyBelongFlag);
	}

	/** 
	 * @Title: saveUserProxy 
	 * @Description: 保存用户代理 
	 * @param userNo 用户编号
	 * @param proxyID 代理ID 
	 * @param proxyBelongFlag 代理所属标志
	 */
	public void saveUserProxy(String userNo, long proxyID, String proxyBelongFlag) {
		proxyDAO.saveUserProxy(userNo, proxyID, proxyBelongFlag);
	}

	/** 
	 * @Title: update 
	 * @Description: 更新代理
	 * @param proxy 代理
	 */
	public void update(Proxy proxy) {
		proxyDAO.update(proxy);
	}

	/** 
	 * @Title: updateProxyState 
	 * @Description: 更新代理状态
	 * @param proxyState 代理状态
	 */
	public void updateProxyState(ProxyState proxyState) {
		proxyDAO.updateProxyState(proxyState);
	}

	/** 
	 * @Title: updateProxyTestFlag 
	 * @Description: 更新代理测试标志
	 * @param proxyID 代理ID 
	 * @param proxyTestFlag 代理测试标志
	 */
	public void updateProxyTestFlag(long proxyID, String proxyTestFlag) {
		proxyDAO.updateProxyTestFlag(proxyID, proxyTestFlag);
	}

	/** 
	 * @Title: updateUserDefaultProxy 
	 * @Description: 更新用户默认代理
	 * @param userNo 用户编号
	 * @param proxyID 代理ID
	 */
	public void updateUserDefaultProxy(String userNo, long proxyID) {
		proxyDAO.updateUserDefaultProxy(userNo, proxyID);
	}

	/** 
	 * @Title: updateUserProxy 
	 * @Description: 更新用户代理
	 * @param userNoList 用户编号列表
	 * @param proxyID 代理ID
	 * @param proxyBelongFlag 代理所属标志 
	 */
	public void updateUserProxy(List<String> userNoList, long proxyID, String proxyBelongFlag) {
		// This three-argument form sets the belong flag for the listed users. The two-String form
		// below instead moves records from one user number to another.
		proxyDAO.updateUserProxy(userNoList, proxyID, proxyBelongFlag);
	}

	/** 
	 * @Title: updateUserProxy 
	 * @Description: 更新用户代理
	 * @param sourceUserNo 迁移用户编号
	 * @param destinationUserNo 目标用户编号
	 */
	public void updateUserProxy(String sourceUserNo, String destinationUserNo) {
		// The source user comes first and the destination second. Swapping them moves the records
		// the other way.
		proxyDAO.updateUserProxy(sourceUserNo, destinationUserNo);
	}

	/** 
	 * @Title: deleteUserDefaultProxy 
	 * @Description: 删除用户默认代理 
	 * @param userNo 用户编号 
	 */
	public void deleteUserDefaultProxy(String userNo) {
		proxyDAO.deleteUserDefaultProxy(userNo);
	}

	/** 
	 * @Title: getProxyStateMap 
	 * @Description: 获取代理状态集合
	 * @param userNo 用户编号
	 * @return 代理状态集合
	 */
	public Map<String,ProxyState> getProxyStateMap(String userNo) {
		// The map is keyed by String, not by the long proxy ID used elsewhere, so look-ups need a
		// String key.
		return proxyDAO.getProxyStateMap(userNo);
	}

	/** 
	 * @Title: updateProxyBelongFlag 
	 * @Description: 更新代理所属标志
	 * @param userNo 用户编号
	 * @param proxyID 代理ID
	 * @param proxyBelongFlag 代理所属标志 
	 */
	public void updateProxyBelongFlag(String userNo, long proxyID, String proxyBelongFlag) {
		proxyDAO.updateProxyBelongFlag(userNo, proxyID, proxyBelongFlag);
	}

	/** 
	 * @Title: checkUserProxy 
	 * @Description: 检测用户代理
	 * @param userNo 用户编号
	 * @return 用户代理是否存在
	 */
	public boolean checkUserProxy(String userNo) {
		return proxyDAO.checkUserProxy(userNo);
	}

	/** 
	 * @Title: deleteUserProxy 
	 * @Description: 删除用户代理 
	 * @param userNo 用户编号 
	 */
	public void deleteUserProxy(String userNo) {
		proxyDAO.deleteUserProxy(userNo);
	}

	/** 
	 * @Title: getSaveProxyID 
	 * @Description: 获取保存代理ID
	 * @param proxy 代理
	 * @return 保存代理ID 
	 */
	public long getSaveProxyID(Proxy proxy) {
		// Returns the new proxy's ID as a long, unlike save, which returns nothing.
		return proxyDAO.getSaveProxyID(proxy);
	}
	
	
}
