/*
 * Manages proxy server records for the logged-in user through Ext Direct calls that list, create,
 * edit, delete, enable or disable and connection-test proxies, plus two Struts actions that export
 * them to an XLS workbook and import them from a spreadsheet. Most methods take the user from the
 * HTTP session and fall back to a currentUserNo parameter when no request is bound. All storage
 * goes through business objects fetched from Spring. Each user-proxy link carries a belong flag,
 * "1" for the owner and "0" for a share recipient, and owner-only operations compare a
 * "name[userNo]" string. Changes that touch other users append a timestamped HTML line to each
 * affected user's tip record.
 */
package com.valnoza.action;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.opensymphony.xwork2.ActionSupport;
import com.softwarementors.extjs.djn.config.annotations.DirectFormPostMethod;
import com.softwarementors.extjs.djn.config.annotations.DirectMethod;
import com.valnoza.bean.Proxy;
import com.valnoza.bean.ProxyState;
import com.valnoza.bean.Tip;
import com.valnoza.bean.User;
import com.valnoza.bointerface.DataParamBOInterface;
import com.valnoza.bointerface.ProxyBOInterface;
import com.valnoza.bointerface.TipBOInterface;
import com.valnoza.bointerface.UserBOInterface;
import com.valnoza.common.HttpService;
import com.valnoza.common.Result;
import com.valnoza.common.ResultStore;
import com.valnoza.common.ResultSubmit;
import com.valnoza.common.Spring;
import com.valnoza.util.FileOperation;
import com.valnoza.util.PageTool;
import com.valnoza.util.Time;
import com.valnoza.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.struts2.ServletActionContext;

/**
 * ProxyAction类
 * 
 */
public final class ProxyAction extends ActionSupport
{
	/**
	 * 日志
	 */
	private Logger logger = Logger.getLogger(ProxyAction.class.getName());
	
	/**
	 * 字典参数BO
	 */
	private DataParamBOInterface dataParamBO = (DataParamBOInterface) Spring.get("dataParamBO");
	
	/**
	 * 用户业务逻辑接口
	 */
	private UserBOInterface userBO = (UserBOInterface) Spring.get("userBO");
	
	/**
	 * 消息提示业务逻辑接口
	 */
	private TipBOInterface tipBO = (TipBOInterface) Spring.get("tipBO");
	
	/**
	 * 代理业务逻辑接口
	 */
	private ProxyBOInterface proxyBO = (ProxyBOInterface) Spring.get("proxyBO");
	
	/**
	 * 文件
	 */
	private File file = null;

	/**
	 * 文件名称
	 */
	private String fileFileName = "";
	
	/**
	 * 文件格式
	 */
	private String fileContentType = "";

	/**
	 * 下载数据流
	 */
	private InputStream inputStream = null;

	/**
	 * 下载文件名
	 */
	private String downloadFileName = "";

	/**
	 * 获取文件
	 * 
	 * @return file
	 */
	public File getFile()
	{
		// Holds the spreadsheet that import_ reads: either the upload bound through setFile, or a
		// server-side file that import_ assigns itself when browseType is "0".
		return file;
	}
	
	/**
	 * 设置文件
	 * 
	 * @param file
	 *            文件
	 */
	public void setFile(File file)
	{
		// Struts binds upload fields by property name, so this setter pairs with setFileFileName
		// and setFileContentType for the same multipart field named file.
		this.file = file;
	}
	
	/**
	 * 获取文件格式
	 * 
	 * @return fileContentType
	 */
	public String getFileContentType()
	{
		return fileContentType;
	}
	
	/**
	 * 设置文件格式
	 * 
	 * @param fileContentType
	 *            文件格式
	 */
	public void setFileContentType(String fileContentType)
	{
		this.fileContentType = fileContentType;
	}
	
	/**
	 * 获取文件名称
	 * 
	 * @return fileFileName
	 */
	public String getFileFileName()
	{
		// import_ lowercases this before checking the extension, so the value read here may have
		// been changed by a previous import_ call.
		return fileFileName;
	}

	/**
	 * 设置文件名称
	 * 
	 * @param fileFileName
	 *            文件名称
	 */
	public void setFileFileName(String fileFileName)
	{
		this.fileFileName = fileFileName;
	}	

	/**
	 * 获取代理列表
	 * 
	 * @param params
	 *            分页、排序、搜索参数
	 * @return resultStore 包含代理列表
	 */	
	@DirectMethod
	public ResultStore getProxyList(JsonArray params)
	{
		// Only the first element of params is read. start, limit and sort must be present, because
		// calling getAsInt or getAsJsonArray on a missing member throws a NullPointerException.
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		ResultStore resultStore = new ResultStore();
		StringBuffer sqlSearch = new StringBuffer();
		PageTool pageTool = null;
		int start =jsonObject.get("start").getAsInt();
		int limit =jsonObject.get("limit").getAsInt();
		JsonElement sort = jsonObject.get("sort");
		// Only the first sort entry is used. Any further sort columns sent by the grid are
		// ignored.
		JsonArray jsonArray = sort.getAsJsonArray();
		JsonObject jsonObjectSort = jsonArray.get(0).getAsJsonObject();
		String property = jsonObjectSort.get("property").getAsString();
		String direction = jsonObjectSort.get("direction").getAsString();
		String sql = "";
		// Free-text filters are trimmed and treated as empty when absent. The combo-style filters
		// (type, flag, login and connection state) also treat an explicit JSON null as empty.
		String proxyServer = (jsonObject.get("proxyServer")==null)?"":jsonObject.get("proxyServer").getAsString().trim();
		String proxyPort = (jsonObject.get("proxyPort")==null)?"":jsonObject.get("proxyPort").getAsString().trim();
		String proxyType = (jsonObject.get("proxyType")==null || jsonObject.get("proxyType").isJsonNull())?"":jsonObject.get("proxyType").getAsString();
		String proxyUser = (jsonObject.get("proxyUser")==null)?"":jsonObject.get("proxyUser").getAsString().trim();
		String proxyPassword = (jsonObject.get("proxyPassword")==null)?"":jsonObject.get("proxyPassword").getAsString().trim();
		String proxyMemo = (jsonObject.get("proxyMemo")==null)?"":jsonObject.get("proxyMemo").getAsString().trim();
		String proxyFlag = (jsonObject.get("proxyFlag")==null || jsonObject.get("proxyFlag").isJsonNull())?"":jsonObject.get("proxyFlag").getAsString();	
		String proxyLoginState = (jsonObject.get("proxyLoginState")==null || jsonObject.get("proxyLoginState").isJsonNull())?"":jsonObject.get("proxyLoginState").getAsString();
		String proxyConnectionState = (jsonObject.get("proxyConnectionState")==null || jsonObject.get("proxyConnectionState").isJsonNull())?"":jsonObject.get("proxyConnectionState").getAsString();
		String currentUserNo = "";
		// With a live request the user number comes from the session. Without one it falls back to
		// the currentUserNo member, and is "" if that member is absent.
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if (request != null)
		{
			session = request.getSession();
			currentUserNo = (String) session.getAttribute("userNo");
		}
		else
		{
			logger.error("网络异常，使用参数值来初始化数据。");
			currentUserNo = (jsonObject.get("currentUserNo")==null)?"":jsonObject.get("currentUserNo").getAsString();
		}
		// Each non-empty filter appends one " and ..." clause. Type and the three state codes
		// match exactly with =, while the text fields match with LIKE '%value%', so a port filter
		// of "80" also matches "8080".
		if (!"".equals(proxyType))
		{
			// The N prefix makes the literal a national-character string. escapeSql doubles any
			// single quote, so a value such as it's stays inside the literal.
			sqlSearch.append(" and proxyType = N'" + escapeSql(proxyType) + "'");
		}
		if (!"".equals(proxyServer))
		{
			sqlSearch.append(" and proxyServer like '%" + escapeSql(proxyServer) + "%'");
		}
		if (!"".equals(proxyPort))
		{
			sqlSearch.append(" and proxyPort like '%" + escapeSql(proxyPort) + "%'");
		}
		if (!"".equals(proxyUser))
		{
			sqlSearch.append(" and proxyUser like '%" + escapeSql(proxyUser) + "%'");
		}
		if (!"".equals(proxyPassword))
		{
			sqlSearch.append(" and proxyPassword like '%" + escapeSql(proxyPassword) + "%'");
		}
		if (!"".equals(proxyMemo))
		{
			sqlSearch.append(" and proxyMemo like '%" + escapeSql(proxyMemo) + "%'");
		}
		if (!"".equals(proxyFlag))
		{
			sqlSearch.append(" and proxyFlag = '" + escapeSql(proxyFlag) + "'");
		}
		if (!"".equals(proxyLoginState))
		{
			sqlSearch.append(" and proxyLoginState = '" + escapeSql(proxyLoginState) + "'");
		}
		if (!"".equals(proxyConnectionState))
		{
			sqlSearch.append(" and proxyConnectionState = '" + escapeSql(proxyConnectionState) + "'");
		}
		
		// The inner joins keep only proxies linked to the current user in TUserProxy, whether as
		// owner or as share recipient. The TProxyState join lets the state filters apply. The
		// query ends inside the last ON clause, so each appended " and ..." clause becomes an
		// extra join condition, which for inner joins filters rows the same way a WHERE clause
		// would.
		sql = "select a.proxyID,a.proxyType,a.proxyServer,a.proxyPort,a.proxyUser,a.proxyPassword,a.proxyMemo from TProxy a inner join TUserProxy b on a.proxyID = b.proxyID inner join TProxyState c on a.proxyID = c.proxyID and b.userNo = N'" + escapeSql(currentUserNo) + "'";
		sql = sql + sqlSearch;
		
		// PageTool gets the unpaged query together with the paging and sort values. The SQL it
		// rewrites fetches the current page, and its row count becomes total, which the grid uses
		// to size its pager.
		pageTool = new PageTool(start, limit, property, direction, sql);
		String newSql = pageTool.getNewSql();
		long total = pageTool.getRowCount();

		List<Proxy> proxyList = proxyBO.getProxyList(newSql);

		resultStore.total = total;
		resultStore.root = proxyList;

		return resultStore;
		
	}
	
