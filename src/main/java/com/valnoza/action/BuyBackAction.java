/*
 * Serves Ext Direct calls for buy-back records, which return purchased articles and reduce their
 * stock. Save, update and delete each first work out the current user number from the session and
 * check a named right through userBO. Save and update fall back to a currentUserNo form field when
 * no request is bound. Each of the three then rewrites the article's ArtCount so that its buy-back
 * total and its stock total move by the returned quantity in opposite directions. The list and
 * single-record methods only read: the list builds a SQL filter string and passes it to PageTool
 * for paging.
 */
package com.valnoza.action;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.opensymphony.xwork2.ActionSupport;
import com.softwarementors.extjs.djn.config.annotations.DirectFormPostMethod;
import com.softwarementors.extjs.djn.config.annotations.DirectMethod;
import com.valnoza.bean.ArtCount;
import com.valnoza.bean.BuyBack;
import com.valnoza.bointerface.ArtBOInterface;
import com.valnoza.bointerface.BuyBackBOInterface;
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

public class BuyBackAction extends ActionSupport {
	
	private Logger logger = Logger.getLogger(BuyBackAction.class.getName());
   
	/**
	 * The business objects are fetched by bean name from Spring when each action instance is
	 * built. Every Direct method below goes through them for rights checks, ArtCount reads and
	 * writes, and BuyBack persistence.
	 */
	private UserBOInterface userBO = (UserBOInterface)Spring.get("userBO");
	
	private ArtBOInterface artBO = (ArtBOInterface)Spring.get("artBO");
	
	private BuyBackBOInterface buyBackBO = (BuyBackBOInterface)Spring.get("buyBackBO");
	
