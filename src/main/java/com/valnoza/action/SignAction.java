/*
 * Serves Ext Direct calls that list, read, create, update and delete signature records of two
 * kinds: company (signType "1") and personal (any other type, linked to a user through TUserSign),
 * with all data access going through the signBO bean fetched from Spring. The read calls build SQL
 * text here and hand it to signBO, with getSignList paging it through PageTool first. The write
 * calls validate the name, check ownership and check that storage paths stay inside the web root.
 * They then copy images referenced in the signature content into a per-type storage folder and
 * rewrite the content to point at the copies before persisting. The user number comes from the
 * HTTP session when a request is bound, and isWithin guards every file copy and delete.
 */
package com.valnoza.action;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.opensymphony.xwork2.ActionSupport;
import com.softwarementors.extjs.djn.config.annotations.DirectFormPostMethod;
import com.softwarementors.extjs.djn.config.annotations.DirectMethod;
import com.valnoza.bean.Sign;
import com.valnoza.bointerface.SignBOInterface;
import com.valnoza.common.HttpService;
import com.valnoza.common.Result;
import com.valnoza.common.ResultStore;
import com.valnoza.common.ResultSubmit;
import com.valnoza.common.Spring;
import com.valnoza.util.FileOperation;
import com.valnoza.util.PageTool;
import com.valnoza.util.Util;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.log4j.Logger;

// 相关控制器类：SignAction
public final class SignAction extends ActionSupport {
	// 日志
	private Logger logger = Logger.getLogger(SignAction.class.getName());

	// 相关业务接口
	private SignBOInterface signBO = (SignBOInterface) Spring.get("signBO");
	
	// 带分页带排序获取签名列表。
	@DirectMethod
	public ResultStore getSignList(final JsonArray params){
		// Only the first element of params is read; it carries the paging, sort and filter fields.
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		ResultStore resultStore = new ResultStore();
		StringBuffer sqlSearch = new StringBuffer();

		// 获取当前用户工号。
		String currentUserNo = "";
		// With no bound request, the user number is taken from the call's own currentUserNo field
		// instead of the session.
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if (request != null) {
			session = request.getSession();
			currentUserNo = (String) session.getAttribute("userNo");
		} else {
			logger.error("网络异常，使用参数值来初始化数据。");
			// Single quotes are doubled so the value stays inside the N'...' literal it is spliced
			// into below.
			currentUserNo = jsonObject.get("currentUserNo").getAsString().replace("'", "''");
		}
		
		// 解析获取参数值。
		int start = jsonObject.get("start").getAsInt();
		int limit = jsonObject.get("limit").getAsInt();
		JsonElement sort = jsonObject.get("sort");
		JsonArray jsonArray = sort.getAsJsonArray();
		// Only the first sort entry is used; any further sort entries are ignored.
		JsonObject jsonObjectSort = jsonArray.get(0).getAsJsonObject();
		String property = jsonObjectSort.get("property").getAsString();
		String direction = jsonObjectSort.get("direction").getAsString();
		String signType = jsonObject.get("signType").getAsString();
		String signName = jsonObject.get("signName").getAsString().trim();
		String signContent = jsonObject.get("signContent").getAsString().trim();
		String signMemo = jsonObject.get("signMemo").getAsString().trim();
		
		// 组装查询条件（单引号转义）。
		if(!"".equals(signName)){
			// Each non-empty filter adds one LIKE clause with wildcards on both sides, e.g.
			// signName "abc" gives " and signName like N'%abc%'".
			sqlSearch.append(" and signName like N'%" + signName.replace("'", "''") + "%'");
		}
		if(!"".equals(signContent)){
			sqlSearch.append(" and signContent like N'%" + signContent.replace("'", "''") + "%'");
		}
		if(!"".equals(signMemo)){
			sqlSearch.append(" and signMemo like N'%" + signMemo.replace("'", "''") + "%'");
		}

		String sql = "";
		// Type "1" selects all company signatures; every other value selects only the personal
		// signatures joined to the current user.
		if("1".equals(signType)){
			// 公司签名
			sql = "select * from TSign where signType = '1'";
		}else{
			// 个人签名
			sql = "select a.signID,a.signName,a.signType,a.signContent,a.signMemo from TSign a "
					+ "inner join TUserSign b on a.signID = b.signID and b.userNo = N'" + currentUserNo + "'"
					+ " and signType = '2'";
		}
		// The filter clauses are appended after the base query so they narrow either branch.
		sql = sql + sqlSearch;

		// 获取分页后的查询结束，并执行。
		PageTool pageTool = new PageTool(start, limit, property, direction, sql);
		// The rewritten SQL from PageTool is what signBO runs, and its row count becomes the
		// store's total for the grid pager.
		sql = pageTool.getNewSql();
		long total = pageTool.getRowCount();
		List<Sign> signList = signBO.getSignList(sql);
		resultStore.total = total;
		resultStore.root = signList;
		
		return resultStore;
	}
	
