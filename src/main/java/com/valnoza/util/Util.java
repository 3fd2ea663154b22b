/*
 * Static helpers for a Tomcat-hosted web app: locating the install folder, pulling image paths out
 * of HTML, cleaning strings with regular expressions, turning beans into tree-node JSON objects,
 * reading spreadsheet cells, checking network reach, deriving mail server defaults and probing
 * whether an email address exists over SMTP. The class holds no fields, and every method works
 * only on its arguments, locals and outside resources. Only getRealPath calls another method here
 * (getTomcatPath), so the methods need no call order. The convertJson overloads share one shape: a
 * bean supplies the labels and an options object supplies leaf and checkbox state.
 */
package com.valnoza.util;

import com.google.gson.JsonObject;
import com.valnoza.bean.Art;
import com.valnoza.bean.ArtSort;
import com.valnoza.bean.Company;
import com.valnoza.bean.Contact;
import com.valnoza.bean.DataParam;
import com.valnoza.bean.Department;
import com.valnoza.bean.MailAccount;
import com.valnoza.bean.Menu;
import com.valnoza.bean.Rights;
import com.valnoza.bean.Role;
import com.valnoza.bean.User;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jxl.Cell;
import jxl.CellType;
import jxl.NumberCell;

import org.apache.commons.net.smtp.SMTPClient;
import org.apache.commons.net.smtp.SMTPReply;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Record;
import org.xbill.DNS.Type;

public final class Util {
	
	/**
	 * Reads the JVM class path, turns every "/" into "\" and cuts just before
	 * "\bin\bootstrap.jar". For example
	 * "C:/tomcat/bin/bootstrap.jar;C:/tomcat/bin/tomcat-juli.jar" becomes "C:\tomcat". When the
	 * marker is absent, the whole normalised class path is returned. A missing property gives "".
	 */
	public static String getTomcatPath() {
    	String str = System.getProperties(). getProperty("java.class.path");
    	if (str == null) {
    		str = "";
    	}
    	String tomcatPath = str.trim();
    	tomcatPath = tomcatPath.replace("/", "\\");
    	if (!"".equals(tomcatPath)) {
    		int indexOf = tomcatPath.indexOf("\\bin\\bootstrap.jar");
    		if (indexOf != -1) {
    			tomcatPath = tomcatPath.substring(0, indexOf);
    		}
    	}
    	return tomcatPath;
    }
    
    /**
     * Appends the webapp folder using backslash separators, so the result is a Windows-style path
     * built on whatever getTomcatPath returned.
     */
    public static String getRealPath() {
    	String projectRealPath = getTomcatPath() + "\\webapps\\ValnozaSoft";
    	return projectRealPath;
    }
    
    public static Vector getSignImageNameVector(String html) {
		Vector vector = new Vector();
		
		Pattern p = Pattern.compile("<[Ii][Mm][Gg][^>]+?[Ss][Rr][Cc]=\\s*?\"?\\s*?\\\\*/*\\\\*(?![Hh][Tt][Tt][Pp]://)[^\">\\s]*/([^\\\\/:\\*\\?\"<>\\|]{1,255}\\.\\w+)\"?\\s*[^>]*?>");
		Matcher m = p.matcher(html);
		while (m.find()) {
			vector.add(m.group(1));
		}
			
		return vector;
	}
	
	public static Vector getSignImageRelativelyPathVector(String html) {
		Vector vector = new Vector();
		
		// Group 1 is the directory part only. For example, src="ValnozaSoft/upload/a.png" gives
		// "upload" after the prefix handling below.
		Pattern p = Pattern.compile("<[Ii][Mm][Gg][^>]+?[Ss][Rr][Cc]=\\s*?\"?\\s*?\\\\*/*\\\\*((?![Hh][Tt][Tt][Pp]://)[^\">\\s]*)/([^\\\\/:\\*\\?\"<>\\|]{1,255}\\.\\w+)\"?\\s*[^>]*?>");
		Matcher m = p.matcher(html);
		while (m.find()) {
			// Trims one leading "/" and then one leading "\" so that the prefix test below sees
			// the true start. When the src has no directory, as in src="/a.png", the pattern
			// backtracks so that group 1 is empty, and "" is added.
			String pathStr = m.group(1);
			if (pathStr.indexOf("/") == 0) {
				pathStr = pathStr.substring(1);
			}
			if (pathStr.indexOf("\\") == 0) {
				pathStr = pathStr.substring(1);
			}
			// replace removes every occurrence of "ValnozaSoft/", not only the leading one.
			if (pathStr.indexOf("ValnozaSoft/") == 0) {
				pathStr = pathStr.replace("ValnozaSoft/", "");
			}
			vector.add(pathStr);
		}
			
		return vector;
	}
	
