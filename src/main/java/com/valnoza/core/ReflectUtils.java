package com.valnoza.core;

import java.lang.reflect.Method;

/**
 * 通过反射调用对象方法的工具类。
 * 
 * getDeclaredMethod按方法名与参数类型获取方法，
 * method.invoke(object, args)调用object对象中的该方法。
 */
public class ReflectUtils {

	protected ReflectUtils() {
		//null implemention
	}

	/**
	 * 通过反射调用对象指定的无参方法，返回其结果
	 * 
	 * @param object
	 *            目标对象
	 * @param methodName
	 *            方法的名称
	 * @throws Exception
	 *             异常
	 * @return 方法的返回值
	 */
	public static Object getMethodValue(Object object, String methodName) throws Exception {

		// getDeclaredMethod finds only methods declared on the exact runtime class, not inherited
		// ones. A private method fails to invoke unless it is made accessible.
		Method method =  object.getClass().getDeclaredMethod(methodName);  

		return method.invoke(object);
	}

	/**
	 * 通过反射调用对象指定的单参数方法
	 * 
	 * @param object
	 *            目标对象
	 * @param methodName
	 *            方法的名称
	 * @param methodValue
	 *            传入方法的参数
	 * @throws Exception
	 *             异常
	 */

	public static void setMethodValue(Object object, String methodName, Object methodValue) throws Exception {

		// The parameter type must equal the runtime class of methodValue. A primitive or supertype
		// parameter is not found, and a null methodValue throws NullPointerException.
		Method method = object.getClass().getDeclaredMethod(methodName, methodValue.getClass());     
		method.invoke(object, methodValue);
	}
}
