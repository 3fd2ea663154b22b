/*
 * Derives the Tomcat root from the java.class.path property. Slashes become backslashes and the
 * text before \bin\bootstrap.jar is kept, so C:/tomcat/bin/bootstrap.jar gives C:\tomcat;
 * otherwise the normalized path, or "", is returned.
 */
package com.valnoza.util;

import java.util.Properties;

public final class TomcatPath{

	/**
	 * 获得Tomcat根路径
	 * @return Tomcat根路径
	 */
	public static String getTomcatPath(){
		Properties props = System.getProperties();
		// 取得类路径
		String cPath = props.getProperty("java.class.path") == null ? "" : props.getProperty("java.class.path").trim();
		// 将/替换为\
		cPath = cPath.replace("/", "\\");
		// 去掉路径格式的根路径
		if(!"".equals(cPath)){
			int endIndex = cPath.indexOf("\\bin\\bootstrap.jar");
			if(endIndex != -1){
				cPath = cPath.substring(0, endIndex);
			}
		}
		return cPath;
	}

}
