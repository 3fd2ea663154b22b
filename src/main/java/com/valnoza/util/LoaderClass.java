/*
 * Loads a class from a .class file in a fixed web-application WEB-INF\\classes folder under the
 * base path from Util.getTomcatPath(). className uses backslashes, e.g. "com\\a\\Foo" reads
 * ...\\com\\a\\Foo.class and defines com.a.Foo. A name without a backslash, or a file that was not
 * read, yields null.
 */
package com.valnoza.util;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class LoaderClass extends ClassLoader
{
	/**
	* 完成LoaderClass对象的classname类的加载操作
	* @init classname，要加载类的名称
	* @return classname类的class对象
	*/
	@Override
	public final Class findClass(String className)
	{
		byte[] classByte=null;
		String cp=Util.getTomcatPath();
		Class cls=null;
		FileInputStream fr=null;
		BufferedInputStream br=null;
		try
		{
			/* 根据指定类的名称（包括包路径），读取class文件，形成字节流数组 */
			fr=new FileInputStream(cp+"\\webapps\\ZuyingSoft\\WEB-INF\\classes\\"+className+".class");
			br=new BufferedInputStream(fr);
			classByte=new byte[fr.available()];
			fr.read(classByte);
			fr.close();
			br.close();
		} 
		catch(FileNotFoundException e)
		{e.printStackTrace();}
		catch(IOException e)
		{e.printStackTrace();}
		int packageEnd=className.lastIndexOf("\\");
		if(packageEnd==-1)
		{return null;}
		if(classByte==null)
		{return null;}
		cls=defineClass(className.replace('\\','.'),classByte,0,classByte.length);
		return cls;
	}
}
