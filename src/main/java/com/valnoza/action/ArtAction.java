package com.valnoza.action;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.opensymphony.xwork2.ActionSupport;
import com.softwarementors.extjs.djn.config.annotations.DirectFormPostMethod;
import com.softwarementors.extjs.djn.config.annotations.DirectMethod;
import com.valnoza.bean.Art;
import com.valnoza.bean.ArtCount;
import com.valnoza.bean.ArtSort;
import com.valnoza.bean.Tip;
import com.valnoza.bean.User;
import com.valnoza.bointerface.ArtBOInterface;
import com.valnoza.bointerface.CompanyBOInterface;
import com.valnoza.bointerface.DataParamBOInterface;
import com.valnoza.bointerface.TipBOInterface;
import com.valnoza.bointerface.UserBOInterface;
import com.valnoza.bointerface.UtilBOInterface;
import com.valnoza.common.HttpService;
import com.valnoza.common.Result;
import com.valnoza.common.ResultStore;
import com.valnoza.common.ResultSubmit;
import com.valnoza.common.Spring;
import com.valnoza.util.FileOperation;
import com.valnoza.util.Image;
import com.valnoza.util.PageTool;
import com.valnoza.util.Time;
import com.valnoza.util.Util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

/**
 * The upload lists and inputStream are instance fields, so uploadPicture, import_ and export work
 * only on the instance that received the upload or that is asked for the stream.
 */
public class ArtAction extends ActionSupport {
	
	private Logger logger = Logger.getLogger(ArtAction.class.getName());
	
	/**
	 * Each business object is fetched by bean name when the instance is built, and every method
	 * below uses these references without a null check.
	 */
	private UtilBOInterface utilBO = (UtilBOInterface)Spring.get("utilBO");
	private UserBOInterface userBO = (UserBOInterface)Spring.get("userBO");
	private ArtBOInterface artBO = (ArtBOInterface)Spring.get("artBO");
	private DataParamBOInterface dataParamBO = (DataParamBOInterface)Spring.get("dataParamBO");
	private CompanyBOInterface companyBO = (CompanyBOInterface)Spring.get("companyBO");
	private TipBOInterface tipBO = (TipBOInterface)Spring.get("tipBO");
	
	/**
	 * Uploaded files for uploadPicture and import_. Index i here pairs with index i in
	 * fileFileName, and the name and extension checks read that list, not these File objects.
	 */
	private List<File> file;
	public List<File> getFile() {
		return file;
	}
	public void setFile(List<File> file) {
		this.file = file;
	}
	/**
	 * Client-side file names in upload order. uploadPicture reduces each to its base name, and
	 * import_ reads only the first.
	 */
	private List<String> fileFileName;
	public List<String> getFileFileName() {
		return fileFileName;
	}
	public void setFileFileName(List<String> fileFileName) {
		this.fileFileName = fileFileName;
	}
	private List<String> fileContentType;
	public List<String> getFileContentType() {
		return fileContentType;
	}
	public void setFileContentType(List<String> fileContentType) {
		this.fileContentType = fileContentType;
	}
	/**
	 * Holds the spreadsheet bytes built by export and stays null until export has run on this
	 * instance.
	 */
	private InputStream inputStream = null;
	
