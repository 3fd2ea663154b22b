/*
 * Exposes Ext Direct endpoints that save, update, delete, list and fetch sell-back records through
 * the injected business objects. The three write methods first resolve the current user number,
 * from the session or, in the two form posts, from a form field when there is no request, and stop
 * with a rights message if userBO denies the named right. Saving also adds the returned quantity
 * to both the article's sell-back total and its stock total. The list method turns search fields
 * into an SQL condition string and hands it to PageTool for sorting and paging, while results go
 * back in Result, ResultSubmit or ResultStore wrappers.
 */
package com.valnoza.action;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.opensymphony.xwork2.ActionSupport;
import com.softwarementors.extjs.djn.config.annotations.DirectFormPostMethod;
import com.softwarementors.extjs.djn.config.annotations.DirectMethod;
import com.valnoza.bean.ArtCount;
import com.valnoza.bean.SellBack;
import com.valnoza.bointerface.ArtBOInterface;
import com.valnoza.bointerface.SellBackBOInterface;
import com.valnoza.bointerface.UserBOInterface;
import com.valnoza.common.HttpService;
import com.valnoza.common.Result;
import com.valnoza.common.ResultStore;
import com.valnoza.common.ResultSubmit;
import com.valnoza.common.Spring;
import com.valnoza.util.PageTool;
import com.valnoza.util.Util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.log4j.Logger;

public class SellBackAction extends ActionSupport{
	
	/**
	 * Logger for the business-object and network failures; the stack trace is written as text via
	 * Util.getPrintStackTrace.
	 */
	private Logger logger = Logger.getLogger(SellBackAction.class.getName());
	/**
	 * The business objects are looked up by bean name when each action instance is built, so a
	 * missing bean name fails construction rather than a later call.
	 */
	private UserBOInterface userBO = (UserBOInterface)Spring.get("userBO");
	private ArtBOInterface artBO = (ArtBOInterface)Spring.get("artBO");
	private SellBackBOInterface sellBackBO = (SellBackBOInterface)Spring.get("sellBackBO");
	
	private List<File> file; // 属性驱动传文件
	private List<String> fileFileName; // 为了便于针对同一个表单选取多个文件进行上传，文件名称也会是一个集合！
	private List<String> fileContentType;
	
	public List<File> getFile() {
		return file;
	}

	public void setFile(List<File> file) {
		this.file = file;
	}

	public List<String> getFileFileName() {
		return fileFileName;
	}

	public void setFileFileName(List<String> fileFileName) {
		this.fileFileName = fileFileName;
	}

	public List<String> getFileContentType() {
		return fileContentType;
	}

	public void setFileContentType(List<String> fileContentType) {
		this.fileContentType = fileContentType;
	}