	public static Vector getSignImageRelativelyPathNameVector(String html) {
		Vector vector = new Vector();
		
		// Group 1 holds the directory plus the file name. For example,
		// src="/ValnozaSoft/upload/a.png" gives "upload/a.png".
		Pattern p = Pattern.compile("<[Ii][Mm][Gg][^>]+?[Ss][Rr][Cc]=\\s*?\"?\\s*?\\\\*/*\\\\*((?![Hh][Tt][Tt][Pp]://)[^\">\\s]*/([^\\\\/:\\*\\?\"<>\\|]{1,255}\\.\\w+))\"?\\s*[^>]*?>");
		Matcher m = p.matcher(html);
		while (m.find()) {
			String pathStr = m.group(1);
			if (pathStr.indexOf("/") == 0) {
				pathStr = pathStr.substring(1);
			}
			if (pathStr.indexOf("\\") == 0) {
				pathStr = pathStr.substring(1);
			}
			if (pathStr.indexOf("ValnozaSoft/") == 0) {
				pathStr = pathStr.replace("ValnozaSoft/", "");
			}
			vector.add(pathStr);
		}
			
		return vector;
	}
	
	// 正则表达式特殊符号转义
	public static String getEscapeREGEX(String str) {
		// Puts a backslash before each of ( ) { } [ ] ^ $ +, so "a(b)+" becomes "a\(b\)\+". Other
		// metacharacters such as . * ? | and \ are left as they are.
		String rString = str.replaceAll("([\\(\\)\\{\\}\\[\\]\\^\\$\\+])", "\\\\$1");
    	return rString;
	}
	
	// 文件名字符串过滤替换字符
	public static String getReplaceIllegal(String str) {
		// Deletes every path separator, wildcard, pipe, angle bracket, colon, both quote marks,
		// whitespace, backspace and NUL, then trims. For example "my file?.txt" becomes
		// "myfile.txt". An input made only of such characters yields "".
		String rString = str.replaceAll("(/)|(\\*)|(\\?)|(\\|)|(<)|(>)|(:)|(')|(\\\\)|(\")|(\\s)|(\\x08)|(\\x00)|(\\n)|(\\r)", "").trim();
		return rString;
	}
	
	// 去除邮箱格式
	public static String getReplaceMailAddress(String str) {
		String rString = str.replaceAll("([\\s\\S]*?<)|(>[\\s\\S]*?)", "").trim();
		return rString;
	}
	
	// 过滤HTML标签
	public static String getReplaceHTML(String str) {
		// Removes the doctype, the html and body open and close tags (with or without attributes),
		// and whole head and style elements with their contents, then trims. Body content stays,
		// so "<html><head><title>t</title></head><body><p>x</p></body></html>" becomes "<p>x</p>".
		String rString = str.replaceAll("(<![Dd][Oo][cC][tT][yY][pP][eE]\\s[\\s\\S]*?>)|(<[\\/]?[hH][tT][mM][lL]\\s[\\s\\S]*?>)|(<[\\/]?[hH][tT][mM][lL]>)|(<[hH][eE][aA][dD][\\s]*?>[\\s\\S]*?<\\/[hH][eE][aA][dD]>)|(<[sS][tT][yY][lL][eE][\\s\\S]*?>[\\s\\S]*?<\\/[sS][tT][yY][lL][eE]>)|(<[\\/]?[bB][oO][dD][yY]\\s[\\s\\S]*?>)|(<[\\/]?[bB][oO][dD][yY]>)", "").trim();
		return rString;
	}
	
	// 过滤CSS样式
	public static String getReplaceCSS(String str) {
		// Deletes rules whose selector is "*" or "body", up to the first closing brace, plus a
		// "body," prefix inside a selector group. "body" matches in lower case only. For example
		// "body{margin:0} p{x}" becomes "p{x}".
		String rString = str.replaceAll("(\\*[\\s]*?\\{[\\s\\S]*?\\})|([b][o][d][y][\\s]*?\\{[\\s\\S]*?\\})|([b][o][d][y][\\s]*?,)", "").trim();
		return rString;
	}
	
