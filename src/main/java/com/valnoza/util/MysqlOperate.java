package com.valnoza.util;

import java.io.IOException;

/**
 * MySQL操作工具类
 *
 */
public final class MysqlOperate{

	/**
	 * MySQL操作
	 * @param operateType 操作类型
	 * 							<p/>  1  注册服务
	 * 							<p/>  2  卸载服务
	 * 							<p/>  3  启动服务
	 * 							<p/>  4  停止服务
	 * 							<p/>  5  备份数据库
	 * 							<p/>  6  还原数据库
	 * 							<p/>  7  升级数据库
	 * @param param 传给批处理文件的参数
	 */
	public static void executeMysqlOperate(int operateType, String param){
		String path = "";
		switch(operateType){
			case 1:
				path = "regServer.bat";break;
			case 2:
				path = "uninstallServer.bat";break;
			case 3:
				path = "startServer.bat";break;
			case 4:
				path = "stopServer.bat";break;
			case 5:
				path = "backup.bat";break;
			case 6:
				path = "revert.bat";break;
			case 7:
				path = "update.bat";break;
			default:
				path = "regServer.bat";break;
		}
		path = Util.getTomcatPath().replace("tomcat", "mysql") + "\\" + path + " " + param;
		try{
			Runtime.getRuntime().exec(path);
		}catch(IOException e){
			throw new IllegalStateException("Failed to start " + path, e);
		}
	}
	
}
