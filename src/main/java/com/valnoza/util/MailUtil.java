/*
 * Parses and rebuilds mail address strings, extracts names and relative paths of locally
 * referenced images from HTML img tags with regular expressions, and reduces a MimeMessage content
 * type to its base type. The address methods treat the text before '<', or before '@' when there
 * are no brackets, as the personal part. The methods keep no state and need no call order.
 */
package com.valnoza.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

/**
 * 收信系统工具类
 *
 */
public final class MailUtil{

	/**
	 * 邮件地址格式化
	 * @param address 邮件地址
	 * @param mode 转码模式
	 * @return 邮件地址
	 */
	public static String formatAddress(String address, String mode) throws UnsupportedEncodingException{
		// Semicolons count as commas, and split drops trailing empty strings, so a list that ends
		// in a separator adds no extra entry.
		String str[] = address.replace(";", ",").split(",");
		String addr[] = new String[str.length];// 地址存放数组
		for(int i = 0; i < str.length; i++){
			String s = str[i] == null ? "" : str[i].trim();
			if("".equals(s)){// 以","，结尾
				addr[i] = ",";
				continue;
			}
			if(s.indexOf("<") == -1 || s.indexOf(">") == -1){// 没有用尖角号连起来
				if(s.indexOf("@") == -1){
					// A single entry with neither brackets nor @ makes the whole call return an
					// empty string.
					return "";
				}else{
					// 人名
					String personal = s.substring(0, s.indexOf("@"));
					if("decode".equals(mode)){
						personal = EnCoding.getChineseCode(personal);// 人名
						addr[i] = personal + "<" + s + ">,";
					}else{
						personal = MimeUtility.encodeText(personal);// 加密
						addr[i] = personal + "<" + s + ">,";
					}
				}
			}else{// 用尖角号括起来了
				// 人名
				String personal = s.substring(0, s.indexOf("<"));
				if("decode".equals(mode)){
					personal = EnCoding.getChineseCode(personal);// 人名
					addr[i] = personal + s.substring(s.indexOf("<")) + ",";
				}else{
					personal = MimeUtility.encodeText(personal);// 加密
					addr[i] = personal + s.substring(s.indexOf("<")) + ",";
				}
			}
		}
		String a = "";
		for(int i = 0; i < addr.length; i++){
			a += addr[i];
		}
		// Each entry ends in a comma, so this cuts only the final one; an empty input reaches here
		// as "," and gives "".
		return a.substring(0, (a.length() - 1));
	}
	
	/**
	 * 获取邮件地址
	 * @param address 含有邮件地址和邮件地址含义的全邮件地址
	 * @return 邮件地址
	 */
	public static String getAddress(String address){
		int leftAttributeIndex = address.indexOf("<");// 左尖括号
		int rightAttributeIndex = address.indexOf(">");// 右尖括号
		if(leftAttributeIndex != -1 && rightAttributeIndex != -1){// 有左尖括号和右尖括号
			return address.substring((leftAttributeIndex + 1), rightAttributeIndex);
		}else{
			if(leftAttributeIndex != -1){// 有左尖括号
				return address.replace("<", "");
			}else{
				if(rightAttributeIndex != -1){// 有右尖括号
					return address.replace(">", "");
				}else{// 即没有左尖括号也没有右尖括号
					return address;
				}
			}
		}
	}
	
	/**
	 * 获取邮件地址含义
	 * @param address 含有邮件地址和邮件地址含义的全邮件地址
	 * @return 邮件地址含义
	 */
	public static String getPersonal(String address){
		String personal = "";
		int leftAttributeIndex = address.indexOf("<");// 左尖括号
		int atIndex = address.indexOf("@");// @
		if(leftAttributeIndex != -1){// 有左尖括号
			if(leftAttributeIndex == 0){// 左尖括号在第一个位置
				if(atIndex != -1){// 有@符
					// @前去掉的东西
					personal = address.substring(1, atIndex).trim();
				}
			}else{// 左尖括号不在第一个位置
				// 尖括号前的东西
				personal = address.substring(0, leftAttributeIndex).trim();
			}
		}else{// 无左尖括号
			if(atIndex != -1){// 有@符
				personal = address.substring(0, atIndex);
			}else{// 无左尖括号和@符，则说明地址字符串中无邮件地址含义
				personal = address;
			}
		}
		return personal;
	}
	
