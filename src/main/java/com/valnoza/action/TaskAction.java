/*
 * Remote methods called from an Ext Direct client. getTaskList, saveTask and deleteTask work on
 * department rows in TDepartment, while updateMailTask and getMailTask work on the mail task
 * record with id 1. Each method uses the business objects that the fields fetch by name from
 * Spring. The write methods all follow the same order: find the current user number, check that
 * user's right through userBO, validate the input, then call the business object. Failures come
 * back as a result with success false and a message, not as an exception.
 */
package com.valnoza.action;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.opensymphony.xwork2.ActionSupport;
import com.softwarementors.extjs.djn.config.annotations.DirectFormPostMethod;
import com.softwarementors.extjs.djn.config.annotations.DirectMethod;
import com.valnoza.bean.Department;
import com.valnoza.bean.MailTask;
import com.valnoza.bointerface.DepartmentBOInterface;
import com.valnoza.bointerface.MailTaskBOInterface;
import com.valnoza.bointerface.UserBOInterface;
import com.valnoza.common.HttpService;
import com.valnoza.common.Result;
import com.valnoza.common.ResultStore;
import com.valnoza.common.ResultSubmit;
import com.valnoza.common.Spring;
import com.valnoza.util.PageTool;
import com.valnoza.util.Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.log4j.Logger;

/**
 * 邮件任务
 */
public final class TaskAction extends ActionSupport {

	// ---------------------------------声明变量-------------------------------------
	// 日志
	private Logger logger = Logger.getLogger(TaskAction.class.getName());
	/*
	 * 获取 Bussiness Object
	 */
	// ---获取 部门BOInterface
	private DepartmentBOInterface departmentBO = (DepartmentBOInterface) Spring.get("departmentBO");
	// ---获取 任务BOInterface
	private MailTaskBOInterface mailTaskBO = (MailTaskBOInterface) Spring.get("mailTaskBO");
	// ---获取 用户BOInterface
	private UserBOInterface userBO = (UserBOInterface) Spring.get("userBO");

	// ---------------------------------声明方法-------------------------------------
	/**
	 * 获取部门信息
	 */
	@DirectMethod
	public ResultStore getTaskList(JsonArray jsonArray) {
		// Ext数据
		JsonObject dataObject = jsonArray.get(0).getAsJsonObject();
		// Filled at the end with the row count and the rows of the requested page.
		ResultStore result = new ResultStore();
		StringBuffer sqlSearch = new StringBuffer();
		// 获取查询页信息
		int start = dataObject.get("start").getAsInt();
		// start and limit are the paging offset and page size sent by the Ext store; start 20 with
		// limit 10 asks for the third page.
		int limit = dataObject.get("limit").getAsInt();
		JsonElement sort = dataObject.get("sort");
		JsonArray sortArray = sort.getAsJsonArray();
		// Only the first sort entry is used. A request without sort fails here with an exception.
		JsonObject sortObject = sortArray.get(0).getAsJsonObject();
		String property = sortObject.get("property").getAsString();
		String direction = sortObject.get("direction").getAsString();
		// ---排序字段只允许列名，排序方向只允许ASC/DESC
		if (!Pattern.matches("[A-Za-z_][A-Za-z0-9_]*", property)) {
			// The property must look like a column name because it goes to PageTool as text.
			// "departmentName" passes, while "name desc" or "1;x" is rejected with an exception.
			throw new IllegalArgumentException("invalid sort property: " + property);
		}
		// Any direction other than DESC, trimmed and in any case, becomes ASC. For example "desc "
		// gives DESC and "up" gives ASC.
		direction = "DESC".equalsIgnoreCase(direction.trim()) ? "DESC" : "ASC";
		// 部门信息--->去空格
		String departmentName = dataObject.get("departmentName") == null ? "" : dataObject.get("departmentName").getAsString().trim();
		// An absent filter becomes an empty string and adds no condition, so with no filters every
		// department matches.
		String departmentLead = dataObject.get("departmentLead") == null ? "" : dataObject.get("departmentLead").getAsString().trim();
		String departmentMemo = dataObject.get("departmentMemo") == null ? "" : dataObject.get("departmentMemo").getAsString().trim();
		// ---拼接Sql,若参数为空，则查询全部（单引号转义）
		if (!"".equals(departmentName))
			sqlSearch.append(" and departmentName like N'%" + departmentName.replace("'", "''") + "%'");
		// Name and lead match substrings with LIKE, but the memo must match exactly. Doubling
		// quotes turns O'Neil into O''Neil so the value stays inside the N'...' literal.
		if (!"".equals(departmentLead))
			sqlSearch.append(" and departmentLead like N'%" + departmentLead.replace("'", "''") + "%'");
		if (!"".equals(departmentMemo))
			sqlSearch.append(" and departmentMemo = N'" + departmentMemo.replace("'", "''") + "'");
		// 获取查询sql
		String sql = "select * from TDepartment where 1 = 1";
		// ---有条件顾虑
		sql += sqlSearch;
		// ---匹配页数Sql
		PageTool pageTool = new PageTool(start, limit, property, direction, sql);
		// ---获取查询页Sql
		String newSql = pageTool.getNewSql();
		// ---获取记录总数
		long total = pageTool.getRowCount();
		@SuppressWarnings("unchecked")
		List<Department> departmentList = departmentBO.getDepartmentList(newSql);
		// total counts all matching rows, while root holds only the current page, so the grid can
		// show the page count.
		result.total = total;
		result.root = departmentList;
		return result;
	}

