/*
 * Ext Direct remote methods that list, save, update, issue and delete announcements (placards).
 * Every method except the list query first finds the current user number and checks a named right
 * through userBO before it touches data. A placard flag of "0" means drafting, "1" already issued
 * and "2" issuing now. Issuing, whether through save, update or issuePlacard, follows the same
 * sequence: any row still flagged "2" is demoted to "1", a notice line is appended to every other
 * user's tip message, and the placard is then written with flag "2".
 */
package com.valnoza.action;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.opensymphony.xwork2.ActionSupport;
import com.softwarementors.extjs.djn.config.annotations.DirectFormPostMethod;
import com.softwarementors.extjs.djn.config.annotations.DirectMethod;
import com.valnoza.bean.Placard;
import com.valnoza.bean.Tip;
import com.valnoza.bointerface.PlacardBOInterface;
import com.valnoza.bointerface.TipBOInterface;
import com.valnoza.bointerface.UserBOInterface;
import com.valnoza.bointerface.UtilBOInterface;
import com.valnoza.common.HttpService;
import com.valnoza.common.Result;
import com.valnoza.common.ResultStore;
import com.valnoza.common.ResultSubmit;
import com.valnoza.common.Spring;
import com.valnoza.util.PageTool;
import com.valnoza.util.Time;
import com.valnoza.util.Util;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.log4j.Logger;

// 公告
@SuppressWarnings("serial")
public final class PlacardAction extends ActionSupport {
	
	// 错误日志
	private Logger logger = Logger.getLogger(PlacardAction.class.getName());

	// 公告业务逻辑接口
	private PlacardBOInterface placardBO = (PlacardBOInterface) Spring
			.get("placardBO");
	// 提示业务逻辑接口
	private TipBOInterface tipBO = (TipBOInterface) Spring
			.get("tipBO");

	// 实用业务逻辑接口
	private UtilBOInterface utilBO = (UtilBOInterface) Spring
			.get("utilBO");

	// 用户业务逻辑接口
	private UserBOInterface userBO = (UserBOInterface) Spring
			.get("userBO");

