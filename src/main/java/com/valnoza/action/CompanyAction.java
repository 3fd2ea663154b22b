/*
 * Serves company records: Ext Direct form posts and methods save, update, delete, list, look up
 * and transfer companies, while plain Struts action methods write JSON lists and trees, upload and
 * delete attachments, export an .xls workbook and import .xls, .xlsx or .txt files. Handlers find
 * the current user in the HTTP session; saveCompany, updateCompany, getCompanyList and
 * transferCompany fall back to a currentUserNo parameter when no request is bound. They then build
 * SQL text with escapeSql and pass it to the business services fetched from Spring. A company is
 * tied to users through TUserCompany rows whose companyBelongFlag is '1' for the owner and '0' for
 * sharers, to contacts through TCompanyContact, and to mails through TCompanyMail rows matched on
 * address. The file fields are filled before uploadCompanyFile or import_ runs, and export leaves
 * its workbook in inputStream for getInputStream and getDownloadFileName.
 */
package com.valnoza.action;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.opensymphony.xwork2.ActionSupport;
import com.softwarementors.extjs.djn.config.annotations.DirectFormPostMethod;
import com.softwarementors.extjs.djn.config.annotations.DirectMethod;
import com.valnoza.bean.Company;
import com.valnoza.bean.Contact;
import com.valnoza.bean.DataParam;
import com.valnoza.bean.Tip;
import com.valnoza.bean.User;
import com.valnoza.bointerface.CompanyBOInterface;
import com.valnoza.bointerface.ContactBOInterface;
import com.valnoza.bointerface.DataParamBOInterface;
import com.valnoza.bointerface.MailBOInterface;
import com.valnoza.bointerface.TipBOInterface;
import com.valnoza.bointerface.UserBOInterface;
import com.valnoza.bointerface.UtilBOInterface;
import com.valnoza.common.HttpService;
import com.valnoza.common.Result;
import com.valnoza.common.ResultStore;
import com.valnoza.common.ResultSubmit;
import com.valnoza.common.Spring;
import com.valnoza.util.EnCoding;
import com.valnoza.util.FileOperation;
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
import java.text.DecimalFormat;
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

public class CompanyAction extends ActionSupport{
	
	/**
	 * Shared by every handler in this action to log failures together with the stack text from
	 * Util.getPrintStackTrace.
	 */
	private Logger logger = Logger.getLogger(CompanyAction.class.getName());
	
	/**
	 * Services are looked up by bean name in field initialisers, so each new action instance
	 * fetches its own references when it is constructed, before any handler runs.
	 */
	private UtilBOInterface utilBO = (UtilBOInterface) Spring.get("utilBO");
	
	private UserBOInterface userBO = (UserBOInterface) Spring.get("userBO");
	
	private DataParamBOInterface dataParamBO = (DataParamBOInterface) Spring.get("dataParamBO");
	
	private CompanyBOInterface companyBO = (CompanyBOInterface) Spring.get("companyBO");
	
	private ContactBOInterface contactBO = (ContactBOInterface) Spring.get("contactBO");
	
	private TipBOInterface tipBO = (TipBOInterface) Spring.get("tipBO");
	
	private MailBOInterface mailBO = (MailBOInterface) Spring.get("mailBO");
	
	/**
	 * 上传文件
	 */
	private File file = null;
	
	/**
	 * file, fileFileName and fileContentType follow the Struts naming for an upload field called
	 * file and are set through the setters below; uploadCompanyFile and import_ overwrite all
	 * three when browseType is 0.
	 */
	private String fileFileName = "";
	
	private String fileContentType = "";
	
	/**
	 * Stays null until export fills it with the finished workbook bytes; getInputStream hands out
	 * this same stream.
	 */
	private InputStream inputStream = null;
	
	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getFileContentType() {
		return fileContentType;
	}

	public void setFileContentType(String fileContentType) {
		this.fileContentType = fileContentType;
	}

	public String getFileFileName() {
		return fileFileName;
	}

