package com.valnoza.action;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.opensymphony.xwork2.ActionSupport;
import com.softwarementors.extjs.djn.config.annotations.DirectFormPostMethod;
import com.softwarementors.extjs.djn.config.annotations.DirectMethod;
import com.valnoza.bean.Chat;
import com.valnoza.bean.Department;
import com.valnoza.bean.User;
import com.valnoza.bointerface.ChatBOInterface;
import com.valnoza.bointerface.DepartmentBOInterface;
import com.valnoza.bointerface.UserBOInterface;
import com.valnoza.bointerface.UtilBOInterface;
import com.valnoza.common.HttpService;
import com.valnoza.common.Result;
import com.valnoza.common.ResultStore;
import com.valnoza.common.ResultSubmit;
import com.valnoza.common.Spring;
import com.valnoza.util.PageTool;
import com.valnoza.util.Util;

import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * 管理员-》人力资源管理-》部门管理
 */
public final class DepartmentAction extends ActionSupport {
	
	private Logger logger = Logger.getLogger(DepartmentAction.class.getName());
	private DepartmentBOInterface departmentBO = (DepartmentBOInterface) Spring.get("departmentBO");
	private UtilBOInterface utilBO = (UtilBOInterface) Spring.get("utilBO");
	private UserBOInterface userBO = (UserBOInterface) Spring.get("userBO");
	private ChatBOInterface chatBO = (ChatBOInterface) Spring.get("chatBO");

	@DirectMethod
	public ResultStore getDepartmentList(JsonArray params){
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		ResultStore resultStore = new ResultStore();
		/*
		 * 获取部门列表的SQL查询条件
		 */		
		StringBuffer sqlSearch = new StringBuffer();
		int start = jsonObject.get("start").getAsInt();
		int limit = jsonObject.get("limit").getAsInt();
		JsonElement sort = jsonObject.get("sort");
		/*
		 * 排序条件，例如：departmentNo ASC
		 */
		JsonArray jsonArray = sort.getAsJsonArray();
		JsonObject jsonObjectSort = jsonArray.get(0).getAsJsonObject();
		String property = jsonObjectSort.get("property").getAsString();
		String direction = jsonObjectSort.get("direction").getAsString();
		/*
		 * 去除搜索字段中的空格
		 */
		String departmentName = jsonObject.get("departmentName")==null?"":jsonObject.get("departmentName").getAsString().trim();
		String departmentLead = jsonObject.get("departmentLead")==null?"":jsonObject.get("departmentLead").getAsString().trim();
		String departmentMemo = jsonObject.get("departmentMemo")==null?"":jsonObject.get("departmentMemo").getAsString().trim();
		
		/*
		 * 单引号转义，防止SQL注入
		 */
		if(!"".equals(departmentName)){
			sqlSearch.append(" and departmentName like N'%"+departmentName.replace("'", "''")+"%'");
		}
		if(!"".equals(departmentLead)){
			sqlSearch.append(" and departmentLead like N'%"+departmentLead.replace("'", "''")+"%'");
		}
		if(!"".equals(departmentMemo)){
			sqlSearch.append(" and departmentMemo = N'"+departmentMemo.replace("'", "''")+"'");
		}
			
		String sql = "select * from TDepartment where 1 = 1";
		sql = sql + sqlSearch;
		/*
		 * 翻页查询
		 */
		PageTool pageTool = new PageTool(start,limit,property,direction,sql);
		String newSql = pageTool.getNewSql();
		long total = pageTool.getRowCount();
		List<Department> departmentList = departmentBO.getDepartmentList(newSql);
		resultStore.total = total;
		resultStore.root = departmentList;
		return resultStore;
	}
	