	@DirectFormPostMethod
	public ResultSubmit saveSellBack(Map<String, String> formParameters, Map<String, FileItem> fileFields) throws Exception {
		
		// The result starts out as success with the success message, and each failure path
		// overwrites the same "message" key, so the client always reads its text from
		// errors.message.
		ResultSubmit resultSubmit = new ResultSubmit();
		String message = "保存成功！";
        Map<String,String> errors = new HashMap<String, String>();
        errors.put("message", message);
        resultSubmit.success = true;
        resultSubmit.errors = errors;
		
        
        // The user number comes from the session when there is a current request; only when
        // HttpService returns no request is the client-sent currentUserNo field used instead.
        String currentUserNo = "";
        HttpServletRequest request = HttpService.getRequest();
        HttpSession session = null;
        
        if (request != null) {
            session = request.getSession();
            currentUserNo = (String) session.getAttribute("userNo");
        } else {
            logger.error("网络异常，使用参数值来初始化数据。");
            currentUserNo = formParameters.get("currentUserNo");
        }
        
        // Adding needs the "addSellBack" right; on denial nothing is read from the form and no
        // record is created.
        if (!userBO.checkUserRights(currentUserNo, "addSellBack")) {
        	message = "很抱歉,您无该操作权限！";
        	errors.put("message", message);
            resultSubmit.success = false;
            resultSubmit.errors = errors;
            return resultSubmit;
        }

        
        SellBack sellBack = new SellBack();
        
        // Long.parseLong throws NumberFormatException for a missing or non-numeric value. This
        // line and the sellBackQuantity parse below sit outside the try, so such input leaves
        // the method as an exception instead of becoming a failure result.
        long artID = Long.parseLong(formParameters.get("artID"));
        String sellBackCustomerType = formParameters.get("sellBackCustomerType");
        String sellBackCustomer = formParameters.get("sellBackCustomer");
        // Only the customer is defaulted to an empty string; every other absent text field is
        // stored on the bean as null.
        sellBackCustomer = sellBackCustomer == null ? "" : sellBackCustomer;
        String sellBackOperator = formParameters.get("sellBackOperator");
        String sellBackTime = formParameters.get("sellBackTime");
        String sellBackPrice = formParameters.get("sellBackPrice");
        long sellBackQuantity = Long.parseLong(formParameters.get("sellBackQuantity"));
        String sellBackPayoutMoney = formParameters.get("sellBackPayoutMoney");
        String sellBackTotalMoney = formParameters.get("sellBackTotalMoney");
        String sellBackPaidMoney = formParameters.get("sellBackPaidMoney");
        String sellBackUnpaidMoney = formParameters.get("sellBackUnpaidMoney");
        String sellBackPayment = formParameters.get("sellBackPayment");
        String sellBackPaytime = formParameters.get("sellBackPaytime");
        String sellBackCause = formParameters.get("sellBackCause");
        String sellBackMemo = formParameters.get("sellBackMemo");
        
        sellBack.setArtID(artID);
        sellBack.setSellBackCustomerType(sellBackCustomerType);
        sellBack.setSellBackCustomer(sellBackCustomer);
        sellBack.setSellBackOperator(sellBackOperator);
        sellBack.setSellBackTime(sellBackTime);
        sellBack.setSellBackPrice(sellBackPrice);
        sellBack.setSellBackQuantity(sellBackQuantity);
        sellBack.setSellBackPayoutMoney(sellBackPayoutMoney);
        sellBack.setSellBackTotalMoney(sellBackTotalMoney);
        sellBack.setSellBackPaidMoney(sellBackPaidMoney);
        sellBack.setSellBackUnpaidMoney(sellBackUnpaidMoney);
        sellBack.setSellBackPayment(sellBackPayment);
        sellBack.setSellBackPaytime(sellBackPaytime);
        sellBack.setSellBackCause(sellBackCause);
        sellBack.setSellBackMemo(sellBackMemo);

        try {
			
            // New totals are derived from the stored count plus the returned quantity, e.g.
            // sell-back total 10 and stock 50 with a quantity of 3 become 13 and 53.
            ArtCount artCount = artBO.getArtCount(artID);
            long sellBackTotality = artCount.getSellBackTotality();
            long stockTotality = artCount.getStockTotality();
            artCount.setSellBackTotality(sellBackTotality + sellBackQuantity);
            artCount.setStockTotality(stockTotality + sellBackQuantity);
            // The record is saved before the count is written. An exception from either call falls
            // through to the same failure message.
            long sellBackID = sellBackBO.getSaveSellBackID(sellBack);
            // The generated ID is put on the bean so that the data sent back to the client
            // identifies the new record.
            sellBack.setSellBackID(sellBackID);
            artBO.updateArtCount(artCount);
            resultSubmit.data = sellBack;
			
		} catch (Exception e){
			logger.error("保存退售异常，异常信息：" + Util.getPrintStackTrace(e));
        	message = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
        	errors.put("message", message);
            resultSubmit.success = false;
            resultSubmit.errors = errors;
		}
		

		return resultSubmit;
	}
	
	@DirectFormPostMethod
	public ResultSubmit updateSellBack(Map<String, String> formParameters, Map<String, FileItem> fileFields) throws UnsupportedEncodingException {
		
		ResultSubmit resultSubmit = new ResultSubmit();
		String message = "修改成功！";
        Map<String,String> errors = new HashMap<String, String>();
        errors.put("message", message);
        resultSubmit.success = true;
        resultSubmit.errors = errors;
		
        
        String currentUserNo = "";
        HttpServletRequest request = HttpService.getRequest();
        HttpSession session = null;
        
        if (request != null) {
            session = request.getSession();
            currentUserNo = (String) session.getAttribute("userNo");
        } else {
            logger.error("网络异常，使用参数值来初始化数据。");
            currentUserNo = formParameters.get("currentUserNo");
        }
        
        // Modifying needs the separate "modifySellBack" right.
        if (!userBO.checkUserRights(currentUserNo, "modifySellBack")) {
        	message = "很抱歉,您无该操作权限！";
        	errors.put("message", message);
            resultSubmit.success = false;
            resultSubmit.errors = errors;
            return resultSubmit;
        }

		// The ID parse and the record load run outside the try, so a bad ID or a failing lookup
		// leaves the method as an exception rather than as a failure result.
		long sellBackID = Long.parseLong(formParameters.get("sellBackID"));
        SellBack sellBack = sellBackBO.getSellBack(sellBackID);
        String sellBackCause = formParameters.get("sellBackCause");
        String sellBackMemo = formParameters.get("sellBackMemo");
        
        // Only the cause and memo are taken from the form; quantity, money and customer fields
        // keep their stored values, so an update never touches the article counts.
        sellBack.setSellBackCause(sellBackCause);
        sellBack.setSellBackMemo(sellBackMemo);

        try {
			
            sellBackBO.update(sellBack);
            
			
		} catch (Exception e){
			logger.error("更新退售异常，异常信息：" + Util.getPrintStackTrace(e));
        	message = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
        	errors.put("message", message);
            resultSubmit.success = false;
            resultSubmit.errors = errors;
		}
		

		return resultSubmit;
	}
	
