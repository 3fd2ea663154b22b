/*
 * Loads and initializes a class whose name uses backslashes as package separators, e.g. a\b\C
 * loads a.b.C.
 */
package com.valnoza.util;

/**
 * 按类名取得类：类名以"\"分隔包名，从程序自身的类加载器取得，不作任何解密
 */
public final class EncryptClass {

	public Class<?> findClass(String className) throws ClassNotFoundException {
		return Class.forName(className.replace('\\', '.'), true, EncryptClass.class.getClassLoader());
	}
}
