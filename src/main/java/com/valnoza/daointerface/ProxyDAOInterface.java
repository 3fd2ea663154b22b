package com.valnoza.daointerface;

import com.valnoza.bean.Proxy;
import com.valnoza.bean.ProxyState;

import java.util.List;
import java.util.Map;

/**
 * 代理管理接口层
 */
public interface ProxyDAOInterface
{
   /**
    * 保存代理
    * @param proxy 代理
    */
   public void save(Proxy proxy);
   
   /**
    * 保存代理状态
    * @param proxyState 代理状态
    */
   public void saveProxyState(ProxyState proxyState);
   
   /**
    * 保存用户默认代理
    * @param userNo  用户编号
    * @param proxyId 代理ID
    */
   public void saveUserDefaultProxy(String userNo, long proxyId);
   
   /**
    * 保存用户代理
    * @param userNo 用户编号
    * @param proxyId 代理ID
    * @param flag    存在标识
    */
   public void saveUserProxy(List<String> userNo, long proxyId, String flag);
   
   /**
    * 保存用户代理
    * @param userNo 用户编号
    * @param proxyId 代理ID
    * @param flag    存在标识
    */
   public void saveUserProxy(String userNo, long proxyId, String flag);
   
   /**
    * 保存代理测试
    * @param proxyId  代理ID
    * @param flag     标识
    */
   public void saveProxyTest(long proxyId, String flag);
   
   /**
    * 删除代理
    * @param id 代理ID
    */
   public void delete(long id);
   
   /**
    * 删除用户代理
    * @param userNo  用户编号
    */
   public void deleteUserProxy(String userNo);
   
   /**
    * 删除用户代理
    * @param userNo  用户编号
    * @param proxyId 代理ID
    */
   public void deleteUserProxy(String userNo, long proxyId);
   
   /**
    * 删除用户默认代理
    * @param userNo  用户编号
    */
   public void deleteUserDefaultProxy(String userNo);
   
   /**
    * 删除代理测试
    * @param proxyId 代理ID
    */
   public void deleteProxyTest(long proxyId);
   
   /**
    * 更新代理
    * @param proxy 代理专用类
    */
   public void update(Proxy proxy);
   
   /**
    * 更新用户代理
    * @param userNo 用户编号
    * @param flag    标识
    */
   public void updateUserProxy(String userNo, String flag);
   
   /**
    * 更新用户代理
    * @param userNo 用户编号
    * @param proxyId 代理ID
    * @param flag    存在标识
    */
   public void updateUserProxy(List<String> userNo, long proxyId, String flag);
   
   /**
    * 更新用户默认代理
    * @param userNo  用户编号
    * @param proxyId 代理ID
    */
   public void updateUserDefaultProxy(String userNo, long proxyId);
   
   /**
    * 更新代理测试标识
    * @param proxyId 代理ID
    * @param flag    标识
    */
   public void updateProxyTestFlag(long proxyId, String flag);
   
   /**
    * 更新代理状态
    * @param proxyState 代理状态专用类
    */
   public void updateProxyState(ProxyState proxyState);
   
   /**
    * 更新代理所属标识
    * @param userNo     用户编号
    * @param proxyId    代理ID
    * @param flag       所属标识
    */
   public void updateProxyBelongFlag(String userNo, long proxyId, String flag);

   /**
    * 获取代理列表
    * @param condition 查询条件
    * @return 代理列表
    */
   public List getProxyList(String condition);
   
   /**
    * 获取代理状态Map
    * @param condition 查询条件
    * @return 代理状态Map
    */
   public Map getProxyStateMap(String condition);
   
   /**
    * 获取代理
    * @param id 代理ID
    * @return 代理专用类
    */
   public Proxy getProxy(long id);
   
   /**
    * 获取代理状态
    * @param id 代理ID
    * @return 代理状态专用类
    */
   public ProxyState getProxyState(long id);
   
   /**
    * 获取代理测试标识
    * @param proxyId 代理ID
    * @return 标识
    */
   public String getProxyTestFlag(long proxyId);
   
   /**
    * 获取代理所属标识
    * @param userNo     用户编号
    * @param proxyId    代理ID
    * @return 代理所属标识
    */
   public String getProxyBelongFlag(String userNo, long proxyId);
   
   /**
    * 获取用户默认代理ID
    * @param userNo 用户编号
    * @return 代理ID
    */
   public long getUserDefaultProxyID(String userNo);
   
   /**
    * 获取保存代理ID值
    * @param proxy 代理
    * @return 保存代理ID值
    */
   public long getSaveProxyID(Proxy proxy);
   
   /**
    * 验证用户代理
    * @param proxyId 代理ID
    * @return 是否存在
    */
   public boolean checkUserProxy(long proxyId);
   
   /**
    * 验证用户代理
    * @param userNo 用户编号
    * @return boolean
    */
   public boolean checkUserProxy(String userNo);

   /**
    * 验证代理服务器
    * @param name 服务器
    * @return 类型服务器是否存在
    */
   public boolean checkProxyServer(String name);
}