	/**
	 * 保存部门信息
	 */
	@DirectFormPostMethod
	public ResultSubmit saveTask(Map<String, String> parameters, Map<String, FileItem> uploads) throws Exception {
		// The result starts as success, and each failed check below overwrites the message and
		// sets success to false before returning.
		ResultSubmit result = new ResultSubmit();
		String message = "保存成功！";
		Map<String, String> errors = new HashMap<String, String>();
		errors.put("message", message);
		result.success = true;
		result.errors = errors;
		// 获取当前用户状态,判断用户是否有该操作权限
		String currentUserNo = "";
		// The user number comes from the session attribute userNo when a request is bound, and
		// otherwise from the posted currentUserNo parameter.
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if (request != null) {
			session = request.getSession();
			currentUserNo = (String) session.getAttribute("userNo");
		}
		// 无请求时使用参数值
		else {
			logger.error("网络异常，使用参数值来初始化数据。");
			currentUserNo = parameters.get("currentUserNo");
		}
		// Adding needs the addDepartment right. Without it nothing is read or saved.
		if (!userBO.checkUserRights(currentUserNo, "addDepartment")) {
			message = "很报歉,您无该操作权限！";
			errors.put("message", message);
			result.success = false;
			result.errors = errors;
			return result;
		}
		Department department = new Department();
		// --->部门状态：1正常
		String departmentFlag = "1";
		// Each of these four fields must be posted; a missing one makes trim throw a
		// NullPointerException before any check runs.
		String departmentName = parameters.get("departmentName").trim();
		String departmentLead = parameters.get("departmentLead").trim();
		String departmentDuty = parameters.get("departmentDuty").trim();
		String departmentMemo = parameters.get("departmentMemo").trim();
		// ---验证部门名称
		Pattern pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
		// Allows letters, digits, underscore, hyphen and common CJK ideographs, and needs at least
		// one character. "研发-1" passes, while "R&D" and an empty name fail.
		Matcher matcher = pattern.matcher(departmentName);
		if (!matcher.matches()) {
			message = "部门名称含有非法字符！";
			errors.put("message", message);
			result.success = false;
			result.errors = errors;
			return result;
		}
		// ---验证部门名称是否重复
		if (departmentBO.checkDepartmentName(departmentName)) {
			// The duplicate check runs only for names that passed the character check.
			message = "部门名称已被使用！";
			errors.put("message", message);
			result.success = false;
			result.errors = errors;
			return result;
		}
		// ---生成部门编号
		String departmentNo = departmentBO.getMaxDepartmentNo();
		// ------设置部门no从10001开始
		if ("".equals(departmentNo))
			departmentNo = "10000";
		// The new number is the current maximum plus one. With no departments, "" becomes "10000"
		// and the first number is 10001; after 10007 comes 10008. A non-numeric or out-of-range
		// maximum makes parseInt throw.
		departmentNo = String.valueOf(Integer.parseInt(departmentNo) + 1);
		if (departmentNo.length() > 50) {
			message = "数据超出添加范围！";
			errors.put("message", message);
			result.success = false;
			result.errors = errors;
			return result;
		}
		// New departments always get flag "1", which the comment above calls normal.
		department.setDepartmentNo(departmentNo);
		department.setDepartmentFlag(departmentFlag);
		department.setDepartmentName(departmentName);
		department.setDepartmentLead(departmentLead);
		department.setDepartmentDuty(departmentDuty);
		department.setDepartmentMemo(departmentMemo);
		// 保存
		try {
			// A save failure is logged and turned into a failure message instead of being thrown
			// to the client.
			departmentBO.save(department);
		} catch (Exception e) {
			logger.error("保存任务异常，异常信息：" + Util.getPrintStackTrace(e));
			message = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			errors.put("message", message);
			result.success = false;
			result.errors = errors;
		}
		return result;
	}