	// 获取所有签名列表信息。
	@DirectMethod
	public JsonArray list(final JsonArray params){
		// Returns tree or menu nodes rather than a paged store, so no start, limit or sort fields
		// are read.
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		JsonArray jsonArray = new JsonArray();

		// 获取当前用户工号。
		String currentUserNo = "";
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if (request != null) {
			session = request.getSession();
			currentUserNo = (String) session.getAttribute("userNo");
		} else {
			logger.error("网络异常，使用参数值来初始化数据。");
			currentUserNo = jsonObject.get("currentUserNo").getAsString().replace("'", "''");
		}
		String signType = jsonObject.get("signType").getAsString();

		String iconCls = "";
		String sql = "";
		// Unlike getSignList, any type other than "1" or "2" returns the union of the user's
		// personal signatures and all company ones.
		if("1".equals(signType)){
			// 公司签名
			sql = "select * from TSign where signType = '1'";
		}else if("2".equals(signType)){
			// 个人签名
			sql = "select a.signID,a.signName,a.signType,a.signContent,a.signMemo from TSign a "
					+ "inner join TUserSign b on a.signID = b.signID and b.userNo = N'" + currentUserNo + "'"
					+ " and signType = '2'";
		}else{
			// 全部
			sql = "select a.signID,a.signName,a.signType,a.signContent,a.signMemo from TSign a "
					+ "inner join TUserSign b on a.signID = b.signID and b.userNo = N'" + currentUserNo + "'"
					+ " and signType = '2'"
					+ " union" 
					+ " select * from TSign where signType = '1' group by signID";
		}
		List<Sign> signList = null;
		try {
			// A database failure is logged and reported to the caller as a null result instead of
			// an exception.
			signList = signBO.getSignList(sql);
		} catch (Exception e) {
			logger.error("数据库异常，签名列表加载失败。");
			return null;
		}

		for(Sign sign : signList){
			// 设置不同的菜单图标。
			if("1".equals(sign.getSignType())){
				iconCls = "companySign";
			}else if("2".equals(sign.getSignType())){
				iconCls = "userSign";
			}
			// 拼装树，构造调用函数。
			JsonObject jsonObjectSign = new JsonObject();
			jsonObjectSign.addProperty("signType", sign.getSignType());
			jsonObjectSign.addProperty("text", sign.getSignName());
			jsonObjectSign.addProperty("iconCls", iconCls);
			// The handler is JavaScript source text, e.g. ID 42 gives
			// "function(){insertSign(42);}".
			jsonObjectSign.addProperty("handler", "function(){insertSign(" + sign.getSignID() + ");}");
			jsonArray.add(jsonObjectSign);
		}
		
		return jsonArray;
	}
	
	// 根据签名编号获取对应签名信息。
	@DirectMethod
	public Sign getSign(final long signID){
		// Returns whatever signBO returns for this ID, with no ownership check.
		Sign sign = signBO.getSign(signID);
		return sign;
	}
	