	@DirectMethod
	public Result getDepartment(JsonArray params){
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		Result result = new Result();
		result.data = "操作成功";
		result.success = true;
		/*
		 * 获取修改的部门编号
		 */
		String departmentNo = jsonObject.get("departmentNo")==null?"":jsonObject.get("departmentNo").getAsString();
		try{
			Department department = departmentBO.getDepartment(departmentNo);
			result.data = department;
		}catch (Exception e) {
			logger.error("获取部门异常，异常信息："+Util.getPrintStackTrace(e));
			result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			result.success = false;
		}
		return result;
	}
	
	@DirectFormPostMethod
	public ResultSubmit saveDepartment(Map<String, String> formParameters, Map<String, FileItem> fileFields) throws Exception{
		ResultSubmit resultSubmit = new ResultSubmit();
		String message = "保存成功！";
		Map<String,String> errors = new HashMap<String,String>();
		errors.put("message", message);
		resultSubmit.success = true;
		resultSubmit.errors = errors;
		
		String currentUserNo = "";
		
		/*
		 * 获取当前用户编号
		 */
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if(request!=null){
			 session = request.getSession();
			 currentUserNo = (String)session.getAttribute("userNo");
		}else{
			logger.error("网络异常，使用参数值来初始化数据。");
			currentUserNo = formParameters.get("currentUserNo");
		}
		
		/*
		 * 判断当前用户是否有该操作权限
		 */
		if(!userBO.checkUserRights(currentUserNo, "addDepartment")){
			message = "很抱歉,您无该操作权限！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		Department department = new Department();
		String departmentFlag = "1";
		/*
		 * 获取各个字段值，去除字段中的空格
		 */
		String departmentName = formParameters.get("departmentName").trim();
		String departmentLead = formParameters.get("departmentLead").trim();
		String departmentDuty = formParameters.get("departmentDuty").trim();
		String departmentMemo = formParameters.get("departmentMemo").trim();
		/*
		 * 不能有非法字符
		 */
		Pattern pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
		Matcher matcher = pattern.matcher(departmentName);
		if(!matcher.matches()){
			message = "部门名称含有非法字符！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		/*
		 * 首先判断部门名称是否被占用
		 */
		if(departmentBO.checkDepartmentName(departmentName)){
			message = "部门名称已被使用！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		/*
		 * 获取当前最大部门编号，进行加1处理
		 */
		String departmentNo = departmentBO.getMaxDepartmentNo();
		if("".equals(departmentNo)){
			/*
			 * 若当前数据库没有任何记录，部门编号赋予初始值：10000
			 */
			departmentNo = "10000";
		}
	    departmentNo = String.valueOf(Integer.parseInt(departmentNo) + 1);
	    if(departmentNo.length() > 50){
	    	message = "数据超出添加范围！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
	    }
		department.setDepartmentNo(departmentNo);
		department.setDepartmentFlag(departmentFlag);
		department.setDepartmentName(departmentName);
		department.setDepartmentLead(departmentLead);
		department.setDepartmentDuty(departmentDuty);
		department.setDepartmentMemo(departmentMemo);
		
		try{
			departmentBO.save(department);
		}catch (Exception e) {
			logger.error("保存部门异常，异常信息："+Util.getPrintStackTrace(e));
			message = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
		}
		
		return resultSubmit;
	}
	
	@DirectFormPostMethod
	public ResultSubmit updateDepartment(Map<String,String> formParameters,Map<String, FileItem> fileFields) throws UnsupportedEncodingException{
		ResultSubmit resultSubmit = new ResultSubmit();
		String message = "修改成功！";
		Map<String,String> errors = new HashMap<String,String>();
		errors.put("message", message);
		resultSubmit.success = true;
		resultSubmit.errors = errors;
		
		String currentUserNo = "";
		
		/*
		 * 获取当前用户编号
		 */
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if(request!=null){
			 session = request.getSession();
			 currentUserNo = (String)session.getAttribute("userNo");
		}else{
			logger.error("网络异常，使用参数值来初始化数据。");
			currentUserNo = formParameters.get("currentUserNo");
		}
		
		/*
		 * 判断当前用户是否有该操作权限
		 */
		if(!userBO.checkUserRights(currentUserNo, "modifyDepartment")){
			message = "很抱歉,您无该操作权限！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		Department department = new Department();
		
		/*
		 * 获取各字段值，去除字段中的空格
		 */
		String departmentFlag = formParameters.get("departmentFlag");
		String departmentNo = formParameters.get("departmentNo").trim();
		String departmentName = formParameters.get("departmentName").trim();
		String departmentLead = formParameters.get("departmentLead").trim();
		String departmentDuty = formParameters.get("departmentDuty").trim();
		String departmentMemo = formParameters.get("departmentMemo").trim();
		/*
		 * 不能有非法字符
		 */
		Pattern pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
		Matcher matcher = pattern.matcher(departmentName);
		if(!matcher.matches()){
			message = "部门名称含有非法字符！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		/*
		 * 首先判断部门名称是否未修改或者未被占用
		 */
		String departmentNameUnchanged = departmentBO.getDepartment(departmentNo).getDepartmentName();
		if(!departmentName.equals(departmentNameUnchanged) && departmentBO.checkDepartmentName(departmentName)){
			message = "部门名称已被使用！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		department.setDepartmentFlag(departmentFlag);
		department.setDepartmentNo(departmentNo);
		department.setDepartmentLead(departmentLead);
		department.setDepartmentDuty(departmentDuty);
		department.setDepartmentName(departmentName);
		department.setDepartmentMemo(departmentMemo);
		try{
			departmentBO.update(department);
		}catch (Exception e) {
			logger.error("更新部门异常，异常信息："+Util.getPrintStackTrace(e));
			message = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
		}
		return resultSubmit;
	}
	
	@DirectMethod
	public Result deleteDepartment(String[] array){
		Result result = new Result();
		result.success = true;
		result.data = "删除成功！";
		
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if(request!=null){
		    session = request.getSession();
		    String currentUserNo = (String)session.getAttribute("userNo");
		    /*
			 * 判断当前用户是否有该操作权限
			 */
			if(!userBO.checkUserRights(currentUserNo, "deleteDepartment")){
				result.success = false;
				result.data = "很抱歉,您无该操作权限！";
				return result;
			}
		    /*
		     * 使用到的部门不能删除
		     */
		    String sql = "select * from TDepartment where departmentNo in (select userDepartment from TUser)";
		    List<Department> departmentList = departmentBO.getDepartmentList(sql);
		    List<String> deleteDepartmentNoList = new ArrayList<String>();
		    String message = "部门名称：";
		    for(String departmentNo:array){
		    	/*
		    	 * 没有任何部门被使用时，全部可以删除
		    	 */
		    	if(departmentList.isEmpty()){
		    		deleteDepartmentNoList.add(departmentNo);
		    	}
		    	for(int i=0;i<departmentList.size();i++){
		    		if(departmentNo.equals(departmentList.get(i).getDepartmentNo())){
		    			message += "["+departmentList.get(i).getDepartmentName()+"]、";
		    			break;
		    		}else if(i==(departmentList.size())-1){
		    			deleteDepartmentNoList.add(departmentNo);
		    		}
		    	}
		    }
		    if(array.length!=deleteDepartmentNoList.size()){
		    	message = message.substring(0, message.length()-1);
		    	message = message + "尚有用户使用中，不允许删除。";
		    	result.data = message;
		    	result.success = false;
		    }
		    for(String departmentNo:deleteDepartmentNoList){	
		        try{
				   departmentBO.delete(departmentNo);
			    }catch (Exception e) {
				    logger.error("删除部门异常，异常信息："+Util.getPrintStackTrace(e));
				    result.success = false;
				    result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
				    break;
			    }
		    }
		}else{
			logger.error("网络异常，部门删除失败。");
			result.success = false;
			result.data = "部门删除失败！网络异常，请稍后再试！";
		}	    
	    return result;
	}
	
	public void getDepartmentUserTreeStore() throws Exception{
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		HttpSession session = request.getSession();
		response.addHeader("Cache-Control", "no-cache");
		response.addHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		String currentUserNo = (String) session.getAttribute("userNo");
		String type = request.getParameter("type");
		/*
		 * checkedFlag用于决定节点时候有多选框
		 */
		String checked = request.getParameter("checked");
		boolean checkedFlag = false;
		if("1".equals(checked)){
			checkedFlag = true;
		}
		/*
		 * 获取所有部门信息
		 */
		String sql = "select * from TDepartment";
		List<Department> departmentList = departmentBO.getDepartmentList(sql);
		/*
		 * 获取所有人员信息
		 */
		sql = "select * from TUser";
		List<User> userList = userBO.getUserList(sql);
		
		/*
		 * 获取所有人员状态信息
		 */
		sql = "select * from TUserState";
		List<Map<String,String>> userStateMapList = utilBO.getQueryList(sql);
		Map<String,String> userStateMap = new HashMap<String,String>();
		for(Map<String,String> map:userStateMapList){
			userStateMap.put(map.get("userNo"), map.get("userStateFlag"));
		}
		
		/*
		 * 获取未读聊天对象
		 */
		sql = "select a.chatID,a.chatType,a.chatTime,a.chatSender,a.chatReceiver,a.chatContent from TChat a "
				     + "inner join TUserChat b on a.chatID = b.chatID and b.chatReadFlag = '0' and a.chatType = '1' "
				     + "and b.userNo = N'"+currentUserNo+"'";
		List<Chat> chatList = chatBO.getChatList(sql);
		Set<String> hashSet = new HashSet<String>();
		for(Chat chat:chatList){
			hashSet.add(chat.getChatSender());
		}

		JsonObject jsonObject = new JsonObject();
		JsonArray jsonArrayDepartment = new JsonArray();
		JsonObject params = new JsonObject();
		/*
		 * 考虑多选以及单选情况
		 */
		params.addProperty("checkedFlag", checkedFlag);		
		params.addProperty("checked", false);
		params.addProperty("url", "");	
		
		for(Department department:departmentList){
			/*
			 * 构造部门节点
			 */
			params.addProperty("leaf", false);
			JsonObject jsonObjectDepartment = Util.convertJson(department,params);
			JsonArray jsonArrayUser = new JsonArray();
			/*
			 * 构造用户节点
			 */
			params.addProperty("leaf", true);
			for(User user : userList){
				String userNo = user.getUserNo();
				String userStateFlag = userStateMap.get(userNo);
				if(hashSet.contains(userNo) && "chat".equals(type)){
					/*
					 * 判断是否有未读聊天
					 */
					if("1".equals(userStateFlag)){
						/*
						 * 在线，有未读聊天
						 */
						params.addProperty("iconCls", "online-pulse");
					}else{
						/*
						 * 离线，有未读聊天
						 */
						params.addProperty("iconCls", "offline-pulse");
					}
				}else{
					/*
					 * 无未读聊天信息时就显示状态
					 */
					if("1".equals(userStateFlag)){
						/*
						 * 在线，没有未读聊天
						 */
						params.addProperty("iconCls", "online");
					}else{
						/*
						 * 离线，没有未读聊天
						 */
						params.addProperty("iconCls", "offline");
					}
				}
				if(user.getUserDepartment().equals(department.getDepartmentNo())){
					JsonObject jsonObjectUser = Util.convertJson(user,params);
					jsonArrayUser.add(jsonObjectUser);
				}
			}
			jsonObjectDepartment.add("children", jsonArrayUser);
			jsonObjectDepartment.addProperty("expanded", true);
			jsonArrayDepartment.add(jsonObjectDepartment);
		}
		jsonObject.add("children", jsonArrayDepartment);
		jsonObject.addProperty("expanded", true);
		out.write(jsonObject.toString());
		out.flush();
		out.close();
	}
	
}