	// 获取用户等级
	public static String getUserGrade(long userScore) {
		// Divides by 60 with integer division, then returns the largest i from 0 to 1000 for which
		// 5i²+3i does not exceed the quotient. Trace for 600: the quotient is 10, i=1 gives 8 and
		// i=2 gives 26 > 10, so grade 1. For 480 the quotient is 8 and the loop stops at i=1
		// exactly. A negative quotient returns -1, and anything at or above 5,003,000 returns
		// 1000.
		long score = userScore / 60;
		int grade = 0;
		for (int i = 0; i <= 1000; i++) {
			if ((5 * i * i + 3 * i) == score) {
				grade = i;
				break;
			}
			if ((5 * i * i + 3 * i) > score) {
				grade = i - 1;
				break;
			}
			if (i == 1000) {
				grade = i;
			}
		}
		return String.valueOf(grade);
	}
	
	// 字符串数组转换long数组
	public static long[] getStrArrayTOLongArray(String[] strArray) {
		// A null array returns null, and an empty array gives an empty long array. Every element
		// must parse as a decimal long, because an empty or non-numeric element makes
		// Long.parseLong throw NumberFormatException.
		if (!"".equals(strArray) && strArray != null) {
			long[] longArray = new long[strArray.length];
			for (int i = 0; i < longArray.length; i++) {
				longArray[i] = Long.parseLong(strArray[i]);
			}
			return longArray;
		} else {
			return null;
		}
	}
	
	// 字符串数组转换list(String)
	public static List getStrArrayTOList(String[] strArray) {
		// Always returns a list, which is empty for a null array. Elements that are blank after
		// trimming are skipped, but kept elements are added untrimmed, so " a" stays " a". A null
		// element throws NullPointerException at trim.
		List list = new ArrayList();
		if (!"".equals(strArray) && strArray != null) {
			for (int i = 0; i < strArray.length; i++) {
				if (!"".equals(strArray[i].trim())) {
					list.add(strArray[i]);
				}
			}
			return list;
		} else {
			return list;
		}
	}
	
	// JsonObject转Json(Type:菜单)
	public static JsonObject convertJson(Menu menu, JsonObject jsonObject) {
		// Every overload builds a fresh node. The id is a new random UUID on every call, so
		// converting the same bean twice gives different ids. The options object must hold
		// booleans "leaf" and "checkedFlag", plus "checked" when checkedFlag is true; otherwise
		// Gson's get returns null and getAsBoolean throws NullPointerException. When checkedFlag
		// is false, the node has no "checked" key. Here name, title and text all take the menu
		// name, and url and iconCls come from the menu itself.
		JsonObject json = new JsonObject();
		json.addProperty("id", UUID.randomUUID().toString());
		json.addProperty("value", menu.getMenuID());
		json.addProperty("name", menu.getMenuName());
		json.addProperty("parentID", menu.getMenuParentID());
		json.addProperty("title", menu.getMenuName());
		json.addProperty("url", menu.getMenuURL());
		json.addProperty("text", menu.getMenuName());
		json.addProperty("iconCls", menu.getMenuImage());
		json.addProperty("leaf", jsonObject.get("leaf").getAsBoolean());
		if (jsonObject.get("checkedFlag").getAsBoolean()) {
			json.addProperty("checked", jsonObject.get("checked").getAsBoolean());
		}
		return json;
	}
	
	// JsonObject转Json(Type:部门)
	public static JsonObject convertJson(Department department, JsonObject jsonObject) {
		// The url comes from the options, which must therefore hold a string "url". The icon is
		// fixed, and unlike the menu node there is no parentID.
		JsonObject json = new JsonObject();
		json.addProperty("id", UUID.randomUUID().toString());
		json.addProperty("value", department.getDepartmentNo());
		json.addProperty("name", department.getDepartmentName());
		json.addProperty("title", department.getDepartmentName());
		json.addProperty("url", jsonObject.get("url").getAsString());
		json.addProperty("text", department.getDepartmentName());
		json.addProperty("iconCls", "department");
		json.addProperty("leaf", jsonObject.get("leaf").getAsBoolean());
		if (jsonObject.get("checkedFlag").getAsBoolean()) {
			json.addProperty("checked", jsonObject.get("checked").getAsBoolean());
		}
		return json;
	}
	
