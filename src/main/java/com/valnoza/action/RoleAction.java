/*
 * Handles role management for an Ext Direct client and for Struts store requests. It pages through
 * roles, adds, edits and deletes roles with their menu and rights links, and writes JSON trees of
 * roles and rights for tree widgets. Direct methods return ResultStore, ResultSubmit or Result
 * objects, while the store methods write JSON straight to the servlet response. Each write path
 * first asks userBO whether the current user holds a right code (addRole, modifyRole or
 * deleteRole), then validates the input and calls roleBO. Queries are built as SQL text, and user
 * strings pass through escapeSql before they are placed inside quoted literals.
 */
package com.valnoza.action;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.opensymphony.xwork2.ActionSupport;
import com.softwarementors.extjs.djn.config.annotations.DirectFormPostMethod;
import com.softwarementors.extjs.djn.config.annotations.DirectMethod;
import com.valnoza.bean.Rights;
import com.valnoza.bean.Role;
import com.valnoza.bointerface.RoleBOInterface;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * 
 * <p>标题：角色处理 </p>
 * <p>说明：实现角色处理等方法</p>
 */
public final class RoleAction extends ActionSupport
{
	/**
	 * 日志
	 */
	private Logger logger = Logger.getLogger(RoleAction.class.getName());

	/**
	 * 系统工具类
	 */
	private UtilBOInterface utilBO = (UtilBOInterface)Spring.get("utilBO");
	
	/**
	 * 用户操作类
	 */
	private UserBOInterface userBO = (UserBOInterface)Spring.get("userBO");
	
