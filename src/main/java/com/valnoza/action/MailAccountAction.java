/*
 * Serves the mail-account screens. The annotated Ext Direct methods list, create, edit, delete and
 * test mail accounts, and two Struts methods export the current user's accounts to an .xls
 * workbook and import accounts from one. Each call finds the acting user in the HTTP session, or
 * in a request value when HttpService.getRequest() returns null. It checks a named right through
 * userBO, builds SQL text and hands reads and writes to business objects taken from Spring. An
 * account's data spans TMailAccount, TUserMailAccount (one owner link with flag '1', share links
 * with flag '0'), TMailAccountTest, TMailAccountState and TMailAccountReceive, and create, import
 * and delete keep these tables in step.
 */
package com.valnoza.action;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.opensymphony.xwork2.ActionSupport;
import com.softwarementors.extjs.djn.config.annotations.DirectFormPostMethod;
import com.softwarementors.extjs.djn.config.annotations.DirectMethod;
import com.valnoza.bean.MailAccount;
import com.valnoza.bean.MailAccountReceive;
import com.valnoza.bean.MailAccountState;
import com.valnoza.bean.MailAccountTest;
import com.valnoza.bean.Tip;
import com.valnoza.bean.User;
import com.valnoza.bointerface.MailAccountBOInterface;
import com.valnoza.bointerface.MailAccountReceiveBOInterface;
import com.valnoza.bointerface.TipBOInterface;
import com.valnoza.bointerface.UserBOInterface;
import com.valnoza.common.HttpService;
import com.valnoza.common.Result;
import com.valnoza.common.ResultStore;
import com.valnoza.common.ResultSubmit;
import com.valnoza.common.Spring;
import com.valnoza.mail.MailAuthenticator;
import com.valnoza.thread.MailReceiveThread;
import com.valnoza.util.EnCoding;
import com.valnoza.util.FileOperation;
import com.valnoza.util.MailUtil;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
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

public final class MailAccountAction extends ActionSupport {
	private Logger logger = Logger.getLogger(MailAccountAction.class.getName());
	/**
	 * The business objects are looked up from Spring once, when the instance's fields are set up.
	 * All Direct and Struts methods below then use these same references.
	 */
	private UserBOInterface userBO = (UserBOInterface) Spring.get("userBO");
	private TipBOInterface tipBO = (TipBOInterface) Spring.get("tipBO");
	private MailAccountBOInterface mailAccountBO = (MailAccountBOInterface) Spring.get("mailAccountBO");
	private MailAccountReceiveBOInterface mailAccountReceiveBO = (MailAccountReceiveBOInterface) Spring.get("mailAccountReceiveBO");
	/**
	 * Upload state. On the upload path, file, fileFileName and fileContentType arrive through
	 * their setters under the Struts file/FileName/ContentType naming. With browseType '0',
	 * import_ fills all three itself from a file under the real path.
	 */
	private File file = null;
	private String fileFileName = "";
	private String fileContentType = "";
	/**
	 * Holds the workbook bytes once export has run, and getInputStream hands them out; it stays
	 * null until then.
	 */
	private InputStream inputStream = null;
	/**
	 * Overwritten on each getDownloadFileName call; if re-encoding fails, the previous value is
	 * returned, which starts as empty.
	 */
	private String downloadFileName = "";
	
	
	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * Both paths are made absolute and canonical before they are compared, so '..' segments are
	 * resolved. A separator is appended to the base so that a sibling directory sharing its prefix
	 * is rejected: with base /srv/app, /srv/app2/x.xls gives false and /srv/app/up/x.xls gives
	 * true. The base itself gives false, because its canonical path lacks the trailing separator.
	 * An IOException from getCanonicalPath propagates to import_.
	 */
	private static boolean isInsideBase(File base, File target) throws IOException {
		String basePath = base.getAbsoluteFile().getCanonicalPath();
		String targetPath = target.getAbsoluteFile().getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return targetPath.startsWith(basePath);
	}

	public String getFileFileName() {
		return fileFileName;
	}

	public void setFileFileName(String fileFileName) {
		this.fileFileName = fileFileName;
	}

	public String getFileContentType() {
		return fileContentType;
	}

	public void setFileContentType(String fileContentType) {
		this.fileContentType = fileContentType;
	}

	/**
	 * Lists the users whose TUserMailAccount link to this account carries flag '0', the share
	 * users, and turns them into one string with Util.getShareUser. export fills its share-user
	 * column the same way.
	 */
	@DirectMethod
	public String getShareUser(long mailAccountID) {
    	String sql = new StringBuilder("select * from TUser a inner join TUserMailAccount b on a.userNo = b.userNo and b.mailAccountID = ")
    			.append(mailAccountID)
    			.append(" and b.mailAccountBelongFlag = '0'")
    			.toString();
    	
    	List<User> userList = userBO.getUserList(sql);
    	String shareUser = Util.getShareUser(userList);
    	
		return shareUser;
	}
	/**
	 * Finds the single user whose link carries flag '1', the owner, and formats that user with
	 * Util.getBelongUser. updateMailAccount and updateMailAccountState compare that same formatted
	 * value with 'userName[userNo]' to decide whether the caller is the owner.
	 */
	@DirectMethod
	public String getBelongUser(long mailAccountID) {
    	String sql = new StringBuilder("select * from TUser a inner join TUserMailAccount b on a.userNo = b.userNo and b.mailAccountID = ")
    			.append(mailAccountID)
    			.append(" and b.mailAccountBelongFlag = '1'")
    			.toString();
    	
    	User user = userBO.getUser(sql);
    	String belongUser = Util.getBelongUser(user);
    	
		return belongUser;
	}
	/**
	 * Returns the stored send and receive test flags for one account exactly as mailAccountBO
	 * loads them.
	 */
	@DirectMethod
	public MailAccountTest getMailAccountTest(long mailAccountID) {
		
    	MailAccountTest mailAccountTest = mailAccountBO.getMailAccountTest(mailAccountID);
    	
		return mailAccountTest;
	}
	/**
	 * Returns the account's state row, holding login state, function flags and function states,
	 * exactly as mailAccountBO loads it.
	 */
	@DirectMethod
	public MailAccountState getMailAccountState(long mailAccountID) {
		
    	MailAccountState mailAccountState = mailAccountBO.getMailAccountState(mailAccountID);
    	
		return mailAccountState;
	}
	/**
	 * Returns the states of every account linked to the acting user, in the map that
	 * mailAccountBO.getMailAccountStateMap builds. The session's userNo is used whenever there is
	 * a current request; the userNo argument is used only when there is none. Single quotes are
	 * doubled, so O'Neil becomes O''Neil inside the N'...' literal, and String.valueOf turns a
	 * missing userNo into the text null instead of throwing.
	 */
	@DirectMethod
	public Map<String, MailAccountState> getMailAccountStateMap(String userNo) {
		String currentUserNo = "";
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if (request != null) {
			session = request.getSession();
			currentUserNo = (String) session.getAttribute("userNo");
		} else {
			logger.error("网络异常，使用参数来获取邮箱状态。");
			currentUserNo = userNo;
		}
    	String sql = new StringBuilder("select * from TMailAccountState a inner join TUserMailAccount b on a.mailAccountID = b.mailAccountID and b.userNo = N'")
    			.append(String.valueOf(currentUserNo).replace("'", "''"))
    			.append("'")
    			.toString();
    	Map<String, MailAccountState> mailAccountStateMap = mailAccountBO.getMailAccountStateMap(sql);
    	
		return mailAccountStateMap;
	}
	