	// 获取公告列表
	@DirectMethod
	public ResultStore getPlacardList(JsonArray remoteParams) {
		// The first element of remoteParams carries the paging, sort and filter fields. Gson's get
		// returns null for an absent member, so a request without "start", "limit" or "sort" fails
		// with a NullPointerException before any SQL is built.
		JsonObject jsonObject = remoteParams.get(0).getAsJsonObject();
		ResultStore resultStore = new ResultStore();
		long total;
		String sql, newSQL;
		List<Placard> rows;
		StringBuffer sqlSearch = new StringBuffer();
		// 开始游标
		int start = jsonObject.get("start").getAsInt();
		// 每页记录数
		int limit = jsonObject.get("limit").getAsInt();
		// 排序对象
		JsonElement sort = jsonObject.get("sort");
		// 排序数组
		JsonArray jsonArray = sort.getAsJsonArray();
		// 排序对象
		JsonObject jsonObjectSort = jsonArray.get(0).getAsJsonObject();
		// 排序字段
		String property = jsonObjectSort.get("property").getAsString();
		// 排序方向
		String direction = jsonObjectSort.get("direction").getAsString();
		// 排序字段须为合法的列名
		if (property == null || !property.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			// The sort property is passed on to PageTool beside the SQL without quoting. Only a
			// plain identifier is accepted: "placardTime" passes, while "placardTime desc" or
			// "1;x" throw here.
			throw new IllegalArgumentException("Invalid sort property");
		}
		// 排序方向只取升序或降序
		direction = "DESC".equalsIgnoreCase(direction) ? "DESC" : "ASC";
		// 获取公告标志
		String placardFlag = jsonObject.get("placardFlag") == null ? "" : jsonObject.get("placardFlag")
				.getAsString();
		// 获取公告发告者
		String placardAuthor = jsonObject.get("placardAuthor") == null ? "" : jsonObject.get("placardAuthor")
				.getAsString();
		// 获取公告发布者
		String placardIssue = jsonObject.get("placardIssue") == null ? "" : jsonObject.get("placardIssue")
				.getAsString();
		// 获取公告标题
		String placardSubject = jsonObject.get("placardSubject") == null ? "" : jsonObject.get("placardSubject")
				.getAsString().trim();
		// 获取公告内容
		String placardContent = jsonObject.get("placardContent") == null ? "" : jsonObject.get("placardContent")
				.getAsString().trim();
		// 获取起始时间
		String startTime = (jsonObject.get("startTime") == null || jsonObject
				.get("startTime").isJsonNull()) ? "" : jsonObject.get(
				"startTime").getAsString();
		// 获取结束时间
		String endTime = (jsonObject.get("endTime") == null || jsonObject.get(
				"endTime").isJsonNull()) ? "" : jsonObject.get("endTime")
				.getAsString();

		// 判断公告标志是否对搜索有效（单引号转义以防SQL注入）
		if (!"".equals(placardFlag)) {
			// Each filter is added only when it is non-empty. Single quotes are doubled so the
			// value stays inside its literal: an input of O'Neil becomes N'O''Neil'. placardFlag
			// must match exactly, while the author, issuer, subject and content filters use LIKE
			// with % on both sides, so they match substrings.
			sqlSearch.append(" and placardFlag = N'").append(placardFlag.replace("'", "''"))
					.append("'");
		}
		// 判断公告发告者是否对搜索有效
		if (!"".equals(placardAuthor)) {
			sqlSearch.append(" and placardAuthor like N'%").append(placardAuthor.replace("'", "''"))
					.append("%'");
		}
		// 判断公告发布者是否对搜索有效
		if (!"".equals(placardIssue)) {
			sqlSearch.append(" and placardIssue like N'%").append(placardIssue.replace("'", "''"))
					.append("%'");
		}
		// 判断公告标题是否对搜索有效
		if (!"".equals(placardSubject)) {
			sqlSearch.append(" and placardSubject like N'%").append(placardSubject.replace("'", "''"))
					.append("%'");
		}
		// 判断公告内容是否对搜索有效
		if (!"".equals(placardContent)) {
			sqlSearch.append(" and placardContent like N'%").append(placardContent.replace("'", "''"))
					.append("%'");
		}
		// 判断起始时间是否对搜索有效
		if (!"".equals(startTime)) {
			// The time bounds are inclusive and compared as strings against placardTime. Only
			// these two fields treat an explicit JSON null as absent; a JSON null in the other
			// filter fields makes getAsString throw.
			sqlSearch.append(" and placardTime >= N'").append(startTime.replace("'", "''"))
					.append("'");
		}
		// 判断结束时间是否对搜索有效
		if (!"".equals(endTime)) {
			sqlSearch.append(" and placardTime <= N'").append(endTime.replace("'", "''"))
					.append("'");
		}

		// "1 = 1" lets every filter begin with " and" without tracking which one comes first. With
		// only a subject filter of "notice", the SQL becomes select * from TPlacard where 1 = 1
		// and placardSubject like N'%notice%'.
		sql = "select * from TPlacard where 1 = 1";
		sql += sqlSearch;
		// 将查询原所有条件的sql和分页所需的相关参数传进分页工具类，通过工具类获取新的sql
		PageTool pageTool = new PageTool(start, limit, property, direction, sql);
		// 获取新sql
		newSQL = pageTool.getNewSql();
		// 调用分页工具类的方法，获取总记录数
		total = pageTool.getRowCount();
		// 执行业务逻辑方法，查询带分页的数据集合
		rows = placardBO.getPlacardList(newSQL);

		// 响应结果的属性赋值
		resultStore.total = total;
		// total counts every row that matches the filters, while root holds only the rows of the
		// requested page.
		resultStore.root = rows;

		return resultStore;
	}