	/**
	 * file, fileFileName and fileContentType follow the Struts 2 upload naming, in which the
	 * framework fills the name and content-type lists alongside the file list through these
	 * setters.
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
     * Creates a buy-back after checking the addBuyBack right. The result starts as a success with
     * the saved message and is overwritten on each failure path. If artID or buyBackQuantity is
     * missing or not a number, Long.parseLong throws before the try block and the exception leaves
     * the method instead of becoming a result.
     */
    @DirectFormPostMethod
	public ResultSubmit saveBuyBack(Map<String, String> formParameters, Map<String, FileItem> fileFields) throws Exception {
    	
        ResultSubmit resultSubmit = new ResultSubmit();
    	
		String message = "保存成功！";
		
		Map<String, String> errors = new HashMap<String, String>();
		
		errors.put("message", message);
		
		resultSubmit.success = true;
		
		resultSubmit.errors = errors;

		String currentUserNo = "";
		
		HttpServletRequest request = HttpService.getRequest();
		
		HttpSession session = null;


		// With no bound request, the user number comes from the submitted form instead of the
		// session, and the logged error marks that path.
		if(request != null){
			
			session = request.getSession();
			
			currentUserNo = (String)session.getAttribute("userNo");
			
		}
		else{
			
			logger.error("网络异常，使用参数值来初始化数据。");
			
			currentUserNo = formParameters.get("currentUserNo");
		}
		
		boolean haveRights = userBO.checkUserRights(currentUserNo, "addBuyBack");
		
		if(!haveRights){
						
			message = "很报歉,您无该操作权限！";
			
			errors.put("message", message);
			
			resultSubmit.success = false;
			
			resultSubmit.errors = errors;
					
			return resultSubmit;
		}
		
		BuyBack buyBack = new BuyBack();

		long artID = Long.parseLong(formParameters.get("artID"));
		
		String buyBackSupplier = formParameters.get("buyBackSupplier");
				
		// Only the supplier is normalised here: a missing supplier is stored as an empty string,
		// while the other missing text fields stay null.
		buyBackSupplier = buyBackSupplier == null ? "" : buyBackSupplier;
		
		String buyBackOperator = formParameters.get("buyBackOperator");

		String buyBackTime = formParameters.get("buyBackTime");

		String buyBackPrice = formParameters.get("buyBackPrice");

		long buyBackQuantity = Long.parseLong(formParameters.get("buyBackQuantity"));
				
		String buyBackPayoutMoney = formParameters.get("buyBackPayoutMoney");

		String buyBackTotalMoney = formParameters.get("buyBackTotalMoney");
		
		String buyBackPaidMoney = formParameters.get("buyBackPaidMoney");
		
		String buyBackUnpaidMoney = formParameters.get("buyBackUnpaidMoney");
		
		String buyBackPayment = formParameters.get("buyBackPayment");

		String buyBackPaytime = formParameters.get("buyBackPaytime");
				
		String buyBackCause = formParameters.get("buyBackCause");

		String buyBackMemo = formParameters.get("buyBackMemo");
		
		buyBack.setArtID(artID);

		buyBack.setBuyBackSupplier(buyBackSupplier);
		
		buyBack.setBuyBackOperator(buyBackOperator);

		buyBack.setBuyBackTime(buyBackTime);

		buyBack.setBuyBackPrice(buyBackPrice);

		buyBack.setBuyBackQuantity(buyBackQuantity);

		buyBack.setBuyBackPayoutMoney(buyBackPayoutMoney);

		buyBack.setBuyBackTotalMoney(buyBackTotalMoney);

		buyBack.setBuyBackPaidMoney(buyBackPaidMoney);
		
		buyBack.setBuyBackUnpaidMoney(buyBackUnpaidMoney);
		
		buyBack.setBuyBackPayment(buyBackPayment);

		buyBack.setBuyBackPaytime(buyBackPaytime);

		buyBack.setBuyBackCause(buyBackCause);

		buyBack.setBuyBackMemo(buyBackMemo);	
		
		try {
			
			ArtCount artCount = artBO.getArtCount(artID);
			
			// An ArtCount whose artID is 0 is treated as having no count row for the article,
			// meaning it was never purchased, so the return is refused.
			if(artCount.getArtID() == 0){
				
				message = "您未采购过该商品，退货无效！";
				
				errors.put("message", message);
				
				resultSubmit.success = false;
				
				resultSubmit.errors = errors;
			}
			else{
				
				long buyBackTotality = artCount.getBuyBackTotality();
				
				long stockTotality = artCount.getStockTotality();
				
				// A return may not exceed current stock. With stock 10, a quantity of 4 passes,
				// raising the buy-back total by 4 and leaving stock at 6. A quantity of 12 is
				// refused, and the message reports the stock of 10. An equal quantity passes and
				// leaves stock at 0.
				if(stockTotality < buyBackQuantity){
					
					message = "该商品当前库存量小于退货量，退货无效！注意：该商品当前库存量为：" + stockTotality;
					
					errors.put("message", message);
					
					resultSubmit.success = false;
					
					resultSubmit.errors = errors;
				}
				else{

					artCount.setBuyBackTotality(buyBackTotality + buyBackQuantity);
					
					artCount.setStockTotality(stockTotality - buyBackQuantity);
					
					// The record is saved first so that the ID it returns can be set on the bean
					// sent back as data; the adjusted counts are written after it.
					long buyBackID = buyBackBO.getSaveBuyBackID(buyBack);
					
					buyBack.setBuyBackID(buyBackID);
					
					artBO.updateArtCount(artCount);
					
					resultSubmit.data = buyBack;
				}
			}
		}
		catch(Exception e) {
			
			logger.error("保存退货异常，异常信息：" + Util.getPrintStackTrace(e));
			
			message = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			
			errors.put("message", message);
			
			resultSubmit.success = false;
			
			resultSubmit.errors = errors;
		}
		
		return resultSubmit;
	}
    
