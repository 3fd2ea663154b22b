/*
 * Shared regular-expression strings for checking or stripping addresses, IPs, names, dates, HTML
 * and CSS, plus the SSL factory class name and a changeable base path.
 */
package com.valnoza.util;

public final class Constant {
	// 电子邮件正则表达式
	public static final String EMAIL_REGEX = "[0-9a-zA-Z_]+([\\.\\-][0-9a-zA-Z_]+)*@([a-zA-Z0-9\\-]+\\.)+[a-zA-Z]{2,4}";
	// 替换电子邮件中的角括号正则表达式
	public static final String REPLACE_EMAIL_REGEX = "([\\s\\S]*?<)|(>[\\s\\S]*?)";
	// IP正则表达式
	public static final String IP_REGEX = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}";
	// 数字正则表达式
	public static final String NUMBER_REGEX = "[0-9]+";
	// 字母正则表达式
	public static final String ALPHA_REGEX = "[a-zA-Z]+";
	// 字母数字下划线及中文正则表达式
	public static final String ALPHANUM_REGEX = "[a-zA-Z0-9_\\-\u4e00-\u9fa5]+";
	// 中文正则表达式
	public static final String CHINESE_REGEX = "[\u4e00-\u9fa5]+";
	// 名称正则表达式
	public static final String NAME_REGEX = "[a-zA-Z0-9_\\-\u4e00-\u9fa5]+";
	// 域名正则表达式
	public static final String DOMAIN_REGEX = "[a-zA-Z0-9][-a-zA-Z0-9]{0,62}(\\.[a-zA-Z0-9][-a-zA-Z0-9]{0,62})+\\.?";
	// 时间正则表达式
	public static final String TIME_REGEX = "\\d{4}-\\d{2}-\\d{2}\\s\\d{2}:\\d{2}:\\d{2}";
	// 日期正则表达式
	public static final String DATE_REGEX = "\\d{4}-\\d{2}-\\d{2}";
	// 替换HTML正则表达式
	public static final String REPLACE_HTML_REGEX = "(<![Dd][Oo][cC][tT][yY][pP][eE]\\s[\\s\\S]*?>)|(<[\\/]?[hH][tT][mM][lL]\\s[\\s\\S]*?>)|(<[\\/]?[hH][tT][mM][lL]>)|(<[hH][eE][aA][dD][\\s]*?>[\\s\\S]*?<\\/[hH][eE][aA][dD]>)|(<[sS][tT][yY][lL][eE][\\s\\S]*?>[\\s\\S]*?<\\/[sS][tT][yY][lL][eE]>)|(<[\\/]?[bB][oO][dD][yY]\\s[\\s\\S]*?>)|(<[\\/]?[bB][oO][dD][yY]>)";
	// 替换CSS正则表达式
	public static final String REPLACE_CSS_REGEX = "(\\*[\\s]*?\\{[\\s\\S]*?\\})|([b][o][d][y][\\s]*?\\{[\\s\\S]*?\\})|([b][o][d][y][\\s]*?,)";
	// 非法字符正则表达式
	public static final String ILLEGAL_REGEX = "(/)|(\\*)|(\\?)|(\\|)|(<)|(>)|(:)|(')|(\\\\)|(\")|(\\s)|(\\x08)|(\\x00)|(\\n)|(\\r)";
	/**
	 * The fully qualified name of the JDK's SSL socket factory, kept as a string rather than a
	 * class reference.
	 */
	public static final String SSL_FACTORY = "javax.net.ssl.SSLSocketFactory";

	/**
	 * Public, static and not final, so any code can reassign it at runtime; the initial value is
	 * the loopback address.
	 */
	public static String basePath = "127.0.0.1";
}