	@DirectMethod
	public Result deleteSellBack(long[] sellBackIDArray) {

        // The message travels in data itself, not in an errors map as the form posts do.
        Result result = new Result();
        result.success = true;
        result.data = "删除成功！";
        
        HttpServletRequest request = HttpService.getRequest();
        HttpSession session = null;
        
        // Unlike the form posts there is no fallback user number, so without a request the delete
        // is refused outright.
        if (request != null) {
            session = request.getSession();
            String currentUserNo = (String) session.getAttribute("userNo");
            
            if (!userBO.checkUserRights(currentUserNo, "deleteSellBack")) {
                result.success = false;
                result.data = "很抱歉,您无该操作权限！";
                return result;
            }
    		
            // IDs are deleted one at a time; the first failure stops the loop, so earlier
            // deletions stay done and later IDs are not tried. An empty array returns success
            // without deleting anything.
            for (long sellBackID : sellBackIDArray) {
        		try {
					
					sellBackBO.delete(sellBackID);
		            
				} catch (Exception e){
					logger.error("删除退售异常，异常信息：" + Util.getPrintStackTrace(e));
		            result.success = false;
		            result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
		            break;
				}
    		}
            
        } else {
            logger.error("网络异常，退售删除失败。");
            result.success = false;
            result.data = "退售删除失败！网络异常，请稍后再试！";
        }

		return result;
	}
	
	// 转义单引号，防止拼接到 SQL 字符串字面量时被注入
	private static String escapeSql(String value) {
		// Each single quote is doubled, e.g. O'Neil becomes O''Neil; null is passed through as
		// null.
		return value == null ? null : value.replace("'", "''");
	}
	