	/**
	 * 保存代理
	 * 
	 * @param formParameters
	 *            表单参数
	 * @param fileFields
	 *            上传文件
	 * @return resultSubmit 提交结果
	 * @throws Exception
	 *             异常
	 */	
	@DirectFormPostMethod
	public ResultSubmit saveProxy(Map<String, String> formParameters, Map<String, FileItem> fileFields) throws Exception
	{	
		// The result starts out successful with the message under errors["message"]. Every failure
		// path below overwrites that same key and sets success to false, so the client always
		// reads its text from errors.
		ResultSubmit resultSubmit = new ResultSubmit();
		String message = "保存成功！";
		Map<String, String> errors = new HashMap<String, String>();
		errors.put("message", message);
		resultSubmit.success = true;
		resultSubmit.errors = errors;
		
		User user = null;
		String currentUserNo = "";
		// 获取当前登录用户信息
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if (request != null)
		{
			session = request.getSession();
			user = (User) session.getAttribute("user");
			currentUserNo = (String) session.getAttribute("userNo");
		}
		else
		{
			logger.error("网络异常，使用参数值来初始化数据。");
			currentUserNo = formParameters.get("currentUserNo");
			String sql = "select * from TUser where userNo = N'" + escapeSql(currentUserNo) + "'";
			user = userBO.getUser(sql);
		}	
		String userName = user.getUserName();
		
		// 检查当前操作用户权限
		if (!userBO.checkUserRights(currentUserNo, "addProxy"))
		{
			message = "很抱歉,您无该操作权限！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		Proxy proxy = new Proxy();
		long proxyID = 0;
		String proxyServer = formParameters.get("proxyServer");
		String proxyPort = formParameters.get("proxyPort");
		String proxyType = formParameters.get("proxyType");
		String proxyUser = formParameters.get("proxyUser");
		String proxyPassword = formParameters.get("proxyPassword");
		String proxyMemo = formParameters.get("proxyMemo");		
		String shareUser = formParameters.get("shareUser");
		String proxyTestFlag = formParameters.get("proxyTestFlag");
		// An unchecked checkbox is not posted at all, so an absent test flag or default flag is
		// stored as "0".
		proxyTestFlag = (proxyTestFlag == null)?"0":proxyTestFlag;
		String defaultProxyFlag = formParameters.get("defaultProxyFlag");
		defaultProxyFlag = (defaultProxyFlag == null)?"0":defaultProxyFlag;
		
		// 正则表达式
		Pattern pattern = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
		Matcher matcher = pattern.matcher(proxyServer);
		if (!matcher.matches())
		{
			// Host names must be at least two labels. Each label starts with a letter or digit and
			// runs to at most 63 characters, with an optional trailing dot. "proxy.example.com"
			// passes, and a single label such as "localhost" is rejected.
			pattern = Pattern.compile("[a-zA-Z0-9][-a-zA-Z0-9]{0,62}(\\.[a-zA-Z0-9][-a-zA-Z0-9]{0,62})+\\.?");
			matcher = pattern.matcher(proxyServer);
			if (!matcher.matches())
			{
				message = "代理服务格式有误！";
				errors.put("message", message);
				resultSubmit.success = false;
				resultSubmit.errors = errors;
				return resultSubmit;
			}
		}
		// checkProxyServer returning true means some stored proxy already uses this server string,
		// so two proxies can never share one server value through this path.
		if (proxyBO.checkProxyServer(proxyServer))
		{
			message = "代理服务已被占用！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		// Digits only, so an empty port, a sign or spaces are rejected here. Port 0 passes both
		// checks.
		pattern = Pattern.compile("[0-9]+");
		matcher = pattern.matcher(proxyPort);
		if (!matcher.matches())
		{
			message = "代理服务端口不正确！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		else
		{
			// A digit string longer than int range, such as "99999999999", makes parseInt throw
			// NumberFormatException, which leaves the method through its throws clause instead of
			// producing a form message.
			if (Integer.parseInt(proxyPort) > 65535)
			{
				message = "代理服务端口不正确！";
				errors.put("message", message);
				resultSubmit.success = false;
				resultSubmit.errors = errors;
				return resultSubmit;
			}
		}

		proxy.setProxyServer(proxyServer);
		proxy.setProxyPort(proxyPort);
		proxy.setProxyType(proxyType);
		proxy.setProxyUser(proxyUser);
		proxy.setProxyPassword(proxyPassword);		
		proxy.setProxyMemo(proxyMemo);

		// The creator's link is stored with flag "1", which marks the owner. Share recipients are
		// linked further down with "0".
		String proxyBelongFlag = "1"; // 所属标志，默认为当前登录用户
		String tipMessage = "";
		String currentTime = Time.getCurrentTime();
		
		try
		{					
			// 保存代理
			proxyID = proxyBO.getSaveProxyID(proxy);
			
			// 保存用户代理关系
			proxyBO.saveUserProxy(currentUserNo, proxyID, proxyBelongFlag);	
			// 保存用户默认代理
			if ("1".equals(defaultProxyFlag))
			{
				// A default id of 0 means the user has no default yet, so a row is inserted.
				// Otherwise the existing default is repointed to the new proxy.
				if (proxyBO.getUserDefaultProxyID(currentUserNo) == 0)
				{
					proxyBO.saveUserDefaultProxy(currentUserNo, proxyID);
				}
				else
				{
					proxyBO.updateUserDefaultProxy(currentUserNo, proxyID);
				}
			}
			
			List<String> userNoList = new ArrayList<String>();
			// 保存代理共享用户关系
			proxyBelongFlag = "0"; // 标志共享用户
			// shareUser is a comma-separated list of "name[userNo]" entries. For example
			// "Tom[u01],Ann[u02]" yields u01 and u02. Entries without both brackets are skipped.
			// If the field is absent, split throws inside this try: the proxy and owner link
			// already written stay in place while the call reports failure.
			String[] shareUserArray = shareUser.split(",");
			for (int j = 0; j < shareUserArray.length; j++)
			{
				int m = shareUserArray[j].indexOf("[");
				int k = shareUserArray[j].indexOf("]");
				if (m != -1 && k != -1)
				{
					// The user number is the text between the first "[" and the first "]" of the
					// entry. Anything after "]" is ignored.
					String shareUserNo = shareUserArray[j].substring(m + 1, k);
					userNoList.add(shareUserNo);
					// 保存用户默认代理
					if (proxyBO.getUserDefaultProxyID(shareUserNo) == 0)
					{
						proxyBO.saveUserDefaultProxy(shareUserNo, proxyID);
					}
					// 设置提示
					if (!currentUserNo.equalsIgnoreCase(shareUserNo))
					{
						Tip tip = tipBO.getTip(shareUserNo);
						tipMessage = tip.getTipMessage();
						tipMessage = tipMessage + "[" + currentTime + "]：" + "用户:" + userName + "[" + currentUserNo + "]" + "设置了代理服务:" + proxyServer + "与您共享。<hr/>";
						tip.setTipMessage(tipMessage);
						tipBO.update(tip);
					}
				}
			}
			// All recipient links are written in one call with flag "0". Duplicate entries in
			// shareUser appear twice in userNoList.
			proxyBO.saveUserProxy(userNoList, proxyID, proxyBelongFlag);
			// 保存到代理测试表
			proxyBO.saveProxyTest(proxyID, proxyTestFlag);
			// 保存到代理状态表
			String proxyLoginState = "0";
			String proxyConnectionState = "0";
			String proxyFlag = "1";
			// The states cascade from the test flag: "1" gives connection "1" and login "1",
			// anything else leaves both "0". A new proxy is always stored with proxyFlag "1".
			if ("1".equals(proxyTestFlag))
			{				
				proxyConnectionState = "1";
			}
			if ("1".equals(proxyConnectionState))
			{
				proxyLoginState = "1";
			}			
			ProxyState proxyState = new ProxyState();
			proxyState.setProxyID(proxyID);
			proxyState.setProxyLoginState(proxyLoginState);
			proxyState.setProxyFlag(proxyFlag);
			proxyState.setProxyConnectionState(proxyConnectionState);
			proxyBO.saveProxyState(proxyState);
		}
		catch (Exception e)
		{
			// Earlier writes in this block are not undone here, so a failure part-way leaves
			// whatever rows were already saved while the client sees the busy message.
			logger.error("保存代理异常，异常信息：" + Util.getPrintStackTrace(e));
			message = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
		}

		return resultSubmit;
	}

	/**
	 * 删除代理
	 * 
	 * @param array
	 *            删除项的proxyID数组
	 * @return result 处理结果
	 */
	@DirectMethod
	public Result deleteProxy(long[] array)
	{
		Result result = new Result();
		result.success = true;
		result.data = "删除成功！";
		String currentUserNo = "";
		String userName = "";
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		// Unlike the other methods, deletion has no parameter fallback and refuses outright when
		// no request is bound. The "user" session attribute must be present, or getUserName
		// throws.
		if (request != null)
		{
			session = request.getSession();
			currentUserNo = (String) session.getAttribute("userNo");
			User user = (User) session.getAttribute("user");
			userName = user.getUserName();
			// 检查当前操作用户权限
			if (!userBO.checkUserRights(currentUserNo, "deleteProxy"))
			{
				result.success = false;
				result.data = "很抱歉,您无该操作权限！";
				return result;
			}
		}
		else
		{
			logger.error("网络异常，代理服务删除失败。");
			result.success = false;
			result.data = "代理服务删除失败！网络异常，请稍后再试！";
			return result;
		}
		try
		{
			// Ids are processed one after another. An exception stops the loop and reports
			// failure, but proxies handled earlier in the array stay deleted.
			for (long proxyID : array)
			{
				Proxy proxy = proxyBO.getProxy(proxyID);
				String proxyServer = proxy.getProxyServer();
				String tipMessage = "";
				String sql = "";
				String currentTime = Time.getCurrentTime();

				/* 将代理关系转移或删除代理 */
				if (!"1".equals(proxyBO.getProxyBelongFlag(currentUserNo, proxyID)))
				{ // 只删除共享用户代理关系
					// 设置提示
					sql = "select userNo from TUserProxy where proxyID = " + proxyID + " and proxyBelongFlag = '0'";
					List<String> shareUserNoList = userBO.getUserNoList(sql);
					for (int j=0;j<shareUserNoList.size();j++)
					{
						Tip tip = tipBO.getTip(shareUserNoList.get(j));
						tipMessage = tip.getTipMessage();
						tipMessage = tipMessage + "[" + currentTime + "]：" + "用户:" + userName + "[" + currentUserNo + "]" + "删除了代理服务:" + proxyServer + "。<hr/>";
						tip.setTipMessage(tipMessage);
						tipBO.update(tip);
					}
				}
				else
				{ // 转移代理至其他用户或删除
					// For an owner, one other linked user is picked, and "" means nobody else is
					// linked. That user gets a tip and is promoted to owner with flag "1", so the
					// proxy survives for the remaining users.
					sql = "select userNo from TUserProxy where userNo != N'" + currentUserNo + "' and proxyID = " + proxyID; // 其他用户
					String transferUserNo = userBO.getUserNo(sql);
					if (!"".equals(transferUserNo))
					{
						// 设置提示
						Tip tip = tipBO.getTip(transferUserNo);
						tipMessage = tip.getTipMessage();
						tipMessage = tipMessage + "[" + currentTime + "]：" + "用户:" + userName + "[" + currentUserNo + "]" + "删了代理服务:" + proxyServer + "后随机交接给您。<hr/>";
						tip.setTipMessage(tipMessage);
						tipBO.update(tip);
						
						proxyBO.updateProxyBelongFlag(transferUserNo, proxyID, "1");
					}
				}
				// The caller's link is removed on both paths, after any ownership transfer, so the
				// proxy is never left without an owner while others still use it.
				proxyBO.deleteUserProxy(currentUserNo, proxyID);
				// 删除默认类型
				if (proxyBO.getUserDefaultProxyID(currentUserNo) == proxyID)
				{
					proxyBO.deleteUserDefaultProxy(currentUserNo);
				}
				// checkUserProxy is false once no user links remain. That happens when an owner
				// deletes a proxy nobody else shares, and only then are the proxy and its test
				// record removed.
				if (!proxyBO.checkUserProxy(proxyID))
				{ // 不存在用户代理关系，删除代理及代理测试状态
					proxyBO.delete(proxyID);
					proxyBO.deleteProxyTest(proxyID);
				}
			}
		}
		catch (Exception e)
		{
			logger.error("删除代理异常，异常信息：" + Util.getPrintStackTrace(e));
			result.success = false;
			result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			return result;
		}
		return result;
	}
	
	/**
	 * 获取代理状态map
	 * 
	 * @param userNo
	 *            用户ID
	 * @return proxyStateMap 代理状态map
	 */
	@DirectMethod
	public Map<String, ProxyState> getProxyStateMap(String userNo)
	{
		String currentUserNo = "";
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if (request != null)
		{
			session = request.getSession();
			// The map returned is whatever the business object builds for this user number. The
			// userNo argument is used only when no request is bound.
			currentUserNo = (String) session.getAttribute("userNo");
		}
		else
		{
			logger.error("网络异常，使用参数值来初始化数据。");
			currentUserNo = userNo;
		}
		Map<String, ProxyState> proxyStateMap = proxyBO.getProxyStateMap(currentUserNo);
		return proxyStateMap;
	}
	
	/**
	 * 更新代理状态
	 * 
	 * @param params
	 *            更新相关代理参数
	 * @return result 处理结果
	 */
	@DirectMethod
	public Result updateProxyState(JsonArray params)
	{
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		Result result = new Result();
		result.data = "操作成功！";
		result.success = true;
		User user = null;
		String currentUserNo = "";
		// 获取当前登录用户信息
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if (request != null)
		{
			session = request.getSession();
			user = (User) session.getAttribute("user");
			currentUserNo = (String) session.getAttribute("userNo");
		}
		else
		{
			logger.error("网络异常，使用参数值来初始化数据。");
			// The fallback requires currentUserNo in the JSON. Unlike getProxyList, an absent
			// member throws instead of defaulting to "".
			currentUserNo = jsonObject.get("currentUserNo").getAsString();
			String sql = "select * from TUser where userNo = N'" + escapeSql(currentUserNo) + "'";
			user = userBO.getUser(sql);
		}		
		String userName = user.getUserName();
		
		long proxyID = jsonObject.get("proxyID").getAsLong();
		// An absent proxyFlag counts as "0", so a call that leaves out the flag disables the
		// proxy. Any other value is stored as sent.
		String proxyFlag = (jsonObject.get("proxyFlag")==null)?"0":jsonObject.get("proxyFlag").getAsString();
		// Loads the owning user, the one linked with flag "1". The caller passes only when its own
		// "name[userNo]" string equals the owner string from Util.getBelongUser, for example
		// "Tom[u01]".
		String sql = "select * from TUser a inner join TUserProxy b on a.userNo = b.userNo and b.proxyID = " + proxyID + " and b.proxyBelongFlag = '1'";
		user = userBO.getUser(sql);
		String belongUser = Util.getBelongUser(user);
		if (!(userName + "[" + currentUserNo + "]").equals(belongUser))
		{
			logger.error("更新代理状态失败！共享用户不允许更新代理状态。");
			result.data = "很抱歉,共享用户不允许更新代理状态，请联系归属用户！";
			result.success = false;
			return result;
		}
		// The stored state is read and only proxyFlag is changed, so the login and connection
		// states written by testConnection are kept.
		ProxyState proxyState = proxyBO.getProxyState(proxyID);
		proxyState.setProxyFlag(proxyFlag);
		
		String onOff = "1".equals(proxyFlag)?"启用":"禁用";
		String proxyServer = proxyBO.getProxy(proxyID).getProxyServer();

		// If the update fails the method returns before sending any tips, so users are only told
		// about a change that was actually stored.
		try
		{	
			// 更新代理状态
			proxyBO.updateProxyState(proxyState);
		}
		catch (Exception e)
		{
			logger.error("更新代理异常，异常信息：" + Util.getPrintStackTrace(e));
			result.data = "更新代理状态失败！";
			result.success = false;
			return result;
		}
		
		// 设置提示
		sql = "select userNo from TUserProxy where proxyID = " + proxyID + " and userNo != N'" + escapeSql(currentUserNo) + "'";
		List<String> userNoList = userBO.getUserNoList(sql);
		String tipMessage = "";
		String currentTime = Time.getCurrentTime();
		for (int i=0;i<userNoList.size();i++)
		{
			Tip tip = tipBO.getTip(userNoList.get(i));
			tipMessage = tip.getTipMessage();
			tipMessage = tipMessage + "[" + currentTime + "]：" + "用户:" + userName + "[" + currentUserNo + "]" + onOff + "了代理服务:" + proxyServer + "功能。<hr/>";
			tip.setTipMessage(tipMessage);
			tipBO.update(tip);
		}

		return result;
	}

	/**
	 * 测试代理连接
	 * 
	 * @param params
	 *            测试连接相关代理参数
	 * @return result 处理结果
	 */
	@DirectMethod
	public Result testConnection(JsonArray params)
	{
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		Result result = new Result();
		// The result starts as success and is switched to failure only when opening the socket
		// throws.
		result.data = "代理连接测试成功！";
		result.success = true;

		String proxyTestFlag = "1";
		long proxyID = jsonObject.get("proxyID").getAsLong();
		String proxyServer = jsonObject.get("proxyServer").getAsString();
		String proxyPort = jsonObject.get("proxyPort").getAsString();
		Socket socket = null;
		String currentUserNo = "";
		HttpServletRequest request = HttpService.getRequest();
		if (request != null)
		{
			currentUserNo = (String) request.getSession().getAttribute("userNo");
		}
		else
		{
			logger.error("网络异常，使用参数值来初始化数据。");
			// Falls back to currentUserNo from the JSON, or "" if absent. An empty user number
			// then fails the owner check below, so nothing is persisted.
			currentUserNo = (jsonObject.get("currentUserNo")==null)?"":jsonObject.get("currentUserNo").getAsString();
		}

		try
		{
			// A plain TCP connect with no explicit timeout. An unknown host, a refused connection,
			// a non-numeric port or a port outside 0 to 65535 all throw and are treated as a
			// failed test.
			socket = new Socket(proxyServer, Integer.parseInt(proxyPort));
		}
		catch (Exception e)
		{
			logger.error("代理连接测试异常，异常信息：" + Util.getPrintStackTrace(e));
			proxyTestFlag = "0";
			result.data = "代理连接测试失败！请检查代理服务与端口是否正确。";
			result.success = false;
		}
		finally
		{
			// The socket is only opened to prove reachability, so it is closed at once whether or
			// not the connect succeeded.
			try
			{
				if (socket != null)
				{
					socket.close();
				}
			}
			catch (IOException e)
			{
				logger.error("代理连接测试异常，异常信息：" + Util.getPrintStackTrace(e));
			}
		}
		
		// 只有归属用户可更新连接状态
		if (!"1".equals(proxyBO.getProxyBelongFlag(currentUserNo, proxyID)))
		{
			return result;
		}
		// 更新连接状态
		proxyBO.updateProxyTestFlag(proxyID, proxyTestFlag);
		// 更新代理状态
		ProxyState proxyState = proxyBO.getProxyState(proxyID);
		String proxyLoginState = "0";
		String proxyConnectionState = "0";
		if ("1".equals(proxyTestFlag))
		{			
			proxyLoginState = "1";
			proxyConnectionState = "1";
		}
		proxyState.setProxyLoginState(proxyLoginState);
		proxyState.setProxyConnectionState(proxyConnectionState);
		
		proxyBO.updateProxyState(proxyState);
					
		return result;
	}
	
	/**
	 * 更新代理
	 * 
	 * @param formParameters
	 *            表单参数
	 * @param fileFields
	 *            上传文件
	 * @return resultSubmit 提交结果
	 * @throws Exception
	 *             异常
	 */
	@DirectFormPostMethod
	public ResultSubmit updateProxy(Map<String, String> formParameters, Map<String, FileItem> fileFields) throws Exception
	{
		ResultSubmit resultSubmit = new ResultSubmit();
		String message = "更新成功！";
		Map<String, String> errors = new HashMap<String, String>();
		errors.put("message", message);
		resultSubmit.success = true;
		resultSubmit.errors = errors;
		
		User user = null;
		String currentUserNo = "";
		// 获取当前登录用户信息
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if (request != null)
		{
			session = request.getSession();
			user = (User) session.getAttribute("user");
			currentUserNo = (String) session.getAttribute("userNo");
		}
		else
		{
			logger.error("网络异常，使用参数值来初始化数据。");
			currentUserNo = formParameters.get("currentUserNo");
			String sql = "select * from TUser where userNo = N'" + escapeSql(currentUserNo) + "'";
			// Same fallback as saveProxy: the form's currentUserNo selects the User row, which
			// must exist for getUserName to succeed.
			user = userBO.getUser(sql);
		}		
		String userName = user.getUserName();
		
		// 检查当前操作用户权限
		if (!userBO.checkUserRights(currentUserNo, "modifyProxy"))
		{
			message = "很抱歉,您无该操作权限！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		// proxyID is required. A missing or non-numeric value makes parseLong throw
		// NumberFormatException out of the method.
		long proxyID = Long.parseLong(formParameters.get("proxyID"));
		String sql = "select * from TUser a inner join TUserProxy b on a.userNo = b.userNo and b.proxyID = " + proxyID + " and b.proxyBelongFlag = '1'";
		user = userBO.getUser(sql);
		String belongUser = Util.getBelongUser(user);
		// Only the owner may edit. A share recipient's "name[userNo]" never equals the owner
		// string, so it gets the refusal message.
		if (!(userName + "[" + currentUserNo + "]").equals(belongUser))
		{
			message = "很抱歉,共享用户不允许修改代理服务，请联系归属用户！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		String proxyServer = formParameters.get("proxyServer");
		String proxyPort = formParameters.get("proxyPort");
		String proxyType = formParameters.get("proxyType");
		String proxyUser = formParameters.get("proxyUser");
		String proxyPassword = formParameters.get("proxyPassword");
		String proxyMemo = formParameters.get("proxyMemo");
		String shareUser = formParameters.get("shareUser");
		String proxyTestFlag = formParameters.get("proxyTestFlag");
		proxyTestFlag = (proxyTestFlag == null)?"0":proxyTestFlag;
		String defaultProxyFlag = formParameters.get("defaultProxyFlag");
		defaultProxyFlag = (defaultProxyFlag == null)?"0":defaultProxyFlag;
		
		// 正则表达式
		Pattern pattern = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
		Matcher matcher = pattern.matcher(proxyServer);
		if (!matcher.matches())
		{
			pattern = Pattern.compile("[a-zA-Z0-9][-a-zA-Z0-9]{0,62}(\\.[a-zA-Z0-9][-a-zA-Z0-9]{0,62})+\\.?");
			matcher = pattern.matcher(proxyServer);
			if (!matcher.matches())
			{
				message = "代理服务格式有误！";
				errors.put("message", message);
				resultSubmit.success = false;
				resultSubmit.errors = errors;
				return resultSubmit;
			}
		}
		// The in-use check is skipped when the server string is unchanged. Otherwise re-saving a
		// proxy would find its own row and report the server as taken.
		if (!proxyBO.getProxy(proxyID).getProxyServer().equals(proxyServer) && proxyBO.checkProxyServer(proxyServer))
		{
			message = "代理服务已被占用！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		pattern = Pattern.compile("[0-9]+");
		matcher = pattern.matcher(proxyPort);
		if (!matcher.matches())
		{
			message = "代理服务端口不正确！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		else
		{
			if (Integer.parseInt(proxyPort) > 65535)
			{
				message = "代理服务端口不正确！";
				errors.put("message", message);
				resultSubmit.success = false;
				resultSubmit.errors = errors;
				return resultSubmit;
			}
		}

		// The stored proxy is loaded and only the form fields are overwritten, so any other
		// columns keep their stored values.
		Proxy proxy = proxyBO.getProxy(proxyID);		
		proxy.setProxyServer(proxyServer);
		proxy.setProxyPort(proxyPort);
		proxy.setProxyType(proxyType);
		proxy.setProxyUser(proxyUser);
		proxy.setProxyPassword(proxyPassword);
		proxy.setProxyMemo(proxyMemo);
		
		String proxyBelongFlag = "0"; // 标志共享用户
		String tipMessage = "";
		String currentTime = Time.getCurrentTime();

		try
		{					
			// 更新代理
			proxyBO.update(proxy);	
			// 更新用户默认代理
			if ("1".equals(defaultProxyFlag))
			{
				if (proxyBO.getUserDefaultProxyID(currentUserNo) == 0)
				{
					proxyBO.saveUserDefaultProxy(currentUserNo, proxyID);
				}
				else
				{
					proxyBO.updateUserDefaultProxy(currentUserNo, proxyID);
				}
			}
			else
			{
				if (proxyBO.getUserDefaultProxyID(currentUserNo) == proxyID)
				{
					proxyBO.deleteUserDefaultProxy(currentUserNo);
				}
			}
			
			List<String> userNoList = new ArrayList<String>();
			// 保存代理共享用户关系
			String[] shareUserArray = shareUser.split(",");
			// The current recipients are read before updateUserProxy replaces the links, so the
			// loops below can compare the old list with the new one.
			sql = "select userNo from TUserProxy where proxyID = " + proxyID + " and proxyBelongFlag = '0'";
			List<String> shareUserNoList = userBO.getUserNoList(sql);
			for (int j = 0; j < shareUserArray.length; j++)
			{
				int m = shareUserArray[j].indexOf("[");
				int k = shareUserArray[j].indexOf("]");
				if (m != -1 && k != -1)
				{
					String shareUserNo = shareUserArray[j].substring(m + 1, k);
					userNoList.add(shareUserNo);
					// Only users not already in the old list get the "shared with you" tip.
					// Recipients that stay on the list are handled in the next loop.
					if (shareUserNoList.indexOf(shareUserNo) == -1)
					{
						// 设置提示
						Tip tip = tipBO.getTip(shareUserNo);
						tipMessage = tip.getTipMessage();
						tipMessage = tipMessage + "[" + currentTime + "]：" + "用户:" + userName + "[" + currentUserNo + "]" + "设置了代理服务:" + proxyServer + "与您共享。<hr/>";
						tip.setTipMessage(tipMessage);
						tipBO.update(tip);
					}
				}
			}
			// Compares each old recipient against the new list. With old [u02,u03] and new
			// [u02,u04], u04 was told above that it is shared, u02 gets a "profile modified" tip,
			// and u03 gets a "sharing cancelled" tip. An empty new list sends the cancellation to
			// everyone in the old list.
			for (String shareUserNo : shareUserNoList)
			{
				if (userNoList.isEmpty())
				{
					// 设置提示
					Tip tip = tipBO.getTip(shareUserNo);
					tipMessage = tip.getTipMessage();
					tipMessage = tipMessage + "[" + currentTime + "]：" + "用户:" + userName + "[" + currentUserNo + "]" + "取消了代理服务:" + proxyServer + "与您共享。<hr/>";
					tip.setTipMessage(tipMessage);
					tipBO.update(tip);
				}
				for (int i=0;i<userNoList.size();i++)
				{
					Tip tip = tipBO.getTip(shareUserNo);
					if (shareUserNo.equalsIgnoreCase(userNoList.get(i)))
					{
						// 设置提示		
						tipMessage = tip.getTipMessage();
						tipMessage = tipMessage + "[" + currentTime + "]：" + "用户:" + userName + "[" + currentUserNo + "]" + "修改了代理服务:" + proxyServer + "的档案。<hr/>";
						tip.setTipMessage(tipMessage);
						tipBO.update(tip);
						break;
					}
					else
					{
						// Reaching the last index without a match means the old recipient is no
						// longer in the new list, so it gets the cancellation tip.
						if (i == userNoList.size()-1)
						{
							// 设置提示
							tipMessage = tip.getTipMessage();
							tipMessage = tipMessage + "[" + currentTime + "]：" + "用户:" + userName + "[" + currentUserNo + "]" + "取消了代理服务:" + proxyServer + "与您共享。<hr/>";
							tip.setTipMessage(tipMessage);
							tipBO.update(tip);
						}
					}
				}
			}
			// Replaces the recipient links with the new list, all flagged "0". The owner link is
			// not part of userNoList.
			proxyBO.updateUserProxy(userNoList, proxyID, proxyBelongFlag);
			// 更新连接状态
			proxyBO.updateProxyTestFlag(proxyID, proxyTestFlag);
			// 更新代理状态
			String proxyLoginState = "0";
			String proxyConnectionState = "0";
			// The enabled flag is carried over from the stored state, so editing a disabled proxy
			// keeps it disabled. The login and connection states are recomputed from the submitted
			// test flag in the same cascade used by saveProxy.
			String proxyFlag = proxyBO.getProxyState(proxyID).getProxyFlag();
			if ("1".equals(proxyTestFlag))
			{				
				proxyConnectionState = "1";
			}
			if ("1".equals(proxyConnectionState))
			{
				proxyLoginState = "1";
			}			
			ProxyState proxyState = new ProxyState();
			proxyState.setProxyID(proxyID);
			proxyState.setProxyLoginState(proxyLoginState);
			proxyState.setProxyFlag(proxyFlag);
			proxyState.setProxyConnectionState(proxyConnectionState);
			proxyBO.updateProxyState(proxyState);
		}
		catch (Exception e)
		{
			logger.error("更新代理异常，异常信息：" + Util.getPrintStackTrace(e));
			message = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
		}

		return resultSubmit;
	}
	
	/**
	 * 获取共享用户
	 * 
	 * @param proxyID
	 *            代理ID
	 * @return shareUser 用户名[用户ID],
	 * 					用户名[用户ID]
	 */
	@DirectMethod
	public String getShareUser(long proxyID)
	{
		// Selects the users linked with flag "0". Util.getShareUser turns them into the text the
		// edit form shows, and saveProxy and updateProxy later read it back by taking the user
		// number between brackets.
		String sql = "select * from TUser a inner join TUserProxy b on a.userNo = b.userNo and b.proxyID = " + proxyID + " and b.proxyBelongFlag = '0'";
		List<User> userList = userBO.getUserList(sql);
		String shareUser = Util.getShareUser(userList);
		return shareUser;
	}
	
	/**
	 * 获取代理测试标志
	 * 
	 * @param proxyID
	 *            代理ID
	 * @return 0：连接测试失败,1：连接测试成功
	 */
	@DirectMethod
	public String getProxyTestFlag(long proxyID)
	{
		String proxyTestFlag = proxyBO.getProxyTestFlag(proxyID);
		return proxyTestFlag;
	}
	
	/**
	 * 获取代理所属用户
	 * 
	 * @param proxyID
	 *            代理ID
	 * @return belongUser 用户名[用户ID]
	 */
	@DirectMethod
	public String getBelongUser(long proxyID)
	{
		// Uses the same owner query as updateProxy and updateProxyState, so the string the client
		// shows is the same one those methods compare against.
		String sql = "select * from TUser a inner join TUserProxy b on a.userNo = b.userNo and b.proxyID = " + proxyID + " and b.proxyBelongFlag = '1'";
		User user = userBO.getUser(sql);
		String belongUser = Util.getBelongUser(user);
		return belongUser;
	}
	
	/**
	 * 获取用户默认代理标志
	 * 
	 * @param params
	 *            获取用户默认代理相关数据
	 * @return defaultProxyFlag 用户默认代理标志[1|0]
	 */
	@DirectMethod
	public String getDefaultProxyFlag(JsonArray params)
	{
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		long proxyID = jsonObject.get("proxyID").getAsLong();
		String defaultProxyFlag = "0";
		String currentUserNo = "";
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if (request != null)
		{
			session = request.getSession();
			currentUserNo = (String) session.getAttribute("userNo");
		}
		else
		{
			logger.error("网络异常，使用参数值来初始化数据。");
			currentUserNo = jsonObject.get("currentUserNo").getAsString();
		}
		// Returns "1" only when this proxy is the resolved user's stored default, and "0"
		// otherwise.
		if (proxyID == proxyBO.getUserDefaultProxyID(currentUserNo))
		{
			defaultProxyFlag = "1";
		}
		
		return defaultProxyFlag;
	}

	/** 获取下载文件 **/
	public InputStream getInputStream()
	{
		return inputStream;
	}

	/** 下载默认文件名 **/
	public String getDownloadFileName()
	{
		String downFileName = "代理服务.xls";
		try
		{
			// getBytes() encodes with the platform default charset, and the bytes are then read
			// back as ISO-8859-1, one character per byte. The header value therefore carries the
			// raw encoded bytes of the name, and what the browser shows depends on the server's
			// default charset.
			downloadFileName = new String(downFileName.getBytes(), "ISO8859-1");
		}
		catch (UnsupportedEncodingException e)
		{
			logger.error("获取下载文件名异常，异常信息：" + Util.getPrintStackTrace(e));
		}
		return downloadFileName;
	}

	/**
	 * 导出
	 * 
	 * @throws Exception
	 *             异常
	 */
	public String export() throws Exception
	{
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		// 获取session值
		HttpSession session = request.getSession();
		// These headers ask browsers and intermediaries not to cache the generated file, so each
		// download reflects the current data.
		response.addHeader("Cache-Control", "no-cache");
		response.addHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		
		String currentUserNo = (String) session.getAttribute("userNo");
		
		HSSFWorkbook workbook;
		HSSFSheet sheet;
		HSSFRow row;
		HSSFCell cell;
		workbook = new HSSFWorkbook();
		sheet = workbook.createSheet("sheet1");

		// 设置列宽
		sheet.setColumnWidth((short) 0, (short) 1080); // 序号,setColumnWidth()第二参数的单位是1/256个字符宽度
		sheet.setColumnWidth((short) 1, (short) 2520); // 代理类型
		sheet.setColumnWidth((short) 2, (short) 3600); // 代理服务
		sheet.setColumnWidth((short) 3, (short) 2160); // 代理端口
		sheet.setColumnWidth((short) 4, (short) 3600); // 代理用户
		sheet.setColumnWidth((short) 5, (short) 3600); // 代理密码
		sheet.setColumnWidth((short) 6, (short) 5400); // 共享用户
		sheet.setColumnWidth((short) 7, (short) 7200); // 备注		

		// 设置第一行标题
		row = sheet.createRow((short) 0);
		cell = row.createCell((short) 0);
		cell.setCellValue(new HSSFRichTextString("序号"));
		cell = row.createCell((short) 1);
		cell.setCellValue(new HSSFRichTextString("代理类型"));
		cell = row.createCell((short) 2);
		cell.setCellValue(new HSSFRichTextString("代理服务"));
		cell = row.createCell((short) 3);
		cell.setCellValue(new HSSFRichTextString("代理端口"));
		cell = row.createCell((short) 4);
		cell.setCellValue(new HSSFRichTextString("代理用户"));
		cell = row.createCell((short) 5);
		cell.setCellValue(new HSSFRichTextString("代理密码"));
		cell = row.createCell((short) 6);
		cell.setCellValue(new HSSFRichTextString("共享用户"));
		cell = row.createCell((short) 7);
		cell.setCellValue(new HSSFRichTextString("备注"));

		// 获取request参数值
		StringBuffer sqlSearch = new StringBuffer();
		// Takes the same filters as getProxyList, but from the request query string. The login and
		// connection states are not trimmed, unlike the text filters.
		String proxyType = request.getParameter("proxyType");
		proxyType = (proxyType == null)?"":proxyType.trim();
		String proxyFlag = request.getParameter("proxyFlag");
		proxyFlag = (proxyFlag == null)?"":proxyFlag.trim();
		String proxyLoginState = request.getParameter("proxyLoginState");
		proxyLoginState = (proxyLoginState == null)?"":proxyLoginState;
		String proxyConnectionState = request.getParameter("proxyConnectionState");
		proxyConnectionState = (proxyConnectionState == null)?"":proxyConnectionState;
		String proxyServer = request.getParameter("proxyServer");
		proxyServer = (proxyServer == null)?"":proxyServer.trim();
		String proxyPort = request.getParameter("proxyPort");
		proxyPort = (proxyPort == null)?"":proxyPort.trim();
		String proxyUser = request.getParameter("proxyUser");
		proxyUser = (proxyUser == null)?"":proxyUser.trim();
		String proxyPassword = request.getParameter("proxyPassword");
		proxyPassword = (proxyPassword == null)?"":proxyPassword.trim();
		String proxyMemo = request.getParameter("proxyMemo");
		proxyMemo = (proxyMemo == null)?"":proxyMemo.trim();

		if (!"".equals(proxyType))
		{
			sqlSearch.append(" and proxyType = N'" + escapeSql(proxyType) + "'");
		}
		if (!"".equals(proxyServer))
		{
			sqlSearch.append(" and proxyServer like '%" + escapeSql(proxyServer) + "%'");
		}
		if (!"".equals(proxyPort))
		{
			sqlSearch.append(" and proxyPort like '%" + escapeSql(proxyPort) + "%'");
		}
		if (!"".equals(proxyUser))
		{
			sqlSearch.append(" and proxyUser like '%" + escapeSql(proxyUser) + "%'");
		}
		if (!"".equals(proxyPassword))
		{
			sqlSearch.append(" and proxyPassword like '%" + escapeSql(proxyPassword) + "%'");
		}
		if (!"".equals(proxyMemo))
		{
			sqlSearch.append(" and proxyMemo like '%" + escapeSql(proxyMemo) + "%'");
		}
		if (!"".equals(proxyFlag))
		{
			sqlSearch.append(" and proxyFlag = '" + escapeSql(proxyFlag) + "'");
		}
		if (!"".equals(proxyLoginState))
		{
			sqlSearch.append(" and proxyLoginState = '" + escapeSql(proxyLoginState) + "'");
		}
		if (!"".equals(proxyConnectionState))
		{
			sqlSearch.append(" and proxyConnectionState = '" + escapeSql(proxyConnectionState) + "'");
		}
		
		
		// The left outer join replaces the stored type code with its display name from TDataParam.
		// A proxy whose code has no match still appears, with an empty type. There is no paging,
		// so every matching proxy is exported.
		String sql = "select a.proxyID,d1.dataParamName as proxyType,a.proxyServer,a.proxyPort,a.proxyUser,a.proxyPassword,a.proxyMemo from TProxy a left outer join TDataParam d1 on a.proxyType = d1.dataParamValue inner join TUserProxy b on a.proxyID = b.proxyID inner join TProxyState c on a.proxyID = c.proxyID and b.userNo = N'" + currentUserNo + "'";
		sql = sql + sqlSearch;
		
		List<Proxy> proxyList = proxyBO.getProxyList(sql);

		// Writes one sheet row per proxy, with a 1-based sequence number in column 0. For example
		// the third proxy goes to row 3 with number 3.
		for (int i = 0; i < proxyList.size(); i++)
		{
			Proxy proxy = proxyList.get(i);
			row = sheet.createRow(i + 1);
			cell = row.createCell((short) 0);
			cell.setCellValue(i + 1);
			cell = row.createCell((short) 1);
			proxyType = proxy.getProxyType();
			cell.setCellValue(new HSSFRichTextString(proxy.getProxyType()));
			cell = row.createCell((short) 2);
			cell.setCellValue(new HSSFRichTextString(proxy.getProxyServer()));
			cell = row.createCell((short) 3);
			cell.setCellValue(new HSSFRichTextString(proxy.getProxyPort()));
			cell = row.createCell((short) 4);
			cell.setCellValue(new HSSFRichTextString(proxy.getProxyUser()));
			cell = row.createCell((short) 5);
			cell.setCellValue(new HSSFRichTextString(proxy.getProxyPassword()));
			cell = row.createCell((short) 6);
			long proxyID = proxy.getProxyID();
			// Runs one recipient query per exported proxy and writes the same bracketed text that
			// getShareUser returns, so an exported file can be fed back into import_.
			sql = "select * from TUser a inner join TUserProxy b on a.userNo = b.userNo and b.proxyID = " + proxyID + " and b.proxyBelongFlag = '0'";
			List<User> userList = userBO.getUserList(sql);
			String shareUser = Util.getShareUser(userList);
			cell.setCellValue(new HSSFRichTextString(shareUser));
			cell = row.createCell((short) 7);
			cell.setCellValue(new HSSFRichTextString(proxy.getProxyMemo()));
		}

		// The workbook is built in memory. If writing fails the error is only logged, and whatever
		// bytes were produced are still offered for download.
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		try
		{
			workbook.write(byteArrayOutputStream);
		}
		catch (IOException e)
		{
			logger.error("导出代理异常，异常信息：" + Util.getPrintStackTrace(e));
		}
		byte[] content = byteArrayOutputStream.toByteArray();
		// Kept in the inputStream field for getInputStream to hand out once this method has
		// returned "success".
		inputStream = new ByteArrayInputStream(content);
		
		return "success";
	}
	
	/**
	 * 导入
	 * 
	 * @throws Exception
	 *             异常
	 */
	public void import_() throws Exception
	{
		// Reports every outcome by writing a JSON object with success and message straight into
		// the response, instead of returning a result name.
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		// 获取session值
		HttpSession session = request.getSession();
		response.addHeader("Cache-Control", "no-cache");
		response.addHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		String realPath = Util.getRealPath();
		
		// 上传数据
		JsonObject jsonObject = new JsonObject();
		String message = "代理服务导入成功！";
		boolean success = true;
		
		// Requires both userNo and user in the session. A missing user makes getUserName throw
		// before any response is written.
		String currentUserNo = (String) session.getAttribute("userNo");
		User user = (User) session.getAttribute("user");
		String userName = user.getUserName();
		// 检查当前操作用户权限
		if (!userBO.checkUserRights(currentUserNo, "importProxy"))
		{
			message = "很抱歉,您无该操作权限。";
			success = false;
			jsonObject.addProperty("success", success);
			jsonObject.addProperty("message", message);
			out.write(jsonObject.toString());
			out.flush();
			out.close();
			return;
		}

		String browseType = request.getParameter("browseType");
		browseType = (browseType == null)?"":browseType;
		// browseType "0" means the file already sits on the server, given by fileURL relative to
		// Util.getRealPath(). Any other value relies on the upload that Struts bound to file and
		// fileFileName.
		if ("0".equals(browseType))
		{
			String fileURL = request.getParameter("fileURL");
			fileURL = (fileURL == null)?"":fileURL;
			if ("".equals(fileURL))
			{
				message = "文件不存在或无效，导入失败。";
				success = false;
				jsonObject.addProperty("success", success);
				jsonObject.addProperty("message", message);
				out.write(jsonObject.toString());
				out.flush();
				out.close();
				return;
			}
			else
			{
				file = new File(realPath + fileURL);
				// Both paths are made canonical first, so a fileURL such as "../other/x.xls" that
				// resolves outside realPath is rejected with the same generic message as a missing
				// file.
				if (!isInsideFolder(new File(realPath), file))
				{
					message = "文件不存在或无效，导入失败。";
					success = false;
					jsonObject.addProperty("success", success);
					jsonObject.addProperty("message", message);
					out.write(jsonObject.toString());
					out.flush();
					out.close();
					return;
				}
				fileFileName = file.getName();
				fileContentType = FileOperation.getFileType(file);
			}
		}	
		// Lowercasing lets "DATA.XLS" pass the extension test. Both suffixes are checked because
		// "xlsx" does not end with "xls".
		fileFileName = fileFileName.toLowerCase();
		// A missing file, a file that does not exist on disk or an empty file all get the generic
		// "invalid file" message.
		if (file != null && file.exists() && file.length() != 0)
		{
			if (!fileFileName.endsWith("xls") 
			&& !fileFileName.endsWith("xlsx"))
			{
				message = "文件类型不正确，导入失败。";
				success = false;
				jsonObject.addProperty("success", success);
				jsonObject.addProperty("message", message);
				out.write(jsonObject.toString());
				out.flush();
				out.close();
				return;
			}
			else
			{
				// The limit is 20,480,000 bytes, which is 20,000 KiB. A file of exactly that size
				// is still accepted.
				if (file.length() > 20480000)
				{
					message = "文件大小超出20M范围，导入失败。";
					success = false;
					jsonObject.addProperty("success", success);
					jsonObject.addProperty("message", message);
					out.write(jsonObject.toString());
					out.flush();
					out.close();
					return;
				}
			}
		}
		else
		{
			message = "文件不存在或无效，导入失败。";
			success = false;
			jsonObject.addProperty("success", success);
			jsonObject.addProperty("message", message);
			out.write(jsonObject.toString());
			out.flush();
			out.close();
			return;
		}
		
		Pattern pattern = null;
		Matcher matcher = null;
		Workbook workbook = null;
		FileInputStream fileInputStream = null;
		try
		{
			fileInputStream = new FileInputStream(file);
			// WorkbookFactory detects the format from the stream, so one path reads both .xls and
			// .xlsx. Any parse failure ends the import before any row is saved.
			workbook = WorkbookFactory.create(fileInputStream);
			fileInputStream.close();
		}
		catch(Exception e)
		{
			logger.error("导入代理异常，异常信息：" + Util.getPrintStackTrace(e));
			message = "导入代理服务异常";
			success = false;
			jsonObject.addProperty("success", success);
			jsonObject.addProperty("message", message);
			out.write(jsonObject.toString());
			out.flush();
			out.close();
			return;
		}
		
		// Only the first sheet is read. Other sheets in the workbook are ignored.
		Sheet sheet = workbook.getSheetAt(0);
		Row row = null;
		Cell cell = null;
		int rowNum = 0;
		int correctRowNum = 0;
		int errorRowNum = 0;		
		
		// getLastRowNum is the zero-based index of the last row. Reading rows i+1 for i below it
		// skips header row 0 and ends on the last row: with a header and three data rows it
		// returns 3 and rows 1 to 3 are read. Null rows are skipped and counted neither as success
		// nor as error.
		rowNum = sheet.getLastRowNum();
		for (int i=0;i<rowNum;i++)
		{
			Proxy proxy = new Proxy();
			row = sheet.getRow(i+1);
			if (row != null)
			{
				// 代理类型
				cell = row.getCell((short) 1);
				String proxyType = Util.getCellStringValue(cell);
				// Column 1 holds the type's display name, the form that export writes. It is
				// mapped back to a stored value within parameter group "1024". A name that is not
				// found gives "", and the row then uses the fixed fallback type.
				proxyType = dataParamBO.getDataParamValue("1024", proxyType);
				if ("".equalsIgnoreCase(proxyType))
				{
					proxyType = "10240001";
				}
				proxy.setProxyType(proxyType);						

				// 代理服务
				cell = row.getCell((short) 2);
				String proxyServer = Util.getCellStringValue(cell);
				// Each failed check counts the row as an error and moves to the next row without
				// saving anything from it.
				if ("".equals(proxyServer) || proxyServer.length() > 50)
				{
					errorRowNum ++;
					continue;
				}
				// 正则表达式
				pattern = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
				matcher = pattern.matcher(proxyServer);
				if (!matcher.matches())
				{
					pattern = Pattern.compile("[a-zA-Z0-9][-a-zA-Z0-9]{0,62}(\\.[a-zA-Z0-9][-a-zA-Z0-9]{0,62})+\\.?");
					matcher = pattern.matcher(proxyServer);
					if (!matcher.matches())
					{
						errorRowNum ++;
						continue;
					}
				}		
				// Proxies are saved row by row, so a server that appears twice in the file is
				// imported once and the later copy counts as an error.
				if (proxyBO.checkProxyServer(proxyServer))
				{
					// 存在相同服务器，不导入。
					errorRowNum ++;
					continue;
				}
				proxy.setProxyServer(proxyServer);					

				// 代理端口
				cell = row.getCell((short) 3);
				String proxyPort = Util.getCellStringValue(cell);
				if ("".equals(proxyPort) || proxyPort.length() > 50)
				{
					errorRowNum ++;
					continue;
				}
				pattern = Pattern.compile("[0-9]+");
				matcher = pattern.matcher(proxyPort);
				// Unlike saveProxy, a bad port does not reject the row: a non-numeric value, or
				// one below 1 or above 65535, is replaced by "80". A digit string too long for an
				// int still throws from parseInt, and since that happens outside the per-row try
				// it ends the whole import.
				if (matcher.matches())
				{
					if (Integer.parseInt(proxyPort) < 1)
					{
						proxyPort = "80";
					}
					else if (Integer.parseInt(proxyPort) > 65535)
					{
						proxyPort = "80";
					}
				}
				else
				{
					proxyPort = "80";
				}
				proxy.setProxyPort(proxyPort);

				// 代理用户
				cell = row.getCell((short) 4);
				String proxyUser = Util.getCellStringValue(cell);
				// The length limits are 50 characters for user, 128 for password and 256 for memo.
				// A row that breaks any of them is skipped whole.
				if (proxyUser.length() > 50)
				{
					errorRowNum ++;
					continue;
				}
				else
				{
					proxy.setProxyUser(proxyUser);;
				}

				// 代理密码
				cell = row.getCell((short) 5);
				String proxyPassword = Util.getCellStringValue(cell);
				if (proxyPassword.length() > 128)
				{
					errorRowNum ++;
					continue;
				}
				else
				{
					proxy.setProxyPassword(proxyPassword);;
				}

				// 共享用户
				cell = row.getCell((short) 6);
				// The recipient column is not validated. It is parsed in the loop below with the
				// same "name[userNo]" bracket rule as saveProxy, so free text without brackets
				// simply links nobody.
				String shareUser = Util.getCellStringValue(cell);
				
				// 备注
				cell = row.getCell((short) 7);
				String proxyMemo = Util.getCellStringValue(cell);
				if (proxyMemo.length() > 256)
				{
					errorRowNum ++;
					continue;
				}
				else
				{
					proxy.setProxyMemo(proxyMemo);
				}
				
				String proxyBelongFlag = "1"; // 所属标志，默认为当前登录用户
				String tipMessage = "";
				String currentTime = Time.getCurrentTime();
				// Imported proxies are stored as untested, with login and connection states "0",
				// but enabled with proxyFlag "1". The importer's own default proxy is not changed.
				String proxyTestFlag = "0";

				try
				{					
					// 保存代理
					long proxyID = proxyBO.getSaveProxyID(proxy);
					
					// 保存用户代理关系
					proxyBO.saveUserProxy(currentUserNo, proxyID, proxyBelongFlag);
					
					List<String> userNoList = new ArrayList<String>();
					// 保存代理共享用户关系
					proxyBelongFlag = "0"; // 标志共享用户
					String[] shareUserArray = shareUser.split(",");
					for (int j = 0; j < shareUserArray.length; j++)
					{
						int m = shareUserArray[j].indexOf("[");
						int k = shareUserArray[j].indexOf("]");
						if (m != -1 && k != -1)
						{
							String shareUserNo = shareUserArray[j].substring(m + 1, k);
							userNoList.add(shareUserNo);
							// 保存用户默认代理
							if (proxyBO.getUserDefaultProxyID(shareUserNo) == 0)
							{
								proxyBO.saveUserDefaultProxy(shareUserNo, proxyID);
							}
							// 设置提示
							if (!currentUserNo.equalsIgnoreCase(shareUserNo))
							{
								Tip tip = tipBO.getTip(shareUserNo);
								tipMessage = tip.getTipMessage();
								tipMessage = tipMessage + "[" + currentTime + "]：" + "用户:" + userName + "[" + currentUserNo + "]" + "设置了代理服务:" + proxyServer + "与您共享。<hr/>";
								tip.setTipMessage(tipMessage);
								tipBO.update(tip);
							}
						}
					}
					proxyBO.saveUserProxy(userNoList, proxyID, proxyBelongFlag);
					// 保存到代理测试表
					proxyBO.saveProxyTest(proxyID, proxyTestFlag);
					// 保存到代理状态表
					String proxyLoginState = "0";
					String proxyConnectionState = "0";
					String proxyFlag = "1";
					ProxyState proxyState = new ProxyState();
					proxyState.setProxyID(proxyID);
					proxyState.setProxyLoginState(proxyLoginState);
					proxyState.setProxyFlag(proxyFlag);
					proxyState.setProxyConnectionState(proxyConnectionState);
					proxyBO.saveProxyState(proxyState);
					// A row counts as imported only after every write for it succeeds. If a write
					// fails part-way, the rows already written stay and the row is counted as an
					// error.
					correctRowNum ++;
				}
				catch (Exception e)
				{
					logger.error("导入代理异常，异常信息：" + Util.getPrintStackTrace(e));
					errorRowNum ++;
				}
			}
		}
		
		// success stays true once parsing has started, even when every row fails. The counts carry
		// the outcome, for example 5 imported and 2 failed.
		message = "导入代理服务完成！其中："
					+ correctRowNum + "个导入成功，" + errorRowNum + "个导入失败。";

		jsonObject.addProperty("success", success);
		jsonObject.addProperty("message", message);
		out.write(jsonObject.toString());
		out.flush();
		out.close();
		return;
	}

	/**
	 * 转义SQL字符串值中的单引号
	 * 
	 * @param value
	 *            字符串值
	 * @return 转义后的字符串值
	 */
	private static String escapeSql(String value)
	{
		// Doubles each single quote so the value stays inside a quoted SQL literal, turning it's
		// into it''s. A null input returns null, which string concatenation then writes as the
		// text null.
		return (value == null)?null:value.replace("'", "''");
	}

	/**
	 * 判断文件是否位于指定目录之内
	 * 
	 * @param base
	 *            目录
	 * @param target
	 *            文件
	 * @return 位于目录之内返回true
	 * @throws IOException
	 *             异常
	 */
	private static boolean isInsideFolder(File base, File target) throws IOException
	{
		// Canonical paths resolve ".." segments and symbolic links before the comparison.
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// The trailing separator stops a sibling folder from matching by prefix: with base
		// "/data/app", the path "/data/app2/x.xls" fails because it does not start with
		// "/data/app/". The base folder itself also returns false.
		if (!basePath.endsWith(File.separator))
		{
			basePath = basePath + File.separator;
		}
		return targetPath.startsWith(basePath);
	}

}
