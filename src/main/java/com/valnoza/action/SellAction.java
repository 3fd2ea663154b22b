/*
 * Handles the sale records of a stock system through Ext Direct calls: saving, updating, deleting,
 * listing and fetching one sale. Each write first reads the user number from the HTTP session and
 * checks a named right through userBO before it touches data. Save and update also keep the
 * article's sold and stock counts in step with the sale quantity, reading them through artBO,
 * changing them in memory and writing them back after the sale record is written. The list call
 * turns filter fields into a SQL condition string that PageTool pages and sellBO runs.
 */
package com.valnoza.action;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.opensymphony.xwork2.ActionSupport;
import com.softwarementors.extjs.djn.config.annotations.DirectFormPostMethod;
import com.softwarementors.extjs.djn.config.annotations.DirectMethod;
import com.valnoza.bean.ArtCount;
import com.valnoza.bean.Sell;
import com.valnoza.bointerface.ArtBOInterface;
import com.valnoza.bointerface.SellBOInterface;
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

public class SellAction extends ActionSupport {
	private Logger logger = Logger.getLogger(SellAction.class.getName());
	/**
	 * The business objects are fetched by name from Spring when each action instance is built, so
	 * every method here shares the same three references.
	 */
	private UserBOInterface userBO = (UserBOInterface) Spring.get("userBO");
	private ArtBOInterface artBO = (ArtBOInterface) Spring.get("artBO");
	private SellBOInterface sellBO = (SellBOInterface) Spring.get("sellBO");
	