	@DirectMethod
	public ResultStore getSellBackList(JsonArray jsonArray) {
		
		// Only the first element of the argument array is read; it carries paging, sorting and
		// search fields together.
		JsonObject jsonObject = jsonArray.get(0).getAsJsonObject();
		
		ResultStore resultStore = new ResultStore();
		
		StringBuffer sqlSearch = new StringBuffer();

		int start = jsonObject.get("start").getAsInt();
		int limit = jsonObject.get("limit").getAsInt();

		// 排序参数
		JsonElement jsonElement = jsonObject.get("sort");
		JsonArray sortArray = jsonElement.getAsJsonArray();
		JsonObject jsonObjectSort = sortArray.get(0).getAsJsonObject();
		String property = jsonObjectSort.get("property").getAsString();
		String direction = jsonObjectSort.get("direction").getAsString();
		// The sort property is kept only if it looks like a plain identifier, e.g. "sellBackTime";
		// anything else, such as "x desc", falls back to sellBackID.
		if (property == null || !property.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			property = "sellBackID";
		}
		// Direction is reduced to two values: "desc" in any case gives DESC, and any other text
		// gives ASC.
		direction = "DESC".equalsIgnoreCase(direction) ? "DESC" : "ASC";

		// Free-text fields are trimmed, while the picker fields (category, payment, customer type,
		// times) also treat a JSON null as empty.
		String artName = jsonObject.get("artName") == null ? "" : jsonObject
				.get("artName").getAsString().trim();
		String artModel = jsonObject.get("artModel") == null ? "" : jsonObject
				.get("artModel").getAsString().trim();
		String artBarcode = jsonObject.get("artBarcode") == null ? ""
				: jsonObject.get("artBarcode").getAsString().trim();
		String artSortParentID = jsonObject.get("artSortParentID") == null ? ""
				: (jsonObject.get("artSortParentID").isJsonNull() ? ""
						: jsonObject.get("artSortParentID").getAsString());
		String sellBackPayment = jsonObject.get("sellBackPayment") == null ? ""
				: (jsonObject.get("sellBackPayment").isJsonNull() ? ""
						: jsonObject.get("sellBackPayment").getAsString());
		String sellBackCustomerType = jsonObject.get("sellBackCustomerType") == null ? ""
				: (jsonObject.get("sellBackCustomerType").isJsonNull() ? ""
						: jsonObject.get("sellBackCustomerType").getAsString());
		String sellBackCustomer = jsonObject.get("sellBackCustomer") == null ? ""
				: jsonObject.get("sellBackCustomer").getAsString().trim();
		String sellBackOperator = jsonObject.get("sellBackOperator") == null ? ""
				: jsonObject.get("sellBackOperator").getAsString().trim();
		String startTime = jsonObject.get("startTime") == null ? ""
						: (jsonObject.get("startTime").isJsonNull() ? ""
								: jsonObject.get("startTime").getAsString());
		String endTime = jsonObject.get("endTime") == null ? ""
				: (jsonObject.get("endTime").isJsonNull() ? ""
						: jsonObject.get("endTime").getAsString());
		
		// Any article field starts a subquery on TArt; the three name fields are always all
		// matched with LIKE, an empty one giving '%%'.
		if (!"".equals(artName) || !"".equals(artModel) || !"".equals(artBarcode) || !"".equals(artSortParentID)) {
			if ("".equals(artSortParentID)) {
				sqlSearch.append(" and artID in (select artID from TArt where artName like N'%" + escapeSql(artName) + "%' and artModel like N'%" + escapeSql(artModel) + "%' and artBarcode like N'%" + escapeSql(artBarcode) + "%')");
			} else {
				sqlSearch.append(" and artID in (select artID from TArt where artName like N'%" + escapeSql(artName) + "%' and artModel like N'%" + escapeSql(artModel) + "%' and artBarcode like N'%" + escapeSql(artBarcode)
						+ "%' and artSortParentID = " + Long.parseLong(artSortParentID) + ")");
			}
		}
		// Customer type, customer, payment and operator must match exactly, not by LIKE.
		if (!"".equals(sellBackCustomerType)) {
			sqlSearch.append(" and sellBackCustomerType = N'" + escapeSql(sellBackCustomerType) + "'");
		}
		if (!"".equals(sellBackCustomer)) {
			sqlSearch.append(" and sellBackCustomer = N'" + escapeSql(sellBackCustomer) + "'");
		}
		if (!"".equals(sellBackPayment)) {
			sqlSearch.append(" and sellBackPayment = N'" + escapeSql(sellBackPayment) + "'");
		}
		if (!"".equals(sellBackOperator)) {
			sqlSearch.append(" and sellBackOperator = N'" + escapeSql(sellBackOperator) + "'");
		}
		// Start and end times are compared as strings and each bound is inclusive; either may be
		// given alone.
		if (!"".equals(startTime)) {
			sqlSearch.append(" and sellBackTime >= N'" + escapeSql(startTime) + "'");
		}
		if (!"".equals(endTime)) {
			sqlSearch.append(" and sellBackTime <= N'" + escapeSql(endTime) + "'");
		}

		// The always-true "1 = 1" lets every filter above begin with " and" whatever subset was
		// supplied.
		String sql = "select * from TSellBack where 1 = 1";

		sql = sql + sqlSearch;

		// PageTool receives the unpaged query with the checked sort and produces the paged SQL;
		// total comes from its row count, not from the size of the returned page.
		PageTool pageTool = new PageTool(start, limit, property, direction, sql);
		sql = pageTool.getNewSql();

		long total = pageTool.getRowCount();
		
		List<SellBack> sellBackList = sellBackBO.getSellBackList(sql);

		resultStore.total = total;
		resultStore.root = sellBackList;

		return resultStore;
	}
	
	@DirectMethod
	public Result getSellBack(JsonArray jsonArray) {
		
		JsonObject jsonObject = jsonArray.get(0).getAsJsonObject();
		
		Result result = new Result();
		result.data = "操作成功";
		result.success = true;
		
		// A missing sellBackID is passed on as 0 rather than rejected.
		long sellBackID = jsonObject.get("sellBackID") == null ? 0 : jsonObject.get("sellBackID").getAsLong();
		
		try {
            
			SellBack sellBack = sellBackBO.getSellBack(sellBackID);
            // data holds the bean on success but the error text on failure, so callers must check
            // success before reading it as a record.
            result.data = sellBack;
			
		} catch (Exception e) {
			logger.error("获取退售异常，异常信息：" + Util.getPrintStackTrace(e));
            result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
            result.success = false;
		}
		

		return result;

	}

}
