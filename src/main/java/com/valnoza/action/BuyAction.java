/*
 * Serves purchase (restock) records to an ExtJS Direct client: it adds, edits, deletes, lists and
 * fetches them. Each write method checks the caller's rights for a named operation. It then saves
 * the purchase through the buy business object and updates that article's count row, which holds
 * its purchase total and stock total, through the art business object. Every method reports back
 * in a result object with a success flag plus a message or data, and the client reads both. The
 * list method builds a filtered SQL string from the client's fields and passes it to PageTool for
 * paging.
 */
package com.valnoza.action;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.opensymphony.xwork2.ActionSupport;
import com.softwarementors.extjs.djn.config.annotations.DirectFormPostMethod;
import com.softwarementors.extjs.djn.config.annotations.DirectMethod;
import com.valnoza.bean.ArtCount;
import com.valnoza.bean.Buy;
import com.valnoza.bointerface.ArtBOInterface;
import com.valnoza.bointerface.BuyBOInterface;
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
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.log4j.Logger;

public class BuyAction extends ActionSupport{
	
	private Logger logger = Logger.getLogger(BuyAction.class.getName());
	/**
	 * Allows only an identifier (a letter or underscore, then letters, digits or underscores), so
	 * the client's sort property can be put into ORDER BY unquoted: "artID" matches, "artID desc"
	 * does not.
	 */
	private static final Pattern SORT_PROPERTY_PATTERN = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
	/**
	 * The business objects are looked up by name through Spring.get each time an instance of the
	 * action is created.
	 */
	private UserBOInterface userBO = (UserBOInterface) Spring.get("userBO");
	private ArtBOInterface artBO = (ArtBOInterface) Spring.get("artBO");
	private BuyBOInterface buyBO = (BuyBOInterface) Spring.get("buyBO");
	private List<File> file;
	private List<String> fileFileName;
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


