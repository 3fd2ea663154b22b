/*
 * Fills bean properties from string form data with Spring's BeanWrapper and parses dates with the
 * two patterns in DATE_FORMATS.
 */
package com.valnoza.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

/***
 * 表单数据工具类
 */
public class MainUtils {

	/**
	 * Order matters: parse(String) may stop before the end of the text, so trying yyyy-MM-dd first
	 * would accept a date-time value and drop its time part.
	 */
	private static final String[] DATE_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" };

	protected MainUtils() {
		// null implemention
	}

	/***
	 * 把表单数据复制到对象同名的属性上。不是属性的键和不能转换的值被跳过，日期按getDate解析。
	 */
	public static void copyMap(Map<String, String> param, Object entity) {
		BeanWrapper bean = PropertyAccessorFactory.forBeanPropertyAccess(entity);
		for (Map.Entry<String, String> entry : param.entrySet()) {
			String name = entry.getKey();
			if (!bean.isWritableProperty(name)) {
				continue;
			}
			try {
				// An empty or unparsable date yields null, and the property is left unchanged.
				if (Date.class.equals(bean.getPropertyType(name))) {
					Date date = getDate(entry.getValue(), null);
					if (date != null) {
						bean.setPropertyValue(name, date);
					}
				} else {
					bean.setPropertyValue(name, entry.getValue());
				}
			} catch (Exception e) {
				// 不能转换的值被跳过
			}
		}
	}

	/***
	 * 按 yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd 解析日期，空或不能解析时返回defaultValue
	 */
	public static Date getDate(String dateStr, Date defaultValue) {
		if (dateStr == null) {
			return defaultValue;
		}
		for (String format : DATE_FORMATS) {
			try {
				// A new SimpleDateFormat is built for each attempt, because instances are not
				// thread-safe and this method is static.
				return new SimpleDateFormat(format).parse(dateStr.trim());
			} catch (ParseException e) {
				// 试下一种格式
			}
		}
		return defaultValue;
	}
}
