package com.valnoza.bointerface;

import com.valnoza.bean.Proxy;
import com.valnoza.bean.ProxyState;

import java.util.List;
import java.util.Map;

/** 代理业务类接口 */
public interface ProxyBOInterface {
	/** 保存代理 */
	public void save(Proxy proxy);

	/** 保存代理状态 */
	public void saveProxyState(ProxyState proxyState);

	/** 保存用户默认代理 */
	public void saveUserDefaultProxy(String userNo, long loginProxyID);

	/** 保存用户代理 */
	public void saveUserProxy(List<String> userNoList,long proxyID, String proxyFlag);

	/** 保存用户代理 */
	public void saveUserProxy(String userNo, long proxyID, String proxyFlag);

	/** 保存代理测试 */
	public void saveProxyTest(long proxyID, String testFlag);

	/** 删除代理 */
	public void delete(long proxyID);

	/** 删除用户所有代理 */
	public void deleteUserProxy(String userNo);

	/** 删除指定用户的指定代理 */
	public void deleteUserProxy(String userNo, long proxyID);

	/** 删除用户默认代理 */
	public void deleteUserDefaultProxy(String userNo);

	/** 删除代理测试 */
	public void deleteProxyTest(long proxyID);

	/** 更新代理 */
	public void update(Proxy proxy);

	/** 更新用户代理 */
	public void updateUserProxy(String userNo, String proxyFlag);

	/** 更新用户代理 */
	public void updateUserProxy(List<String> userNoList, long proxyID, String proxyFlag);

	/** 更新用户默认代理 */
	public void updateUserDefaultProxy(String userNo, long loginProxyID);

	/** 更新代理测试标志 */
	public void updateProxyTestFlag(long proxyID, String testFlag);

	/** 更新代理状态proxyState */
	public void updateProxyState(ProxyState proxyState);

	/** 更新代理所属标志 */
	public void updateProxyBelongFlag(String userNo, long proxyID,String proxyBelongFlag);

	/** 获得代理列表 */
	public List getProxyList(String whereSQL);

	/** 获得代理状态列表 */
	public Map getProxyStateMap(String whereSQL);

	/** 获得代理 */
	public Proxy getProxy(long proxyID);

	/** 获得代理状态ProxyState */
	public ProxyState getProxyState(long proxyID);

	/** 获得用户代理测试标志 */
	public String getProxyTestFlag(long proxyID);

	/** 获得用户代理所属标志 */
	public String getProxyBelongFlag(String userNo, long proxyID);

	/** 获得用户默认代理proxyID */
	public long getUserDefaultProxyID(String userNo);

	/** 获得保存代理proxyID */
	public long getSaveProxyID(Proxy proxy);

	/** 判断用户代理 */
	public boolean checkUserProxy(long proxyID);

	/** 判断用户代理 */
	public boolean checkUserProxy(String userNo);

	/** 判断代理服务器重名 */
	public boolean checkProxyServer(String proxyServer);
}
