package com.valnoza.daointerface;

import com.valnoza.bean.SoftCopyright;

/**
 * 软件版权接口层
 */
public interface SoftCopyrightDAOInterface
{
   /**
    * 获取软件版权
    * @param markFlag 标记标识
    * @return 软件版权
    */
   public SoftCopyright getSoftCopright(String markFlag);
   
   /**
    * 更新软件版权
    * @param softCopyright 软件版权
    */
   public void update(SoftCopyright softCopyright);
   
   /**
    * 更新软件MAC地址
    * @param MAC       MAC地址
    * @param markFlag  标记标识
    */
   public void updateSoftMAC(String MAC, String markFlag);
   
   /**
    * 更新软件是否超限标识
    * @param flag       标识
    */
   public void updateSoftOvertimeFlag(String flag);
}