	/**
	 * These follow the Struts 2 upload naming pattern: the property name, then the same name with
	 * FileName and ContentType suffixes.
	 */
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
	 * Form-post entry: success defaults to true with a saved message, and each failure path
	 * overwrites the same errors map and flips success to false.
	 */
	@DirectFormPostMethod
	public ResultSubmit saveSell(Map<String, String> formParameters,
    		Map<String, FileItem> fileFields) throws Exception {
		ResultSubmit resultSubmit = new ResultSubmit();
		String message = "保存成功！";
		Map<String, String> errors = new HashMap<String,String>();
		errors.put("message",message);
		resultSubmit.success = true;
		resultSubmit.errors = errors;
		
		String currentUserNo = "";
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		// With no current request there is no session, so the caller's own currentUserNo form
		// field stands in for the logged-in user.
		if(request != null) {
			session = request.getSession();
			currentUserNo = (String) session.getAttribute("userNo");
		} else {
			logger.error("网络异常，使用参数值来初始化数据。");
			currentUserNo = formParameters.get("currentUserNo");
		}
		
		// The right name "addSell" decides access; on refusal nothing is parsed or stored.
		if(!userBO.checkUserRights(currentUserNo,"addSell")) {
			message = "很报歉,您无该操作权限！";
			errors.put("message",message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		Sell sell = new Sell();
		// artID and sellQuantity are parsed before the try, so a missing or non-numeric value
		// throws NumberFormatException out of the method instead of producing an error result.
		long artID = Long.parseLong(formParameters.get("artID"));
		String sellCustomerType = formParameters.get("sellCustomerType");
		String sellCustomer = formParameters.get("sellCustomer");
		// Only the customer is normalised from null to an empty string; the other text fields are
		// stored as received.
		sellCustomer = sellCustomer == null ? "" : sellCustomer;
		String sellOperator = formParameters.get("sellOperator");
		String sellTime = formParameters.get("sellTime");
		String sellPrice = formParameters.get("sellPrice");
		long sellQuantity = Long.parseLong(formParameters.get("sellQuantity"));
		String sellTotalMoney = formParameters.get("sellTotalMoney");
		String sellFavourableMoney = formParameters.get("sellFavourableMoney");
		String sellPaidMoney = formParameters.get("sellPaidMoney");
		String sellUnpaidMoney = formParameters.get("sellUnpaidMoney");
		String sellPayment = formParameters.get("sellPayment");
		String sellPaytime = formParameters.get("sellPaytime");
		String sellMemo = formParameters.get("sellMemo");
	
		sell.setArtID(artID);
		sell.setSellCustomerType(sellCustomerType);
		sell.setSellCustomer(sellCustomer);
		sell.setSellOperator(sellOperator);
		sell.setSellTime(sellTime);
		sell.setSellPrice(sellPrice);
		sell.setSellQuantity(sellQuantity);
		sell.setSellTotalMoney(sellTotalMoney);
		sell.setSellFavourableMoney(sellFavourableMoney);
		sell.setSellPaidMoney(sellPaidMoney);
		sell.setSellUnpaidMoney(sellUnpaidMoney);
		sell.setSellPayment(sellPayment);
		sell.setSellPaytime(sellPaytime);
		sell.setSellMemo(sellMemo);
		try {
			ArtCount artCount = artBO.getArtCount(artID);
			long sellTotality = artCount.getSellTotality();
			long stockTotality = artCount.getStockTotality();
			// Example: stock 10 and quantity 12 is refused here; quantity 4 passes and gives sold
			// +4, stock 6.
			if(stockTotality < sellQuantity) {
				logger.error("该商品库存量小于销售数目，出售失败。");
				message = "该商品库存量小于销售数目，出售失败。";
				errors.put("message",message);
				resultSubmit.success = false;
				resultSubmit.errors = errors;
				return resultSubmit;
			}
			artCount.setSellTotality(sellTotality + sellQuantity);
			artCount.setStockTotality(stockTotality - sellQuantity);
			// The sale is stored first so its generated ID can be put on the returned record; the
			// counts are written only afterwards.
			long sellID = sellBO.getSaveSellID(sell);
			sell.setSellID(sellID);
			artBO.updateArtCount(artCount);
			resultSubmit.data = sell;			
		} catch(Exception e) {
			logger.error("保存出售异常，异常信息："+Util.getPrintStackTrace(e));
			message = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			errors.put("message",message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
		}
		return resultSubmit;
	}
	/**
	 * Same flow as saveSell under the "modifySell" right, but it loads the stored sale and
	 * reverses its old quantity before applying the new one.
	 */
	@DirectFormPostMethod
    public ResultSubmit updateSell(Map<String, String> formParameters,
    		Map<String, FileItem> fileFields) throws UnsupportedEncodingException {
		ResultSubmit resultSubmit = new ResultSubmit();
		String message = "修改成功！";
		Map<String, String> errors = new HashMap<String,String>();
		errors.put("message",message);
		resultSubmit.success = true;
		resultSubmit.errors = errors;
		
		String currentUserNo = "";
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if(request != null) {
			session = request.getSession();
			currentUserNo = (String) session.getAttribute("userNo");
		} else {
			logger.error("网络异常，使用参数值来初始化数据。");
			currentUserNo = formParameters.get("currentUserNo");
		}
		
		if(!userBO.checkUserRights(currentUserNo,"modifySell")) {
			message = "很报歉,您无该操作权限！";
			errors.put("message",message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		// Parsing and the loads below sit outside the try, so a bad ID or a failed lookup
		// propagates as an exception.
		long sellID = Long.parseLong(formParameters.get("sellID"));
		Sell sell = sellBO.getSell(sellID);
		
		long artID = Long.parseLong(formParameters.get("artID"));
		String sellCustomerType = formParameters.get("sellCustomerType");
		String sellCustomer = formParameters.get("sellCustomer");
		String sellOperator = formParameters.get("sellOperator");
		String sellTime = formParameters.get("sellTime");
		String sellPrice = formParameters.get("sellPrice");
		long sellQuantity = Long.parseLong(formParameters.get("sellQuantity"));
		String sellTotalMoney = formParameters.get("sellTotalMoney");
		String sellFavourableMoney = formParameters.get("sellFavourableMoney");
		String sellPaidMoney = formParameters.get("sellPaidMoney");
		String sellUnpaidMoney = formParameters.get("sellUnpaidMoney");
		String sellPayment = formParameters.get("sellPayment");
		String sellPaytime = formParameters.get("sellPaytime");
		String sellMemo = formParameters.get("sellMemo");

		long oldArtID = sell.getArtID();
		long oldQuantity = sell.getSellQuantity();
		ArtCount oldArtCount = null;
		// When the sale moves to another article, the old article takes its quantity back in full,
		// and oldQuantity becomes 0 so the new article is checked against its plain stock.
		if(oldArtID != artID) {
			oldArtCount = artBO.getArtCount(oldArtID);
			oldArtCount.setSellTotality(oldArtCount.getSellTotality()-oldQuantity);
			oldArtCount.setStockTotality(oldArtCount.getStockTotality()+oldQuantity);
			oldQuantity = 0;
		}
		ArtCount artCount = artBO.getArtCount(artID);
		long sellTotality = artCount.getSellTotality();
		long stockTotality = artCount.getStockTotality();
		// For the same article the old quantity counts as available again. Example: stock 3, old
		// 5, new 7 gives 3+5=8, which is at least 7, so the new stock becomes 3+5-7=1 and sold
		// rises by 2.
		if(stockTotality+oldQuantity < sellQuantity) {
			logger.error("该商品库存量小于销售数目，出售失败。");
			message = "该商品库存量小于销售数目，出售失败。";
			errors.put("message",message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		artCount.setSellTotality(sellTotality-oldQuantity+sellQuantity);
		artCount.setStockTotality(stockTotality+oldQuantity-sellQuantity);
		
		sell.setArtID(artID);
		sell.setSellCustomerType(sellCustomerType);
		// Unlike saveSell, a missing customer is stored as null here.
		sell.setSellCustomer(sellCustomer);
		sell.setSellOperator(sellOperator);
		sell.setSellTime(sellTime);
		sell.setSellPrice(sellPrice);
		sell.setSellQuantity(sellQuantity);
		sell.setSellTotalMoney(sellTotalMoney);
		sell.setSellFavourableMoney(sellFavourableMoney);
		sell.setSellPaidMoney(sellPaidMoney);
		sell.setSellUnpaidMoney(sellUnpaidMoney);
		sell.setSellPayment(sellPayment);
		sell.setSellPaytime(sellPaytime);
		sell.setSellMemo(sellMemo);
		try {
			// Write order is sale, new article counts, then old article counts when the article
			// changed; any failure reports the generic busy message.
			sellBO.update(sell);
			artBO.updateArtCount(artCount);
			if(oldArtCount != null) {
				artBO.updateArtCount(oldArtCount);
			}
		} catch(Exception e) {
			logger.error("更新出售异常，异常信息："+Util.getPrintStackTrace(e));
			message = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			errors.put("message",message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
		}
		
		return resultSubmit;
    }
	/**
	 * Deletion needs a live request, because the user number is only read from the session; with
	 * no request it fails without a rights check.
	 */
	@DirectMethod
	 public Result deleteSell(long[] sellIDs) {
	        Result result = new Result();
	        result.success = true;
	        result.data = "删除成功！";
	        
	        HttpServletRequest request = HttpService.getRequest();
	        HttpSession session = null;
	        if(request!= null) {
	        	session = request.getSession();
	            String currentUserNo = (String) session.getAttribute("userNo");
	            if(!userBO.checkUserRights(currentUserNo,"deleteSell")) {
					result.success = false;
					result.data = "很报歉,您无该操作权限！";
					return result;
				}
	        	// IDs are deleted one at a time in array order, and the first failure stops the
	        	// loop, so the IDs before it stay deleted.
	        	for(long sellID: sellIDs) {
			        try {
			        	sellBO.delete(sellID);
			        } catch (Exception e) {
			        	logger.error("删除出售异常，异常信息："+Util.getPrintStackTrace(e));
			            result.success = false;
			            result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			            break;
			        }
	        	}
	        } else {
	        	logger.error("网络异常，出售删除失败。");
	            result.success = false;
	            result.data = "出售删除失败！网络异常，请稍后再试！";
	        }
	        return result;
	    }
	/**
	 * params[0] must be an object carrying start, limit and a sort array whose first entry has
	 * property and direction; a missing one throws.
	 */
	@DirectMethod
	public ResultStore getSellList(JsonArray params) {
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		ResultStore resultStore = new ResultStore();
		StringBuffer sqlSearch = new StringBuffer();

		int start = jsonObject.get("start").getAsInt();
		int limit = jsonObject.get("limit").getAsInt();
		JsonElement sort = jsonObject.get("sort");
		JsonArray jsonArray = sort.getAsJsonArray();
		JsonObject jsonObjectSort = jsonArray.get(0).getAsJsonObject();
		// The sort field must be a single word, or IllegalArgumentException is thrown; the
		// direction folds to ASC or DESC.
		String property = sortProperty(jsonObjectSort.get("property").getAsString());
		String direction = sortDirection(jsonObjectSort.get("direction").getAsString());
		
		// These text filters test only for absence, so each must be absent or a string, and they
		// are trimmed; the category, payment, customer type and time fields also accept JSON null
		// as empty.
		String artName = jsonObject.get("artName")==null?"":jsonObject.get("artName").getAsString().trim();
		String artModel = jsonObject.get("artModel")==null?"":jsonObject.get("artModel").getAsString().trim();
		String artBarcode = jsonObject.get("artBarcode")==null?"":
			jsonObject.get("artBarcode").getAsString().trim();
		String artSortParentID = (jsonObject.get("artSortParentID") == null ||
				jsonObject.get("artSortParentID").isJsonNull()) ? "" :
					jsonObject.get("artSortParentID").getAsString();
		String sellPayment = (jsonObject.get("sellPayment") == null ||
				jsonObject.get("sellPayment").isJsonNull()) ? "" :
					jsonObject.get("sellPayment").getAsString();
		String sellCustomerType = (jsonObject.get("sellCustomerType") == null ||
				jsonObject.get("sellCustomerType").isJsonNull()) ? "" :
					jsonObject.get("sellCustomerType").getAsString();
		String sellCustomer = jsonObject.get("sellCustomer")==null?"":
			jsonObject.get("sellCustomer").getAsString().trim();
		String sellOperator = jsonObject.get("sellOperator")==null?"":
			jsonObject.get("sellOperator").getAsString().trim();
		String startTime = (jsonObject.get("startTime") == null ||
				jsonObject.get("startTime").isJsonNull()) ? "" :
					jsonObject.get("startTime").getAsString();
		String endTime = (jsonObject.get("endTime") == null ||
				jsonObject.get("endTime").isJsonNull()) ? "" :
					jsonObject.get("endTime").getAsString();
		
	
		// 商品名称、型号、条码和分类
		if(!"".equals(artName)||!"".equals(artModel)||!"".equals(artBarcode)||!"".equals(artSortParentID)) {
			// Name, model and barcode are matched with contains-style LIKE patterns, where an
			// empty value matches anything; the category is added only when given and must parse
			// as a long.
			if("".equals(artSortParentID)) {
				sqlSearch.append(" and artID in (select artID from TArt where artName like N'%"+escapeSql(artName)+
					"%' and artModel like N'%"+escapeSql(artModel)
					+"%' and artBarcode like N'%"+escapeSql(artBarcode)+"%')");
			} else {
				sqlSearch.append(" and artID in (select artID from TArt where artName like N'%"+escapeSql(artName)+
						"%' and artModel like N'%"+escapeSql(artModel)
						+"%' and artBarcode like N'%"+escapeSql(artBarcode)+"%' and artSortParentID = "
						+Long.parseLong(artSortParentID)+")");
			}
		}
		// Each non-empty filter appends its own " and ..." clause, so filters combine
		// conjunctively in the order written.
		if(!"".equals(sellCustomerType)) {
			sqlSearch.append(" and sellCustomerType = N'"+escapeSql(sellCustomerType)+"'");
		}
		if(!"".equals(sellCustomer)) {
			sqlSearch.append(" and sellCustomer = N'"+escapeSql(sellCustomer)+"'");
		}
		if(!"".equals(sellPayment)) {
			sqlSearch.append(" and sellPayment = N'"+escapeSql(sellPayment)+"'");
		}
		if(!"".equals(sellOperator)) {
			sqlSearch.append(" and sellOperator = N'"+escapeSql(sellOperator)+"'");
		}
		if(!"".equals(startTime)) {
			sqlSearch.append(" and sellTime >= N'"+escapeSql(startTime)+"'");
		}
		if(!"".equals(endTime)) {
			sqlSearch.append(" and sellTime <= N'"+escapeSql(endTime)+"'");
		}
			
		// "1 = 1" lets every appended clause start with "and" whether or not any precedes it.
		String sql = "select * from TSell where 1 = 1";
		sql += sqlSearch;
		
		// PageTool receives the paging window, sort and base query, and provides both the query
		// sellBO runs and the row count returned as total.
		PageTool pageTool = new PageTool(start, limit, property, direction, sql);
        String newSql = pageTool.getNewSql();
        long total = pageTool.getRowCount();
        List<Sell> sellList = sellBO.getSellList(newSql);
        resultStore.total = total;
        resultStore.root = sellList;
		return resultStore;
	}
	// 转义单引号，防止字符串字面量被截断
	private static String escapeSql(String value) {
		return value.replace("'", "''");
	}
	// 排序字段只能是列名
	private static String sortProperty(String property) {
		// \w+ admits only letters, digits and underscores, so a null, empty or spaced name is
		// rejected before it reaches ORDER BY.
		if(property == null || !property.matches("\\w+")) {
			throw new IllegalArgumentException("invalid sort property");
		}
		return property;
	}
	// 排序方向只能是 ASC 或 DESC
	private static String sortDirection(String direction) {
		// Case and surrounding spaces are ignored: " desc " yields DESC, while null, empty or
		// anything else yields ASC.
		return "DESC".equalsIgnoreCase(direction == null ? "" : direction.trim()) ? "DESC" : "ASC";
	}
	@DirectMethod
	public Result getSell(JsonArray params) {
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		Result result = new Result();
		result.data = "操作成功";
		result.success = true;
		
		// A missing sellID is looked up as 0; on success data holds the sale record instead of the
		// default message.
		long sellID = jsonObject.get("sellID")==null? 0L:jsonObject.get("sellID").getAsLong();
		try {
			Sell sell = sellBO.getSell(sellID);
			result.data = sell;
			
		} catch(Exception e) {
			logger.error("获取出售异常，异常信息："+Util.getPrintStackTrace(e));
			result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			result.success = false;
		}
		return result;
	}
}
