/*
 * Reads and edits the attributes of one Resource element in conf\context.xml under the path from
 * Util.getTomcatPath. Both public methods re-parse the file through buildDocument on every call,
 * select the root Context element and use the first Resource child whose description attribute is
 * "ValnozaSoft". getKeyValue reads one attribute through getResourceMap, while updateXMLDoc sets
 * one attribute and writes the whole tree back to the same file. buildDocument shows a Swing error
 * dialog and returns null when the file cannot be read or parsed.
 */
package com.valnoza.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.jdom.xpath.XPath;

public final class XMLContext{

	/**
	 * 生成xml文档对象树
	 * @return xml文档对象树
	 */
	private static Document buildDocument(){
		SAXBuilder builder = new SAXBuilder();
		// 禁止加载外部实体和外部DTD
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// 生成领域对象模型
		Document doc = null;
		String tomcatPath = Util.getTomcatPath();// 获得服务器路径
		try{
			// Backslash separators tie this path to Windows-style file names.
			doc = builder.build(new File(tomcatPath + "\\conf\\context.xml"));
		}catch(JDOMException e){
			JOptionPane.showMessageDialog(null, "读取XML文件出错!", "错误", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}catch(Exception e){
			JOptionPane.showMessageDialog(null, "读取XML文件出错!", "错误", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
		return doc;
	}

	/**
	 * 更新xml文档
	 * @param keyName
	 * @param keyValue
	 */
	public final void updateXMLDoc(String keyName, String keyValue){
		Document doc = buildDocument();// 生成xml文档对象树
		Element resourcesElement = null;// 资源列表父元素标签
		// 通过xpath语法来实现对元素的查询
		String xpath = "/Context";
		// 获得根标签
		Element rootElement = doc.getRootElement();
		Object selectSingleNode = null;
		try{
			// The XPath /Context matches only when the root element is named Context; otherwise
			// resourcesElement stays null.
			selectSingleNode = XPath.newInstance(xpath).selectSingleNode(rootElement);
			if(selectSingleNode instanceof Element){
				resourcesElement = (Element) selectSingleNode;
			}
		}catch(JDOMException e1){
			e1.printStackTrace();
		}
		// 获得key子元素
		for(int i = 0; i < resourcesElement.getChildren("Resource").size(); i++){
			Element keyElement = (Element) (resourcesElement.getChildren("Resource").get(i));
			String description = keyElement.getAttributeValue("description");// 描述
			if("ValnozaSoft".equals(description)){
				// setAttribute adds the attribute if it is absent or replaces its value.
				keyElement.setAttribute(keyName, keyValue);
				break;
			}
		}
		// 将xml输出到文件
		Document newDoc = doc;
		Format format = Format.getPrettyFormat();
		String tomcatPath = Util.getTomcatPath();// 获得服务器路径
		XMLOutputter out = new XMLOutputter();
		out.setFormat(format);
		try{
			// Overwrites context.xml with the whole pretty-printed tree; write errors are only
			// printed, so the caller is not told that a save failed.
			out.output(newDoc, new FileOutputStream(tomcatPath + "\\conf\\context.xml"));
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 解析xml文档，得到<key, value>的映射关系
	 * @param doc xml文档对象树
	 * @return <key, value>映射关系
	 */
	private static Map getResourceMap(Document doc){
		// <key, value>对
		Map resourceMap = new HashMap();
		Element resourcesElement = null;// 资源列表父元素标签
		// 通过xpath语法来实现对元素的查询
		String xpath = "/Context";
		// 获得根标签
		Element rootElement = doc.getRootElement();
		Object selectSingleNode = null;
		try{
			selectSingleNode = XPath.newInstance(xpath).selectSingleNode(rootElement);
			if(selectSingleNode instanceof Element){
				resourcesElement = (Element) selectSingleNode;
			}
		}catch(JDOMException e1){
			e1.printStackTrace();
		}
		// 获得key子元素
		for(int i = 0; i < resourcesElement.getChildren("Resource").size(); i++){
			Element keyElement = (Element) (resourcesElement.getChildren("Resource").get(i));
			String description = keyElement.getAttributeValue("description");// 描述
			// Non-matching Resources are skipped and the loop ends after the first match, so the
			// map holds that element's eleven attributes, or is empty when none matches.
			if(!"ValnozaSoft".equals(description)) continue;
			String auth = keyElement.getAttributeValue("auth");// 授权者
			String type = keyElement.getAttributeValue("type");// 类型
			String driverClassName = keyElement.getAttributeValue("driverClassName");// 驱动类名
			String url = keyElement.getAttributeValue("url");// 连接url
			String username = keyElement.getAttributeValue("username");// 用户名
			String password = keyElement.getAttributeValue("password");// 密码
			String maxActive = keyElement.getAttributeValue("maxActive");// 最大链接数
			String maxIdle = keyElement.getAttributeValue("maxIdle");// 最大空闲数
			String maxWait = keyElement.getAttributeValue("maxWait");// 最大等待时间
			String time = keyElement.getAttributeValue("time");// 时间
			// Absent attributes are stored as null values under their key.
			resourceMap.put("description", description);
			resourceMap.put("auth", auth);
			resourceMap.put("type", type);
			resourceMap.put("driverClassName", driverClassName);
			resourceMap.put("url", url);
			resourceMap.put("username", username);
			resourceMap.put("password", password);
			resourceMap.put("maxActive", maxActive);
			resourceMap.put("maxIdle", maxIdle);
			resourceMap.put("maxWait", maxWait);
			resourceMap.put("time", time);
			break;
		}
		return resourceMap;
	}
	
	/**
	 * 根据key返回value值
	 * @param key 键
	 * @return value 值
	 */
	public final String getKeyValue(String key){
		Document doc = buildDocument();// 生成xml文档对象树
		Map resourceMap = getResourceMap(doc);// <key, value>对
		// An unknown key, a missing attribute or no matching Resource all give null.
		String value = (String)resourceMap.get(key);
		return value;
	}
	
}
