package com.valnoza.bointerface;

/** 
 * 数据库业务逻辑接口
 */
public interface DatabaseBOInterface {
	/** 数据库备份
	 * 
	 * @param backupFilePath 备份文件路径
	 * @param backupFileName 备份文件名称
	 */
	public void backup(String backupFilePath, String backupFileName);
	
	/** 数据库恢复
	 * 
	 * @param revertFilePath 恢复文件路径
	 * @param revertFileName 恢复文件名称
	 */
	public void revert(String revertFilePath, String revertFileName);
}
