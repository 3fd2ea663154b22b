/*
 * Reads, through reflection, the first type argument that a class gives its direct superclass.
 */
package com.valnoza.core;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/***
 * 泛型工具类
 */
public class GenericsUtils {

	protected GenericsUtils() {
		// null implemention
	}

	/***
	 * 得到父类声明的第一个泛型参数，如 ProductAction extends SecurityAction&lt;Product&gt; 得到 Product；
	 * 父类没有声明泛型参数时返回 Object.class
	 */
	@SuppressWarnings("rawtypes")
	public static Class getSuperClassGenricType(Class clazz) {
		Type type = clazz.getGenericSuperclass();
		if (type instanceof ParameterizedType) {
			Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
			// A type variable or a nested generic such as List<String> is not a Class, so it also
			// falls back to Object.class.
			if (arg instanceof Class) {
				return (Class) arg;
			}
		}
		return Object.class;
	}
}