	// 保存公告
	@DirectFormPostMethod
	public ResultSubmit savePlacard(Map<String, String> formParameters,
			Map<String, FileItem> fileFields) throws Exception {
		// The result starts out as a success, and each failure path overwrites the same "message"
		// entry in errors and sets success to false. The outcome text therefore always travels in
		// errors, whichever way the call ends.
		ResultSubmit resultSubmit = new ResultSubmit();
		String message = "保存成功！";
		Map<String, String> errors = new HashMap<String, String>();
		errors.put("message", message);
		// 响应结果的属性赋值
		resultSubmit.success = true;
		resultSubmit.errors = errors;
		
		// 当前用户编号
		String currentUserNo = "", sql;
		Placard placard;
		
		// 获取当前http请求对象
		HttpServletRequest request = HttpService.getRequest();
		// session对象
		HttpSession session = null;
		// The user number comes from the session attribute "userNo". When there is no current
		// request, it is taken from the form field currentUserNo instead, and that fallback is
		// logged.
		if (request != null) {
			// 获取session对象
			session = request.getSession();
			
			// 获取会话中当前用户编号
			currentUserNo = (String) session.getAttribute("userNo");
		} else {
			logger.error("网络异常，使用参数值来初始化数据。");
			currentUserNo = formParameters.get("currentUserNo");
		}
		
		// 判断用户是否有添加公告的相关权限
		if (!userBO.checkUserRights(currentUserNo, "addPlacard")) {
			// The addPlacard right is needed for every save. A placard saved with flag "2" also
			// needs issuePlacard, which is checked further down.
			message = "很抱歉,您无该操作权限！";
			errors.put("message", message);
			// 响应结果的属性赋值
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			
			return resultSubmit;
		}

		placard = new Placard();
		
		// 获取公告标志
		String placardFlag = formParameters.get("placardFlag");
		// 获取公告发告者
		String placardAuthor = formParameters.get("placardAuthor");
		// 获取公告发布者
		String placardIssue = "";
		// 获取公告标题
		String placardSubject = formParameters.get("placardSubject").trim();
		// 设置公告时间
		String placardTime = Time.getCurrentTime();
		// 获取公告内容
		String placardContent = formParameters.get("placardContent").trim();

		// 判断是否为发布新公告，必须拥有发布公告权限
		if ("2".equals(placardFlag)) {
			// Only flag "2" sets the current user as issuer; any other flag leaves placardIssue as
			// an empty string.
			if (!userBO.checkUserRights(currentUserNo, "issuePlacard")) {
				message = "很抱歉,您无该操作权限！";
				errors.put("message", message);
				// 响应结果的属性赋值
				resultSubmit.success = false;
				resultSubmit.errors = errors;
				
				return resultSubmit;
			}

			// 公告发布者取当前用户
			placardIssue = currentUserNo;
			
			message = "发布成功！";
			errors.put("message", message);
			
			// 将公告表中所有正在发布的公告全部设置为已发布
			sql = "update TPlacard set placardFlag = '1' where placardFlag = '2'";
			// Every placard still issuing is demoted to "1" before this one is saved, so the new
			// placard takes over as the one being issued.
			utilBO.update(sql);
			
			String currentTime = Time.getCurrentTime();
			
			// 获取除当前用户外所有用户编号的SQL
			sql = new StringBuilder("select userNo from TUser where userNo != N'").append(currentUserNo).append("'").toString();
			
			// 执行获取用户编号列表业务逻辑方法
			List<String> userNoList = userBO.getUserNoList(sql);
			
			// 获取当前用户的SQL
			sql = new StringBuilder("select * from TUser where userNo = N'").append(currentUserNo).append("'").toString();
			
			// 获取当前用户名
			String userName = userBO.getUser(sql).getUserName();
			
			Tip tip;
			String tipMessage;
			// Each other user's tip message gets one line appended: the current time in brackets,
			// the user name, the user number in brackets, the fixed 发布了新公告 text, the content, then
			// an hr tag. String.valueOf turns a null message into the text "null" before the line
			// is added.
			for (int j = 0; j < userNoList.size(); j++) {
				// 根据用户编号来获取提示对象
				tip = tipBO.getTip(userNoList.get(j));
				tipMessage = tip.getTipMessage();
				tipMessage = new StringBuilder(String.valueOf(tipMessage)).append("[").append(currentTime).append("]：").append(userName).append("[").append(currentUserNo).append("]发布了新公告：").append(placardContent).append("<hr/>").toString();
				
				tip.setTipMessage(tipMessage);
				// 执行更新提示的业务逻辑方法
				tipBO.update(tip);
			}
		}

		// 实体赋值
		placard.setPlacardFlag(placardFlag);
		// The author comes straight from the form. The time is always the moment of saving,
		// whatever the client sent.
		placard.setPlacardAuthor(placardAuthor);
		placard.setPlacardIssue(placardIssue);
		placard.setPlacardSubject(placardSubject);
		placard.setPlacardTime(placardTime);
		placard.setPlacardContent(placardContent);

		// A save failure is logged and reported as success=false with the busy message. Exceptions
		// thrown earlier, such as a missing placardSubject or placardContent field, are not caught
		// and propagate out through throws Exception. The demotion and the tip updates have
		// already been written by the time save runs.
		try {
			// 执行保存公告的业务逻辑方法
			placardBO.save(placard);
		} catch (Exception e) {
			logger.error(new StringBuilder("保存公告异常，异常信息：").append(Util.getPrintStackTrace(e)).toString());
			
			message = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			errors.put("message", message);
			
			// 响应结果的属性赋值
			resultSubmit.success = false;
			resultSubmit.errors = errors;
		}

		return resultSubmit;
	}