	// JsonObject转Json(Type:用户)
	public static JsonObject convertJson(User user, JsonObject jsonObject) {
		// Both url and iconCls come from the options object. The email is copied from the user
		// unchanged.
		JsonObject json = new JsonObject();
		json.addProperty("id", UUID.randomUUID().toString());
		json.addProperty("value", user.getUserNo());
		json.addProperty("name", user.getUserName());
		json.addProperty("email", user.getUserMailAddress());
		json.addProperty("title", user.getUserName());
		json.addProperty("url", jsonObject.get("url").getAsString());
		json.addProperty("qtip", user.getUserName());
		json.addProperty("text", user.getUserName());
		json.addProperty("iconCls", jsonObject.get("iconCls").getAsString());
		json.addProperty("leaf", jsonObject.get("leaf").getAsBoolean());
		if (jsonObject.get("checkedFlag").getAsBoolean()) {
			json.addProperty("checked", jsonObject.get("checked").getAsBoolean());
		}
		return json;
	}
	
	// JsonObject转Json(Type:公司)
	public static JsonObject convertJson(Company company, JsonObject jsonObject) {
		JsonObject json = new JsonObject();
		json.addProperty("id", UUID.randomUUID().toString());
		json.addProperty("value", company.getCompanyNo());
		json.addProperty("name", company.getCompanyName());
		if (company.getCompanyMailAddress().indexOf(",") == -1) {
			json.addProperty("email", company.getCompanyMailAddress());
		} else {
			json.addProperty("email", company.getCompanyMailAddress().substring(0,company.getCompanyMailAddress().indexOf(",")));
		}
		json.addProperty("title", company.getCompanyName());
		json.addProperty("url", jsonObject.get("url").getAsString());
		json.addProperty("qtip", company.getCompanyName());
		json.addProperty("text", company.getCompanyName());
		json.addProperty("iconCls", "company");
		json.addProperty("leaf", jsonObject.get("leaf").getAsBoolean());
		if (jsonObject.get("checkedFlag").getAsBoolean()) {
			json.addProperty("checked", jsonObject.get("checked").getAsBoolean());
		}
		return json;
	}
	
	// JsonObject转Json(Type:数据参数)
	public static JsonObject convertJson(DataParam dataParam, JsonObject jsonObject) {
		// The "name" key holds the data type number rather than a display label, and no iconCls is
		// set.
		JsonObject json = new JsonObject();
		json.addProperty("id", UUID.randomUUID().toString());
		json.addProperty("value", dataParam.getDataParamValue());
		json.addProperty("name", dataParam.getDataTypeNo());
		json.addProperty("title", dataParam.getDataParamName());
		json.addProperty("url", jsonObject.get("url").getAsString());
		json.addProperty("text", dataParam.getDataParamName());
		json.addProperty("leaf", jsonObject.get("leaf").getAsBoolean());
		if (jsonObject.get("checkedFlag").getAsBoolean()) {
			json.addProperty("checked", jsonObject.get("checked").getAsBoolean());
		}
		return json;
	}
	
	// JsonObject转Json(Type:联系人)
	public static JsonObject convertJson(Contact contact, JsonObject jsonObject) {
		// Uses the same first-address rule as the company node, with a fixed contact icon.
		JsonObject json = new JsonObject();
		json.addProperty("id", UUID.randomUUID().toString());
		json.addProperty("value", contact.getContactNo());
		json.addProperty("name", contact.getContactName());
		if (contact.getContactMailAddress().indexOf(",") == -1) {
			json.addProperty("email", contact.getContactMailAddress());
		} else {
			json.addProperty("email", contact.getContactMailAddress().substring(0,contact.getContactMailAddress().indexOf(",")));
		}
		json.addProperty("title", contact.getContactName());
		json.addProperty("url", jsonObject.get("url").getAsString());
		json.addProperty("qtip", contact.getContactName());
		json.addProperty("text", contact.getContactName());
		json.addProperty("iconCls", "contact");
		json.addProperty("leaf", jsonObject.get("leaf").getAsBoolean());
		if (jsonObject.get("checkedFlag").getAsBoolean()) {
			json.addProperty("checked", jsonObject.get("checked").getAsBoolean());
		}
		return json;
	}
	
