/*
 * Serves chat messages to a web client: remote methods list the current user's chats with filters
 * and paging, save a message and fan it out to its recipients, mark one as read, and delete the
 * user's copies, while upload stores a file and posts a chat that announces it. Each message is
 * one TChat row plus one TUserChat row per user who can see it. Listing joins on TUserChat for the
 * current user, and deletion drops a user's link and then the TChat row once no link is left. The
 * current user comes from the session attribute "userNo", or from a "currentUserNo" parameter when
 * no request is bound. upload reads file and fileFileName, so their setters must run before it.
 */
package com.valnoza.action;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.opensymphony.xwork2.ActionSupport;
import com.softwarementors.extjs.djn.config.annotations.DirectMethod;
import com.valnoza.bean.Chat;
import com.valnoza.bean.User;
import com.valnoza.bointerface.ChatBOInterface;
import com.valnoza.bointerface.UserBOInterface;
import com.valnoza.bointerface.UtilBOInterface;
import com.valnoza.common.HttpService;
import com.valnoza.common.Result;
import com.valnoza.common.ResultStore;
import com.valnoza.common.Spring;
import com.valnoza.util.FileOperation;
import com.valnoza.util.PageTool;
import com.valnoza.util.Time;
import com.valnoza.util.Util;

import java.io.File;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public final class ChatAction extends ActionSupport 
{
	private Logger logger = Logger.getLogger(ChatAction.class.getName());
	/**
	 * The business objects are fetched from Spring by bean name once for each action instance, and
	 * every method below shares them.
	 */
	private ChatBOInterface chatBO = (ChatBOInterface)Spring.get("chatBO");
	private UtilBOInterface utilBO = (UtilBOInterface)Spring.get("utilBO");
	private UserBOInterface userBO = (UserBOInterface)Spring.get("userBO");
	
//***************************上传文件部分代码*********************************************************
	//上传的文件对象
    private File file = null;
    //上传的文件的文件名
    private String fileFileName = "";
    //上传的文件的contentType
    private String fileContentType = "";
    
    public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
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
//*****************************************************************************************		

	//取文件名中最后一个路径分隔符之后的部分
	private static String getBaseFileName(String name)
	{
		if(name == null)
		{
			return "";
		}
		// Takes the later of the two separators, so "C:\\docs\\a.txt" gives index 7 and "a.txt". A
		// name with no separator gives -1 and is kept whole.
		int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(index + 1);
	}

	//转义SQL字符串字面量中的单引号
	private static String escapeSql(String value)
	{
		// Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. O'Neil
		// becomes O''Neil; null is returned as null.
		return (value == null) ? null : value.replace("'", "''");
	}

	@DirectMethod
	public ResultStore getChatList(JsonArray params)
	{
		// The first parameter must be an object carrying start, limit and a sort array; a missing
		// start or limit throws when it is read.
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		ResultStore resultStore = new ResultStore();
		StringBuffer sqlSearch = new StringBuffer(); //搜索条件SQL语句
		
		String currentUserNo = ""; //当前用户ID
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if(request != null)
		{
			session = request.getSession(); //创建或得到与当前HTTP请求关联的session
			currentUserNo = (String)session.getAttribute("userNo"); //当前用户ID
		}
		else
		{
			logger.error("网络异常，使用参数值来初始化数据。");
			currentUserNo = jsonObject.get("currentUserNo").getAsString(); //当前用户ID
		}
		
		//${start}：第一条记录的位置
		int start = jsonObject.get("start").getAsInt();
		//${limit}：每页记录数
		int limit = jsonObject.get("limit").getAsInt();
		//排序信息
		JsonElement sort = jsonObject.get("sort");
		// Only the first sort entry is used, and a missing sort field makes this line throw.
		JsonArray jsonArray = sort.getAsJsonArray();
		JsonObject jsonObjectSort = jsonArray.get(0).getAsJsonObject();
		//排序字段
		String property = jsonObjectSort.get("property").getAsString(); 
		//排序方式
		String direction = jsonObjectSort.get("direction").getAsString();
		
		//聊天类型
		String chatType = (jsonObject.get("chatType") == null || jsonObject.get("chatType").isJsonNull()) ? "" : jsonObject.get("chatType").getAsString();
		//用户ID
		String userNo = (jsonObject.get("userNo") == null || jsonObject.get("userNo").isJsonNull()) ? "" : jsonObject.get("userNo").getAsString();
		//聊天内容
		String chatContent = (jsonObject.get("chatContent") == null || jsonObject.get("chatContent").isJsonNull()) ? "" : jsonObject.get("chatContent").getAsString();
		//起始时间
		String startTime = (jsonObject.get("startTime") == null || jsonObject.get("startTime").isJsonNull()) ? "" : jsonObject.get("startTime").getAsString();
		//截止时间
		String endTime = (jsonObject.get("endTime") == null || jsonObject.get("endTime").isJsonNull()) ? "" : jsonObject.get("endTime").getAsString();
		// A filter that is absent or JSON null becomes "" and adds no condition; each non-empty
		// one appends its own " and ..." clause to the base query.
		if(!"".equals(chatType))
		{
			sqlSearch.append(" and a.chatType = '" + escapeSql(chatType) + "'");
		}
		if(!"".equals(userNo))
		{
			// A user filter matches messages that user either sent or received.
			sqlSearch.append(" and (a.chatSender = N'" + escapeSql(userNo) + "'" + " or a.chatReceiver = N'" + escapeSql(userNo) + "')");
		}
		if(!"".equals(chatContent))
		{
			// The text is wrapped in % on both sides, so any substring of chatContent matches.
			sqlSearch.append(" and a.chatContent like N'%" + escapeSql(chatContent) + "%'");
		}
		if(!"".equals(startTime))
		{
			// Both time bounds are inclusive and are compared against chatTime as string literals.
			sqlSearch.append(" and a.chatTime >= N'" + escapeSql(startTime) + "'");
		}
		if(!"".equals(endTime))
		{
			sqlSearch.append(" and a.chatTime <= N'" + escapeSql(endTime) + "'");
		}
				
		// The inner join on TUserChat keeps only chats linked to the current user, so a chat that
		// user deleted no longer appears.
		String sql = "select a.chatID,a.chatType,a.chatTime,a.chatSender,a.chatReceiver,a.chatContent from TChat a inner join" 
				   + " TUserChat b on a.chatID = b.chatID and b.userNo = N'" + escapeSql(currentUserNo) + "'"; //查询数据SQL语句
		sql = sql + sqlSearch; //使查询数据SQL语句加上条件
		// PageTool turns the filtered query into a paged one and also supplies the total row
		// count, which the client needs for its pager.
		PageTool pageTool = new PageTool(start, limit, property, direction, sql); //设置分页工具类的查询SQL语句、起始记录数、每页记录数、排序字段和排序方式
		String newSql = pageTool.getNewSql(); //得到一个在原来查询SQL语句基础上封装的满足分页查询的SQL语句
		long total = pageTool.getRowCount(); //总数据记录数
		List<Chat> chatList = chatBO.getChatList(newSql);
		resultStore.total = total;
		resultStore.root = chatList;
	
		return resultStore;
	}

	@DirectMethod
	public void saveChat(JsonArray params)
	{
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		String currentUserNo = ""; //当前用户ID
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if(request != null)
		{
			session = request.getSession(); //创建或得到与当前HTTP请求关联的session
			currentUserNo = (String)session.getAttribute("userNo"); //当前用户ID
		}
		else
		{
			logger.error("网络异常，使用参数值来初始化数据。");
			currentUserNo = jsonObject.get("currentUserNo").getAsString(); //当前用户ID
		}
		String chatType = jsonObject.get("chatType").getAsString();
		String chatTime = Time.getCurrentTime();
		String chatReceiver = jsonObject.get("chatReceiver").getAsString();
		String chatContent = jsonObject.get("chatContent").getAsString();
		
		Chat chat = new Chat();
		chat.setChatType(chatType);
		chat.setChatSender(currentUserNo);
		chat.setChatReceiver(chatReceiver);
		chat.setChatTime(chatTime);
		chat.setChatContent(chatContent);
		// The stored chat's generated ID is what links the TUserChat rows below; the sender's row
		// gets "1" and each recipient's gets "0", and readChat later writes '1' to chatReadFlag.
		long chatID = chatBO.getSaveChatID(chat);
		chatBO.saveUserChat(currentUserNo, chatID, "1");
		// Type "0" broadcasts to every user except the sender; any other type goes only to
		// chatReceiver.
		if("0".equals(chatType))
		{
			String sql = "select userNo from TUser where userNo != N'" + escapeSql(currentUserNo) + "'";
			List<String> userNoList = userBO.getUserNoList(sql); 
			for(String userNo : userNoList)
			{
				chatBO.saveUserChat(userNo, chatID, "0");
			}
		}
		else
		{
			chatBO.saveUserChat(chatReceiver, chatID, "0");
		}
	}

	@DirectMethod
	public void readChat(JsonArray params)
	{
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		String currentUserNo = ""; //当前用户ID
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if(request != null)
		{
			session = request.getSession(); //创建或得到与当前HTTP请求关联的session
			currentUserNo = (String)session.getAttribute("userNo"); //当前用户ID
		}
		else
		{
			logger.error("网络异常，使用参数值来初始化数据。");
			currentUserNo = jsonObject.get("currentUserNo").getAsString(); //当前用户ID
		}
		long chatID = jsonObject.get("chatID").getAsLong();	
		// Only the current user's row for this chat is changed; chatID is parsed as a long, so it
		// is placed into the SQL without quotes.
		String sql = "update TUserChat set chatReadFlag = '1' where chatID = " + chatID + " and userNo = N'" + escapeSql(currentUserNo) + "'";
		utilBO.update(sql);
	}
	
	@DirectMethod
	public Result deleteChat(long[] array)
	{
		Result result = new Result();
		result.success = true;
		result.data = "删除成功！";
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		// Unlike the other methods, deletion has no parameter fallback and fails when no request
		// is bound.
		if(request != null)
		{
			session = request.getSession(); //创建或得到与当前HTTP请求关联的session
			String currentUserNo = (String)session.getAttribute("userNo"); //当前用户ID
			// The rights check runs before any row is touched, so a refused user deletes nothing.
			boolean flag = userBO.checkUserRights(currentUserNo, "deleteChat"); //判断当前用户是否有删除聊天的权限
			if(!flag) //没有删除聊天的权限
			{
				result.success = false;
				result.data = "很报歉,您无该操作权限！";
				return result;
			}
			// IDs are handled in order; on an exception the method returns at once, so chats
			// already handled stay deleted and later ones are left alone.
			for(long chatID : array)
			{
				try {
					chatBO.deleteUserChat(currentUserNo, chatID);
					String sql = "select userNo from TUserChat where chatID = " + chatID;
					// After this user's link is removed, the first remaining linked userNo is
					// read; when none remains, the TChat row itself is deleted.
					String userNo = utilBO.getQueryMap(sql).get("userNo");
					userNo = (userNo == null) ? "" : userNo;
					if("".equals(userNo))
					{
						chatBO.delete(chatID);
					}
				} catch (Exception e) {
					logger.error("删除聊天异常，异常信息：" + Util.getPrintStackTrace(e));
					result.success = false;
					result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
					return result;
				}
			}
		}
		else
		{
			logger.error("网络异常，聊天删除失败。");
			result.success = false;
			result.data = "聊天删除失败！网络异常，请稍后再试！";
			return result;
		}
		
		return result;
	}

	/**
	 * Replies with a JSON object written as text/html; every failure path writes success false and
	 * a message, then closes the writer and returns.
	 */
	public void upload() throws Exception
	{
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		HttpSession session = request.getSession();
		
		// These headers ask browsers and proxies not to cache the upload reply.
		response.addHeader("Cache-Control", "no-cache");  
		response.addHeader("Cache-Control", "no-store");  
		response.setHeader("Pragma", "no-cache");  
		response.setDateHeader("Expires", 0);
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		JsonObject jsonObject = new JsonObject();
		String message = "文件上传成功！";
		boolean success = true;
		
		// A missing, non-existent or zero-length upload is rejected before the session is read.
		if(file == null || !file.exists() || file.length() == 0) //文件不存在或无效
		{
			message = "文件不存在或无效，文件上传失败！";
			success = false;
			jsonObject.addProperty("success", success);	
			jsonObject.addProperty("message", message);	
			out.write(jsonObject.toString());
			out.flush();
			out.close();
			return;
		}
		
		// The session must hold a User under "user", or getUserName throws.
		User user = (User)session.getAttribute("user");
		String currentUserNo = (String)session.getAttribute("userNo");
		String userName = user.getUserName();
		String realPath = Util.getRealPath();
		long fileSizeLong = file.length();
		// The limit is 1,024,000,000 bytes; a file of exactly that size is still accepted.
		if(fileSizeLong > 1024000000) //大于1024000000byte(1G)
		{
			message = "文件大小超出1G范围，传输失败。";
			success = false;
			jsonObject.addProperty("success", success);	
			jsonObject.addProperty("message", message);	
			out.write(jsonObject.toString());
			out.flush();
			out.close();
			return;
		}
		
		// Files are grouped in one folder per year-month under file\chat in the real path, and the
		// folder is created when it is missing.
		String fileRelativePath = "file\\chat\\" + Time.getYearMonthNo();
		String filePath = realPath + "\\" + fileRelativePath;
		File destinationFilePath = new File(filePath); //目的地文件路径
		if(!destinationFilePath.isDirectory()) //目的地文件路径不存在
		{
			destinationFilePath.mkdirs(); //创建目的文件夹
		}		
		// Any client-side path is stripped, so only the last name segment is used.
		String fileName = getBaseFileName(fileFileName); //文件名称
		String destination = filePath + "\\" + fileName; //目的地文件全路径
		File uploadFile = new File(destination);
		// Both paths are made canonical with forward slashes, and the file's parent must equal the
		// target folder; this rejects names such as "..", which resolve outside it.
		File uploadParent = new File(destination.replace('\\', '/')).getCanonicalFile().getParentFile();
		if("".equals(fileName) || ".".equals(fileName) || "..".equals(fileName)
				|| uploadParent == null || !uploadParent.equals(new File(filePath.replace('\\', '/')).getCanonicalFile())) //文件名无效
		{
			message = "文件名无效，文件上传失败！";
			success = false;
			jsonObject.addProperty("success", success);	
			jsonObject.addProperty("message", message);	
			out.write(jsonObject.toString());
			out.flush();
			out.close();
			return;
		}
		// When the name is taken, FileOperation picks a new name and the destination is rebuilt
		// from it, so the reply and chat text show the stored name.
		if(uploadFile.exists()) //此文件已存在
		{
			fileName = FileOperation.getNewDestinationFileName(uploadFile); //得到新的文件名称
			destination = filePath + "\\" + fileName;
		}
		//文件大小（KB）,保留3位小数
		double fileSize = Double.parseDouble(String.valueOf(new DecimalFormat("#.000").format(fileSizeLong * 0.001)));
		// The copy happens before the chat is saved, so the message is recorded only after
		// copyFile returns without throwing.
		FileOperation.copyFile(file, destination); //复制文件到目的地路径
		
		// In a multipart upload, the chat type and receiver come from request parameters rather
		// than a JSON body.
		String chatType = request.getParameter("chatType"); //聊天类型
		String chatTime = Time.getCurrentTime(); //日期时间
		String chatReceiver = request.getParameter("chatReceiver"); //接收者
		String chatContent = "用户：" + userName + "[" + currentUserNo + "]" + "传文件给您，文件名：" + fileName + "(" + fileSize + "KB)，点此下载"; //内容
		
		Chat chat = new Chat();
		chat.setChatType(chatType);
		chat.setChatSender(currentUserNo);
		chat.setChatReceiver(chatReceiver);
		chat.setChatTime(chatTime);
		chat.setChatContent(chatContent);
		long chatID = chatBO.getSaveChatID(chat);
		chatBO.saveUserChat(currentUserNo, chatID, "1");
		// This fan-out is the same as in saveChat: type "0" reaches every other user, and any
		// other type reaches only the receiver.
		if("0".equals(chatType))
		{
			String sql = "select userNo from TUser where userNo != N'" + escapeSql(currentUserNo) + "'";
			List<String> userNoList = userBO.getUserNoList(sql); 
			for(String userNo : userNoList)
			{
				chatBO.saveUserChat(userNo, chatID, "0");
			}
		}
		else
		{
			chatBO.saveUserChat(chatReceiver, chatID, "0");
		}
		
		jsonObject.addProperty("success", success);	//表单提交成功(true)、失败(false)
		jsonObject.addProperty("message", message);	//提示信息
		// The reply carries the server-side folder path and the final file name the client needs
		// to request the download.
		jsonObject.addProperty("filePath", filePath); //文件路径
		jsonObject.addProperty("fileName", fileName); //文件名称
		jsonObject.addProperty("fileSize", fileSize);
		out.write(jsonObject.toString());
		out.flush();
		out.close();
	}
}