	// 更新公告
	@DirectFormPostMethod
	public ResultSubmit updatePlacard(Map<String, String> formParameters,
			Map<String, FileItem> fileFields) throws UnsupportedEncodingException {
		// Works like savePlacard but needs the modifyPlacard right. It loads the existing placard
		// by placardID and overwrites its flag, issuer, subject, time and content, leaving the
		// author unchanged.
		ResultSubmit resultSubmit = new ResultSubmit();
		String message = "修改成功！";
		Map<String, String> errors = new HashMap<String, String>();
		errors.put("message", message);
		// 响应结果的属性赋值
		resultSubmit.success = true;
		resultSubmit.errors = errors;

		// 当前用户编号
		String currentUserNo = "", sql;
		// 定义提示对象
		Tip tip;
		
		// 获取当前http请求对象
		HttpServletRequest request = HttpService.getRequest();
		// session对象
		HttpSession session = null;
		// Uses the same session lookup, with the form field currentUserNo as the fallback when
		// there is no request.
		if (request != null) {
			// 获取session对象
			session = request.getSession();
			
			// 获取会话中当前用户编号
			currentUserNo = (String) session.getAttribute("userNo");
		} else {
			logger.error("网络异常，使用参数值来初始化数据。");
			currentUserNo = formParameters.get("currentUserNo");
		}
		
		// 判断用户是否有修改公告的相关权限
		if (!userBO.checkUserRights(currentUserNo, "modifyPlacard")) {
			message = "很抱歉,您无该操作权限！";
			errors.put("message", message);
			// 响应结果的属性赋值
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			
			return resultSubmit;
		}

		// 获取公告编号
		long placardID = Long.parseLong(formParameters.get("placardID"));
		// 根据公告ID来获取公告对象
		Placard placard = placardBO.getPlacard(placardID);
		// 获取公告标志
		String placardFlag = formParameters.get("placardFlag");
		// 获取公告发布者
		String placardIssue = "";
		// 获取公告标题
		String placardSubject = formParameters.get("placardSubject").trim();
		// 设置公告时间
		String placardTime = Time.getCurrentTime();
		// 获取公告内容
		String placardContent = formParameters.get("placardContent").trim();

		// 判断是否为发布新公告，必须拥有发布公告权限
		if ("2".equals(placardFlag)) {
			// Changing a placard to flag "2" needs issuePlacard as well as modifyPlacard.
			if (!userBO.checkUserRights(currentUserNo, "issuePlacard")) {
				message = "很抱歉,您无该操作权限！";
				errors.put("message", message);
				// 响应结果的属性赋值
				resultSubmit.success = false;
				resultSubmit.errors = errors;
				
				return resultSubmit;
			}

			// 公告发布者取当前用户
			placardIssue = currentUserNo;
			
			message = "发布成功！";
			errors.put("message", message);
			
			// 将公告表中所有正在发布的公告全部设置为已发布
			sql = "update TPlacard set placardFlag = '1' where placardFlag = '2'";
			// If the placard being edited is itself flagged "2", this statement demotes it too.
			// The update below then sets it back to "2".
			utilBO.update(sql);
			
			String currentTime = Time.getCurrentTime();
			
			// 获取除当前用户外所有用户编号的SQL
			sql = new StringBuilder("select userNo from TUser where userNo != N'").append(currentUserNo).append("'").toString();
			
			// 执行获取用户编号列表业务逻辑方法
			List<String> userNoList = userBO.getUserNoList(sql);
			
			// 获取当前用户的SQL
			sql = new StringBuilder("select * from TUser where userNo = N'").append(currentUserNo).append("'").toString();
			
			// 获取当前用户名
			String userName = userBO.getUser(sql).getUserName();
			
			String tipMessage;
			for (int j = 0; j < userNoList.size(); j++) {
				// 根据用户编号来获取提示对象
				tip = tipBO.getTip(userNoList.get(j));
				tipMessage = tip.getTipMessage();
				tipMessage = new StringBuilder(String.valueOf(tipMessage)).append("[").append(currentTime).append("]：").append(userName).append("[").append(currentUserNo).append("]发布了新公告：").append(placardContent).append("<hr/>").toString();
				
				tip.setTipMessage(tipMessage);
				// 执行更新提示的业务逻辑方法
				tipBO.update(tip);
			}
		}

		// 实体赋值
		placard.setPlacardFlag(placardFlag);
		// The issuer is reset to an empty string whenever the new flag is not "2". placardTime is
		// always refreshed to the current time.
		placard.setPlacardIssue(placardIssue);
		placard.setPlacardSubject(placardSubject);
		placard.setPlacardTime(placardTime);
		placard.setPlacardContent(placardContent);

		// An update failure is logged and reported as success=false. The demotion and the tips
		// above have already been written.
		try {
			// 执行更新公告的业务逻辑方法
			placardBO.update(placard);
		} catch (Exception e) {
			logger.error(new StringBuilder("更新公告异常，异常信息：").append(Util.getPrintStackTrace(e)).toString());
			
			message = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			errors.put("message", message);
			
			// 响应结果的属性赋值
			resultSubmit.success = false;
			resultSubmit.errors = errors;
		}

		return resultSubmit;
	}