	/**
	 * 添加一项进货记录(ExtJs FORM提交)
	 * 
	 * @param formParameters
	 * @param fileFields
	 * @return
	 * @throws Exception 
	 */
	@DirectFormPostMethod
	public ResultSubmit saveBuy(Map<String, String> formParameters, Map<String, FileItem> fileFields) throws Exception{
		ResultSubmit resultSubmit = new ResultSubmit();
		
		// 返回信息定义
		String message = "保存成功！";
		// Every reply keeps its text under the key "message"; each failure path overwrites that
		// key and sets success to false.
		Map<String, String> errors = new HashMap<String, String>();
		errors.put("message",  message);
		resultSubmit.success = true;
        resultSubmit.errors = errors;
		
		// 判断用户操作权限
		String currentUserNo = "";		
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		// With no current HTTP request, the user number comes from the form field currentUserNo
		// instead of the session.
		if(request != null){
			session = request.getSession();
			currentUserNo = (String) session.getAttribute("userNo");
		}else{
			logger.error("网络异常，使用参数值来初始化数据。");
			currentUserNo = formParameters.get("currentUserNo");
		}
		// A refusal returns before any field is parsed or anything is written.
		if(!userBO.checkUserRights(currentUserNo, "addBuy")){
			message = "很抱歉,您无该操作权限！";
			errors.put("message",  message);
			resultSubmit.success = false;
	        resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		// 初始化赋值
		Buy buy = new Buy();
		// A missing or non-numeric artID throws NumberFormatException here, outside the try, so it
		// leaves the method instead of producing the friendly message; the same applies to
		// buyQuantity.
		long artID = Long.parseLong(formParameters.get("artID"));	
		String buySupplier = formParameters.get("buySupplier");
		// Only the supplier defaults to an empty string; any other absent field is stored as null.
		buySupplier = buySupplier == null ? "" : buySupplier;
		String buyOperator = formParameters.get("buyOperator");
		String buyTime = formParameters.get("buyTime");
		String buyPrice = formParameters.get("buyPrice");
		long buyQuantity = Long.parseLong(formParameters.get("buyQuantity"));
		String buyTotalMoney = formParameters.get("buyTotalMoney");
		String buyFavourableMoney = formParameters.get("buyFavourableMoney");
		String buyPaidMoney = formParameters.get("buyPaidMoney");
		String buyUnpaidMoney = formParameters.get("buyUnpaidMoney");
		String buyPayment = formParameters.get("buyPayment");
		String buyPaytime = formParameters.get("buyPaytime");
		String buyMemo = formParameters.get("buyMemo");	
		
		buy.setArtID(artID);
		buy.setBuySupplier(buySupplier);
		buy.setBuyOperator(buyOperator);
		buy.setBuyTime(buyTime);
		buy.setBuyPrice(buyPrice);
		buy.setBuyQuantity(buyQuantity);
		buy.setBuyTotalMoney(buyTotalMoney);
		buy.setBuyFavourableMoney(buyFavourableMoney);
		buy.setBuyPaidMoney(buyPaidMoney);
		buy.setBuyUnpaidMoney(buyUnpaidMoney);
		buy.setBuyPayment(buyPayment);
		buy.setBuyPaytime(buyPaytime);
		buy.setBuyMemo(buyMemo);
		
		try{
			// The returned value becomes the record's ID, so the Buy sent back in data carries it.
			long buyID = buyBO.getSaveBuyID(buy);
			buy.setBuyID(buyID);
			// 这里用一下data属性中转
			resultSubmit.data = buy;
			// 更新进货数量相应的进销存单品数量记录
			ArtCount artCount = artBO.getArtCount(artID);
			// A count object whose artID is 0 means the article has no count row yet; the new row
			// starts with purchase and stock both equal to this quantity, e.g. a first purchase of
			// 10 gives 10 and 10, and the return and sale totals start at 0.
			if(artCount.getArtID() == 0){
				// 进货数量记录不存在该商品项，则新增
				artCount.setArtID(artID);
				artCount.setBuyTotality(buyQuantity);
				artCount.setBuyBackTotality(0);
				artCount.setSellTotality(0);
				artCount.setSellBackTotality(0);		
				artCount.setStockTotality(buyQuantity);
				artBO.saveArtCount(artCount);
			}else{
				// 已存在记录，则更新
				long buyTotality = artCount.getBuyTotality();
				long stockTotality = artCount.getStockTotality();
				artCount.setBuyTotality(buyTotality + buyQuantity);
				artCount.setStockTotality(stockTotality + buyQuantity);
				artBO.updateArtCount(artCount);
			}	
		}catch(Exception e){
			logger.error("保存进货异常，异常信息：" + Util.getPrintStackTrace(e));
			message = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			errors.put("message",  message);
			resultSubmit.success = false;
	        resultSubmit.errors = errors;
		}				
		return resultSubmit;
	}
	
	
	/**
	 * 更新一项进货记录(ExtJs FORM提交)
	 * 
	 * @param formParameters
	 * @param fileFields
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	@DirectFormPostMethod
	public ResultSubmit updateBuy(Map<String, String> formParameters, Map<String, FileItem> fileFields) throws UnsupportedEncodingException{
		ResultSubmit resultSubmit = new ResultSubmit();
		
		// 返回信息定义
		String message = "修改成功！";
		Map<String, String> errors = new HashMap<String, String>();
		errors.put("message",  message);
		resultSubmit.success = true;
        resultSubmit.errors = errors;
		
		// 判断用户操作权限
		String currentUserNo = "";		
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if(request != null){
			session = request.getSession();
			currentUserNo = (String) session.getAttribute("userNo");
		}else{
			logger.error("网络异常，使用参数值来初始化数据。");
			currentUserNo = formParameters.get("currentUserNo");
		}
		// This uses the separate operation code "modifyBuy", so a user may be allowed to add but
		// not to edit.
		if(!userBO.checkUserRights(currentUserNo, "modifyBuy")){
			message = "很抱歉,您无该操作权限！";
			errors.put("message",  message);
			resultSubmit.success = false;
	        resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		// 进货项ID
		long buyID = Long.parseLong(formParameters.get("buyID"));
		// The stored record is loaded before its fields are overwritten, so its old article and
		// old quantity can still be reversed out of the counts below.
		Buy buy = buyBO.getBuy(buyID);		

		// 赋值
		long artID = Long.parseLong(formParameters.get("artID"));	
		String buySupplier = formParameters.get("buySupplier");
		String buyOperator = formParameters.get("buyOperator");
		String buyTime = formParameters.get("buyTime");
		String buyPrice = formParameters.get("buyPrice");
		long buyQuantity = Long.parseLong(formParameters.get("buyQuantity"));
		String buyTotalMoney = formParameters.get("buyTotalMoney");
		String buyFavourableMoney = formParameters.get("buyFavourableMoney");
		String buyPaidMoney = formParameters.get("buyPaidMoney");
		String buyUnpaidMoney = formParameters.get("buyUnpaidMoney");
		String buyPayment = formParameters.get("buyPayment");
		String buyPaytime = formParameters.get("buyPaytime");
		String buyMemo = formParameters.get("buyMemo");	
		
		// 更新进销存商品项
		long oldArtID = buy.getArtID();
		ArtCount oldArtCount = null;
		ArtCount artCount = artBO.getArtCount(artID);
		long buyTotality = artCount.getBuyTotality();
		long stockTotality = artCount.getStockTotality();
		// For the same article, the old quantity is swapped for the new one: purchase 50 and stock
		// 20, with the old quantity 10 and the new quantity 15, become 55 and 25.
		if(oldArtID == artID){
			artCount.setBuyTotality(buyTotality - buy.getBuyQuantity() + buyQuantity);		
			artCount.setStockTotality(stockTotality - buy.getBuyQuantity() + buyQuantity);
		}else{
			// 商品变更，原商品扣减原数量，新商品增加新数量
			oldArtCount = artBO.getArtCount(oldArtID);
			oldArtCount.setBuyTotality(oldArtCount.getBuyTotality() - buy.getBuyQuantity());
			oldArtCount.setStockTotality(oldArtCount.getStockTotality() - buy.getBuyQuantity());
			artCount.setBuyTotality(buyTotality + buyQuantity);
			artCount.setStockTotality(stockTotality + buyQuantity);
		}

		// These fields are copied as sent, so absent fields become null; unlike in saveBuy, the
		// supplier has no empty default.
		buy.setArtID(artID);
		buy.setBuySupplier(buySupplier);
		buy.setBuyOperator(buyOperator);
		buy.setBuyTime(buyTime);
		buy.setBuyPrice(buyPrice);
		buy.setBuyQuantity(buyQuantity);
		buy.setBuyTotalMoney(buyTotalMoney);
		buy.setBuyFavourableMoney(buyFavourableMoney);
		buy.setBuyPaidMoney(buyPaidMoney);
		buy.setBuyUnpaidMoney(buyUnpaidMoney);
		buy.setBuyPayment(buyPayment);
		buy.setBuyPaytime(buyPaytime);
		buy.setBuyMemo(buyMemo);
		
		// The counts were computed above, but they are written only after the purchase row is
		// updated: first the old article's row, then the new article's row.
		try{
			buyBO.update(buy);
			if(oldArtCount != null){
				artBO.updateArtCount(oldArtCount);
			}
			// A count object with artID 0 has no stored row, so it is inserted with its ID set
			// instead of updated.
			if(artCount.getArtID() == 0){
				// 进货数量记录不存在该商品项，则新增
				artCount.setArtID(artID);
				artBO.saveArtCount(artCount);
			}else{
				artBO.updateArtCount(artCount);
			}
		}catch(Exception e){
			logger.error("更新进货异常，异常信息：" + Util.getPrintStackTrace(e));
			message = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			errors.put("message",  message);
			resultSubmit.success = false;
	        resultSubmit.errors = errors;
		}	
		
		return resultSubmit;
	}
	
	
	/**
	 * 删除进货记录列表
	 * @return
	 */
	@DirectMethod
	public Result deleteBuy(long[] array){
		Result result = new Result();
		result.success = true;
		result.data = "删除成功！";		
		
		// 获取 request and session 
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		// There is no form-parameter fallback here: with no request, nothing is deleted and the
		// reply reports failure.
		if(request != null){
			session = request.getSession();
			String currentUserNo = (String) session.getAttribute("userNo");
			
			// 判断用户操作权限
			if(!userBO.checkUserRights(currentUserNo, "deleteBuy")){
				result.success = false;
				result.data = "很抱歉,您无该操作权限！";
				return result;
			}
			
			// 循环删除
			for (long buyID : array) {	
				try{
					// The record is read before it is deleted so its article and quantity are
					// still known for reversing the counts.
					Buy buy = buyBO.getBuy(buyID);
					buyBO.delete(buyID);
					// 同时更新进货数量相应的进销存单品数量记录
					long artID = buy.getArtID();
					ArtCount artCount = artBO.getArtCount(artID);
					long buyQuantity = buy.getBuyQuantity();
					long buyTotality = artCount.getBuyTotality();
					long stockTotality = artCount.getStockTotality();
					// Both totals drop by the deleted quantity, e.g. purchase 35 and stock 17
					// minus 5 become 30 and 12.
					artCount.setBuyTotality(buyTotality - buyQuantity);
					artCount.setStockTotality(stockTotality - buyQuantity);
					artBO.updateArtCount(artCount);
				}catch(Exception e){
					logger.error("删除进货异常，异常信息：" + Util.getPrintStackTrace(e));
					result.success = false;
					result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
					return result;
				}			
			}
		}else{
			logger.error("网络异常，进货删除失败。");
			result.success = false;
			result.data = "进货删除失败！网络异常，请稍后再试！";
		}
	
		return result;
	}
	
	/**
	 * 进货记录列表
	 * @param params
	 * @return
	 */
	@DirectMethod
	public ResultStore getBuyList(JsonArray params){
		
		// 获取params[0]格式：{"start":0,"limit":20,"artName":"","artModel":"","artBarcode":"","artSortParentID":"", 
		//                   "buySupplier":"","buyOperator":"","startTime":"","endTime":"", "sort":[{"property":"artID",   
		//                   "direction":"DESC"}]}
		JsonObject jsonObject = params.get(0).getAsJsonObject();

		ResultStore resultStore = new ResultStore();

		StringBuffer sqlSearch = new StringBuffer();
		// 参数定义及赋值
		int start = jsonObject.get("start").getAsInt(); // 起始记录
		int limit = jsonObject.get("limit").getAsInt(); // 每页记录数目

		// Only the first sort entry is used; a request with no sort array fails with an exception.
		JsonElement sort = jsonObject.get("sort");
		JsonArray jsonArray = sort.getAsJsonArray();
		JsonObject jsonObjectSort = jsonArray.get(0).getAsJsonObject();
		String property = jsonObjectSort.get("property").getAsString();
		String direction = jsonObjectSort.get("direction").getAsString();
		if (!SORT_PROPERTY_PATTERN.matcher(property).matches()) {
			throw new IllegalArgumentException("Invalid sort property: " + property);
		}
		// The direction is replaced by a fixed literal, so only ASC or DESC ever reaches the SQL.
		if ("ASC".equalsIgnoreCase(direction)) {
			direction = "ASC";
		} else if ("DESC".equalsIgnoreCase(direction)) {
			direction = "DESC";
		} else {
			throw new IllegalArgumentException("Invalid sort direction: " + direction);
		}

		// An absent key gives an empty string. Text filters are trimmed; artSortParentID,
		// startTime and endTime also accept JSON null and are not trimmed.
		String artName = jsonObject.get("artName") == null ? "" : jsonObject
				.get("artName").getAsString().trim();
		String artModel = jsonObject.get("artModel") == null ? "" : jsonObject
				.get("artModel").getAsString().trim();
		String artBarcode = jsonObject.get("artBarcode") == null ? ""
				: jsonObject.get("artBarcode").getAsString().trim();
		String artSortParentID = jsonObject.get("artSortParentID") == null || jsonObject.get("artSortParentID").isJsonNull() ? "" : jsonObject
				.get("artSortParentID").getAsString();
		String buySupplier = jsonObject.get("buySupplier") == null ? "" : jsonObject
				.get("buySupplier").getAsString().trim();
		String buyOperator = jsonObject.get("buyOperator") == null ? "" : jsonObject
				.get("buyOperator").getAsString().trim();
		String startTime = jsonObject.get("startTime") == null || jsonObject.get("startTime").isJsonNull() ? "" : jsonObject
				.get("startTime").getAsString();
		String endTime = jsonObject.get("endTime") == null || jsonObject.get("endTime").isJsonNull() ? "" : jsonObject
				.get("endTime").getAsString();
		
		// 转义单引号，防止拼接SQL被注入
		String artNameSql = artName.replace("'", "''");
		String artModelSql = artModel.replace("'", "''");
		String artBarcodeSql = artBarcode.replace("'", "''");
		
		// If any article filter is given, all three LIKE clauses go into the TArt subquery, and an
		// empty one becomes like N'%%'; e.g. artName "pen" alone adds artName like N'%pen%' and
		// artModel like N'%%'.
		if (!"".equals(artName) || !"".equals(artModel)
				|| !"".equals(artBarcode) || !"".equals(artSortParentID)) {
			if ("".equals(artSortParentID)) {
				sqlSearch
						.append(" and artID in (select artID from TArt where artName like N'%")
						.append(artNameSql).append("%' and artModel like N'%")
						.append(artModelSql).append("%' and artBarcode like N'%")
						.append(artBarcodeSql).append("%')");
			} else {
				sqlSearch
						.append(" and artID in (select artID from TArt where artName like N'%")
						.append(artNameSql).append("%' and artModel like N'%")
						.append(artModelSql).append("%' and artBarcode like N'%")
						.append(artBarcodeSql).append("%' and artSortParentID = ")
						.append(Long.parseLong(artSortParentID)).append(")");
			}
		}
		
		// Supplier and operator must match exactly, and their quotes are doubled the same way; the
		// N prefix marks a national character (Unicode) literal.
		if(!"".equals(buySupplier)){
			sqlSearch.append(" and buySupplier = N'").append(buySupplier.replace("'", "''")).append("'");
		}
		
		if(!"".equals(buyOperator)){
			sqlSearch.append(" and buyOperator = N'").append(buyOperator.replace("'", "''")).append("'");
		}
		
		// Both time bounds are inclusive and compared against buyTime as quoted string literals.
		if(!"".equals(startTime)){
			sqlSearch.append(" and buyTime >= N'").append(startTime.replace("'", "''")).append("'");
		}
		
		if(!"".equals(endTime)){
			sqlSearch.append(" and buyTime <= N'").append(endTime.replace("'", "''")).append("'");
		}
		
		// "1 = 1" lets every filter above begin with " and" whether or not any filter came before
		// it.
		String sql = "select * from TBuy where 1 = 1";
		sql += sqlSearch;
		
		// PageTool receives the start offset, the page size, the checked sort, and the filtered
		// SQL. It returns the paged query and the total row count that the client pages with.
		PageTool pageTool = new PageTool(start, limit, property, direction, sql);
		String newSql = pageTool.getNewSql();
		long total = pageTool.getRowCount();
		
		// 分页查询
		List<Buy> buyList = buyBO.getBuyList(newSql);	

		resultStore.total = total;
		resultStore.root = buyList;

		return resultStore;
	}
	
	/**
	 * 获取进货单品信息
	 * @param params
	 * @return
	 */
	@DirectMethod
	public Result getBuy(JsonArray params){
		// 获取params[0]格式：{"buyID":1}
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		Result result = new Result();
		result.data = "操作成功";
		result.success = true;
		
		// 进货编号
		long buyID = jsonObject.get("buyID") == null ? 0 : jsonObject
				.get("buyID").getAsLong();
		try{
			Buy buy = buyBO.getBuy(buyID);
			result.data = buy;			
		}catch(Exception e){
			// On failure, data holds a message string instead of a Buy, so the client must check
			// success before using data.
			logger.error("获取进货异常，异常信息：" + Util.getPrintStackTrace(e));
			result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			result.success = false;
		}
		return result;
	}

}