	// JsonObject转Json(Type:品号)
	public static JsonObject convertJson(Art art, JsonObject jsonObject) {
		// The value is the barcode, and "url" carries the art ID rather than a URL from the
		// options. The icon comes from the options.
		JsonObject json = new JsonObject();
		json.addProperty("id", UUID.randomUUID().toString());
		json.addProperty("value", art.getArtBarcode());
		json.addProperty("name", art.getArtName());
		json.addProperty("title", art.getArtName());
		json.addProperty("url", art.getArtID());
		json.addProperty("qtip", art.getArtName());
		json.addProperty("text", art.getArtName());
		json.addProperty("iconCls", jsonObject.get("iconCls").getAsString());
		json.addProperty("leaf", jsonObject.get("leaf").getAsBoolean());
		if (jsonObject.get("checkedFlag").getAsBoolean()) {
			json.addProperty("checked", jsonObject.get("checked").getAsBoolean());
		}
		return json;
	}
	
	// JsonObject转Json(Type:角色)
	public static JsonObject convertJson(Role role, JsonObject jsonObject) {
		// The node has no name or url keys. The iconCls "menu" is set only for leaves, so non-leaf
		// nodes have no icon key.
		JsonObject json = new JsonObject();
		json.addProperty("id", UUID.randomUUID().toString());
		json.addProperty("value", role.getRoleID());
		json.addProperty("title", role.getRoleName());
		json.addProperty("qtip", role.getRoleName());
		json.addProperty("text", role.getRoleName());
		if (jsonObject.get("leaf").getAsBoolean()) {
			json.addProperty("iconCls", "menu");
		}
		json.addProperty("leaf", jsonObject.get("leaf").getAsBoolean());
		if (jsonObject.get("checkedFlag").getAsBoolean()) {
			json.addProperty("checked", jsonObject.get("checked").getAsBoolean());
		}
		return json;
	}
	
	// JsonObject转Json(Type:权限)
	public static JsonObject convertJson(Rights rights, JsonObject jsonObject) {
		// Works like the role node, except the iconCls "menu" is set on every node, leaf or not.
		JsonObject json = new JsonObject();
		json.addProperty("id", UUID.randomUUID().toString());
		json.addProperty("value", rights.getRightsID());
		json.addProperty("title", rights.getRightsName());
		json.addProperty("qtip", rights.getRightsName());
		json.addProperty("text", rights.getRightsName());
		json.addProperty("iconCls", "menu");
		json.addProperty("leaf", jsonObject.get("leaf").getAsBoolean());
		if (jsonObject.get("checkedFlag").getAsBoolean()) {
			json.addProperty("checked", jsonObject.get("checked").getAsBoolean());
		}
		return json;
	}
	
	// JsonObject转Json(Type:品类)
	public static JsonObject convertJson(ArtSort artSort, JsonObject jsonObject) {
		// The "name" key holds the parent sort ID, and the "art" icon is added only to leaf nodes.
		JsonObject json = new JsonObject();
		json.addProperty("id", UUID.randomUUID().toString());
		json.addProperty("value", artSort.getArtSortID());
		json.addProperty("name", artSort.getArtSortParentID());
		json.addProperty("title", artSort.getArtSortName());
		json.addProperty("url", jsonObject.get("url").getAsString());
		json.addProperty("text", artSort.getArtSortName());
		if (jsonObject.get("leaf").getAsBoolean()) {
			json.addProperty("iconCls", "art");
		}
		json.addProperty("leaf", jsonObject.get("leaf").getAsBoolean());
		if (jsonObject.get("checkedFlag").getAsBoolean()) {
			json.addProperty("checked", jsonObject.get("checked").getAsBoolean());
		}
		return json;
	}
	
	// 获取分享用户
	public static String getShareUser(List list) {
		// Builds "name[no]" for each user in list order, adding a comma after each one and cutting
		// the last comma at the end. Two users give "A[1],B[2]", and an empty list gives "". Any
		// element that is not a User throws ClassCastException at the cast.
		String userStr = "";
		for (Iterator iterator = list.iterator();iterator.hasNext();) {
			User user = (User) iterator.next();
			userStr += user.getUserName() + "[" + user.getUserNo() + "],";
		}
		if (!"".equals(userStr)) {
			userStr = userStr.substring(0, userStr.length() - 1);
		}
		return userStr;
	}
	
	/**
	 * Uses the same "name[no]" form as one entry of getShareUser, with no comma.
	 */
	public static String getBelongUser(User user) {
		return user.getUserName() + "[" + user.getUserNo() + "]";
	}
	