	/**
	 * Creates an art from a form post. It checks the addArt right, validates the barcode and name,
	 * fills an Art from the form fields and saves it, then returns the stored Art with its new ID
	 * in data. Every outcome is reported through errors.message, including the success text, and
	 * success is false on any refusal or save failure.
	 */
	@DirectFormPostMethod
	public ResultSubmit saveArt(Map<String, String> formParameters,final Map<String, FileItem> fileFields) throws Exception{
		// The result starts out as a success. Each check below overwrites the same message key and
		// clears success when it refuses.
		ResultSubmit resultSubmit = new ResultSubmit();
		String message = "保存成功！";
		Map<String,String> errors = new HashMap<String,String>();
		errors.put("message", message);
		resultSubmit.success = true;
		resultSubmit.errors = errors;
		
		String currentUserNo = "";
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		// Without a bound request the user number comes from the form, so a caller outside a
		// servlet request must send currentUserNo.
		if(request != null){
			session = request.getSession();
		    currentUserNo = (String)session.getAttribute("userNo");
		}else{
			logger.error("网络异常，使用参数值来初始化数据。");
			currentUserNo = formParameters.get("currentUserNo");
		}
		
		if(!userBO.checkUserRights(currentUserNo, "addArt")){
			message = "很报歉,您无该操作权限！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		// artBarcode and artName must be present, since trim is called on them directly. Trimming
		// means surrounding spaces do not fail the character check.
		String artBarcode = formParameters.get("artBarcode").trim();
		String artName = formParameters.get("artName").trim();
		
		Pattern pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
		Matcher matcher = pattern.matcher(artBarcode);
		if(!matcher.matches()){
			message = "商品条码含有非法字符！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		// Uniqueness is looked up only after the character check has passed, so only well-formed
		// barcodes reach the database.
		if(artBO.checkArtBarcode(artBarcode)){
			message = "商品条码已被使用！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
		matcher = pattern.matcher(artName);
		if(!matcher.matches()){
			message = "商品名称含有非法字符！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		Art art = new Art();
		// Both sort IDs go through Long.parseLong, so a missing or non-numeric value throws
		// NumberFormatException out of the method instead of becoming a message.
		long artSortID = Long.parseLong(formParameters.get("artSortID"));
		long artSortParentID = Long.parseLong(formParameters.get("artSortParentID"));
		String artCompanyNo = formParameters.get("artCompanyNo");
		String artFactoryNo = formParameters.get("artFactoryNo");
		// Optional unit and text fields become empty strings when absent. The measure and price
		// fields are passed on as strings and stay null if the form omits them.
		String artGrade = formParameters.get("artGrade") == null ? "" : formParameters.get("artGrade");
		String artProductionDate = formParameters.get("artProductionDate");
		String artValidityDate = formParameters.get("artValidityDate");
		String artModel = formParameters.get("artModel");
		String artColor = formParameters.get("artColor") == null ? "" : formParameters.get("artColor");
		String artMaterial = formParameters.get("artMaterial") == null ? "" : formParameters.get("artMaterial");
		String artUnit = formParameters.get("artUnit") == null ? "" : formParameters.get("artUnit");
		String artWeightUnit = formParameters.get("artWeightUnit") == null ? "" : formParameters.get("artWeightUnit");
		String artNetWeight = formParameters.get("artNetWeight");
		String artRoughWeight = formParameters.get("artRoughWeight");
		String artLengthUnit = formParameters.get("artLengthUnit") == null ? "" : formParameters.get("artLengthUnit");
		String artLength = formParameters.get("artLength");
		String artAreaUnit = formParameters.get("artAreaUnit") == null ? "" : formParameters.get("artAreaUnit");
		String artArea = formParameters.get("artArea");
		String artVolumeUnit = formParameters.get("artVolumeUnit") == null ? "" : formParameters.get("artVolumeUnit");
		String artVolume = formParameters.get("artVolume");
		String artPriceUnit = formParameters.get("artPriceUnit") == null ? "" : formParameters.get("artPriceUnit");
		String artFactoryPrice = formParameters.get("artFactoryPrice");
		String artCostPrice = formParameters.get("artCostPrice");
		String artWholesalePrice = formParameters.get("artWholesalePrice");
		String artRetailPrice = formParameters.get("artRetailPrice");
		// A new art starts with an empty JSON array of pictures, which the picture methods later
		// parse and rewrite.
		String artPicture = "[]";
		String artDescribe = formParameters.get("artDescribe").trim();
		// The add time is stamped on the server, not taken from the form.
		String artAddTime = Time.getCurrentTime();
		String artMemo = formParameters.get("artMemo").trim();
		
		art.setArtSortID(artSortID);
		art.setArtSortParentID(artSortParentID);
		art.setArtCompanyNo(artCompanyNo);
		art.setArtFactoryNo(artFactoryNo);
		art.setArtName(artName);
		art.setArtGrade(artGrade);
		art.setArtBarcode(artBarcode);
		art.setArtProductionDate(artProductionDate);
		art.setArtValidityDate(artValidityDate);
		art.setArtModel(artModel);
		art.setArtColor(artColor);
		art.setArtMaterial(artMaterial);
		art.setArtUnit(artUnit);
		art.setArtWeightUnit(artWeightUnit);
		art.setArtNetWeight(artNetWeight);
		art.setArtRoughWeight(artRoughWeight);
		art.setArtLengthUnit(artLengthUnit);
		art.setArtLength(artLength);
		art.setArtAreaUnit(artAreaUnit);
		art.setArtArea(artArea);
		art.setArtVolumeUnit(artVolumeUnit);
		art.setArtVolume(artVolume);
		art.setArtPriceUnit(artPriceUnit);
		art.setArtFactoryPrice(artFactoryPrice);
		art.setArtCostPrice(artCostPrice);
		art.setArtWholesalePrice(artWholesalePrice);
		art.setArtRetailPrice(artRetailPrice);
		art.setArtPicture(artPicture);
		art.setArtDescribe(artDescribe);
		art.setArtAddTime(artAddTime);
		art.setArtMemo(artMemo);
		
		try{
			// The returned ID is copied onto the art so the client receives it in data. When this
			// call throws, data stays unset and the busy message is returned.
			long artID= artBO.getSaveArtID(art);
			art.setArtID(artID);
			
			resultSubmit.data = art;
		}catch(Exception e){
			logger.error("保存商品异常，异常信息：" + Util.getPrintStackTrace(e));
		    message = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
		}
		
		return resultSubmit;
	}
	
	/**
	 * Adds a sort from a Direct call whose first array element holds the fields. Sorts form two
	 * levels, and parent ID 0 marks a top-level sort. sortType and the selected node's parent
	 * decide where the new sort goes, and the name is then checked for uniqueness under that
	 * parent.
	 */
	@DirectMethod
	public Result saveArtSort(JsonArray params){
		// Only the first element of params is read, so an empty array throws
		// IndexOutOfBoundsException.
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		Result result = new Result();
		result.success = true;
		result.data = "保存成功！";
		
		String currentUserNo = "";
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if(request != null){
			session = request.getSession();
		    currentUserNo = (String)session.getAttribute("userNo");
		}else{
			logger.error("网络异常，使用参数值来初始化数据。");
			// If currentUserNo is missing, get returns null and getAsString throws, so this
			// fallback needs the field to be present.
			currentUserNo = jsonObject.get("currentUserNo").getAsString();
		}
		
		if(!userBO.checkUserRights(currentUserNo, "addArtSort")){
			result.success = false;
			result.data = "很报歉,您无该操作权限！";
			return result;
		}
		
		// artSortParentID and artSortID describe the node selected in the client, not necessarily
		// where the new sort ends up.
		String sortType = jsonObject.get("sortType").getAsString();
		long artSortParentID = jsonObject.get("artSortParentID").getAsLong();
		long artSortID = jsonObject.get("artSortID").getAsLong();
		String artSortName = jsonObject.get("artSortName").getAsString();
		
		// The same whole-string character rule as the art fields applies, so an empty sort name is
		// refused.
		Pattern pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
		Matcher matcher = pattern.matcher(artSortName);
		if(!matcher.matches()){
			result.success = false;
			result.data = "商品类别含有非法字符！";
			return result;
		}
		
		ArtSort artSort = new ArtSort();
		artSort.setArtSortID(artSortID);
		artSort.setArtSortParentID(artSortParentID);
		artSort.setArtSortName(artSortName);
		
		// Placement cases. For a selected top-level sort 5 (parent 0), sortType 'children' makes
		// the new sort a child of 5. For a selected child with parent 5, sortType 'parent' makes
		// it top-level with parent 0. Any other combination keeps the given parent, so 'children'
		// on a child adds a sibling under 5, and 'parent' on a top-level node stays top-level.
		if(artSortParentID == 0){//说明是根节点
			if("children".equals(sortType)){
				artSort.setArtSortParentID(artSortID);
			}
		}else{
			if("parent".equals(sortType)){
				artSort.setArtSortParentID(0);
			}
		}
		
		// The duplicate check uses the placement just decided, so the same name may exist under
		// different parents.
		if(artBO.checkArtSortName(artSort.getArtSortParentID(), artSortName)){
			result.success = false;
			result.data = "商品类别已被占用！";
			return result;
		}
		
		// A failure changes only the message and success flag. Nothing is rethrown, so the caller
		// learns of it only through success.
		try{
			artBO.saveArtSort(artSort);
		}catch(Exception e){
			logger.error("保存商品类别异常，异常信息：" + Util.getPrintStackTrace(e));
			result.success = false;
		    result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
		}
		
		return result;
	}
	
	/**
	 * Moves or renames a sort to the given parent ID. It applies the modifyArtSort right and the
	 * same character and per-parent name checks as saveArtSort, with no sortType adjustment.
	 */
	@DirectMethod
	public Result updateArtSort(JsonArray params){
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		Result result = new Result();
		result.success = true;
		result.data = "更新成功！";
		
		String currentUserNo = "";
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if(request != null){
			session = request.getSession();
		    currentUserNo = (String)session.getAttribute("userNo");
		}else{
			logger.error("网络异常，使用参数值来初始化数据。");
			currentUserNo = jsonObject.get("currentUserNo").getAsString();
		}
		
		if(!userBO.checkUserRights(currentUserNo, "modifyArtSort")){
			result.success = false;
			result.data = "很报歉,您无该操作权限！";
			return result;
		}
		
		long artSortParentID = jsonObject.get("artSortParentID").getAsLong();
		long artSortID = jsonObject.get("artSortID").getAsLong();
		String artSortName = jsonObject.get("artSortName").getAsString();
		
		Pattern pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
		Matcher matcher = pattern.matcher(artSortName);
		if(!matcher.matches()){
			result.success = false;
			result.data = "商品类别含有非法字符！";
			return result;
		}
		
		// The name is checked against the target parent before the update, so any name already
		// recorded there refuses the request.
		if(artBO.checkArtSortName(artSortParentID, artSortName)){
			result.success = false;
			result.data = "商品类别已被占用！";
			return result;
		}

		ArtSort artSort = new ArtSort();
		artSort.setArtSortID(artSortID);
		artSort.setArtSortParentID(artSortParentID);
		artSort.setArtSortName(artSortName);
		
		try{
			artBO.updateArtSort(artSort);
		}catch(Exception e){
			logger.error("更新商品类别异常，异常信息：" + Util.getPrintStackTrace(e));
			result.success = false;
		    result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
		}
		
		return result;
	}
	
	/**
	 * Removes the named pictures from an art's stored picture list and saves the shortened list.
	 * Only the stored list changes in this method. The rights check uses the deleteArt right.
	 */
	@DirectMethod
	public Result deleteArtPicture(JsonArray params){
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		Result result = new Result();
		result.success = true;
		result.data = "删除成功！";
		
		String currentUserNo = "";
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if(request != null){
			session = request.getSession();
		    currentUserNo = (String)session.getAttribute("userNo");
		}else{
			logger.error("网络异常，使用参数值来初始化数据。");
			currentUserNo = jsonObject.get("currentUserNo").getAsString();
		}
		
		if(!userBO.checkUserRights(currentUserNo, "deleteArt")){
			result.success = false;
			result.data = "很报歉,您无该操作权限！";
			return result;
		}
		
		long artID = jsonObject.get("artID").getAsLong();
		// artID must name an existing art, since the loaded record is used straight away.
		Art art = artBO.getArt(artID);
		String artPicture = art.getArtPicture();

		Gson gson = new Gson();
		// The TypeToken subclass carries the generic List<Image> type to Gson, which type erasure
		// would otherwise hide.
		List<Image> imageList = gson.fromJson(artPicture,
				new TypeToken<List<Image>>() {}.getType());

		JsonArray artPictureNameArray = jsonObject.get("artPictureNameArray").getAsJsonArray();
		// Each stored image is compared with every requested name. On a match it is removed and i
		// steps back, so the element that slides into slot i is not skipped. For [a, b, c] with
		// names [a, b]: a goes at i 0, i returns to 0 and finds b, b goes too, and [c] remains.
		for (int i = 0; i < imageList.size(); i++) {
			Image image = imageList.get(i);
			for(JsonElement artPictureNameJsonElement:artPictureNameArray){
				String artPictureName = artPictureNameJsonElement.getAsString();
				if (artPictureName.equals(image.getName())) {
					imageList.remove(image);
					i--;
					// break leaves the name loop because the image it was comparing with has just
					// been removed.
					break;
				}
			}
		}

		// The whole art is saved with the rewritten JSON, so its other fields are written back as
		// they were loaded.
		artPicture = gson.toJson(imageList);
		art.setArtPicture(artPicture);
		
		try{
			artBO.update(art);
		}catch(Exception e){
			logger.error("删除商品图片异常，异常信息：" + Util.getPrintStackTrace(e));
			result.success = false;
		    result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
		}
		
		return result;
	}
	
	/**
	 * Deletes a sort only when no art belongs to it. Deleting a top-level sort also deletes each
	 * of its child sorts. The rights check here uses addArtSort.
	 */
	@DirectMethod
	public Result deleteArtSort(JsonArray params){
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		Result result = new Result();
		result.success = true;
		result.data = "删除成功！";
		
		String currentUserNo = "";
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if(request != null){
			session = request.getSession();
		    currentUserNo = (String)session.getAttribute("userNo");
		}else{
			logger.error("网络异常，使用参数值来初始化数据。");
			currentUserNo = jsonObject.get("currentUserNo").getAsString();
		}
		
		if(!userBO.checkUserRights(currentUserNo, "addArtSort")){
			result.success = false;
			result.data = "很报歉,您无该操作权限！";
			return result;
		}
		
		long artSortParentID = jsonObject.get("artSortParentID").getAsLong();
		long artSortID = jsonObject.get("artSortID").getAsLong();
		
		// A top-level sort (parent 0) is matched against the arts' artSortParentID column and a
		// child sort against artSortID. For a top-level sort, any art stored under one of its
		// children therefore blocks the delete too.
		String sql = "";
		if(artSortParentID == 0){
			sql = "select artName from TArt where artSortParentID = " + artSortID;
		}else{
			sql = "select artName from TArt where artSortID = "+ artSortID;
		}
		// A missing or null artName in the returned map is taken as no arts. Any non-empty name
		// blocks the delete.
		Map<String,String> artNameMap = utilBO.getQueryMap(sql);
		String artName = artNameMap.get("artName");
		artName = artName == null ? "" : artName;
		if(!"".equals(artName)){
			result.success = false;
			result.data = "该类别下尚有商品，不允许删除，请先删除该类别的所有商品后再试。";
			return result;
		}
		
		try{
			// The sort itself is deleted first, then a top-level sort's children are looked up by
			// parent ID and deleted one at a time. If one child delete throws, the loop ends,
			// nothing here undoes the earlier deletes, and failure is reported.
			artBO.deleteArtSort(artSortID);
			
			if(artSortParentID == 0){//说明是根节点，则删除其所有子节点
				sql = "select artSortID from TArtSort where artSortParentID = " + artSortID;
				List<Map<String,String>> artSortIDMapList = utilBO.getQueryList(sql);
				for(Map<String,String> artSortIDMap:artSortIDMapList){
					artSortID = Long.parseLong(artSortIDMap.get("artSortID").toString());
					artBO.deleteArtSort(artSortID);
				}
			}
		}catch(Exception e){
			logger.error("删除商品类别异常，异常信息：" + Util.getPrintStackTrace(e));
			result.success = false;
		    result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
		}
		
		return result;
	}
	
	/**
	 * Updates an art from a form post. It loads the stored Art by artID, applies the same
	 * validation as saveArt, overwrites the fields the form edits and saves. The picture list and
	 * add time are kept as stored.
	 */
	@DirectFormPostMethod
	public ResultSubmit updateArt(Map<String, String> formParameters,final Map<String, FileItem> fileFields) throws UnsupportedEncodingException{
		ResultSubmit resultSubmit = new ResultSubmit();
		String message = "修改成功！";
		Map<String,String> errors = new HashMap<String,String>();
		errors.put("message", message);
		resultSubmit.success = true;
		resultSubmit.errors = errors;
		
		String currentUserNo = "";
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if(request != null){
			session = request.getSession();
		    currentUserNo = (String)session.getAttribute("userNo");
		}else{
			logger.error("网络异常，使用参数值来初始化数据。");
			currentUserNo = formParameters.get("currentUserNo");
		}
		
		if(!userBO.checkUserRights(currentUserNo, "modifyArt")){
			message = "很报歉,您无该操作权限！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		long artID = Long.parseLong(formParameters.get("artID"));
		// Loading first lets the barcode check compare against the stored barcode and keeps fields
		// the form does not send, such as artPicture and artAddTime.
		Art art = artBO.getArt(artID);
		
		String artBarcode = formParameters.get("artBarcode").trim();
		String artName = formParameters.get("artName").trim();
		
		Pattern pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
		Matcher matcher = pattern.matcher(artBarcode);
		if(!matcher.matches()){
			message = "商品条码含有非法字符！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		// The uniqueness lookup runs only when the barcode changed, so resubmitting an art with
		// its own barcode is not reported as taken.
		if(!art.getArtBarcode().equals(artBarcode)){
			if(artBO.checkArtBarcode(artBarcode)){
				message = "商品条码已被使用！";
				errors.put("message", message);
				resultSubmit.success = false;
				resultSubmit.errors = errors;
				return resultSubmit;
			}
		}
		
		pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
		matcher = pattern.matcher(artName);
		if(!matcher.matches()){
			message = "商品名称含有非法字符！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		// As in saveArt, a missing or non-numeric sort ID throws instead of producing a message.
		long artSortID = Long.parseLong(formParameters.get("artSortID"));
		long artSortParentID = Long.parseLong(formParameters.get("artSortParentID"));
		String artCompanyNo = formParameters.get("artCompanyNo");
		String artFactoryNo = formParameters.get("artFactoryNo");
		String artGrade = formParameters.get("artGrade") == null ? "" : formParameters.get("artGrade");
		String artProductionDate = formParameters.get("artProductionDate");
		String artValidityDate = formParameters.get("artValidityDate");
		String artModel = formParameters.get("artModel");
		String artColor = formParameters.get("artColor") == null ? "" : formParameters.get("artColor");
		String artMaterial = formParameters.get("artMaterial") == null ? "" : formParameters.get("artMaterial");
		String artUnit = formParameters.get("artUnit") == null ? "" : formParameters.get("artUnit");
		String artWeightUnit = formParameters.get("artWeightUnit") == null ? "" : formParameters.get("artWeightUnit");
		String artNetWeight = formParameters.get("artNetWeight");
		String artRoughWeight = formParameters.get("artRoughWeight");
		String artLengthUnit = formParameters.get("artLengthUnit") == null ? "" : formParameters.get("artLengthUnit");
		String artLength = formParameters.get("artLength");
		String artAreaUnit = formParameters.get("artAreaUnit") == null ? "" : formParameters.get("artAreaUnit");
		String artArea = formParameters.get("artArea");
		String artVolumeUnit = formParameters.get("artVolumeUnit") == null ? "" : formParameters.get("artVolumeUnit");
		String artVolume = formParameters.get("artVolume");
		String artPriceUnit = formParameters.get("artPriceUnit") == null ? "" : formParameters.get("artPriceUnit");
		String artFactoryPrice = formParameters.get("artFactoryPrice");
		String artCostPrice = formParameters.get("artCostPrice");
		String artWholesalePrice = formParameters.get("artWholesalePrice");
		String artRetailPrice = formParameters.get("artRetailPrice");
		
		String artDescribe = formParameters.get("artDescribe").trim();
		String artMemo = formParameters.get("artMemo").trim();
		
		art.setArtSortID(artSortID);
		art.setArtSortParentID(artSortParentID);
		art.setArtCompanyNo(artCompanyNo);
		art.setArtFactoryNo(artFactoryNo);
		art.setArtName(artName);
		art.setArtGrade(artGrade);
		art.setArtBarcode(artBarcode);
		art.setArtProductionDate(artProductionDate);
		art.setArtValidityDate(artValidityDate);
		art.setArtModel(artModel);
		art.setArtColor(artColor);
		art.setArtMaterial(artMaterial);
		art.setArtUnit(artUnit);
		art.setArtWeightUnit(artWeightUnit);
		art.setArtNetWeight(artNetWeight);
		art.setArtRoughWeight(artRoughWeight);
		art.setArtLengthUnit(artLengthUnit);
		art.setArtLength(artLength);
		art.setArtAreaUnit(artAreaUnit);
		art.setArtArea(artArea);
		art.setArtVolumeUnit(artVolumeUnit);
		art.setArtVolume(artVolume);
		art.setArtPriceUnit(artPriceUnit);
		art.setArtFactoryPrice(artFactoryPrice);
		art.setArtCostPrice(artCostPrice);
		art.setArtWholesalePrice(artWholesalePrice);
		art.setArtRetailPrice(artRetailPrice);
	
		art.setArtDescribe(artDescribe);
		
		art.setArtMemo(artMemo);

		try{
		    artBO.update(art);
		}catch(Exception e){
			logger.error("更新商品异常，异常信息：" + Util.getPrintStackTrace(e));
		    message = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
		}

		return resultSubmit;
	}
	
	
	/**
	 * Deletes arts by ID in array order. Unlike most other write methods it has no payload
	 * fallback for the user, so without a bound request it refuses with a network message.
	 */
	@DirectMethod
	public Result deleteArt(long[] array){
		Result result = new Result();
		result.success = true;
		result.data = "删除成功！";
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if(request != null){
			session = request.getSession();
		    String currentUserNo = (String)session.getAttribute("userNo");
		    if(!userBO.checkUserRights(currentUserNo, "deleteArt")){
				result.success = false;
				result.data = "很报歉,您无该操作权限！";
				return result;
			}
		}else{
			logger.error("网络异常，商品删除失败。");
			result.success = false;
		    result.data = "商品删除失败！网络异常，请稍后再试！";
		    return result;
		}
		
		// The loop stops at the first failing ID. IDs before it are already deleted, IDs after it
		// are not tried, and the result says only that the operation may not have finished.
		for(long artID:array){
			try{
				artBO.delete(artID);
			}catch(Exception e){
				logger.error("删除商品异常，异常信息：" + Util.getPrintStackTrace(e));
				result.success = false;
			    result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			    break;
			}
		}
		
		return result;
	}
	
	/**
	 * Deletes attached files by file ID. For each one the record is read first, because its path
	 * and name are still needed after its rows are gone. Then the TArtFile link row and the TFile
	 * row are deleted, and finally the file on disk.
	 */
	@DirectMethod
	public Result deleteArtFile(long[] array){
		Result result = new Result();
		result.success = true;
		result.data = "删除成功！";
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if(request != null){
			session = request.getSession();
		    String currentUserNo = (String)session.getAttribute("userNo");
		    if(!userBO.checkUserRights(currentUserNo, "deleteArt")){
				result.success = false;
				result.data = "很报歉,您无该操作权限！";
				return result;
			}
		}else{
			logger.error("网络异常，商品删除文件失败。");
			result.success = false;
		    result.data = "商品文件删除失败！网络异常，请稍后再试！";
		    return result;
		}
		
		String realPath = Util.getRealPath();
		for(long fileID:array){
			try{
				// utilBO.getFile returns the project's own File bean, hence the full class name
				// beside java.io.File.
				com.valnoza.bean.File file = utilBO.getFile(fileID);
				
				String sql = "delete from TArtFile where fileID = "+fileID;
				utilBO.update(sql);
				
				sql = "delete from TFile where fileID = "+fileID;
				utilBO.update(sql);
				
				// The disk path joins the web root, stored path and name with backslashes. For
				// path 'file\x' and name 'a.pdf' it is the root followed by \file\x\a.pdf.
				String filePath = realPath + "\\" + file.getFilePath() + "\\" + file.getFileName();
				FileOperation.deleteFile(filePath);
			}catch(Exception e){
				logger.error("删除商品文件异常，异常信息：" + Util.getPrintStackTrace(e));
				result.success = false;
			    result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			    break;
			}
		}
		
		return result;
	}
	
	/**
	 * Pages the per-art totals rows (buy, buy-back, sell, sell-back and stock) joined to TArt,
	 * filtered by the art fields the client sends. total comes from PageTool.getRowCount.
	 */
	@DirectMethod
	public ResultStore getArtCountList(JsonArray params){
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		ResultStore resultStore = new ResultStore();
		
		StringBuffer sqlSearch = new StringBuffer();
		
		int start = 0;
		int limit = 0;
		String property = "";
		String direction = "";
		
		// start, limit and a non-empty sort array are required. Only the first sort entry's
		// property and direction are used.
		start = jsonObject.get("start").getAsInt();
		limit = jsonObject.get("limit").getAsInt();
		JsonElement sort = jsonObject.get("sort");
		
		JsonArray jsonArray = sort.getAsJsonArray();
		JsonObject jsonObjectSort = jsonArray.get(0).getAsJsonObject();
		property = jsonObjectSort.get("property").getAsString();
		direction = jsonObjectSort.get("direction").getAsString();
		
		// Each filter is empty when absent. artSortParentID, artUnit and artGrade are also empty
		// when sent as JSON null, and the free-text filters are trimmed.
		String artName = jsonObject.get("artName") == null ? "" : jsonObject.get("artName").getAsString().trim();
		String artModel = jsonObject.get("artModel") == null ? "" : jsonObject.get("artModel").getAsString().trim();
		String artBarcode = jsonObject.get("artBarcode") == null ? "" : jsonObject.get("artBarcode").getAsString().trim();
		String artSortParentID = jsonObject.get("artSortParentID") == null ? "" : jsonObject.get("artSortParentID").isJsonNull() ? "" : jsonObject.get("artSortParentID").getAsString();
		String artUnit = jsonObject.get("artUnit") == null || jsonObject.get("artUnit").isJsonNull() ? "" : jsonObject.get("artUnit").getAsString();
		String artGrade = jsonObject.get("artGrade") == null || jsonObject.get("artGrade").isJsonNull() ? "" : jsonObject.get("artGrade").getAsString();
		String artCompanyNo = jsonObject.get("artCompanyNo") == null ? "" : jsonObject.get("artCompanyNo").getAsString().trim();
		String artFactoryNo = jsonObject.get("artFactoryNo") == null ? "" : jsonObject.get("artFactoryNo").getAsString().trim();
		
		// Text filters become LIKE '%value%' with single quotes doubled, so the value stays inside
		// the literal. The N prefix marks a Unicode literal for SQL Server. A name ab'c becomes
		// artName like N'%ab''c%'.
		if(!"".equals(artName)){
			sqlSearch.append(" and artName like N'%"+ artName.replace("'", "''") +"%'");
		}
		if(!"".equals(artModel)){
			sqlSearch.append(" and artModel like N'%"+ artModel.replace("'", "''") +"%'");
		}
		if(!"".equals(artBarcode)){
			sqlSearch.append(" and artBarcode like N'%"+ artBarcode.replace("'", "''") +"%'");
		}
		// The parent filter is parsed to long, so it goes into the SQL as a number, and a
		// non-numeric value throws NumberFormatException.
		if(!"".equals(artSortParentID)){
			sqlSearch.append(" and artSortParentID = "+ Long.parseLong(artSortParentID) +"");
		}
		if(!"".equals(artUnit)){
			sqlSearch.append(" and artUnit = N'"+ artUnit.replace("'", "''") +"'");
		}
		if(!"".equals(artGrade)){
			sqlSearch.append(" and artGrade = N'"+ artGrade.replace("'", "''") +"'");
		}
		if(!"".equals(artCompanyNo)){
			sqlSearch.append(" and artCompanyNo = N'"+ artCompanyNo.replace("'", "''") +"'");
		}
		if(!"".equals(artFactoryNo)){
			sqlSearch.append(" and artFactoryNo = N'"+ artFactoryNo.replace("'", "''") +"'");
		}
		
		// This base query has no WHERE clause, so each appended ' and ...' condition extends the
		// inner join's ON clause. For an inner join that filters rows the same way a WHERE clause
		// would.
		String sql = "select a.artID,a.buyTotality,a.buyBackTotality,a.sellTotality,a.sellBackTotality,a.stockTotality from TArtCount a inner join TArt b on a.artID = b.artID";
		sql += sqlSearch;
		// PageTool gets the filtered SQL plus the paging and sort values. getNewSql gives the
		// statement that is run, and getRowCount the total reported to the grid.
		PageTool pageTool = new PageTool(start, limit, property, direction, sql);
		String newSql = pageTool.getNewSql();
		long total = pageTool.getRowCount();
		
		List<ArtCount> artCountList = artBO.getArtCountList(newSql);
		
		resultStore.total = total;
		resultStore.root = artCountList;
		
		return resultStore;
	}
	
	/**
	 * Pages TArt rows for the grid. It uses the same text and code filters as getArtCountList,
	 * plus a sort filter chosen from the selected tree node.
	 */
	@DirectMethod
	public ResultStore getArtList(JsonArray params){
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		ResultStore resultStore = new ResultStore();
		
		StringBuffer sqlSearch = new StringBuffer();
		
		int start = 0;
		int limit = 0;
		String property = "";
		String direction = "";
		
		start = jsonObject.get("start").getAsInt();
		limit = jsonObject.get("limit").getAsInt();
		JsonElement sort = jsonObject.get("sort");
		
		JsonArray jsonArray = sort.getAsJsonArray();
		JsonObject jsonObjectSort = jsonArray.get(0).getAsJsonObject();
		property = jsonObjectSort.get("property").getAsString();
		direction = jsonObjectSort.get("direction").getAsString();
		
		String artSortParentID = jsonObject.get("artSortParentID") == null ? "" : jsonObject.get("artSortParentID").isJsonNull() ? "" : jsonObject.get("artSortParentID").getAsString();
		String artSortID = jsonObject.get("artSortID") == null ? "" : jsonObject.get("artSortID").isJsonNull() ? "" : jsonObject.get("artSortID").getAsString();
		String artName = jsonObject.get("artName") == null ? "" : jsonObject.get("artName").getAsString().trim();
		String artModel = jsonObject.get("artModel") == null ? "" : jsonObject.get("artModel").getAsString().trim();
		String artBarcode = jsonObject.get("artBarcode") == null ? "" : jsonObject.get("artBarcode").getAsString().trim();
		String artUnit = jsonObject.get("artUnit") == null || jsonObject.get("artUnit").isJsonNull() ? "" : jsonObject.get("artUnit").getAsString();
		String artGrade = jsonObject.get("artGrade") == null || jsonObject.get("artGrade").isJsonNull() ? "" : jsonObject.get("artGrade").getAsString();
		String artCompanyNo = jsonObject.get("artCompanyNo") == null ? "" : jsonObject.get("artCompanyNo").getAsString().trim();
		String artFactoryNo = jsonObject.get("artFactoryNo") == null ? "" : jsonObject.get("artFactoryNo").getAsString().trim();
		
		// Sort filter cases. Parent '0' with artSortID 5 means a top-level node, giving
		// artSortParentID = 5, which covers the arts of all its children. Parent '5' with
		// artSortID 12 gives artSortID = 12. No parent but artSortID 5 is treated as top-level and
		// gives artSortParentID = 5. With neither value, no sort filter is added.
		if(!"".equals(artSortParentID)){
			if("0".equals(artSortParentID)){
				sqlSearch.append(" and artSortParentID = "+ Long.parseLong(artSortID) +"");
			}else{
				sqlSearch.append(" and artSortID = "+ Long.parseLong(artSortID) +"");
			}
		}else{
			if(!"".equals(artSortID)){
				sqlSearch.append(" and artSortParentID = "+ Long.parseLong(artSortID) +"");
			}
		}
		if(!"".equals(artName)){
			sqlSearch.append(" and artName like N'%"+ artName.replace("'", "''") +"%'");
		}
		if(!"".equals(artModel)){
			sqlSearch.append(" and artModel like N'%"+ artModel.replace("'", "''") +"%'");
		}
		if(!"".equals(artBarcode)){
			sqlSearch.append(" and artBarcode like N'%"+ artBarcode.replace("'", "''") +"%'");
		}
		if(!"".equals(artUnit)){
			sqlSearch.append(" and artUnit = N'"+ artUnit.replace("'", "''") +"'");
		}
		if(!"".equals(artGrade)){
			sqlSearch.append(" and artGrade = N'"+ artGrade.replace("'", "''") +"'");
		}
		if(!"".equals(artCompanyNo)){
			sqlSearch.append(" and artCompanyNo = N'"+ artCompanyNo.replace("'", "''") +"'");
		}
		if(!"".equals(artFactoryNo)){
			sqlSearch.append(" and artFactoryNo = N'"+ artFactoryNo.replace("'", "''") +"'");
		}
		
		// 'where 1 = 1' lets every filter be appended the same way as ' and ...', whether or not
		// another came before it.
		String sql = "select * from TArt where 1 = 1";
		sql += sqlSearch;
		PageTool pageTool = new PageTool(start, limit, property, direction, sql);
		String newSql = pageTool.getNewSql();
		long total = pageTool.getRowCount();
		
		List<Art> artList = artBO.getArtList(newSql);
		
		resultStore.total = total;
		resultStore.root = artList;
		
		return resultStore;
	}
	
	/**
	 * Returns one art by ID or, when artID is missing or 0, by barcode. data carries the Art, or
	 * the busy message with success false if the lookup throws.
	 */
	@DirectMethod
	public Result getArt(JsonArray params){
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		Result result = new Result();
		result.data = "操作成功";
		result.success = true;
		
		// A non-zero artID always wins. The barcode is only the fallback and is an empty string
		// when it is also absent.
		long artID = jsonObject.get("artID") == null ? 0 : jsonObject.get("artID").getAsLong();
		String artBarcode = jsonObject.get("artBarcode") == null ? "" : jsonObject.get("artBarcode").getAsString();
		
		try{
			Art art = null;
			
			if(artID != 0){
				art = artBO.getArt(artID);
			}else{
				art = artBO.getArt(artBarcode);
			}
			
			result.data = art;
		}catch(Exception e){
			logger.error("获取商品异常，异常信息：" + Util.getPrintStackTrace(e));
		    result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
		    result.success = false;
		}
		
		return result;
	}
	
	/**
	 * Writes the whole sort tree as one JSON object: a root whose children are the top-level
	 * sorts, each holding its child sorts, each holding its arts as leaves. All sorts are read in
	 * two queries and all arts in one, then matched in memory, so the work grows with sorts times
	 * arts.
	 */
	public void getArtSortTreeStore() throws Exception {
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		
		// These headers stop browsers and proxies from caching the reply, so a reload shows
		// current data. Every method here that writes to the response uses the same block.
		response.addHeader("Cache-Control", "no-cache");
		response.addHeader("Cache-Control", "no-store");
    	response.setHeader("Pragma","no-cache"); 
    	response.setDateHeader("Expires", 0);
		
    	response.setContentType("text/html");
    	response.setCharacterEncoding("UTF-8");
    	
    	PrintWriter out = response.getWriter();
    	
    	// checked=1 turns on checkedFlag, which is copied into every node's JSON through params.
    	String checked = request.getParameter("checked");
    	boolean checkedFlag = false;
    	if("1".equals(checked)){
    		checkedFlag = true;
    	}
    	
    	String sql = "select * from TArtSort where artSortParentID = 0";
		List<Map<String,String>> artSortParentMapList = utilBO.getQueryList(sql);
		
		sql = "select * from TArtSort where artSortParentID != 0";
		List<Map<String,String>> artSortMapList = utilBO.getQueryList(sql);
		
		sql = "select * from TArt";
		List<Art> artList = artBO.getArtList(sql);
		
		JsonObject jsonObject = new JsonObject();//根节点
		JsonArray jsonArrayArtSortParent = new JsonArray();
		// params is one object reused for every node, so a property stays set until it is
		// overwritten. leaf and url are set again before each conversion, but iconCls, once added
		// for the first arts, is also carried into every sort node converted after that.
		JsonObject params = new JsonObject();
		params.addProperty("checkedFlag", checkedFlag);
		params.addProperty("checked", false);
		for(Map<String,String> artSortParentMap:artSortParentMapList){
			ArtSort artSortParent = new ArtSort();
			artSortParent.setArtSortID(Long.parseLong(artSortParentMap.get("artSortID").toString()));
			artSortParent.setArtSortName(artSortParentMap.get("artSortName").toString());
			artSortParent.setArtSortParentID(Long.parseLong(artSortParentMap.get("artSortParentID").toString()));
			
			params.addProperty("leaf", false);
			params.addProperty("url", "js/module/sale/art/artSortParent.js");
			
			JsonObject jsonObjectArtSortParent = Util.convertJson(artSortParent,params);
			
			JsonArray jsonArrayArtSort = new JsonArray();
			for(Map<String,String> artSortMap:artSortMapList){
				// A child is matched by comparing its artSortParentID text with the parent's
				// artSortID text as the query returned them, so both must come back in the same
				// string form.
				if(artSortMap.get("artSortParentID").equals(artSortParentMap.get("artSortID"))){
					ArtSort artSort = new ArtSort();
					artSort.setArtSortID(Long.parseLong(artSortMap.get("artSortID").toString()));
					artSort.setArtSortName(artSortMap.get("artSortName").toString());
					artSort.setArtSortParentID(Long.parseLong(artSortMap.get("artSortParentID").toString()));
					
					params.addProperty("leaf", false);
					params.addProperty("url", "js/module/sale/art/artSort.js");
					
					JsonObject jsonObjectArtSort = Util.convertJson(artSort,params);
					
					JsonArray jsonArrayArt = new JsonArray();
					params.addProperty("leaf", true);
					params.addProperty("url", "");
					params.addProperty("iconCls", "art");
					
					for(Art art:artList){
						// Arts attach to a child sort by artSortID. An art whose sort is not a
						// child of a listed top-level sort does not appear in the tree.
						if(art.getArtSortID() == artSort.getArtSortID()){
							JsonObject jsonObjectArt = Util.convertJson(art,params);
							jsonArrayArt.add(jsonObjectArt);
						}
					}
					
					jsonObjectArtSort.add("children", jsonArrayArt);
					// Child sorts are sent expanded and top-level sorts collapsed, so opening a
					// top-level node shows its arts at once.
					jsonObjectArtSort.addProperty("expanded", true);
					
					jsonArrayArtSort.add(jsonObjectArtSort);
				}
			}
			
			jsonObjectArtSortParent.add("children", jsonArrayArtSort);
			jsonObjectArtSortParent.addProperty("expanded", false);
			
			jsonArrayArtSortParent.add(jsonObjectArtSortParent);
		}
		
		jsonObject.add("children", jsonArrayArtSortParent);
		jsonObject.addProperty("expanded", false);
		
		// The JSON is written straight to the response, and the method returns nothing for Struts
		// to render.
		out.write(jsonObject.toString());
		out.flush();
		out.close();
	}
	
	/**
	 * Writes a flat JSON array of arts filtered by the optional name, model and barcode request
	 * parameters. Each art is converted with fixed node properties: not checkable, not a leaf, no
	 * url and the art icon.
	 */
	public void getArtStore() throws Exception{
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		
		response.addHeader("Cache-Control", "no-cache");
		response.addHeader("Cache-Control", "no-store");
    	response.setHeader("Pragma","no-cache"); 
    	response.setDateHeader("Expires", 0);
		
    	response.setContentType("text/html");
    	response.setCharacterEncoding("UTF-8");
    	
    	PrintWriter out = response.getWriter();
    	
    	List<JsonObject> artStore = new ArrayList<JsonObject>();
    	
    	String artName = request.getParameter("artName");
    	artName = artName == null ? "" : artName.trim();
    	String artModel = request.getParameter("artModel");
    	artModel = artModel == null ? "" : artModel.trim();
    	String artBarcode = request.getParameter("artBarcode");
    	artBarcode = artBarcode == null ? "" : artBarcode.trim();
    	
		JsonObject params = new JsonObject();
		params.addProperty("checkedFlag", false);
		params.addProperty("checked", false);
		params.addProperty("leaf", false);
		params.addProperty("url", "");
		params.addProperty("iconCls", "art");
		// With no filters the query lists every art.
		String sql = "select * from TArt where 1 = 1";
		StringBuffer sqlSearch = new StringBuffer();
		if(!"".equals(artName)){
			sqlSearch.append(" and artName like N'%"+ artName.replace("'", "''") +"%'");
		}
		if(!"".equals(artModel)){
			sqlSearch.append(" and artModel like N'%"+ artModel.replace("'", "''") +"%'");
		}
		if(!"".equals(artBarcode)){
			sqlSearch.append(" and artBarcode like N'%"+ artBarcode.replace("'", "''") +"%'");
		}
		sql += sqlSearch;
		List<Art> artList = artBO.getArtList(sql);
		
		for(Art art:artList){
			JsonObject jsonObject = Util.convertJson(art,params);
			artStore.add(jsonObject);
		}
		
		// List.toString joins the elements as '[x, y]', and JsonObject.toString yields JSON, so
		// the text is a valid JSON array. An empty result writes '[]'.
		out.write(artStore.toString());
		out.flush();
		out.close();
	}
	
	/**
	 * Pages TArtSort rows for a grid, optionally limited to one parent ID.
	 */
	@DirectMethod
	public ResultStore getArtSortList(JsonArray params){
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		ResultStore resultStore = new ResultStore();
		
		StringBuffer sqlSearch = new StringBuffer();
		
		int start = 0;
		int limit = 0;
		String property = "";
		String direction = "";
		
		start = jsonObject.get("start").getAsInt();
		limit = jsonObject.get("limit").getAsInt();
		JsonElement sort = jsonObject.get("sort");
		
		JsonArray jsonArray = sort.getAsJsonArray();
		JsonObject jsonObjectSort = jsonArray.get(0).getAsJsonObject();
		property = jsonObjectSort.get("property").getAsString();
		direction = jsonObjectSort.get("direction").getAsString();
		
		// -1 stands for no parent filter when artSortParentID is absent. Sending 0 selects the
		// top-level sorts.
		long artSortParentID = jsonObject.get("artSortParentID") == null ? -1 : jsonObject.get("artSortParentID").getAsLong();
		
		if(artSortParentID != -1){
			sqlSearch.append(" and artSortParentID = "+ artSortParentID +"");
		}
		
		String sql = "select * from TArtSort where 1 = 1";
		sql += sqlSearch;
		
		PageTool pageTool = new PageTool(start, limit, property, direction, sql);
		long total = pageTool.getRowCount();
		
		// The paged SQL runs through utilBO, so root holds maps of column name to string rather
		// than ArtSort objects.
		List<Map<String,String>> artSortMapList = utilBO.getQueryList(pageTool.getNewSql());
		
		resultStore.total = total;
		resultStore.root = artSortMapList;
		
		return resultStore;
	}
	
	/**
	 * Handles a picture upload for one art once the modifyArt right is confirmed. Each uploaded
	 * file is checked, copied into a month folder under file/art/image, described as an Image with
	 * thumbnail size and offset, and added to the art's picture list. The list is saved once at
	 * the end, and the reply is plain text with one result per file, joined by '|'.
	 */
	@SuppressWarnings("unchecked")
	public void uploadPicture() throws Exception{
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();

		response.addHeader("Cache-Control", "no-cache");
		response.addHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);

		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");

		PrintWriter out = response.getWriter();

		// There is no payload fallback here: the user number is read from the session directly.
		String currentUserNo = (String)request.getSession().getAttribute("userNo");
		if(!userBO.checkUserRights(currentUserNo, "modifyArt")){
			out.write("很报歉,您无该操作权限！");
			out.flush();
			out.close();
			return;
		}

		String artIDString = request.getParameter("artID");
		// A missing artID becomes 0, which is then passed to getArt.
		artIDString = artIDString == null ? "0" : artIDString;

		long artID = Long.parseLong(artIDString);
		Art art = artBO.getArt(artID);
		
		String message = "";
		String artPicture = art.getArtPicture();

		Gson gson = new Gson();
		List<Image> imageList = new ArrayList<Image>();//图片列表
		// An empty stored value counts as no pictures. Any other value must be a JSON array of
		// Image.
		if (!"".equals(artPicture)) {
			imageList = gson.fromJson(artPicture,
					new TypeToken<List<Image>>() {
					}.getType());
		}
		
		// Files go into a folder named by Time.getYearMonthNo under the web root, created together
		// with its parents on first use.
		String yearMonthNo = Time.getYearMonthNo();
		String realPath = Util.getRealPath();
		
		File destinationFilePath = new File(realPath + "\\file\\art\\image\\" + yearMonthNo);
		if(!destinationFilePath.exists()){
			destinationFilePath.mkdirs();
		}
		
		File artPictureFile;
		String artPictureName;
		String destination;

		try {
			// file must be non-null here, and file and fileFileName are read by the same index.
			for (int i = 0; i < file.size(); i++) {
				artPictureFile = file.get(i);
				// Only the last path segment of the client name is kept, so 'dir\x.jpg' and
				// '../x.jpg' both become 'x.jpg'. Names left empty, '.' or '..' are refused next.
				artPictureName = getBaseFileName(fileFileName.get(i));

				if ("".equals(artPictureName) || ".".equals(artPictureName) || "..".equals(artPictureName)) {
					message += "上传失败！|";
					continue;
				}

				// Each refusal adds a failure entry and moves on, so one bad file does not stop
				// the others.
				if (!artPictureFile.exists() || artPictureFile.length() == 0) {
					message += "上传失败！|";
					continue;
				}

				if (!Image.checkImage(artPictureName)) {
					message += "上传失败！|";
					continue;
				}

				// 20480000 bytes is the per-file ceiling, the same figure import_ uses.
				if (artPictureFile.length() > 20480000) {
					message += "上传失败！|";
					continue;
				}

				// Success is recorded before the copy. If the copy or any image reading throws,
				// the catch replaces the whole reply with one failure text and the art is not
				// updated.
				message += "上传成功！|";
				
				destination = destinationFilePath + "\\" + artPictureName;
				File destinationFile = new File(destination);
				
				// An existing file of the same name is not overwritten. FileOperation picks a new
				// name, and that name is what the Image records.
				if (destinationFile.exists()) {
					artPictureName = FileOperation.getNewDestinationFileName(destinationFile);
					destination = destinationFilePath + "\\" + artPictureName;
					destinationFile = new File(destination);
				}

				FileOperation.copyFile(artPictureFile, destination);

				Image image = new Image();
				image.setName(artPictureName);
				image.setType(Image.getImageType(destinationFile));
				image.setSize(Image.getImageSize(destinationFile));
				image.setLastmod(FileOperation.getFileLastModifiedTime(destinationFile));
				// src is a web path with forward slashes, relative to the application root, unlike
				// the backslash disk path.
				image.setSrc("file/art/image/" + yearMonthNo + "/" + artPictureName);
				
				int trueWidth = Image.getImageWidth(destinationFile);
				int trueHeight = Image.getImageHeight(destinationFile);
				image.setTrueWidth(trueWidth);
				image.setTrueHeight(trueHeight);
				// The thumbnail fits a 120 by 80 box. An image within the box keeps its size and
				// is centred, so 60 by 40 gets top 20 and left 30. A wider image is scaled to
				// width 120, or to height 80 if that is still too tall: 300 by 100 becomes 120 by
				// 40, and 200 by 180 first becomes 120 by 108, then 88 by 80 by integer division.
				// A taller image gets height 80, so 100 by 200 becomes 40 by 80.
				int width = 80;
				int height = 80;
				
				if(trueHeight <= 80&&trueWidth <= 120){
					height = trueHeight;
					width = trueWidth;

					int top = (80-trueHeight)/2;
					int left = (120-trueWidth)/2;
					image.setAbsolute(true);
					image.setTop(top);
					image.setLeft(left);
				}else{
					if(trueWidth > trueHeight){
						width = 120;
						height = 120 * trueHeight / trueWidth;
						
						if(height > 80){
							height = 80;
							width = 80 * trueWidth / trueHeight;
						}
					}else if(trueWidth < trueHeight){
						height = 80;
						width = 80 * trueWidth / trueHeight;
					}
				}
				
				// A scaled image that fills the full 120 width but is under 80 high is centred
				// vertically: 120 by 40 gets top 20 and left 0. Scaled images narrower than 120
				// get no offsets.
				if(height < 80&&width == 120){
					int top = (80 - height)/2;
					int left = 0;
					image.setAbsolute(true);
					image.setTop(top);
					image.setLeft(left);
				}
				
				image.setWidth(width);
				image.setHeight(height);
				
				imageList.add(image);
			}
		} catch (Exception e) {
			logger.error("上传商品图片异常，异常信息：" + Util.getPrintStackTrace(e));
			out.write("上传失败！");
			out.flush();
			out.close();
			return;
		}

		// The trailing '|' is cut, so two files, the first accepted and the second refused, give
		// '上传成功！|上传失败！'.
		if (!"".equals(message)&&message.lastIndexOf("|")==message.length()-1) {
			message = message.substring(0, message.length() - 1);
		}
		
		// The list is saved even when every file was refused, in which case the picture field is
		// rewritten with its previous entries.
		artPicture = gson.toJson(imageList);
		art.setArtPicture(artPicture);
		
		artBO.update(art);
		
		out.write(message);
		out.flush();
		out.close();
	}
	
	/**
	 * Returns the text after the last forward or back slash, so Unix and Windows client paths both
	 * reduce to a bare name. 'C:\a\b.png' gives 'b.png'. A name with no slash has index -1 and is
	 * returned whole, and null gives an empty string.
	 */
	private static String getBaseFileName(String fileName) {
		if (fileName == null) {
			return "";
		}
		int index = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		return fileName.substring(index + 1);
	}
	
	/**
	 * Writes the sorts under one parent as a JSON array of artSortID and artSortName pairs.
	 */
	public void getArtSortStore() throws Exception {
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();

		response.addHeader("Cache-Control", "no-cache");
		response.addHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);

		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");

		PrintWriter out = response.getWriter();

		// A missing or empty artSortParentID becomes -1.
		String artSortParentIDString = request
				.getParameter("artSortParentID");
		artSortParentIDString = artSortParentIDString == null ? "-1"
				: artSortParentIDString;
		artSortParentIDString = "".equals(artSortParentIDString) ? "-1"
				: artSortParentIDString;

		// parseLong throws on non-numeric input, so only a number can reach the SQL text below.
		long artSortParentID = Long.parseLong(artSortParentIDString);
		
		String sql = "select * from TArtSort where artSortParentID = " + artSortParentID;
		List<Map<String,String>> artSortMapList = utilBO.getQueryList(sql);
		
		List<JsonObject> JsonObjectList = new ArrayList<JsonObject>();
		for(Map<String,String> artSortMap:artSortMapList){
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("artSortID",artSortMap.get("artSortID").toString());
			jsonObject.addProperty("artSortName",artSortMap.get("artSortName").toString());
			
			JsonObjectList.add(jsonObject);
		}
		
		out.write(JsonObjectList.toString());
		out.flush();
		out.close();
	}
	
	/**
	 * Writes an art's stored picture list back out as JSON. A missing or empty artID becomes -1
	 * before the lookup, and an empty picture field gives '[]'.
	 */
	public void getArtPictureStore() throws Exception {
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();

		response.addHeader("Cache-Control", "no-cache");
		response.addHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);

		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");

		PrintWriter out = response.getWriter();

		String artIDString = request
				.getParameter("artID");
		artIDString = artIDString == null ? "-1"
				: artIDString;
		artIDString = "".equals(artIDString) ? "-1"
				: artIDString;

		long artID = Long.parseLong(artIDString);
		
		Art art = artBO.getArt(artID);
		String artPicture = art.getArtPicture();
		
		Gson gson = new Gson();
		List<Image> imageList = new ArrayList<Image>();//图片列表
		if (!"".equals(artPicture)) {
			imageList = gson.fromJson(artPicture,
					new TypeToken<List<Image>>() {
					}.getType());
		}
		
		out.write(gson.toJson(imageList));
		out.flush();
		out.close();
	}
	
	/**
	 * Returns the workbook bytes that export left, or null if export has not run on this instance.
	 */
	public InputStream getInputStream() {
		return inputStream;
	}

	/**
	 * The name's bytes in the platform default charset are re-read as ISO-8859-1, one char per
	 * byte, so the non-ASCII name can travel through a header that carries one byte per char. If
	 * that charset is rejected, the name is returned unchanged.
	 */
	public String getDownloadFileName() {
		String downloadFileName = "商品档案.xls";
		try {
			downloadFileName = new String(downloadFileName.getBytes(), "ISO8859-1");
		} catch (UnsupportedEncodingException e) {
			logger.error("获取下载文件名异常，异常信息：" + Util.getPrintStackTrace(e));
		}
		return downloadFileName;
	}
	
	/**
	 * Builds an .xls workbook of the arts matching the request's filter parameters: a title row of
	 * 51 columns, then one row per art. It leaves the bytes in inputStream and returns 'success'.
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
		
		// HSSF writes the binary .xls format.
		HSSFWorkbook workbook = new HSSFWorkbook();
		HSSFSheet sheet = workbook.createSheet("sheet1");

		// Widths are in 1/256 of a character, so 36*30 = 1080 is about 4.2 characters and 240*30 =
		// 7200 about 28.
		sheet.setColumnWidth((short)0, (short)(36*30));
		sheet.setColumnWidth((short)1, (short)(72*30));
		sheet.setColumnWidth((short)2, (short)(36*30));
		sheet.setColumnWidth((short)3, (short)(72*30));
		sheet.setColumnWidth((short)4, (short)(72*30));
		sheet.setColumnWidth((short)5, (short)(36*30));
		sheet.setColumnWidth((short)6, (short)(84*30));
		sheet.setColumnWidth((short)7, (short)(156*30));
		sheet.setColumnWidth((short)8, (short)(36*30));
		sheet.setColumnWidth((short)9, (short)(36*30));
		sheet.setColumnWidth((short)10, (short)(60*30));
		sheet.setColumnWidth((short)11, (short)(60*30));
		sheet.setColumnWidth((short)12, (short)(60*30));
		sheet.setColumnWidth((short)13, (short)(60*30));
		sheet.setColumnWidth((short)14, (short)(54*30));
		sheet.setColumnWidth((short)15, (short)(240*30));
		sheet.setColumnWidth((short)16, (short)(108*30));
		sheet.setColumnWidth((short)17, (short)(108*30));
		sheet.setColumnWidth((short)18, (short)(108*30));
		sheet.setColumnWidth((short)19, (short)(180*30));
		sheet.setColumnWidth((short)20, (short)(156*30));
		sheet.setColumnWidth((short)21, (short)(84*30));
		sheet.setColumnWidth((short)22, (short)(180*30));
		sheet.setColumnWidth((short)23, (short)(120*30));
		sheet.setColumnWidth((short)24, (short)(120*30));
		sheet.setColumnWidth((short)25, (short)(120*30));
		sheet.setColumnWidth((short)26, (short)(120*30));
		sheet.setColumnWidth((short)27, (short)(180*30));
		sheet.setColumnWidth((short)28, (short)(180*30));
		sheet.setColumnWidth((short)29, (short)(108*30));
		sheet.setColumnWidth((short)30, (short)(108*30));
		sheet.setColumnWidth((short)31, (short)(72*30));
		sheet.setColumnWidth((short)32, (short)(72*30));
		sheet.setColumnWidth((short)33, (short)(60*30));
		sheet.setColumnWidth((short)34, (short)(60*30));
		sheet.setColumnWidth((short)35, (short)(36*30));
		sheet.setColumnWidth((short)36, (short)(72*30));
		sheet.setColumnWidth((short)37, (short)(72*30));
		sheet.setColumnWidth((short)38, (short)(60*30));
		sheet.setColumnWidth((short)39, (short)(60*30));
		sheet.setColumnWidth((short)40, (short)(60*30));
		sheet.setColumnWidth((short)41, (short)(72*30));
		sheet.setColumnWidth((short)42, (short)(72*30));
		sheet.setColumnWidth((short)43, (short)(60*30));
		sheet.setColumnWidth((short)44, (short)(60*30));
		sheet.setColumnWidth((short)45, (short)(60*30));
		sheet.setColumnWidth((short)46, (short)(72*30));
		sheet.setColumnWidth((short)47, (short)(72*30));
		sheet.setColumnWidth((short)48, (short)(150*30));
		sheet.setColumnWidth((short)49, (short)(180*30));
		sheet.setColumnWidth((short)50, (short)(240*30));

		// Row 0 holds the column titles, so data rows start at 1.
		HSSFRow row = sheet.createRow(0);
		HSSFCell cell = row.createCell((short) 0);
		
		cell.setCellValue(new HSSFRichTextString("序号"));
		cell = row.createCell((short) 1);
		cell.setCellValue(new HSSFRichTextString("编号"));
		cell = row.createCell((short) 2);
		cell.setCellValue(new HSSFRichTextString("类型"));
		cell = row.createCell((short) 3);
		cell.setCellValue(new HSSFRichTextString("姓名"));
		cell = row.createCell((short) 4);
		cell.setCellValue(new HSSFRichTextString("昵称"));
		cell = row.createCell((short) 5);
		cell.setCellValue(new HSSFRichTextString("性别"));
		cell = row.createCell((short) 6);
		cell.setCellValue(new HSSFRichTextString("生日"));
		cell = row.createCell((short) 7);
		cell.setCellValue(new HSSFRichTextString("身份证"));
		cell = row.createCell((short) 8);
		cell.setCellValue(new HSSFRichTextString("婚否"));
		cell = row.createCell((short) 9);
		cell.setCellValue(new HSSFRichTextString("民族"));
		cell = row.createCell((short) 10);
		cell.setCellValue(new HSSFRichTextString("国家"));
		cell = row.createCell((short) 11);
		cell.setCellValue(new HSSFRichTextString("省份"));
		cell = row.createCell((short) 12);
		cell.setCellValue(new HSSFRichTextString("城市"));
		cell = row.createCell((short) 13);
		cell.setCellValue(new HSSFRichTextString("籍贯"));
		cell = row.createCell((short) 14);
		cell.setCellValue(new HSSFRichTextString("邮编"));
		cell = row.createCell((short) 15);
		cell.setCellValue(new HSSFRichTextString("地址"));
		cell = row.createCell((short) 16);
		cell.setCellValue(new HSSFRichTextString("电话"));
		cell = row.createCell((short) 17);
		cell.setCellValue(new HSSFRichTextString("手机"));
		cell = row.createCell((short) 18);
		cell.setCellValue(new HSSFRichTextString("传真"));
		cell = row.createCell((short) 19);
		cell.setCellValue(new HSSFRichTextString("邮箱"));
		cell = row.createCell((short) 20);
		cell.setCellValue(new HSSFRichTextString("网址"));
		cell = row.createCell((short) 21);
		cell.setCellValue(new HSSFRichTextString("QQ"));
		cell = row.createCell((short) 22);
		cell.setCellValue(new HSSFRichTextString("MSN"));
		cell = row.createCell((short) 23);
		cell.setCellValue(new HSSFRichTextString("Skype"));
		cell = row.createCell((short) 24);
		cell.setCellValue(new HSSFRichTextString("ICQ"));
		cell = row.createCell((short) 25);
		cell.setCellValue(new HSSFRichTextString("百度Hi"));
		cell = row.createCell((short) 26);
		cell.setCellValue(new HSSFRichTextString("旺旺"));
		cell = row.createCell((short) 27);
		cell.setCellValue(new HSSFRichTextString("支付宝"));
		cell = row.createCell((short) 28);
		cell.setCellValue(new HSSFRichTextString("YY"));
		cell = row.createCell((short) 29);
		cell.setCellValue(new HSSFRichTextString("飞信"));
		cell = row.createCell((short) 30);
		cell.setCellValue(new HSSFRichTextString("微信"));
		cell = row.createCell((short) 31);
		cell.setCellValue(new HSSFRichTextString("政治面貌"));
		cell = row.createCell((short) 32);
		cell.setCellValue(new HSSFRichTextString("公司"));
		cell = row.createCell((short) 33);
		cell.setCellValue(new HSSFRichTextString("部门"));
		cell = row.createCell((short) 34);
		cell.setCellValue(new HSSFRichTextString("职务"));
		cell = row.createCell((short) 35);
		cell.setCellValue(new HSSFRichTextString("学历"));
		cell = row.createCell((short) 36);
		cell.setCellValue(new HSSFRichTextString("信用等级"));
		cell = row.createCell((short) 37);
		cell.setCellValue(new HSSFRichTextString("优先级别"));
		cell = row.createCell((short) 38);
		cell.setCellValue(new HSSFRichTextString("职业"));
		cell = row.createCell((short) 39);
		cell.setCellValue(new HSSFRichTextString("收入"));
		cell = row.createCell((short) 40);
		cell.setCellValue(new HSSFRichTextString("爱好"));
		cell = row.createCell((short) 41);
		cell.setCellValue(new HSSFRichTextString("性格类型"));
		cell = row.createCell((short) 42);
		cell.setCellValue(new HSSFRichTextString("性格分析"));
		cell = row.createCell((short) 43);
		cell.setCellValue(new HSSFRichTextString("素质"));
		cell = row.createCell((short) 44);
		cell.setCellValue(new HSSFRichTextString("脾气"));
		cell = row.createCell((short) 45);
		cell.setCellValue(new HSSFRichTextString("外貌"));
		cell = row.createCell((short) 46);
		cell.setCellValue(new HSSFRichTextString("家庭构成"));
		cell = row.createCell((short) 47);
		cell.setCellValue(new HSSFRichTextString("家庭背景"));
		cell = row.createCell((short) 48);
		cell.setCellValue(new HSSFRichTextString("添加时间"));
		cell = row.createCell((short) 49);
		cell.setCellValue(new HSSFRichTextString("共享用户"));
		cell = row.createCell((short) 50);
		cell.setCellValue(new HSSFRichTextString("备注"));

		// Every filter parameter is optional and empty when absent. Free-text filters are trimmed
		// and matched with LIKE, and code filters are compared for equality without trimming.
		StringBuffer sqlSearch = new StringBuffer();

		String artType = request.getParameter("artType");
		artType = artType == null ? "" : artType;
		String artPriority = request.getParameter("artPriority");
		artPriority = artPriority == null ? "" : artPriority;
		String artCredit = request.getParameter("artCredit");
		artCredit = artCredit == null ? "" : artCredit;
		String artNo = request.getParameter("artNo");
		artNo = artNo == null ? "" : artNo.trim();
		String artName = request.getParameter("artName");
		artName = artName == null ? "" : artName.trim();
		String artQQ = request.getParameter("artQQ");
		artQQ = artQQ == null ? "" : artQQ.trim();
		String artYY = request.getParameter("artYY");
		artYY = artYY == null ? "" : artYY.trim();
		String artSex = request.getParameter("artSex");
		artSex = artSex == null ? "" : artSex;
		String artProfession = request.getParameter("artProfession");
		artProfession = artProfession == null ? "" : artProfession;
		String artMailAddress = request.getParameter("artMailAddress");
		artMailAddress = artMailAddress == null ? "" : artMailAddress.trim();
		String artHandset = request.getParameter("artHandset");
		artHandset = artHandset == null ? "" : artHandset.trim();
		String artFetion = request.getParameter("artFetion");
		artFetion = artFetion == null ? "" : artFetion.trim();
		String artMicroletter = request.getParameter("artMicroletter");
		artMicroletter = artMicroletter == null ? "" : artMicroletter.trim();
		String artIncome = request.getParameter("artIncome");
		artIncome = artIncome == null ? "" : artIncome;
		String artHobby = request.getParameter("artHobby");
		artHobby = artHobby == null ? "" : artHobby;
		String artPhone = request.getParameter("artPhone");
		artPhone = artPhone == null ? "" : artPhone.trim();
		String artIDcard = request.getParameter("artIDcard");
		artIDcard = artIDcard == null ? "" : artIDcard.trim();
		String artBaiduHi = request.getParameter("artBaiduHi");
		artBaiduHi = artBaiduHi == null ? "" : artBaiduHi.trim();
		String artSkype = request.getParameter("artSkype");
		artSkype = artSkype == null ? "" : artSkype.trim();
		String artCharacter = request.getParameter("artCharacter");
		artCharacter = artCharacter == null ? "" : artCharacter;
		String artEducation = request.getParameter("artEducation");
		artEducation = artEducation == null ? "" : artEducation;
		String artAddress = request.getParameter("artAddress");
		artAddress = artAddress == null ? "" : artAddress.trim();
		String artPlace = request.getParameter("artPlace");
		artPlace = artPlace == null ? "" : artPlace.trim();
		String artWangwang = request.getParameter("artWangwang");
		artWangwang = artWangwang == null ? "" : artWangwang.trim();
		String artMSN = request.getParameter("artMSN");
		artMSN = artMSN == null ? "" : artMSN.trim();
		String artIsMarry = request.getParameter("artIsMarry");
		artIsMarry = artIsMarry == null ? "" : artIsMarry;
		String artNation = request.getParameter("artNation");
		artNation = artNation == null ? "" : artNation;
		
		if (!"".equals(artType)) {
			sqlSearch.append(" and artType = N'" + artType.replace("'", "''") + "'");
		}
		if (!"".equals(artPriority)) {
			sqlSearch.append(" and artPriority = N'" + artPriority.replace("'", "''") + "'");
		}
		if (!"".equals(artCredit)) {
			sqlSearch.append(" and artCredit = N'" + artCredit.replace("'", "''") + "'");
		}
		if (!"".equals(artNo)) {
			sqlSearch.append(" and artNo like N'%" + artNo.replace("'", "''") + "%'");
		}
		if (!"".equals(artName)) {
			sqlSearch.append(" and artName like N'%" + artName.replace("'", "''") + "%'");
		}
		if (!"".equals(artQQ)) {
			sqlSearch.append(" and artQQ like N'%" + artQQ.replace("'", "''") + "%'");
		}
		if (!"".equals(artYY)) {
			sqlSearch.append(" and artYY like N'%" + artYY.replace("'", "''") + "%'");
		}
		if (!"".equals(artSex)) {
			sqlSearch.append(" and artSex = N'" + artSex.replace("'", "''") + "'");
		}
		if (!"".equals(artProfession)) {
			sqlSearch.append(" and artProfession = N'" + artProfession.replace("'", "''") + "'");
		}
		if (!"".equals(artMailAddress)) {
			sqlSearch.append(" and artMailAddress like N'%" + artMailAddress.replace("'", "''")
					+ "%'");
		}
		if (!"".equals(artHandset)) {
			sqlSearch.append(" and artHandset like N'%" + artHandset.replace("'", "''") + "%'");
		}
		if (!"".equals(artFetion)) {
			sqlSearch.append(" and artFetion like N'%" + artFetion.replace("'", "''") + "%'");
		}
		if (!"".equals(artMicroletter)) {
			sqlSearch.append(" and artMicroletter like N'%" + artMicroletter.replace("'", "''")
					+ "%'");
		}
		if (!"".equals(artIncome)) {
			sqlSearch.append(" and artIncome = N'" + artIncome.replace("'", "''") + "'");
		}
		if (!"".equals(artHobby)) {
			sqlSearch.append(" and artHobby = N'" + artHobby.replace("'", "''") + "'");
		}
		if (!"".equals(artPhone)) {
			sqlSearch.append(" and artPhone like N'%" + artPhone.replace("'", "''") + "%'");
		}
		if (!"".equals(artIDcard)) {
			sqlSearch.append(" and artIDcard like N'%" + artIDcard.replace("'", "''") + "%'");
		}
		if (!"".equals(artBaiduHi)) {
			sqlSearch.append(" and artBaiduHi like N'%" + artBaiduHi.replace("'", "''") + "%'");
		}
		if (!"".equals(artSkype)) {
			sqlSearch.append(" and artSkype like N'%" + artSkype.replace("'", "''") + "%'");
		}
		if (!"".equals(artCharacter)) {
			sqlSearch.append(" and artCharacter = N'" + artCharacter.replace("'", "''") + "'");
		}
		if (!"".equals(artEducation)) {
			sqlSearch.append(" and artEducation = N'" + artEducation.replace("'", "''") + "'");
		}
		if (!"".equals(artAddress)) {
			sqlSearch.append(" and artAddress like N'%" + artAddress.replace("'", "''") + "%'");
		}
		if (!"".equals(artPlace)) {
			sqlSearch.append(" and artPlace like N'%" + artPlace.replace("'", "''") + "%'");
		}
		if (!"".equals(artWangwang)) {
			sqlSearch.append(" and artWangwang like N'%" + artWangwang.replace("'", "''") + "%'");
		}
		if (!"".equals(artMSN)) {
			sqlSearch.append(" and artMSN like N'%" + artMSN.replace("'", "''") + "%'");
		}
		if (!"".equals(artIsMarry)) {
			sqlSearch.append(" and artIsMarry = N'" + artIsMarry.replace("'", "''") + "'");
		}
		if (!"".equals(artNation)) {
			sqlSearch.append(" and artNation = N'" + artNation.replace("'", "''") + "'");
		}
		
		// Outer joins to the lookup tables turn the code columns into display names, so an art
		// whose code has no match still appears, with a null name. TUserArt is joined on the
		// current user's number.
		String sql = "select a.*,a.artID,a.artNo,a.artFlag,d1.dataParamName as artType,a.artNickname,a.artName,a.artPhoto,d2.dataParamName as artSex,a.artBirthday,a.artIDcard,d3.dataParamName as artIsMarry,d4.dataParamName as artNation,e.countryName as artCountry,f.provinceName as artProvince,g.cityName as artCity,a.artPlace,a.artZipcode,a.artAddress,a.artPhone,a.artHandset,a.artFax,a.artMailAddress,a.artWebsite,a.artQQ,a.artMSN,a.artSkype,a.artICQ,a.artBaiduHi,a.artBFB,a.artWangwang,a.artZFB,a.artYY,a.artFetion,a.artMicroletter,d5.dataParamName as artPolitical,a.artCompany,c.departmentName as artDepartment,d6.dataParamName as artPosition,d7.dataParamName as artEducation,d8.dataParamName as artCredit,d9.dataParamName as artPriority,d10.dataParamName as artProfession,d11.dataParamName as artIncome,d12.dataParamName as artHobby,d13.dataParamName as artCharacter,d14.dataParamName as artCharacterAnalyse,d15.dataParamName as artQuality,d16.dataParamName as artTemper,d17.dataParamName as artAppearance,d18.dataParamName as artFamilyCompose,d19.dataParamName as artFamilyBackground,a.artAddTime,a.artMemo from TArt a left outer join TDepartment c on a.artdepartment = c.departmentNo left outer join TDataParam d1 on a.artType = d1.dataParamValue left outer join TDataParam d2 on a.artSex = d2.dataParamValue left outer join TDataParam d3 on a.artIsMarry = d3.dataParamValue left outer join TDataParam d4 on a.artNation = d4.dataParamValue left outer join TDataParam d5 on a.artPolitical = d5.dataParamValue left outer join TDataParam d6 on a.artPosition = d6.dataParamValue left outer join TDataParam d7 on a.artEducation = d7.dataParamValue left outer join TDataParam d8 on a.artCredit = d8.dataParamValue left outer join TDataParam d9 on a.artPriority = d9.dataParamValue left outer join TDataParam d10 on a.artProfession = d10.dataParamValue left outer join TDataParam d11 on a.artIncome = d11.dataParamValue left outer join TDataParam d12 on a.artHobby = d12.dataParamValue left outer join TDataParam d13 on a.artCharacter = d13.dataParamValue left outer join TDataParam d14 on a.artCharacterAnalyse = d14.dataParamValue left outer join TDataParam d15 on a.artQuality = d15.dataParamValue left outer join TDataParam d16 on a.artTemper = d16.dataParamValue left outer join TDataParam d17 on a.artAppearance = d17.dataParamValue left outer join TDataParam d18 on a.artFamilyCompose = d18.dataParamValue left outer join TDataParam d19 on a.artFamilyBackground = d19.dataParamValue left outer join TCountry e on a.artCountry = e.countryNo left outer join TProvince f on a.artProvince = f.provinceNo left outer join TCity g on a.artCity = g.cityNo left outer join TUserArt h on a.artNo = h.artNo and h.userNo = N'"+currentUserNo+"' where 1=1";
		sql += sqlSearch;
		
		List<Art> artList = artBO.getArtList(sql);
		
		// Column 0 holds a 1-based sequence number, column 48 the add time, column 49 the
		// share-user text built by Util.getShareUser from a per-row user query, and column 50 the
		// memo.
		for(int i=0;i<artList.size();i++){
			Art art = artList.get(i);
			row = sheet.createRow(i + 1);
			
			cell = row.createCell((short) 0);
			cell.setCellValue(i+1);
			
			cell = row.createCell((short) 47);
			
			cell = row.createCell((short) 48);
			cell.setCellValue(new HSSFRichTextString(art.getArtAddTime()));
			cell = row.createCell((short) 49);
			
			// This query runs once per exported row, so export time grows with the row count.
			sql = "select * from TUser a inner join TUserArt b on a.userNo = b.userNo and b.artNo = N'"+artNo.replace("'", "''")+"' and b.artBelongFlag = '0'";
			
			List<User> userList = userBO.getUserList(sql);
			String shareUser = Util.getShareUser(userList);
			
			cell.setCellValue(new HSSFRichTextString(shareUser));
			cell = row.createCell((short) 50);
			cell.setCellValue(new HSSFRichTextString(art.getArtMemo()));
		}

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// A write failure is only logged, and whatever bytes reached the buffer are still handed
		// out as the download.
		try {
			workbook.write(byteArrayOutputStream);
		} catch (IOException e) {
			logger.error("导出商品异常，异常信息：" + Util.getPrintStackTrace(e));
		}
		byte[] content = byteArrayOutputStream.toByteArray();
		inputStream = new ByteArrayInputStream(content);
		return "success";
	}
	
	/**
	 * Imports arts from an uploaded .xls, .xlsx or .txt file after the importArt right and the
	 * file checks pass. It writes a JSON object with success and a message counting imported and
	 * refused entries. Text files are scanned for e-mail addresses, and spreadsheets are read row
	 * by row in the export's column layout, each row checked and saved on its own.
	 */
	@SuppressWarnings({ "unchecked" })
	public void import_() throws Exception{
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		HttpSession session = request.getSession();
		
		response.addHeader("Cache-Control", "no-cache");
		response.addHeader("Cache-Control", "no-store");
    	response.setHeader("Pragma","no-cache"); 
    	response.setDateHeader("Expires", 0);
		
    	response.setContentType("text/html");
    	response.setCharacterEncoding("UTF-8");
    	
    	PrintWriter out = response.getWriter();
    	JsonObject jsonObject = new JsonObject();
    	
    	String message = "商品导入成功！";
    	boolean success = true;
    	
		String currentUserNo = (String)session.getAttribute("userNo");
		// The session must hold a User, since its name goes into share notices. A missing one
		// throws here, before the rights check.
		User user = (User)session.getAttribute("user");
		String userName = user.getUserName();
		if(!userBO.checkUserRights(currentUserNo, "importArt")){
			message = "很报歉,您无该操作权限。";
			success = false;
			jsonObject.addProperty("success", success);
			jsonObject.addProperty("message", message);
			out.write(jsonObject.toString());
			out.flush();
			out.close();
			return;
		}
		
		// The client name is lower-cased so the extension test ignores case. Only the first
		// uploaded file is used.
		String importFileName = file == null ? "" : fileFileName.get(0).toLowerCase();
		
		File importFile = file == null ? null : file.get(0);
		
		if (importFile == null || !importFile.exists() || importFile.length() == 0) {
			message = "文件不存在或无效，导入失败。";
			success = false;
			jsonObject.addProperty("success", success);
			jsonObject.addProperty("message", message);
			out.write(jsonObject.toString());
			out.flush();
			out.close();
			return;
		}
		
		if (!importFileName.endsWith("xls") && !importFileName.endsWith("xlsx") && !importFileName.endsWith("txt")) {
			message = "文件类型不正确，导入失败。";
			success = false;
			jsonObject.addProperty("success", success);
			jsonObject.addProperty("message", message);
			out.write(jsonObject.toString());
			out.flush();
			out.close();
			return;
		}

		// This is the same 20480000-byte ceiling as picture upload, which the message calls 20M.
		if (importFile.length() > 20480000) {
			message = "文件大小超出20M范围，导入失败。";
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
	    
		// The stream opened here is closed on each later path: after the text scan, or right after
		// the workbook has been read.
		FileInputStream fileInputStream = new FileInputStream(importFile);
		
		if(importFileName.endsWith("txt")){
			int correctNum = 0;
			int errorNum = 0;
			
		    // GBK is used when no byte-order mark is found.
		    String charset = "GBK";
		    
			pattern = Pattern.compile("[0-9a-zA-Z_]+([\\.\\-][0-9a-zA-Z_]+)*@([a-z0-9\\-]+\\.)+[a-zA-Z]{2,4}");
			
			try {  
				// The first three bytes are compared with byte-order marks: FF FE selects UTF-16,
				// FE FF the 'Unicode' charset, and EF BB BF UTF-8.
				byte[] head = new byte[3];  
			    fileInputStream.read(head);
			    
			    if (head[0] == -1 && head[1] == -2 ){
			    	charset = "UTF-16";  
			    }else if (head[0] == -2 && head[1] == -1 ){
			    	charset = "Unicode"; 
			    }else if(head[0] == -17 && head[1] == -69 && head[2] == -65){
			    	charset = "UTF-8";  
			    }
			    
			    // The stream is reopened so decoding starts at byte 0. The UTF-16 decoders read
			    // their own mark, while the three UTF-8 mark bytes are skipped so they do not turn
			    // into a leading character.
			    fileInputStream.close();
			    fileInputStream = new FileInputStream(importFile);
			    if("UTF-8".equals(charset)){
			    	fileInputStream.skip(3);
			    }
			    BufferedReader reader = new BufferedReader(new InputStreamReader(fileInputStream,charset));
			    String line;
			    String artMailAddress = "";
			    
			    String artType = request.getParameter("artType");
				artType = artType == null ? "" : artType;
				
				// An empty artType parameter falls back to a fixed default code.
				if("".equals(artType)){
					artType = "10180001";
				}
				
				String artCredit = request.getParameter("artCredit");
				artCredit = artCredit == null ? "" : artCredit;
				String artPriority = request.getParameter("artPriority");
				artPriority = artPriority == null ? "" : artPriority;
				
				Art art = new Art();
			    
			    while((line=reader.readLine())!=null){	    	
			        matcher = pattern.matcher(line);
			        
			        while(matcher.find()) {
			        	artMailAddress = matcher.group();
			        	
			        	// An address for which checkMailAddress returns true counts as an error
			        	// and skips the save. Every other address increments correctNum and
			        	// triggers a save.
			        	if(utilBO.checkMailAddress(artMailAddress)){
			        		errorNum ++;
			        		continue;
			        	}else{
			        		correctNum ++;
			        	}
			        	
			             artBO.save(art);
			        } 
			    }
			    
			    reader.close();
			} catch (Exception e) {
				logger.error("导入商品异常，异常信息：" + Util.getPrintStackTrace(e));
				success = false;
			}
			fileInputStream.close();
			
			// The counts go into the message only when the whole scan finished without an
			// exception.
			if(success){
				message = "导入商品完成！其中："+correctNum+"个导入成功，"+errorNum+"个导入失败。";
			}else{
				message = "导入商品异常";
			}
			jsonObject.addProperty("success", success);
			jsonObject.addProperty("message", message);
			out.write(jsonObject.toString());
			out.flush();
			out.close();
			return;
		}
		
		Workbook workbook = null;
		try {
			// WorkbookFactory tells .xls from .xlsx by the content. The stream can be closed as
			// soon as create returns, because the workbook has already been read.
			workbook = WorkbookFactory.create(fileInputStream);
			fileInputStream.close();
		} catch (Exception e) {
			logger.error("导入商品异常，异常信息：" + Util.getPrintStackTrace(e));
			fileInputStream.close();
			message = "导入商品异常";
			success = false;
			jsonObject.addProperty("success", success);
			jsonObject.addProperty("message", message);
			out.write(jsonObject.toString());
			out.flush();
			out.close();
			return;
		}
		
		// Only the first sheet is read.
		Sheet sheet = workbook.getSheetAt(0);
        Row row = null;
        Cell cell = null;
        int rowNum = 0;
        int correctRowNum = 0;
        int errorRowNum = 0;
        
        // getLastRowNum is the 0-based index of the last row, and row 0 holds the titles, so the
        // loop reads rows 1 to that index. A title row plus three data rows gives 3 and reads rows
        // 1, 2 and 3. Rows missing from the sheet are skipped without being counted.
        rowNum = sheet.getLastRowNum();
        for(int i=0;i<rowNum;i++){
        	Art art = new Art();
        	
        	row = sheet.getRow(i + 1);
        	if(row == null){
        		continue;
        	}
        	
        	// Column positions follow the export layout. Column 1 must hold 1 to 50 characters of
        	// the usual allowed set, or the row is refused.
        	cell = row.getCell((short) 1);
        	String artNo = Util.getCellStringValue(cell);
        	
        	if("".equals(artNo)||artNo.length()>50){
        		errorRowNum ++;
        		continue;
        	}
        	
        	pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
			matcher = pattern.matcher(artNo);
			if(!matcher.matches()){
				errorRowNum ++;
				continue;
			}
        	
        	// Code columns work the same way throughout: the cell text is looked up in a
        	// dataParamBO group, and an empty result is replaced by that group's fixed default
        	// code, so unknown text never refuses a row.
        	cell = row.getCell((short) 2);
			String artType = Util.getCellStringValue(cell);
			artType = dataParamBO.getDataParamValue("1018", artType);
			
			if("".equalsIgnoreCase(artType)){
				artType = "10180001";
			}
			
			cell = row.getCell((short) 3);
			String artName = Util.getCellStringValue(cell);
			
			// The name follows the same rule as column 1 and is the first value put on the Art.
			if("".equals(artName)||artName.length()>50){
        		errorRowNum ++;
        		continue;
        	}
			
			pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
			matcher = pattern.matcher(artName);
			if(!matcher.matches()){
				errorRowNum ++;
				continue;
			}
			
			art.setArtName(artName);
			
			cell = row.getCell((short) 4);
			String artNickname = Util.getCellStringValue(cell);
			
			// The nickname may be empty, but when present it must be at most 50 allowed
			// characters.
			if(artNickname.length()>50){
        		errorRowNum ++;
        		continue;
        	}else{
        		if(!"".equals(artNickname)){
        			pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
        			matcher = pattern.matcher(artNickname);
        			if(!matcher.matches()){
        				errorRowNum ++;
        				continue;
        			}
        		}
        	}
			
			cell = row.getCell((short) 5);
			String artSex = Util.getCellStringValue(cell);
			artSex = dataParamBO.getDataParamValue("1001", artSex);
			
			if("".equalsIgnoreCase(artSex)){
				artSex = "10010001";
			}
			
			cell = row.getCell((short) 6);
			String artBirthday = Util.getCellStringValue(cell);
			
			// A birthday must be exactly 10 characters in yyyy-mm-dd shape, such as 2001-02-03.
			// Anything else, including an empty cell, is replaced by the default date and does not
			// refuse the row.
			if(artBirthday.length() == 10){
				pattern = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");
    			matcher = pattern.matcher(artBirthday);
    			if(!matcher.matches()){
    				artBirthday = "1990-01-01";
    			}
			}else{
				artBirthday = "1990-01-01";
			}
			
			cell = row.getCell((short) 7);
			String artIDcard = Util.getCellStringValue(cell);
			
			if(artIDcard.length()>50){
        		errorRowNum ++;
        		continue;
        	}
			
			cell = row.getCell((short) 8);
			String artIsMarry = Util.getCellStringValue(cell);
			artIsMarry = dataParamBO.getDataParamValue("1002", artIsMarry);
			
			if("".equalsIgnoreCase(artIsMarry)){
				artIsMarry = "10020001";
			}
			
			cell = row.getCell((short) 9);
			String artNation = Util.getCellStringValue(cell);
			artNation = dataParamBO.getDataParamValue("1005", artNation);
			
			if("".equalsIgnoreCase(artNation)){
				artNation = "10050001";
			}
			
			cell = row.getCell((short) 10);
			String artCountry = Util.getCellStringValue(cell);
			
			// Country, province, city and later department names are mapped to their numbers
			// through lookup queries. A name with no match leaves an empty number.
			String sql = "select * from TCountry where countryName = N'"+artCountry.replace("'", "''")+"'";
			Map<String,String> countryMap = utilBO.getQueryMap(sql);
			artCountry = countryMap.get("countryNo");
			artCountry = artCountry == null ? "" : artCountry;
			
			cell = row.getCell((short) 11);
			String artProvince = Util.getCellStringValue(cell);
			
			sql = "select * from TProvince where provinceName = N'"+artProvince.replace("'", "''")+"'";
			Map<String,String> provinceMap = utilBO.getQueryMap(sql);
			artProvince = provinceMap.get("provinceNo");
			artProvince = artProvince == null ? "" : artProvince;
			
			cell = row.getCell((short) 12);
			String artCity = Util.getCellStringValue(cell);
			
			sql = "select * from TCity where cityName = N'"+artCity.replace("'", "''")+"'";
			Map<String,String> cityMap = utilBO.getQueryMap(sql);
			artCity = cityMap.get("cityNo");
			artCity = artCity == null ? "" : artCity;
			
			cell = row.getCell((short) 13);
			String artPlace = Util.getCellStringValue(cell);
			
			// From here on the free-text columns are only length-checked, and more than 50
			// characters refuses the row.
			if(artPlace.length()>50){
        		errorRowNum ++;
        		continue;
        	}
			
			cell = row.getCell((short) 14);
			String artZipcode = Util.getCellStringValue(cell);
			
			if(artZipcode.length()>50){
        		errorRowNum ++;
        		continue;
        	}
			
			cell = row.getCell((short) 15);
			String artAddress = Util.getCellStringValue(cell);
			
			if(artAddress.length()>50){
        		errorRowNum ++;
        		continue;
        	}
			
			cell = row.getCell((short) 16);
			String artPhone = Util.getCellStringValue(cell);
			
			if(artPhone.length()>50){
        		errorRowNum ++;
        		continue;
        	}
			
			cell = row.getCell((short) 17);
			String artHandset = Util.getCellStringValue(cell);
			
			if(artHandset.length()>50){
        		errorRowNum ++;
        		continue;
        	}
			
			cell = row.getCell((short) 18);
			String artFax = Util.getCellStringValue(cell);
			
			if(artFax.length()>50){
        		errorRowNum ++;
        		continue;
        	}
			
			cell = row.getCell((short) 19);
			String artMailAddress = Util.getCellStringValue(cell);
			
			// Every comma-separated address must match the pattern in full and must not be
			// reported by checkMailAddress. An empty cell splits into one empty string, which
			// fails the pattern, so a row without an address is refused.
			String [] artMailAddressArray = artMailAddress.split(",");
        	boolean flag = false;
        	for(int j=0;j<artMailAddressArray.length;j++){
        		pattern = Pattern.compile("[0-9a-zA-Z_]+([\\.\\-][0-9a-zA-Z_]+)*@([a-z0-9\\-]+\\.)+[a-zA-Z]{2,4}");
        		matcher = pattern.matcher(artMailAddressArray[j]);
        		
        		if(!matcher.matches()){
        			flag = true;
        			break;
        		}else{
        			if(utilBO.checkMailAddress(artMailAddressArray[j])){
        				flag = true;
        				break;
            		}
        		}
        	}
        	
        	if(flag){
        		errorRowNum ++;
        		continue;
        	}
			
			cell = row.getCell((short) 20);
			String artWebsite = Util.getCellStringValue(cell);
			
			if(artWebsite.length()>50){
        		errorRowNum ++;
        		continue;
        	}
			
			cell = row.getCell((short) 21);
			String artQQ = Util.getCellStringValue(cell);
			
			if(artQQ.length()>50){
        		errorRowNum ++;
        		continue;
        	}
			
			cell = row.getCell((short) 22);
			String artMSN = Util.getCellStringValue(cell);
			
			if(artMSN.length()>50){
        		errorRowNum ++;
        		continue;
        	}
			
			cell = row.getCell((short) 23);
			String artSkype = Util.getCellStringValue(cell);
			
			if(artSkype.length()>50){
        		errorRowNum ++;
        		continue;
        	}
			
			cell = row.getCell((short) 24);
			String artICQ = Util.getCellStringValue(cell);
			
			if(artICQ.length()>50){
        		errorRowNum ++;
        		continue;
        	}
			
			cell = row.getCell((short) 25);
			String artBaiduHi = Util.getCellStringValue(cell);
			
			if(artBaiduHi.length()>50){
        		errorRowNum ++;
        		continue;
        	}
			
			cell = row.getCell((short) 26);
			String artWangwang = Util.getCellStringValue(cell);
			
			if(artWangwang.length()>50){
        		errorRowNum ++;
        		continue;
        	}
			
			cell = row.getCell((short) 27);
			String artZFB = Util.getCellStringValue(cell);
			
			if(artZFB.length()>50){
        		errorRowNum ++;
        		continue;
        	}
			
			cell = row.getCell((short) 28);
			String artYY = Util.getCellStringValue(cell);
			
			if(artYY.length()>50){
        		errorRowNum ++;
        		continue;
        	}
			
			cell = row.getCell((short) 29);
			String artFetion = Util.getCellStringValue(cell);
			
			if(artFetion.length()>50){
        		errorRowNum ++;
        		continue;
        	}
			
			cell = row.getCell((short) 30);
			String artMicroletter = Util.getCellStringValue(cell);
			
			if(artMicroletter.length()>50){
        		errorRowNum ++;
        		continue;
        	}
			
			cell = row.getCell((short) 31);
			String artPolitical = Util.getCellStringValue(cell);
			artPolitical = dataParamBO.getDataParamValue("1035", artPolitical);
			
			if("".equalsIgnoreCase(artPolitical)){
				artPolitical = "10350001";
			}
			
			cell = row.getCell((short) 32);
			String artCompany = Util.getCellStringValue(cell);
			// A company number that checkCompanyNo does not confirm is cleared rather than
			// refusing the row.
			if(!companyBO.checkCompanyNo(artCompany)){
				artCompany = "";
			}
			
			cell = row.getCell((short) 33);
			String artDepartment = Util.getCellStringValue(cell);
			
			sql = "select * from TDepartment where departmentName = N'"+artDepartment.replace("'", "''")+"'";
			Map<String,String> departmentMap = utilBO.getQueryMap(sql);
			artDepartment = departmentMap.get("departmentNo");
			artDepartment = artDepartment == null ? "" : artDepartment;
			
			cell = row.getCell((short) 34);
			String artPosition = Util.getCellStringValue(cell);
			artPosition = dataParamBO.getDataParamValue("1004", artPosition);
			
			if("".equalsIgnoreCase(artPosition)){
				artPosition = "10040001";
			}
			
			cell = row.getCell((short) 35);
			String artEducation = Util.getCellStringValue(cell);
			artEducation = dataParamBO.getDataParamValue("1003", artEducation);
			
			if("".equalsIgnoreCase(artEducation)){
				artEducation = "10030001";
			}
			
			cell = row.getCell((short) 36);
			String artCredit = Util.getCellStringValue(cell);
			artCredit = dataParamBO.getDataParamValue("1012", artCredit);
			
			if("".equalsIgnoreCase(artCredit)){
				artCredit = "10120001";
			}
			
			cell = row.getCell((short) 37);
			String artPriority = Util.getCellStringValue(cell);
			artPriority = dataParamBO.getDataParamValue("1013", artPriority);
			
			if("".equalsIgnoreCase(artPriority)){
				artPriority = "10130001";
			}
			
			cell = row.getCell((short) 38);
			String artProfession = Util.getCellStringValue(cell);
			artProfession = dataParamBO.getDataParamValue("1025", artProfession);
			
			if("".equalsIgnoreCase(artProfession)){
				artProfession = "10250001";
			}
			
			cell = row.getCell((short) 39);
			String artIncome = Util.getCellStringValue(cell);
			artIncome = dataParamBO.getDataParamValue("1026", artIncome);
			
			if("".equalsIgnoreCase(artIncome)){
				artIncome = "10260001";
			}
			
			cell = row.getCell((short) 40);
			String artHobby = Util.getCellStringValue(cell);
			artHobby = dataParamBO.getDataParamValue("1027", artHobby);
			
			if("".equalsIgnoreCase(artHobby)){
				artHobby = "10270001";
			}
			
			cell = row.getCell((short) 41);
			String artCharacter = Util.getCellStringValue(cell);
			artCharacter = dataParamBO.getDataParamValue("1028", artCharacter);
			
			if("".equalsIgnoreCase(artCharacter)){
				artCharacter = "10280001";
			}
			
			cell = row.getCell((short) 42);
			String artCharacterAnalyse = Util.getCellStringValue(cell);
			artCharacterAnalyse = dataParamBO.getDataParamValue("1029", artCharacterAnalyse);
			
			if("".equalsIgnoreCase(artCharacterAnalyse)){
				artCharacterAnalyse = "10290001";
			}
			
			cell = row.getCell((short) 43);
			String artQuality = Util.getCellStringValue(cell);
			artQuality = dataParamBO.getDataParamValue("1030", artQuality);
			
			if("".equalsIgnoreCase(artQuality)){
				artQuality = "10300001";
			}
			
			cell = row.getCell((short) 44);
			String artTemper = Util.getCellStringValue(cell);
			artTemper = dataParamBO.getDataParamValue("1031", artTemper);
			
			if("".equalsIgnoreCase(artTemper)){
				artTemper = "10310001";
			}
			
			cell = row.getCell((short) 45);
			String artAppearance = Util.getCellStringValue(cell);
			artAppearance = dataParamBO.getDataParamValue("1032", artAppearance);
			
			if("".equalsIgnoreCase(artAppearance)){
				artAppearance = "10320001";
			}
			
			cell = row.getCell((short) 46);
			String artFamilyCompose = Util.getCellStringValue(cell);
			artFamilyCompose = dataParamBO.getDataParamValue("1033", artFamilyCompose);
			
			if("".equalsIgnoreCase(artFamilyCompose)){
				artFamilyCompose = "10330001";
			}
			
			cell = row.getCell((short) 47);
			String artFamilyBackground = Util.getCellStringValue(cell);
			artFamilyBackground = dataParamBO.getDataParamValue("1034", artFamilyBackground);
			
			if("".equalsIgnoreCase(artFamilyBackground)){
				artFamilyBackground = "10340001";
			}
			
			cell = row.getCell((short) 48);
			String artAddTime = Util.getCellStringValue(cell);//添加时间
			
			// The add time must be exactly 19 characters in 'yyyy-mm-dd hh:mm:ss' shape. Otherwise
			// the current server time is used.
			if(artAddTime.length() == 19){
				pattern = Pattern.compile("\\d{4}-\\d{2}-\\d{2}\\s\\d{2}:\\d{2}:\\d{2}");
    			matcher = pattern.matcher(artAddTime);
    			if(!matcher.matches()){
    				artAddTime = Time.getCurrentTime();
    			}
			}else{
				artAddTime = Time.getCurrentTime();
			}
			
			art.setArtAddTime(artAddTime);
			
			cell = row.getCell((short) 49);
			String shareUser = Util.getCellStringValue(cell);
			
			cell = row.getCell((short) 50);
			String artMemo = Util.getCellStringValue(cell);
			
			// The memo allows up to 256 characters, more than the 50 allowed for the other text
			// columns.
			if(artMemo.length()>256){
				errorRowNum ++;
        		continue;
        	}
			
			art.setArtMemo(artMemo);
        	
        	String tipMessage = "";
        	String currentTime = Time.getCurrentTime();
        	
        	// A row counts as imported only after the save and all of its share notices succeed.
        	// An exception anywhere here counts it as refused, even when the save itself went
        	// through.
        	try{
        		artBO.save(art);
        		
        		List<String> userNoList = new ArrayList<String>();
        		
        		// Share entries are comma-separated, each holding a user number between its first
        		// '[' and first ']'. 'a[u01],b[u02]' yields u01 and u02, and an entry without both
        		// brackets is ignored.
        		String [] shareUserArray = shareUser.split(",");
        		for(int j=0;j<shareUserArray.length;j++){
        			int m = shareUserArray[j].indexOf("[");
        			int k = shareUserArray[j].indexOf("]");
        			
        			if(m != -1&&k != -1){
        				String shareUserNo = shareUserArray[j].substring(m+1, k);
        				
        				userNoList.add(shareUserNo);
        				
        				// Each other user, compared ignoring case, gets a notice appended to their
        				// tip text with the time, the importing user's name and number, and the
        				// art name, ended by '<hr/>'. The importing user gets none.
        				if(!currentUserNo.equalsIgnoreCase(shareUserNo)){
        					Tip tip = tipBO.getTip(shareUserNo);
							tipMessage = tip.getTipMessage();
							tipMessage = tipMessage + "["+currentTime+"]：" + "用户:"+userName+"["+currentUserNo+"]"+"设置了商品:"+artName+"与您共享。<hr/>";
							
							tip.setTipMessage(tipMessage);
							tipBO.update(tip);
        				}
        			}
        		}
        		
        		correctRowNum ++;
        	}catch(Exception e){
        		logger.error("导入商品异常，异常信息：" + Util.getPrintStackTrace(e));
        		errorRowNum ++;
        	}
        }
        
        // success stays true on this path, so refused rows show only in the counts.
        message = "导入商品完成！其中："+correctRowNum+"个导入成功，"+errorRowNum+"个导入失败。";
		jsonObject.addProperty("success", success);
		jsonObject.addProperty("message", message);
		out.write(jsonObject.toString());
		out.flush();
		out.close();
		return;
	}
}