	/**
	 * Serves a paged, sorted grid of receive-log rows for the accounts linked to the acting user.
	 * params[0] must carry start, limit and a sort array; only the first sort entry is read, for
	 * its property and direction. Each optional filter becomes an ' and column = value' clause.
	 * PageTool turns the assembled SQL into the page query and supplies the total row count for
	 * the grid's pager.
	 */
	@DirectMethod
    public ResultStore getMailAccountReceiveList(JsonArray params) {
		JsonObject jsonObject = params.get(0).getAsJsonObject();
        ResultStore resultStore = new ResultStore();
        StringBuffer sqlSearch = new StringBuffer();
        String sql = "";
        int start = jsonObject.get("start").getAsInt();
        int limit = jsonObject.get("limit").getAsInt();
        JsonElement sort = jsonObject.get("sort");
        JsonArray jsonArray = sort.getAsJsonArray();
        JsonObject jsonObjectSort = jsonArray.get(0).getAsJsonObject();
        String property = jsonObjectSort.get("property").getAsString();
        String direction = jsonObjectSort.get("direction").getAsString();
        
        // Name and memo are trimmed and matched with LIKE '%...%', and a value that is empty after
        // trimming adds no filter. These two treat only an absent key as 'no filter'; the flag
        // filters below also treat a JSON null that way.
        String mailAccountName = jsonObject.get("mailAccountName") == null ? "" : jsonObject.get("mailAccountName").getAsString().trim();
        String mailAccountMemo = jsonObject.get("mailAccountMemo") == null ? "" : jsonObject.get("mailAccountMemo").getAsString().trim();
        String belongUserFlag = jsonObject.get("belongUserFlag") == null || jsonObject.get("belongUserFlag").isJsonNull() ? "" : jsonObject.get("belongUserFlag").getAsString();
        String mailAccountLoginState = jsonObject.get("mailAccountLoginState") == null || jsonObject.get("mailAccountLoginState").isJsonNull() ? "" : jsonObject.get("mailAccountLoginState").getAsString();
        String mailAccountType = jsonObject.get("mailAccountType") == null || jsonObject.get("mailAccountType").isJsonNull() ? "" : jsonObject.get("mailAccountType").getAsString();
        String mailAccountReceiveState = jsonObject.get("mailAccountReceiveState") == null || jsonObject.get("mailAccountReceiveState").isJsonNull() ? "" : jsonObject.get("mailAccountReceiveState").getAsString();
        String mailAccountReceiveFunctionFlag = jsonObject.get("mailAccountReceiveFunctionFlag") == null || jsonObject.get("mailAccountReceiveFunctionFlag").isJsonNull() ? "" : jsonObject.get("mailAccountReceiveFunctionFlag").getAsString();
        String mailAccountReceiveFunctionState = jsonObject.get("mailAccountReceiveFunctionState") == null || jsonObject.get("mailAccountReceiveFunctionState").isJsonNull() ? "" : jsonObject.get("mailAccountReceiveFunctionState").getAsString();
        String currentUserNo = "";
        // The acting user comes from the session. Only when HttpService.getRequest() returns null
        // is currentUserNo read from the parameters, and then params[0] must contain that key.
        HttpServletRequest request = HttpService.getRequest();
        HttpSession session = null;
        if (request != null) {
        	session = request.getSession();
        	currentUserNo = (String) session.getAttribute("userNo");
        } else {
        	logger.error("网络异常，使用参数值来初始化数据。");
        	currentUserNo = jsonObject.get("currentUserNo").getAsString();
        }
        
        // Each clause is added only for a non-empty value, with single quotes doubled so the
        // literal stays closed. Column names are unqualified, so each must be unambiguous across
        // the four joined tables.
        if (!"".equals(belongUserFlag)) {
			sqlSearch.append(new StringBuilder(" and mailAccountBelongFlag = '")
					.append(belongUserFlag.replace("'", "''"))
					.append("'").toString());
		}
        if (!"".equals(mailAccountLoginState)) {
			sqlSearch.append(new StringBuilder(" and mailAccountLoginState = '")
					.append(mailAccountLoginState.replace("'", "''"))
					.append("'").toString());
		}
        if (!"".equals(mailAccountName)) {
			sqlSearch.append(new StringBuilder(" and mailAccountName like N'%")
					.append(mailAccountName.replace("'", "''"))
					.append("%'").toString());
		}
		if (!"".equals(mailAccountType)) {
			sqlSearch.append(new StringBuilder(" and mailAccountType = '")
					.append(mailAccountType.replace("'", "''"))
					.append("'").toString());
		}
		if (!"".equals(mailAccountReceiveFunctionFlag)) {
			sqlSearch.append(new StringBuilder(" and mailAccountReceiveFunctionFlag = '")
					.append(mailAccountReceiveFunctionFlag.replace("'", "''"))
					.append("'").toString());
		}
		if (!"".equals(mailAccountMemo)) {
			sqlSearch.append(new StringBuilder(" and mailAccountMemo like N'%")
					.append(mailAccountMemo.replace("'", "''"))
					.append("%'").toString());
		}
		if (!"".equals(mailAccountReceiveState)) {
			sqlSearch.append(new StringBuilder(" and mailAccountReceiveState = '")
					.append(mailAccountReceiveState.replace("'", "''"))
					.append("'").toString());
		}
		if (!"".equals(mailAccountReceiveFunctionState)) {
			sqlSearch.append(new StringBuilder(" and mailAccountReceiveFunctionState = '")
					.append(mailAccountReceiveFunctionState.replace("'", "''"))
					.append("'").toString());
		}
        
        // The base query joins the receive log to the account, its state and the acting user's
        // link. The filter text is appended right after the user restriction, so it lands in the
        // ON condition of the last inner join, which keeps the same rows a WHERE clause would.
        sql = new StringBuilder("select b.mailAccountName,a.mailAccountReceiveID,a.mailAccountID,a.mailAccountReceiveTime,a.mailAccountReceiveState,a.mailAccountReceiveType,a.mailAccountReceiveObject,a.mailAccountReceiveLog from TMailAccountReceive a inner join TMailAccount b on a.mailAccountID = b.mailAccountID inner join TMailAccountState c on a.mailAccountID = c.mailAccountID inner join TUserMailAccount d on a.mailAccountID = d.mailAccountID and d.userNo = N'")
    			.append(String.valueOf(currentUserNo).replace("'", "''"))
    			.append("'")
    			.toString();
        
        sql += sqlSearch;
        // PageTool is given the unpaged SQL together with the paging and sort inputs. getNewSql
        // returns the query that is actually run, and getRowCount returns the total over all
        // pages, which the grid needs in resultStore.total.
        PageTool pageTool = new PageTool(start, limit, property, direction, sql);
        sql = pageTool.getNewSql();
        long total = pageTool.getRowCount();
        List<MailAccountReceive> mailAccountReceiveList = mailAccountReceiveBO.getMailAccountReceiveList(sql);
        resultStore.total = total;
        resultStore.root = mailAccountReceiveList;
		return resultStore;
    }
	/**
	 * Takes the same request shape and paging as getMailAccountReceiveList, but over TMailAccount
	 * rows linked to the acting user, and adds the send-function filters. Here name and memo use
	 * plain '...' literals instead of N'...', and the selected columns include mailPassword as
	 * stored.
	 */
	@DirectMethod
    public ResultStore getMailAccountList(JsonArray params) {
		JsonObject jsonObject = params.get(0).getAsJsonObject();
        ResultStore resultStore = new ResultStore();
        StringBuffer sqlSearch = new StringBuffer();
        String sql = "";
        int start = jsonObject.get("start").getAsInt();
        int limit = jsonObject.get("limit").getAsInt();
        JsonElement sort = jsonObject.get("sort");
        JsonArray jsonArray = sort.getAsJsonArray();
        JsonObject jsonObjectSort = jsonArray.get(0).getAsJsonObject();
        String property = jsonObjectSort.get("property").getAsString();
        String direction = jsonObjectSort.get("direction").getAsString();
        
        String mailAccountName = jsonObject.get("mailAccountName") == null ? "" : jsonObject.get("mailAccountName").getAsString().trim();
        String mailAccountMemo = jsonObject.get("mailAccountMemo") == null ? "" : jsonObject.get("mailAccountMemo").getAsString().trim();
        String belongUserFlag = jsonObject.get("belongUserFlag") == null || jsonObject.get("belongUserFlag").isJsonNull() ? "" : jsonObject.get("belongUserFlag").getAsString();
        String mailAccountType = jsonObject.get("mailAccountType") == null || jsonObject.get("mailAccountType").isJsonNull() ? "" : jsonObject.get("mailAccountType").getAsString();
        String mailAccountLoginState = jsonObject.get("mailAccountLoginState") == null || jsonObject.get("mailAccountLoginState").isJsonNull() ? "" : jsonObject.get("mailAccountLoginState").getAsString();
        String mailAccountSendFunctionFlag = jsonObject.get("mailAccountSendFunctionFlag") == null || jsonObject.get("mailAccountSendFunctionFlag").isJsonNull() ? "" : jsonObject.get("mailAccountSendFunctionFlag").getAsString();
        String mailAccountSendFunctionState = jsonObject.get("mailAccountSendFunctionState") == null || jsonObject.get("mailAccountSendFunctionState").isJsonNull() ? "" : jsonObject.get("mailAccountSendFunctionState").getAsString();
        String mailAccountReceiveFunctionFlag = jsonObject.get("mailAccountReceiveFunctionFlag") == null || jsonObject.get("mailAccountReceiveFunctionFlag").isJsonNull() ? "" : jsonObject.get("mailAccountReceiveFunctionFlag").getAsString();
        String mailAccountReceiveFunctionState = jsonObject.get("mailAccountReceiveFunctionState") == null || jsonObject.get("mailAccountReceiveFunctionState").isJsonNull() ? "" : jsonObject.get("mailAccountReceiveFunctionState").getAsString();
        String currentUserNo = "";
        HttpServletRequest request = HttpService.getRequest();
        HttpSession session = null;
        if (request != null) {
        	session = request.getSession();
        	currentUserNo = (String) session.getAttribute("userNo");
        } else {
        	logger.error("网络异常，使用参数值来初始化数据。");
        	currentUserNo = jsonObject.get("currentUserNo").getAsString();
        }
        
        if (!"".equals(mailAccountName)) {
			sqlSearch.append(new StringBuilder(" and mailAccountName like '%")
					.append(mailAccountName.replace("'", "''"))
					.append("%'").toString());
		}
		if (!"".equals(mailAccountMemo)) {
			sqlSearch.append(new StringBuilder(" and mailAccountMemo like '%")
					.append(mailAccountMemo.replace("'", "''"))
					.append("%'").toString());
		}
		if (!"".equals(belongUserFlag)) {
			sqlSearch.append(new StringBuilder(" and mailAccountBelongFlag = '")
					.append(belongUserFlag.replace("'", "''"))
					.append("'").toString());
		}
		if (!"".equals(mailAccountType)) {
			sqlSearch.append(new StringBuilder(" and mailAccountType = '")
					.append(mailAccountType.replace("'", "''"))
					.append("'").toString());
		}
		if (!"".equals(mailAccountLoginState)) {
			sqlSearch.append(new StringBuilder(" and mailAccountLoginState = '")
					.append(mailAccountLoginState.replace("'", "''"))
					.append("'").toString());
		}
		if (!"".equals(mailAccountSendFunctionFlag)) {
			sqlSearch.append(new StringBuilder(" and mailAccountSendFunctionFlag = '")
					.append(mailAccountSendFunctionFlag.replace("'", "''"))
					.append("'").toString());
		}
		if (!"".equals(mailAccountSendFunctionState)) {
			sqlSearch.append(new StringBuilder(" and mailAccountSendFunctionState = '")
					.append(mailAccountSendFunctionState.replace("'", "''"))
					.append("'").toString());
		}
		if (!"".equals(mailAccountReceiveFunctionFlag)) {
			sqlSearch.append(new StringBuilder(" and mailAccountReceiveFunctionFlag = '")
					.append(mailAccountReceiveFunctionFlag.replace("'", "''"))
					.append("'").toString());
		}
		if (!"".equals(mailAccountReceiveFunctionState)) {
			sqlSearch.append(new StringBuilder(" and mailAccountReceiveFunctionState = '")
					.append(mailAccountReceiveFunctionState.replace("'", "''"))
					.append("'").toString());
		}
        
        // TMailAccountState is joined so the state flags can be filtered on. The acting user's
        // restriction sits in that join's ON clause, and the filters are appended after it.
        sql = new StringBuilder("select a.mailAccountID,a.mailAccountName,a.mailAccountType,a.mailFormAddress,a.mailFormPersonal,a.mailReplyToAddress,a.mailReplyToPersonal,a.mailUserName,a.mailPassword,a.smtpHost,a.smtpPort,a.pop3Host,a.pop3Port,a.imapHost,a.imapPort,a.mailAuth,a.smtpHostSSL,a.pop3HostSSL,a.imapHostSSL,a.smtpHostTLS,a.pop3HostTLS,a.imapHostTLS,a.connectionTimeout,a.mailReceivedDay,a.mailDeleteDay,a.mailReceivedUnReadFlag from TMailAccount a inner join TUserMailAccount b on a.mailAccountID = b.mailAccountID inner join TMailAccountState c on a.mailAccountID = c.mailAccountID and b.userNo = N'")
    			.append(String.valueOf(currentUserNo).replace("'", "''"))
    			.append("'")
    			.toString();
        
        sql += sqlSearch;
        PageTool pageTool = new PageTool(start, limit, property, direction, sql);
        sql = pageTool.getNewSql();
        long total = pageTool.getRowCount();
        List<MailAccount> mailAccountList = mailAccountBO.getMailAccountList(sql);
        resultStore.total = total;
        resultStore.root = mailAccountList;
		return resultStore;
    }
	/**
	 * Creates an account from the edit form. The order is: resolve the user, check the right,
	 * validate fields, adjust them for known domains, insert TMailAccount and read its ID back by
	 * name. Then it writes the owner link, the default account, the share links with their tips,
	 * the first receive row, the test flags and the state. The first failed check returns
	 * success=false, with its text in errors.message.
	 */
	@DirectFormPostMethod
 	public ResultSubmit saveMailAccount(Map<String, String> formParameters, Map<String, FileItem> fileFields) throws Exception {
		// The result starts as success with the saved message; whichever check fails first
		// switches it to failure. errors carries the message in both cases.
		ResultSubmit resultSubmit = new ResultSubmit();
		String message = "保存成功！";
		Map<String, String> errors = new HashMap<>();
		errors.put("message", message);
		resultSubmit.success = true;
		resultSubmit.errors = errors;
		User user = null;
		String currentUserNo = "";
		// With no current request, the user number comes from the form and the User row is loaded
		// by it. user must be non-null either way, because its name is read next for the tip text.
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if (request != null) {
			session = request.getSession();
			user = (User) session.getAttribute("user");
			currentUserNo = (String) session.getAttribute("userNo");
		} else {
			logger.error("网络异常，使用参数值来初始化数据。");
			currentUserNo = formParameters.get("currentUserNo");
			String sql = new StringBuilder("select * from TUser where userNo = N'")
					.append(String.valueOf(currentUserNo).replace("'", "''"))
					.append("'")
					.toString();
			user = userBO.getUser(sql);
		}
		String userName = user.getUserName();
		// The right code here is 'addMailAccount'. The other methods in this class check
		// 'deleteMailAccount', 'receiveMail', 'modifyMailAccount' and 'importMailAccount'.
		boolean flag = userBO.checkUserRights(currentUserNo, "addMailAccount");
		if (!flag) {
			message = "很抱歉,您无该操作权限！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		MailAccount mailAccount = new MailAccount();
		
		String mailAccountTestSendFlag = formParameters.get("mailAccountTestSendFlag");
		String mailAccountTestReceivedFlag = formParameters.get("mailAccountTestReceivedFlag");
		String shareUser = formParameters.get("shareUser");						// 共享用户,多个以','分隔，格式为：用户名[用户编号]
		// mailAccountName and the other fields read with trim() must be present in the form,
		// because trim() is called on the value as returned.
		String mailAccountName = formParameters.get("mailAccountName").trim();			// 邮箱帐户,要求为邮箱地址
		String mailAccountType = formParameters.get("mailAccountType");				// 邮箱类型(0:公共邮箱;1:个人邮箱)
        String mailFormAddress = formParameters.get("mailFormAddress").trim();			// 邮箱发送地址,要求为邮箱地址
        String mailFormPersonal = formParameters.get("mailFormPersonal").trim();			// 邮箱发送姓名,要求英文大小写、数字字符,汉字和"-","_"符号
        String mailReplyToAddress = formParameters.get("mailReplyToAddress").trim();		// 邮箱回复地址,要求为邮箱地址
        String mailReplyToPersonal = formParameters.get("mailReplyToPersonal").trim();		// 邮箱回复姓名,要求英文大小写、数字字符,汉字和"-","_"符号
        String mailUserName = formParameters.get("mailUserName").trim();				// 邮箱登录名称
        String mailPassword = formParameters.get("mailPassword");						// 邮箱登陆密码,保存前使用 base64 编码
        String smtpHost = formParameters.get("smtpHost");								// smtp服务器
        String smtpPort = formParameters.get("smtpPort");								// smtp端口号
        String pop3Host = formParameters.get("pop3Host");								// pop3服务器
        String pop3Port = formParameters.get("pop3Port");								// pop3端口号
        String imapHost = formParameters.get("imapHost");								// imap服务器
        String imapPort = formParameters.get("imapPort");								// imap端口号
        String mailAuth = formParameters.get("mailAuth");								// 是否支持SMTP身份验证(0:否,默认;1:是)
        // A checkbox field that is absent arrives as null and defaults to '0', its unchecked
        // value. The two day limits default to an empty string instead.
        mailAuth = mailAuth == null ? "0" : mailAuth;
        String smtpHostSSL = formParameters.get("smtpHostSSL");						// smtp是否支持SSL安全连接(0:否,默认;1:是)
        smtpHostSSL = smtpHostSSL == null ? "0" : smtpHostSSL;
        String pop3HostSSL = formParameters.get("pop3HostSSL");						// pop3是否支持SSL安全连接(0:否,默认;1:是)
        pop3HostSSL = pop3HostSSL == null ? "0" : pop3HostSSL;
        String imapHostSSL = formParameters.get("imapHostSSL");						// imap是否支持SSL安全连接(0:否,默认;1:是)
        imapHostSSL = imapHostSSL == null ? "0" : imapHostSSL;
        String smtpHostTLS = formParameters.get("smtpHostTLS");						// smtp是否支持TLS（加密）安全连接(0:否,默认;1:是)
        smtpHostTLS = smtpHostTLS == null ? "0" : smtpHostTLS;
        String pop3HostTLS = formParameters.get("pop3HostTLS");						// pop3是否支持TLS（加密）安全连接(0:否,默认;1:是)
        pop3HostTLS = pop3HostTLS == null ? "0" : pop3HostTLS;
        String imapHostTLS = formParameters.get("imapHostTLS");						// imap是否支持TLS（加密）安全连接(0:否,默认;1:是)
        imapHostTLS = imapHostTLS == null ? "0" : imapHostTLS;
        String connectionTimeout = formParameters.get("connectionTimeout");				// 连接超时时间,单位为秒
        String mailReceivedDay = formParameters.get("mailReceivedDay");					// 接收邮件约束天数,要求为整数形式,否则留空
        mailReceivedDay = mailReceivedDay == null ? "" : mailReceivedDay;
        String mailDeleteDay = formParameters.get("mailDeleteDay");						// 保留(接收)邮件天数,要求为整数形式,否则留空
        mailDeleteDay = mailDeleteDay == null ? "" : mailDeleteDay;
        String mailReceivedUnReadFlag = formParameters.get("mailReceivedUnReadFlag");	// 是否接收未读邮件(0:否,默认;1:是)
        mailReceivedUnReadFlag = mailReceivedUnReadFlag == null ? "0" : mailReceivedUnReadFlag;
        String mailAccountMemo = formParameters.get("mailAccountMemo");					// 用户备注
        
        Pattern pattern = Pattern.compile("[0-9a-zA-Z_]+([\\.\\-][0-9a-zA-Z_]+)*@([a-z0-9\\-]+\\.)+[a-zA-Z]{2,4}");
		Matcher matcher = pattern.matcher(mailAccountName);
		if (!matcher.matches()) {
			message = "邮箱帐户格式有误！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		// Uniqueness is checked by name before the insert, because the new row's ID is later read
		// back by that same name.
		if (mailAccountBO.checkMailAccountName(mailAccountName)) {
			message = "邮箱帐户已被占用！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		pattern = Pattern.compile("[0-9a-zA-Z_]+([\\.\\-][0-9a-zA-Z_]+)*@([a-z0-9\\-]+\\.)+[a-zA-Z]{2,4}");
		matcher = pattern.matcher(mailFormAddress);
		if (!matcher.matches()) {
			message = "邮箱发送地址格式有误！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		// Sender and reply-to names may use letters, digits, underscore, hyphen and CJK ideographs
		// U+4E00–U+9FA5, one character or more. 'John Smith' fails on the space, and an empty name
		// fails as well.
		pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
		matcher = pattern.matcher(mailFormPersonal);
		if (!matcher.matches()) {
			message = "邮箱回复姓名含有非法字符！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		pattern = Pattern.compile("[0-9a-zA-Z_]+([\\.\\-][0-9a-zA-Z_]+)*@([a-z0-9\\-]+\\.)+[a-zA-Z]{2,4}");
		matcher = pattern.matcher(mailReplyToAddress);
		if (!matcher.matches()) {
			message = "邮箱回复地址格式有误！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
		matcher = pattern.matcher(mailReplyToPersonal);
		if (!matcher.matches()) {
			message = "邮箱回复姓名含有非法字符！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		// mailReceivedDay and mailDeleteDay must be whole digit strings or they become empty: '7'
		// stays, while '7d' and '-3' become ''. One compiled pattern serves both matchers.
		pattern = Pattern.compile("[0-9]+");
		matcher = pattern.matcher(mailReceivedDay);
		if (!matcher.matches()) {
			mailReceivedDay = "";
		}
		matcher = pattern.matcher(mailDeleteDay);
		if (!matcher.matches()) {
			mailDeleteDay = "";
		}
		
		// The password is passed through EnCoding.getBASE64 before it is stored. testSend and
		// testReceived use the password from their own parameters without this step.
		mailPassword = EnCoding.getBASE64(mailPassword);
		// Any name containing one of the four listed domain suffixes has form values overridden.
		// TLS is turned on for SMTP and POP3 and SSL for POP3, the SMTP and POP3 hosts are fixed,
		// the POP3 port becomes 995 and the login name becomes the account name. The SMTP port
		// stays as entered.
		if (mailAccountName.indexOf("@live.cn") != -1 || mailAccountName.indexOf("@live.com") != -1 || mailAccountName.indexOf("@hotmail.com") != -1 || mailAccountName.indexOf("@outlook.com") != -1) {
			smtpHostTLS = "1";
			pop3HostTLS = "1";
			pop3HostSSL = "1";
			smtpHost = "smtp.live.com";
			pop3Host = "pop3.live.com";
			pop3Port = "995";
			mailUserName = mailAccountName;
		}
		// A name containing '@gmail.com' gets SSL on SMTP and POP3, with ports 465 and 995; hosts
		// stay as entered. The address pattern allows only one '@', so at most one of these two
		// blocks can apply.
		if (mailAccountName.indexOf("@gmail.com") != -1) {
			smtpHostSSL = "1";
			pop3HostSSL = "1";
			smtpPort = "465";
			pop3Port = "995";
		}
		
		mailAccount.setMailAccountName(mailAccountName);
		mailAccount.setMailAccountType(mailAccountType);
		mailAccount.setMailFormAddress(mailFormAddress);
		mailAccount.setMailFormPersonal(mailFormPersonal);
		mailAccount.setMailReplyToAddress(mailReplyToAddress);
		mailAccount.setMailReplyToPersonal(mailReplyToPersonal);
		mailAccount.setMailUserName(mailUserName);
		mailAccount.setMailPassword(mailPassword);
		mailAccount.setSmtpHost(smtpHost);
		mailAccount.setSmtpPort(smtpPort);
		mailAccount.setPop3Host(pop3Host);
		mailAccount.setPop3Port(pop3Port);
		mailAccount.setImapHost(imapHost);
		mailAccount.setImapPort(imapPort);
		mailAccount.setMailAuth(mailAuth);
		mailAccount.setSmtpHostSSL(smtpHostSSL);
		mailAccount.setPop3HostSSL(pop3HostSSL);
		mailAccount.setImapHostSSL(imapHostSSL);
		mailAccount.setSmtpHostTLS(smtpHostTLS);
		mailAccount.setPop3HostTLS(pop3HostTLS);
		mailAccount.setImapHostTLS(imapHostTLS);
		mailAccount.setConnectionTimeout(connectionTimeout);
		mailAccount.setMailReceivedDay(mailReceivedDay);
		mailAccount.setMailDeleteDay(mailDeleteDay);
		mailAccount.setMailReceivedUnReadFlag(mailReceivedUnReadFlag);
		mailAccount.setMailAccountMemo(mailAccountMemo);
		// The creator's link is saved with flag '1', making the creator the owner; the same
		// variable is reused as '0' for the share links further down.
		String mailAccountBelongFlag = "1";
		String tipMessage = "";
		String currentTime = Time.getCurrentTime();
		// All writes run inside one try. The first exception is logged with its stack trace and
		// returns the busy message.
		try {
			mailAccountBO.save(mailAccount);
			// The ID is looked up by the name just inserted. The links, the receive row and the
			// test and state rows are all keyed on it.
			long mailAccountID = mailAccountBO.getMailAccountID(mailAccountName);
			mailAccountBO.saveUserMailAccount(currentUserNo, mailAccountID, mailAccountBelongFlag);
			// The new account becomes the creator's default only when
			// getUserDefaultMailAccountName returns an empty string for the creator.
			if ("".equals(mailAccountBO.getUserDefaultMailAccountName(currentUserNo))) {
				mailAccountBO.saveUserDefaultMailAccount(currentUserNo, mailAccountID);
			}
			List<String> userNoList = new ArrayList<>();
			mailAccountBelongFlag = "0";
			// shareUser is a comma list of 'name[userNo]' entries; from each entry, the text
			// between its first '[' and first ']' is taken. 'Alice[u01],Bob[u02],junk' gives u01
			// and u02, and the entry without brackets is skipped. shareUser must be non-null; an
			// empty string splits into one empty entry, which is skipped.
			String[] shareUserArray = shareUser.split(",");
			for (int j = 0; j < shareUserArray.length; j++) {
				int startIndex = shareUserArray[j].indexOf("[");
				int endIndex = shareUserArray[j].indexOf("]");
				if (startIndex != -1 && endIndex != -1) {
					String shareUserNo = shareUserArray[j].substring(startIndex + 1, endIndex);
					userNoList.add(shareUserNo);
					// Any share user without a default account gets this account as default, even
					// before the share links are saved after the loop.
					if ("".equals(mailAccountBO.getUserDefaultMailAccountName(shareUserNo))) {
						mailAccountBO.saveUserDefaultMailAccount(shareUserNo, mailAccountID);
					}
					// If the creator is listed among the share users (compared ignoring case), no
					// tip is sent to them, but they still stay in userNoList.
					if (!currentUserNo.equalsIgnoreCase(shareUserNo)) {
						Tip tip = tipBO.getTip(shareUserNo);
						// Tips add up over time. The new line, with a bracketed timestamp and an
						// <hr/> separator at the end, is appended to the user's existing tip text,
						// and the whole text is written back.
						tipMessage = tip.getTipMessage();
						tipMessage += new StringBuilder("[")
								.append(currentTime)
								.append("]：")
								.append("用户:")
								.append(userName)
								.append("[")
								.append(currentUserNo)
								.append("]设置了邮箱帐户:")
								.append(mailAccountName)
								.append("与您共享。")
								.append("<hr/>")
								.toString();
						tip.setTipMessage(tipMessage);
						tipBO.update(tip);
					}
				}
			}
			// All share links are written in one call, with flag '0', once the loop is done.
			mailAccountBO.saveUserMailAccount(userNoList, mailAccountID, mailAccountBelongFlag);
			// TUserMailAccount表保存完毕
			MailAccountReceive mailAccountReceive = new MailAccountReceive();
			// The first receive row has empty time and object, state '0', type '2' and a log
			// saying mail was never received; getMailAccountReceiveList lists these rows.
			mailAccountReceive.setMailAccountID(mailAccountID);
			mailAccountReceive.setMailAccountReceiveTime("");
			mailAccountReceive.setMailAccountReceiveState("0");
			mailAccountReceive.setMailAccountReceiveType("2");
			mailAccountReceive.setMailAccountReceiveObject("");
			mailAccountReceive.setMailAccountReceiveLog("从未接收过邮件");
			mailAccountReceiveBO.save(mailAccountReceive);
			// TMailAccountReceive表保存完毕
			MailAccountTest mailAccountTest = new MailAccountTest();
			// The test flags are copied from the form, and the state row below is derived from
			// them.
			mailAccountTest.setMailAccountID(mailAccountID);
			mailAccountTest.setMailAccountTestSendFlag(mailAccountTestSendFlag);
			mailAccountTest.setMailAccountTestReceivedFlag(mailAccountTestReceivedFlag);
			mailAccountBO.saveMailAccountTest(mailAccountTest);
			// TMailAccountTest表保存完毕
			String mailAccountLoginState = "0";
			// Both function flags start enabled ('1'). A function state is '1' only when its test
			// flag is '1', and the login state is '1' when either one is. Send '1' with receive
			// '0' gives send state 1, receive state 0 and login 1; both '0' give login 0.
			String mailAccountSendFunctionFlag = "1";
			String mailAccountSendFunctionState = "0";
			if ("1".equals(mailAccountTestSendFlag)) {
				mailAccountSendFunctionState = "1";
			}
			String mailAccountReceiveFlag = "1";
			String mailAccountReceiveState = "0";
			if ("1".equals(mailAccountTestReceivedFlag)) {
				mailAccountReceiveState = "1";
			}
			if ("1".equals(mailAccountSendFunctionState) || "1".equals(mailAccountReceiveState)) {
				mailAccountLoginState = "1";
			}
			MailAccountState mailAccountState = new MailAccountState();
			mailAccountState.setMailAccountID(mailAccountID);
			mailAccountState.setMailAccountLoginState(mailAccountLoginState);
			mailAccountState.setMailAccountSendFunctionFlag(mailAccountSendFunctionFlag);
			mailAccountState.setMailAccountSendFunctionState(mailAccountSendFunctionState);
			mailAccountState.setMailAccountReceiveFunctionFlag(mailAccountReceiveFlag);
			mailAccountState.setMailAccountReceiveFunctionState(mailAccountReceiveState);
			mailAccountBO.saveMailAccountState(mailAccountState);
			// TMailAccountState表保存完毕
		} catch (Exception e) {
			logger.error(new StringBuilder("保存邮箱帐户异常，异常信息：")
					.append(Util.getPrintStackTrace(e))
					.toString());
			message = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		return resultSubmit;
		
	}
	/**
	 * Removes the acting user's link to each given account. Once no user links to an account any
	 * more, it deletes the account along with its test, state and receive rows. A current request
	 * is required; without one, nothing is deleted. IDs are handled in order, and the first
	 * exception returns the busy message: earlier IDs stay processed and later ones are not
	 * touched.
	 */
	@DirectMethod
	public Result deleteMailAccount(long[] array) {
		Result result = new Result();
		result.success = true;
		result.data = "删除成功！";
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if (request != null) {
			session = request.getSession();
			String currentUserNo = (String) session.getAttribute("userNo");
			User user = (User) session.getAttribute("user");
			String userName = user.getUserName();
			boolean flag = userBO.checkUserRights(currentUserNo, "deleteMailAccount");
			if (!flag) {
				result.success = false;
				result.data = "很抱歉,您无该操作权限！";
				return result;
			}
			for (long mailAccountID : array) {
				try {
					MailAccount mailAccount = mailAccountBO.getMailAccount(mailAccountID);
					String mailAccountName = mailAccount.getMailAccountName();
					String tipMessage = "";
					String sql = "";
					String currentTime = Time.getCurrentTime();
					// When a share user leaves (flag not '1'), every other linked user only gets a
					// tip. When the owner leaves, the user that userBO.getUserNo returns from the
					// query of other links becomes owner, with flag '1', and gets a tip. An empty
					// result means no one else is linked.
					if (!"1".equals(mailAccountBO.getMailAccountBelongFlag(currentUserNo, mailAccountID))) {// 共享用户删除的话提示其他用户
						sql = new StringBuilder("select userNo from TUserMailAccount where mailAccountID = ")
								.append(mailAccountID)
								.append(" and userNo != N'")
								.append(currentUserNo)
								.append("'")
								.toString();
						List<String> shareUserNoList = userBO.getUserNoList(sql);
						for (int j = 0; j < shareUserNoList.size(); j++) {
							Tip tip = tipBO.getTip(shareUserNoList.get(j));
							tipMessage = tip.getTipMessage();
							tipMessage += new StringBuilder("[")
									.append(currentTime)
									.append("]：")
									.append("用户:")
									.append(userName)
									.append("[")
									.append(currentUserNo)
									.append("]删除了共享邮箱帐户:")
									.append(mailAccountName)
									.append("。")
									.append("<hr/>")
									.toString();
							tip.setTipMessage(tipMessage);
							tipBO.update(tip);
						}
					} else {// 所属用户删除，在判断剩余共享用户是否存在，不为空，则随机交接
						sql = new StringBuilder("select userNo from TUserMailAccount where mailAccountID = ")
								.append(mailAccountID)
								.append(" and userNo != N'")
								.append(currentUserNo)
								.append("'")
								.toString();
						String transferUserNo = userBO.getUserNo(sql);
						if (!"".equals(transferUserNo)) {// 存在
							Tip tip = tipBO.getTip(transferUserNo);
							tipMessage = tip.getTipMessage();
							tipMessage += new StringBuilder("[")
									.append(currentTime)
									.append("]：")
									.append("用户:")
									.append(userName)
									.append("[")
									.append(currentUserNo)
									.append("]删了邮箱帐户:")
									.append(mailAccountName)
									.append("后随机交接给您。")
									.append("<hr/>")
									.toString();
							tip.setTipMessage(tipMessage);
							tipBO.update(tip);
							mailAccountBO.updateMailAccountBelongFlag(transferUserNo, mailAccountID, "1");
						}
					}
					// The caller's link is removed before the remaining-links check, so an account
					// only this user had is deleted in the same pass. The default-account entry is
					// cleared only when its name matches the removed account.
					mailAccountBO.deleteUserMailAccount(currentUserNo, mailAccountID);
					if (mailAccountName.equals(mailAccountBO.getUserDefaultMailAccountName(currentUserNo))) {
						mailAccountBO.deleteUserDefaultMailAccount(currentUserNo);
					}
					// checkUserMailAccount reports whether any link to the ID is left. When none
					// is, the account row and its three companion rows are deleted.
					if (!mailAccountBO.checkUserMailAccount(mailAccountID)) {// 未被其他用户使用，删除。
						mailAccountBO.delete(mailAccountID);
						mailAccountBO.deleteMailAccountTest(mailAccountID);
						mailAccountBO.deleteMailAccountState(mailAccountID);
						mailAccountReceiveBO.delete(mailAccountID);
					}
				} catch (Exception e) {
					logger.error(new StringBuilder("删除邮箱帐户异常，异常信息：")
							.append(Util.getPrintStackTrace(e))
							.toString());
					result.success = false;
					result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
					return result;
				}
			}
			return result;
		} else {
			logger.error("网络异常，邮箱删除失败。");
			result.success = false;
			result.data = "邮箱删除失败！网络异常，请稍后再试！";
			return result;
		}
    }
	/**
	 * Starts a MailReceiveThread for the given IDs and returns at once. The 'receiving started'
	 * result does not reflect how the fetch ends; the thread handles that. The 'receiveMail' right
	 * and a current request are both required.
	 */
	@DirectMethod
	public Result receiveMail(long[] array) {
		Result result = new Result();
		result.success = true;
		result.data = "邮件开始接收中……";
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if (request != null) {
			session = request.getSession();
			String currentUserNo = (String) session.getAttribute("userNo");
			User user = (User) session.getAttribute("user");
			String userName = user.getUserName();
			boolean flag = userBO.checkUserRights(currentUserNo, "receiveMail");
			if (!flag) {
				result.success = false;
				result.data = "很抱歉,您无该操作权限！";
				return result;
			}
			MailReceiveThread mailReceiveBatchThread = new MailReceiveThread(array, currentUserNo, userName);
			mailReceiveBatchThread.start();
			return result;
		} else {
			logger.error("网络异常，邮件接收失败。");
			result.success = false;
			result.data = "邮件接收失败！网络异常，请稍后再试！";
			return result;
		}
	}
	/**
	 * Tries to send one fixed test message using the SMTP settings in params[0], which need not be
	 * saved yet. The result reports success or a failure message for the step that failed. When
	 * mailAccountID is non-zero and the caller owns that account, the outcome is also stored as
	 * the send test flag and applied to the state row.
	 */
	@DirectMethod
	public Result testSend(JsonArray params) {
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		Result result = new Result();
		result.data = "发送测试成功！";
		result.success = true;
		String mailAccountTestSendFlag = "1";
		String connectionTimeout = jsonObject.get("connectionTimeout").getAsString();
		String mailAccountName = jsonObject.get("mailAccountName").getAsString().trim();
		long mailAccountID = jsonObject.get("mailAccountID").getAsLong();
		String mailUserName = jsonObject.get("mailUserName").getAsString().trim();
		String mailPassword = jsonObject.get("mailPassword").getAsString();
		// mailAuth '1' becomes 'true' for mail.smtp.auth, and any other value becomes 'false';
		// absent SSL and TLS keys default to '0'.
		String mailAuth = jsonObject.get("mailAuth") == null ? "0" : jsonObject.get("mailAuth").getAsString();
		mailAuth = "1".equals(mailAuth) ? "true" : "false";
		String smtpHost = jsonObject.get("smtpHost").getAsString();
		String smtpPort = jsonObject.get("smtpPort").getAsString();
		String smtpHostSSL = jsonObject.get("smtpHostSSL") == null ? "0" : jsonObject.get("smtpHostSSL").getAsString();
		String smtpHostTLS = jsonObject.get("smtpHostTLS") == null ? "0" : jsonObject.get("smtpHostTLS").getAsString();
		
		Properties properties = new Properties();
		properties.put("mail.smtp.auth", mailAuth);
		properties.put("mail.smtp.host", smtpHost);
		properties.put("mail.smtp.port", smtpPort);
		properties.put("mail.transport.protocol", "smtp");
		// connectionTimeout is in seconds and must be an integer string; JavaMail takes
		// milliseconds, so '30' becomes '30000', used for both the connect and the read timeout.
		properties.setProperty("mail.smtp.connectiontimeout", String.valueOf(Integer.parseInt(connectionTimeout) * 1000));// 设置连接超时的时间
		properties.setProperty("mail.smtp.timeout", String.valueOf(Integer.parseInt(connectionTimeout) * 1000));// 设置读取数据的超时时间
		// The same domain rules as saveMailAccount force TLS for the four listed domains and SSL
		// for '@gmail.com', whatever the client sent, so the test uses the SSL/TLS flags that
		// saving would store.
		if (mailAccountName.indexOf("@live.cn") != -1 || mailAccountName.indexOf("@live.com") != -1 || mailAccountName.indexOf("@hotmail.com") != -1 || mailAccountName.indexOf("@outlook.com") != -1) {
			smtpHostTLS = "1";
		}
		if (mailAccountName.indexOf("@gmail.com") != -1) {
			smtpHostSSL = "1";
		}
		// SSL works by giving JavaMail the JSSE SSLSocketFactory on the SMTP port, with fallback
		// turned off so a failed handshake is not retried over a plain socket. TLS instead sets
		// starttls.enable, which upgrades a plain connection.
		if ("1".equals(smtpHostSSL)) {
			// 使用JSSE的SSL
			properties.setProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			properties.setProperty("mail.smtp.socketFactory.fallback", "false");
			properties.setProperty("mail.smtp.socketFactory.port", smtpPort);
		}
		if ("1".equals(smtpHostTLS)) {
			properties.put("mail.smtp.starttls.enable", "true");
		}
		
		// Session.getInstance builds a new session, so these properties are not mixed with the
		// JVM-wide default session.
		Session session = Session.getInstance(properties);
		String mailSubject = "Test email subject";
		String mailFrom = mailAccountName;
		String mailTO = "tester@mail.example";
		String mailReplyTo = mailAccountName;
		String mailContentText = "This is a test message sent, no reply. If you can see this message, it shows the mail can be properly sent.";
		try {
			// Addresses go through MailUtil.formatAddress with 'encode' before InternetAddress
			// parses them; any exception there is reported as a bad account format.
			mailFrom = MailUtil.formatAddress(mailFrom, "encode");
			mailTO = MailUtil.formatAddress(mailTO, "encode");
			mailReplyTo = MailUtil.formatAddress(mailReplyTo, "encode");
		} catch (Exception e) {
			logger.error(new StringBuilder("发送测试异常，异常信息：")
					.append(Util.getPrintStackTrace(e))
					.toString());
			mailAccountTestSendFlag = "0";
			result.data = "发送测试失败！请检查邮箱帐户格式是否正确。";
			result.success = false;
			return result;
		}
		MimeMessage mimeMessage = new MimeMessage(session);
		try {
			mimeMessage.setFrom(new InternetAddress(mailFrom));
			mimeMessage.addRecipient(Message.RecipientType.TO, new InternetAddress(mailTO));
			mimeMessage.setSubject(mailSubject);
			mimeMessage.setText(mailContentText);
		} catch (AddressException e) {
			logger.error(new StringBuilder("发送测试异常，异常信息：")
					.append(Util.getPrintStackTrace(e))
					.toString());
			mailAccountTestSendFlag = "0";
			result.data = "发送测试失败！请检查邮箱帐户格式是否正确。";
			result.success = false;
			return result;
		} catch (MessagingException e) {
			logger.error(new StringBuilder("发送测试异常，异常信息：")
					.append(Util.getPrintStackTrace(e))
					.toString());
			mailAccountTestSendFlag = "0";
			result.data = "发送测试失败！请检查邮箱帐户格式是否正确。";
			result.success = false;
			return result;
		}
		Transport transport;
		try {
			// getTransport() picks its provider from mail.transport.protocol, which was set to
			// 'smtp' above.
			transport = session.getTransport();
		} catch (NoSuchProviderException e) {
			logger.error(new StringBuilder("发送测试异常，异常信息：")
					.append(Util.getPrintStackTrace(e))
					.toString());
			mailAccountTestSendFlag = "0";
			result.data = "发送测试失败！网络异常请刷新或稍后再试。";
			result.success = false;
			return result;
		}
		try {
			// Host, port, user and password are passed to connect directly, so no Authenticator is
			// needed here. A MessagingException from connect or send sets the flag to '0' and the
			// detailed message, and the finally block closes the transport either way.
			transport.connect(smtpHost, Integer.parseInt(smtpPort), mailUserName, mailPassword);
			transport.sendMessage(mimeMessage, mimeMessage.getRecipients(Message.RecipientType.TO));
		} catch (MessagingException e) {
			logger.error(new StringBuilder("发送测试异常，异常信息：")
					.append(Util.getPrintStackTrace(e))
					.toString());
			mailAccountTestSendFlag = "0";
			result.data = "发送测试失败！请确保网络正常联接并检查登录名称、登录密码、SMTP服务、SMTP端口是否设置正确，一些邮箱还需要SMTP身份验证或SSL安全连接。";
			result.success = false;
		} finally {
			try {
				transport.close();
			} catch (MessagingException e) {
				logger.error(new StringBuilder("发送测试异常，异常信息：")
						.append(Util.getPrintStackTrace(e))
						.toString());
			}
		}
		// 只有归属用户可更新测试状态
		HttpServletRequest request = HttpService.getRequest();
		// The result is stored only for a saved account (ID not 0), with a current request, when
		// the session user's link has flag '1'. The send state follows the new flag, the receive
		// state the stored receive flag, and login is '1' if either is. Only the login and send
		// states are written back; the stored receive state stays as it is.
		if (mailAccountID != 0 && request != null && "1".equals(mailAccountBO.getMailAccountBelongFlag((String) request.getSession().getAttribute("userNo"), mailAccountID))) {
			mailAccountBO.updateMailAccountTestSendFlag(mailAccountID, mailAccountTestSendFlag);
			MailAccountState mailAccountState = mailAccountBO.getMailAccountState(mailAccountID);
			MailAccountTest mailAccountTest = mailAccountBO.getMailAccountTest(mailAccountID);
			String mailAccountLoginState = "0";
			String mailAccountSendFunctionState = "0";
			String mailAccountReceiveFunctionState = "0";
			String mailAccountTestReceivedFlag = mailAccountTest.getMailAccountTestReceivedFlag();
			if ("1".equals(mailAccountTestSendFlag)) {
				mailAccountSendFunctionState = "1";
			}
			if ("1".equals(mailAccountTestReceivedFlag)) {
				mailAccountReceiveFunctionState = "1";
			}
			if ("1".equals(mailAccountSendFunctionState) || "1".equals(mailAccountReceiveFunctionState)) {
				mailAccountLoginState = "1";
			}
			mailAccountState.setMailAccountLoginState(mailAccountLoginState);
			mailAccountState.setMailAccountSendFunctionState(mailAccountSendFunctionState);
			
			mailAccountBO.updateMailAccountState(mailAccountState);
		}
		return result;
	}
	/**
	 * Checks that the account can log in to its mailbox, trying IMAP first and POP3 second, with
	 * the settings from params[0]; no message is read. Saving the flag works as in testSend, with
	 * send and receive swapped.
	 */
	@DirectMethod
	public Result testReceived(JsonArray params) {
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		Result result = new Result();
		result.data = "接收测试成功！";
		result.success = true;
		String mailAccountTestReceivedFlag = "1";
		String connectionTimeout = jsonObject.get("connectionTimeout").getAsString();
		String mailAccountName = jsonObject.get("mailAccountName").getAsString().trim();
		long mailAccountID = jsonObject.get("mailAccountID").getAsLong();
		String mailUserName = jsonObject.get("mailUserName").getAsString().trim();
		String mailPassword = jsonObject.get("mailPassword").getAsString();
		String mailAuth = jsonObject.get("mailAuth") == null ? "0" : jsonObject.get("mailAuth").getAsString();
		mailAuth = "1".equals(mailAuth) ? "true" : "false";
		String pop3Host = jsonObject.get("pop3Host").getAsString();
		String pop3Port = jsonObject.get("pop3Port").getAsString();
		String imapHost = jsonObject.get("imapHost").getAsString();
		String imapPort = jsonObject.get("imapPort").getAsString();
		String pop3HostSSL = jsonObject.get("pop3HostSSL") == null ? "0" : jsonObject.get("pop3HostSSL").getAsString();
		String imapHostSSL = jsonObject.get("imapHostSSL") == null ? "0" : jsonObject.get("imapHostSSL").getAsString();
		
		Properties properties = new Properties();
		// IMAP is always tried first. Any exception from getStore or connect, a failed login
		// included, sets store to null and moves on to POP3.
		properties.setProperty("mail.store.protocol", "imap");
		properties.setProperty("mail.imap.host", imapHost);
		properties.setProperty("mail.imap.port", imapPort);
		properties.setProperty("mail.imap.connectiontimeout", String.valueOf(Integer.parseInt(connectionTimeout) * 1000));// 设置连接超时的时间
		properties.setProperty("mail.imap.timeout", String.valueOf(Integer.parseInt(connectionTimeout) * 1000));// 设置读取数据的超时时间
		if ("1".equalsIgnoreCase(imapHostSSL)) {
			properties.setProperty("mail.imap.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			properties.setProperty("mail.imap.socketFactory.fallback", "false");
			properties.setProperty("mail.imap.socketFactory.port", imapPort);
		}
		// MailAuthenticator supplies the user name and password when asked, so the connect() calls
		// without arguments can still log in.
		MailAuthenticator mailAuthenticator = new MailAuthenticator(mailUserName, mailPassword);
		Session session = Session.getInstance(properties, mailAuthenticator);
		Store store = null;
		try {
			store = session.getStore("imap");
			store.connect();
		} catch (Exception e) {
			store = null;
			logger.info(new StringBuilder("该邮箱：")
					.append(mailAccountName)
					.append("不支持IMAP服务！ ")
					.toString());
		}
		// The POP3 attempt reuses the same Properties object, so the IMAP keys stay set next to
		// the POP3 ones, and a new Session is built from it with the same authenticator. getStore
		// only creates the store; the login happens in the next block.
		if (store == null) {
			properties.put("mail.pop3.auth", mailAuth);
			properties.put("mail.host", pop3Host);
			properties.put("mail.pop3.host", pop3Host);
			properties.put("mail.pop3.port", pop3Port);
			properties.put("mail.transport.protocol", "pop3Host");
			if ("1".equalsIgnoreCase(pop3HostSSL)) {
				properties.setProperty("mail.pop3.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
				properties.setProperty("mail.pop3.socketFactory.fallback", "false");
				properties.setProperty("mail.pop3.socketFactory.port", pop3Port);
			}
			properties.setProperty("mail.pop3.connectiontimeout", String.valueOf(Integer.parseInt(connectionTimeout) * 1000));// 设置连接超时的时间
			properties.setProperty("mail.pop3.timeout", String.valueOf(Integer.parseInt(connectionTimeout) * 1000));// 设置读取数据的超时时间
			
			session = Session.getInstance(properties, mailAuthenticator);
			try {
				store = session.getStore("pop3");
			} catch (Exception e) {
				logger.error(new StringBuilder("接收测试异常，异常信息：")
						.append(Util.getPrintStackTrace(e))
						.toString());
				mailAccountTestReceivedFlag = "0";
				result.data = "接收测试失败！请检查登录名称、登录密码、imap服务、imap端口、POP3服务、POP3端口是否设置正确，一些邮箱imap、pop3服务器还需要SSL安全连接。";
				result.success = false;
				return result;
			}
		}
		// On the IMAP path the store is already connected, so this block only closes it. On the
		// POP3 path this is where the login happens, and where a failure gets the combined
		// IMAP/POP3 message.
		try {
			if (!store.isConnected()) {
				store.connect();
			}
		} catch (Exception e) {
			logger.error(new StringBuilder("接收测试异常，异常信息：")
					.append(Util.getPrintStackTrace(e))
					.toString());
			mailAccountTestReceivedFlag = "0";
			result.data = "接收测试失败！请检查登录名称、登录密码、imap服务、imap端口、POP3服务、POP3端口是否设置正确，一些邮箱imap、pop3服务器还需要SSL安全连接。";
			result.success = false;
		} finally {
			try {
				store.close();
			} catch (MessagingException e) {
				logger.error(new StringBuilder("接收测试关闭store异常，异常信息：")
						.append(Util.getPrintStackTrace(e))
						.toString());
			}
		}
		// 只有归属用户可更新测试状态
		HttpServletRequest request = HttpService.getRequest();
		// Uses the same ownership condition as testSend. Only the login and receive states are
		// written back, so the stored send state stays as it is.
		if (mailAccountID != 0 && request != null && "1".equals(mailAccountBO.getMailAccountBelongFlag((String) request.getSession().getAttribute("userNo"), mailAccountID))) {
			mailAccountBO.updateMailAccountTestReceivedFlag(mailAccountID, mailAccountTestReceivedFlag);
			MailAccountState mailAccountState = mailAccountBO.getMailAccountState(mailAccountID);
			MailAccountTest mailAccountTest = mailAccountBO.getMailAccountTest(mailAccountID);
			String mailAccountLoginState = "0";
			String mailAccountSendFunctionState = "0";
			String mailAccountReceiveFunctionState = "0";
			String mailAccountTestSendFlag = mailAccountTest.getMailAccountTestSendFlag();
			if ("1".equals(mailAccountTestSendFlag)) {
				mailAccountSendFunctionState = "1";
			}
			if ("1".equals(mailAccountTestReceivedFlag)) {
				mailAccountReceiveFunctionState = "1";
			}
			if ("1".equals(mailAccountSendFunctionState) || "1".equals(mailAccountReceiveFunctionState)) {
				mailAccountLoginState = "1";
			}
			mailAccountState.setMailAccountLoginState(mailAccountLoginState);
			mailAccountState.setMailAccountReceiveFunctionState(mailAccountReceiveFunctionState);
			
			mailAccountBO.updateMailAccountState(mailAccountState);
		}
		return result;
	}
	/**
	 * Saves edits to an existing account. Besides the 'modifyMailAccount' right, only the owner
	 * may edit. Fields are validated as in saveMailAccount; then the account row is updated, share
	 * links are replaced with tips for added, kept and removed users, and the test flags and state
	 * are rewritten. A failure in the write block sets success=false but still reaches the single
	 * return at the end.
	 */
	@DirectFormPostMethod
 	public ResultSubmit updateMailAccount(Map<String, String> formParameters, Map<String, FileItem> fileFields) throws Exception {
		ResultSubmit resultSubmit = new ResultSubmit();
		String message = "更新成功！";
		Map<String, String> errors = new HashMap<>();
		errors.put("message", message);
		resultSubmit.success = true;
		resultSubmit.errors = errors;
		User user = null;
		String currentUserNo = "";
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if (request != null) {
			session = request.getSession();
			user = (User) session.getAttribute("user");
			currentUserNo = (String) session.getAttribute("userNo");
		} else {
			logger.error("网络异常，使用参数值来初始化数据。");
			currentUserNo = formParameters.get("currentUserNo");
			String sql = new StringBuilder("select * from TUser where userNo = N'")
					.append(String.valueOf(currentUserNo).replace("'", "''"))
					.append("'")
					.toString();
			user = userBO.getUser(sql);
		}
		String userName = user.getUserName();
		boolean flag = userBO.checkUserRights(currentUserNo, "modifyMailAccount");
		if (!flag) {
			message = "很抱歉,您无该操作权限！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		// mailAccountID must be a numeric form field, because it goes straight to Long.parseLong.
		long mailAccountID = Long.parseLong(formParameters.get("mailAccountID"));
		String sql = new StringBuilder("select * from TUser a inner join TUserMailAccount b on a.userNo = b.userNo and b.mailAccountID = ")
				.append(mailAccountID)
				.append(" and b.mailAccountBelongFlag = '1'")
				.toString();
		
		// user is reassigned to the account's owner here. userName, read earlier, still holds the
		// caller's name, which is used for the owner check and the tips.
		user = userBO.getUser(sql);
		String belongUser = Util.getBelongUser(user);
		// Owner check: the caller's 'userName[userNo]' text must equal what Util.getBelongUser
		// builds from the flag-'1' user, so share users are refused.
		if (!new StringBuilder(String.valueOf(userName)).append("[").append(currentUserNo).append("]").toString().equals(belongUser)) {
			message = "很抱歉,共享用户不允许修改邮箱，请联系归属用户！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		String mailAccountTestSendFlag = formParameters.get("mailAccountTestSendFlag");
		String mailAccountTestReceivedFlag = formParameters.get("mailAccountTestReceivedFlag");
		String shareUser = formParameters.get("shareUser");						// 共享用户,多个以','分隔，格式为：用户名[用户编号]
		String mailAccountName = formParameters.get("mailAccountName").trim();			// 邮箱帐户,要求为邮箱地址
		String mailAccountType = formParameters.get("mailAccountType");				// 邮箱类型(0:公共邮箱;1:个人邮箱)
        String mailFormAddress = formParameters.get("mailFormAddress").trim();			// 邮箱发送地址,要求为邮箱地址
        String mailFormPersonal = formParameters.get("mailFormPersonal").trim();			// 邮箱发送姓名,要求英文大小写、数字字符,汉字和"-","_"符号
        String mailReplyToAddress = formParameters.get("mailReplyToAddress").trim();		// 邮箱回复地址,要求为邮箱地址
        String mailReplyToPersonal = formParameters.get("mailReplyToPersonal").trim();		// 邮箱回复姓名,要求英文大小写、数字字符,汉字和"-","_"符号
        String mailUserName = formParameters.get("mailUserName").trim();				// 邮箱登录名称
        String mailPassword = formParameters.get("mailPassword");						// 邮箱登陆密码,保存前使用 base64 编码
        String smtpHost = formParameters.get("smtpHost");								// smtp服务器
        String smtpPort = formParameters.get("smtpPort");								// smtp端口号
        String pop3Host = formParameters.get("pop3Host");								// pop3服务器
        String pop3Port = formParameters.get("pop3Port");								// pop3端口号
        String imapHost = formParameters.get("imapHost");								// imap服务器
        String imapPort = formParameters.get("imapPort");								// imap端口号
        String mailAuth = formParameters.get("mailAuth");								// 是否支持SMTP身份验证(0:否,默认;1:是)
        mailAuth = mailAuth == null ? "0" : mailAuth;
        String smtpHostSSL = formParameters.get("smtpHostSSL");						// smtp是否支持SSL安全连接(0:否,默认;1:是)
        smtpHostSSL = smtpHostSSL == null ? "0" : smtpHostSSL;
        String pop3HostSSL = formParameters.get("pop3HostSSL");						// pop3是否支持SSL安全连接(0:否,默认;1:是)
        pop3HostSSL = pop3HostSSL == null ? "0" : pop3HostSSL;
        String imapHostSSL = formParameters.get("imapHostSSL");						// imap是否支持SSL安全连接(0:否,默认;1:是)
        imapHostSSL = imapHostSSL == null ? "0" : imapHostSSL;
        String smtpHostTLS = formParameters.get("smtpHostTLS");						// smtp是否支持TLS（加密）安全连接(0:否,默认;1:是)
        smtpHostTLS = smtpHostTLS == null ? "0" : smtpHostTLS;
        String pop3HostTLS = formParameters.get("pop3HostTLS");						// pop3是否支持TLS（加密）安全连接(0:否,默认;1:是)
        pop3HostTLS = pop3HostTLS == null ? "0" : pop3HostTLS;
        String imapHostTLS = formParameters.get("imapHostTLS");						// imap是否支持TLS（加密）安全连接(0:否,默认;1:是)
        imapHostTLS = imapHostTLS == null ? "0" : imapHostTLS;
        String connectionTimeout = formParameters.get("connectionTimeout");				// 连接超时时间,单位为秒
        String mailReceivedDay = formParameters.get("mailReceivedDay");					// 接收邮件约束天数,要求为整数形式,否则留空
        mailReceivedDay = mailReceivedDay == null ? "" : mailReceivedDay;
        String mailDeleteDay = formParameters.get("mailDeleteDay");						// 保留(接收)邮件天数,要求为整数形式,否则留空
        mailDeleteDay = mailDeleteDay == null ? "" : mailDeleteDay;
        String mailReceivedUnReadFlag = formParameters.get("mailReceivedUnReadFlag");	// 是否接收未读邮件(0:否,默认;1:是)
        mailReceivedUnReadFlag = mailReceivedUnReadFlag == null ? "0" : mailReceivedUnReadFlag;
        String mailAccountMemo = formParameters.get("mailAccountMemo");					// 用户备注
        
        Pattern pattern = Pattern.compile("[0-9a-zA-Z_]+([\\.\\-][0-9a-zA-Z_]+)*@([a-z0-9\\-]+\\.)+[a-zA-Z]{2,4}");
		Matcher matcher = pattern.matcher(mailAccountName);
		if (!matcher.matches()) {
			message = "邮箱帐户格式有误！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		// The uniqueness check runs only when the name has changed, so saving an account under its
		// current name does not clash with itself.
		if (!mailAccountBO.getMailAccount(mailAccountID).getMailAccountName().equals(mailAccountName)) {
			if (mailAccountBO.checkMailAccountName(mailAccountName)) {
				message = "邮箱帐户已被占用！";
				errors.put("message", message);
				resultSubmit.success = false;
				resultSubmit.errors = errors;
				return resultSubmit;
			}
		}
		pattern = Pattern.compile("[0-9a-zA-Z_]+([\\.\\-][0-9a-zA-Z_]+)*@([a-z0-9\\-]+\\.)+[a-zA-Z]{2,4}");
		matcher = pattern.matcher(mailFormAddress);
		if (!matcher.matches()) {
			message = "邮箱发送地址格式有误！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
		matcher = pattern.matcher(mailFormPersonal);
		if (!matcher.matches()) {
			message = "邮箱回复姓名含有非法字符！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		pattern = Pattern.compile("[0-9a-zA-Z_]+([\\.\\-][0-9a-zA-Z_]+)*@([a-z0-9\\-]+\\.)+[a-zA-Z]{2,4}");
		matcher = pattern.matcher(mailReplyToAddress);
		if (!matcher.matches()) {
			message = "邮箱回复地址格式有误！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
		matcher = pattern.matcher(mailReplyToPersonal);
		if (!matcher.matches()) {
			message = "邮箱回复姓名含有非法字符！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		pattern = Pattern.compile("[0-9]+");
		matcher = pattern.matcher(mailReceivedDay);
		if (!matcher.matches()) {
			mailReceivedDay = "";
		}
		matcher = pattern.matcher(mailDeleteDay);
		if (!matcher.matches()) {
			mailDeleteDay = "";
		}
		
		// The TLS flags are not taken from the form here. smtpHostTLS becomes '1' exactly when the
		// name contains 'live.cn', 'live.com' or 'hotmail.com' (no '@' needed) and '0' otherwise,
		// and pop3HostTLS is always '0'. Hosts, ports, SSL flags and the login name stay as
		// submitted.
		mailPassword = EnCoding.getBASE64(mailPassword);
		if (mailAccountName.indexOf("live.cn") == -1 && mailAccountName.indexOf("live.com") == -1 && mailAccountName.indexOf("hotmail.com") == -1)
			smtpHostTLS = "0";
		else smtpHostTLS = "1";
		pop3HostTLS = "0";
		
		// The stored row is loaded and its fields overwritten one by one, so any column not set
		// here keeps its stored value.
		MailAccount mailAccountUpdate = mailAccountBO.getMailAccount(mailAccountID);
		mailAccountUpdate.setMailAccountName(mailAccountName);
		mailAccountUpdate.setMailAccountType(mailAccountType);
		mailAccountUpdate.setMailFormAddress(mailFormAddress);
		mailAccountUpdate.setMailFormPersonal(mailFormPersonal);
		mailAccountUpdate.setMailReplyToAddress(mailReplyToAddress);
		mailAccountUpdate.setMailReplyToPersonal(mailReplyToPersonal);
		mailAccountUpdate.setMailUserName(mailUserName);
		mailAccountUpdate.setMailPassword(mailPassword);
		mailAccountUpdate.setSmtpHost(smtpHost);
		mailAccountUpdate.setSmtpPort(smtpPort);
		mailAccountUpdate.setPop3Host(pop3Host);
		mailAccountUpdate.setPop3Port(pop3Port);
		mailAccountUpdate.setImapHost(imapHost);
		mailAccountUpdate.setImapPort(imapPort);
		mailAccountUpdate.setMailAuth(mailAuth);
		mailAccountUpdate.setSmtpHostSSL(smtpHostSSL);
		mailAccountUpdate.setPop3HostSSL(pop3HostSSL);
		mailAccountUpdate.setImapHostSSL(imapHostSSL);
		mailAccountUpdate.setSmtpHostTLS(smtpHostTLS);
		mailAccountUpdate.setPop3HostTLS(pop3HostTLS);
		mailAccountUpdate.setImapHostTLS(imapHostTLS);
		mailAccountUpdate.setConnectionTimeout(connectionTimeout);
		mailAccountUpdate.setMailReceivedDay(mailReceivedDay);
		mailAccountUpdate.setMailDeleteDay(mailDeleteDay);
		mailAccountUpdate.setMailReceivedUnReadFlag(mailReceivedUnReadFlag);
		mailAccountUpdate.setMailAccountMemo(mailAccountMemo);
		// Flag '0' selects share links only; the owner's link is not part of this query or the
		// update below.
		String mailAccountBelongFlag = "0";
		String tipMessage = "";
		String currentTime = Time.getCurrentTime();
		try {
			mailAccountBO.update(mailAccountUpdate);
			List<String> userNoList = new ArrayList<>();
			String[] shareUserArray = shareUser.split(",");
			sql = new StringBuilder("select userNo from TUserMailAccount where mailAccountID = ")
					.append(mailAccountID)
					.append(" and mailAccountBelongFlag = '")
					.append(mailAccountBelongFlag)
					.append("'")
					.toString();
			// shareUserNoList holds the share list from before the update; it is used to tell
			// added users from kept ones.
			List<String> shareUserNoList = userBO.getUserNoList(sql);
			for (int j = 0; j < shareUserArray.length; j++) {
				int startIndex = shareUserArray[j].indexOf("[");
				int endIndex = shareUserArray[j].indexOf("]");
				if (startIndex != -1 && endIndex != -1) {
					String shareUserNo = shareUserArray[j].substring(startIndex + 1, endIndex);
					userNoList.add(shareUserNo);
					// Only users not already shared get the 'shared with you' tip. Membership is
					// an exact, case-sensitive List.indexOf check.
					if (shareUserNoList.indexOf(shareUserNo) == -1) {
						Tip tip = tipBO.getTip(shareUserNo);
						tipMessage = tip.getTipMessage();
						tipMessage += new StringBuilder("[")
								.append(currentTime)
								.append("]：")
								.append("用户:")
								.append(userName)
								.append("[")
								.append(currentUserNo)
								.append("]设置了邮箱帐户:")
								.append(mailAccountName)
								.append("与您共享。")
								.append("<hr/>")
								.toString();
						tip.setTipMessage(tipMessage);
						tipBO.update(tip);
					}
				}
			}
			// For each earlier share user, a match in the new list sends a 'modified' tip and
			// stops. Reaching the last new entry without a match sends a 'cancelled' tip. With old
			// [A, B] and new [A], A gets 'modified' at i=0 and B gets 'cancelled' at i=0.
			// Math.max(...,1) runs one pass when the new list is empty; there i >= -1 holds, so
			// every old user gets 'cancelled'.
			for (String shareUserNo : shareUserNoList) {
				for (int i = 0; i < Math.max(userNoList.size(), 1); i++) {
					Tip tip = tipBO.getTip(shareUserNo);
					if (i < userNoList.size() && shareUserNo.equalsIgnoreCase(userNoList.get(i))) {
						tipMessage = tip.getTipMessage();
						tipMessage += new StringBuilder("[")
								.append(currentTime)
								.append("]：")
								.append("用户:")
								.append(userName)
								.append("[")
								.append(currentUserNo)
								.append("]修改了邮箱帐户:")
								.append(mailAccountName)
								.append("的档案。")
								.append("<hr/>")
								.toString();
						tip.setTipMessage(tipMessage);
						tipBO.update(tip);
						break;
					}
					if (i >= (userNoList.size() - 1)) {
						tipMessage = tip.getTipMessage();
						tipMessage += new StringBuilder("[")
								.append(currentTime)
								.append("]：")
								.append("用户:")
								.append(userName)
								.append("[")
								.append(currentUserNo)
								.append("]取消了邮箱帐户:")
								.append(mailAccountName)
								.append("与您共享。")
								.append("<hr/>")
								.toString();
						tip.setTipMessage(tipMessage);
						tipBO.update(tip);
					}
				}
			}
			// updateUserMailAccount receives the whole new share list for this account, with flag
			// '0'.
			mailAccountBO.updateUserMailAccount(userNoList, mailAccountID, mailAccountBelongFlag);
			// TUserMailAccount表保存完毕
			sql = new StringBuilder("select userNo from TUserMailAccount where mailAccountID = ")
					.append(mailAccountID)
					.append(" and mailAccountBelongFlag = '")
					.append(mailAccountBelongFlag)
					.append("'")
					.toString();
			shareUserNoList = userBO.getUserNoList(sql);
			// The test flags and the three derived states are rewritten from the form by the same
			// rule as at creation: login is '1' when either test flag is '1'. The function enable
			// flags in the state row are kept.
			MailAccountTest mailAccountTestUpdate = mailAccountBO.getMailAccountTest(mailAccountID);
			mailAccountTestUpdate.setMailAccountTestSendFlag(mailAccountTestSendFlag);
			mailAccountTestUpdate.setMailAccountTestReceivedFlag(mailAccountTestReceivedFlag);
			mailAccountBO.updateMailAccountTest(mailAccountTestUpdate);
			// TMailAccountTest表保存完毕
			String mailAccountLoginState = "0";
			String mailAccountSendFunctionState = "0";
			if ("1".equals(mailAccountTestSendFlag)) {
				mailAccountSendFunctionState = "1";
			}
			String mailAccountReceiveState = "0";
			if ("1".equals(mailAccountTestReceivedFlag)) {
				mailAccountReceiveState = "1";
			}
			if ("1".equals(mailAccountSendFunctionState) || "1".equals(mailAccountReceiveState)) {
				mailAccountLoginState = "1";
			}
			MailAccountState mailAccountStateUpdate = mailAccountBO.getMailAccountState(mailAccountID);
			mailAccountStateUpdate.setMailAccountLoginState(mailAccountLoginState);
			mailAccountStateUpdate.setMailAccountSendFunctionState(mailAccountSendFunctionState);
			mailAccountStateUpdate.setMailAccountReceiveFunctionState(mailAccountReceiveState);
			
			mailAccountBO.updateMailAccountState(mailAccountStateUpdate);
			// TMailAccountState 表更新完毕
		} catch (Exception e) {
			logger.error(new StringBuilder("更新邮箱帐户异常，异常信息：")
					.append(Util.getPrintStackTrace(e))
					.toString());
			message = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
		}
		return resultSubmit;
		
	}
	/**
	 * Enables or disables the send or receive function of several accounts. type names the flag to
	 * change ('mailAccountSendFunctionFlag' or 'mailAccountReceiveFunctionFlag'), and the key of
	 * that name holds the new value; any other type changes neither flag. Accounts are handled in
	 * order and the caller must own each one. The first non-owned account or failed write returns
	 * at once, leaving earlier accounts already changed.
	 */
	@DirectMethod
	public Result updateMailAccountState(JsonArray params) {
		JsonObject jsonObject = params.get(0).getAsJsonObject();
    	Result result = new Result();
    	result.data = "操作成功！";
    	result.success = true;
    	User user = null;
		String currentUserNo = "";
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if (request != null) {
			session = request.getSession();
			user = (User) session.getAttribute("user");
			currentUserNo = (String) session.getAttribute("userNo");
		} else {
			logger.error("网络异常，使用参数值来初始化数据。");
			currentUserNo = jsonObject.get("currentUserNo").getAsString();
			String sql = new StringBuilder("select * from TUser where userNo = N'")
					.append(String.valueOf(currentUserNo).replace("'", "''"))
					.append("'")
					.toString();
			user = userBO.getUser(sql);
		}
		String userName = user.getUserName();
		String type = jsonObject.get("type").getAsString();
		String mailAccountSendFunctionFlag = jsonObject.get("mailAccountSendFunctionFlag") == null ? "" : jsonObject.get("mailAccountSendFunctionFlag").getAsString();
		String mailAccountReceiveFunctionFlag = jsonObject.get("mailAccountReceiveFunctionFlag") == null ? "" : jsonObject.get("mailAccountReceiveFunctionFlag").getAsString();
		
		JsonArray mailAccountIDJsonArray = jsonObject.get("mailAccountIDArray").getAsJsonArray();
    	for (JsonElement mailAccountIDJsonElement : mailAccountIDJsonArray) {
    		long mailAccountID = mailAccountIDJsonElement.getAsLong();
    		String sql = new StringBuilder("select * from TUser a inner join TUserMailAccount b on a.userNo = b.userNo and b.mailAccountID = ")
    				.append(mailAccountID)
    				.append(" and b.mailAccountBelongFlag = '1'")
    				.toString();
    		
    		// user now holds the account's owner; userName still holds the caller's name, used for
    		// the owner check and the tips.
    		user = userBO.getUser(sql);
			String belongUser = Util.getBelongUser(user);
			if (!new StringBuilder(String.valueOf(userName)).append("[").append(currentUserNo).append("]").toString().equals(belongUser)) {
				logger.error("更新邮箱帐户状态失败！共享用户不允许更新邮箱帐户状态。");
				result.data = "很抱歉,共享用户不允许更新邮箱帐户状态，请联系归属用户！";
				result.success = false;
				return result;
			}
    		
    		String onOff = "";
    		String sendReceive = "";
    		MailAccountState mailAccountState = mailAccountBO.getMailAccountState(mailAccountID);
    		if ("mailAccountSendFunctionFlag".equals(type)) {// 发送功能状态
    			mailAccountState.setMailAccountSendFunctionFlag(mailAccountSendFunctionFlag);
    			sendReceive = "发送";
    			// '1' reads as enable (启用) in the tip text, and any other value as disable (禁用).
    			onOff = "1".equals(mailAccountSendFunctionFlag) ? "启用" : "禁用";
			} else if ("mailAccountReceiveFunctionFlag".equals(type)) {// 接收功能状态
				mailAccountState.setMailAccountReceiveFunctionFlag(mailAccountReceiveFunctionFlag);
				sendReceive = "接收";
				onOff = "1".equals(mailAccountReceiveFunctionFlag) ? "启用" : "禁用";
			}
    		String mailAccountName = mailAccountBO.getMailAccount(mailAccountID).getMailAccountName();
    		try {
    			mailAccountBO.updateMailAccountState(mailAccountState);
			} catch (Exception e) {
				logger.error(new StringBuilder("更新邮箱帐户异常，异常信息：")
						.append(Util.getPrintStackTrace(e))
						.toString());
				result.data = "更新邮箱帐户状态失败！";
				result.success = false;
				return result;
			}
    		// Every other user linked to the account, owner or sharer, gets a tip naming the
    		// action, the account and the function.
    		sql = new StringBuilder("select userNo from TUserMailAccount where mailAccountID = ")
    		.append(mailAccountID)
    		.append(" and userNo != N'")
    		.append(String.valueOf(currentUserNo).replace("'", "''"))
    		.append("'")
    		.toString();
    		List<String> userNoList = userBO.getUserNoList(sql);
			String tipMessage = "";
			String currentTime = Time.getCurrentTime();
			for (int i = 0; i < userNoList.size(); i++) {
				Tip tip = tipBO.getTip(userNoList.get(i));
				tipMessage = tip.getTipMessage();
				tipMessage += new StringBuilder("[")
						.append(currentTime)
						.append("]：")
						.append("用户:")
						.append(userName)
						.append("[")
						.append(currentUserNo)
						.append("]")
						.append(onOff)
						.append("了邮箱:")
						.append(mailAccountName)
						.append(sendReceive)
						.append("功能。")
						.append("<hr/>")
						.toString();
				tip.setTipMessage(tipMessage);
				tipBO.update(tip);
			}
    	}
    	
		return result;
	}
	public InputStream getInputStream() {
		return inputStream;
	}

	/**
	 * String.getBytes() uses the platform charset. Reading those bytes back as ISO-8859-1 maps
	 * each byte to one char, so a header written in ISO-8859-1 carries the original byte sequence
	 * unchanged.
	 */
	public String getDownloadFileName() {
		String downFileName = "邮箱帐户.xls";
		try {
			downloadFileName = new String(downFileName.getBytes(), "ISO8859-1");
		} catch (UnsupportedEncodingException e) {
			logger.error(new StringBuilder("获取下载文件名异常，异常信息：")
					.append(Util.getPrintStackTrace(e))
					.toString());
		}
		return downloadFileName;
	}
	
	/**
	 * Builds an .xls of every account linked to the session user that passes the request's filter
	 * values, one row each under a header row, with no paging. The workbook bytes are kept in
	 * inputStream and the method returns 'success'; getInputStream and getDownloadFileName supply
	 * the bytes and the file name. import_ reads columns 1 to 22 in this same order; column 0, the
	 * serial number, is not read back.
	 */
	public String export() throws Exception {
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		HttpSession session = request.getSession();
		response.addHeader("Cache-Control", "no-cache");
		response.addHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		
		String currentUserNo = (String) session.getAttribute("userNo");
		HSSFWorkbook workbook = new HSSFWorkbook();
		HSSFSheet sheet = workbook.createSheet("sheet1");
		// POI measures widths in 1/256 of a character width: 1080 gives about 4 characters for the
		// serial column, and 5760 about 22 for the account name.
		sheet.setColumnWidth((short) 0, (short) 1080);// 序号
		sheet.setColumnWidth((short) 1, (short) 5760);// 邮箱帐户
		sheet.setColumnWidth((short) 2, (short) 5400);// 登录密码
		sheet.setColumnWidth((short) 3, (short) 3600);// 邮箱类型
		sheet.setColumnWidth((short) 4, (short) 5040);// 登录名称
		sheet.setColumnWidth((short) 5, (short) 5400);// 发送地址
		sheet.setColumnWidth((short) 6, (short) 2160);// 发送姓名
		sheet.setColumnWidth((short) 7, (short) 5400);// 回复地址
		sheet.setColumnWidth((short) 8, (short) 2160);// 回复姓名
		sheet.setColumnWidth((short) 9, (short) 3600);// SMTP服务器
		sheet.setColumnWidth((short) 10, (short) 2160);// SMTP端口
		sheet.setColumnWidth((short) 11, (short) 3600);// POP3服务器
		sheet.setColumnWidth((short) 12, (short) 2160);// POP3端口
		sheet.setColumnWidth((short) 13, (short) 3600);// IMAP服务器
		sheet.setColumnWidth((short) 14, (short) 2160);// IMAP端口
		sheet.setColumnWidth((short) 15, (short) 3240);// 是否身份验证
		sheet.setColumnWidth((short) 16, (short) 3240);// 连接超时时间
		sheet.setColumnWidth((short) 17, (short) 3240);// SMTP是否SSL安全连接
		sheet.setColumnWidth((short) 18, (short) 3240);// POP3是否SSL安全连接
		sheet.setColumnWidth((short) 19, (short) 2160);// 接收天数
		sheet.setColumnWidth((short) 20, (short) 2160);// 保留天数
		sheet.setColumnWidth((short) 21, (short) 5400);// 共享用户
		sheet.setColumnWidth((short) 22, (short) 7200);// 用户备注
		HSSFRow row = sheet.createRow(0);
		HSSFCell cell = row.createCell((short) 0);// 序号
		cell.setCellValue(new HSSFRichTextString("序号"));
		cell = row.createCell((short) 1);// 邮箱帐户
		cell.setCellValue(new HSSFRichTextString("邮箱帐户"));
		cell = row.createCell((short) 2);// 登录密码
		cell.setCellValue(new HSSFRichTextString("登录密码"));
		cell = row.createCell((short) 3);// 邮箱类型
		cell.setCellValue(new HSSFRichTextString("邮箱类型"));
		cell = row.createCell((short) 4);// 登录名称
		cell.setCellValue(new HSSFRichTextString("登录名称"));
		cell = row.createCell((short) 5);// 发送地址
		cell.setCellValue(new HSSFRichTextString("发送地址"));
		cell = row.createCell((short) 6);// 发送姓名
		cell.setCellValue(new HSSFRichTextString("发送姓名"));
		cell = row.createCell((short) 7);// 回复地址
		cell.setCellValue(new HSSFRichTextString("回复地址"));
		cell = row.createCell((short) 8);// 回复姓名
		cell.setCellValue(new HSSFRichTextString("回复姓名"));
		cell = row.createCell((short) 9);// SMTP服务器
		cell.setCellValue(new HSSFRichTextString("SMTP服务器"));
		cell = row.createCell((short) 10);// SMTP端口
		cell.setCellValue(new HSSFRichTextString("SMTP端口"));
		cell = row.createCell((short) 11);// POP3服务器
		cell.setCellValue(new HSSFRichTextString("POP3服务器"));
		cell = row.createCell((short) 12);// POP3端口
		cell.setCellValue(new HSSFRichTextString("POP3端口"));
		cell = row.createCell((short) 13);// IMAP服务器
		cell.setCellValue(new HSSFRichTextString("IMAP服务器"));
		cell = row.createCell((short) 14);// IMAP端口
		cell.setCellValue(new HSSFRichTextString("IMAP端口"));
		cell = row.createCell((short) 15);// 是否身份验证
		cell.setCellValue(new HSSFRichTextString("是否身份验证"));
		cell = row.createCell((short) 16);// 连接超时时间
		cell.setCellValue(new HSSFRichTextString("连接超时时间"));
		cell = row.createCell((short) 17);// SMTP是否SSL安全连接
		cell.setCellValue(new HSSFRichTextString("SMTP是否SSL安全连接"));
		cell = row.createCell((short) 18);// POP3是否SSL安全连接
		cell.setCellValue(new HSSFRichTextString("POP3是否SSL安全连接"));
		cell = row.createCell((short) 19);// 接收天数
		cell.setCellValue(new HSSFRichTextString("接收天数"));
		cell = row.createCell((short) 20);// 保留天数
		cell.setCellValue(new HSSFRichTextString("保留天数"));
		cell = row.createCell((short) 21);// 共享用户
		cell.setCellValue(new HSSFRichTextString("共享用户"));
		cell = row.createCell((short) 22);// 用户备注
		cell.setCellValue(new HSSFRichTextString("备注"));
		
		// 数据
		String sql = "";
        StringBuffer sqlSearch = new StringBuffer();
        // Filters come from plain request parameters here, not from a JSON object, and absent ones
        // become empty; name and memo use LIKE without the N prefix.
        String mailAccountName = request.getParameter("mailAccountName");										// 邮箱帐户
        mailAccountName = mailAccountName == null ? "" : mailAccountName.trim();
        String mailAccountType = request.getParameter("mailAccountType");										// 邮箱类型([0,'公共邮箱'],[1,'个人邮箱'])
        mailAccountType = mailAccountType == null ? "" : mailAccountType;
        String mailAccountLoginState = request.getParameter("mailAccountLoginState");							// 登录状态([0,'失败'],[1,'正常'])
        mailAccountLoginState = mailAccountLoginState == null ? "" : mailAccountLoginState;
        String mailAccountMemo = request.getParameter("mailAccountMemo");										// 备注
        mailAccountMemo = mailAccountMemo == null ? "" : mailAccountMemo.trim();
        String mailAccountSendFunctionFlag = request.getParameter("mailAccountSendFunctionFlag");				// 发送功能([0,'禁用'],[1,'启用'])
        mailAccountSendFunctionFlag = mailAccountSendFunctionFlag == null ? "" : mailAccountSendFunctionFlag;
        String mailAccountSendFunctionState = request.getParameter("mailAccountSendFunctionState");				// 发送状态([0,'失败'],[1,'正常'])
        mailAccountSendFunctionState = mailAccountSendFunctionState == null ? "" : mailAccountSendFunctionState;
        String mailAccountReceiveFunctionFlag = request.getParameter("mailAccountReceiveFunctionFlag");			// 接收功能([0,'禁用'],[1,'启用'])
        mailAccountReceiveFunctionFlag = mailAccountReceiveFunctionFlag == null ? "" : mailAccountReceiveFunctionFlag;
        String mailAccountReceiveFunctionState = request.getParameter("mailAccountReceiveFunctionState");		// 接收状态([0,'失败'],[1,'正常'])
        mailAccountReceiveFunctionState = mailAccountReceiveFunctionState == null ? "" : mailAccountReceiveFunctionState;
        if (!"".equals(mailAccountName)) {
			sqlSearch.append(new StringBuilder(" and mailAccountName like '%")
					.append(mailAccountName.replace("'", "''"))
					.append("%'").toString());
		}
		if (!"".equals(mailAccountType)) {
			sqlSearch.append(new StringBuilder(" and mailAccountType = '")
					.append(mailAccountType.replace("'", "''"))
					.append("'").toString());
		}
		if (!"".equals(mailAccountLoginState)) {
			sqlSearch.append(new StringBuilder(" and mailAccountLoginState = '")
					.append(mailAccountLoginState.replace("'", "''"))
					.append("'").toString());
		}
		if (!"".equals(mailAccountMemo)) {
			sqlSearch.append(new StringBuilder(" and mailAccountMemo like '%")
					.append(mailAccountMemo.replace("'", "''"))
					.append("%'").toString());
		}
		if (!"".equals(mailAccountSendFunctionFlag)) {
			sqlSearch.append(new StringBuilder(" and mailAccountSendFunctionFlag = '")
					.append(mailAccountSendFunctionFlag.replace("'", "''"))
					.append("'").toString());
		}
		if (!"".equals(mailAccountSendFunctionState)) {
			sqlSearch.append(new StringBuilder(" and mailAccountSendFunctionState = '")
					.append(mailAccountSendFunctionState.replace("'", "''"))
					.append("'").toString());
		}
		if (!"".equals(mailAccountReceiveFunctionFlag)) {
			sqlSearch.append(new StringBuilder(" and mailAccountReceiveFunctionFlag = '")
					.append(mailAccountReceiveFunctionFlag.replace("'", "''"))
					.append("'").toString());
		}
		if (!"".equals(mailAccountReceiveFunctionState)) {
			sqlSearch.append(new StringBuilder(" and mailAccountReceiveFunctionState = '")
					.append(mailAccountReceiveFunctionState.replace("'", "''"))
					.append("'").toString());
		}
		// Uses the same account query as getMailAccountList, restricted to the session user's
		// links and followed by the filters. It is run directly, without PageTool, so every
		// matching account is exported.
		sql = new StringBuilder("select a.mailAccountID,a.mailAccountName,a.mailAccountType,a.mailFormAddress,a.mailFormPersonal,a.mailReplyToAddress,a.mailReplyToPersonal,a.mailUserName,a.mailPassword,a.smtpHost,a.smtpPort,a.pop3Host,a.pop3Port,a.imapHost,a.imapPort,a.mailAuth,a.smtpHostSSL,a.pop3HostSSL,a.imapHostSSL,a.smtpHostTLS,a.pop3HostTLS,a.imapHostTLS,a.connectionTimeout,a.mailReceivedDay,a.mailDeleteDay,a.mailReceivedUnReadFlag from TMailAccount a inner join TUserMailAccount b on a.mailAccountID = b.mailAccountID inner join TMailAccountState c on a.mailAccountID = c.mailAccountID and b.userNo = N'")
    			.append(currentUserNo)
    			.append("'")
    			.toString();
        
        sql += sqlSearch;
		List<MailAccount> mailAccountList = mailAccountBO.getMailAccountList(sql);
		for (int i = 0; i < mailAccountList.size(); i++) {
			MailAccount mailAccount = mailAccountList.get(i);
			row = sheet.createRow(i + 1);
			cell = row.createCell((short) 0);// 序号
			// Column 0 holds a 1-based numeric serial, so the first data row shows 1.
			cell.setCellValue(i + 1);
			cell = row.createCell((short) 1);// 邮箱帐户
			cell.setCellValue(new HSSFRichTextString(mailAccount.getMailAccountName()));
			cell = row.createCell((short) 2);// 登录密码
			// The password cell holds '&nbsp;' followed by EnCoding.getBASE64 of the stored value.
			// import_ strips that six-character prefix and stores the rest unchanged.
			cell.setCellValue(new HSSFRichTextString(new StringBuilder("&nbsp;").append(EnCoding.getBASE64(mailAccount.getMailPassword())).toString()));
			cell = row.createCell((short) 3);// 邮箱类型
			// Type '0' prints as the public-mailbox label and any other value as personal. The
			// mailAuth and SSL columns print '否' for '0' and '是' otherwise, and import_ maps these
			// labels back.
			mailAccountType = mailAccount.getMailAccountType().equals("0") ? "公共邮箱" : "个人邮箱";
			cell.setCellValue(new HSSFRichTextString(mailAccountType));
			cell = row.createCell((short) 4);// 登录名称
			cell.setCellValue(new HSSFRichTextString(mailAccount.getMailUserName()));
			cell = row.createCell((short) 5);// 发送地址
			cell.setCellValue(new HSSFRichTextString(mailAccount.getMailFormAddress()));
			cell = row.createCell((short) 6);// 发送姓名
			cell.setCellValue(new HSSFRichTextString(mailAccount.getMailFormPersonal()));
			cell = row.createCell((short) 7);// 回复地址
			cell.setCellValue(new HSSFRichTextString(mailAccount.getMailReplyToAddress()));
			cell = row.createCell((short) 8);// 回复姓名
			cell.setCellValue(new HSSFRichTextString(mailAccount.getMailReplyToPersonal()));
			cell = row.createCell((short) 9);// SMTP服务器
			cell.setCellValue(new HSSFRichTextString(mailAccount.getSmtpHost()));
			cell = row.createCell((short) 10);// SMTP端口
			cell.setCellValue(new HSSFRichTextString(mailAccount.getSmtpPort()));
			cell = row.createCell((short) 11);// POP3服务器
			cell.setCellValue(new HSSFRichTextString(mailAccount.getPop3Host()));
			cell = row.createCell((short) 12);// POP3端口
			cell.setCellValue(new HSSFRichTextString(mailAccount.getPop3Port()));
			cell = row.createCell((short) 13);// IMAP服务器
			cell.setCellValue(new HSSFRichTextString(mailAccount.getImapHost()));
			cell = row.createCell((short) 14);// IMAP端口
			cell.setCellValue(new HSSFRichTextString(mailAccount.getImapPort()));
			cell = row.createCell((short) 15);// 是否身份验证
			String mailAuth = mailAccount.getMailAuth().equals("0") ? "否" : "是";
			cell.setCellValue(new HSSFRichTextString(mailAuth));
			cell = row.createCell((short) 16);// 连接超时时间
			cell.setCellValue(new HSSFRichTextString(mailAccount.getConnectionTimeout()));
			cell = row.createCell((short) 17);// SMTP是否SSL安全连接
			String smtpHostSSL = mailAccount.getSmtpHostSSL().equals("0") ? "否" : "是";
			cell.setCellValue(new HSSFRichTextString(smtpHostSSL));
			cell = row.createCell((short) 18);// POP3是否SSL安全连接
			String pop3HostSSL = mailAccount.getPop3HostSSL().equals("0") ? "否" : "是";
			cell.setCellValue(new HSSFRichTextString(pop3HostSSL));
			cell = row.createCell((short) 19);// 接收天数
			cell.setCellValue(new HSSFRichTextString(mailAccount.getMailReceivedDay()));
			cell = row.createCell((short) 20);// 保留天数
			cell.setCellValue(new HSSFRichTextString(mailAccount.getMailDeleteDay()));
			cell = row.createCell((short) 21);// 共享用户
			// Share users are queried separately for each exported account and formatted the same
			// way as in getShareUser.
			long mailAccountID = mailAccount.getMailAccountID();
			sql = new StringBuilder("select * from TUser a inner join TUserMailAccount b on a.userNo = b.userNo and b.mailAccountID = ")
					.append(mailAccountID)
					.append(" and b.mailAccountBelongFlag = '0'")
					.toString();
			List<User> userList = userBO.getUserList(sql);
	    	String shareUser = Util.getShareUser(userList);
			cell.setCellValue(new HSSFRichTextString(shareUser));
			cell = row.createCell((short) 22);// 用户备注
			cell.setCellValue(new HSSFRichTextString(mailAccount.getMailAccountMemo()));
		}
		// 数据
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// An IOException from write is only logged. The stream then holds whatever bytes were
		// written, and the method still returns 'success'.
		try {
			workbook.write(byteArrayOutputStream);
		} catch (IOException e) {
			logger.error(new StringBuilder("导出邮箱帐户异常，异常信息：")
					.append(Util.getPrintStackTrace(e))
					.toString());
		}
		byte[] content = byteArrayOutputStream.toByteArray();
		inputStream = new ByteArrayInputStream(content);
		return "success";
	}
	/**
	 * Imports accounts from the first sheet of an .xls or .xlsx file and writes a JSON object with
	 * success and message straight to the response. The file is either the uploaded one or, with
	 * browseType '0', the path under Util.getRealPath() given by fileURL. Each data row is checked
	 * and adjusted on its own; bad rows are counted and skipped, and good ones are written as
	 * saveMailAccount writes a new account.
	 */
	public void import_() throws Exception {
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		HttpSession session = request.getSession();
		response.addHeader("Cache-Control", "no-cache");
		response.addHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires",0);
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		String realPath = Util.getRealPath();
		JsonObject jsonObject = new JsonObject();
		String message = "邮箱帐户导入成功！";
		boolean success = true;
		String currentUserNo = (String) session.getAttribute("userNo");
		User user = (User) session.getAttribute("user");
		String userName = user.getUserName();
		// The 'importMailAccount' right is required; every early exit writes its JSON object, then
		// flushes and closes the writer before returning.
		boolean flag = userBO.checkUserRights(currentUserNo, "importMailAccount");
		if (!flag) {
			message = "很抱歉,您无该操作权限。";
			success = false;
			jsonObject.addProperty("success", success);
			jsonObject.addProperty("message", message);
			out.write(jsonObject.toString());
			out.flush();
			out.close();
			return;
		}
		String browseType = request.getParameter("browseType");									// 导入方式(0:指定文件导入,其他:上传文件导入)
		browseType = browseType == null ? "" : browseType;
		// With browseType '0' the file comes from the server: fileURL is appended to the real path
		// as given, and isInsideBase rejects any path whose canonical form leaves that directory,
		// such as one climbing out through '..'.
		if ("0".equals(browseType)) {
			String fileURL = request.getParameter("fileURL");										// 文件名称
			fileURL = fileURL == null ? "" : fileURL;
			if ("".equals(fileURL)) {
				message = "文件不存在或无效，导入失败。";
				success = false;
				jsonObject.addProperty("success", success);
				jsonObject.addProperty("message", message);
				out.write(jsonObject.toString());
				out.flush();
				out.close();
				return;
			}
			this.file = new File(new StringBuilder(String.valueOf(realPath)).append(fileURL).toString());
			if (!isInsideBase(new File(String.valueOf(realPath)), this.file)) {
				message = "文件不存在或无效，导入失败。";
				success = false;
				jsonObject.addProperty("success", success);
				jsonObject.addProperty("message", message);
				out.write(jsonObject.toString());
				out.flush();
				out.close();
				return;
			}
			// The name and content type are taken from the server-side file, so the checks below
			// apply to both paths alike.
			this.fileFileName = file.getName();
			this.fileContentType = FileOperation.getFileType(file);
		}
		// Lower-casing lets the extension check accept a name like 'Data.XLS'.
		fileFileName = fileFileName.toLowerCase();
		// A null, missing or empty file is rejected before the type and size checks.
		if ((this.file == null || !this.file.exists()) || this.file.length() == 0) {
			message = "文件不存在或无效，导入失败。";
			success = false;
			jsonObject.addProperty("success", success);
			jsonObject.addProperty("message", message);
			out.write(jsonObject.toString());
			out.flush();
			out.close();
			return;
		}
		if (!fileFileName.endsWith("xls") && !fileFileName.endsWith("xlsx")) {
			message = "文件类型不正确，导入失败。";
			success = false;
			jsonObject.addProperty("success", success);
			jsonObject.addProperty("message", message);
			out.write(jsonObject.toString());
			out.flush();
			out.close();
			return;
		}
		// The limit is 50 × 1024 × 1000 = 51,200,000 bytes; a file of exactly that size still
		// passes.
		if (this.file.length() > 50 * 1024 * 1000) {
			message = "文件大小超出50M范围，导入失败。";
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
		// 读取excel文件将数据写入到数据库中
		Workbook workbook = null;
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(this.file);
			// WorkbookFactory.create works out from the stream's content whether it is an HSSF
			// (.xls) or XSSF (.xlsx) workbook. The stream is closed once create has read it.
			workbook = WorkbookFactory.create(fileInputStream);
			fileInputStream.close();
		} catch (Exception e) {
			logger.error(new StringBuilder("导入邮箱帐户异常，异常信息：")
					.append(Util.getPrintStackTrace(e))
					.toString());
			message = "导入邮箱帐户异常";
			success = false;
			jsonObject.addProperty("success", success);
			jsonObject.addProperty("message", message);
			out.write(jsonObject.toString());
			out.flush();
			out.close();
			return;
		}
		Sheet sheet = workbook.getSheetAt(0);
		Row row = null;
		Cell cell = null;
		int rowNum = 0;
		int correctRowNum = 0;
		int errorRowNum = 0;
		// getLastRowNum is the 0-based index of the last row and row 0 is the header, so the loop
		// reads rows 1 to rowNum: a header plus three data rows gives rowNum 3 and reads rows 1, 2
		// and 3. A row that does not exist at all is skipped without counting as an error.
		rowNum = sheet.getLastRowNum();
		tag:
		for (int i = 0; i < rowNum; i++) {
			MailAccount mailAccount = new MailAccount();
			row = sheet.getRow(i + 1);
			if (row != null) {
				cell = row.getCell((short)1);// 邮箱帐户
				String mailAccountName = Util.getCellStringValue(cell);
				// A row needs an account name of 1 to 50 characters that matches the address
				// pattern and is not already taken; failing any of these counts the row as an
				// error and moves on to the next row.
				if ("".equals(mailAccountName) || mailAccountName.length() > 50) {
					errorRowNum += 1;
					continue tag;
				}
				pattern = Pattern.compile("[0-9a-zA-Z_]+([\\.\\-][0-9a-zA-Z_]+)*@([a-z0-9\\-]+\\.)+[a-zA-Z]{2,4}");
				matcher = pattern.matcher(mailAccountName);
				if (!matcher.matches()) {
					errorRowNum += 1;
					continue tag;
				}
				if (mailAccountBO.checkMailAccountName(mailAccountName)) {
					errorRowNum += 1;
					continue tag;
				}
				// Util.getMailAccount(mailAccountName) supplies the fallback values used below
				// whenever a cell is empty, too long or malformed.
				MailAccount mailAccountTmp = Util.getMailAccount(mailAccountName);
				mailAccount.setMailAccountName(mailAccountName);
				cell = row.getCell((short)2);// 登录密码
				String mailPassword = Util.getCellStringValue(cell);
				// A password cell starting with the '&nbsp;' prefix that export writes keeps the
				// rest unchanged; any other value goes through EnCoding.getBASE64, as a password
				// typed into the form does. The prefix test needs more than six characters, so a
				// cell of exactly '&nbsp;' is encoded whole. A result longer than 128 characters
				// rejects the row.
				if (mailPassword.length() > 6 && "&nbsp;".equals(mailPassword.substring(0, 6)))
					mailPassword = mailPassword.substring(6);
				else
					mailPassword = EnCoding.getBASE64(mailPassword);
				if (mailPassword.length() > 128) {
					errorRowNum += 1;
					continue tag;
				}
				mailAccount.setMailPassword(mailPassword);
				cell = row.getCell((short)3);// 邮箱类型(0:公共邮箱;1:个人邮箱,默认)
				String mailAccountType = Util.getCellStringValue(cell);
				// Only the exact public-mailbox label maps to '0'; anything else, an empty cell
				// included, becomes '1'.
				if ("公共邮箱".equals(mailAccountType))
					mailAccountType = "0";
				else mailAccountType = "1";
				mailAccount.setMailAccountType(mailAccountType);
				cell = row.getCell((short)4);// 邮箱登陆名称
				String mailUserName = Util.getCellStringValue(cell);
				// Login name, sender and reply names, hosts and ports fall back to the template's
				// value when empty or longer than 25 characters.
				if ("".equals(mailUserName) || mailUserName.length() > 25) {
					mailUserName = mailAccountTmp.getMailUserName();
				}
				mailAccount.setMailUserName(mailUserName);
				cell = row.getCell((short)5);// 邮箱发送地址
				String mailFormAddress = Util.getCellStringValue(cell);
				// Sender and reply addresses fall back to the account name when empty, longer than
				// 50 characters or not matching the address pattern.
				if ("".equals(mailFormAddress) || mailFormAddress.length() > 50) {
					mailFormAddress = mailAccountName;
				}
				if (!"".equals(mailFormAddress)) {
					pattern = Pattern.compile("[0-9a-zA-Z_]+([\\.\\-][0-9a-zA-Z_]+)*@([a-z0-9\\-]+\\.)+[a-zA-Z]{2,4}");
					matcher = pattern.matcher(mailFormAddress);
					if (!matcher.matches()) {
						mailFormAddress = mailAccountName;
					}
				}
				mailAccount.setMailFormAddress(mailFormAddress);
				cell = row.getCell((short)6);// 邮箱发送姓名
				String mailFormPersonal = Util.getCellStringValue(cell);
				if ("".equals(mailFormPersonal) || mailFormPersonal.length() > 25) {
					mailFormPersonal = mailAccountTmp.getMailFormPersonal();
				}
				// A sender name with characters outside the allowed set is replaced by the
				// template's value.
				if (!"".equals(mailFormPersonal)) {
					pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
					matcher = pattern.matcher(mailFormPersonal);
					if (!matcher.matches()) {
						mailFormPersonal = mailAccountTmp.getMailFormPersonal();
					}
				}
				mailAccount.setMailFormPersonal(mailFormPersonal);
				cell = row.getCell((short)7);// 邮箱回复邮箱地址
				String mailReplyToAddress = Util.getCellStringValue(cell);
				if ("".equals(mailReplyToAddress) || mailReplyToAddress.length() > 50) {
					mailReplyToAddress = mailAccountName;
				}
				if (!"".equals(mailReplyToAddress)) {
					pattern = Pattern.compile("[0-9a-zA-Z_]+([\\.\\-][0-9a-zA-Z_]+)*@([a-z0-9\\-]+\\.)+[a-zA-Z]{2,4}");
					matcher = pattern.matcher(mailReplyToAddress);
					if (!matcher.matches()) {
						mailReplyToAddress = mailAccountName;
					}
				}
				mailAccount.setMailReplyToAddress(mailReplyToAddress);
				cell = row.getCell((short)8);// 邮箱回复姓名
				String mailReplyToPersonal = Util.getCellStringValue(cell);
				if ("".equals(mailReplyToPersonal) || mailReplyToPersonal.length() > 25) {
					mailReplyToPersonal = mailAccountTmp.getMailReplyToPersonal();
				}
				if (!"".equals(mailReplyToPersonal)) {
					pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
					matcher = pattern.matcher(mailReplyToPersonal);
					if (!matcher.matches()) {
						mailReplyToPersonal = mailAccountTmp.getMailReplyToPersonal();
					}
				}
				mailAccount.setMailReplyToPersonal(mailReplyToPersonal);
				cell = row.getCell((short)9);// smtp服务器
				String smtpHost = Util.getCellStringValue(cell);
				if ("".equals(smtpHost) || smtpHost.length() > 25) {
					smtpHost = mailAccountTmp.getSmtpHost();
				}
				mailAccount.setSmtpHost(smtpHost);
				cell = row.getCell((short)10);// smtp端口号
				String smtpPort = Util.getCellStringValue(cell);
				if ("".equals(smtpPort) || smtpPort.length() > 25) {
					smtpPort = mailAccountTmp.getSmtpPort();
				}
				// Ports must be digit strings from 1 to 65535, or else the template's port is
				// used: '25' stays, while '0', '70000' and 'abc' fall back. The '[0-9]+' pattern
				// compiled here is reused for the POP3 and IMAP ports.
				pattern = Pattern.compile("[0-9]+");
				matcher = pattern.matcher(smtpPort);
				if (matcher.matches()) {
					if (Integer.parseInt(smtpPort) < 1 || Integer.parseInt(smtpPort) > 65535) {
						smtpPort = mailAccountTmp.getSmtpPort();
					}
				} else {
					smtpPort = mailAccountTmp.getSmtpPort();
				}
				mailAccount.setSmtpPort(smtpPort);
				cell = row.getCell((short)11);// pop3服务器
				String pop3Host = Util.getCellStringValue(cell);
				if ("".equals(pop3Host) || pop3Host.length() > 25) {
					pop3Host = mailAccountTmp.getPop3Host();
				}
				mailAccount.setPop3Host(pop3Host);
				cell = row.getCell((short)12);// pop3端口号
				String pop3Port = Util.getCellStringValue(cell);
				if ("".equals(pop3Port) || pop3Port.length() > 25) {
					pop3Port = mailAccountTmp.getPop3Port();
				}
				matcher = pattern.matcher(pop3Port);
				if (matcher.matches()) {
					if (Integer.parseInt(pop3Port) < 1 || Integer.parseInt(pop3Port) > 65535) {
						pop3Port = mailAccountTmp.getPop3Port();
					}
				} else {
					pop3Port = mailAccountTmp.getPop3Port();
				}
				mailAccount.setPop3Port(pop3Port);
				cell = row.getCell((short)13);// imap服务器
				String imapHost = Util.getCellStringValue(cell);
				if ("".equals(imapHost) || imapHost.length() > 25) {
					imapHost = mailAccountTmp.getImapHost();
				}
				mailAccount.setImapHost(imapHost);
				cell = row.getCell((short)14);// imap端口号
				String imapPort = Util.getCellStringValue(cell);
				if ("".equals(imapPort) || imapPort.length() > 25) {
					imapPort = mailAccountTmp.getImapPort();
				}
				matcher = pattern.matcher(imapPort);
				if (matcher.matches()) {
					if (Integer.parseInt(imapPort) < 1 || Integer.parseInt(imapPort) > 65535) {
						imapPort = mailAccountTmp.getImapPort();
					}
				} else {
					imapPort = mailAccountTmp.getImapPort();
				}
				mailAccount.setImapPort(imapPort);
				cell = row.getCell((short)15);// 是否smtp身份验证
				String mailAuth = Util.getCellStringValue(cell);
				// Yes/no cells ('是'/'否') map to '1'/'0'; any other text, an empty cell included,
				// keeps the template's setting. The two SSL columns follow the same rule.
				if ("否".equals(mailAuth))
					mailAuth = "0";
				else if ("是".equals(mailAuth))
					mailAuth = "1";
				else
					mailAuth = mailAccountTmp.getMailAuth();
				mailAccount.setMailAuth(mailAuth);
				cell = row.getCell((short)16);// 连接超时限制时间
				String connectionTimeout = Util.getCellStringValue(cell);
				pattern = Pattern.compile("[0-9]+");
				matcher = pattern.matcher(connectionTimeout);
				if (matcher.matches()) {
					// Timeouts are in seconds and must lie between 10 and 600: '5' and '900' fall
					// back to the template, and '60' stays.
					if (Integer.parseInt(connectionTimeout) < 10 || Integer.parseInt(connectionTimeout) > 600) {
						connectionTimeout = mailAccountTmp.getConnectionTimeout();
					}
				} else {
					connectionTimeout = mailAccountTmp.getConnectionTimeout();
				}
				mailAccount.setConnectionTimeout(connectionTimeout);
				cell = row.getCell((short)17);// 是否SMTP安全连接
				String smtpHostSSL = Util.getCellStringValue(cell);
				if ("否".equals(smtpHostSSL))
					smtpHostSSL = "0";
				else if ("是".equals(smtpHostSSL))
					smtpHostSSL = "1";
				else
					smtpHostSSL = mailAccountTmp.getSmtpHostSSL();
				mailAccount.setSmtpHostSSL(smtpHostSSL);
				cell = row.getCell((short)18);// 是否POP3安全连接
				String pop3HostSSL = Util.getCellStringValue(cell);
				if ("否".equals(pop3HostSSL))
					pop3HostSSL = "0";
				else if ("是".equals(pop3HostSSL))
					pop3HostSSL = "1";
				else
					pop3HostSSL = mailAccountTmp.getPop3HostSSL();
				mailAccount.setPop3HostSSL(pop3HostSSL);
				cell = row.getCell((short)19);// 接收邮件时间范围
				String mailReceivedDay = Util.getCellStringValue(cell);
				pattern = Pattern.compile("[0-9]+");
				matcher = pattern.matcher(mailReceivedDay);
				// A received-days value outside 0–999 falls back to the template, while a
				// non-numeric or empty cell becomes '' instead.
				if (matcher.matches()) {
					if (Integer.parseInt(mailReceivedDay) < 0 || Integer.parseInt(mailReceivedDay) > 999) {
						mailReceivedDay = mailAccountTmp.getMailReceivedDay();
					}
				} else {
					mailReceivedDay = "";
				}
				mailAccount.setMailReceivedDay(mailReceivedDay);
				cell = row.getCell((short)20);// 邮件保留时间
				String mailDeleteDay = Util.getCellStringValue(cell);
				pattern = Pattern.compile("[0-9]+");
				matcher = pattern.matcher(mailDeleteDay);
				// A delete-days value above 999 is clamped rather than replaced, so '1200' becomes
				// '999'; a non-numeric or empty cell becomes ''.
				if (matcher.matches()) {
					if (Integer.parseInt(mailDeleteDay) < 0) {
						mailDeleteDay = "";
					} else if (Integer.parseInt(mailDeleteDay) > 999) {
						mailDeleteDay = "999";
					}
				} else {
					mailDeleteDay = "";
				}
				mailAccount.setMailDeleteDay(mailDeleteDay);
				cell = row.getCell((short)21);// 共享用户
				String shareUser = Util.getCellStringValue(cell);
				cell = row.getCell((short)22);// 备注
				String mailAccountMemo = Util.getCellStringValue(cell);
				// A memo longer than 256 characters is cut to its first 256.
				if (mailAccountMemo.length() > 256)
					mailAccountMemo = mailAccountMemo.substring(0, 256);
				mailAccount.setMailAccountMemo(mailAccountMemo);
				// Imported accounts start untested, so both function states and the login state
				// come out '0' below, while both function flags are enabled.
				String mailAccountTestSendFlag = "0";											// 发送测试标志(0:未测试或失败;1:发送测试成功)
				String mailAccountTestReceivedFlag = "0";										// 接收测试标志(0:未测试或失败;1:接收测试成功)
				String mailAccountBelongFlag = "1";												// 用户邮箱归属标志位(0：共享用户，1：归属用户)
				String tipMessage = "";
				String currentTime = Time.getCurrentTime();
				// From here each row is written as saveMailAccount writes a new account, with
				// share users read from column 21 in the same 'name[userNo]' form. A failure logs,
				// counts the row as an error and lets the loop go on to the next row.
				try {
					mailAccountBO.save(mailAccount);
					long mailAccountID = mailAccountBO.getMailAccountID(mailAccountName);
					mailAccountBO.saveUserMailAccount(currentUserNo, mailAccountID, mailAccountBelongFlag);
					if ("".equals(mailAccountBO.getUserDefaultMailAccountName(currentUserNo))) {
						mailAccountBO.saveUserDefaultMailAccount(currentUserNo, mailAccountID);
					}
					List<String> userNoList = new ArrayList<>();
					mailAccountBelongFlag = "0";
					String[] shareUserArray = shareUser.split(",");
					for (int j = 0; j < shareUserArray.length; j++) {
						int startIndex = shareUserArray[j].indexOf("[");
						int endIndex = shareUserArray[j].indexOf("]");
						if (startIndex != -1 && endIndex != -1) {
							String shareUserNo = shareUserArray[j].substring(startIndex + 1, endIndex);
							userNoList.add(shareUserNo);
							if ("".equals(mailAccountBO.getUserDefaultMailAccountName(shareUserNo))) {
								mailAccountBO.saveUserDefaultMailAccount(shareUserNo, mailAccountID);
							}
							if (!currentUserNo.equalsIgnoreCase(shareUserNo)) {
								Tip tip = tipBO.getTip(shareUserNo);
								tipMessage = tip.getTipMessage();
								tipMessage += new StringBuilder("[")
										.append(currentTime)
										.append("]：")
										.append("用户:")
										.append(userName)
										.append("[")
										.append(currentUserNo)
										.append("]设置了邮箱帐户:")
										.append(mailAccountName)
										.append("与您共享。")
										.append("<hr/>")
										.toString();
								tip.setTipMessage(tipMessage);
								tipBO.update(tip);
							}
						}
					}
					mailAccountBO.saveUserMailAccount(userNoList, mailAccountID, mailAccountBelongFlag);
					// TUserMailAccount表保存完毕
					MailAccountReceive mailAccountReceive = new MailAccountReceive();
					mailAccountReceive.setMailAccountID(mailAccountID);
					mailAccountReceive.setMailAccountReceiveTime("");
					mailAccountReceive.setMailAccountReceiveState("0");
					mailAccountReceive.setMailAccountReceiveType("2");
					mailAccountReceive.setMailAccountReceiveObject("");
					mailAccountReceive.setMailAccountReceiveLog("从未接收过邮件");
					mailAccountReceiveBO.save(mailAccountReceive);
					// TMailAccountReceive表保存完毕
					MailAccountTest mailAccountTest = new MailAccountTest();
					mailAccountTest.setMailAccountID(mailAccountID);
					mailAccountTest.setMailAccountTestSendFlag(mailAccountTestSendFlag);
					mailAccountTest.setMailAccountTestReceivedFlag(mailAccountTestReceivedFlag);
					mailAccountBO.saveMailAccountTest(mailAccountTest);
					// TMailAccountTest表保存完毕
					String mailAccountLoginState = "0";
					String mailAccountSendFunctionFlag = "1";
					String mailAccountSendFunctionState = "0";
					if ("1".equals(mailAccountTestSendFlag)) {
						mailAccountSendFunctionState = "1";
					}
					String mailAccountReceiveFlag = "1";
					String mailAccountReceiveState = "0";
					if ("1".equals(mailAccountTestReceivedFlag)) {
						mailAccountReceiveState = "1";
					}
					if ("1".equals(mailAccountSendFunctionState) || "1".equals(mailAccountReceiveState)) {
						mailAccountLoginState = "1";
					}
					MailAccountState mailAccountState = new MailAccountState();
					mailAccountState.setMailAccountID(mailAccountID);
					mailAccountState.setMailAccountLoginState(mailAccountLoginState);
					mailAccountState.setMailAccountSendFunctionFlag(mailAccountSendFunctionFlag);
					mailAccountState.setMailAccountSendFunctionState(mailAccountSendFunctionState);
					mailAccountState.setMailAccountReceiveFunctionFlag(mailAccountReceiveFlag);
					mailAccountState.setMailAccountReceiveFunctionState(mailAccountReceiveState);
					mailAccountBO.saveMailAccountState(mailAccountState);
					// TMailAccountState表保存完毕
					correctRowNum += 1;
				} catch (Exception e) {
					logger.error(new StringBuilder("导入邮箱帐户异常，异常信息：")
							.append(Util.getPrintStackTrace(e))
							.toString());
					errorRowNum += 1;
				}
			}
		}
		// success stays true even when every row failed; the counts in the message are the only
		// sign, for example 8 imported and 2 failed.
		message = new StringBuilder("导入邮箱完成！其中：")
				.append(correctRowNum)
				.append("个导入成功，")
				.append(errorRowNum)
				.append("个导入失败。")
				.toString();
		jsonObject.addProperty("success", success);
		jsonObject.addProperty("message", message);
		out.write(jsonObject.toString());
		out.flush();
		out.close();
		return;
	}
}