	/**
	 * 修改邮件任务
	 */
	@DirectFormPostMethod
	public ResultSubmit updateMailTask(Map<String, String> parameters, Map<String, FileItem> uploads) throws UnsupportedEncodingException {
		ResultSubmit result = new ResultSubmit();
		String message = "修改成功！";
		Map<String, String> errors = new HashMap<String, String>();
		errors.put("message", message);
		result.success = true;
		result.errors = errors;
		// 获取当前用户状态,判断用户是否有该操作权限
		String currentUserNo = "";
		HttpServletRequest request = HttpService.getRequest();
		if (request != null) {
			currentUserNo = (String) request.getSession().getAttribute("userNo");
		}
		// 无请求时使用参数值
		else {
			logger.error("网络异常，使用参数值来初始化数据。");
			currentUserNo = parameters.get("currentUserNo");
		}
		// Editing needs the modifyMailTask right.
		if (!userBO.checkUserRights(currentUserNo, "modifyMailTask")) {
			message = "很报歉,您无该操作权限！";
			errors.put("message", message);
			result.success = false;
			result.errors = errors;
			return result;
		}
		// The single mail task with id 1 is loaded first, so the update keeps any fields not set
		// below.
		MailTask mailTask = mailTaskBO.getMailTask((long) 1);
		// Only the fixed time is trimmed; the other three values are stored exactly as posted.
		String mailFixedTimeReceive = parameters.get("mailFixedTimeReceive").trim();
		String mailFixedRateReceive = parameters.get("mailFixedRateReceive");
		String mailReceiveType = parameters.get("mailReceiveType");
		String mailReceiveFlag = parameters.get("mailReceiveFlag");
		// ---验证周期接收时间
		Pattern pattern = Pattern.compile("[0-9]+");
		// Digits only, at least one, so "15" passes while "1.5", "-3" or "" fail.
		Matcher matcher = pattern.matcher(mailFixedRateReceive);
		if (!matcher.matches()) {
			message = "周期接收时间必须为数字！";
			errors.put("message", message);
			result.success = false;
			result.errors = errors;
			return result;
		}
		// Leading zeros are stripped before the length test, so "0012" counts as two digits.
		// Because || stops early, an over-long value such as "99999999999" is rejected before
		// parseInt could overflow. "0" and "000" parse to 0 and fail the lower bound.
		if (mailFixedRateReceive.replaceFirst("^0+", "").length() > 3 || Integer.parseInt(mailFixedRateReceive) > 999 || Integer.parseInt(mailFixedRateReceive) < 1) {
			message = "周期接收时间必须为1-999之间！";
			errors.put("message", message);
			result.success = false;
			result.errors = errors;
			return result;
		}
		// The values are set only after both checks pass, so a rejected request leaves the loaded
		// task untouched.
		mailTask.setMailFixedTimeReceive(mailFixedTimeReceive);
		mailTask.setMailFixedRateReceive(mailFixedRateReceive);
		mailTask.setMailReceiveType(mailReceiveType);
		mailTask.setMailReceiveFlag(mailReceiveFlag);
		// 修改邮件任务
		try {
			mailTaskBO.update(mailTask);
		} catch (Exception e) {
			logger.error("更新邮件任务异常，异常信息：" + Util.getPrintStackTrace(e));
			message = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			errors.put("message", message);
			result.success = false;
			result.errors = errors;
		}
		return result;
	}