	// 发布公告
	@DirectMethod
	public Result issuePlacard(JsonArray remoteParams) {
		// issuePlacard reads placardID, and also currentUserNo when there is no request, from the
		// first parameter object. It moves a stored placard from drafting ("0") to issuing ("2")
		// using the same demote-and-notify sequence as the form methods.
		JsonObject jsonObject = remoteParams.get(0).getAsJsonObject();
		Result result = new Result();
		// 响应结果的属性赋值
		result.success = true;
		result.data = "发布成功！";

		// 当前用户编号
		String currentUserNo = "", sql;
		Placard placard;
		
		// 获取当前http请求对象
		HttpServletRequest request = HttpService.getRequest();
		// session对象
		HttpSession session = null;
		if (request != null) {
			// 获取session对象
			session = request.getSession();
			
			// 获取会话中当前用户编号
			currentUserNo = (String) session.getAttribute("userNo");
		} else {
			logger.error("网络异常，使用参数值来初始化数据。");
			// Without a request, the user number must be present in the JSON; if it is absent, get
			// returns null and getAsString throws.
			currentUserNo = jsonObject.get("currentUserNo").getAsString();
		}

		// 判断用户是否有发布公告的相关权限
		if (!userBO.checkUserRights(currentUserNo, "issuePlacard")) {
			// A missing issuePlacard right is logged and returned as a failure before the placard
			// is loaded.
			logger.error("用户无发布公告权限，公告发布失败。");
			
			// 响应结果的属性赋值
			result.success = false;
			result.data = "很抱歉,您无该操作权限！";
			
			return result;
		}

		// 获取公告编号
		long placardID = jsonObject.get("placardID").getAsLong();
		// 根据公告ID来获取公告对象
		placard = placardBO.getPlacard(placardID);
		// 获取公告标志
		String placardFlag = placard.getPlacardFlag();
		// 获取公告发布者
		String placardIssue = "";
		// 设置公告时间
		String placardTime = Time.getCurrentTime();
		// 获取公告内容
		String placardContent = placard.getPlacardContent();

		// 判断是否为撰写中
		if ("0".equals(placardFlag)) {
			// 公告发布者取当前用户
			placardIssue = currentUserNo;
			
			// 将公告表中所有正在发布的公告全部设置为已发布
			sql = "update TPlacard set placardFlag = '1' where placardFlag = '2'";
			// Any placard still issuing is demoted before this one becomes "2".
			utilBO.update(sql);
			
			String currentTime = Time.getCurrentTime();
			
			// 获取除当前用户外所有用户编号的SQL
			sql = new StringBuilder("select userNo from TUser where userNo != N'").append(currentUserNo).append("'").toString();
			
			// 执行获取用户编号列表业务逻辑方法
			List<String> userNoList = userBO.getUserNoList(sql);
			
			// 获取当前用户的SQL
			sql = new StringBuilder("select * from TUser where userNo = N'").append(currentUserNo).append("'").toString();
			
			// 获取当前用户名
			String userName = userBO.getUser(sql).getUserName();
			
			// 定义提示对象
			Tip tip;
			String tipMessage;
			// The notice text uses the content already stored on the placard, because this call
			// receives no new content.
			for (int j = 0; j < userNoList.size(); j++) {
				// 根据用户编号来获取提示对象
				tip = tipBO.getTip(userNoList.get(j));
				tipMessage = tip.getTipMessage();
				tipMessage = new StringBuilder(String.valueOf(tipMessage)).append("[").append(currentTime).append("]：").append(userName).append("[").append(currentUserNo).append("]发布了新公告：").append(placardContent).append("<hr/>").toString();
				
				tip.setTipMessage(tipMessage);
				// 执行更新提示的业务逻辑方法
				tipBO.update(tip);
			}
			
			// 公告标志设置为“[2]正在发布”
			placardFlag = "2";
			
			// 实体赋值
			placard.setPlacardFlag(placardFlag);
			// Only the flag, issuer and time change; subject, content and author keep their stored
			// values.
			placard.setPlacardIssue(placardIssue);
			placard.setPlacardTime(placardTime);

			// If this update fails, the demotion and the tip lines above are already written, and
			// the result reports the busy message.
			try {
				// 执行更新公告的业务逻辑方法
				placardBO.update(placard);
			} catch (Exception e) {
				logger.error(new StringBuilder("发布公告异常，异常信息：").append(Util.getPrintStackTrace(e)).toString());
				result.success = false;

				result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			}
		} else {
			
			// Every flag other than "0", including "1", "2" and null, ends here as the
			// already-issued failure.
			result.success = false;
			result.data = "该公告已被发布，无需重复发布。";
		}

		return result;
	}