	public void setFileFileName(String fileFileName) {
		this.fileFileName = fileFileName;
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles every single quote so the value can sit inside an N'...' literal, e.g. O'Neil
		// becomes O''Neil. Percent and underscore are left alone, so in the LIKE filters below
		// they still act as wildcards. A null value comes back as null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 判断文件是否位于指定根目录之内（程序的路径以\拼接，\也算作分隔符）
	 */
	private static boolean isInsideFolder(String basePath, File target) throws IOException {
		// String.valueOf turns a null base into the text "null" instead of throwing. Both sides
		// are made canonical, so ".." segments and symbolic links are resolved before the
		// comparison.
		String base = new File(String.valueOf(basePath)).getCanonicalPath();
		String path = target.getCanonicalPath();
		// The trailing separator stops a sibling folder from passing, e.g. base /app/image must
		// not accept /app/image2/x.png, which a plain startsWith would allow.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		// The target counts as inside when it equals the base or starts with base plus a
		// separator. The backslash form is tested as well because callers join their paths with
		// backslashes, and on a system whose separator is '/' those are not turned into
		// separators.
		return path.equals(base) || path.startsWith(prefix) || path.startsWith(base + "\\");
	}

	/**
	 * 
	 * Ext Forms表单提交,加入公司
	 *
	 * @param formParameters
	 * @param fileFields
	 * @return ResultSubmit
	 */
	@SuppressWarnings("unchecked")
	@DirectFormPostMethod
	public ResultSubmit saveCompany(Map<String, String> formParameters, Map<String, FileItem> fileFields) throws Exception {
		// The result starts as a success with the message 保存成功. Every failing check below
		// overwrites errors.message, sets success to false and returns at once, reusing the same
		// errors map.
		ResultSubmit resultSubmit = new ResultSubmit();
		String message = "保存成功！";
		Map<String, String> errors = new HashMap<String, String>();
		errors.put("message", message);
		resultSubmit.success = true;
		resultSubmit.errors = errors;
		
		
		/**
		 * 当前用户和当前用户No
		 */
		User user = null;
		String currentUserNo = "";
		
		/**
		 * 获取当前用户和当前用户No
		 */
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		
		// With a bound request the user and user number come from the session. Without one, the
		// number is read from the form field currentUserNo and the User is reloaded from TUser.
		if(request != null){
			session = request.getSession();
			
			user = (User) session.getAttribute("user");
			currentUserNo = (String) session.getAttribute("userNo");
			
		}else{
		
			logger.error("网络异常，使用参数值来初始化数据。");
			
			currentUserNo = formParameters.get("currentUserNo");
			
			String sql = new StringBuilder("select * from TUser where userNo = N'")
			.append(escapeSql(currentUserNo))
			.append("'").toString();
			
			user = userBO.getUser(sql);
		}
		
		// If the session holds no user object, this call throws before anything is written, and
		// the exception leaves through the method's throws clause.
		String userName = user.getUserName();
		
		
		/**
		 * 权限验证
		 */
		boolean b = userBO.checkUserRights(currentUserNo,"addCompany");
		if(!b){
			message = "很抱歉,您无该操作权限！";
			errors.put("message" , message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		/**
		 * 获取保存公司表单中所有控件的值
		 */
		Company company = new Company();
		
		/**
		 * 公司编号（必填，不允许重复）
		 */
		String companyNo = formParameters.get("companyNo").trim().toLowerCase();
		Pattern pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
		Matcher matcher = pattern.matcher(companyNo);
		if(!matcher.matches()){ /* 如果没有匹配到则表示信息中含有非法字符 */
			message = "公司编号含有非法字符！";
			errors.put("message" , message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		// A true result means the number is already in use, and the save is refused.
		boolean flag = companyBO.checkCompanyNo(companyNo);
		if(flag){
			message = "公司编号已被使用！";
			errors.put("message" , message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		/**
		 * 公司姓名（必填）
		 */
		String companyName = EnCoding.getISOtoUTF(formParameters.get("companyName")).trim();
		// The name uses the same character class as the number, so spaces and punctuation in a
		// name are refused. Unlike the number, the name keeps its case.
		pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
		matcher = pattern.matcher(companyName);
		if(!matcher.matches()){ 
			message = "公司姓名含有非法字符！";
			errors.put("message" , message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		/**
		 * 公司邮箱（多个邮箱地址之间以 , 分隔，不允许已被使用）
		 */
		String companyMailAddress = formParameters.get("companyMailAddress").trim().toLowerCase();
		String[] companyMailAddressArray = companyMailAddress.split(",");
		
		for(int i=0;i<companyMailAddressArray.length;i++){
			pattern = Pattern.compile("[0-9a-zA-Z_]+([\\.\\-][0-9a-zA-Z_]+)*@([a-z0-9\\-]+\\.)+[a-zA-Z]{2,4}");
			matcher = pattern.matcher(companyMailAddressArray[i]);
	        if(!matcher.matches()){
	        	message = "公司邮箱格式有误！";
				errors.put("message" , message);
				resultSubmit.success = false;
				resultSubmit.errors = errors;
				return resultSubmit;
	        }
			
			// A true result from checkMailAddress means the address is already used, and the save
			// is refused. The checks and the mail relinking run address by address, so links
			// written for an earlier address remain if a later address is rejected.
			b = utilBO.checkMailAddress(companyMailAddressArray[i]);
			if(b){
				message = new StringBuilder("公司邮箱:").append(companyMailAddressArray[i]).append("已被使用！").toString();
				errors.put("message" , message);
				resultSubmit.success = false;
				resultSubmit.errors = errors;
				return resultSubmit;
			}
			
			/**
			 * 收件箱邮件重新绑定公司
			 */
			String sql = new StringBuilder("select a.mailID from TMail a ")
			.append("inner join TUserMail b on a.mailID = b.mailID and a.mailFrom like N'%<")
			.append(companyMailAddressArray[i])
			.append(">%' and b.mailFolderFlag = '1' and b.userNo = N'")
			.append(escapeSql(currentUserNo))
			.append("'").toString();
			// Finds the current user's inbox mails (folder flag '1') whose sender text contains
			// <address>, the angle-bracket form of a "Name <addr>" header. The address is appended
			// as it is; having passed the pattern above, it cannot hold a quote.
			List<Map<String,String>> mailIDMapList = utilBO.getQueryList(sql);
			String mailID = "";
			
			for(Map<String,String> map: mailIDMapList){
				mailID = map.get("mailID");
				
				// mailID arrives as text. A value that is not a number would throw
				// NumberFormatException out of saveCompany.
				long mailIDNumber = Long.parseLong(mailID);
				
				/**
				 * 更新TCompanyMail表
				 */
				mailBO.saveCompanyMail(companyNo,mailIDNumber);
			}
			
			/**
			 * 发件箱邮件重新绑定公司
			 */
			sql = new StringBuilder("select a.mailID from TMail a ")
			.append("inner join TUserMail b on a.mailID = b.mailID and a.mailTO like N'%<")
			.append(companyMailAddressArray[i])
			.append(">%' and b.mailFolderFlag in ('2','3') and b.userNo = N'")
			.append(escapeSql(currentUserNo))
			.append("'").toString();
			// Sent mails are found the same way through the recipient field mailTO in folder flags
			// '2' and '3'. Each match is linked to the new company number in TCompanyMail.
			mailIDMapList = utilBO.getQueryList(sql);
			
			for(Map<String,String> map: mailIDMapList){
				mailID = map.get("mailID");
				
				long mailIDNumber = Long.parseLong(mailID);
				
				/**
				 * 更新TCompanyMail表
				 */
				mailBO.saveCompanyMail(companyNo,mailIDNumber);
			}
		}
		
		/**
		 * 共享用户（可选，多个用户之间以 , 分隔，用户格式是：用户昵称[用户编号]）
		 */
		String shareUser = EnCoding.getISOtoUTF(formParameters.get("shareUser"));
		
		/**
		 * 公司标签
		 */
		String companyFlag = "1";
		
		/**
		 * 公司法人
		 */
		String companyLead = EnCoding.getISOtoUTF(formParameters.get("companyLead")).trim();
		
		/**
		 * 公司LOGO（默认值是logo.gif）
		 */
		String companyLogo = "logo.gif";
		// An empty imageName means no new logo was chosen, and the default logo.gif is kept
		// further down.
		String imageName = EnCoding.getISOtoUTF(formParameters.get("imageName"));
		
		/**
		 * 国家/省份/城市
		 */
		String companyCountry =formParameters.get("companyCountry") == null ? "" : formParameters.get("companyCountry");
		// Country, province, city and the coded select fields are stored exactly as submitted, and
		// a missing key becomes empty text. The free-text fields are instead passed through
		// EnCoding.getISOtoUTF and trimmed.
		String companyProvince =formParameters.get("companyProvince") == null ? "" : formParameters.get("companyProvince");
		String companyCity =formParameters.get("companyCity") == null ? "" : formParameters.get("companyCity");
		
		/**
		 * 邮编
		 */
		String companyZipcode = EnCoding.getISOtoUTF(formParameters.get("companyZipcode")).trim();

		/**
		 * 地址
		 */
		String companyAddress = EnCoding.getISOtoUTF(formParameters.get("companyAddress")).trim();
		
		/**
		 * 公司电话
		 */
		String companyPhone = EnCoding.getISOtoUTF(formParameters.get("companyPhone")).trim();
		
		/**
		 * 传真
		 */
		String companyFax = EnCoding.getISOtoUTF(formParameters.get("companyFax")).trim();
		
		/**
		 * QQ
		 */
		String companyQQ = EnCoding.getISOtoUTF(formParameters.get("companyQQ")).trim();
		
		/**
		 * 手机
		 */
		String companyHandset = EnCoding.getISOtoUTF(formParameters.get("companyHandset")).trim();
	
		/**
		 * 简介
		 */
		String companySynopsis = EnCoding.getISOtoUTF(formParameters.get("companySynopsis")).trim();	
	
		/**
		 * 网址
		 */
		String companyWebsite = EnCoding.getISOtoUTF(formParameters.get("companyWebsite")).trim();

					
		/**
		 * 公司类型
		 */
		String companyType = formParameters.get("companyType") == null ? "" : formParameters.get("companyType");
						
		/**
		 * 公司行业
		 */
		String companyTrade = formParameters.get("companyTrade") == null ? "" : formParameters.get("companyTrade");
						
		/**
		 * 公司来源
		 */
		String companySource = formParameters.get("companySource") == null ? "" : formParameters.get("companySource");
						
		/**
		 * 销售方式
		 */
		String companySalesType = formParameters.get("companySalesType") == null ? "" : formParameters.get("companySalesType");
		
		/**
		 * 信用等级
		 */
		String companyCredit = formParameters.get("companyCredit") == null ? "" : formParameters.get("companyCredit");
		
		/**
		 * 公司优先级
		 */
		String companyPriority = formParameters.get("companyPriority") == null ? "" : formParameters.get("companyPriority");
		
		/**
		 * 公司添加时间
		 */
		String companyAddTime = Time.getCurrentTime();
		
		/**
		 * 公司备注
		 */
		String companyMemo = EnCoding.getISOtoUTF(formParameters.get("companyMemo")).trim();;
		
		// companyFlag is fixed to '1'. getCompany, updateCompany and deleteCompany treat the one
		// row with companyFlag '0' as the user's own company, so a form cannot create that row.
		company.setCompanyNo(companyNo);
		company.setCompanyFlag(companyFlag);
		company.setCompanyName(companyName);
		company.setCompanyLead(companyLead);
		company.setCompanyCountry(companyCountry);
		company.setCompanyProvince(companyProvince);
		company.setCompanyCity(companyCity);
		company.setCompanyZipcode(companyZipcode);
		company.setCompanyAddress(companyAddress);
		company.setCompanyMailAddress(new StringBuilder(",").append(companyMailAddress).append(",").toString());
		company.setCompanyPhone(companyPhone);
		company.setCompanyFax(companyFax);
		company.setCompanyQQ(companyQQ);
		company.setCompanyHandset(companyHandset);
		company.setCompanySynopsis(companySynopsis);
		company.setCompanyWebsite(companyWebsite);
		company.setCompanyType(companyType);
		company.setCompanyTrade(companyTrade);
		company.setCompanySource(companySource);
		company.setCompanySalesType(companySalesType);
		company.setCompanyCredit(companyCredit);
		company.setCompanyPriority(companyPriority);
		company.setCompanyAddTime(companyAddTime);
		company.setCompanyMemo(companyMemo);
		
		// A new logo is accepted only when <realPath>\file\image\<imageName> resolves inside
		// <realPath>\file\image, so a name such as ..\..\x.gif is not copied.
		String realPath = Util.getRealPath();
			
		/**
		 * 如果更改头像
		 */
		if(!"".equals(imageName) && isInsideFolder(new StringBuilder().append(realPath).append("\\file\\image").toString(), new File(new StringBuilder().append(realPath).append("\\file\\image\\").append(imageName).toString()))){
			
			// The uploaded image is copied into file\company\logo and the original in file\image
			// is deleted, so each uploaded image can be moved only once.
			String source = new StringBuilder().append(realPath).append("\\file\\image\\").append(imageName).toString();
			String destination = new StringBuilder().append(realPath).append("\\file\\company\\logo\\").append(imageName).toString();
			
			File destinationFile = new File(destination);
			
			// If the name is already taken, FileOperation.getNewDestinationFileName supplies
			// another name. That new name is both the copy target and the logo name stored on the
			// company.
			if(destinationFile.exists()){
				imageName = FileOperation.getNewDestinationFileName(destinationFile);
				
				destination = new StringBuilder().append(realPath).append("\\file\\company\\logo\\").append(imageName).toString();
			}
			
			FileOperation.copyFileFolder(source,destination);
			FileOperation.deleteFile(source);
			
			company.setCompanyLogo(imageName);
		}
		else{
			// Without an accepted image the company gets logo.gif.
			company.setCompanyLogo(companyLogo);
		}

		/**
		 * 公司关联联系人
		 */
		String companyContact = EnCoding.getISOtoUTF(formParameters.get("companyContact"));
		
		String defaultCompanyContact = EnCoding.getISOtoUTF(formParameters.get("defaultCompanyContact"));
		
		// Each entry is expected as name[contactNo], and the number is the text between the first
		// '[' and the first ']', e.g. "Sales desk[c001]" gives c001. Entries missing either
		// bracket are skipped. If ']' comes before '[', substring throws
		// StringIndexOutOfBoundsException.
		String[] companyContactArray = companyContact.split(",");
		
		for(int i=0;i<companyContactArray.length;i++){
			
			int startIndex = companyContactArray[i].indexOf("[");
			int endIndex = companyContactArray[i].indexOf("]");
			
			if(startIndex != -1 && endIndex != -1){
				
				String contactNo = companyContactArray[i].substring(startIndex+1, endIndex);
				
				// The default contact is found by exact equality with the whole entry, name part
				// included. It is linked with flag "1" and all the others with "0", which is the
				// flag getDefaultCompanyContact and getCompanyContact filter on.
				if(defaultCompanyContact.equals(companyContactArray[i])){
					companyBO.saveCompanyContact(companyNo,contactNo,"1");
				}
				else{
					companyBO.saveCompanyContact(companyNo,contactNo,"0");
				}
				
				/**
				 * 更新TContact表，重新绑定公司
				 */
				String sql = new StringBuilder("update TContact set contactCompany = N'")
				.append(escapeSql(companyNo))
				.append("' where contactNo = N'")
				.append(escapeSql(contactNo))
				.append("'").toString();
				// TContact.contactCompany holds a single company number, so linking the contact
				// here replaces any company it pointed to before.
				utilBO.update(sql);
				
				
			}
		}

		
		/**
		 * 用户关联公司，设置为所属用户
		 */
		String companyBelongFlag = "1";
		
		String tipMessage = "";
		
		String currentTime = Time.getCurrentTime();
		
		// data is set before the writes, so the client receives the company object even when the
		// try block fails and success turns false.
		resultSubmit.data = company;
		
		try{
			/**
			 * 更新公司表
			 */
			companyBO.save(company);
			
			// The creator becomes the owner with belong flag '1'. The same variable is then reused
			// as '0' for the sharer rows written after the loop.
			companyBO.saveUserCompany(currentUserNo,companyNo,companyBelongFlag);
			
			List<String> userNoList = new ArrayList<String>();
		
			companyBelongFlag = "0";
			
			String[] shareUserArray = shareUser.split(",");
			
			for(int i=0;i<shareUserArray.length;i++){
				
				int startIndex = shareUserArray[i].indexOf("[");
				int endIndex = shareUserArray[i].indexOf("]");
				
				if(startIndex != -1 && endIndex != -1){
					
					String shareUserNo = shareUserArray[i].substring(startIndex+1, endIndex);
					userNoList.add(shareUserNo);
					
					// Sharers are parsed like contacts, name[userNo]. The creator is not sent a
					// note about their own share, but if listed they still go into userNoList for
					// the sharer rows.
					if(!currentUserNo.equalsIgnoreCase(shareUserNo)){
						
						/**
						 * 更新TTip表，共享用户通知
						 */
						Tip tip = tipBO.getTip(shareUserNo);
						// Notes are appended to the existing message, never replacing it.
						// String.valueOf turns a null message into "null" before the new entry,
						// and each entry ends with an <hr/> tag.
						tipMessage = tip.getTipMessage();
						tipMessage = new StringBuilder(String.valueOf(tipMessage))
						.append("[").append(currentTime).append("]：")
						.append("用户:").append(userName).append("[").append(currentUserNo).append("]")
						.append("设置了公司:").append(companyName).append("与您共享。")
						.append("<hr/>").toString();
						
						tip.setTipMessage(tipMessage);
						tipBO.update(tip);
					}
				}
			}
			
			/**
			 * 更新TUserCompany表
			 */
			companyBO.saveUserCompany(userNoList,companyNo,companyBelongFlag);
			
		}
		catch(Exception e){
			
			// Only failures in the company, user-link and tip writes are caught here and reported
			// with the generic busy message. Exceptions from the earlier mail and contact steps
			// leave the method through its throws clause instead.
			logger.error(new StringBuilder("保存公司异常，异常信息：")
			.append(Util.getPrintStackTrace(e))
			.toString());
			
			message = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			errors.put("message" , message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
		}
		
		return resultSubmit;
	}

	/**
	 * 
	 * Ext Forms表单提交,更新公司
	 *
	 * @param formParameters
	 * @param fileFields
	 * @return ResultSubmit
	 */
	@SuppressWarnings("unchecked")
	@DirectFormPostMethod
	public ResultSubmit updateCompany(Map<String, String> formParameters, Map<String, FileItem> fileFields) throws IOException {
		// Same success-first result pattern as saveCompany: each refusal below sets the message
		// and success flag and returns.
		ResultSubmit resultSubmit = new ResultSubmit();
		String message = "修改成功！";
		Map<String, String> errors = new HashMap<String, String>();
		errors.put("message", message);
		resultSubmit.success = true;
		resultSubmit.errors = errors;
		
		
		/**
		 * 当前用户和当前用户No
		 */
		User user = null;
		String currentUserNo = "";
		
		/**
		 * 获取当前用户和当前用户No
		 */
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		
		if(request != null){
			session = request.getSession();
			
			user = (User) session.getAttribute("user");
			currentUserNo = (String) session.getAttribute("userNo");
			
		}else{
		
			logger.error("网络异常，使用参数值来初始化数据。");
			
			currentUserNo = formParameters.get("currentUserNo");
			
			String sql = new StringBuilder("select * from TUser where userNo = N'")
			.append(escapeSql(currentUserNo))
			.append("'").toString();
			
			user = userBO.getUser(sql);
		}
		
		String userName = user.getUserName();
		
		
		/**
		 * 权限验证
		 */
		boolean b = userBO.checkUserRights(currentUserNo,"modifyCompany");
		if(!b){
			message = "很抱歉,您无该操作权限！";
			errors.put("message" , message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		/**
		 * 共享用户不能修改公司档案
		 */
		String sql = "";
		// companyFlag '0' marks the user's own company. Only on that path can the number itself
		// change; on every other path the submitted number just selects the record.
		String companyFlag = formParameters.get("companyFlag");
		String companyNo = formParameters.get("companyNo").toLowerCase();
		
		// The owner is the user on the company's TUserCompany row with flag '1', formatted by
		// Util.getBelongUser. getBelongUser below returns the same text to clients.
		sql = new StringBuilder("select * from TUser a ")
		.append("inner join TUserCompany b on a.userNo = b.userNo and b.companyNo = N'")
		.append(escapeSql(companyNo))
		.append("' and b.companyBelongFlag = '1'").toString();
		
		user = userBO.getUser(sql);
		
		String belongUser = Util.getBelongUser(user);
		
		// The caller passes only when "userName[currentUserNo]" equals the owner text exactly,
		// e.g. name[u01] against name[u01]. The own company (flag '0') skips this check, so anyone
		// with modifyCompany may edit it.
		if(!new StringBuilder(String.valueOf(userName)).append("[").append(currentUserNo).append("]").toString().equals(belongUser) && !"0".equals(companyFlag)){
			message = "很抱歉,共享用户不允许修改公司，请联系归属用户！";
			errors.put("message" , message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		Map<String,String> companyMap = null;
		
		Pattern pattern = null;
		Matcher matcher = null;
		
		/**
		 * 公司标签为0，验证公司编号，修改当前用户公司编号
		 */
		if("0".equals(companyFlag)){
			// The stored number of the own company is read first, and validation runs only when
			// the submitted number differs. Resubmitting the unchanged number therefore passes,
			// even though checkCompanyNo would report it as used.
			sql = "select * from TCompany where companyFlag = '0'";
			companyMap = utilBO.getQueryMap(sql);
			
			if(!companyNo.equals(companyMap.get("companyNo"))){
				/**
				 * 公司编号（必填，不允许重复）
				 */
				pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
				matcher = pattern.matcher(companyNo);
				if(!matcher.matches()){ /* 如果没有匹配到则表示信息中含有非法字符 */
					message = "公司编号含有非法字符！";
					errors.put("message" , message);
					resultSubmit.success = false;
					resultSubmit.errors = errors;
					return resultSubmit;
				}
				
				b = companyBO.checkCompanyNo(companyNo);
				if(b){
					message = "公司编号已被使用！";
					errors.put("message" , message);
					resultSubmit.success = false;
					resultSubmit.errors = errors;
					return resultSubmit;
				}
			}
			// The new number is written to the flag-'0' row right away, before the name and mail
			// checks below, so a later refusal returns with the rename already stored.
			sql = new StringBuilder("update TCompany set ")
			.append("companyNo = N'")
			.append(escapeSql(companyNo))
			.append("' where companyFlag = '0'").toString();
			utilBO.update(sql);
		}
		
		/**
		 * 获取保存公司表单中所有控件的值
		 */
		Company company = companyBO.getCompany(companyNo);
				
		// The record is loaded by the possibly renamed number, so the update just made is visible
		// here. An empty add time is filled with the current time.
		if("".equals(company.getCompanyAddTime())){
			company.setCompanyAddTime(Time.getCurrentTime());
		}

		/**
		 * 公司姓名（必填）
		 */
		String companyName = EnCoding.getISOtoUTF(formParameters.get("companyName")).trim();
		pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
		matcher = pattern.matcher(companyName);
		if(!matcher.matches()){ 
			message = "公司姓名含有非法字符！";
			errors.put("message" , message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
			
		/**
		 * 公司邮箱（多个邮箱地址之间以 , 分隔，不允许已被使用）
		 */
		String companyMailAddress = formParameters.get("companyMailAddress").trim().toLowerCase();
		String[] companyMailAddressArray = companyMailAddress.split(",");
		
		// The old list comes from the comma-wrapped stored value, so its first element is empty.
		// The new list comes from the bare form value. Entries in both lists are compared as exact
		// strings.
		List<String> oldCompanyMailAddressList = Util.getStrArrayTOList(company.getCompanyMailAddress().split(","));
		List<String> newCompanyMailAddressList = Util.getStrArrayTOList(companyMailAddressArray);
		
		for(int i=0;i<companyMailAddressArray.length;i++){
			pattern = Pattern.compile("[0-9a-zA-Z_]+([\\.\\-][0-9a-zA-Z_]+)*@([a-z0-9\\-]+\\.)+[a-zA-Z]{2,4}");
			matcher = pattern.matcher(companyMailAddressArray[i]);
	        if(!matcher.matches()){
	        	message = "公司邮箱格式有误！";
				errors.put("message" , message);
				resultSubmit.success = false;
				resultSubmit.errors = errors;
				return resultSubmit;
	        }
	        
	        /**
	         * 校验公司邮箱是否被使用
	         */
	        if(!oldCompanyMailAddressList.contains(companyMailAddressArray[i])){
	        	
		        b = utilBO.checkMailAddress(companyMailAddressArray[i]);
				if(b){
					message = new StringBuilder("公司邮箱:").append(companyMailAddressArray[i]).append("已被使用！").toString();
					errors.put("message" , message);
					resultSubmit.success = false;
					resultSubmit.errors = errors;
					return resultSubmit;
				}
				
				/**
				 * 公司邮箱有变化时，重新绑定邮件
				 */
				if(!new StringBuilder(",").append(companyMailAddress).append(",").toString().equals(company.getCompanyAddress())){
					
					if(!oldCompanyMailAddressList.contains(companyMailAddressArray[i])){
						/**
						 * 收件箱添加公司
						 */
						sql = new StringBuilder("select a.mailID from TMail a ")
						.append("inner join TUserMail b on a.mailID = b.mailID and a.mailFrom like N'%<")
						.append(companyMailAddressArray[i])
						.append(">%' and b.mailFolderFlag = '1' and b.userNo = N'")
						.append(escapeSql(currentUserNo))
						.append("'").toString();
						List<Map<String,String>> mailIDMapList = utilBO.getQueryList(sql);
						String mailID = "";
						
						for(Map<String,String> map: mailIDMapList){
							mailID = map.get("mailID");
							
							long mailIDNumber = Long.parseLong(mailID);
							
							/**
							 * 更新TCompanyMail表
							 */
							mailBO.saveCompanyMail(companyNo,mailIDNumber);
						}
						
						/**
						 * 发件箱添加公司
						 */
						sql = new StringBuilder("select a.mailID from TMail a ")
						.append("inner join TUserMail b on a.mailID = b.mailID and a.mailTO like N'%<")
						.append(companyMailAddressArray[i])
						.append(">%' and b.mailFolderFlag in ('2','3') and b.userNo = N'")
						.append(escapeSql(currentUserNo))
						.append("'").toString();
						mailIDMapList = utilBO.getQueryList(sql);
						
						for(Map<String,String> map: mailIDMapList){
							mailID = map.get("mailID");
							
							long mailIDNumber = Long.parseLong(mailID);
							
							/**
							 * 更新TCompanyMail表
							 */
							mailBO.saveCompanyMail(companyNo,mailIDNumber);
						}
					}
					
				}
	        }
		}
		
					/**
					 * 已去掉的公司邮箱，解除邮件与公司的关联
					 */
					
					for(String mailAddress : oldCompanyMailAddressList){
						// Each stored address missing from the new form has its matching inbox and
						// sent mails for the current user unlinked from this company through
						// deleteCompanyMail. The LIKE patterns are the same ones used for linking,
						// and here the address is passed through escapeSql.
						if(!newCompanyMailAddressList.contains(mailAddress)){
							
							/**
							* 收件箱去除公司
							*/
							sql = new StringBuilder("select a.mailID from TMail a ")
							.append("inner join TUserMail b on a.mailID = b.mailID and a.mailFrom like N'%<")
							.append(escapeSql(mailAddress))
							.append(">%' and b.mailFolderFlag = '1' and b.userNo = N'")
							.append(escapeSql(currentUserNo))
							.append("'").toString();
							List<Map<String,String>> mailIDMapList = utilBO.getQueryList(sql);
							String mailID = "";
							
							for(Map<String,String> map: mailIDMapList){
								mailID = map.get("mailID");
								
								long mailIDNumber = Long.parseLong(mailID);
								
								/**
								 * 去除TCompanyMail表
								 */
								mailBO.deleteCompanyMail(companyNo,mailIDNumber);
							}
							
							/**
							 * 发件箱去除公司
							 */
							sql = new StringBuilder("select a.mailID from TMail a ")
							.append("inner join TUserMail b on a.mailID = b.mailID and a.mailTO like N'%<")
							.append(escapeSql(mailAddress))
							.append(">%' and b.mailFolderFlag in ('2','3') and b.userNo = N'")
							.append(escapeSql(currentUserNo))
							.append("'").toString();
							mailIDMapList = utilBO.getQueryList(sql);
							
							for(Map<String,String> map: mailIDMapList){
								mailID = map.get("mailID");
								
								long mailIDNumber = Long.parseLong(mailID);
								
								/**
								 * 去除TCompanyMail表
								 */
								mailBO.deleteCompanyMail(companyNo,mailIDNumber);
							}
						}
					}
		
		/**
		 * 共享用户（可选，多个用户之间以 , 分隔，用户格式是：用户昵称[用户编号]）
		 */
		String shareUser = EnCoding.getISOtoUTF(formParameters.get("shareUser"));
		
		/**
		 * 公司法人
		 */
		String companyLead = EnCoding.getISOtoUTF(formParameters.get("companyLead")).trim();
		
		/**
		 * 公司LOGO（默认值是logo.gif）
		 */
		String companyLogo = EnCoding.getISOtoUTF(formParameters.get("companyLogo"));
		String imageName = EnCoding.getISOtoUTF(formParameters.get("imageName"));
		
		/**
		 * 国家 / 省份 / 城市
		 */
		String companyCountry =formParameters.get("companyCountry") == null ? "" : formParameters.get("companyCountry");
		String companyProvince =formParameters.get("companyProvince") == null ? "" : formParameters.get("companyProvince");
		String companyCity =formParameters.get("companyCity") == null ? "" : formParameters.get("companyCity");
		
		/**
		 * 邮编
		 */
		String companyZipcode = EnCoding.getISOtoUTF(formParameters.get("companyZipcode")).trim();
		
		/**
		 * 地址
		 */
		String companyAddress = EnCoding.getISOtoUTF(formParameters.get("companyAddress")).trim();
		
		/**
		 * 公司电话
		 */
		String companyPhone = EnCoding.getISOtoUTF(formParameters.get("companyPhone")).trim();
		
		/**
		 * 传真
		 */
		String companyFax = EnCoding.getISOtoUTF(formParameters.get("companyFax")).trim();
		
		/**
		 * 手机
		 */
		String companyHandset = EnCoding.getISOtoUTF(formParameters.get("companyHandset")).trim();
		
		/**
		 * QQ
		 */
		String companyQQ = EnCoding.getISOtoUTF(formParameters.get("companyQQ")).trim();
	
		/**
		 * 简介
		 */
		String companySynopsis = EnCoding.getISOtoUTF(formParameters.get("companySynopsis")).trim();	
	
		/**
		 * 网址
		 */
		String companyWebsite = EnCoding.getISOtoUTF(formParameters.get("companyWebsite")).trim();

					
		/**
		 * 公司类型
		 */
		String companyType = formParameters.get("companyType") == null ? "" : formParameters.get("companyType");
						
		/**
		 * 公司行业
		 */
		String companyTrade = formParameters.get("companyTrade") == null ? "" : formParameters.get("companyTrade");
						
		/**
		 * 公司来源
		 */
		String companySource = formParameters.get("companySource") == null ? "" : formParameters.get("companySource");
						
		/**
		 * 销售方式
		 */
		String companySalesType = formParameters.get("companySalesType") == null ? "" : formParameters.get("companySalesType");
		
		/**
		 * 信用等级
		 */
		String companyCredit = formParameters.get("companyCredit") == null ? "" : formParameters.get("companyCredit");
		
		/**
		 * 公司优先级
		 */
		String companyPriority = formParameters.get("companyPriority") == null ? "" : formParameters.get("companyPriority");
		
		/**
		 * 公司备注
		 */
		String companyMemo = EnCoding.getISOtoUTF(formParameters.get("companyMemo")).trim();;
		
		
		company.setCompanyName(companyName);
		company.setCompanyLead(companyLead);
		company.setCompanyCountry(companyCountry);
		company.setCompanyProvince(companyProvince);
		company.setCompanyCity(companyCity);
		company.setCompanyZipcode(companyZipcode);
		company.setCompanyAddress(companyAddress);
		company.setCompanyMailAddress(new StringBuilder(",").append(companyMailAddress).append(",").toString());
		company.setCompanyPhone(companyPhone);
		company.setCompanyFax(companyFax);
		company.setCompanyQQ(companyQQ);
		company.setCompanyHandset(companyHandset);
		company.setCompanySynopsis(companySynopsis);		
		company.setCompanyWebsite(companyWebsite);
		company.setCompanyType(companyType);
		company.setCompanyTrade(companyTrade);
		company.setCompanySource(companySource);
		company.setCompanySalesType(companySalesType);
		company.setCompanyCredit(companyCredit);
		company.setCompanyPriority(companyPriority);		
		company.setCompanyMemo(companyMemo);
		
		/**
		 * 如果传过来的是非空字符串，则直接设置新图片名称
		 */
		if(!"".equals(imageName) && isInsideFolder(new StringBuilder().append(Util.getRealPath()).append("\\file\\image").toString(), new File(new StringBuilder().append(Util.getRealPath()).append("\\file\\image\\").append(imageName).toString()))){
			
			String realPath = Util.getRealPath();
			
			String source = new StringBuilder().append(realPath).append("\\file\\image\\").append(imageName).toString();
			String destination = new StringBuilder().append(realPath).append("\\file\\company\\logo\\").append(imageName).toString();
			
			File destinationFile = new File(destination);
			
			if(destinationFile.exists()){
				imageName = FileOperation.getNewDestinationFileName(destinationFile);
				
				destination = new StringBuilder().append(realPath).append("\\file\\company\\logo\\").append(imageName).toString();
			}
			

			FileOperation.copyFileFolder(source,destination);
			FileOperation.deleteFile(source);
			
			company.setCompanyLogo(imageName);
		}
		/**
		 * 如果没有新图片且原logo为空，则设置为默认logo.gif
		 */
		else{
			
			// Without an accepted new image, the logo read by getCompany is kept, unless the
			// form's companyLogo field is empty; in that case logo.gif is set.
			if("".equals(companyLogo)){
				company.setCompanyLogo("logo.gif");
			}
		}

		/**
		 * 公司关联联系人
		 */
		sql = new StringBuilder("delete from TCompanyContact where companyNo = N'")
		.append(escapeSql(companyNo))
		.append("'").toString();
		// Contact links are rebuilt from scratch. All TCompanyContact rows of the company are
		// deleted and every contact pointing at it through contactCompany is cleared, then the
		// submitted list is written again, so a contact left out of the form ends up unlinked.
		utilBO.update(sql);
		
		sql = new StringBuilder("update TContact set contactCompany = N'' where contactCompany = N'")
		.append(escapeSql(companyNo))
		.append("'").toString();
		utilBO.update(sql);
		
		String companyContact = EnCoding.getISOtoUTF(formParameters.get("companyContact"));
		
		String defaultCompanyContact = EnCoding.getISOtoUTF(formParameters.get("defaultCompanyContact"));
		
		String[] companyContactArray = companyContact.split(",");
		
		for(int i=0;i<companyContactArray.length;i++){
			
			int startIndex = companyContactArray[i].indexOf("[");
			int endIndex = companyContactArray[i].indexOf("]");
			
			if(startIndex != -1 && endIndex != -1){
				
				String contactNo = companyContactArray[i].substring(startIndex+1, endIndex);
				
				if(defaultCompanyContact.equals(companyContactArray[i])){
					companyBO.saveCompanyContact(companyNo,contactNo,"1");
				}
				else{
					companyBO.saveCompanyContact(companyNo,contactNo,"0");
				}
				
				/**
				 * 更新TContact表，重新绑定公司
				 */
				sql = new StringBuilder("update TContact set contactCompany = N'")
				.append(escapeSql(companyNo))
				.append("' where contactNo = N'")
				.append(escapeSql(contactNo))
				.append("'").toString();
				utilBO.update(sql);
				
				
			}
		}
		
		/**
		 * 用户关联公司，设置为共享用户
		 */
		String companyBelongFlag = "0";
		
		String tipMessage = "";
		
		String currentTime = Time.getCurrentTime();
		
		
		try{
			/**
			 * 更新公司表
			 */
			companyBO.update(company);
			
			List<String> userNoList = new ArrayList<String>();
			
			String[] shareUserArray = shareUser.split(",");
			
			/**
			 * 获取原始共享用户No列表
			 */
			sql = new StringBuilder("select userNo from TUserCompany where companyNo = N'")
			.append(escapeSql(companyNo))
			.append("' and companyBelongFlag = '")
			.append(companyBelongFlag)
			.append("'").toString();
			// The sharers are read before updateUserCompany replaces them after the loops. That
			// old list is what lets the code below tell new, kept and removed sharers apart.
			List<String> shareUserNoList = userBO.getUserNoList(sql);

			for(int i=0;i<shareUserArray.length;i++){
				
				int startIndex = shareUserArray[i].indexOf("[");
				int endIndex = shareUserArray[i].indexOf("]");
				
				if(startIndex != -1 && endIndex != -1){
					
					String shareUserNo = shareUserArray[i].substring(startIndex+1, endIndex);
					userNoList.add(shareUserNo);
					
					/**
					 * 新增的共享用户
					 */
					if(shareUserNoList.indexOf(shareUserNo) == -1){
						
						/**
						 * 更新TTip表，共享用户通知
						 */
						Tip tip = tipBO.getTip(shareUserNo);
						tipMessage = tip.getTipMessage();
						tipMessage = new StringBuilder(String.valueOf(tipMessage))
						.append("[").append(currentTime).append("]：")
						.append("用户:").append(userName).append("[").append(currentUserNo).append("]")
						.append("设置了公司:").append(companyName).append("与您共享。")
						.append("<hr/>").toString();
						
						tip.setTipMessage(tipMessage);
						tipBO.update(tip);
					}

				}
			}
			
			// For each old sharer, i walks userNoList. A case-insensitive match writes a "modified
			// the profile" note and breaks out. Reaching the last index without a match writes a
			// "cancelled sharing" note. Traces with userNoList [u2,u3]: old u3 fails at i=0,
			// matches at i=1 and gets "modified"; old u4 fails at i=0, then at i=1 reaches the
			// last index and gets "cancelled". With an empty list, Math.max gives one pass at i=0,
			// where 0 >= -1 marks every old sharer as cancelled.
			for(String shareUserNo : shareUserNoList){
				
				for(int i=0;i<Math.max(userNoList.size(),1);i++){
					
					/**
					 * 更新TTip表，共享用户通知
					 */
					Tip tip = tipBO.getTip(shareUserNo);
					
					if(i<userNoList.size() && shareUserNo.equalsIgnoreCase(userNoList.get(i))){
						tipMessage = tip.getTipMessage();
						tipMessage = new StringBuilder(String.valueOf(tipMessage))
						.append("[").append(currentTime).append("]：")
						.append("用户:").append(userName).append("[").append(currentUserNo).append("]")
						.append("修改了公司:").append(companyName).append("的档案。")
						.append("<hr/>").toString();
						tip.setTipMessage(tipMessage);
						tipBO.update(tip);
						
						break;
					}
					
					if(i>=userNoList.size()-1){
						tipMessage = tip.getTipMessage();
						tipMessage = new StringBuilder(String.valueOf(tipMessage))
						.append("[").append(currentTime).append("]：")
						.append("用户:").append(userName).append("[").append(currentUserNo).append("]")
						.append("取消了公司:").append(companyName).append("与您共享。")
						.append("<hr/>").toString();
						tip.setTipMessage(tipMessage);
						tipBO.update(tip);
					}
				}
			}
			
			/**
			 * 更新TUserCompany表
			 */
			companyBO.updateUserCompany(userNoList,companyNo,companyBelongFlag);
		}
		catch(Exception e){
			
			// Failures in the company update, tips or sharer rows are logged and turned into the
			// busy message. The earlier writes to mails, contacts and the renamed number are not
			// part of this try.
			logger.error(new StringBuilder("更新公司异常，异常信息：")
			.append(Util.getPrintStackTrace(e))
			.toString());
			
			message = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			errors.put("message" , message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
		}
		
		return resultSubmit;
	}

	/**
	 * 
	 * 删除公司
	 *
	 * @param array 公司编号数组
	 * @return Result
	 */
	@SuppressWarnings("unchecked")
	@DirectMethod
	public Result deleteCompany(String[] array){
		Result result = new Result();
		result.success = true;
		result.data = "删除成功！";
		
		/**
		 * 获取当前用户No
		 */
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		
		// Unlike the form handlers, there is no fallback without a request: the whole batch is
		// refused with a network message.
		if(request != null){
			session = request.getSession();
			
			String currentUserNo = (String) session.getAttribute("userNo");
			User user = (User) session.getAttribute("user");
			
			String userName = user.getUserName();
			
			/**
			 * 权限验证
			 */
			boolean b = userBO.checkUserRights(currentUserNo,"deleteCompany");
			if(!b){
				result.success = false;
				result.data = "很抱歉,您无该操作权限！";
				return result;
			}
			
			String currentTime = Time.getCurrentTime();
			
			String tipMessage = "";
			
			/**
			 * 获取当前公司编号
			 */
			String sql = "select * from TCompany where companyFlag = '0'";
			
			// The own company (flag '0') is looked up once for the whole batch, and a missing row
			// becomes empty text.
			Map<String,String> companyMap = utilBO.getQueryMap(sql);
			String currentCompanyNo = companyMap.get("companyNo");
			currentCompanyNo = currentCompanyNo == null ? "" : currentCompanyNo;
			
			for (String companyNo : array) {
				
				// The own company is refused, but the loop goes on, so the other numbers are still
				// deleted. success stays false, and data holds the refusal text unless a later
				// failure replaces it.
				if(currentCompanyNo.equals(companyNo)){
					result.success = false;
					result.data = new StringBuilder("公司编号：[").append(companyNo).append("]为用户所在的公司，不允许删除！").toString();
				}
				else{
					try{
						Company company = companyBO.getCompany(companyNo);
						String companyName = company.getCompanyName();
						
						/**
						 * 如果是共享的公司
						 */
						if(!"1".equals(companyBO.getCompanyBelongFlag(currentUserNo,companyNo))){
							
							/**
							 * 更新TTip表，删除共享公司通知
							 */
							sql = new StringBuilder("select userNo from TUserCompany where companyNo = N'")
							.append(escapeSql(companyNo))
							.append("' and userNo != N'")
							.append(escapeSql(currentUserNo))
							.append("'").toString();
							
							// For a company the caller does not own (getCompanyBelongFlag is
							// compared with equals, so null also counts as not owning), every
							// other linked user, including the owner, is told it was deleted.
							// Afterwards only the caller's own link is removed.
							List<String> shareUserNoList = userBO.getUserNoList(sql);
							
							for(int i=0;i<shareUserNoList.size();i++){
								Tip tip = tipBO.getTip(shareUserNoList.get(i));
								tipMessage = tip.getTipMessage();
								tipMessage = new StringBuilder(String.valueOf(tipMessage))
								.append("[").append(currentTime).append("]：")
								.append("用户:").append(userName).append("[").append(currentUserNo).append("]")
								.append("删除了共享公司:").append(companyName)
								.append("。<hr/>").toString();
								tip.setTipMessage(tipMessage);
								tipBO.update(tip);
							}
						}
						/**
						 * 如果是归属公司，需要随机交接给对方
						 */
						else{
							sql = new StringBuilder("select userNo from TUserCompany where companyNo = N'")
							.append(escapeSql(companyNo))
							.append("' and userNo != N'")
							.append(escapeSql(currentUserNo))
							.append("'").toString();
							// When the caller owns the company, getUserNo picks one other linked
							// user, and the query gives no order for that choice. That user is
							// made owner through updateCompanyBelongFlag and sent a note. An empty
							// result means no one else is linked, so no one is notified.
							String transferUserNo = userBO.getUserNo(sql);
							
							if(!"".equals(transferUserNo)){
								/**
								 * 更新TTip表，随机交接公司通知
								 */
								Tip tip = tipBO.getTip(transferUserNo);
								tipMessage = tip.getTipMessage();
								tipMessage = new StringBuilder(String.valueOf(tipMessage))
								.append("[").append(currentTime).append("]：")
								.append("用户:").append(userName).append("[").append(currentUserNo).append("]")
								.append("删了公司:").append(companyName)
								.append("后随机交接给您。<hr/>").toString();
								tip.setTipMessage(tipMessage);
								tipBO.update(tip);
								
								/**
								 * 更新TUserCompany表
								 */
								companyBO.updateCompanyBelongFlag(transferUserNo,companyNo,"1");
							}
						}

						/**
						 * 删除TUserCompany表
						 */
						companyBO.deleteUserCompany(currentUserNo,companyNo);
						
						/**
						 * 如果没有用户使用该公司，或共享用户，则需要删除TCompany和TCompanyMail表。否则不删除。
						 */
						if(!companyBO.checkUserCompany(companyNo)){
							
							// Only when checkUserCompany reports no remaining link is the company
							// itself removed, along with its mail links, its TFile rows, its
							// TCompanyFile rows and its attachment folder. The TFile delete
							// selects its ids through TCompanyFile, so it must run before the link
							// rows are deleted.
							mailBO.deleteCompanyMail(companyNo);
							companyBO.delete(companyNo);

							/**
							 * 查询当前公司是否存在附件，如果有就删除。
							 */
							sql = new StringBuilder("delete from TFile where fileID in ")
							.append("(select fileID from TCompanyFile where companyNo = N'")
							.append(escapeSql(companyNo))
							.append("')").toString();
							utilBO.update(sql);
							
							sql = new StringBuilder("delete from TCompanyFile where companyNo = N'")
							.append(escapeSql(companyNo))
							.append("'").toString();
							utilBO.update(sql);
							
							String filePath = new StringBuilder(String.valueOf(Util.getRealPath()))
							.append("\\file\\company\\file\\")
							.append(companyNo)
							.toString();
							String companyFileRoot = new StringBuilder(String.valueOf(Util.getRealPath())).append("\\file\\company\\file").toString();
							// The folder is deleted only when it lies under file\company\file and
							// is not that root or a parent of it. For example, a number of "."
							// resolves to the root itself, and the second test stops it from
							// wiping every company's attachments.
							if(isInsideFolder(companyFileRoot, new File(filePath)) && !isInsideFolder(filePath, new File(companyFileRoot))){
								FileOperation.deleteFolder(filePath,true);
							}
						}
					}
					catch(Exception e){
						// A failure logs the error and returns at once, so companies earlier in
						// the array stay deleted and later ones are not tried.
						logger.error(new StringBuilder("删除公司异常，异常信息：")
						.append(Util.getPrintStackTrace(e))
						.toString());
						result.success = false;
						result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
						return result;
					}
				}
			}
		}
		else{
			logger.error("网络异常，公司删除失败。");
			
			result.success = false;
			result.data = "公司删除失败！网络异常，请稍后再试！";
		}
		
		return result;
	}
	
	/**
	 * 
	 * 分页查询公司列表
	 *
	 * @param params json参数组
	 * @return ResultStore
	 */
	@SuppressWarnings("unchecked")
	@DirectMethod
	public ResultStore getCompanyList(JsonArray params){
		
		// Expects a Direct store request object as the first argument, holding start, limit and a
		// sort array. Only the first sort entry is used, and a missing start, limit or sort
		// throws.
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		ResultStore resultStore = new ResultStore();
		StringBuffer sqlSearch = new StringBuffer();
		
		int start = jsonObject.get("start").getAsInt();
		int limit = jsonObject.get("limit").getAsInt();
		
		/**
		 * property ：lastname or firstname            direction:desc or  asc
		   [{"property":"lastname","direction":"asc"}]
		 */
		JsonElement sort = jsonObject.get("sort");
		JsonArray jsonArray = sort.getAsJsonArray();
		JsonObject jsonObjectSort = jsonArray.get(0).getAsJsonObject();
		String property = jsonObjectSort.get("property").getAsString();
		String direction = jsonObjectSort.get("direction").getAsString();
		
		String currentUserNo = "";
		
		/**
		 * 获取当前用户No
		 */
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		
		if(request != null){
			session = request.getSession();
			currentUserNo = (String) session.getAttribute("userNo");
			
		}else{
			logger.error("网络异常，使用参数值来初始化数据。");
			
			currentUserNo = jsonObject.get("currentUserNo") == null ? "" : jsonObject.get("currentUserNo").getAsString();
			
		}
		
		// A key absent from the JSON gives empty text, which means no filter. For trade, source
		// and sales type, an explicit JSON null is treated the same way; for the other keys,
		// getAsString on a JSON null throws.
		String companyType = jsonObject.get("companyType") == null ? "" : jsonObject.get("companyType").getAsString();
		String companyPriority = jsonObject.get("companyPriority") == null ? "" : jsonObject.get("companyPriority").getAsString();
		String companyCredit = jsonObject.get("companyCredit") == null ? "" : jsonObject.get("companyCredit").getAsString();
		String companyNo = jsonObject.get("companyNo") == null ? "" : jsonObject.get("companyNo").getAsString().trim();
		String companyMailAddress = jsonObject.get("companyMailAddress") == null ? "" : jsonObject.get("companyMailAddress").getAsString().trim();
		String companyFax = jsonObject.get("companyFax") == null ? "" : jsonObject.get("companyFax").getAsString().trim();
		String companyTrade = (jsonObject.get("companyTrade") != null && !jsonObject.get("companyTrade").isJsonNull()) ? jsonObject.get("companyTrade").getAsString() : "";
		String companyName = jsonObject.get("companyName") == null ? "" : jsonObject.get("companyName").getAsString().trim();
		String companyPhone = jsonObject.get("companyPhone") == null ? "" : jsonObject.get("companyPhone").getAsString().trim();
		String companyQQ = jsonObject.get("companyQQ") == null ? "" : jsonObject.get("companyQQ").getAsString().trim();
		String companySource = (jsonObject.get("companySource") != null && !jsonObject.get("companySource").isJsonNull()) ? jsonObject.get("companySource").getAsString() : "";
		String companyLead = jsonObject.get("companyLead") == null ? "" : jsonObject.get("companyLead").getAsString().trim();
		String companyHandset = jsonObject.get("companyHandset") == null ? "" : jsonObject.get("companyHandset").getAsString().trim();
		String companyWebsite = jsonObject.get("companyWebsite") == null ? "" : jsonObject.get("companyWebsite").getAsString().trim();
		String companySalesType = (jsonObject.get("companySalesType") != null && !jsonObject.get("companySalesType").isJsonNull()) ? jsonObject.get("companySalesType").getAsString() : "";		
		String companyAddress = jsonObject.get("companyAddress") == null ? "" : jsonObject.get("companyAddress").getAsString().trim();
		String companyZipcode = jsonObject.get("companyZipcode") == null ? "" : jsonObject.get("companyZipcode").getAsString().trim();
		String companyMemo = jsonObject.get("companyMemo") == null ? "" : jsonObject.get("companyMemo").getAsString().trim();
		
		// Each non-empty filter appends one " and ..." clause in the order of these ifs. Coded
		// values are matched exactly, and free text with LIKE '%...%'. For example, credit 2 and
		// name ab give " and companyCredit = N'2' and companyName like N'%ab%'".
		if(!"".equals(companyType)){
			sqlSearch.append(
					new StringBuilder(" and companyType = N'")
					.append(escapeSql(companyType))
					.append("'")
					.toString()
					);
		}
		
		if(!"".equals(companyPriority)){
			sqlSearch.append(
					new StringBuilder(" and companyPriority = N'")
					.append(escapeSql(companyPriority))
					.append("'")
					.toString()
					);
		}
		
		if(!"".equals(companyCredit)){
			sqlSearch.append(
					new StringBuilder(" and companyCredit = N'")
					.append(escapeSql(companyCredit))
					.append("'")
					.toString()
					);
		}
		
		if(!"".equals(companyNo)){
			sqlSearch.append(
					new StringBuilder(" and a.companyNo like N'%")
					.append(escapeSql(companyNo))
					.append("%'")
					.toString()
					);
		}
		
		if(!"".equals(companyMailAddress)){
			sqlSearch.append(
					new StringBuilder(" and companyMailAddress like N'%")
					.append(escapeSql(companyMailAddress))
					.append("%'")
					.toString()
					);
		}
		
		if(!"".equals(companyFax)){
			sqlSearch.append(
					new StringBuilder(" and companyFax like N'%")
					.append(escapeSql(companyFax))
					.append("%'")
					.toString()
					);
		}	
		
		if(!"".equals(companyTrade)){
			sqlSearch.append(
					new StringBuilder(" and companyTrade = N'")
					.append(escapeSql(companyTrade))
					.append("'")
					.toString()
					);
		}
		
		if(!"".equals(companyName)){
			sqlSearch.append(
					new StringBuilder(" and companyName like N'%")
					.append(escapeSql(companyName))
					.append("%'")
					.toString()
					);
		}
		
		if(!"".equals(companyPhone)){
			sqlSearch.append(
					new StringBuilder(" and companyPhone like N'%")
					.append(escapeSql(companyPhone))
					.append("%'")
					.toString()
					);
		}
		
		if(!"".equals(companyQQ)){
			sqlSearch.append(
					new StringBuilder(" and companyQQ like N'%")
					.append(escapeSql(companyQQ))
					.append("%'")
					.toString()
					);
		}
		
		if(!"".equals(companySource)){
			sqlSearch.append(
					new StringBuilder(" and companySource = N'")
					.append(escapeSql(companySource))
					.append("'")
					.toString()
					);
		}
		
		if(!"".equals(companyLead)){
			sqlSearch.append(
					new StringBuilder(" and companyLead like N'%")
					.append(escapeSql(companyLead))
					.append("%'")
					.toString()
					);
		}
		
		if(!"".equals(companyHandset)){
			sqlSearch.append(
					new StringBuilder(" and companyHandset like N'%")
					.append(escapeSql(companyHandset))
					.append("%'")
					.toString()
					);
		}
		
		if(!"".equals(companyWebsite)){
			sqlSearch.append(
					new StringBuilder(" and companyWebsite like N'%")
					.append(escapeSql(companyWebsite))
					.append("%'")
					.toString()
					);
		}
		
		if(!"".equals(companySalesType)){
			sqlSearch.append(
					new StringBuilder(" and companySalesType = N'")
					.append(escapeSql(companySalesType))
					.append("'")
					.toString()
					);
		}
		
		if(!"".equals(companyAddress)){
			sqlSearch.append(
					new StringBuilder(" and companyAddress like N'%")
					.append(escapeSql(companyAddress))
					.append("%'")
					.toString()
					);
		}
		
		if(!"".equals(companyZipcode)){
			sqlSearch.append(
					new StringBuilder(" and companyZipcode like N'%")
					.append(escapeSql(companyZipcode))
					.append("%'")
					.toString()
					);
		}
		
		if(!"".equals(companyMemo)){
			sqlSearch.append(
					new StringBuilder(" and companyMemo like N'%")
					.append(escapeSql(companyMemo))
					.append("%'")
					.toString()
					);
		}
		
		// The join on TUserCompany limits the list to companies the current user owns or shares.
		// The number filter is written as a.companyNo because both joined tables have that column.
		String sql = new StringBuilder("select * from TCompany a ")
		.append("inner join TUserCompany b on a.companyNo = b.companyNo and b.userNo = N'")
		.append(escapeSql(currentUserNo))
		.append("'").toString();
		sql = new StringBuilder(sql).append(sqlSearch).toString();
		
		// The paged statement and the total row count both come from PageTool, built from the
		// unpaged filtered query. The store receives the total so the client can show the page
		// count.
		PageTool pageTool = new PageTool(start,limit,property,direction,sql);
		sql = pageTool.getNewSql();
		long total = pageTool.getRowCount();
		
		List<Company> companyList = companyBO.getCompanyList(sql);
		
		resultStore.total = total;
		resultStore.root = companyList;
		
		return resultStore;
	}
	
	/**
	 * Pages the attachments linked to one company through TCompanyFile, using the same start,
	 * limit and sort request shape as getCompanyList. Name, type, synopsis and a time range are
	 * optional filters.
	 */
	@DirectMethod
	public ResultStore getCompanyFileList(JsonArray params){
		
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		ResultStore resultStore = new ResultStore();
		StringBuffer sqlSearch = new StringBuffer();
		
		int start = jsonObject.get("start").getAsInt();
		int limit = jsonObject.get("limit").getAsInt();
		
		/**
		 * property ：lastname or firstname            direction:desc or  asc
		   [{"property":"lastname","direction":"asc"}]
		 */
		JsonElement sort = jsonObject.get("sort");
		JsonArray jsonArray = sort.getAsJsonArray();
		JsonObject jsonObjectSort = jsonArray.get(0).getAsJsonObject();
		String property = jsonObjectSort.get("property").getAsString();
		String direction = jsonObjectSort.get("direction").getAsString();
		
		String companyNo = jsonObject.get("companyNo") == null ? "" : jsonObject.get("companyNo").getAsString().trim();
		String fileName = jsonObject.get("fileName") == null ? "" : jsonObject.get("fileName").getAsString().trim();
		String fileType = jsonObject.get("fileType") == null ? "" : jsonObject.get("fileType").getAsString();
		String fileSynopsis = jsonObject.get("fileSynopsis") == null ? "" : jsonObject.get("fileSynopsis").getAsString().trim();
		String startTime = (jsonObject.get("startTime") != null && !jsonObject.get("startTime").isJsonNull()) ? jsonObject.get("startTime").getAsString() : "";
		String endTime = (jsonObject.get("endTime") != null && !jsonObject.get("endTime").isJsonNull()) ? jsonObject.get("endTime").getAsString() : "";

		// The exact join on b.companyNo below already restricts rows to this company, so this LIKE
		// filter on the same number narrows nothing further.
		if(!"".equals(companyNo)){
			sqlSearch.append(
					new StringBuilder(" and companyNo like N'%")
					.append(escapeSql(companyNo))
					.append("%'")
					.toString()
					);
		}
		
		if(!"".equals(fileName)){
			sqlSearch.append(
					new StringBuilder(" and fileName like N'%")
					.append(escapeSql(fileName))
					.append("%'")
					.toString()
					);
		}
		
		if(!"".equals(fileType)){
			sqlSearch.append(
					new StringBuilder(" and fileType = N'")
					.append(escapeSql(fileType))
					.append("'")
					.toString()
					);
		}
		
		if(!"".equals(fileSynopsis)){
			sqlSearch.append(
					new StringBuilder(" and fileSynopsis like N'%")
					.append(escapeSql(fileSynopsis))
					.append("%'")
					.toString()
					);
		}
		
		// startTime and endTime are inclusive bounds on a.fileTime. An explicit JSON null counts
		// as no bound.
		if(!"".equals(startTime)){
			sqlSearch.append(
					new StringBuilder(" and a.fileTime >= N'")
					.append(escapeSql(startTime))
					.append("'")
					.toString()
					);
		}
		
		if(!"".equals(endTime)){
			sqlSearch.append(
					new StringBuilder(" and a.fileTime <= N'")
					.append(escapeSql(endTime))
					.append("'")
					.toString()
					);
		}
		
		
		// fileID is qualified as a.fileID because TCompanyFile also has that column. The other
		// listed columns are selected by bare name.
		String sql = new StringBuilder("select a.fileID,fileName,filePath,fileSize,fileType,fileTime,fileSynopsis ")
		.append("from TFile a ")
		.append("inner join TCompanyFile b on a.fileID = b.fileID and b.companyNo = N'")
		.append(escapeSql(companyNo))
		.append("'").toString();
		sql = new StringBuilder(sql).append(sqlSearch).toString();
		
		PageTool pageTool = new PageTool(start,limit,property,direction,sql);
		sql = pageTool.getNewSql();
		long total = pageTool.getRowCount();
		
		List<com.valnoza.bean.File> contactFileList = utilBO.getFileList(sql);
		
		resultStore.total = total;
		resultStore.root = contactFileList;
		
		return resultStore;
	}

	/**
	 * 
	 * 获取归属用户数据
	 *
	 * @param companyNo 公司编号
	 * @return String
	 */
	@SuppressWarnings("unchecked")
	@DirectMethod
	public String getBelongUser(String companyNo){
		// Returns the owner (flag '1') formatted by Util.getBelongUser. updateCompany compares the
		// caller against this same format to decide whether the caller may edit.
		String sql = new StringBuilder("select * from TUser a ")
		.append("inner join TUserCompany b on a.userNo = b.userNo and b.companyNo = N'")
		.append(escapeSql(companyNo))
		.append("' and b.companyBelongFlag = '1'").toString();
		
		User user = userBO.getUser(sql);
		
		String belongUser = Util.getBelongUser(user);
		return belongUser;
	}

	/**
	 * 
	 * 获取共享用户数据
	 *
	 * @param companyNo 公司编号
	 * @return String
	 */
	@SuppressWarnings("unchecked")
	@DirectMethod
	public String getShareUser(String companyNo) {
		// Joins all sharers (flag '0') into one string with Util.getShareUser. export writes this
		// same string into its sharer column.
		String sql = new StringBuilder("select * from TUser a ")
		.append("inner join TUserCompany b on a.userNo = b.userNo and b.companyNo = N'")
		.append(escapeSql(companyNo))
		.append("' and b.companyBelongFlag = '0'").toString();
		
		List<User> userList = userBO.getUserList(sql);
		
		String shareUser = Util.getShareUser(userList);
		
		return shareUser;
	}
	
	/**
	 * 
	 * 获取公司默认联系人
	 *
	 * @param companyNo 公司编号
	 * @return String
	 */
	@SuppressWarnings("unchecked")
	@DirectMethod
	public String getDefaultCompanyContact(String companyNo){
		// Looks for the contact linked with contactFlag '1', which saveCompany and updateCompany
		// give to the default contact. When there is none, an empty string is returned without
		// calling contactBO.
		String sql = new StringBuilder("select a.contactNo from TContact a ")
		.append("inner join TCompanyContact b on a.contactNo = b.contactNo and b.companyNo = N'")
		.append(escapeSql(companyNo))
		.append("' and b.contactFlag = '1'").toString();
		
		Map<String,String> contactMap = utilBO.getQueryMap(sql);
		String companyDefaultContact = "";
		String contactNo = contactMap.get("contactNo");
		contactNo = contactNo == null ? "" : contactNo;
		
		if(!"".equals(contactNo)){
			Contact contact = contactBO.getContact(contactNo);
			companyDefaultContact = Util.getCompanyDefaultContact(contact);
		}
		
		return companyDefaultContact;
	}
	
	/**
	 * 
	 * 获取公司关联联系人
	 *
	 * @param companyNo 公司编号
	 * @return String
	 */
	@SuppressWarnings("unchecked")
	@DirectMethod
	public String getCompanyContact(String companyNo){
		// Only links with flag '0' are listed, so the default contact from
		// getDefaultCompanyContact is not repeated here.
		String sql = new StringBuilder("select * from TContact a ")
		.append("inner join TCompanyContact b on a.contactNo = b.contactNo and b.companyNo = N'")
		.append(escapeSql(companyNo))
		.append("' and b.contactFlag = '0'").toString();
		List<Contact> contactList = contactBO.getContactList(sql);
		
		String companyContact = Util.getCompanyContact(contactList);
		
		return companyContact;
	}
	
	/**
	 * 
	 * Ext公司列表数据
	 *
	 * void
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	public void getCompanyStore() throws Exception{
		
		// Writes a JSON array of the session user's companies straight to the response and returns
		// nothing, with optional number, name and mail filters from request parameters.
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		HttpSession session = request.getSession();
		
		response.addHeader("Cache-Control","no-cache");
		response.addHeader("Cache-Control","no-store");
		response.setHeader("Pragma","no-cache"); 
		response.setDateHeader("Expires",0);
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
	
		String currentUserNo = (String) session.getAttribute("userNo");
		
		List<JsonObject> companyStore = new ArrayList<JsonObject>();
		
		String companyNo = request.getParameter("companyNo");
		companyNo = (companyNo == null) ? "" : companyNo.trim();
		
		String companyName = request.getParameter("companyName");
		companyName = (companyName == null) ? "" : companyName.trim();
		
		String companyMailAddress = request.getParameter("companyMailAddress");
		companyMailAddress = (companyMailAddress == null) ? "" : companyMailAddress.trim();
		
		// The same properties are passed to Util.convertJson for every company: no checkbox, not a
		// leaf and an empty url.
		JsonObject params = new JsonObject();
		params.addProperty("checkedFlag",false);  	/* 是否需要Ext添加checked为true属性，默认不添加 */
		params.addProperty("checked",false);  	/* Ext addCheckedAttribute添加checked属性后的checked属性值 */
		params.addProperty("leaf",false);
		params.addProperty("url","");
		
		// Only companies linked to the session user are listed. The optional filters are trimmed
		// and matched with LIKE.
		String sql = new StringBuilder("select * from TCompany a ")
		.append("inner join TUserCompany b on a.companyNo = b.companyNo and b.userNo = N'")
		.append(currentUserNo)
		.append("'").toString();
		
		StringBuffer sqlSearch = new StringBuffer();
		
		if(!"".equals(companyNo)){
			sqlSearch.append(
					new StringBuilder(" and a.companyNo like N'%")
					.append(escapeSql(companyNo))
					.append("%'")
					.toString()
			);
		}
		if(!"".equals(companyName)){
			sqlSearch.append(
					new StringBuilder(" and companyName like N'%")
					.append(escapeSql(companyName))
					.append("%'")
					.toString()
			);
		}
		if(!"".equals(companyMailAddress)){
			sqlSearch.append(
					new StringBuilder(" and companyMailAddress like N'%")
					.append(escapeSql(companyMailAddress))
					.append("%'")
					.toString()
			);
		}
		sql = new StringBuilder(sql).append(sqlSearch).toString();

		List<Company> companyList = companyBO.getCompanyList(sql);
		
		for(Company company : companyList){
			JsonObject jsonObject = Util.convertJson(company,params);
			companyStore.add(jsonObject);
		}

		out.write(companyStore.toString());
		out.flush();
		out.close();
	}
	
	/**
	 * 
	 * Ext父子类型树数据
	 *
	 * void
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	public void getCompanyTypeTreeStore() throws Exception{
		
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		HttpSession session = request.getSession();
		
		response.addHeader("Cache-Control","no-cache");
		response.addHeader("Cache-Control","no-store");
		response.setHeader("Pragma","no-cache"); 
		response.setDateHeader("Expires",0);
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
	
		String currentUserNo = (String) session.getAttribute("userNo");
		
		// checked=1 asks for checkbox nodes. Any other value, including a missing parameter,
		// leaves checkedFlag false.
		String checked = request.getParameter("checked");
		boolean checkedFlag = false;
		if("1".equals(checked)){
			checkedFlag = true;
		}
		
		// Group nodes come from the TDataParam rows of data type 1014. Each company is placed
		// under every group whose dataParamValue equals its companyType, and a company matching no
		// group does not appear in the tree.
		String sql = "select * from TDataParam where dataTypeNo = N'1014'";

		List<DataParam> companyTypeList = dataParamBO.getDataParamList(sql);
		
		sql = new StringBuilder("select * from TCompany a ")
		.append("inner join TUserCompany b on a.companyNo = b.companyNo and b.userNo = N'")
		.append(currentUserNo)
		.append("'").toString();

		List<Company> companyList = companyBO.getCompanyList(sql);
		
		JsonObject jsonObject = new JsonObject();
		JsonArray jsonArrayCompanyType = new JsonArray();
		
		JsonObject params = new JsonObject();
		params.addProperty("checkedFlag",checkedFlag);  	/* 是否需要Ext添加checked为true属性，默认不添加 */
		params.addProperty("checked",false);  	/* Ext addCheckedAttribute添加checked属性后的checked属性值 */
		// params is one object changed in place. leaf is reset to false before each group node and
		// set to true before each company node, so the order of these addProperty calls decides
		// which nodes are leaves. The url set for the group also applies to its company nodes.
		for(DataParam dataParam : companyTypeList){
			params.addProperty("leaf",false);
			params.addProperty("url","js/module/company/companyType.js");
			JsonObject jsonObjectDataParam = Util.convertJson(dataParam,params);
			JsonArray jsonArrayCompany = new JsonArray();
			
			for(Company company : companyList){
				if(dataParam.getDataParamValue().equals(company.getCompanyType())){
					params.addProperty("leaf",true);
					JsonObject jsonObjectCompany = Util.convertJson(company,params);
					jsonArrayCompany.add(jsonObjectCompany);
				}
			}
			jsonObjectDataParam.add("children",jsonArrayCompany);
			jsonArrayCompanyType.add(jsonObjectDataParam);
		}

		// The root has no text of its own, only the group children and expanded=true so they show
		// at once.
		jsonObject.add("children",jsonArrayCompanyType);
		jsonObject.addProperty("expanded",true);

		out.write(jsonObject.toString());
		out.flush();
		out.close();
	}
	
	/**
	 * 
	 * Ext父子类型树数据
	 *
	 * void
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	public void getCompanyPriorityTreeStore() throws Exception{
		
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		HttpSession session = request.getSession();
		
		response.addHeader("Cache-Control","no-cache");
		response.addHeader("Cache-Control","no-store");
		response.setHeader("Pragma","no-cache"); 
		response.setDateHeader("Expires",0);
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
	
		String currentUserNo = (String) session.getAttribute("userNo");
		
		String checked = request.getParameter("checked");
		boolean checkedFlag = false;
		if("1".equals(checked)){
			checkedFlag = true;
		}
		
		// Same tree shape as getCompanyTypeTreeStore, but the groups come from data type 1013,
		// companies are matched on companyPriority, and nodes carry the priority script url.
		String sql = "select * from TDataParam where dataTypeNo = N'1013'";

		List<DataParam> companyPriorityList = dataParamBO.getDataParamList(sql);
		
		sql = new StringBuilder("select * from TCompany a ")
		.append("inner join TUserCompany b on a.companyNo = b.companyNo and b.userNo = N'")
		.append(currentUserNo)
		.append("'").toString();

		List<Company> companyList = companyBO.getCompanyList(sql);
		
		JsonObject jsonObject = new JsonObject();
		JsonArray jsonArrayCompanyPriority = new JsonArray();
		
		JsonObject params = new JsonObject();
		params.addProperty("checkedFlag",checkedFlag);  	/* 是否需要Ext添加checked为true属性，默认不添加 */
		params.addProperty("checked",false);  	/* Ext addCheckedAttribute添加checked属性后的checked属性值 */
		// The same reset of leaf and url before each group applies here, because params is shared
		// across the loops.
		for(DataParam dataParam : companyPriorityList){
			params.addProperty("leaf",false);
			params.addProperty("url","js/module/company/companyPriority.js");
			JsonObject jsonObjectDataParam = Util.convertJson(dataParam,params);
			JsonArray jsonArrayCompany = new JsonArray();
			
			for(Company company : companyList){
				if(dataParam.getDataParamValue().equals(company.getCompanyPriority())){
					params.addProperty("leaf",true);
					JsonObject jsonObjectCompany = Util.convertJson(company,params);
					jsonArrayCompany.add(jsonObjectCompany);
				}
			}
			jsonObjectDataParam.add("children",jsonArrayCompany);
			jsonArrayCompanyPriority.add(jsonObjectDataParam);
		}

		jsonObject.add("children",jsonArrayCompanyPriority);
		jsonObject.addProperty("expanded",true);

		out.write(jsonObject.toString());
		out.flush();
		out.close();
	}
	
	/**
	 * 
	 * Ext父子类型树数据
	 *
	 * void
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	public void getCompanyCreditTreeStore() throws Exception{
		
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		HttpSession session = request.getSession();
		
		response.addHeader("Cache-Control","no-cache");
		response.addHeader("Cache-Control","no-store");
		response.setHeader("Pragma","no-cache"); 
		response.setDateHeader("Expires",0);
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
	
		String currentUserNo = (String) session.getAttribute("userNo");
		
		String checked = request.getParameter("checked");
		boolean checkedFlag = false;
		if("1".equals(checked)){
			checkedFlag = true;
		}
		
		// Same tree shape again, with groups from data type 1012, companies matched on
		// companyCredit, and the credit script url.
		String sql = "select * from TDataParam where dataTypeNo = N'1012'";

		List<DataParam> companyCreditList = dataParamBO.getDataParamList(sql);
		
		sql = new StringBuilder("select * from TCompany a ")
		.append("inner join TUserCompany b on a.companyNo = b.companyNo and b.userNo = N'")
		.append(currentUserNo)
		.append("'").toString();

		List<Company> companyList = companyBO.getCompanyList(sql);
		
		JsonObject jsonObject = new JsonObject();
		JsonArray jsonArrayCompanyCredit = new JsonArray();
		
		JsonObject params = new JsonObject();
		params.addProperty("checkedFlag",checkedFlag);  	/* 是否需要Ext添加checked为true属性，默认不添加 */
		params.addProperty("checked",false);  	/* Ext addCheckedAttribute添加checked属性后的checked属性值 */
		for(DataParam dataParam : companyCreditList){
			params.addProperty("leaf",false);
			params.addProperty("url","js/module/company/companyCredit.js");
			JsonObject jsonObjectDataParam = Util.convertJson(dataParam,params);
			JsonArray jsonArrayCompany = new JsonArray();
			
			for(Company company : companyList){
				if(dataParam.getDataParamValue().equals(company.getCompanyCredit())){
					params.addProperty("leaf",true);
					JsonObject jsonObjectCompany = Util.convertJson(company,params);
					jsonArrayCompany.add(jsonObjectCompany);
				}
			}
			jsonObjectDataParam.add("children",jsonArrayCompany);
			jsonArrayCompanyCredit.add(jsonObjectDataParam);
		}

		jsonObject.add("children",jsonArrayCompanyCredit);
		jsonObject.addProperty("expanded",true);

		out.write(jsonObject.toString());
		out.flush();
		out.close();
	}
	
	/**
	 * 
	 * 获取公司信息
	 *
	 * @param params 公司信息参数
	 * @return Result
	 */
	@SuppressWarnings("unchecked")
	@DirectMethod
	public Result getCompany(JsonArray params){
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		Result result = new Result();
		result.data = "操作成功";
		result.success = true;

		String companyNo = (jsonObject.get("companyNo") == null) ? "" : jsonObject.get("companyNo").getAsString();
		// A missing key gives empty text. With companyFlag '0', the given number is ignored and
		// the own company is loaded instead.
		String companyFlag = (jsonObject.get("companyFlag") == null) ? "" : jsonObject.get("companyFlag").getAsString();
		
		/**
		 * 如果companyFlag == "0"
		 */
		if("0".equals(companyFlag)){
			
			String sql = "select * from TCompany where companyFlag = '0'";
			
			Map<String,String> companyMap = utilBO.getQueryMap(sql);
			companyNo = companyMap.get("companyNo");
			companyNo = companyNo == null ? "" : companyNo;
		}
		
		try{
			Company company = companyBO.getCompany(companyNo);
			result.data = company;
		}
		catch(Exception e){
			logger.error(new StringBuilder("获取公司异常，异常信息：")
			.append(Util.getPrintStackTrace(e))
			.toString());
			
			result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			result.success = false;
		}
		
		return result;
	}
	
	/**
	 * 
	 * 交接公司给其它用户
	 * 
	 * @param params 交接用户信息参数组
	 * @return Result
	 */
	@SuppressWarnings("unchecked")
	@DirectMethod
	public Result transferCompany(JsonArray params) {
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		Result result = new Result();
		result.success = true;
		result.data = "交接成功！";
		
		/**
		 * 当前用户和当前用户No
		 */
		User user = null;
		String currentUserNo = "";
		
		/**
		 * 获取当前用户和当前用户No
		 */
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		
		if(request != null){
			session = request.getSession();
			
			user = (User) session.getAttribute("user");
			currentUserNo = (String) session.getAttribute("userNo");
			
		}else{
		
			logger.error("网络异常，使用参数值来初始化数据。");
			
			// Unlike saveCompany, there is no null guard here: a missing currentUserNo key throws.
			currentUserNo = jsonObject.get("currentUserNo").getAsString();
			
			String sql = new StringBuilder("select * from TUser where userNo = N'")
			.append(escapeSql(currentUserNo))
			.append("'").toString();
			
			user = userBO.getUser(sql);
		}
		
		String userName = user.getUserName();
		
		// userNo is the receiver. Each number in companyNoArray is handled on its own, and
		// refusals only skip that one number.
		String userNo = jsonObject.get("userNo").getAsString();
		JsonArray companyNoJsonArray = jsonObject.get("companyNoArray").getAsJsonArray();
		
		for(JsonElement companyNoJsonElement : companyNoJsonArray){
			String companyNo = companyNoJsonElement.getAsString();
			
			// String.valueOf maps a null flag to "null", so a caller with no link at all to a
			// company, neither owner nor sharer, is refused for it. A caller who only shares it
			// may still hand it over.
			String currentBelongFlag = String.valueOf(companyBO.getCompanyBelongFlag(currentUserNo,companyNo));
			if(!"1".equals(currentBelongFlag) && !"0".equals(currentBelongFlag)){
				result.success = false;
				result.data = "很抱歉,您无该操作权限！";
				continue;
			}
			
			/**
			 * 对方已是归属用户，只删除当前用户的关联
			 */
			if("1".equals(companyBO.getCompanyBelongFlag(userNo,companyNo))){
				// The receiver already owns this company, so handing it over just drops the
				// caller's link.
				companyBO.deleteUserCompany(currentUserNo,companyNo);
				continue;
			}
			else if("0".equals(companyBO.getCompanyBelongFlag(userNo,companyNo))){
				// A receiver who only shares the company loses that sharer row before the
				// ownership update below.
				companyBO.deleteUserCompany(userNo,companyNo);
			}
			
			try{
				String currentTime = Time.getCurrentTime();
				String tipMessage = "";
				
				/**
				 * 更新TUserCompany表，设置公司为归属公司
				 */
				companyBO.updateUserCompany(currentUserNo,userNo,companyNo);
				
				/**
				 * 更新TTip表
				 */
				Tip tip = tipBO.getTip(userNo);
				tipMessage = tip.getTipMessage();
				tipMessage = new StringBuilder(String.valueOf(tipMessage))
				.append("[").append(currentTime).append("]：")
				.append("用户:").append(userName).append("[").append(currentUserNo).append("]")
				.append("把公司编号为:<b>").append(companyNo).append("</b>交接给您。")
				.append("<hr/>").toString();
				tip.setTipMessage(tipMessage);
				tipBO.update(tip);
			}
			catch(Exception e){
				logger.error(new StringBuilder("交接公司异常，异常信息：")
				.append(Util.getPrintStackTrace(e))
				.toString());
				
				result.success = false;
				result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
				// An exception stops the remaining companies, whereas the refusal above only skips
				// one.
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * 
	 * ajax提交，公司附件上传。
	 * return JSON
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	public void uploadCompanyFile() throws Exception{
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		
		response.addHeader("Cache-Control","no-cache");
		response.addHeader("Cache-Control","no-store");
		response.setHeader("Pragma","no-cache"); 
		response.setDateHeader("Expires",0);
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		
		String realPath = Util.getRealPath();
		
		JsonObject jsonObject = new JsonObject();
		String message = "上传成功！";
		boolean b = true;
		
		/**
		 * 判断浏览类型，是0则根据fileURL参数获取文件
		 */
		String browseType = request.getParameter("browseType");
		browseType = browseType == null ? "" : browseType;
		
		// browseType 0 means the file is already on the server. fileURL is then resolved under the
		// application root and must stay inside it, and it replaces the uploaded file, name and
		// type fields.
		if("0".equals(browseType)){
			/**
			 * 获取fileURL参数值，并还原成对应文件，赋值给this.file。
			 */
			String fileURL = request.getParameter("fileURL");
			fileURL = fileURL == null ? "" : fileURL;
			
			if("".equals(fileURL)){
				message = "文件不存在或无效，文件上传失败！";
				b = false;
				
				jsonObject.addProperty("success",b);
				jsonObject.addProperty("message",message);
				out.write(jsonObject.toString());
				out.flush();
				out.close();
				return;
			}
			
			// fileURL is appended straight after realPath, the same way the other paths in this
			// action add "\\file..." after it.
			file = new File(new StringBuilder(String.valueOf(realPath)).append(fileURL).toString());
			
			if(!isInsideFolder(realPath, file)){
				message = "文件不存在或无效，文件上传失败！";
				b = false;
				
				jsonObject.addProperty("success",b);
				jsonObject.addProperty("message",message);
				out.write(jsonObject.toString());
				out.flush();
				out.close();
				return;
			}
			
			fileFileName = file.getName();
			fileContentType = FileOperation.getFileType(file);
		}
		
		// Missing and empty files are refused, and so is anything over 1,024,000,000 bytes, which
		// the message calls 1G.
		if(file == null || !file.exists() || file.length() == 0){
			message = "文件不存在或无效，文件上传失败！";
			b = false;
		}
		else if(file.length() > 1024000000L){
			message = "文件大小超出允许1G范围，文件上传失败！";
			b = false;
		}
		if(!b){
			jsonObject.addProperty("success",b);
			jsonObject.addProperty("message",message);
			out.write(jsonObject.toString());
			out.flush();
			out.close();
			return;
		}

		String fileName = fileFileName; 
		String fileType = fileContentType;
		// Size in KB uses 1000 bytes per KB and keeps three decimals, e.g. 2,500 bytes gives 2.500
		// and 500 bytes gives .500, which parses back as 0.5.
		double fileSize = Double.parseDouble(String.valueOf(new DecimalFormat("#.000").format(file.length() * 0.001)));	/* 文件大小，单位:KB */

		/**
		 * 公司编号
		 */
		String companyNo = request.getParameter("companyNo");
		// companyNo is taken from the request as it is. The folder it names must resolve inside
		// file\company\file, or the upload is refused before any folder is created.
		String filePath = new StringBuilder("file\\company\\file\\").append(companyNo).toString();	/* 文件路径 */

		String destination = new StringBuilder(String.valueOf(Util.getRealPath()))
		.append("\\")
		.append(filePath)
		.append("\\")
		.append(fileName)
		.toString();
		File destinationFile = new File(new StringBuilder(String.valueOf(Util.getRealPath())).append("\\").append(filePath).toString());
		if(!isInsideFolder(new StringBuilder(String.valueOf(Util.getRealPath())).append("\\file\\company\\file").toString(), destinationFile)){
			message = "公司编号无效，文件上传失败！";
			b = false;
			
			jsonObject.addProperty("success",b);
			jsonObject.addProperty("message",message);
			out.write(jsonObject.toString());
			out.flush();
			out.close();
			return;
		}
		if(!destinationFile.exists()){
			destinationFile.mkdirs();
		}
		
		destinationFile = new File(destination);
		// If the name is taken, FileOperation.getNewDestinationFileName supplies another, and that
		// final name is the one recorded in TFile.
		if(destinationFile.exists()){
			fileName = FileOperation.getNewDestinationFileName(destinationFile);
			
			destination = new StringBuilder(String.valueOf(Util.getRealPath()))
			.append("\\")
			.append(filePath)
			.append("\\")
			.append(fileName)
			.toString();
		}
		
		FileOperation.copyFile(file, destination);

		String fileSynopsis = "";	/* 文件概述信息 */
		String fileTime = Time.getCurrentTime();	/* 文件添加时间 */
		
		com.valnoza.bean.File tmpFrontFile = new com.valnoza.bean.File();
		tmpFrontFile.setFileName(fileName);
		// filePath is stored relative to the root, as file\company\file\<companyNo>.
		// deleteCompanyFile later joins it back onto realPath together with fileName.
		tmpFrontFile.setFilePath(filePath);
		tmpFrontFile.setFileSize(String.valueOf(fileSize));
		tmpFrontFile.setFileSynopsis(fileSynopsis);
		tmpFrontFile.setFileTime(fileTime);
		tmpFrontFile.setFileType(fileType);
		
		// getSaveFileID stores the TFile row and returns its id, which then links the file to the
		// company in TCompanyFile. The file has already been copied when this runs.
		try{
			/**
			 * 添加文件，并获取fileID
			 */
			long fileID = utilBO.getSaveFileID(tmpFrontFile);
			
			/**
			 * 更新TCompanyFile表
			 */
			companyBO.saveCompanyFile(companyNo,fileID);
		}
		catch(Exception e){
			logger.error(new StringBuilder("上传公司文件异常，异常信息：")
			.append(Util.getPrintStackTrace(e))
			.toString());
			
			b = false;
			message = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
		}
		
		jsonObject.addProperty("success",b);
		jsonObject.addProperty("message",message);
		
		out.write(jsonObject.toString());
		out.flush();
		out.close();
	}

	/**
	 * 
	 * 删除公司文件
	 * 
	 * @param array 文件编号数组
	 * @return Result
	 */
	@SuppressWarnings("unchecked")
	@DirectMethod
	public Result deleteCompanyFile(long[] array){
		Result result = new Result();
		result.success = true;
		result.data = "删除成功！";
		
		/**
		 * 获取当前用户No
		 */
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		
		if(request != null){
			session = request.getSession();
			
			String currentUserNo = (String) session.getAttribute("userNo");
			/**
			 * 权限验证
			 */
			boolean b = userBO.checkUserRights(currentUserNo,"deleteCompany");
			if(!b){
				result.success = false;
				result.data = "很抱歉,您无该操作权限！";
				return result;
			}
			
			String realPath = Util.getRealPath();
			
			// Each row is read first because its path and name are still needed after both table
			// rows are deleted. Any failure logs, marks the result and stops the remaining ids.
			for(long fileID : array){
				try{
					
					com.valnoza.bean.File file = utilBO.getFile(fileID);
					/**
					 * 删除公司文件表
					 */
					String sql = new StringBuilder("delete from TCompanyFile where fileID = ").append(fileID).toString();
					// fileID is a long, so it is appended to the SQL without quotes.
					utilBO.update(sql);
					
					/**
					 * 删除文件表
					 */
					sql = new StringBuilder("delete from TFile where fileID = ").append(fileID).toString();
					utilBO.update(sql);
					
					/**
					 * 删除文件夹下的文件
					 */
					String filePath = new StringBuilder(String.valueOf(realPath)).append("\\").append(file.getFilePath()).append("\\").append(file.getFileName()).toString();
					// The disk path is rebuilt as realPath\filePath\fileName, matching how
					// uploadCompanyFile stored the two parts.
					FileOperation.deleteFile(filePath);
				}
				catch(Exception e){
					logger.error(new StringBuilder("删除公司文件异常，异常信息：")
					.append(Util.getPrintStackTrace(e))
					.toString());
					
					result.success = false;
					result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
					break;
				}
			}
		}
		else{
			logger.error("网络异常，联系人删除文件失败。");
			
			result.success = false;
			result.data = "联系人文件删除失败！网络异常，请稍后再试！";
		}
		
		return result;
	}
	
	/**
	 * Returns the workbook stream that export built; it is null before export runs on this
	 * instance.
	 */
	public InputStream getInputStream() {
		return inputStream;
	}
	
	/**
	 * 设置返回的文件名称，并转换成ISO8859-1编码供浏览器使用
	 */
	public String getDownloadFileName() {

		String downloadFileName = "公司档案.xls";
		
		try {
			// getBytes uses the JVM default charset, and those bytes are then read back one per
			// character as ISO8859-1, so the header carries the default-charset bytes of the
			// Chinese name.
			downloadFileName = new String(downloadFileName.getBytes(),"ISO8859-1");
		} catch (UnsupportedEncodingException e) {
			logger.error(new StringBuilder("获取下载文件名异常，异常信息：")
			.append(Util.getPrintStackTrace(e))
			.toString());
		}
		
		return downloadFileName;
	}
	
	/**
	 * Builds an .xls workbook in memory with one header row and one row per company linked to the
	 * session user, filtered by the request parameters. It stores the bytes in inputStream and
	 * returns "success", so the configured result can stream them through getInputStream and
	 * getDownloadFileName.
	 */
	@SuppressWarnings("unchecked")
	public String export() throws Exception{

		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		HttpSession session = request.getSession();

		response.addHeader("Cache-Control","no-cache");
		response.addHeader("Cache-Control","no-store");
		response.setHeader("Pragma","no-cache"); 
		response.setDateHeader("Expires",0);
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		
		String currentUserNo = (String) session.getAttribute("userNo");
		
		/**
		 * 新建一个Excel 文件
		 */
		HSSFWorkbook workbook = new HSSFWorkbook();
		/**
		 * 创建一个sheet
		 */
		HSSFSheet sheet = workbook.createSheet("sheet1");
		
		// POI widths are in 1/256 of a character, so 2160 is about 8 characters and 7200 about 28.
		// The 25 column positions here must stay aligned with the header cells, the data cells
		// below and the positions import_ reads back.
		sheet.setColumnWidth((short)0,(short) 1080);
		sheet.setColumnWidth((short)1,(short) 2160);
		sheet.setColumnWidth((short)2,(short) 2160);
		sheet.setColumnWidth((short)3,(short) 2160);
		sheet.setColumnWidth((short)4,(short) 1800);
		sheet.setColumnWidth((short)5,(short) 1800);
		sheet.setColumnWidth((short)6,(short) 1800);
		sheet.setColumnWidth((short)7,(short) 1620);	
		sheet.setColumnWidth((short)8,(short) 7200);
		sheet.setColumnWidth((short)9,(short) 5400);
		sheet.setColumnWidth((short)10,(short) 3240);
		sheet.setColumnWidth((short)11,(short) 3240);
		sheet.setColumnWidth((short)12,(short) 3240);
		sheet.setColumnWidth((short)13,(short) 2520);
		sheet.setColumnWidth((short)14,(short) 7200);
		sheet.setColumnWidth((short)15,(short) 4680);
		sheet.setColumnWidth((short)16,(short) 2160);
		sheet.setColumnWidth((short)17,(short) 2160);
		sheet.setColumnWidth((short)18,(short) 2160);
		sheet.setColumnWidth((short)19,(short) 2160);
		sheet.setColumnWidth((short)20,(short) 2160);
		sheet.setColumnWidth((short)21,(short) 2160);
		sheet.setColumnWidth((short)22,(short) 4500);
		sheet.setColumnWidth((short)23,(short) 5400);
		sheet.setColumnWidth((short)24,(short) 7200);

		/**
		 * 创建首行(第一行)
		 */
		HSSFRow row = sheet.createRow((short)0);
		// Row 0 is the header. import_ skips it and starts reading at row 1.
		HSSFCell cell = row.createCell((short)0);

		/**
		 * 设置列的值
		 */
		
		cell.setCellValue(new HSSFRichTextString("序号"));
		
        cell = row.createCell((short)1);  
        cell.setCellValue(new HSSFRichTextString("编号"));  
        
        cell = row.createCell((short)2);  
        cell.setCellValue(new HSSFRichTextString("公司名称"));  


        cell = row.createCell((short)3);  
        cell.setCellValue(new HSSFRichTextString("公司法人"));  


        cell = row.createCell((short)4);  
        cell.setCellValue(new HSSFRichTextString("国家"));  


        cell = row.createCell((short)5);  
        cell.setCellValue(new HSSFRichTextString("省份"));  


        cell = row.createCell((short)6);  
        cell.setCellValue(new HSSFRichTextString("城市"));  


        cell = row.createCell((short)7);  
        cell.setCellValue(new HSSFRichTextString("邮编"));  


        cell = row.createCell((short)8);  
        cell.setCellValue(new HSSFRichTextString("地址"));  


        cell = row.createCell((short)9);  
        cell.setCellValue(new HSSFRichTextString("邮箱"));  


        cell = row.createCell((short)10);  
        cell.setCellValue(new HSSFRichTextString("电话"));  


        cell = row.createCell((short)11);  
        cell.setCellValue(new HSSFRichTextString("传真"));  

        
        cell = row.createCell((short)12);  
        cell.setCellValue(new HSSFRichTextString("手机")); 


        cell = row.createCell((short)13);  
        cell.setCellValue(new HSSFRichTextString("QQ"));  


        cell = row.createCell((short)14);  
        cell.setCellValue(new HSSFRichTextString("简介"));  


        cell = row.createCell((short)15);  
        cell.setCellValue(new HSSFRichTextString("网址"));  


        cell = row.createCell((short)16);  
        cell.setCellValue(new HSSFRichTextString("公司类型"));

        
        cell = row.createCell((short)17);  
        cell.setCellValue(new HSSFRichTextString("公司属性"));

        
        cell = row.createCell((short)18);  
        cell.setCellValue(new HSSFRichTextString("公司来源"));
        
        
        cell = row.createCell((short)19);  
        cell.setCellValue(new HSSFRichTextString("营销方式"));
        
        
        cell = row.createCell((short)20);  
        cell.setCellValue(new HSSFRichTextString("信用等级"));
        

        cell = row.createCell((short)21);  
        cell.setCellValue(new HSSFRichTextString("优先级别"));
        
        
        cell = row.createCell((short)22);  
        cell.setCellValue(new HSSFRichTextString("添加时间"));
      
        
        cell = row.createCell((short)23);  
        cell.setCellValue(new HSSFRichTextString("共享用户"));

        
        cell = row.createCell((short)24);  
        cell.setCellValue(new HSSFRichTextString("备注"));

        
		/**
		 * 组织查询条件sql语句
		 */
		StringBuffer sqlSearch = new StringBuffer();
		
		/**
		 * 获取查询参数
		 */
		String companyType = request.getParameter("companyType");
		companyType = companyType == null ? "" : companyType;
		
		String companyPriority = request.getParameter("companyPriority");
		companyPriority = companyPriority == null ? "" : companyPriority;
		
		String companyCredit = request.getParameter("companyCredit");
		companyCredit = companyCredit == null ? "" : companyCredit;
		
		String companyNo = request.getParameter("companyNo");
		companyNo = companyNo == null ? "" : companyNo.trim();
		
		String companyMailAddress = request.getParameter("companyMailAddress");
		companyMailAddress = companyMailAddress == null ? "" : companyMailAddress.trim();
		
		String companyFax = request.getParameter("companyFax");
		companyFax = companyFax == null ? "" : companyFax.trim();
		
		String companyTrade = request.getParameter("companyTrade");
		companyTrade = companyTrade == null ? "" : companyTrade;
		
		String companyName = request.getParameter("companyName");
		companyName = companyName == null ? "" : companyName.trim();
		
		String companyPhone = request.getParameter("companyPhone");
		companyPhone = companyPhone == null ? "" : companyPhone.trim();
		
		String companyQQ = request.getParameter("companyQQ");
		companyQQ = companyQQ == null ? "" : companyQQ.trim();
		
		String companySource = request.getParameter("companySource");
		companySource = companySource == null ? "" : companySource;
		
		String companyLead = request.getParameter("companyLead");
		companyLead = companyLead == null ? "" : companyLead.trim();
		
		String companyHandset = request.getParameter("companyHandset");
		companyHandset = companyHandset == null ? "" : companyHandset.trim();
		
		String companyWebsite = request.getParameter("companyWebsite");
		companyWebsite = companyWebsite == null ? "" : companyWebsite.trim();
		
		String companySalesType = request.getParameter("companySalesType");
		companySalesType = companySalesType == null ? "" : companySalesType;
		
		String companyAddress = request.getParameter("companyAddress");
		companyAddress = companyAddress == null ? "" : companyAddress.trim();
		
		String companyZipcode = request.getParameter("companyZipcode");
		companyZipcode = companyZipcode == null ? "" : companyZipcode.trim();
		
		String companyMemo = request.getParameter("companyMemo");
		companyMemo = companyMemo == null ? "" : companyMemo.trim();
		

		if(!"".equals(companyType)){
			sqlSearch.append(
					new StringBuilder(" and companyType = N'")
					.append(escapeSql(companyType))
					.append("'")
					.toString()
					);
		}
		
		if(!"".equals(companyPriority)){
			sqlSearch.append(
					new StringBuilder(" and companyPriority = N'")
					.append(escapeSql(companyPriority))
					.append("'")
					.toString()
					);
		}
		
		if(!"".equals(companyCredit)){
			sqlSearch.append(
					new StringBuilder(" and companyCredit = N'")
					.append(escapeSql(companyCredit))
					.append("'")
					.toString()
					);
		}
		
		if(!"".equals(companyNo)){
			sqlSearch.append(
					new StringBuilder(" and a.companyNo like N'%")
					.append(escapeSql(companyNo))
					.append("%'")
					.toString()
					);
		}
		
		if(!"".equals(companyMailAddress)){
			sqlSearch.append(
					new StringBuilder(" and companyMailAddress like N'%")
					.append(escapeSql(companyMailAddress))
					.append("%'")
					.toString()
					);
		}
		
		if(!"".equals(companyFax)){
			sqlSearch.append(
					new StringBuilder(" and companyFax like N'%")
					.append(escapeSql(companyFax))
					.append("%'")
					.toString()
					);
		}	
		
		if(!"".equals(companyTrade)){
			sqlSearch.append(
					new StringBuilder(" and companyTrade = N'")
					.append(escapeSql(companyTrade))
					.append("'")
					.toString()
					);
		}
		
		if(!"".equals(companyName)){
			sqlSearch.append(
					new StringBuilder(" and companyName like N'%")
					.append(escapeSql(companyName))
					.append("%'")
					.toString()
					);
		}
		
		if(!"".equals(companyPhone)){
			sqlSearch.append(
					new StringBuilder(" and companyPhone like N'%")
					.append(escapeSql(companyPhone))
					.append("%'")
					.toString()
					);
		}
		
		if(!"".equals(companyQQ)){
			sqlSearch.append(
					new StringBuilder(" and companyQQ like N'%")
					.append(escapeSql(companyQQ))
					.append("%'")
					.toString()
					);
		}
		
		if(!"".equals(companySource)){
			sqlSearch.append(
					new StringBuilder(" and companySource = N'")
					.append(escapeSql(companySource))
					.append("'")
					.toString()
					);
		}
		
		if(!"".equals(companyLead)){
			sqlSearch.append(
					new StringBuilder(" and companyLead like N'%")
					.append(escapeSql(companyLead))
					.append("%'")
					.toString()
					);
		}
		
		if(!"".equals(companyHandset)){
			sqlSearch.append(
					new StringBuilder(" and companyHandset like N'%")
					.append(escapeSql(companyHandset))
					.append("%'")
					.toString()
					);
		}
		
		if(!"".equals(companyWebsite)){
			sqlSearch.append(
					new StringBuilder(" and companyWebsite like N'%")
					.append(escapeSql(companyWebsite))
					.append("%'")
					.toString()
					);
		}
		
		if(!"".equals(companySalesType)){
			sqlSearch.append(
					new StringBuilder(" and companySalesType = N'")
					.append(escapeSql(companySalesType))
					.append("'")
					.toString()
					);
		}
		
		if(!"".equals(companyAddress)){
			sqlSearch.append(
					new StringBuilder(" and companyAddress like N'%")
					.append(escapeSql(companyAddress))
					.append("%'")
					.toString()
					);
		}
		
		if(!"".equals(companyZipcode)){
			sqlSearch.append(
					new StringBuilder(" and companyZipcode like N'%")
					.append(escapeSql(companyZipcode))
					.append("%'")
					.toString()
					);
		}
		
		if(!"".equals(companyMemo)){
			sqlSearch.append(
					new StringBuilder(" and companyMemo like N'%")
					.append(escapeSql(companyMemo))
					.append("%'")
					.toString()
					);
		}
		
		// Coded fields are replaced by display names through joins on TDataParam and the country,
		// province and city tables; import_ maps those names back to codes. The companyType join
		// is inner, so a company whose type has no TDataParam row is left out. The other lookups
		// are outer joins and leave null when no row matches.
		String sql = new StringBuilder("select ")
		.append("a.companyID,")
		.append("a.companyNo,")
		.append("a.companyFlag,")
		.append("a.companyName,")
		.append("a.companyLead,")
		.append("a.companyLogo,")
		.append("c.countryName as companyCountry,")
		.append("d.provinceName as companyProvince,")
		.append("e.cityName as companyCity,")
		.append("a.companyZipcode,")
		.append("a.companyAddress,")
		.append("a.companyMailAddress,")
		.append("a.companyPhone,")
		.append("a.companyFax,")
		.append("a.companyQQ,")
		.append("a.companyHandset,")
		.append("a.companySynopsis,")
		.append("a.companyWebsite,")
		.append("b1.dataParamName as companyType,")
		.append("b2.dataParamName as companyTrade,")
		.append("b3.dataParamName as companySource,")
		.append("b4.dataParamName as companySalesType,")
		.append("b5.dataParamName as companyCredit,")
		.append("b6.dataParamName as companyPriority,")
		.append("a.companyAddTime,")
		.append("a.companyMemo ")
		.append("from TCompany a ")
		.append("inner join TDataParam b1 on a.companyType = b1.dataParamValue ")
		.append("left outer join TDataParam b2 on a.companyTrade = b2.dataParamValue ")
		.append("left outer join TDataParam b3 on a.companySource = b3.dataParamValue ")
		.append("left outer join TDataParam b4 on a.companySalesType = b4.dataParamValue ")
		.append("left outer join TDataParam b5 on a.companyCredit = b5.dataParamValue ")
		.append("left outer join TDataParam b6 on a.companyPriority = b6.dataParamValue ")
		.append("left outer join TCountry c on a.companyCountry = c.countryNo ")
		.append("left outer join TProvince d on a.companyProvince = d.provinceNo ")
		.append("left outer join TCity e on a.companyCity = e.cityNo ")		
		.append(" inner join TUserCompany f on a.companyNo = f.companyNo and f.userNo = N'")
		.append(currentUserNo)
		.append("'").toString();
		sql = new StringBuilder(sql).append(sqlSearch).toString();
		
		List<Company> companyList =  companyBO.getCompanyList(sql);

		for(int i =0; i < companyList.size(); i++){
			Company company = companyList.get(i);
			
			/**
			 * 创建第i+1行
			 */
			row = sheet.createRow(i+1);                 
			
			cell =  row.createCell((short)0);
			// Column 0 is a running number starting at 1, not a database id.
			cell.setCellValue(i+1);
			
			cell =  row.createCell((short)1);
			cell.setCellValue(new HSSFRichTextString(company.getCompanyNo()));
			
			cell =  row.createCell((short)2);
			cell.setCellValue(new HSSFRichTextString(company.getCompanyName()));
			
			cell =  row.createCell((short)3);
			cell.setCellValue(new HSSFRichTextString(company.getCompanyLead()));

			cell =  row.createCell((short)4);
			cell.setCellValue(new HSSFRichTextString(company.getCompanyCountry()));
			
			cell =  row.createCell((short)5);
			cell.setCellValue(new HSSFRichTextString(company.getCompanyProvince()));

			cell =  row.createCell((short)6);
			cell.setCellValue(new HSSFRichTextString(company.getCompanyCity()));
			
			cell =  row.createCell((short)7);
			cell.setCellValue(new HSSFRichTextString(company.getCompanyZipcode()));
			
			cell =  row.createCell((short)8);
			cell.setCellValue(new HSSFRichTextString(company.getCompanyAddress()));

			cell =  row.createCell((short)9);
			// The mail address is written exactly as stored, wrapping commas included.
			cell.setCellValue(new HSSFRichTextString(company.getCompanyMailAddress()));
			
			cell =  row.createCell((short)10);
			cell.setCellValue(new HSSFRichTextString(company.getCompanyPhone()));

			cell =  row.createCell((short)11);
			cell.setCellValue(new HSSFRichTextString(company.getCompanyFax()));
			
			cell =  row.createCell((short)12);
			cell.setCellValue(new HSSFRichTextString(company.getCompanyHandset()));
			
			cell =  row.createCell((short)13);
			cell.setCellValue(new HSSFRichTextString(company.getCompanyQQ()));

			cell =  row.createCell((short)14);
			cell.setCellValue(new HSSFRichTextString(company.getCompanySynopsis()));
			
			cell =  row.createCell((short)15);
			cell.setCellValue(new HSSFRichTextString(company.getCompanyWebsite()));

			cell =  row.createCell((short)16);
			cell.setCellValue(new HSSFRichTextString(company.getCompanyType()));
			
			cell =  row.createCell((short)17);
			cell.setCellValue(new HSSFRichTextString(company.getCompanyTrade()));

			cell =  row.createCell((short)18);
			cell.setCellValue(new HSSFRichTextString(company.getCompanySource()));
			
			cell =  row.createCell((short)19);
			cell.setCellValue(new HSSFRichTextString(company.getCompanySalesType()));
			
			cell =  row.createCell((short)20);
			cell.setCellValue(new HSSFRichTextString(company.getCompanyCredit()));

			cell =  row.createCell((short)21);
			cell.setCellValue(new HSSFRichTextString(company.getCompanyPriority()));
			
			cell =  row.createCell((short)22);
			cell.setCellValue(new HSSFRichTextString(company.getCompanyAddTime()));
			
			/**
			 * 获取共享用户
			 */
			cell =  row.createCell((short)23);
			
			// companyNo is reused for each row, and the sharer query runs once per exported
			// company.
			companyNo = company.getCompanyNo();
			sql = new StringBuilder("select * from TUser a ")
			.append("inner join TUserCompany b on a.userNo = b.userNo and b.companyNo = N'")
			.append(escapeSql(companyNo))
			.append("' and b.companyBelongFlag = '0'").toString();
			List<User> userList = userBO.getUserList(sql);
			
			String shareUser = Util.getShareUser(userList);

			cell.setCellValue(new HSSFRichTextString(shareUser));
			
			cell =  row.createCell((short)24);
			cell.setCellValue(new HSSFRichTextString(company.getCompanyMemo()));
		}
		
		/**
		 * 将Excel内容写入内存流
		 */
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		
		try {
			
			workbook.write(byteArrayOutputStream);
		} catch (IOException e) {
			// A write failure is only logged. The stream then holds whatever bytes were written,
			// possibly none, and the method still returns success.
			logger.error(new StringBuilder("导出公司异常，异常信息：")
			.append(Util.getPrintStackTrace(e))
			.toString());
		}
	
		byte[] content = byteArrayOutputStream.toByteArray();
		inputStream = new ByteArrayInputStream(content);
		
		return "success";
	}
	
	/**
	 * 
	 * XLS Excel文档或txt文件导入
	 * 
	 * void
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	public void import_() throws Exception{
		// Imports companies from a .txt file, where every mail address found becomes a company, or
		// from the first sheet of an .xls or .xlsx workbook laid out in export's column order. The
		// reply is JSON with success and a message giving the counts of imported and rejected
		// entries.
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		HttpSession session = request.getSession();
		
		response.addHeader("Cache-Control","no-cache");
		response.addHeader("Cache-Control","no-store");
		response.setHeader("Pragma","no-cache"); 
		response.setDateHeader("Expires",0);
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		
		String realPath = Util.getRealPath();
		
		JsonObject jsonObject = new JsonObject();
		String message = "公司导入成功！";
		boolean b = true;
		
		String currentUserNo = (String) session.getAttribute("userNo");
		User user = (User) session.getAttribute("user");
		String userName = user.getUserName();
		
		/**
		 * 权限验证
		 */
		b = userBO.checkUserRights(currentUserNo,"importCompany");
		if(!b){
			message = "很抱歉,您无该操作权限。";
			b = false;
			
			jsonObject.addProperty("success",b);
			jsonObject.addProperty("message",message);
			out.write(jsonObject.toString());
			out.flush();
			out.close();
			return;
		}
		
		/**
		 * 判断浏览类型，是0则根据fileURL参数获取文件
		 */
		String browseType = request.getParameter("browseType");
		browseType = browseType == null ? "" : browseType;
		
		if("0".equals(browseType)){
			/**
			 * 获取fileURL参数值，并还原成对应文件，赋值给this.file。
			 */
			String fileURL = request.getParameter("fileURL");
			fileURL = fileURL == null ? "" : fileURL;
			
			if("".equals(fileURL)){
				message = "文件不存在或无效，导入失败。";
				b = false;
				
				jsonObject.addProperty("success",b);
				jsonObject.addProperty("message",message);
				out.write(jsonObject.toString());
				out.flush();
				out.close();
				return;
			}
			
			file = new File(new StringBuilder(String.valueOf(realPath)).append(fileURL).toString());
			
			if(!isInsideFolder(realPath, file)){
				message = "文件不存在或无效，导入失败。";
				b = false;
				
				jsonObject.addProperty("success",b);
				jsonObject.addProperty("message",message);
				out.write(jsonObject.toString());
				out.flush();
				out.close();
				return;
			}
			
			fileFileName = file.getName();
			fileContentType = FileOperation.getFileType(file);
		}
		
		// The name is lower-cased so the extension checks below ignore case.
		fileFileName = fileFileName.toLowerCase();
		
		if(file == null || !file.exists() || file.length() == 0){
			message = "文件不存在或无效，导入失败。";
			b = false;
			
			jsonObject.addProperty("success",b);
			jsonObject.addProperty("message",message);
			out.write(jsonObject.toString());
			out.flush();
			out.close();
			return;
		}
		else if(!fileFileName.endsWith("xls") && !fileFileName.endsWith("xlsx") && !fileFileName.endsWith("txt")){
			message = "文件类型不正确，导入失败。";
			b = false;
			
			jsonObject.addProperty("success",b);
			jsonObject.addProperty("message",message);
			out.write(jsonObject.toString());
			out.flush();
			out.close();
			return;
		}
		else if(file.length() > 20480000L){
			message = "文件大小超出20M范围，导入失败。";
			b = false;
			
			jsonObject.addProperty("success",b);
			jsonObject.addProperty("message",message);
			out.write(jsonObject.toString());
			out.flush();
			out.close();
			return;
		}
		
		Pattern pattern = null;
		Matcher matcher = null;
		
		FileInputStream inputStream = new FileInputStream(file);
		
		if(fileFileName.endsWith("txt")){
			int correctNum = 0;
			int errorNum = 0;
			
			// GBK is used unless the first bytes form a byte-order mark.
			String encoding = "GBK";
			
			pattern = Pattern.compile("[0-9a-zA-Z_]+([\\.\\-][0-9a-zA-Z_]+)*@([a-z0-9\\-]+\\.)+[a-zA-Z]{2,4}");
			try{
				/**
				 * 根据文件头判断编码
				 */
				byte[] head = new byte[3];
				// Java bytes are signed, so -1,-2 are FF FE, -2,-1 are FE FF, and -17,-69,-65 are
				// EF BB BF, the UTF-8 mark. A file shorter than three bytes leaves the rest of
				// head at zero.
				inputStream.read(head);
				if (head[0] == -1 && head[1] == -2){
					encoding = "UTF-16";
				}
				else if (head[0] == -2 && head[1] == -1 ){
					encoding = "Unicode";
				}
				else if(head[0]==-17 && head[1]==-69 && head[2] ==-65){
					encoding = "UTF-8";
				}
				// Only for UTF-8 are the three mark bytes left consumed. For the two UTF-16 forms,
				// the channel is rewound so the decoder reads the mark itself, and for GBK none of
				// the three bytes were a mark.
				if(!"UTF-8".equals(encoding)){
					inputStream.getChannel().position(0);
				}
	           
	         	BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,encoding));
	         	String str = null;
	         	
				String tmpCompanyNo = "";
				String tmpCompanyName = "";
				String tmpCompanyMailAddress = "";
	         	String companyFlag = "1";
	         	String companyLogo = "logo.gif";
	         	String companyAddTime = Time.getCurrentTime();
	         	
	         	// Type, credit and priority come from request parameters and apply to every
	         	// company in the text file. An empty type falls back to 10140001, the same
	         	// fallback the sheet import uses.
	         	String companyType = request.getParameter("companyType");
				companyType = companyType == null ? "" : companyType;
				if("".equals(companyType)){
					companyType = "10140001";
				}
					
				String companyCredit = request.getParameter("companyCredit");
				companyCredit = companyCredit == null ? "" : companyCredit;
				
				String companyPriority = request.getParameter("companyPriority");
				companyPriority = companyPriority == null ? "" : companyPriority;
	         	
				// One Company object is reused for all addresses. Only number, name and mail
				// address change between saves, so every other field carries over unchanged.
				Company company = new Company();
				company.setCompanyFlag(companyFlag);
				company.setCompanyType(companyType);
				company.setCompanyCredit(companyCredit);
				company.setCompanyPriority(companyPriority);
				company.setCompanyLogo(companyLogo);
				company.setCompanyAddTime(companyAddTime);
	         	
				while((str = br.readLine()) != null){
					matcher = pattern.matcher(str);
					
					/**
					 * 每次循环获取新公司邮箱
					 */
				    while(matcher.find()){
				    	tmpCompanyMailAddress = matcher.group();
				        
				        if(utilBO.checkMailAddress(tmpCompanyMailAddress)){
				        	errorNum++;
				        	continue;
				        }
				        
				        if(companyBO.checkCompanyNo(tmpCompanyMailAddress.replaceAll("(\\.)|(@)","_"))){
				        	errorNum++;
				        	continue;
				        }
				        
				        correctNum++;
				        
				        tmpCompanyNo = tmpCompanyMailAddress.replaceAll("(\\.)|(@)","_");
				        tmpCompanyName = tmpCompanyNo;
				        
				        /**
						 * 收件箱邮件重新绑定公司
						 */
						String sql = new StringBuilder("select a.mailID from TMail a ")
						.append("inner join TUserMail b on a.mailID = b.mailID and a.mailFrom like N'%<")
						.append(tmpCompanyMailAddress)
						.append(">%' and b.mailFolderFlag = '1' and b.userNo = N'")
						.append(currentUserNo)
						.append("'").toString();
						List<Map<String,String>> mailIDMapList = utilBO.getQueryList(sql);
						String mailID = "";
						
						for(Map<String,String> map: mailIDMapList){
							mailID = map.get("mailID");
							
							long mailIDNumber = Long.parseLong(mailID);
							
							/**
							 * 更新TCompanyMail表
							 */
							mailBO.saveCompanyMail(tmpCompanyNo,mailIDNumber);
						}
						
						/**
						 * 发件箱邮件重新绑定公司
						 */
						sql = new StringBuilder("select a.mailID from TMail a ")
						.append("inner join TUserMail b on a.mailID = b.mailID and a.mailTO like N'%<")
						.append(tmpCompanyMailAddress)
						.append(">%' and b.mailFolderFlag in ('2','3') and b.userNo = N'")
						.append(currentUserNo)
						.append("'").toString();
						mailIDMapList = utilBO.getQueryList(sql);
						
						for(Map<String,String> map: mailIDMapList){
							mailID = map.get("mailID");
							
							long mailIDNumber = Long.parseLong(mailID);
							
							/**
							 * 更新TCompanyMail表
							 */
							mailBO.saveCompanyMail(tmpCompanyNo,mailIDNumber);
						}
				        
				        // The mail address is stored wrapped in commas, as in saveCompany, and the
				        // importing user becomes the owner with flag "1".
				        company.setCompanyNo(tmpCompanyNo);
				        company.setCompanyName(tmpCompanyName);
				        company.setCompanyMailAddress(new StringBuilder(",").append(tmpCompanyMailAddress).append(",").toString());
				        
				        companyBO.save(company);
				       
						companyBO.saveUserCompany(currentUserNo,tmpCompanyNo,"1");
				    }
				}
				br.close();
			}
			catch(Exception e){
				// An exception ends the whole text import and keeps the counts reached so far. b
				// is still true, so the reply reports success along with those counts.
				logger.error(new StringBuilder("导入公司异常，异常信息：")
				.append(Util.getPrintStackTrace(e))
				.toString());
			}
			finally{
				inputStream.close();
			}
			message = new StringBuilder("导入联系人完成！其中：")
			.append(correctNum)
			.append("个导入成功，")
			.append(errorNum)
			.append("个导入失败。").toString();
			
			jsonObject.addProperty("success",b);
			jsonObject.addProperty("message",message);
			out.write(jsonObject.toString());
			out.flush();
			out.close();
			return;
		}
		
		Workbook workbook = null;
		
		try{
			// WorkbookFactory tells .xls from .xlsx by the stream's content, not its name. A file
			// that is neither is refused here with the generic import error.
			workbook = WorkbookFactory.create(inputStream);
			inputStream.close();
		}
		catch(Exception e){
			logger.error(new StringBuilder("导入公司异常，异常信息：")
			.append(Util.getPrintStackTrace(e))
			.toString());
		
			message = "导入公司异常";
			b = false;
			
			jsonObject.addProperty("success",b);
			jsonObject.addProperty("message",message);
			out.write(jsonObject.toString());
			out.flush();
			out.close();
			return;
		}
		
		finally{
			inputStream.close();
		}
		
		/**
		 * 默认只取第一个表格
		 */
		Sheet sheet = workbook.getSheetAt(0);
			
		Row row = null;
		Cell cell = null;
		
		int rowNum = 0;
		int correctRowNum = 0;
		int errorRowNum = 0;
			
		/**
		 * 每次循环获取新公司对象，重新赋默认值
		 */
		rowNum = sheet.getLastRowNum();	/* 返回最后一行的行号 */
		// getLastRowNum is the zero-based index of the last row, and row 0 is the header, so i
		// runs from 0 to last-1 and rows 1 to last are read. For example, a header plus three data
		// rows gives last 3 and reads rows 1, 2 and 3. Null rows are skipped without counting as
		// errors.
		for(int i = 0; i < rowNum;i++){
			Company company = new Company();
			company.setCompanyFlag("1");
			
			/**
			 * EXCEL表头行(默认第一行)
			 * 所以取下一行(即序号行)
			 */
			row = sheet.getRow(i + 1);
			if(row != null){
				
				/**
				 * 获取第1列公司编号
				 */
				cell = row.getCell((short)1);
				// Each failed check increments errorRowNum and continues, so the remaining columns
				// of that row are not read and nothing from it is saved.
				String companyNo = Util.getCellStringValue(cell);	
				// Unlike the form, the imported number is not lower-cased. It is refused when
				// empty or longer than 50 characters, and then checked like saveCompany's.
				if("".equals(companyNo) || companyNo.length() > 50){
					errorRowNum++;
					continue;
				}
				else{
					/**
					 * 公司编号（最大50字符，必填，不允许重复）
					 */
					pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
					matcher = pattern.matcher(companyNo);
					if(!matcher.matches()){
						errorRowNum++;
						continue;
					}
					
					/**
					 * 判断公司编号是否重复
					 */
					if(companyBO.checkCompanyNo(companyNo)){
						errorRowNum++;
						continue;
					}
					company.setCompanyNo(companyNo);
				}
				
				/**
				 * 获取第2列公司名称
				 */
				cell = row.getCell((short)2);
				String companyName = Util.getCellStringValue(cell);
				if("".equals(companyName) || companyName.length() > 50){
					errorRowNum++;
					continue;
				}
				else{
					/**
					 * 公司姓名（最大50字符，必填）
					 */
					pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
					matcher = pattern.matcher(companyName);
					if(!matcher.matches()){
						errorRowNum++;
						continue;
					}
					company.setCompanyName(companyName);
				}
				
				/**
				 * 获取第3列公司法人
				 */
				cell = row.getCell((short)3);
				String companyLead = Util.getCellStringValue(cell);
				// The legal-person column is optional, limited to 50 characters and, when present,
				// to the same character class as the name.
				if(companyLead.length() > 50){
					errorRowNum++;
					continue;
				}
				else{
					/**
					 * 公司法人（最大50字符，可选，限定中英文数字）
					 */
					if(!"".equals(companyLead)){
						pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
						matcher = pattern.matcher(companyLead);
						if(!matcher.matches()){ /* 如果没有匹配到则表示信息中含有非法字符 */
							errorRowNum++;
							continue;
						}
					}
					company.setCompanyLead(companyLead);
				}
				
				/**
				 * 获取第4列 国家/省份/城市
				 */
				cell = row.getCell((short) 4);
				// Country, province and city are looked up by display name. A name with no match
				// stores empty text and does not fail the row.
				String companyCountry = Util.getCellStringValue(cell);
				String sql = new StringBuilder("select * from TCountry where countryName = N'").append(escapeSql(companyCountry)).append("'").toString();
				Map<String,String> countryMap = utilBO.getQueryMap(sql);
				companyCountry = countryMap.get("countryNo");
				companyCountry = companyCountry == null ? "" : companyCountry;
				company.setCompanyCountry(companyCountry);
				
				
				cell = row.getCell((short) 5);
				String companyProvince = Util.getCellStringValue(cell);
				sql = new StringBuilder("select * from TProvince where provinceName = N'").append(escapeSql(companyProvince)).append("'").toString();
				Map<String,String> provinceMap = utilBO.getQueryMap(sql);
				companyProvince = provinceMap.get("provinceNo");
				companyProvince = companyProvince == null ? "" : companyProvince;
				company.setCompanyProvince(companyProvince);
				

				cell = row.getCell((short) 6);
				String companyCity = Util.getCellStringValue(cell);
				sql = new StringBuilder("select * from TCity where cityName = N'").append(escapeSql(companyCity)).append("'").toString();
				Map<String,String> cityMap = utilBO.getQueryMap(sql);
				companyCity = cityMap.get("cityNo");
				companyCity = companyCity == null ? "" : companyCity;
				company.setCompanyCity(companyCity);
				

				/**
				 * 公司邮编（最大50字符，可选）
				 */
				cell = row.getCell((short)7);
				String companyZipcode = Util.getCellStringValue(cell);
				if(companyZipcode.length() > 50){
					errorRowNum++;
					continue;
				}
				else{
					company.setCompanyZipcode(companyZipcode);
				}
				
				/**
				 * 公司地址（最大50字符，可选）
				 */
				cell = row.getCell((short)8);
				String companyAddress = Util.getCellStringValue(cell);
				if(companyAddress.length() > 50){
					errorRowNum++;
					continue;
				}
				else{
					company.setCompanyAddress(companyAddress);
				}
				
				/**
				 * 公司邮箱（多个邮箱地址之间以 , 分隔，不允许已被使用）
				 */
				cell = row.getCell((short)9);
				String companyMailAddress = Util.getCellStringValue(cell);
				String[] companyMailAddressArray = companyMailAddress.split(",");
				
				/**
				 * 如果存在错误的邮箱格式，则不导入
				 */
				boolean flag = false;
				// Any malformed or already used address rejects the row. The cell is split on
				// commas without trimming, so an empty cell gives one empty entry, fails the
				// pattern and makes an address mandatory.
				for(int j=0;j<companyMailAddressArray.length;j++){
					pattern = Pattern.compile("[0-9a-zA-Z_]+([\\.\\-][0-9a-zA-Z_]+)*@([a-z0-9\\-]+\\.)+[a-zA-Z]{2,4}");
					matcher = pattern.matcher(companyMailAddressArray[j]);
			        if(!matcher.matches()){
			        	flag = true;
			        	break;
			        }
			        
					if(utilBO.checkMailAddress(companyMailAddressArray[j])){
						flag = true;
						break;
					}
				}
				if(flag){
					errorRowNum++;
					continue;
				}
				else{
					// Stored wrapped in commas, like the form path.
					company.setCompanyMailAddress(new StringBuilder(",").append(companyMailAddress).append(",").toString());
				}
				
				/**
				 * 公司电话（最大50字符，可选）
				 */
				cell = row.getCell((short)10);
				String companyPhone = Util.getCellStringValue(cell);
				if(companyPhone.length() > 50){
					errorRowNum++;
					continue;
				}
				else{
					company.setCompanyPhone(companyPhone);
				}
				
				/**
				 * 公司传真（最大50字符，可选）
				 */
				cell = row.getCell((short)11);
				String companyFax = Util.getCellStringValue(cell);
				if(companyFax.length() > 50){
					errorRowNum++;
					continue;
				}
				else{
					company.setCompanyFax(companyFax);
				}
				
				/**
				 * 公司手机（最大50字符，可选）
				 */
				cell = row.getCell((short)12);
				String companyHandset = Util.getCellStringValue(cell);
				if(companyHandset.length() > 50){
					errorRowNum++;
					continue;
				}
				else{
					company.setCompanyHandset(companyHandset);
				}
				
				/**
				 * 公司QQ（最大50字符，可选）
				 */
				cell = row.getCell((short)13);
				String companyQQ = Util.getCellStringValue(cell);
				if(companyQQ.length() > 50){
					errorRowNum++;
					continue;
				}
				else{
					company.setCompanyQQ(companyQQ);
				}
				
				/**
				 * 简介（可选）
				 */
				cell = row.getCell((short)14);
				String companySynopsis = Util.getCellStringValue(cell);
				company.setCompanySynopsis(companySynopsis);
				
				/**
				 * 网址（最大50字符，可选）
				 */
				cell = row.getCell((short)15);
				String companyWebsite = Util.getCellStringValue(cell);
				if(companyWebsite.length() > 50){
					errorRowNum++;
					continue;
				}
				else{
					company.setCompanyWebsite(companyWebsite);
				}
				
				/**
				 * 公司类型
				 */
				cell = row.getCell((short)16);
				String companyType = Util.getCellStringValue(cell);
				// getDataParamValue maps the display name in the cell back to a code within group
				// 1014, the same group getCompanyTypeTreeStore lists. An empty result falls back
				// to a fixed code. The trade, source, sales, credit and priority columns below
				// follow the same pattern with their own groups and fixed codes.
				companyType = dataParamBO.getDataParamValue("1014",companyType);
				if("".equalsIgnoreCase(companyType)){
					companyType = "10140001";
				}
				company.setCompanyType(companyType);
				
				
				/**
				 * 公司行业
				 */
				cell = row.getCell((short)17);
				String companyTrade = Util.getCellStringValue(cell);
				companyTrade = dataParamBO.getDataParamValue("1015",companyTrade);
				if("".equalsIgnoreCase(companyTrade)){
					companyTrade = "10150001";
				}
				company.setCompanyTrade(companyTrade);
				
				
				/**
				 * 公司来源
				 */
				cell = row.getCell((short)18);
				String companySource = Util.getCellStringValue(cell);
				companySource = dataParamBO.getDataParamValue("1016",companySource);
				if("".equalsIgnoreCase(companySource)){
					companySource = "10160001";
				}
				company.setCompanySource(companySource);

				
				/**
				 * 营销方式
				 */
				cell = row.getCell((short)19);
				String companySalesType = Util.getCellStringValue(cell);
				companySalesType = dataParamBO.getDataParamValue("1017",companySalesType);
				if("".equalsIgnoreCase(companySalesType)){
					companySalesType = "10170001";
				}
				company.setCompanySalesType(companySalesType);
		
				
				/**
				 * 信用等级
				 */
				cell = row.getCell((short)20);
				String companyCredit = Util.getCellStringValue(cell);
				companyCredit = dataParamBO.getDataParamValue("1012",companyCredit);
				if("".equalsIgnoreCase(companyCredit)){
					companyCredit = "10120001";
				}
				company.setCompanyCredit(companyCredit);
				
				
				/**
				 * 公司优先级
				 */
				cell = row.getCell((short)21);
				String companyPriority = Util.getCellStringValue(cell);
				companyPriority = dataParamBO.getDataParamValue("1013",companyPriority);
				if("".equalsIgnoreCase(companyPriority)){
					companyPriority = "10130001";
				}
				company.setCompanyPriority(companyPriority);
				
				
				/**
				 * 添加时间
				 */
				cell = row.getCell((short)22);
				String companyAddTime = Util.getCellStringValue(cell);
				// Only text of exactly 19 characters in the form dddd-dd-dd dd:dd:dd is kept.
				// Anything else, e.g. a 10-character date-only value, becomes the current time.
				if(companyAddTime.length() == 19){
					pattern = Pattern.compile("\\d{4}-\\d{2}-\\d{2}\\s\\d{2}:\\d{2}:\\d{2}");
					matcher = pattern.matcher(companyAddTime);
					if(!matcher.matches()){
						companyAddTime = Time.getCurrentTime();
					}
				}
				else{
					companyAddTime = Time.getCurrentTime();
				}
				company.setCompanyAddTime(companyAddTime);
				
				/**
				 * 共享用户
				 */
				cell = row.getCell((short)23);
				
				// Sharers use saveCompany's name[userNo] format and are written after the company
				// is saved.
				String shareUser = Util.getCellStringValue(cell);
				
				/**
				 * 备注（最大256字符，可选）
				 */
				cell = row.getCell((short)24);
				String companyMemo = Util.getCellStringValue(cell);
				// The memo may hold up to 256 characters, not 50.
				if(companyMemo.length() > 256){
					errorRowNum++;
					continue;
				}
				company.setCompanyMemo(companyMemo);
				
				/**
				 * 用户关联公司，设置为所属用户
				 */
				String companyBelongFlag = "1";
				
				String tipMessage = "";
				
				String currentTime = Time.getCurrentTime();
				
				
				try{
					/**
					 * 更新公司表
					 */
					companyBO.save(company);
					
					// The importing user becomes the owner. Then, as in saveCompany, each listed
					// sharer other than the importer is notified, and all listed sharers get flag
					// '0' rows.
					companyBO.saveUserCompany(currentUserNo,companyNo,companyBelongFlag);
					
					List<String> userNoList = new ArrayList<String>();
				
					companyBelongFlag = "0";
					
					String[] shareUserArray = shareUser.split(",");
					
					for(int j=0;j<shareUserArray.length;j++){
						
						int startIndex = shareUserArray[j].indexOf("[");
						int endIndex = shareUserArray[j].indexOf("]");
						
						if(startIndex != -1 && endIndex != -1){
							
							String shareUserNo = shareUserArray[j].substring(startIndex+1, endIndex);
							userNoList.add(shareUserNo);
							
							if(!currentUserNo.equalsIgnoreCase(shareUserNo)){
								
								/**
								 * 更新TTip表，共享用户通知
								 */
								Tip tip = tipBO.getTip(shareUserNo);
								tipMessage = tip.getTipMessage();
								tipMessage = new StringBuilder(String.valueOf(tipMessage))
								.append("[").append(currentTime).append("]：")
								.append("用户:").append(userName).append("[").append(currentUserNo).append("]")
								.append("设置了公司:").append(companyName).append("与您共享。")
								.append("<hr/>").toString();
								
								tip.setTipMessage(tipMessage);
								tipBO.update(tip);
							}
						}
					}
					
					/**
					 * 更新TUserCompany表
					 */
					companyBO.saveUserCompany(userNoList,companyNo,companyBelongFlag);
				}
				catch(Exception e){
					logger.error(new StringBuilder("导入公司异常，异常信息：")
					.append(Util.getPrintStackTrace(e))
					.toString());
					
					// A failure in any of these writes counts the row as an error. If save had
					// already succeeded, the company row stays stored.
					errorRowNum++;
					continue;
				}
				
				correctRowNum++;
			}
		}
		message = new StringBuilder("导入公司完成！其中：")
		.append(correctRowNum)
		.append("个导入成功，")
		.append(errorRowNum)
		.append("个导入失败。").toString();
		
		// b still holds true from the rights check, so success is reported even when every row
		// failed; the counts in the message carry the outcome.
		jsonObject.addProperty("success",b);
		jsonObject.addProperty("message",message);
		out.write(jsonObject.toString());
		out.flush();
		out.close();
	}
	
}