    /**
     * Edits an existing buy-back under the modifyBuyBack right and moves stock so the counts
     * reflect the new article and quantity instead of the old ones. Lookups, parsing and the stock
     * check run outside the try block, so their exceptions reach the caller. Only the writes at
     * the end are turned into the busy message.
     */
    @DirectFormPostMethod
	public ResultSubmit updateBuyBack(Map<String, String> formParameters, Map<String, FileItem> fileFields) throws UnsupportedEncodingException {
    	
        ResultSubmit resultSubmit = new ResultSubmit();
    	
		String message = "修改成功！";
		
		Map<String, String> errors = new HashMap<String, String>();
		
		errors.put("message", message);
		
		resultSubmit.success = true;
		
		resultSubmit.errors = errors;

		String currentUserNo = "";
		
		HttpServletRequest request = HttpService.getRequest();
		
		HttpSession session = null;


		if(request != null){
			
			session = request.getSession();
			
			currentUserNo = (String)session.getAttribute("userNo");
			
		}
		else{
			
			logger.error("网络异常，使用参数值来初始化数据。");
			
			currentUserNo = formParameters.get("currentUserNo");
		}
		
		boolean haveRights = userBO.checkUserRights(currentUserNo, "modifyBuyBack");
		
		if(!haveRights){
						
			message = "很报歉,您无该操作权限！";
			
			errors.put("message", message);
			
			resultSubmit.success = false;
			
			resultSubmit.errors = errors;
					
			return resultSubmit;
		}
		
		long buyBackID = Long.parseLong(formParameters.get("buyBackID"));

		// The stored record supplies the old article and quantity before any of its fields are
		// overwritten below.
		BuyBack buyBack = buyBackBO.getBuyBack(buyBackID);

        long artID = Long.parseLong(formParameters.get("artID"));
		
		String buyBackSupplier = formParameters.get("buyBackSupplier");

		String buyBackOperator = formParameters.get("buyBackOperator");

		String buyBackTime = formParameters.get("buyBackTime");

		String buyBackPrice = formParameters.get("buyBackPrice");

		long buyBackQuantity = Long.parseLong(formParameters.get("buyBackQuantity"));
				
		String buyBackPayoutMoney = formParameters.get("buyBackPayoutMoney");

		String buyBackTotalMoney = formParameters.get("buyBackTotalMoney");
		
		String buyBackPaidMoney = formParameters.get("buyBackPaidMoney");

		String buyBackUnpaidMoney = formParameters.get("buyBackUnpaidMoney");

		String buyBackPayment = formParameters.get("buyBackPayment");

		String buyBackPaytime = formParameters.get("buyBackPaytime");
				
		String buyBackCause = formParameters.get("buyBackCause");

		String buyBackMemo = formParameters.get("buyBackMemo");
		
		long oldArtID = buyBack.getArtID();
		
		long oldQuantity = buyBack.getBuyBackQuantity();
		
		ArtCount oldArtCount = null;
		
		// When the article changes, the old quantity goes back to the old article: its buy-back
		// total falls and its stock rises. oldQuantity is then zeroed so the new article is not
		// credited with a quantity it never lost. These changes stay in memory until the writes in
		// the try block.
		if(oldArtID != artID){
			
			oldArtCount = artBO.getArtCount(oldArtID);
			
			oldArtCount.setBuyBackTotality(oldArtCount.getBuyBackTotality() - oldQuantity);
			
			oldArtCount.setStockTotality(oldArtCount.getStockTotality() + oldQuantity);
			
			oldQuantity = 0;
		}
		
		ArtCount artCount = artBO.getArtCount(artID);
		
		long buyBackTotality = artCount.getBuyBackTotality();
		
		long stockTotality = artCount.getStockTotality();
		
		// The stock available to this edit is current stock plus what this record already took
		// from the same article. Example: stock 6, old quantity 4 and new quantity 8 give 10 ≥ 8,
		// so the buy-back total rises by 4 and stock becomes 2. If the article changed,
		// oldQuantity is 0 and only the new article's stock counts; returning here leaves
		// oldArtCount unwritten.
		if(stockTotality + oldQuantity < buyBackQuantity){
			
			message = "该商品当前库存量小于退货量，退货无效！注意：该商品当前库存量为：" + (stockTotality + oldQuantity);
			
			errors.put("message", message);
			
			resultSubmit.success = false;
			
			resultSubmit.errors = errors;
			
			return resultSubmit;
		}
		else{
			
			//更新商品库存和退货量
			artCount.setBuyBackTotality(buyBackTotality - oldQuantity + buyBackQuantity);
			
			artCount.setStockTotality(stockTotality + oldQuantity - buyBackQuantity);

		}
		
		buyBack.setArtID(artID);

		buyBack.setBuyBackSupplier(buyBackSupplier);
		
		buyBack.setBuyBackOperator(buyBackOperator);

		buyBack.setBuyBackTime(buyBackTime);

		buyBack.setBuyBackPrice(buyBackPrice);

		buyBack.setBuyBackQuantity(buyBackQuantity);

		buyBack.setBuyBackPayoutMoney(buyBackPayoutMoney);

		buyBack.setBuyBackTotalMoney(buyBackTotalMoney);

		buyBack.setBuyBackPaidMoney(buyBackPaidMoney);
		
		buyBack.setBuyBackUnpaidMoney(buyBackUnpaidMoney);
		
		buyBack.setBuyBackPayment(buyBackPayment);

		buyBack.setBuyBackPaytime(buyBackPaytime);

		buyBack.setBuyBackCause(buyBackCause);

		buyBack.setBuyBackMemo(buyBackMemo);	

		// The writes run as record, then new article count, then old article count. If one throws,
		// the later ones are skipped and the result reports failure.
		try {
							
			buyBackBO.update(buyBack);
			
			artBO.updateArtCount(artCount);
			
			if(oldArtCount != null){
				
				artBO.updateArtCount(oldArtCount);
			}
		}
		catch(Exception e) {
			
			logger.error("更新退货异常，异常信息：" + Util.getPrintStackTrace(e));
			
			message = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			
			errors.put("message", message);
			
			resultSubmit.success = false;
			
			resultSubmit.errors = errors;
		}
		
		return resultSubmit;
	}
	