	/**
	 * 删除部门
	 */
	@DirectMethod
	public Result deleteTask(String[] departmentNos) {
		Result result = new Result();
		result.success = true;
		// 设置默认提示信息
		String message = "删除成功！";
		result.data = message;
		// 获取当前用户状态,判断用户是否有该操作权限
		String currentUserNo = "";
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if (request != null) {
			session = request.getSession();
			currentUserNo = (String) session.getAttribute("userNo");
		} else {
			// Unlike the two form methods, deleting has no parameter fallback and fails when no
			// request is bound.
			logger.error("网络异常，部门删除失败。");
			result.success = false;
			message = "部门删除失败！网络异常，请稍后再试！";
			result.data = message;
			return result;
		}
		// 判断用户是否具有该操作的权限
		if (!userBO.checkUserRights(currentUserNo, "deleteDepartment")) {
			result.success = false;
			message = "很报歉,您无该操作权限！";
			result.data = message;
			return result;
		}
		// Departments whose number appears as some user's userDepartment are the ones still in
		// use.
		String sql = "select * from TDepartment where departmentNo in (select userDepartment from TUser)";
		@SuppressWarnings("unchecked")
		List<Department> departmentList = departmentBO.getDepartmentList(sql);
		List<String> deleteDepartmentNoList = new ArrayList<String>();
		message = "部门名称：";
		// 匹配用户使用部门
		for (String departmentNo : departmentNos) {
			// 无部门被使用===>允许删除
			if (departmentList.isEmpty())
				deleteDepartmentNoList.add(departmentNo);
			// If a requested number matches a used department, its name is added to the message
			// and the scan stops. If the scan reaches the last entry with no match, the number is
			// queued for deletion. With used [A, B], C is queued at i = 1, and A is reported at i
			// = 0.
			for (int i = 0; i < departmentList.size(); i++) {
				// 用户使用当前部门===>无法删除
				if (departmentNo.equals(departmentList.get(i).getDepartmentNo())) {
					message += "[" + departmentList.get(i).getDepartmentName() + "]、";
					break;
				}
				// 都未使用===>允许删除
				if (i == departmentList.size() - 1) {
					deleteDepartmentNoList.add(departmentNo);
				}
			}
		}
		// 若存在部门使用记录，则提示这些部门不允许删除
		if (departmentNos.length != deleteDepartmentNoList.size()) {
			// 去除末尾的、
			message = message.substring(0, message.length() - 1);
			// The message is replaced only when some number was held back. The trailing 、 is cut
			// first, giving for example "部门名称：[A]、[B]" followed by this text.
			message += "尚有用户使用中，不允许删除。";
			result.data = message;
		}
		// 删除
		for (String departmentNo : deleteDepartmentNoList) {
			try {
				// Unused numbers are deleted even when others were refused. The first failure
				// stops the loop, and numbers deleted before it stay deleted.
				departmentBO.delete(departmentNo);
			} catch (Exception e) {
				logger.error("删除任务异常，异常信息：" + Util.getPrintStackTrace(e));
				result.success = false;
				message = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
				result.data = message;
				break;
			}
		}
		return result;
	}

	/**
	 * 获取邮件任务
	 */
	@DirectMethod
	public Result getMailTask(JsonArray jsonArray) {
		Result result = new Result();
		result.data = "操作成功";
		result.success = true;
		try {
			MailTask mailTask = mailTaskBO.getMailTask((long) 1);
			// On success, data holds the MailTask object instead of the default text.
			result.data = mailTask;
		} catch (Exception e) {
			logger.error("获取邮件任务异常，异常信息：" + Util.getPrintStackTrace(e));
			result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			result.success = false;
		}
		return result;
	}

}