	// 获取公司联系人
	public static String getCompanyContact(List list) {
		// Uses the same join-then-trim pattern as getShareUser, but for Contact elements.
		String contactStr = "";
		for (Iterator iterator = list.iterator();iterator.hasNext();) {
			Contact contact = (Contact) iterator.next();
			contactStr += contact.getContactName() + "[" + contact.getContactNo() + "],";
		}
		if (!"".equals(contactStr)) {
			contactStr = contactStr.substring(0, contactStr.length() - 1);
		}
		return contactStr;
	}
	
	// 公司默认联系人
	public static String getCompanyDefaultContact(Contact contact) {
		// Uses the same form as one entry of getCompanyContact.
		return contact.getContactName() + "[" + contact.getContactNo() + "]";
	}
	
	/**
	 * @param cell
	 * @return
	 * 获取单元格的值
	 */
	public static String getCellStringValue(org.apache.poi.ss.usermodel.Cell cell){  
	      
	    // Null, blank, formula and error cells all return "", and formulas are not evaluated. A
	    // numeric cell gives the double's text with a trailing ".0" removed, so 12.0 gives "12".
	    // An exponent form such as "1.2345678E7" is redrawn with DecimalFormat("#") as "12345678",
	    // which also rounds any fraction to a whole number. Booleans become "1" or "0", and
	    // strings are trimmed.
	    String cellValue = ""; 
	    
	    if (cell == null) {
	    	return cellValue;
	    }
	    if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK) { 
	    	return cellValue;
        } 
	      
	    switch (cell.getCellType()){  
	        case HSSFCell.CELL_TYPE_NUMERIC: // 数字  
	        	cellValue = cell.getNumericCellValue() + ""; 
	        	if (cellValue.endsWith(".0")) {  
	        		cellValue = cellValue.replace(".0", "");  
	        	} else if (cellValue.indexOf("E") != -1 || cellValue.indexOf("e") != -1) {
	        		cellValue = new DecimalFormat("#").format(cell.getNumericCellValue());
	        	}
	        	break;  
	        
	        case HSSFCell.CELL_TYPE_STRING: // 字符串  
	        	cellValue = cell.getRichStringCellValue().getString().trim();  
	        	break;  
	        
	        case HSSFCell.CELL_TYPE_BOOLEAN: // Boolean  
	        	cellValue = cell.getBooleanCellValue() ? "1" : "0";  
	        	break;  
	        
	        case HSSFCell.CELL_TYPE_FORMULA: // 公式  
	        	break;  
	        
	        case HSSFCell.CELL_TYPE_ERROR: // 故障  
	        	break;  
	        
	        case HSSFCell.CELL_TYPE_BLANK: // 空  
	        	cellValue = ""; 
	        	break;  
	        
	        default:  
	        	break;  
	    }  
	      