	/**
	 * Deletes buy-backs by ID under the deleteBuyBack right. Unlike save and update, it has no
	 * form fallback: without a bound request it refuses at once.
	 */
	@DirectMethod
	public Result deleteBuyBack(long[] buyBackIDs) {

		Result result = new Result();
		
		result.success = true;

		result.data = "删除成功！";
				
		HttpServletRequest request = HttpService.getRequest();
		
		HttpSession session = null;
			
		if(request != null){
			
			session = request.getSession();
			
			String currentUserNo = (String)session.getAttribute("userNo");
			
			boolean haveRights = userBO.checkUserRights(currentUserNo, "deleteBuyBack");
			
			if(!haveRights){
							
				result.success = false;
				
				result.data = "很报歉,您无该操作权限！";
									
				return result;
			}			
		}
		else{
			
			logger.error("网络异常，退货删除失败。");
			
			result.success = false;
			
			result.data = "退货删除失败！网络异常，请稍后再试！";
			
			return result;
		}
		
		// IDs are handled in turn. Each record is read before deletion so its article and quantity
		// are known, and that quantity is then returned to stock. Example: quantity 3 on an
		// article with buy-back total 5 and stock 7 leaves 2 and 10. The first failure breaks the
		// loop, so earlier IDs stay deleted and later ones are not touched.
		for (long buyBackID : buyBackIDs) {
			
			try{
				
				BuyBack buyBack = buyBackBO.getBuyBack(buyBackID);
				
				buyBackBO.delete(buyBackID);
				
				long artID = buyBack.getArtID();

				ArtCount artCount = artBO.getArtCount(artID);
				
				long buyBackQuantity = buyBack.getBuyBackQuantity();
				
				long buyBackTotality = artCount.getBuyBackTotality();
				
				long stockTotality = artCount.getStockTotality();
				
				artCount.setBuyBackTotality(buyBackTotality - buyBackQuantity);
				
				artCount.setStockTotality(stockTotality + buyBackQuantity);
				
				artBO.updateArtCount(artCount);
			}
			catch(Exception e) {
				
				logger.error("删除退货异常，异常信息：" + Util.getPrintStackTrace(e));
					
				result.success = false;
				
				result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
				
				break;
			}
		}
		
		return result;
	}