	/**
	 * 角色操作类
	 */
	private RoleBOInterface roleBO = (RoleBOInterface)Spring.get("roleBO");

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value)
	{
		// Doubles every single quote so the value stays inside its quoted literal, e.g. O'Neil
		// becomes O''Neil; null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 
	 * <p>方法：获得角色列表</p>
	 * <p>说明：获得系统中的角色列表</p>
	 * @param params Json对象数组，其中params[0]：start，limit，sort，roleName，roleMemo
	 * @return 返回结果存储
	 */
	@DirectMethod
	public ResultStore getRoleList(JsonArray params)
	{
		// Only the first element of params is read, and it must hold start, limit, sort, roleName
		// and roleMemo: Gson's get returns null for an absent member, and the chained getAs call
		// then throws.
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		ResultStore resultStore = new ResultStore();
		StringBuffer sqlSearch = new StringBuffer();
		
		int start = jsonObject.get("start").getAsInt();
		int limit = jsonObject.get("limit").getAsInt();
		
		// Only the first sort entry is used; any further sort criteria the client sends are
		// ignored.
		JsonElement sort = jsonObject.get("sort");
		JsonArray jsonArray = sort.getAsJsonArray();
		JsonObject jsonObjectSort = jsonArray.get(0).getAsJsonObject();
		String property = jsonObjectSort.get("property").getAsString(); 
		String direction = jsonObjectSort.get("direction").getAsString();
		
		// The sort column goes into the SQL unquoted, so it is accepted only when it looks like a
		// plain identifier; a value such as "roleName desc" or "1" falls back to roleID.
		if (property == null || !Pattern.matches("[A-Za-z_][A-Za-z0-9_]*", property))
		{
			property = "roleID";
		}
		
		// Direction is matched case-insensitively, and anything other than ASC or DESC becomes
		// ASC.
		if (!"ASC".equalsIgnoreCase(direction) && !"DESC".equalsIgnoreCase(direction))
		{
			direction = "ASC";
		}
		
		// A filter value that is empty after trimming adds no condition, so sending "" for both
		// filters lists every role.
		String roleName = jsonObject.get("roleName").getAsString().trim();
		String roleMemo = jsonObject.get("roleMemo").getAsString().trim();
		
		if (!("".equals(roleName)))
		{
			// Each filter becomes a substring match appended to the where 1 = 1 base; e.g.
			// roleName "adm" adds " and roleName like N'%adm%'".
			sqlSearch.append(" and roleName like N'%" + escapeSql(roleName) + "%'");
		}
		
		if (!("".equals(roleMemo)))
		{
			sqlSearch.append(" and roleMemo like N'%" + escapeSql(roleMemo) + "%'");
		}
		
		String sql = "select * from TRole where 1 = 1";
		sql = sql + sqlSearch;
		// PageTool receives the filtered query together with the paging and sort values; roleBO
		// runs the query it returns for the page rows, and its row count becomes the total the
		// grid pages by.
		PageTool pageTool = new PageTool(start, limit, property, direction, sql);
 		String newSql = pageTool.getNewSql();
 		long total = pageTool.getRowCount();

		List<Role> roleList = roleBO.getRoleList(newSql);
		
		resultStore.total = total; 
		resultStore.root = roleList;
		
		return resultStore;
	}

	/**
	 * 
	 * <p>方法：保存新增角色</p>
	 * <p>说明：保存新增的角色</p>
	 * @param formParameters FORM参数的Map集合
	 * @param fileFields 上传文件的Map集合
	 * @return 返回操作结果
	 * @throws Exception 异常
	 */
	@DirectFormPostMethod
	public ResultSubmit saveRole(Map<String, String> formParameters, Map<String, FileItem> fileFields) throws Exception
	{
		// The reply starts as a success with the saved message; each failed check below overwrites
		// message and success and returns early.
		ResultSubmit resultSubmit = new ResultSubmit();
		String message = "保存成功！";
		Map<String, String> errors = new HashMap<String, String>();
		errors.put("message", message);
		resultSubmit.success = true;
		resultSubmit.errors = errors;
		
		String currentUserNo = "";
		// Without a current request, the operator number is taken from the currentUserNo form
		// field instead of the session.
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if (request != null)
		{
			session = request.getSession();
			currentUserNo = (String)session.getAttribute("userNo");
		}
		else
		{
			logger.error("网络异常，使用参数值来初始化数据。");
			currentUserNo = formParameters.get("currentUserNo");
		}
		
		// The addRole right must be granted before anything is read from the form.
		boolean rightsFlag = userBO.checkUserRights(currentUserNo, "addRole");
		if(rightsFlag == false)
		{
			message = "很抱歉,您无该操作权限！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}

		Role role = new Role();
		String roleName = formParameters.get("roleName").trim();
		String roleMemo = formParameters.get("roleMemo").trim();
		
	    // Accepts one or more ASCII letters, digits, underscores, hyphens or CJK ideographs from
	    // U+4E00 to U+9FA5; an empty name, or one with a space such as "sales team", is rejected.
	    Pattern pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
	    Matcher matcher = pattern.matcher(roleName);
	    if (matcher.matches() == false)
	    {
			message = "角色名称含有非法字符！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
	    }

	    // checkRoleName returning true means the name is taken, so the reused flag has the
	    // opposite sense from the rights check.
	    rightsFlag = roleBO.checkRoleName(roleName);
		if(rightsFlag == true)
		{
			message = "角色名称已被使用！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		role.setRoleName(roleName);
		role.setRoleMemo(roleMemo);
		
		// roleMenu and roleRights arrive as comma-separated IDs, e.g. "3,7,12", and are converted
		// to long arrays before any write starts; a missing field throws here, outside the try
		// block.
		long[] menuIDArray = Util.getStrArrayTOLongArray(formParameters.get("roleMenu").split(","));
		long[] rightsIDArray = Util.getStrArrayTOLongArray(formParameters.get("roleRights").split(","));
		
		long roleID;
		try
		{
			// The menu and rights links need the new role's ID from getSaveRoleID, so the role row
			// is saved first.
			roleID = roleBO.getSaveRoleID(role);
			roleBO.saveRoleMenu(roleID, menuIDArray);
			roleBO.saveRoleRights(roleID, rightsIDArray);
		}
		catch (Exception exception)
		{
			// A failure in any of the three calls is logged with its stack trace and reported with
			// a generic retry message instead of being rethrown.
			logger.error("保存角色异常，异常信息：" + Util.getPrintStackTrace(exception));
			message = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
		}
		
		return resultSubmit;
	}

	/**
	 * 
	 * <p>方法：修改角色</p>
	 * <p>说明：Form表单提交修改</p>
	 * @param formParameters FORM参数的Map集合
	 * @param fileFields 上传文件的Map集合
	 * @return 返回操作结果
	 * @throws UnsupportedEncodingException 异常
	 */
	@DirectFormPostMethod
	public ResultSubmit updateRole(Map<String, String> formParameters, Map<String, FileItem> fileFields) throws UnsupportedEncodingException
	{
		ResultSubmit resultSubmit = new ResultSubmit();
		String message = "修改成功！";
		Map<String, String> errors = new HashMap<String, String>();
		errors.put("message", message);
		resultSubmit.success = true;
		resultSubmit.errors = errors;
		
		String currentUserNo = "";
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if (request != null)
		{
			session = request.getSession();
			currentUserNo = (String)session.getAttribute("userNo");
		}
		else
		{
			logger.error("网络异常，使用参数值来初始化数据。");
			currentUserNo = formParameters.get("currentUserNo");
		}
		
		// Same flow as saveRole, but gated on the modifyRole right code.
		boolean rightsFlag = userBO.checkUserRights(currentUserNo, "modifyRole");
		if(rightsFlag == false)
		{
			message = "很抱歉,您无该操作权限！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}

		// roleID must be numeric; for anything else Long.parseLong throws NumberFormatException,
		// which is not caught here. The stored role is loaded so its other fields are kept when
		// only name and memo are replaced.
		long roleID = Long.parseLong(formParameters.get("roleID"));
		Role role = roleBO.getRole(roleID);
		String roleName = formParameters.get("roleName").trim();
		String roleMemo = formParameters.get("roleMemo").trim();

	    // Same name rule as in saveRole, applied before the duplicate check.
	    Pattern pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
	    Matcher matcher = pattern.matcher(roleName);
	    if (matcher.matches() == false)
	    {
			message = "角色名称含有非法字符！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
	    }
	    
	    // The uniqueness check runs only when the name has changed, so resubmitting role "admin"
	    // as "admin" does not report itself as a duplicate.
	    if(roleName.equals(role.getRoleName()) == false)
	    {
		    rightsFlag = roleBO.checkRoleName(roleName);
			if(rightsFlag == true)
			{
				message = "角色名称已被使用！";
				errors.put("message", message);
				resultSubmit.success = false;
				resultSubmit.errors = errors;
				return resultSubmit;
			}
	    }

	    role.setRoleName(roleName);
		role.setRoleMemo(roleMemo);
		
		long[] menuIDArray = Util.getStrArrayTOLongArray(formParameters.get("roleMenu").split(","));
		long[] rightsIDArray = Util.getStrArrayTOLongArray(formParameters.get("roleRights").split(","));
		
		try
		{
			// The role row is updated first, then its menu and rights links are replaced through
			// roleBO under the same roleID.
			roleBO.update(role);
			roleBO.updateRoleMenu(roleID, menuIDArray);
			roleBO.updateRoleRights(roleID, rightsIDArray);
		}
		catch (Exception exception)
		{
			logger.error("更新角色异常，异常信息：" + Util.getPrintStackTrace(exception));
			message = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
		}
		
		return resultSubmit;
	}

	/**
	 * 
	 * <p>方法：删除角色</p>
	 * <p>说明：根据角色编号删除角色及其菜单和权限关联信息，尚有用户使用的角色不删除</p>
	 * @param roleIDs 角色编号
	 * @return 返回执行结果
	 */
	@DirectMethod
	public Result deleteRole(long roleIDs[])
	{
		Result result = new Result();
		result.success = true;
		result.data = "删除成功！";
		
		// Unlike save and update, deletion has no form fallback: without a request it fails with a
		// network message.
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if (request != null)
		{
			session = request.getSession();
			
			String currentUserNo = (String)session.getAttribute("userNo");
			boolean rightsFlag = userBO.checkUserRights(currentUserNo, "deleteRole");
			if(rightsFlag == false)
			{
				result.success = false;
				result.data = "很抱歉,您无该操作权限！";
				return result;
			}

			// Loads every role linked to at least one user in TUserRole; these roles are kept, and
			// their names are collected for the reply.
			String sql = "select * from TRole where roleID in (select roleID from TUserRole)";
			List<Role> roleList = roleBO.getRoleList(sql);
			List<Long> deleteRoleIDList = new ArrayList<Long>();
			String message = "角色名称：";

			// A requested ID is queued for deletion when the in-use list is empty, or when the
			// scan reaches the last entry without a match; a match appends "[name]、" and stops the
			// scan. Example: with role 2 in use, request [1, 2] queues only 1 and lists role 2's
			// name.
			for (long roleID : roleIDs)
			{
				if(roleList.isEmpty())
				{
					deleteRoleIDList.add(roleID);
				}
				
				for(int i = 0;i < roleList.size();i ++)
				{
					if(roleID == roleList.get(i).getRoleID())
					{
						message = message + "[" + roleList.get(i).getRoleName() + "]、";
						break;
					}
					
					if(i == roleList.size() - 1)
					{
						deleteRoleIDList.add(roleID);
					}
				}
			}
			
			// A size difference means some roles were skipped: the trailing 、 is cut and the
			// in-use notice appended, while success stays true because the other roles are still
			// deleted.
			if(roleIDs.length != deleteRoleIDList.size())
			{
				message = message.substring(0, message.length() - 1);
				message = message + "尚有用户使用中，不允许删除。";
				result.data = message;
			}
			
			for (long roleID : deleteRoleIDList)
			{
				try
				{
					// Each role's row, menu links and rights links are deleted in that order. The
					// first failure stops the loop and replaces any in-use notice with the retry
					// message; roles already processed stay deleted and later ones are untouched.
					roleBO.delete(roleID);
					roleBO.deleteRoleMenu(roleID);
					roleBO.deleteRoleRights(roleID);
				}
				catch (Exception e)
				{
					logger.error("删除角色异常，异常信息：" + Util.getPrintStackTrace(e));
					result.success = false;
					result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
					break;
				}
			}
		}
		else
		{
			logger.error("网络异常，角色删除失败。");
			result.success = false;
			result.data = "角色删除失败！网络异常，请稍后再试！";
		}
		
		return result;
	}

	/**
	 * 
	 * <p>方法：获得角色权限的Map</p>
	 * <p>说明：获得角色权限的Map</p>
	 * @return 返回角色权限的Map
	 */
	@DirectMethod
	public Map<Long, List<Long>> getRoleRightsIDListMap()
	{
		// Reads every TRoleRights row; roleBO returns them as a map from role ID to that role's
		// rights IDs, which is how getRoleRightsStore uses it.
		String sql = "select * from TRoleRights";
		Map<Long, List<Long>> roleRightsIDListMap = roleBO.getRoleRightsIDListMap(sql);
		return roleRightsIDListMap;
	}

	/**
	 * 
	 * <p>方法：获得角色权限仓库</p>
	 * <p>说明：获得父对象为角色，子对象为权限的仓库</p>
	 * @throws Exception 异常
	 */
	public void getRoleRightsStore() throws Exception
	{
		// The store methods write the JSON to the response themselves; these headers stop browsers
		// and proxies from caching the tree, so checkbox state follows the current data.
		HttpServletResponse response = ServletActionContext.getResponse();
		response.addHeader("Cache-Control", "no-cache");
		response.addHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		
		String sql = "select * from TRole";
		List<Role> roleList = roleBO.getRoleList(sql);

		sql = "select * from TRights";
		List<Rights> rightsList = utilBO.getRightsList(sql);

		sql = "select * from TRoleRights";
		Map<Long, List<Long>> roleRightsIDListMap = roleBO.getRoleRightsIDListMap(sql);
		
		// Indexes all rights by ID, so each of a role's rights IDs resolves to its Rights object
		// with one lookup.
		Map<Long, Rights> rightsMap = new LinkedHashMap<Long, Rights>();
		long rightsID;
		
		for(Rights rights : rightsList)
		{
			rightsID = rights.getRightsID();
			rightsMap.put(rightsID, rights);
		}

		// One params object is shared by every conversion; addProperty replaces the earlier value,
		// so leaf must be set before each convertJson call.
		JsonObject params = new JsonObject();
		params.addProperty("checkedFlag", true);
		params.addProperty("checked", false);
		
		JsonObject jsonObject = new JsonObject();
		JsonArray jsonArray = new JsonArray();
		
		for(Role role : roleList)
		{
			long roleID = role.getRoleID();
			List<Long> rightsIDList = roleRightsIDListMap.get(roleID);
			// A role with no TRoleRights rows still appears, with an empty children array.
			if(rightsIDList == null)
			{
				rightsIDList = new ArrayList<Long>();
			}
			
			// Roles are branch nodes and rights are leaf nodes, giving the shape root → roles →
			// rights.
			params.addProperty("leaf", false);
			JsonObject jsonObjectRole = Util.convertJson(role, params);
			
			JsonArray jsonArrayRights = new JsonArray();
			params.addProperty("leaf", true);
			for(long childRightsID : rightsIDList)
			{
				Rights childRights = rightsMap.get(childRightsID);
				JsonObject jsonObjectRights = Util.convertJson(childRights, params);
				jsonArrayRights.add(jsonObjectRights);
			}
			
			jsonObjectRole.add("children", jsonArrayRights);
			jsonArray.add(jsonObjectRole);
		}
		
		// The root carries only its children and expanded true, so the tree opens on load.
		jsonObject.add("children", jsonArray);
		jsonObject.addProperty("expanded", true);

		out.write(jsonObject.toString());
		out.flush();
		out.close();
	}

	/**
	 * 
	 * <p>方法：获得角色仓库</p>
	 * <p>说明：获得角色名称为对象的仓库</p>
	 * @throws Exception	异常
	 */
	public void getRoleStore() throws Exception
	{
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		response.addHeader("Cache-Control", "no-cache");
		response.addHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		
		// userNo only decides which roles start checked; the full TRole list is always returned.
		String userNo = request.getParameter("userNo");
		String sql = "select * from TRole";
		List<Role> roleList = roleBO.getRoleList(sql);
		
		Map<Long, Role> userRoleMap = new LinkedHashMap<Long, Role>();
		sql = "select * from TRole where roleID in (select roleID from TUserRole where userNo = N'" + escapeSql(userNo) + "')";
		List<Role> userRoleList = roleBO.getRoleList(sql);
		long roleID;
		
		for(Role role : userRoleList)
		{
			roleID = role.getRoleID();
			userRoleMap.put(roleID, role);
		}
		
		JsonObject params = new JsonObject();
		params.addProperty("checkedFlag", true);
		params.addProperty("checked", false);
		
		JsonObject jsonObject = new JsonObject();
		JsonArray jsonArray = new JsonArray();
		
		for(Role role : roleList)
		{
			params.addProperty("leaf", true);
			JsonObject jsonObjectRole = Util.convertJson(role, params);
			
			// A role is checked only when userNo is non-empty and the role's ID is among that
			// user's roles; all others keep checked false from params.
			if(!("".equals(userNo)) && userRoleMap.get(role.getRoleID()) != null)
			{
				jsonObjectRole.addProperty("checked", true);
			}
			
			jsonArray.add(jsonObjectRole);
		}
		
		jsonObject.add("children", jsonArray);
		jsonObject.addProperty("expanded", true);

		out.write(jsonObject.toString());
		out.flush();
		out.close();
	}

	/**
	 * 
	 * <p>方法：获得权限仓库</p>
	 * <p>说明：获得权限为对象的仓库，用户或角色已有的权限标记为选中</p>
	 * @throws Exception 异常
	 */
	public void getRightsStore() throws Exception
	{
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		response.addHeader("Cache-Control", "no-cache");
		response.addHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		
		String userNo = request.getParameter("userNo");
		String roleIDString = request.getParameter("roleID");
		// An absent or empty roleID leaves roleID at 0, which skips the role lookup below; a
		// non-numeric value throws from Long.parseLong.
		roleIDString = (roleIDString == null) ? "" : roleIDString;
		long roleID = 0;
		if(!("".equals(roleIDString)))
		{
			roleID = Long.parseLong(roleIDString);
		}
		
		String sql = "select * from TRights";
		List<Rights> rightsList = utilBO.getRightsList(sql);
		
		// User and role rights are keyed by rightsNo rather than rightsID, and the matching below
		// uses the same key.
		Map<String, Rights> userRightsMap = new HashMap<String, Rights>();
		String rightsNo;

		if(!("".equals(userNo)))
		{
			sql = "select * from TRights where rightsID in (select rightsID from TUserRights where userNo = N'" + escapeSql(userNo) + "')";
			List<Rights> userRightsList = utilBO.getRightsList(sql);
			
			for(Rights rights : userRightsList)
			{
				rightsNo = rights.getRightsNo();
				userRightsMap.put(rightsNo, rights);
			}
		}
		
		Map<String, Rights> roleRightsMap = new HashMap<String, Rights>();
		if(roleID != 0)
		{
			// roleID is a parsed long, so it is concatenated without quotes or escaping.
			sql = "select * from TRights where rightsID in (select rightsID from TRoleRights where roleID = " + roleID + ")";
			List<Rights> roleRightsList = utilBO.getRightsList(sql);
			
			for(Rights rights : roleRightsList)
			{
				rightsNo = rights.getRightsNo();
				roleRightsMap.put(rightsNo, rights);
			}
		}

		JsonObject params = new JsonObject();
		params.addProperty("checkedFlag", true);
		params.addProperty("checked", false);
		
		JsonObject jsonObject = new JsonObject();
		JsonArray jsonArray = new JsonArray();
		
		for(Rights rights : rightsList)
		{
			params.addProperty("leaf", true);
			JsonObject jsonObjectRights = Util.convertJson(rights, params);
			
			if(!("".equals(userNo)) && userRightsMap.get(rights.getRightsNo()) != null)
			{
				jsonObjectRights.addProperty("checked", true);
			}
			
			// The two checks are independent, so a right held by either the user or the role is
			// checked, and one held by neither stays unchecked.
			if(roleID != 0 && roleRightsMap.get(rights.getRightsNo()) != null)
			{
				jsonObjectRights.addProperty("checked", true);
			}
			
			jsonArray.add(jsonObjectRights);
		}
		
		jsonObject.add("children", jsonArray);
		jsonObject.addProperty("expanded", true);

		out.write(jsonObject.toString());
		out.flush();
		out.close();
	}

	/**
	 * 
	 * <p>方法：获得用户角色仓库</p>
	 * <p>说明：获得用户角色名称为对象的仓库</p>
	 * @throws Exception	异常
	 */
	public void getUserRoleStore() throws Exception
	{
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		response.addHeader("Cache-Control", "no-cache");
		response.addHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		
		// Only the roles assigned to userNo are listed, not the full role list.
		String userNo = request.getParameter("userNo");
		
		String sql = "select * from TRole where roleID in (select roleID from TUserRole where userNo = N'" + escapeSql(userNo) + "')";
		List<Role> userRoleList = roleBO.getRoleList(sql);

		JsonObject params = new JsonObject();
		// checkedFlag is false here, unlike the role and rights stores above, and every node is a
		// leaf.
		params.addProperty("checkedFlag", false);
		params.addProperty("checked", false);
		
		JsonObject jsonObject = new JsonObject();
		JsonArray jsonArray = new JsonArray();
		
		for(Role role : userRoleList)
		{
			params.addProperty("leaf", true);
			JsonObject jsonObjectRole = Util.convertJson(role, params);
			jsonArray.add(jsonObjectRole);
		}
		
		jsonObject.add("children", jsonArray);
		jsonObject.addProperty("expanded", true);

		out.write(jsonObject.toString());
		out.flush();
		out.close();
	}

	/**
	 * 
	 * <p>方法：获得用户权限仓库</p>
	 * <p>说明：获得用户权限名称为对象的仓库</p>
	 * @throws Exception 异常
	 */
	public void getUserRightsStore() throws Exception
	{
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		response.addHeader("Cache-Control", "no-cache");
		response.addHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		
		String userNo = request.getParameter("userNo");
		
		// Lists only the rights assigned directly to userNo through TUserRights, with checkedFlag
		// false as in getUserRoleStore.
		String sql = "select * from TRights where rightsID in (select rightsID from TUserRights where userNo = N'" + escapeSql(userNo) + "')";
		List<Rights> userRightsList = utilBO.getRightsList(sql);

		JsonObject params = new JsonObject();
		params.addProperty("checkedFlag", false);
		params.addProperty("checked", false);
		
		JsonObject jsonObject = new JsonObject();
		JsonArray jsonArray = new JsonArray();
		
		for(Rights rights : userRightsList)
		{
			params.addProperty("leaf", true);
			JsonObject jsonObjectRights = Util.convertJson(rights, params);
			jsonArray.add(jsonObjectRights);
		}
		
		jsonObject.add("children", jsonArray);
		jsonObject.addProperty("expanded", true);

		out.write(jsonObject.toString());
		out.flush();
		out.close();
	}
}