	/**
	 * 获得邮件html内容中的图片文件名向量
	 * @param content 邮件html内容
	 * @return 邮件html内容中的图片文件名向量
	 */
	public static Vector getMailImageNameVector(String content){
		Vector fileNames = new Vector();
		String regex = "<[Ii][Mm][Gg][^>]+?[Ss][Rr][Cc]=\\s*?\"?\\s*?\\\\*/*\\\\*(?![Hh][Tt][Tt][Pp]://)[^\">\\s]*/([^\\\\/:\\*\\?\"<>\\|]{1,255}\\.\\w+)\"?\\s*[^>]*?>";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(content);
		while(m.find()){
			String fileName = m.group(1);// 文件名
			fileNames.add(fileName);
		}
		return fileNames;
	}
	
	/**
	 * 获得邮件html内容中的图片文件相对存放路径（不含文件名）向量
	 * @param content 邮件html内容
	 * @return 邮件html内容中的图片文件相对存放路径（不含文件名）向量
	 */
	public static Vector getMailImageRelativelyPathVector(String content){
		Vector filePaths = new Vector();
		// This is the same pattern with the directory captured as group 1, so that src yields
		// "ValnozaSoft/upload", which is reduced to "upload" below.
		String regex = "<[Ii][Mm][Gg][^>]+?[Ss][Rr][Cc]=\\s*?\"?\\s*?\\\\*/*\\\\*((?![Hh][Tt][Tt][Pp]://)[^\">\\s]*)/([^\\\\/:\\*\\?\"<>\\|]{1,255}\\.\\w+)\"?\\s*[^>]*?>";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(content);
		while(m.find()){
			String filePath = m.group(1);// 相对路径
			if(filePath.indexOf("/") == 0) filePath = filePath.substring(1);
			if(filePath.indexOf("\\") == 0) filePath = filePath.substring(1);
			if(filePath.indexOf("ValnozaSoft/") == 0) filePath = filePath.replace("ValnozaSoft/", "");
			filePaths.add(filePath);
		}
		return filePaths;
	}
	
	/**
	 * 获得邮件html内容中的图片文件相对存放路径（含文件名）向量
	 * @param content 邮件html内容
	 * @return 邮件html内容中的图片文件相对存放路径（含文件名）向量
	 */
	public static Vector getMailImageRelativelyPathNameVector(String content){
		Vector filePaths = new Vector();
		// Here group 1 spans both directory and file name, giving "upload/a.png" once the
		// ValnozaSoft/ segment is dropped.
		String regex = "<[Ii][Mm][Gg][^>]+?[Ss][Rr][Cc]=\\s*?\"?\\s*?\\\\*/*\\\\*((?![Hh][Tt][Tt][Pp]://)[^\">\\s]*/([^\\\\/:\\*\\?\"<>\\|]{1,255}\\.\\w+))\"?\\s*[^>]*?>";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(content);
		while(m.find()){
			String filePath = m.group(1);// 相对路径
			if(filePath.indexOf("/") == 0) filePath = filePath.substring(1);
			if(filePath.indexOf("\\") == 0) filePath = filePath.substring(1);
			if(filePath.indexOf("ValnozaSoft/") == 0) filePath = filePath.replace("ValnozaSoft/", "");
			filePaths.add(filePath);
		}
		return filePaths;
	}
	
	/**
	 * 从文字中获取邮件地址
	 * @param addressesText 邮件地址文字
	 * @return 邮件地址列表
	 */
	public static List getMailAddressList(String addressesText){
		List addressList = new ArrayList();
		String regex = "<\\s*([^>]*?)\\s*>";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(addressesText);
		while(m.find()){
			String matchedAddress = m.group(1);
			addressList.add(matchedAddress);
		}
		return addressList;
	}
	
	/**
	 * 获取邮件类型
	 * @param mail 邮件
	 * @return 邮件类型（不含参数部分）
	 */
	public static String getContentType(MimeMessage mail){
		String contentType = "";// 邮件类型
		try{
			contentType = mail.getContentType();
		}catch(MessagingException e){
			e.printStackTrace();
			// A content type that cannot be read, is null or is blank falls back to "text/html";
			// otherwise parameters after ';' are cut, so "text/plain; charset=UTF-8" gives
			// "text/plain".
			return "text/html";
		}
		contentType = contentType == null ? "" : contentType.trim();
		if("".equals(contentType)) contentType = "text/html";
		if(contentType.indexOf(";") != -1){
			contentType = contentType.substring(0, contentType.indexOf(";"));
		}
		return contentType;
	}
	
}