	    return cellValue;  
	      
	} 
	
	/**
	 * @param cell
	 * @return
	 * 获取单元格的值
	 */
	public static String getCellStringValue(Cell cell){  
	      
	    // Works from jxl's displayed contents. Empty cells give "". A number whose text ends in
	    // ".0" loses it, and exponent text is redrawn from the raw value with DecimalFormat("#").
	    // String-formula cells, and dates and other remaining types, return getContents as shown.
	    // The result is always trimmed.
	    String cellValue = ""; 
	    
	    if (cell == null) {
	    	return cellValue;
	    }
	    if (cell.getType() == CellType.EMPTY) { 
	    	return cellValue;
        } 
	      
	    CellType type = cell.getType();
	    if (type == CellType.NUMBER) { // 数字  
	    	cellValue = cell.getContents() + ""; 
	    	if (cellValue.endsWith(".0")) {  
	    		cellValue = cellValue.replace(".0", "");  
	    	} else if (cellValue.indexOf("E") != -1 || cellValue.indexOf("e") != -1) {
	    		cellValue = new DecimalFormat("#").format(((NumberCell) cell).getValue());
	    	}
	    } else if (type == CellType.STRING_FORMULA) { // 字符串公式
	    	cellValue = cell.getContents().trim();  
	    } else if (type == CellType.BOOLEAN) { // Boolean  
	    	cellValue = cell.getContents() == "true" ? "1" : "0";  
	    } else { // 日期及其他类型
	    	cellValue = cell.getContents();  
	    }  
	      
	    return cellValue.trim();  
	      
	} 
	
	/**
	 * @param cell
	 * @return
	 * 获取单元格的值
	 */
	public static double getCellNumberValue(HSSFCell cell){  
	      
	    // Only numeric cells yield their value. Null, blank, string, formula and all other cell
	    // types give 0.0, so a 0.0 result cannot tell an empty cell from a real zero.
	    double cellValue = 0.0D; 
	    
	    if (cell == null) {
	    	return cellValue;
	    }
	    if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK) { 
	    	return cellValue;
        } 
	      
	    switch (cell.getCellType()){  
	        case HSSFCell.CELL_TYPE_NUMERIC: // 数字  
	        	cellValue = cell.getNumericCellValue(); 
	        	break;
	        	
	        default:  
	        	break;  
	    }  
	      
	    return cellValue;  
	      
	} 
	
	/**
	 * Returns true when a TCP connection to ip:port opens, and closes that connection at once. Any
	 * failure to resolve or connect prints the trace and returns false. This Socket constructor
	 * sets no timeout, so the call can block until the operating system gives up.
	 */
	public static boolean getNetConnectStateFlag1(String ip, int port) {
        Socket server = null;
        try {
            server = new Socket(ip, port);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (server != null)
                server.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
     }
	
	/**
	 * Treats the machine as online when a stream to the fixed URL opens, closing it without
	 * reading. A malformed URL or any I/O failure returns false, including HTTP error statuses,
	 * which openStream raises as IOException.
	 */
	public static boolean getNetConnectStateFlag() {
		URL url;
        try {
            url = new URL("http://www.qq.com");
            InputStream stream = url.openStream();
            stream.close();
        } catch (IOException e) {
            return false;
        }
        return true;
    }
	
	// 验证qq账号是否存在
	public static boolean checkQQVerify(String qq) {
		// Places the given string into the query as is and reads only the first line of the reply
		// as UTF-8. It returns true only when that line equals the fixed marker, ignoring case. An
		// empty body, a different line or any exception gives false. The finally block closes only
		// the underlying stream.
		boolean flag = false;
		InputStream inputStream = null;
		try {
			URL url = new URL("http://wpa.qq.com/pa?p=1:" + qq + ":1");
			URLConnection uc;
			uc = url.openConnection();
			uc.connect();
			inputStream = uc.getInputStream();
			BufferedReader reader = new BufferedReader(
			new InputStreamReader(inputStream, "UTF-8"));
			String line = reader.readLine();
			if (line != null) {
				if (line.equalsIgnoreCase("GIF89aJ")) {
					flag = true;
				} else {
					flag = false;
				}
			}
			return flag;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static MailAccount getMailAccount(String mailAddress) {
		MailAccount account = new MailAccount();
		
		String formPersonal = mailAddress.substring(0, mailAddress.indexOf("@")); // 发件人
		String replyToPersonal = mailAddress.substring(0, mailAddress.indexOf("@")); // 回复人
		String mailUserName = mailAddress.substring(0, mailAddress.indexOf("@")); // 用户名
		String domain = mailAddress.substring(mailAddress.indexOf("@") + 1); // 域名
		String mailReceivedDay = "7"; 
		String connectionTimeout = "60";
		String mailAuth = "1";
		
		String smtpHost = "smtp." + domain;
		String smtpPort = "25";
		String pop3Host = "pop." + domain;
		String pop3Port = "110";
		String imapHost = "imap." + domain;
		String imapPort = "993";
		String smtpHostSSL = "0";
		String pop3HostSSL = "0";
		String smtpHostTLS = "0";
		String pop3HostTLS = "0";
		
		// other type mail
		if (mailAddress.indexOf("@live.cn") != -1 || mailAddress.indexOf("@live.com") != -1 || 
				mailAddress.indexOf("@hotmail.com") != -1 || mailAddress.indexOf("@outlook.com") != -1) {
			// These four domains share one server pair. The login becomes the full address, POP3
			// moves to port 995 with SSL and TLS, and SMTP keeps port 25 with TLS; the IMAP values
			// are not changed. The tests use indexOf, so the domain text matches anywhere in the
			// address.
			smtpHost = "smtp.live.com";
			pop3Host = "pop3.live.com";
			smtpHostTLS = "1";
			pop3HostTLS = "1";
			pop3Port = "995";
			pop3HostSSL = "1";
			mailUserName = mailAddress;
		}
		if (mailAddress.indexOf("@gmail.com") != -1) {
			// This domain keeps the smtp. and pop. host names derived from it, but moves SMTP to
			// port 465 and POP3 to port 995, both with SSL.
			smtpPort = "465";
			pop3Port = "995";
			smtpHostSSL = "1";
			pop3HostSSL = "1";
		}
		
		// All values, including ports, counts and the "1"/"0" flags, are stored as strings.
		account.setMailAccountName(mailAddress);
		account.setMailFormPersonal(formPersonal);
		account.setMailReplyToPersonal(replyToPersonal);
		account.setMailUserName(mailUserName);
		account.setSmtpHost(smtpHost);
		account.setSmtpPort(smtpPort);
		account.setPop3Host(pop3Host);
		account.setPop3Port(pop3Port);
		account.setImapHost(imapHost);
		account.setImapPort(imapPort);
		account.setMailAuth(mailAuth);
		account.setSmtpHostSSL(smtpHostSSL);
		account.setPop3HostSSL(pop3HostSSL);
		account.setSmtpHostTLS(smtpHostTLS);
		account.setPop3HostTLS(pop3HostTLS);
		account.setConnectionTimeout(connectionTimeout);
		account.setMailReceivedDay(mailReceivedDay);
		
		return account;
	}
	
	// 将异常打印成字符串
	public static String getPrintStackTrace(Exception e) {
		// Writes the full trace, including causes, into an in-memory buffer and returns it. The
		// auto-flushing PrintWriter is not closed, which a StringWriter does not need.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw, true);
		e.printStackTrace(pw);
		return sw.toString();
	}
	
	// 邮箱验证
	public static boolean checkEmail(String email) {
		if (!email.matches("[0-9a-zA-Z_]+([\\.\\-][0-9a-zA-Z_]+)*@([a-zA-Z0-9\\-]+\\.)+[a-zA-Z]{2,4}")) {
			return false;
		}

		String log = "";

		String strDomain = email.split("@")[1];
		SMTPClient client = null;
		Record[] recs = null;
		client = new SMTPClient();
		try {
			// Any lookup result other than SUCCESSFUL, such as an unknown host or no MX records,
			// returns false before any connection is made.
			Lookup lookup = new Lookup(strDomain, Type.MX);
			lookup.run();
			if (lookup.getResult() != Lookup.SUCCESSFUL) {
				return false;
			} else {
				recs = lookup.getAnswers();
				// Tries the mail hosts in the order the answers arrive, without sorting by MX
				// priority, and keeps the first that greets with a 2xx code. A host that cannot be
				// reached makes connect throw, which ends the whole check as false instead of
				// trying the next record.
				for (int i = 0; i < recs.length; i++) {
					String tempAdditionalName = recs[i].getAdditionalName()
							.toString();
					client.connect(tempAdditionalName);
					if (!SMTPReply.isPositiveCompletion(client.getReplyCode())) {
						client.disconnect();
						continue;
					} else {
						log += "MX record about " + strDomain + " exists.\n";
						log += "Connection succeeded to " + tempAdditionalName
								+ "\n";
						break;
					}
				}

				// Speaks SMTP only up to RCPT TO and sends no message: HELO, MAIL FROM, then RCPT
				// TO, with each command and reply appended to log. The address counts as valid
				// only when the RCPT reply is exactly 250, so other positive codes such as 251
				// give false.
				log += client.getReplyString();
				client.login("sender.example");
				log += ">HELO sender.example\n";
				log += "=" + client.getReplyString();

				client.setSender("verify@sender.example");
				log += ">MAIL FROM: <verify@sender.example>\n";
				log += "=" + client.getReplyString();
				client.addRecipient(email);
				log += ">RCPT TO: <" + email + ">\n";
				log += "=" + client.getReplyString();
				if (SMTPReply.ACTION_OK == client.getReplyCode()) {
					return true;
				}
				return false;
			}
		} catch (Exception e) {
			// The collected SMTP dialogue is printed only when an exception occurs; on a normal
			// true or false return it is dropped.
			e.printStackTrace();
			System.err.println(log);
			return false;
		} finally {
			try {
				// Runs on every exit, including the early false after a failed lookup, and any
				// IOException from disconnect is ignored.
				client.disconnect();
			} catch (IOException e) {
			}
		}
	}
}