	// 删除公告
	@DirectMethod
	public Result deletePlacard(long[] placardIDs) {
		// Unlike the other write methods, deletePlacard has no parameter fallback: it needs a live
		// request to identify the user and the deletePlacard right.
		Result result = new Result();
		// 响应结果的属性赋值
		result.success = true;
		result.data = "删除成功！";
		
		// 获取当前http请求对象
		HttpServletRequest request = HttpService.getRequest();
		// session对象
		HttpSession session = null;
		if (request != null) {
			// 获取session对象
			session = request.getSession();
			
			// 获取会话中当前用户编号
			String currentUserNo = (String) session.getAttribute("userNo");
			
			// 判断用户是否有删除公告的相关权限
			if (!userBO.checkUserRights(currentUserNo, "deletePlacard")) {
				// 响应结果的属性赋值
				result.success = false;
				result.data = "很抱歉,您无该操作权限！";
				
				return result;
			}

			// IDs are deleted one at a time, in array order. The first failure stops the loop, so
			// for {3, 5, 8} failing on 5, placard 3 stays deleted and 8 is never tried. An empty
			// array returns success without deleting anything.
			for (long placardID : placardIDs) {
				try {
					// 执行删除公告的业务逻辑方法
					placardBO.delete(placardID);
				} catch (Exception e) {
					logger.error(new StringBuilder("删除公告异常，异常信息：").append(Util.getPrintStackTrace(e)).toString());
					
					// 响应结果的属性赋值
					result.success = false;
					result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
					
					break;
				}
			}
		} else {
			// Without a request there is no session to read a user from, so nothing is deleted and
			// a failure is returned.
			logger.error("网络异常，公告删除失败。");
			
			// 响应结果的属性赋值
			result.success = false;
			result.data = "公告删除失败！网络异常，请稍后再试！";
		}

		return result;
	}
}