	/**
	 * Returns one page of buy-backs for an Ext store. params[0] must carry start, limit and a sort
	 * array whose first entry has property and direction; if any of these is missing, the method
	 * throws.
	 */
	@DirectMethod
	public ResultStore getBuyBackList(JsonArray params){
		
    	JsonObject jsonObject = params.get(0).getAsJsonObject();

       	ResultStore resultStore = new ResultStore();
       	
       	StringBuffer sqlSearch = new StringBuffer();

   		int start = jsonObject.get("start").getAsInt();
   			
		int limit = jsonObject.get("limit").getAsInt();
		
   		JsonElement sort =jsonObject.get("sort");
   		
		JsonArray jsonArray = sort.getAsJsonArray();
			
		JsonObject jsonObjectSort = jsonArray.get(0).getAsJsonObject();
				
	    String property =  jsonObjectSort.get("property").getAsString();
			
	    String direction = jsonObjectSort.get("direction").getAsString();       	

	    // The sort property goes to PageTool as raw text, so only a plain identifier such as
	    // buyBackTime is accepted. Any other direction than DESC, in any letter case, becomes ASC.
	    if(property == null || !property.matches("[A-Za-z_][A-Za-z0-9_]*")){
	    	
	    	throw new IllegalArgumentException("Invalid sort property: " + property);
	    }
	    
	    direction = "DESC".equalsIgnoreCase(direction) ? "DESC" : "ASC";

		/*开始获取搜索栏的查询条件*/
		String artName = jsonObject.get("artName") == null ? "" : jsonObject.get("artName").getAsString().trim();	
		
		String artModel = jsonObject.get("artModel") == null ? "" : jsonObject.get("artModel").getAsString().trim();	
		
		String artBarcode = jsonObject.get("artBarcode") == null ? "" : jsonObject.get("artBarcode").getAsString().trim();	
		
		// Absent filters become empty strings and are skipped below. artSortParentID, startTime
		// and endTime also treat a JSON null as absent, while the other fields only check for a
		// missing key.
		String artSortParentID = jsonObject.get("artSortParentID") == null || jsonObject.get("artSortParentID").isJsonNull() ? "" : jsonObject.get("artSortParentID").getAsString();
		
		String buyBackSupplier = jsonObject.get("buyBackSupplier") == null ? "" : jsonObject.get("buyBackSupplier").getAsString().trim();	
		
		String buyBackOperator = jsonObject.get("buyBackOperator") == null ? "" : jsonObject.get("buyBackOperator").getAsString().trim();	
				
		String startTime = jsonObject.get("startTime") == null || jsonObject.get("startTime").isJsonNull() ? "" : jsonObject.get("startTime").getAsString();	

		String endTime = jsonObject.get("endTime") == null || jsonObject.get("endTime").isJsonNull() ? "" : jsonObject.get("endTime").getAsString();		
		
		// 单引号转义，防止 SQL 注入
		if(!"".equals(artName) || !"".equals(artModel) || !"".equals(artBarcode) || !"".equals(artSortParentID)){
			
			// All three LIKE patterns are always in the subquery. An empty value gives '%%', which
			// matches any non-null text, so filling one field narrows by that field alone.
			// artSortParentID is parsed as a long, so a non-numeric value throws.
			if("".equals(artSortParentID)){
								
				sqlSearch.append(" and artID in (select artID from TArt where artName like N'%" + artName.replace("'", "''") + "%' and artModel like N'%" + artModel.replace("'", "''") + "%' and artBarcode like N'%" + artBarcode.replace("'", "''") + "%')");
			}
			else{
				
			sqlSearch.append(" and artID in (select artID from TArt where artName like N'%" + artName.replace("'", "''") + "%' and artModel like N'%" + artModel.replace("'", "''") + "%' and artBarcode like N'%" + artBarcode.replace("'", "''") + "%' and artSortParentID = " + Long.parseLong(artSortParentID) + ")");
			}
		}
		
		if(!"".equals(buyBackSupplier)){
			
			// Supplier and operator must match exactly. Single quotes are doubled, and the N
			// prefix marks the literal as Unicode text.
			sqlSearch.append(" and buyBackSupplier = N'" + buyBackSupplier.replace("'", "''") + "'");
		}
		
		if(!"".equals(buyBackOperator)){
			
			sqlSearch.append(" and buyBackOperator = N'" + buyBackOperator.replace("'", "''") + "'");
		}
		
		// Both time bounds are compared as string literals against buyBackTime, and each bound is
		// inclusive.
		if(!"".equals(startTime)){
			
			sqlSearch.append(" and buyBackTime >= N'" + startTime.replace("'", "''") + "'");
		}
		
		if(!"".equals(endTime)){
			
			sqlSearch.append(" and buyBackTime <= N'" + endTime.replace("'", "''") + "'");
		}
					
		// "where 1 = 1" lets every filter begin with " and " whatever combination of filters is
		// present.
		String sql = "select * from TBuyBack where 1 = 1";
		
		sql += sqlSearch;
		
		// PageTool receives the paging, the sort and the filtered query. The SQL it returns is
		// what runs for the rows, and its row count becomes the store total.
		PageTool pageTool = new PageTool(start, limit, property, direction, sql);
		
		String newSql = pageTool.getNewSql();

		long total = pageTool.getRowCount();		
		
		List<BuyBack> buyBackList = buyBackBO.getBuyBackList(newSql);
		
		resultStore.total = total;
		
		resultStore.root = buyBackList;

		return resultStore;
	}
    
    /**
     * Loads one buy-back by ID; a missing buyBackID becomes 0 and is still looked up. On success,
     * data holds the BuyBack. On an exception, data holds the busy message and success is false.
     */
    @DirectMethod
	public Result getBuyBack(JsonArray params) {
    	
    	JsonObject jsonObject = params.get(0).getAsJsonObject();
    	
    	Result result = new Result();
    	
    	result.data = "操作成功";
    	
    	result.success = true;
    	
    	long buyBackID = jsonObject.get("buyBackID") == null ? 0 : jsonObject.get("buyBackID").getAsLong();
		    	
    	try{
    	
    		BuyBack buyBack = buyBackBO.getBuyBack(buyBackID);
    		
    		result.data = buyBack;
    	}
    	catch(Exception e){
    		
    		logger.error("获取退货异常，异常信息：" + Util.getPrintStackTrace(e));

    		result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
						
			result.success = false;
    	}

		return result;
	}
}