	// 保存签名。
	@DirectFormPostMethod
	public ResultSubmit saveSign(final Map<String, String> formParameters, 
			final Map<String, FileItem> fileFields) throws Exception{
		// The result starts as success and is switched to failure by whichever check fails first.
		ResultSubmit resultSubmit = new ResultSubmit();
		String message = "保存成功！";
		Map<String, String> errors = new HashMap<String, String>();
		errors.put("message", message);
		resultSubmit.success = true;
		resultSubmit.errors = errors;

		// 获取参数值。
		Sign sign = new Sign();
		String signType = formParameters.get("signType");
		// Trimming runs before the name pattern and uniqueness checks, so surrounding spaces
		// neither fail the pattern nor create a distinct name.
		String signName = formParameters.get("signName").trim();
		String signContent = formParameters.get("signContent").trim();
		String signMemo = formParameters.get("signMemo").trim();
		String userNo = "";
		String companyNo = "";

		// For company signatures the owner comes from the form's companyNo; personal ones take the
		// session user, so a caller cannot post on behalf of another user.
		if("1".equals(signType)){
			// 公司签名
			companyNo = formParameters.get("companyNo");
		}else{
			// 个人签名
			userNo = getSessionUserNo();
		}
		if (!isWithin(Util.getRealPath() + "\\file\\user", 
				Util.getRealPath() + "\\file\\user\\" + userNo + "\\sign\\")) {
			message = "签名存储路径无效！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		// Allows only ASCII letters, digits, underscore, hyphen and CJK ideographs U+4E00–U+9FA5,
		// one or more, so an empty name is rejected.
		Pattern pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
		Matcher matcher = pattern.matcher(signName);
		if (!matcher.matches()) {
			message = "签名名称含有非法字符！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}

		// 检查签名名称是否存在，不存在时继续，否则停止
		if(signBO.checkSignName(signType, signName)){
			message = "签名名称已被使用！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}

		// 获取签名图片的相对路径Vector和图片名称Vector。
		Vector<String> signImageRelativelyPathVector = 
				Util.getSignImageRelativelyPathVector(signContent);
		// Both vectors are read index by index together below, so entry i of one pairs with entry
		// i of the other.
		Vector<String> signImageNameVector = 
				Util.getSignImageNameVector(signContent);
		
		String realPath = Util.getRealPath();
		String signImagePath = "";
		if("1".equals(signType)){
			// 公司签名
			signImagePath = realPath + "\\file\\company\\sign\\";
		}else{
			// 个人签名
			signImagePath = realPath + "\\file\\user\\" + userNo + "\\sign\\";
		}
		
		// Creates the target folder on first use, so the copy step below has somewhere to write.
		File destFile = new File(signImagePath);
		if(!destFile.isDirectory()){
			// 创建目录。
			destFile.mkdirs();
		}
		
		// 循环复制图片。
		for(int i=0;i<signImageRelativelyPathVector.size();i++){
			// 解码处理
			String signImageName = URLDecoder.decode(signImageNameVector.get(i), "UTF-8");
			// The source is rebuilt from the URL-decoded relative path and name, with forward
			// slashes turned into backslashes under the web root.
			String source = realPath + "\\" +
					URLDecoder.decode(signImageRelativelyPathVector.get(i), "UTF-8").replace("/", "\\") + "\\" + 
					signImageName;
			String destination = signImagePath + signImageName;
			
			// 名称复制IO安全处理。
			File destinationFile = new File(signImagePath + signImageName);
			// On a name clash FileOperation supplies a new file name, and both the destination and
			// the later content rewrite use it.
			if (destinationFile.exists()) {
				signImageName = FileOperation.getNewDestinationFileName(destinationFile);
				destination = signImagePath + signImageName;
			}

			// An image is skipped, with its reference left unchanged in the content, if its source
			// is outside the web root or under WEB-INF or META-INF, or if the destination leaves
			// the storage folder.
			if (!isWithin(realPath, source) || isWithin(realPath + "\\WEB-INF", source) 
					|| isWithin(realPath + "\\META-INF", source) || !isWithin(signImagePath, destination)) {
				continue;
			}

			// 图片实体文件复制。
			FileOperation.copyFileFolder(source, destination);

			// The still-encoded path/name as it appears in the content is replaced by the stored
			// copy's path, e.g. "upload/tmp/a.png" becomes "file/company/sign/a.png".
			if("1".equals(signType)){
				// 公司签名
				signContent = signContent.replace(signImageRelativelyPathVector.get(i) + "/" + 
						signImageNameVector.get(i), "file/company/sign/" + signImageName);
			}else{
				// 个人签名
				signContent = signContent.replace(signImageRelativelyPathVector.get(i) + "/" + 
						signImageNameVector.get(i), "file/user/" + userNo + "/sign/" + signImageName);
			}
		}
		
		// 操作持久化。
		sign.setSignType(signType);
		sign.setSignName(signName);
		sign.setSignContent(signContent);
		sign.setSignMemo(signMemo);
		try {
			// The signature row is inserted first, and its generated ID is then linked to the
			// company or the user.
			long signID = signBO.getSaveSignID(sign);
			if("1".equals(signType)){
				// 公司签名
				signBO.saveCompanySign(companyNo, signID);
			}else{
				// 个人签名
				signBO.saveUserSign(userNo, signID);
			}
		} catch (Exception e) {
			// Any persistence error turns the already-successful result into a generic failure
			// message; nothing is rethrown.
			logger.error("保存签名异常，异常信息：" + Util.getPrintStackTrace(e));
			message = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
		}

		return resultSubmit;
	}
	
	// 更新签名信息。
	@DirectFormPostMethod
	public ResultSubmit updateSign(final Map<String, String> formParameters, 
			final Map<String, FileItem> fileFields) throws Exception{
		ResultSubmit resultSubmit = new ResultSubmit();
		String message = "修改成功！";
		Map<String, String> errors = new HashMap<String, String>();
		errors.put("message", message);
		resultSubmit.success = true;
		resultSubmit.errors = errors;
		
		// 获取参数值。
		long signID = Long.parseLong(formParameters.get("signID"));
		String signType = formParameters.get("signType");
		String signName = formParameters.get("signName").trim();
		String signContent = formParameters.get("signContent").trim();
		String signMemo = formParameters.get("signMemo").trim();
		
		Pattern pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
		Matcher matcher = pattern.matcher(signName);
		if (!matcher.matches()) {
			message = "签名名称含有非法字符！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}

		// 个人签名仅允许其所属用户修改。
		String currentUserNo = getSessionUserNo();
		// Uses the stored type, not the posted one: company signatures pass, and personal ones
		// require a TUserSign link to the session user.
		if (!"1".equals(signBO.getSign(signID).getSignType()) && !signBO.checkUserSign(currentUserNo, signID)) {
			message = "无权修改该签名！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}

		// 判断用户是否在修改原来的签名名称，若是，不检查是否存在，否则检查是否存在。
		String signNameUnchanged = signBO.getSign(signID).getSignName();
		// The uniqueness check is skipped when the name is unchanged, so saving a signature under
		// its own name does not fail.
		if(!signName.equals(signNameUnchanged)){
			if(signBO.checkSignName(signType, signName)){
				message = "签名名称已被使用！";
				errors.put("message", message);
				resultSubmit.success = false;
				resultSubmit.errors = errors;
				return resultSubmit;
			}
		}

		String userNo = "";
		// Company signatures keep userNo empty, so the path check and storage folder below refer
		// to the company or shared area.
		if (!"1".equals(signType)) {
			userNo = currentUserNo;
		}
		if (!isWithin(Util.getRealPath() + "\\file\\user", 
				Util.getRealPath() + "\\file\\user\\" + userNo + "\\sign\\")) {
			message = "签名存储路径无效！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		// 获取签名图片的相对路径Vector和图片名称Vector。
		Vector<String> signImageRelativelyPathVector = 
				Util.getSignImageRelativelyPathVector(signContent);
		Vector<String> signImageNameVector = 
				Util.getSignImageNameVector(signContent);
		
		String realPath = Util.getRealPath();
		String signImagePath = "";
		if("1".equals(signType)){
			// 公司签名
			signImagePath = realPath + "\\file\\company\\sign\\";
		}else{
			// 个人签名
			signImagePath = realPath + "\\file\\user\\" + userNo + "\\sign\\";
		}
		
		File destFile = new File(signImagePath);
		if(!destFile.isDirectory()){
			// 创建目录。
			destFile.mkdirs();
		}
		
		// 对图片进行更新，删除和添加
		if(signImageNameVector.size() > 0){
			Sign sign = signBO.getSign(signID);

			// 获取原签名相对路径和名称的Vector。
			Vector<String> signImagePathNameVector = 
					Util.getSignImageRelativelyPathNameVector(sign.getSignContent());

			// 对原来的签名图片进行删除处理
			for(int i=0;i<signImagePathNameVector.size();i++){
				for(int j=0;j<signImageNameVector.size();j++){
					// Breaks as soon as an old image is still referenced; reaching the last j
					// without a match marks it as removed.
					if(signImagePathNameVector.get(i).equals(signImageRelativelyPathVector.get(j) + "/" + 
							signImageNameVector.get(j))){
						break;
					}
					// Example: old images [a/x.png, a/y.png] and new [a/x.png]. x matches at j=0
					// and breaks; y misses at j=0, which is the last index, so y's file is
					// deleted.
					if(j == signImageNameVector.size() - 1){
						String imagePath = realPath + "\\" + 
								signImagePathNameVector.get(i).replace("/", "\\"); 
						// Deletes only files inside this signature's storage folder; other paths
						// remain referenced elsewhere or untouched.
						if (isWithin(signImagePath, imagePath)) {
							FileOperation.deleteFile(imagePath);
						}
					}
				}
			}

			// 将新添加的图片存储到相应的存储空间。
			for(int i=0;i<signImageNameVector.size();i++){
				// Only images whose path/name is absent from the stored content are new and
				// copied; images already stored are left as they are.
				if(sign.getSignContent().indexOf(
						signImageRelativelyPathVector.get(i) + "/" + 
						signImageNameVector.get(i)) == -1){
					// 解码处理
					String signImageName = URLDecoder.decode(signImageNameVector.get(i), "UTF-8");
					String source = realPath + "\\" +
							URLDecoder.decode(signImageRelativelyPathVector.get(i), "UTF-8").replace("/", "\\") + "\\" + 
							signImageName;
					String destination = signImagePath + signImageName;
					
					// 名称复制IO安全处理。
					File destinationFile = new File(signImagePath + signImageName);
					if (destinationFile.exists()) {
						signImageName = FileOperation.getNewDestinationFileName(destinationFile);
						destination = signImagePath + signImageName;
					}

					if (!isWithin(realPath, source) || isWithin(realPath + "\\WEB-INF", source) 
							|| isWithin(realPath + "\\META-INF", source) || !isWithin(signImagePath, destination)) {
						continue;
					}

					// 图片实体文件复制。
					FileOperation.copyFileFolder(source, destination);

					if("1".equals(signType)){
						// 公司签名
						signContent = signContent.replace(signImageRelativelyPathVector.get(i) + "/" + 
								signImageNameVector.get(i), "file/company/sign/" + signImageName);
					}else{
						// 个人签名
						signContent = signContent.replace(signImageRelativelyPathVector.get(i) + "/" + 
								signImageNameVector.get(i), "file/user/" + userNo + "/sign/" + signImageName);
					}
				}
			}
		}
		
		// 操作持久化。
		Sign sign = new Sign();
		sign.setSignID(signID);
		sign.setSignType(signType);
		sign.setSignName(signName);
		sign.setSignContent(signContent);
		sign.setSignMemo(signMemo);
		try {
			// A failure here is logged and reported as a generic message after any image copies
			// and deletions above have already happened.
			signBO.update(sign); 
		} catch (Exception e) {
			logger.error("更新签名异常，异常信息：" + Util.getPrintStackTrace(e));
			message = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
		}

		return resultSubmit;
	}
	
	// 删除签名
	@DirectMethod
	public Result deleteSign(final long[] array){
		// The result stays successful only if every ID in the array is processed without error.
		Result result = new Result();
		result.success = true;
		result.data = "删除成功！";

		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if (request != null) {
			session = request.getSession();
			
			// 获取当前用户工号。
			String currentUserNo = (String) session.getAttribute("userNo");
			
			// IDs are handled in order, and a failure returns at once, so IDs earlier in the array
			// are already deleted.
			for(long signID : array){

				// 获取签名的信息。
				Sign sign = signBO.getSign(signID);
				// Same ownership rule as updateSign: company signatures pass, personal ones need a
				// link to the session user.
				if (!"1".equals(sign.getSignType()) && !signBO.checkUserSign(currentUserNo, signID)) {
					result.success = false;
					result.data = "无权删除该签名！";
					return result;
				}
				
				// 获取签名图片的相对路径Vector和图片名称Vector。
				String signContent = sign.getSignContent().trim();
				Vector<String> signImageRelativelyPathVector = 
						Util.getSignImageRelativelyPathVector(signContent);
				Vector<String> signImageNameVector = 
						Util.getSignImageNameVector(signContent);
				
				// 获取存储路径。
				String realPath = Util.getRealPath();
				String signImagePath = "";
				// The folder is chosen from the stored type, and personal files are looked up
				// under the current user's folder.
				if("1".equals(sign.getSignType())){
					// 公司签名
					signImagePath = realPath + "\\file\\company\\sign\\";
				}else{
					// 个人签名
					signImagePath = realPath + "\\file\\user\\" + currentUserNo + "\\sign\\";
				}
				
				// 创建对象。
				File destFile = new File(signImagePath);
				if(!destFile.isDirectory()){
					// 创建目录。
					destFile.mkdirs();
				}
				
				// Image files are located by name alone inside the storage folder; a name found in
				// the content but not on disk is ignored.
				for(int i=0;i<signImageRelativelyPathVector.size();i++){
					String signImageName = signImageNameVector.get(i);
					
					File file = new File(signImagePath + signImageName);
					if(file.exists() && isWithin(signImagePath, file.getPath())){
						file.delete();
					}
				}
				
				// 开始操作持久化。
				try {
					// Removes the signature row and then any company and user links to it, in this
					// order.
					signBO.delete(signID);
					signBO.deleteCompanySign(signID);
					signBO.deleteUserSign(signID);
				} catch (Exception e) {
					logger.error("删除签名异常，异常信息：" + Util.getPrintStackTrace(e));
					result.success = false;
					result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
					return result;
				}
			}
		} else {
			// Deletion needs the session user, so with no bound request nothing is deleted and
			// failure is returned.
			logger.error("网络异常，签名删除失败。");
			result.success = false;
			result.data = "删除失败！";
			return result;
		}
		
		return result;
	}

	// 获取会话中的当前用户工号。
	private static String getSessionUserNo() {
		HttpServletRequest request = HttpService.getRequest();
		// Returns null when no request is bound to the current call.
		if (request == null) {
			return null;
		}
		return (String) request.getSession().getAttribute("userNo");
	}

	// 判断路径是否位于指定目录之内。
	private static boolean isWithin(final String basePath, final String path) {
		try {
			// Backslashes become slashes before canonicalizing, so ".." segments and links are
			// resolved on both paths.
			String base = new File(basePath.replace('\\', '/')).getCanonicalPath();
			String target = new File(path.replace('\\', '/')).getCanonicalPath();
			// The trailing separator keeps a sibling such as file/username from matching the base
			// file/user.
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			// Appending the separator to the target lets the base folder itself count as inside,
			// e.g. "/app/file/user" is within "/app/file/user", while "/app/file/user/../x"
			// resolves to "/app/file/x" and is not.
			return (target + File.separator).startsWith(base);
		} catch (IOException e) {
			// If a path cannot be resolved, it is treated as outside the base.
			return false;
		}
	}
}
