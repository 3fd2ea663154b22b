/*
 * Manages contacts and the records around them: the contacts themselves, the users they are shared
 * with, the mails linked to their addresses, and the files attached to them. Each request gets the
 * current user from the HTTP session; several Direct methods fall back to a currentUserNo
 * parameter when no request is present. Most write paths then check a named right through userBO,
 * build SQL strings whose quoted values go through escapeSql, and hand them to the business
 * objects fetched from Spring. Ownership lives in TUserContact rows: contactBelongFlag 1 marks the
 * owner and 0 marks a sharer. Changes that affect other users append an HTML notice to each of
 * those users' Tip messages. Photos and attachments are kept under the application root in
 * file\contact\photo and file\contact\file\<contactNo>, and the upload fields and inputStream are
 * per-instance state that Struts fills or reads around uploadContactFile, import_ and export.
 */
package com.valnoza.action;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.opensymphony.xwork2.ActionSupport;
import com.softwarementors.extjs.djn.config.annotations.DirectFormPostMethod;
import com.softwarementors.extjs.djn.config.annotations.DirectMethod;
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

/**
 * Public methods carrying DirectMethod or DirectFormPostMethod are called as Ext Direct remote
 * methods and return result beans. The unannotated public methods run as plain Struts actions:
 * they either write JSON text to the servlet response themselves or, like export, return a result
 * name for Struts to finish.
 */
public class ContactAction extends ActionSupport
{
	private Logger logger = Logger.getLogger(ContactAction.class.getName());
	
	/**
	 * The business objects are looked up by bean name through Spring.get when each action instance
	 * is created. The methods below pass their finished SQL strings, or plain keys, to these
	 * objects.
	 */
	private UtilBOInterface utilBO = (UtilBOInterface)Spring.get("utilBO");
	
	private UserBOInterface userBO = (UserBOInterface)Spring.get("userBO");
	
	private ContactBOInterface contactBO = (ContactBOInterface)Spring.get("contactBO");
	
	private DataParamBOInterface dataParamBO = (DataParamBOInterface)Spring.get("dataParamBO");
	
	private CompanyBOInterface companyBO = (CompanyBOInterface)Spring.get("companyBO");
	
	private TipBOInterface tipBO = (TipBOInterface)Spring.get("tipBO");
	
	private MailBOInterface mailBO = (MailBOInterface)Spring.get("mailBO");
	
	/**
	 * Doubles every single quote, so a value placed between the quotes of the N'...' or '...'
	 * literals built below stays one string literal; for example O'Neil becomes O''Neil. A null
	 * value is returned as null, and string concatenation would then print it as the word null.
	 */
	private static String escapeSql(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Accepts only a single file or folder name. It refuses null, any forward or back slash, and
	 * names made only of dots and blanks. For example, photo.gif and zhang_san pass, while .., a
	 * blank followed by a dot, and a/b.gif fail. A name that passes is appended to a folder path
	 * as one path element.
	 */
	private static boolean isSafeName(String name)
	{
		return name != null && !name.contains("/") && !name.contains("\\") && !name.replace(".", "").trim().isEmpty();
	}

	/**
	 * Reports whether a relative path contains a .. element, with either slash style. The path is
	 * wrapped in backslashes and its forward slashes become backslashes, so the first and last
	 * elements are tested too. For example, file/../x becomes \file\..\x\ and matches, ../a
	 * becomes \..\a\ and matches, but a..b becomes \a..b\ and does not.
	 */
	private static boolean hasParentSegment(String path)
	{
		return ("\\"+path+"\\").replace('/', '\\').contains("\\..\\");
	}

	/**
	 * Escapes the five HTML-sensitive characters; transferContact uses it to put a contact number
	 * into a notice that is itself HTML. The ampersand must be replaced first: replacing it later
	 * would turn the &lt; already produced for < into &amp;lt;.
	 */
	private static String escapeHtml(String value)
	{
		return value == null ? null : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	/** 上传文件对象 */
	private File file = null;
	
	/** 上传文件名称 */
	private String fileFileName = "";
	
	/** 上传文件类型 */
	private String fileContentType = "";
	
	/**
	 * These accessors follow the Struts upload convention for a field named file, so Struts fills
	 * file, fileFileName and fileContentType on a multipart request. uploadContactFile and import_
	 * overwrite all three themselves when browseType is 0, which is why they are instance state
	 * rather than locals.
	 */
	public File getFile()
	{
		return file;
	}

	public void setFile(File file)
	{
		this.file = file;
	}

	public String getFileContentType()
	{
		return fileContentType;
	}

	public void setFileContentType(String fileContentType)
	{
		this.fileContentType = fileContentType;
	}

	public String getFileFileName()
	{
		return fileFileName;
	}

	public void setFileFileName(String fileFileName)
	{
		this.fileFileName = fileFileName;
	}

	/**
	 * 保存联系人
	 * @param formParameters 联系人参数集合
	 * @param fileFields 上传文件集合
	 * @return
	 * @throws Exception
	 */
	@DirectFormPostMethod
	public ResultSubmit saveContact(Map<String, String> formParameters, Map<String, FileItem> fileFields) throws Exception
	{
		// The result starts as success with the saved message. Each rejection below overwrites
		// errors.message and success and returns at once. Only the try block at the end can turn a
		// request that passed validation into a failure without returning early.
		ResultSubmit resultSubmit = new ResultSubmit();
		String message = "保存成功！";
		Map<String, String> errors = new HashMap<String, String>();
		errors.put("message", message);
		resultSubmit.success = true;
		resultSubmit.errors = errors;
		
		User user = null;
		String currentUserNo = "";
		
		// With a live request the user bean and number come from the session. Without one, the
		// number is read from the form's currentUserNo field and the user row is loaded by it. In
		// either case a null user makes the getUserName call below throw a NullPointerException.
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if(request!= null)
		{
			session = request.getSession();
			user = (User)session.getAttribute("user");
			currentUserNo = (String)session.getAttribute("userNo");
		}
		else
		{
			logger.error("网络异常，使用参数值来初始化数据。");
			 
			currentUserNo = formParameters.get("currentUserNo"); //当前登录用户
			String sql = "select * from TUser where userNo = N'"+escapeSql(currentUserNo)+"'";
			user = userBO.getUser(sql);
		}
		String userName = user.getUserName(); //当前登录用户名
		
		// The addContact right is checked before any field is read, so a user without it gets the
		// rights message even when the form is incomplete.
		if(!userBO.checkUserRights(currentUserNo, "addContact"))
		{
			message = "很报歉,您无该操作权限！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		Contact contact = new Contact();
		
		String contactNo = formParameters.get("contactNo").trim().toLowerCase(); //编号(必填项)
		Pattern pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
		Matcher matcher = pattern.matcher(contactNo);
		if(!matcher.matches())
		{
			message = "联系人编号含有非法字符！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		// checkContactNo returning true is treated as the number being taken, and the save stops
		// before anything is written.
		if(contactBO.checkContactNo(contactNo))
		{
			message = "联系人编号已被使用！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		// The name goes through EnCoding.getISOtoUTF and is trimmed but not lowercased. It must
		// then match the same character class as the number; an empty name fails because the
		// pattern needs at least one character.
		String contactName = EnCoding.getISOtoUTF(formParameters.get("contactName")).trim(); //姓名(必填项)
		pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
		matcher = pattern.matcher(contactName);
		if(!matcher.matches())
		{
			message = "联系人姓名含有非法字符！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		// The field may hold several addresses separated by commas, and each one is checked in
		// turn. The first malformed or used address ends the call. An empty field splits into one
		// empty string, which fails the pattern, so at least one address is required.
		String contactMailAddress = formParameters.get("contactMailAddress").trim().toLowerCase(); //邮箱(必填项)
		String[] contactMailAddressArray = contactMailAddress.split(",");
		for(int i=0;i<contactMailAddressArray.length;i++)
		{
			pattern = Pattern.compile("[0-9a-zA-Z_]+([\\.\\-][0-9a-zA-Z_]+)*@([a-z0-9\\-]+\\.)+[a-zA-Z]{2,4}");//联系人邮箱
			matcher = pattern.matcher(contactMailAddressArray[i]);
			if(!matcher.matches())
			{
				message = "联系人邮箱格式有误！";
				errors.put("message", message);
				resultSubmit.success = false;
				resultSubmit.errors = errors;
				return resultSubmit;
			}
			// checkMailAddress returning true is treated as the address being in use. The address
			// is quoted in the message so the user sees which one of several failed.
			if(utilBO.checkMailAddress(contactMailAddressArray[i]))
			{
				message = "联系人邮箱:"+contactMailAddressArray[i]+"已被使用！";
				errors.put("message", message);
				resultSubmit.success = false;
				resultSubmit.errors = errors;
				return resultSubmit;
			}
			
			//将与该邮箱往来的邮件关联到联系人
			String sql = "select a.mailID from TMail a inner join TUserMail b on a.mailID = b.mailID and a.mailFrom like N'%<"+escapeSql(contactMailAddressArray[i])+">%' " +
					"and b.mailFolderFlag = '1' and b.userNo = N'"+escapeSql(currentUserNo)+"'";
			List<Map<String, String>> mailIDMapList = utilBO.getQueryList(sql);
			for(Map<String, String> map : mailIDMapList)
			{
				// getQueryList returns every column as a string, so the mail ID is parsed back to
				// a long before it is linked to the new contact number.
				long mailID = Long.parseLong(map.get("mailID"));
				mailBO.saveContactMail(contactNo, mailID);
			}
			sql = "select a.mailID from TMail a inner join TUserMail b on a.mailID = b.mailID and a.mailTO like N'%<"+escapeSql(contactMailAddressArray[i])+">%' " +
					"and b.mailFolderFlag in ('2','3') and b.userNo = N'"+escapeSql(currentUserNo)+"'";
			mailIDMapList = utilBO.getQueryList(sql);
			for(Map<String, String> map : mailIDMapList)
			{
				long mailID = Long.parseLong(map.get("mailID"));
				mailBO.saveContactMail(contactNo, mailID);
			}
		}
		
		String shareUser = EnCoding.getISOtoUTF(formParameters.get("shareUser")); //共享给
		
		// New contacts always start with contact flag 1 and the default photo name photo.gif. The
		// photo is replaced further down only when an image name was sent and passes isSafeName.
		String contactFlag = "1";
		// Optional coded fields are taken as raw form values, and a missing one becomes an empty
		// string rather than null. The free-text fields instead go through EnCoding.getISOtoUTF
		// and are trimmed.
		String contactType = formParameters.get("contactType") == null?"":formParameters.get("contactType"); //类型
		String contactNickname = EnCoding.getISOtoUTF(formParameters.get("contactNickname")).trim();//昵称
		String contactPhoto = "photo.gif";
		String imageName = EnCoding.getISOtoUTF(formParameters.get("imageName")); //头像选择时图片的名称
		String contactSex = formParameters.get("contactSex") == null?"":formParameters.get("contactSex"); //性别
		String contactBirthday = formParameters.get("contactBirthday")==null?"":formParameters.get("contactBirthday"); //生日
		String contactIDcard = EnCoding.getISOtoUTF(formParameters.get("contactIDcard")).trim(); //身份证
		String contactIsMarry = formParameters.get("contactIsMarry") == null?"":formParameters.get("contactIsMarry"); //婚否
		String contactNation = formParameters.get("contactNation") == null?"":formParameters.get("contactNation"); //民族
		String contactCountry = formParameters.get("contactCountry") == null?"":formParameters.get("contactCountry"); //国家
		String contactProvince = formParameters.get("contactProvince") == null?"":formParameters.get("contactProvince"); //省份
		String contactCity = formParameters.get("contactCity") == null?"":formParameters.get("contactCity"); //城市
		String contactPlace = EnCoding.getISOtoUTF(formParameters.get("contactPlace")).trim(); //籍贯
		String contactZipcode = EnCoding.getISOtoUTF(formParameters.get("contactZipcode")).trim(); //邮编
		String contactAddress = EnCoding.getISOtoUTF(formParameters.get("contactAddress")).trim(); //地址
		String contactPhone = EnCoding.getISOtoUTF(formParameters.get("contactPhone")).trim(); //电话
		String contactHandset = EnCoding.getISOtoUTF(formParameters.get("contactHandset")).trim(); //手机
		String contactFax = EnCoding.getISOtoUTF(formParameters.get("contactFax")).trim(); //传真
		String contactWebsite = EnCoding.getISOtoUTF(formParameters.get("contactWebsite")).trim(); //网址
		String contactQQ = EnCoding.getISOtoUTF(formParameters.get("contactQQ")).trim(); //QQ
		String contactMSN = EnCoding.getISOtoUTF(formParameters.get("contactMSN")).trim(); //MSN
		String contactSkype = EnCoding.getISOtoUTF(formParameters.get("contactSkype")).trim(); //Skype
		String contactICQ = EnCoding.getISOtoUTF(formParameters.get("contactICQ")).trim(); //ICQ
		String contactBaiduHi = EnCoding.getISOtoUTF(formParameters.get("contactBaiduHi")).trim(); //百度Hi
		String contactBFB = EnCoding.getISOtoUTF(formParameters.get("contactBFB")).trim(); //贝付宝
		String contactWangwang = EnCoding.getISOtoUTF(formParameters.get("contactWangwang")).trim(); //旺旺
		String contactZFB = EnCoding.getISOtoUTF(formParameters.get("contactZFB")).trim(); //支付宝
		String contactYY = EnCoding.getISOtoUTF(formParameters.get("contactYY")).trim(); //YY
		String contactFetion = EnCoding.getISOtoUTF(formParameters.get("contactFetion")).trim(); //飞信
		String contactMicroletter = EnCoding.getISOtoUTF(formParameters.get("contactMicroletter")).trim(); //微信
		String contactPolitical = formParameters.get("contactPolitical")==null?"":formParameters.get("contactPolitical"); //政治面貌
		String contactCompany = EnCoding.getISOtoUTF(formParameters.get("contactCompany")); //公司
		String contactDepartment = formParameters.get("contactDepartment")==null?"":formParameters.get("contactDepartment"); //部门
		String contactPosition = formParameters.get("contactPosition")==null?"":formParameters.get("contactPosition"); //职务
		String contactEducation = formParameters.get("contactEducation")==null?"":formParameters.get("contactEducation"); //学历
		String contactCredit = formParameters.get("contactCredit")==null?"":formParameters.get("contactCredit"); //信用等级
		String contactPriority = formParameters.get("contactPriority")==null?"":formParameters.get("contactPriority"); //优先级别
		String contactProfession = formParameters.get("contactProfession")==null?"":formParameters.get("contactProfession"); //职业
		String contactIncome = formParameters.get("contactIncome")==null?"":formParameters.get("contactIncome"); //收入
		String contactHobby = formParameters.get("contactHobby")==null?"":formParameters.get("contactHobby"); //爱好
		String contactCharacter = formParameters.get("contactCharacter") == null?"":formParameters.get("contactCharacter"); //性格
		String contactCharacterAnalyse = formParameters.get("contactCharacterAnalyse")==null?"":formParameters.get("contactCharacterAnalyse"); //性格分析
		String contactQuality = formParameters.get("contactQuality")==null?"":formParameters.get("contactQuality"); //素质
		String contactTemper = formParameters.get("contactTemper")==null?"":formParameters.get("contactTemper"); //脾气
		String contactAppearance = formParameters.get("contactAppearance")==null?"":formParameters.get("contactAppearance"); //外貌
		String contactFamilyCompose = formParameters.get("contactFamilyCompose")==null?"":formParameters.get("contactFamilyCompose"); //家庭构成
		String contactFamilyBackground = formParameters.get("contactFamilyBackground")==null?"":formParameters.get("contactFamilyBackground"); //家庭背景
		// The add time comes from the server clock through Time.getCurrentTime, never from the
		// form.
		String contactAddTime = Time.getCurrentTime(); //添加时间
		String contactMemo = EnCoding.getISOtoUTF(formParameters.get("contactMemo")).trim(); //备注

		contact.setContactNo(contactNo);
		contact.setContactFlag(contactFlag);
		contact.setContactType(contactType);
		contact.setContactNickname(contactNickname);
		contact.setContactName(contactName);
		contact.setContactPhoto(contactPhoto);
		contact.setContactSex(contactSex);
		contact.setContactBirthday(contactBirthday);
		contact.setContactIDcard(contactIDcard);
		contact.setContactIsMarry(contactIsMarry);
		contact.setContactNation(contactNation);
		contact.setContactCountry(contactCountry);
		contact.setContactProvince(contactProvince);
		contact.setContactCity(contactCity);
		contact.setContactPlace(contactPlace);
		contact.setContactZipcode(contactZipcode);
		contact.setContactAddress(contactAddress);
		contact.setContactPhone(contactPhone);
		contact.setContactHandset(contactHandset);
		contact.setContactFax(contactFax);
		contact.setContactMailAddress(","+contactMailAddress+",");
		contact.setContactWebsite(contactWebsite);
		contact.setContactQQ(contactQQ);
		contact.setContactMSN(contactMSN);
		contact.setContactSkype(contactSkype);
		contact.setContactICQ(contactICQ);
		contact.setContactBaiduHi(contactBaiduHi);
		contact.setContactBFB(contactBFB);
		contact.setContactWangwang(contactWangwang);
		contact.setContactZFB(contactZFB);
		contact.setContactYY(contactYY);
		contact.setContactFetion(contactFetion);
		contact.setContactMicroletter(contactMicroletter);
		contact.setContactPolitical(contactPolitical);
		contact.setContactCompany(contactCompany);
		contact.setContactDepartment(contactDepartment);
		contact.setContactPosition(contactPosition);
		contact.setContactEducation(contactEducation);
		contact.setContactCredit(contactCredit);
		contact.setContactPriority(contactPriority);
		contact.setContactProfession(contactProfession);
		contact.setContactIncome(contactIncome);
		contact.setContactHobby(contactHobby);
		contact.setContactCharacter(contactCharacter);
		contact.setContactCharacterAnalyse(contactCharacterAnalyse);
		contact.setContactQuality(contactQuality);
		contact.setContactTemper(contactTemper);
		contact.setContactAppearance(contactAppearance);
		contact.setContactFamilyCompose(contactFamilyCompose);
		contact.setContactFamilyBackground(contactFamilyBackground);
		contact.setContactAddTime(contactAddTime);
		contact.setContactMemo(contactMemo);
		
		//头像处理
		String realPath = Util.getRealPath();
		// A chosen image is moved from file\image to file\contact\photo under the application
		// root, by a copy followed by deleting the source. The name must be non-empty and pass
		// isSafeName; otherwise the default photo stays.
		if(!"".equals(imageName)&&isSafeName(imageName))
		{
			String source = realPath+"\\file\\image\\"+imageName;
			String destination = realPath+"\\file\\contact\\photo\\"+imageName;
			File destinationFile = new File(destination);
			// When the photo folder already holds a file of that name,
			// FileOperation.getNewDestinationFileName supplies a different name. That final name
			// is the one stored on the contact, so the record points at the copied file and not at
			// the existing one.
			if(destinationFile.exists()) //当前联系人头像路径下已存在同名文件则自动修改名称
			{
				imageName = FileOperation.getNewDestinationFileName(destinationFile);
				
				destination = realPath+"\\file\\contact\\photo\\"+imageName;
			}
			
			FileOperation.copyFileFolder(source, destination);
			FileOperation.deleteFile(source);
			contact.setContactPhoto(imageName);
		}
		else
		{
			contact.setContactPhoto(contactPhoto);
		}
		
		// 1 marks the saving user as the owner. The same variable is reused with 0 for the sharer
		// links written at the end of the try block.
		String contactBelongFlag = "1"; //联系人归属标志([1:归属用户,0:共享用户])
		
		String tipMessage = ""; //提示信息
		String currentTime = Time.getCurrentTime(); //当前时间
		
		// The contact is attached to the result before saving, so the client gets it back even
		// when the try block fails.
		resultSubmit.data = contact;
		try
		{
			// The steps run in a fixed order: contact row, owner link, company relation, share
			// notices, then sharer links. The links refer to a contact number that the first call
			// has just written.
			contactBO.save(contact);
			contactBO.saveUserContact(currentUserNo, contactNo, contactBelongFlag);
			
			if(!"".equals(contactCompany))
			{
				// A company relation is written only when a company was chosen, and always with
				// the third argument 0.
				companyBO.saveCompanyContact(contactCompany, contactNo, "0"); //保存联系人与公司之间的关系
			}
			
			List<String> userNoList = new ArrayList<String>();
			contactBelongFlag = "0";
			String[] shareUserArray = shareUser.split(",");
			for(int j=0;j<shareUserArray.length;j++)
			{
				// Each share entry carries a user number inside square brackets. For example, Li
				// Lei[u002] yields u002, while an entry lacking either bracket is skipped. Only
				// the first [ and the first ] count, so Li[1] Lei[u002] would yield 1.
				int m = shareUserArray[j].indexOf("[");
				int k = shareUserArray[j].indexOf("]");
				
				if(!(m==-1)&&!(k==-1))
				{
					String shareUserNo = shareUserArray[j].substring(m+1, k);
					userNoList.add(shareUserNo);
					
					// Users listed in the share field are notified, except the saving user,
					// compared without regard to case. If the saving user listed themselves, their
					// number still goes into userNoList.
					if(!currentUserNo.equalsIgnoreCase(shareUserNo))
					{
						// The notice is appended to the user's existing Tip text with a time stamp
						// and ends with <hr/> as a separator. The whole Tip is read, extended and
						// written back through tipBO.update.
						Tip tip = tipBO.getTip(shareUserNo);
						tipMessage = tip.getTipMessage();
						tipMessage += "[" + currentTime + "]：" + "用户:" + userName + "[" + currentUserNo + "]设置了联系人:" + contactName + "与您共享。<hr/>";
						tip.setTipMessage(tipMessage);
						tipBO.update(tip);
					}
				}
			}
			// All sharers are linked with flag 0 in one call after the notices. An empty list is
			// passed when no entry had both brackets.
			contactBO.saveUserContact(userNoList, contactNo, contactBelongFlag);
		}
		catch(Exception e)
		{
			logger.error("保存联系人异常，异常信息："+Util.getPrintStackTrace(e));
			
			message = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
		}

		return resultSubmit;
	}
	
	/**
	 * 更新联系人
	 * @param formParameters 联系人参数集合
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	@DirectFormPostMethod
	public ResultSubmit updateContact(Map<String, String> formParameters, Map<String, FileItem> fileFields) throws UnsupportedEncodingException
	{
		// Uses the same result convention as saveContact: it starts as success, and each rejection
		// overwrites the message and returns.
		ResultSubmit resultSubmit = new ResultSubmit();
		String message = "修改成功！";
		Map<String, String> errors = new HashMap<String, String>();
		errors.put("message", message);
		resultSubmit.success = true;
		resultSubmit.errors = errors;
		
		User user = null;
		String currentUserNo = "";
		
		// The session lookup and the fallback to the form's currentUserNo field work as in
		// saveContact. A null user again makes getUserName throw.
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if(request!= null)
		{
			session = request.getSession();
			user = (User)session.getAttribute("user");
			currentUserNo = (String)session.getAttribute("userNo");
		}
		else
		{
			logger.error("网络异常，使用参数值来初始化数据。");
			 
			currentUserNo = formParameters.get("currentUserNo"); //当前登录用户
			String sql = "select * from TUser where userNo = N'"+escapeSql(currentUserNo)+"'";
			user = userBO.getUser(sql);
		}
		
		String userName = user.getUserName();
		
		// The modifyContact right is checked first. Owning this particular contact is checked
		// separately right after.
		if(!userBO.checkUserRights(currentUserNo, "modifyContact"))
		{
			message = "很报歉,您无该操作权限！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		// Here the number is lowercased but neither trimmed nor pattern-checked. It is only used
		// to select the existing rows.
		String contactNo = formParameters.get("contactNo").toLowerCase(); //编号(必填项)
		
		// The owner is the user linked to the contact with flag 1. The check passes only when
		// Util.getBelongUser returns exactly the current user's name followed by their number in
		// brackets. For example, a user named Wang with number u01 passes only against Wang[u01];
		// sharers are refused.
		String sql = "select * from TUser a inner join TUserContact b on a.userNo = b.userNo and b.contactNo = N'"+escapeSql(contactNo)+"' and b.contactBelongFlag = '1'";
		user = userBO.getUser(sql);
		String belongUser = Util.getBelongUser(user); //当前联系人的归属用户
		if(!(userName+"["+currentUserNo+"]").equals(belongUser))
		{
			message = "很报歉,共享用户不允许修改联系人，请联系归属用户！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		// The stored record is loaded and then overwritten field by field. Values the form does
		// not send, such as the number, the contact flag and the add time, keep what is stored.
		Contact contact = contactBO.getContact(contactNo);
		
		// The name must be non-empty and use the same character class as in saveContact.
		String contactName = EnCoding.getISOtoUTF(formParameters.get("contactName")).trim(); //姓名(必填项)
		Pattern pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
		Matcher matcher = pattern.matcher(contactName);
		if(!matcher.matches())
		{
			message = "联系人姓名含有非法字符！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		
		// New addresses follow the same comma-separated format and pattern as in saveContact, and
		// an empty field fails in the same way.
		String contactMailAddress = formParameters.get("contactMailAddress").trim().toLowerCase(); //邮箱(必填项)
		
		String[] contactMailAddressArray = contactMailAddress.split(",");
		List<String> oldContactMailAddressList = Util.getStrArrayTOList(contact.getContactMailAddress().split(","));
		List<String> newContactMailAddressList = Util.getStrArrayTOList(contactMailAddressArray);
		for(int i=0;i<contactMailAddressArray.length;i++)
		{
			pattern = Pattern.compile("[0-9a-zA-Z_]+([\\.\\-][0-9a-zA-Z_]+)*@([a-z0-9\\-]+\\.)+[a-zA-Z]{2,4}");//联系人邮箱
			matcher = pattern.matcher(contactMailAddressArray[i]);
			if(!matcher.matches())
			{
				message = "联系人邮箱格式有误！";
				errors.put("message", message);
				resultSubmit.success = false;
				resultSubmit.errors = errors;
				return resultSubmit;
			}
			// Only addresses missing from the stored list go through the in-use check and get
			// their mails linked. Addresses the contact already had are validated against the
			// pattern and nothing more.
			if(!oldContactMailAddressList.contains(contactMailAddressArray[i]))
			{
				if(utilBO.checkMailAddress(contactMailAddressArray[i]))
				{
					message = "联系人邮箱:"+contactMailAddressArray[i]+"已被使用！";
					errors.put("message", message);
					resultSubmit.success = false;
					resultSubmit.errors = errors;
					return resultSubmit;
				}
				
				if(!(","+contactMailAddress+",").equals(contact.getContactAddress()))
				{
					if(!oldContactMailAddressList.contains(contactMailAddressArray[i]))
					{
						sql = "select a.mailID from TMail a inner join TUserMail b on a.mailID = b.mailID and a.mailFrom like N'%<"+escapeSql(contactMailAddressArray[i])+">%' " +
								"and b.mailFolderFlag = '1' and b.userNo = N'"+escapeSql(currentUserNo)+"'";
						List<Map<String, String>> mailIDMapList = utilBO.getQueryList(sql);
						for(Map<String, String> map : mailIDMapList)
						{
							long mailID = Long.parseLong(map.get("mailID"));
							mailBO.saveContactMail(contactNo, mailID);
						}
						sql = "select a.mailID from TMail a inner join TUserMail b on a.mailID = b.mailID and a.mailTO like N'%<"+escapeSql(contactMailAddressArray[i])+">%' " +
								"and b.mailFolderFlag in ('2','3') and b.userNo = N'"+escapeSql(currentUserNo)+"'";
						mailIDMapList = utilBO.getQueryList(sql);
						for(Map<String, String> map : mailIDMapList)
						{
							long mailID = Long.parseLong(map.get("mailID"));
							mailBO.saveContactMail(contactNo, mailID);
						}
					}
				}
			}
		}
		for(String mailAddress : oldContactMailAddressList)
		{
			if(!newContactMailAddressList.contains(mailAddress))
			{
				sql = "select a.mailID from TMail a inner join TUserMail b on a.mailID = b.mailID and a.mailFrom like N'%<"+escapeSql(mailAddress)+">%' " +
						"and b.mailFolderFlag = '1' and b.userNo = N'"+escapeSql(currentUserNo)+"'";
				List<Map<String, String>> mailIDMapList = utilBO.getQueryList(sql);
				for(Map<String, String> map : mailIDMapList)
				{
					long mailID = Long.parseLong(map.get("mailID"));
					mailBO.deleteContactMail(contactNo, mailID);
				}
				sql = "select a.mailID from TMail a inner join TUserMail b on a.mailID = b.mailID and a.mailTO like N'%<"+escapeSql(mailAddress)+">%' " +
						"and b.mailFolderFlag in ('2','3') and b.userNo = N'"+escapeSql(currentUserNo)+"'";
				mailIDMapList = utilBO.getQueryList(sql);
				for(Map<String, String> map : mailIDMapList)
				{
					long mailID = Long.parseLong(map.get("mailID"));
					mailBO.deleteContactMail(contactNo, mailID);
				}
			}
		}
		
		String shareUser = EnCoding.getISOtoUTF(formParameters.get("shareUser")); //共享给
		String contactType = formParameters.get("contactType") == null?"":formParameters.get("contactType"); //类型
		String contactNickname = EnCoding.getISOtoUTF(formParameters.get("contactNickname")).trim();//昵称
		// The posted contactPhoto value is only tested for emptiness in the photo branch further
		// down. It is never written to the contact.
		String contactPhoto = EnCoding.getISOtoUTF(formParameters.get("contactPhoto"));//联系人头像
		String imageName = EnCoding.getISOtoUTF(formParameters.get("imageName")); //头像选择时图片的名称
		String contactSex = formParameters.get("contactSex") == null?"":formParameters.get("contactSex"); //性别
		String contactBirthday = formParameters.get("contactBirthday")==null?"":formParameters.get("contactBirthday"); //生日
		String contactIDcard = EnCoding.getISOtoUTF(formParameters.get("contactIDcard")).trim(); //身份证
		String contactIsMarry = formParameters.get("contactIsMarry") == null?"":formParameters.get("contactIsMarry"); //婚否
		String contactNation = formParameters.get("contactNation") == null?"":formParameters.get("contactNation"); //民族
		String contactCountry = formParameters.get("contactCountry") == null?"":formParameters.get("contactCountry"); //国家
		String contactProvince = formParameters.get("contactProvince") == null?"":formParameters.get("contactProvince"); //省份
		String contactCity = formParameters.get("contactCity") == null?"":formParameters.get("contactCity"); //城市
		String contactPlace = EnCoding.getISOtoUTF(formParameters.get("contactPlace")).trim(); //籍贯
		String contactZipcode = EnCoding.getISOtoUTF(formParameters.get("contactZipcode")).trim(); //邮编
		String contactAddress = EnCoding.getISOtoUTF(formParameters.get("contactAddress")).trim(); //地址
		String contactPhone = EnCoding.getISOtoUTF(formParameters.get("contactPhone")).trim(); //电话
		String contactHandset = EnCoding.getISOtoUTF(formParameters.get("contactHandset")).trim(); //手机
		String contactFax = EnCoding.getISOtoUTF(formParameters.get("contactFax")).trim(); //传真
		String contactWebsite = EnCoding.getISOtoUTF(formParameters.get("contactWebsite")).trim(); //网址
		String contactQQ = EnCoding.getISOtoUTF(formParameters.get("contactQQ")).trim(); //QQ
		String contactMSN = EnCoding.getISOtoUTF(formParameters.get("contactMSN")).trim(); //MSN
		String contactSkype = EnCoding.getISOtoUTF(formParameters.get("contactSkype")).trim(); //Skype
		String contactICQ = EnCoding.getISOtoUTF(formParameters.get("contactICQ")).trim(); //ICQ
		String contactBaiduHi = EnCoding.getISOtoUTF(formParameters.get("contactBaiduHi")).trim(); //百度Hi
		String contactBFB = EnCoding.getISOtoUTF(formParameters.get("contactBFB")).trim(); //贝付宝
		String contactWangwang = EnCoding.getISOtoUTF(formParameters.get("contactWangwang")).trim(); //旺旺
		String contactZFB = EnCoding.getISOtoUTF(formParameters.get("contactZFB")).trim(); //支付宝
		String contactYY = EnCoding.getISOtoUTF(formParameters.get("contactYY")).trim(); //YY
		String contactFetion = EnCoding.getISOtoUTF(formParameters.get("contactFetion")).trim(); //飞信
		String contactMicroletter = EnCoding.getISOtoUTF(formParameters.get("contactMicroletter")).trim(); //微信
		String contactPolitical = formParameters.get("contactPolitical")==null?"":formParameters.get("contactPolitical"); //政治面貌
		String contactCompany = EnCoding.getISOtoUTF(formParameters.get("contactCompany")); //公司
		String contactDepartment = formParameters.get("contactDepartment")==null?"":formParameters.get("contactDepartment"); //部门
		String contactPosition = formParameters.get("contactPosition")==null?"":formParameters.get("contactPosition"); //职务
		String contactEducation = formParameters.get("contactEducation")==null?"":formParameters.get("contactEducation"); //学历
		String contactCredit = formParameters.get("contactCredit")==null?"":formParameters.get("contactCredit"); //信用等级
		String contactPriority = formParameters.get("contactPriority")==null?"":formParameters.get("contactPriority"); //优先级别
		String contactProfession = formParameters.get("contactProfession")==null?"":formParameters.get("contactProfession"); //职业
		String contactIncome = formParameters.get("contactIncome")==null?"":formParameters.get("contactIncome"); //收入
		String contactHobby = formParameters.get("contactHobby")==null?"":formParameters.get("contactHobby"); //爱好
		String contactCharacter = formParameters.get("contactCharacter") == null?"":formParameters.get("contactCharacter"); //性格
		String contactCharacterAnalyse = formParameters.get("contactCharacterAnalyse")==null?"":formParameters.get("contactCharacterAnalyse"); //性格分析
		String contactQuality = formParameters.get("contactQuality")==null?"":formParameters.get("contactQuality"); //素质
		String contactTemper = formParameters.get("contactTemper")==null?"":formParameters.get("contactTemper"); //脾气
		String contactAppearance = formParameters.get("contactAppearance")==null?"":formParameters.get("contactAppearance"); //外貌
		String contactFamilyCompose = formParameters.get("contactFamilyCompose")==null?"":formParameters.get("contactFamilyCompose"); //家庭构成
		String contactFamilyBackground = formParameters.get("contactFamilyBackground")==null?"":formParameters.get("contactFamilyBackground"); //家庭背景
		String contactMemo = EnCoding.getISOtoUTF(formParameters.get("contactMemo")).trim(); //备注

		// The company is captured before the setters run, so the relation check after the update
		// can still compare against the stored company.
		String oldContactCompany = contact.getContactCompany(); //修改前的公司

		contact.setContactType(contactType);
		contact.setContactNickname(contactNickname);
		contact.setContactName(contactName);
		contact.setContactSex(contactSex);
		contact.setContactBirthday(contactBirthday);
		contact.setContactIDcard(contactIDcard);
		contact.setContactIsMarry(contactIsMarry);
		contact.setContactNation(contactNation);
		contact.setContactCountry(contactCountry);
		contact.setContactProvince(contactProvince);
		contact.setContactCity(contactCity);
		contact.setContactPlace(contactPlace);
		contact.setContactZipcode(contactZipcode);
		contact.setContactAddress(contactAddress);
		contact.setContactPhone(contactPhone);
		contact.setContactHandset(contactHandset);
		contact.setContactFax(contactFax);
		contact.setContactMailAddress(","+contactMailAddress+",");
		contact.setContactWebsite(contactWebsite);
		contact.setContactQQ(contactQQ);
		contact.setContactMSN(contactMSN);
		contact.setContactSkype(contactSkype);
		contact.setContactICQ(contactICQ);
		contact.setContactBaiduHi(contactBaiduHi);
		contact.setContactBFB(contactBFB);
		contact.setContactWangwang(contactWangwang);
		contact.setContactZFB(contactZFB);
		contact.setContactYY(contactYY);
		contact.setContactFetion(contactFetion);
		contact.setContactMicroletter(contactMicroletter);
		contact.setContactPolitical(contactPolitical);
		contact.setContactCompany(contactCompany);
		contact.setContactDepartment(contactDepartment);
		contact.setContactPosition(contactPosition);
		contact.setContactEducation(contactEducation);
		contact.setContactCredit(contactCredit);
		contact.setContactPriority(contactPriority);
		contact.setContactProfession(contactProfession);
		contact.setContactIncome(contactIncome);
		contact.setContactHobby(contactHobby);
		contact.setContactCharacter(contactCharacter);
		contact.setContactCharacterAnalyse(contactCharacterAnalyse);
		contact.setContactQuality(contactQuality);
		contact.setContactTemper(contactTemper);
		contact.setContactAppearance(contactAppearance);
		contact.setContactFamilyCompose(contactFamilyCompose);
		contact.setContactFamilyBackground(contactFamilyBackground);
		contact.setContactMemo(contactMemo);
		
		// An image picked from file\image is moved into file\contact\photo as in saveContact,
		// taking a new name when the destination name already exists.
		if(!"".equals(imageName)&&isSafeName(imageName))
		{
			String realPath = Util.getRealPath();
			String source = realPath+"\\file\\image\\"+imageName;
			String destination = realPath+"\\file\\contact\\photo\\"+imageName;
			File destinationFile = new File(destination);
			if(destinationFile.exists()) //当前联系人头像路径下已存在同名文件则自动修改名称
			{
				imageName = FileOperation.getNewDestinationFileName(destinationFile);
				
				destination = realPath+"\\file\\contact\\photo\\"+imageName;
			}

			FileOperation.copyFileFolder(source, destination);
			FileOperation.deleteFile(source);
			
			contact.setContactPhoto(imageName);
		}
		else if("".equals(contactPhoto))
		{
			contact.setContactPhoto("photo.gif");
		}
		
		// Here 0 selects the sharer rows, both in the query for current sharers and in the final
		// updateUserContact call.
		String contactBelongFlag = "0"; //联系人归属标志([1:归属用户,0:共享用户])
		
		String tipMessage = ""; //提示信息
		String currentTime = Time.getCurrentTime(); //当前时间
		
		try
		{
			// The contact row is updated before any sharing change, so a failure in the sharing
			// steps leaves the new field values saved.
			contactBO.update(contact);
			
			// A company relation is added only when the company is non-empty and differs from the
			// one stored before the update.
			if(!"".equals(contactCompany)&&!contactCompany.equals(oldContactCompany))
			{
				companyBO.saveCompanyContact(contactCompany, contactNo, "0"); //保存联系人与公司之间的关系
			}
			
			List<String> userNoList = new ArrayList<String>();
			String[] shareUserArray = shareUser.split(",");
			
			// The current sharers are read before updateUserContact rewrites them. The notices
			// compare this old list with the entries parsed from the share field.
			sql = "select userNo from TUserContact where contactNo = N'"+escapeSql(contactNo)+"' and contactBelongFlag = '"+contactBelongFlag+"'";
			List<String> shareUserNoList = userBO.getUserNoList(sql);
			
			for(int j=0;j<shareUserArray.length;j++)
			{
				int m = shareUserArray[j].indexOf("[");
				int k = shareUserArray[j].indexOf("]");
				
				if(!(m==-1)&&!(k==-1))
				{
					String shareUserNo = shareUserArray[j].substring(m+1, k);
					userNoList.add(shareUserNo);
					
					// Only users who were not sharers before get the share notice. Previous
					// sharers are handled by the loop that follows.
					if(shareUserNoList.indexOf(shareUserNo) == -1)
					{
						Tip tip = tipBO.getTip(shareUserNo);
						tipMessage = tip.getTipMessage();
						tipMessage += "[" + currentTime + "]：" + "用户:" + userName + "[" + currentUserNo + "]设置了联系人:" + contactName + "与您共享。<hr/>";
						tip.setTipMessage(tipMessage);
						tipBO.update(tip);
					}
				}
			}
			// Each previous sharer gets exactly one notice. Example: old sharers u1,u2 and new
			// list u2,u3. u3 already got the share notice; for u1 the inner loop misses on u2,
			// then reaches the last index without matching u3 and sends the cancel notice; for u2
			// the first comparison matches, so the modified notice is sent and the loop breaks.
			for(String shareUserNo : shareUserNoList)
			{
				// With an empty new list the inner loop never runs, so this branch alone sends the
				// cancel notice to each previous sharer.
				if(userNoList.isEmpty())
				{
					Tip tip = tipBO.getTip(shareUserNo);
					tipMessage = tip.getTipMessage();
					tipMessage += "[" + currentTime + "]：" + "用户:" + userName + "[" + currentUserNo + "]取消了联系人:" + contactName + "与您共享。<hr/>";
					tip.setTipMessage(tipMessage);
					tipBO.update(tip);
				}
				for(int i=0;i<userNoList.size();i++)
				{
					// The Tip is fetched on every pass but is written back only on a match or at
					// the last index. At most one notice is therefore added per previous sharer.
					Tip tip = tipBO.getTip(shareUserNo);
					if(shareUserNo.equalsIgnoreCase(userNoList.get(i)))
					{
						tipMessage = tip.getTipMessage();
						tipMessage += "[" + currentTime + "]：" + "用户:" + userName + "[" + currentUserNo + "]修改了联系人:" + contactName + "的档案。<hr/>";
						tip.setTipMessage(tipMessage);
						tipBO.update(tip);
						break;
					}
					else if(i == userNoList.size()-1)
					{
						tipMessage = tip.getTipMessage();
						tipMessage += "[" + currentTime + "]：" + "用户:" + userName + "[" + currentUserNo + "]取消了联系人:" + contactName + "与您共享。<hr/>";
						tip.setTipMessage(tipMessage);
						tipBO.update(tip);
					}
				}
			}
			// The new sharer list is written with flag 0 after all notices. An empty list is
			// passed when the share field had no bracketed entries.
			contactBO.updateUserContact(userNoList, contactNo, contactBelongFlag);
		}
		catch(Exception e)
		{
			// As in saveContact, the failure is logged and reported as the busy message. The
			// contact row updated at the start of the try block stays updated.
			logger.error("更新联系人异常，异常信息："+Util.getPrintStackTrace(e));
			
			message = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
		}

		return resultSubmit;
	}
	
	/**
	 * 删除联系人(可一次删除多条记录)
	 * @param array 联系人编号(数组)集合
	 */
	@DirectMethod
	public Result deleteContact(String[] array)
	{
		// The result carries a message string in data; it starts as success and is replaced on the
		// first rights failure or exception.
		Result result = new Result();
		result.success = true;
		result.data = "删除成功！";
		
		// This method has no parameter fallback: without a request the call reports the network
		// message and deletes nothing.
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if(request != null)
		{
			session = request.getSession();
			String currentUserNo = (String)session.getAttribute("userNo");
			User user = (User)session.getAttribute("user");
			String userName = user.getUserName(); //当前登录用户名
			
			// Any rights failure returns before any contact in the array is touched.
			if(!userBO.checkUserRights(currentUserNo, "deleteContact"))
			{
				result.success = false;
				result.data = "很报歉,您无该操作权限！";
				return result;
			}
			
			String tipMessage = ""; //提示信息
			String sql = "";
			String currentTime = Time.getCurrentTime(); //当前时间
			
			// Contacts are handled one at a time. The first exception returns at once, so contacts
			// earlier in the array stay deleted and later ones are left as they are.
			for(String contactNo : array)
			{
				try
				{
					Contact contact = contactBO.getContact(contactNo);
					String contactName = contact.getContactName();
					// A user whose link is not flagged 1 is only a sharer. Each other linked user
					// is told the shared contact was deleted, and only this user's link goes away
					// afterwards.
					if(!"1".equals(contactBO.getContactBelongFlag(currentUserNo, contactNo)))
					{
						//通知其他用户该共享联系人已被删除
						sql = "select userNo from TUserContact where contactNo = N'"+escapeSql(contactNo)+"' and userNo != N'"+escapeSql(currentUserNo)+"'";
						List<String> shareUserNoList = userBO.getUserNoList(sql);
						for(int j=0;j<shareUserNoList.size();j++)
						{
							Tip tip = tipBO.getTip(shareUserNoList.get(j));
							tipMessage = tip.getTipMessage();
							tipMessage += "[" + currentTime + "]：" + "用户:" + userName + "[" + currentUserNo + "]删除了共享联系人:" + contactName + "。<hr/>";
							tip.setTipMessage(tipMessage);
							tipBO.update(tip);
						}
					}
					else
					{
						// When the owner deletes, getUserNo returns one other linked user, or an
						// empty string when there is none. That user is notified and their link is
						// set to flag 1, so the contact keeps an owner after the owner's own link
						// is removed.
						sql = "select userNo from TUserContact where contactNo = N'"+escapeSql(contactNo)+"' and userNo != N'"+escapeSql(currentUserNo)+"'";
						String transferUserNo = userBO.getUserNo(sql);
						if(!"".equals(transferUserNo))
						{
							//此处理随机交接联系人
							Tip tip = tipBO.getTip(transferUserNo);
							tipMessage = tip.getTipMessage();
							tipMessage += "[" + currentTime + "]：" + "用户:" + userName + "[" + currentUserNo + "]删了联系人:" + contactName + "后随机交接给您。<hr/>";
							tip.setTipMessage(tipMessage);
							tipBO.update(tip);
							contactBO.updateContactBelongFlag(transferUserNo, contactNo, "1");
						}
					}
					// The current user's link is removed in both branches, after any hand-over.
					contactBO.deleteUserContact(currentUserNo, contactNo);
					// checkUserContact returning false is taken to mean no user links remain. Only
					// then are the mail links, the contact row, its file rows and its folder
					// deleted; while others are still linked, the contact stays.
					if(!contactBO.checkUserContact(contactNo))
					{
						mailBO.deleteContactMail(contactNo);
						contactBO.delete(contactNo);
						
						//删除联系人相关联的文件
						sql = "delete from TFile where fileID in (select fileID from TContactFile where contactNo = N'"+escapeSql(contactNo)+"')";
						// TFile rows are deleted through the TContactFile subquery first. Deleting
						// the TContactFile rows earlier would leave nothing to select their file
						// IDs from.
						utilBO.update(sql);
						sql = "delete from TContactFile where contactNo = N'"+escapeSql(contactNo)+"'";
						utilBO.update(sql);
						
						// The folder path matches the one uploadContactFile writes to. It is
						// deleted only when the number passes isSafeName, while the database rows
						// are removed in either case.
						String filePath = Util.getRealPath()+"\\file\\contact\\file\\"+contactNo;
						if(isSafeName(contactNo))
						{
							FileOperation.deleteFolder(filePath, true);
						}
					}
				}
				catch(Exception e)
				{
					logger.error("删除联系人异常，异常信息："+Util.getPrintStackTrace(e));
					
					result.success = false;
					result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
					return result;
				}
			}
		}
		else
		{
			logger.error("网络异常，联系人删除失败。");
			
			result.success = false;
			result.data = "联系人删除失败！网络异常，请稍后再试！";
		}
		
		return result;
	}
	
	/**
	 * 删除联系人文件(可一次删除多条记录)
	 * @param array 联系人文件编号(数组)集合
	 */
	@DirectMethod
	public Result deleteContactFile(long[] array)
	{
		// Reports success unless a rights check or an exception stops the loop.
		Result result = new Result();
		result.success = true;
		result.data = "删除成功！";
		
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if(request != null)
		{
			session = request.getSession();
			String currentUserNo = (String)session.getAttribute("userNo");
			
			// Deleting contact files is governed by the deleteContact right.
			if(!userBO.checkUserRights(currentUserNo, "deleteContact"))
			{
				result.success = false;
				result.data = "很报歉,您无该操作权限！";
				return result;
			}
			
			String realPath = Util.getRealPath();
			// File IDs are processed in order. A failed ownership check or an exception breaks the
			// loop, which leaves earlier files deleted and sets the result to failure.
			for(long fileID : array)
			{
				try
				{
					// checkUserContactFile must confirm that the current user may reach this file
					// before any of its rows or data is removed.
					if(!contactBO.checkUserContactFile(currentUserNo, fileID))
					{
						result.success = false;
						result.data = "很报歉,您无该操作权限！";
						break;
					}
					// The file record is read before its rows are deleted, because the disk path
					// is built afterwards from its stored filePath and fileName.
					com.valnoza.bean.File file = utilBO.getFile(fileID);
					// fileID is a long, so concatenating it puts a bare number into the SQL. The
					// link row is deleted before the file row.
					String sql = "delete from TContactFile where fileID = "+fileID;
					utilBO.update(sql);
					sql = "delete from TFile where fileID = "+fileID;
					utilBO.update(sql);
					
					// The stored path is relative to the application root. For example, filePath
					// file\contact\file\zhang_san with fileName a.doc gives
					// <root>\file\contact\file\zhang_san\a.doc.
					String filePath = realPath+"\\"+file.getFilePath()+"\\"+file.getFileName();
					
					FileOperation.deleteFile(filePath);
				}
				catch(Exception e)
				{
					logger.error("删除联系人文件异常，异常信息："+Util.getPrintStackTrace(e));
					result.success = false;
					result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
					break;
				}
			}
		}
		else
		{
			logger.error("网络异常，联系人删除文件失败。");
			
			result.success = false;
			result.data = "联系人文件删除失败！网络异常，请稍后再试！";
		}
		
		return result;
	}
	
	/**
	 * 获取联系人列表及查询对应的联系人列表
	 * @param params
	 * @return
	 */
	@DirectMethod
	public ResultStore getContactList(JsonArray params)
	{
		// Ext Direct passes the store request as the first element of params. start, limit and the
		// sort array are required: Gson's get returns null for a missing key, and the chained
		// getAsInt or getAsJsonArray call then throws.
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		
		ResultStore resultStore = new ResultStore();
		StringBuffer sqlSearch = new StringBuffer();
		
		// start and limit are handed to PageTool together with the unpaged SQL. For example, start
		// 20 with limit 10 describes the third page of ten.
		int start = jsonObject.get("start").getAsInt(); //每页启始记录
		int limit = jsonObject.get("limit").getAsInt(); //每页记录数
		
		// Only the first sort entry is used. Its property and direction are passed to PageTool
		// unchanged.
		JsonElement sort= jsonObject.get("sort");
		JsonArray jsonArray = sort.getAsJsonArray();
		JsonObject jsonObjectSort = jsonArray.get(0).getAsJsonObject();
		String property = jsonObjectSort.get("property").getAsString(); //列名称
		String direction = jsonObjectSort.get("direction").getAsString(); //顺序
		
		String currentUserNo = "";
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if(request!= null)
		{
			session = request.getSession();
			currentUserNo = (String)session.getAttribute("userNo"); //当前登录用户
		}
		else
		{
			logger.error("网络异常，使用参数值来初始化数据。");
			 
			// Without a request the user number comes from the JSON params. A missing value
			// becomes an empty string, which then selects only link rows whose user number is
			// empty.
			currentUserNo = jsonObject.get("currentUserNo")==null?"":jsonObject.get("currentUserNo").getAsString(); //当前登录用户
		}
		
		String contactType = jsonObject.get("contactType")==null?"":jsonObject.get("contactType").getAsString(); //类型
		String contactPriority = jsonObject.get("contactPriority")==null?"":jsonObject.get("contactPriority").getAsString(); //优先级别
		String contactCredit = jsonObject.get("contactCredit")==null?"":jsonObject.get("contactCredit").getAsString(); //信用等级
		String contactNo = jsonObject.get("contactNo")==null?"":jsonObject.get("contactNo").getAsString().trim(); //编号
		String contactName = jsonObject.get("contactName")==null?"":jsonObject.get("contactName").getAsString().trim(); //姓名
		String contactQQ = jsonObject.get("contactQQ")==null?"":jsonObject.get("contactQQ").getAsString().trim(); //QQ
		String contactYY = jsonObject.get("contactYY")==null?"":jsonObject.get("contactYY").getAsString().trim(); //YY
		// Some filters are also tested with isJsonNull, because getAsString on a JSON null throws.
		// The other filters are tested only for absence and are trimmed.
		String contactSex = jsonObject.get("contactSex")==null||jsonObject.get("contactSex").isJsonNull()?"":jsonObject.get("contactSex").getAsString(); //性别
		String contactProfession = jsonObject.get("contactProfession")==null||jsonObject.get("contactProfession").isJsonNull()?"":jsonObject.get("contactProfession").getAsString(); //职业
		String contactMailAddress = jsonObject.get("contactMailAddress")==null?"":jsonObject.get("contactMailAddress").getAsString().trim(); //邮箱
		String contactHandset = jsonObject.get("contactHandset")==null?"":jsonObject.get("contactHandset").getAsString().trim(); //手机
		String contactFetion = jsonObject.get("contactFetion")==null?"":jsonObject.get("contactFetion").getAsString().trim(); //飞信
		String contactMicroletter = jsonObject.get("contactMicroletter")==null?"":jsonObject.get("contactMicroletter").getAsString().trim(); //微信
		String contactIncome = jsonObject.get("contactIncome")==null||jsonObject.get("contactIncome").isJsonNull()?"":jsonObject.get("contactIncome").getAsString(); //收入
		String contactHobby = jsonObject.get("contactHobby")==null||jsonObject.get("contactHobby").isJsonNull()?"":jsonObject.get("contactHobby").getAsString(); //爱好
		String contactPhone = jsonObject.get("contactPhone")==null?"":jsonObject.get("contactPhone").getAsString().trim(); //电话
		String contactIDcard = jsonObject.get("contactIDcard")==null?"":jsonObject.get("contactIDcard").getAsString().trim(); //身份证
		String contactBaiduHi = jsonObject.get("contactBaiduHi")==null?"":jsonObject.get("contactBaiduHi").getAsString().trim(); //百度Hi
		String contactSkype = jsonObject.get("contactSkype")==null?"":jsonObject.get("contactSkype").getAsString().trim(); //Skype
		String contactCharacter = jsonObject.get("contactCharacter")==null||jsonObject.get("contactCharacter").isJsonNull()?"":jsonObject.get("contactCharacter").getAsString(); //性格
		String contactEducation = jsonObject.get("contactEducation")==null||jsonObject.get("contactEducation").isJsonNull()?"":jsonObject.get("contactEducation").getAsString(); //学历
		String contactAddress = jsonObject.get("contactAddress")==null?"":jsonObject.get("contactAddress").getAsString().trim(); //地址
		String contactPlace = jsonObject.get("contactPlace")==null?"":jsonObject.get("contactPlace").getAsString().trim(); //籍贯
		String contactWangwang = jsonObject.get("contactWangwang")==null?"":jsonObject.get("contactWangwang").getAsString().trim(); //旺旺
		String contactMSN = jsonObject.get("contactMSN")==null?"":jsonObject.get("contactMSN").getAsString().trim(); //MSN
		String contactIsMarry = jsonObject.get("contactIsMarry")==null||jsonObject.get("contactIsMarry").isJsonNull()?"":jsonObject.get("contactIsMarry").getAsString(); //婚否
		String contactNation = jsonObject.get("contactNation")==null||jsonObject.get("contactNation").isJsonNull()?"":jsonObject.get("contactNation").getAsString(); //民族

		// Each non-empty filter adds one and-clause. Coded fields such as type, priority and sex
		// must match exactly, and free-text fields use like with % on both sides. For example,
		// contactName Li gives and contactName like N'%Li%'.
		if(!"".equals(contactType))
		{
			sqlSearch.append(" and contactType = N'"+escapeSql(contactType)+"'");
		}
		if(!"".equals(contactPriority))
		{
			sqlSearch.append(" and contactPriority = N'"+escapeSql(contactPriority)+"'");
		}
		if(!"".equals(contactCredit))
		{
			sqlSearch.append(" and contactCredit = N'"+escapeSql(contactCredit)+"'");
		}
		if(!"".equals(contactNo))
		{
			// The number column is qualified with a. because TUserContact, joined as b, also has a
			// contactNo column. An unqualified name would be ambiguous.
			sqlSearch.append(" and a.contactNo like N'%"+escapeSql(contactNo)+"%'");
		}
		if(!"".equals(contactName))
		{
			sqlSearch.append(" and contactName like N'%"+escapeSql(contactName)+"%'");
		}
		if(!"".equals(contactQQ))
		{
			sqlSearch.append(" and contactQQ like N'%"+escapeSql(contactQQ)+"%'");
		}
		if(!"".equals(contactYY))
		{
			sqlSearch.append(" and contactYY like N'%"+escapeSql(contactYY)+"%'");
		}
		if(!"".equals(contactSex))
		{
			sqlSearch.append(" and contactSex = N'"+escapeSql(contactSex)+"'");
		}
		if(!"".equals(contactProfession))
		{
			sqlSearch.append(" and contactProfession = N'"+escapeSql(contactProfession)+"'");
		}
		if(!"".equals(contactMailAddress))
		{
			sqlSearch.append(" and contactMailAddress like N'%"+escapeSql(contactMailAddress)+"%'");
		}
		if(!"".equals(contactHandset))
		{
			sqlSearch.append(" and contactHandset like N'%"+escapeSql(contactHandset)+"%'");
		}
		if(!"".equals(contactFetion))
		{
			sqlSearch.append(" and contactFetion like N'%"+escapeSql(contactFetion)+"%'");
		}
		if(!"".equals(contactMicroletter))
		{
			sqlSearch.append(" and contactMicroletter like N'%"+escapeSql(contactMicroletter)+"%'");
		}
		if(!"".equals(contactIncome))
		{
			sqlSearch.append(" and contactIncome = N'"+escapeSql(contactIncome)+"'");
		}
		if(!"".equals(contactHobby))
		{
			sqlSearch.append(" and contactHobby = N'"+escapeSql(contactHobby)+"'");
		}
		if(!"".equals(contactPhone))
		{
			sqlSearch.append(" and contactPhone like N'%"+escapeSql(contactPhone)+"%'");
		}
		if(!"".equals(contactIDcard))
		{
			sqlSearch.append(" and contactIDcard like N'%"+escapeSql(contactIDcard)+"%'");
		}
		if(!"".equals(contactBaiduHi))
		{
			sqlSearch.append(" and contactBaiduHi like N'%"+escapeSql(contactBaiduHi)+"%'");
		}
		if(!"".equals(contactSkype))
		{
			sqlSearch.append(" and contactSkype like N'%"+escapeSql(contactSkype)+"%'");
		}
		if(!"".equals(contactCharacter))
		{
			sqlSearch.append(" and contactCharacter = N'"+escapeSql(contactCharacter)+"'");
		}
		if(!"".equals(contactEducation))
		{
			sqlSearch.append(" and contactEducation = N'"+escapeSql(contactEducation)+"'");
		}
		if(!"".equals(contactAddress))
		{
			sqlSearch.append(" and contactAddress like N'%"+escapeSql(contactAddress)+"%'");
		}
		if(!"".equals(contactPlace))
		{
			sqlSearch.append(" and contactPlace like N'%"+escapeSql(contactPlace)+"%'");
		}
		if(!"".equals(contactWangwang))
		{
			sqlSearch.append(" and contactWangwang like N'%"+escapeSql(contactWangwang)+"%'");
		}
		if(!"".equals(contactMSN))
		{
			sqlSearch.append(" and contactMSN like N'%"+escapeSql(contactMSN)+"%'");
		}
		if(!"".equals(contactIsMarry))
		{
			sqlSearch.append(" and contactIsMarry = N'"+escapeSql(contactIsMarry)+"'");
		}
		if(!"".equals(contactNation))
		{
			sqlSearch.append(" and contactNation = N'"+escapeSql(contactNation)+"'");
		}
		
		// The base query joins each contact to the current user's TUserContact row, so only
		// contacts the user owns or shares appear. The filters are appended to the inner join's on
		// condition, which restricts the rows as a where clause would.
		String sql = "select * from TContact a inner join TUserContact b on a.contactNo = b.contactNo and b.userNo = N'"+escapeSql(currentUserNo)+"'";
		sql += sqlSearch;

		// PageTool receives the unpaged SQL with the paging and sort values. Its rewritten
		// statement fills the page, and its row count becomes the store's total.
		PageTool pageTool = new PageTool(start,limit,property,direction,sql);
		String newSql = pageTool.getNewSql();
		long total = pageTool.getRowCount();
		List<Contact> contactList = contactBO.getContactList(newSql);
		
		resultStore.total = total;
		resultStore.root = contactList;
		return resultStore;
	}
	
	/**
	 * 获取联系人文件列表及查询对应的联系人文件列表
	 * @param params
	 * @return
	 */
	@DirectMethod
	public ResultStore getContactFileList(JsonArray params)
	{
		// Paging and sort are read exactly as in getContactList, and are required in the same way.
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		
		ResultStore resultStore = new ResultStore();
		
		StringBuffer sqlSearch = new StringBuffer();
		
		int start = jsonObject.get("start").getAsInt(); //每页启始记录
		int limit = jsonObject.get("limit").getAsInt(); //每页记录数
		
		JsonElement sort= jsonObject.get("sort");
		JsonArray jsonArray = sort.getAsJsonArray();
		JsonObject jsonObjectSort = jsonArray.get(0).getAsJsonObject();
		String property = jsonObjectSort.get("property").getAsString(); //列名称
		String direction = jsonObjectSort.get("direction").getAsString(); //顺序
		
		// contactNo is used twice: as a like filter and as the exact value in the join. Only files
		// linked to exactly that number come back, and an empty number joins on N'' .
		String contactNo = jsonObject.get("contactNo")==null?"":jsonObject.get("contactNo").getAsString().trim(); //联系人编号
		String fileName = jsonObject.get("fileName")==null?"":jsonObject.get("fileName").getAsString().trim(); //文件名称
		String fileType = jsonObject.get("fileType")==null?"":jsonObject.get("fileType").getAsString(); //文件类型
		String fileSynopsis = jsonObject.get("fileSynopsis")==null?"":jsonObject.get("fileSynopsis").getAsString().trim(); //文件摘要
		String startTime = jsonObject.get("startTime")==null||jsonObject.get("startTime").isJsonNull()?"":jsonObject.get("startTime").getAsString(); //开始时间
		String endTime = jsonObject.get("endTime")==null||jsonObject.get("endTime").isJsonNull()?"":jsonObject.get("endTime").getAsString(); //结束时间
		
		if(!"".equals(contactNo))
		{
			sqlSearch.append(" and contactNo like N'%"+escapeSql(contactNo)+"%'");
		}
		if(!"".equals(fileName))
		{
			sqlSearch.append(" and fileName like N'%"+escapeSql(fileName)+"%'");
		}
		if(!"".equals(fileType))
		{
			sqlSearch.append(" and fileType = N'"+escapeSql(fileType)+"'");
		}
		if(!"".equals(fileSynopsis))
		{
			sqlSearch.append(" and fileSynopsis like N'%"+escapeSql(fileSynopsis)+"%'");
		}
		// The time bounds compare fileTime with the given strings and include both ends. Each
		// bound is added only when it is present and not JSON null.
		if(!"".equals(startTime))
		{
			sqlSearch.append(" and a.fileTime >= N'"+escapeSql(startTime)+"'");
		}
		if(!"".equals(endTime))
		{
			sqlSearch.append(" and a.fileTime <= N'"+escapeSql(endTime)+"'");
		}
		
		// Only file columns are selected, taken from TFile through the TContactFile links of the
		// given contact, and the filters are appended to the join condition.
		String sql = "select a.fileID,fileName,filePath,fileSize,fileType,fileTime,fileSynopsis from TFile a inner join TContactFile b on a.fileID = b.fileID and b.contactNo = N'"+escapeSql(contactNo)+"'";
		sql += sqlSearch;

		PageTool pageTool = new PageTool(start,limit,property,direction,sql);
		String newSql = pageTool.getNewSql();
		long total = pageTool.getRowCount();
		List<com.valnoza.bean.File> contactFileList = utilBO.getFileList(newSql);
		
		resultStore.total = total;
		resultStore.root = contactFileList;
		return resultStore;
	}
	
	/**
	 * 获取联系人数据列表
	 * @throws Exception
	 */
	public void getContactStore() throws Exception
	{
		// Runs as a plain Struts action. It reads request parameters, writes the JSON itself and
		// returns no result name.
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		HttpSession session = request.getSession();
		
		// These headers stop browsers and proxies from reusing an earlier response, since the list
		// depends on the session user and the filters.
		response.addHeader("Cache-Control","no-cache");
		response.addHeader("Cache-Control", "no-store"); 
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);
		response.setContentType("text/html"); 
		response.setCharacterEncoding("UTF-8"); 
		PrintWriter out = response.getWriter();
		
		String currentUserNo = (String)session.getAttribute("userNo"); //当前登录用户
		
		List<JsonObject> contactStore = new ArrayList<JsonObject>();
		
		String contactNo = request.getParameter("contactNo");
		contactNo = contactNo==null?"":contactNo.trim();
		String contactName = request.getParameter("contactName");
		contactName = contactName==null?"":contactName.trim();
		String contactMailAddress = request.getParameter("contactMailAddress");
		contactMailAddress = contactMailAddress==null?"":contactMailAddress.trim();
		
		// The same params object goes to Util.convertJson with each contact, marking every node as
		// unchecked, not a leaf and without a url.
		JsonObject params = new JsonObject(); //参数集合
		params.addProperty("checkedFlag", false); //复选框状态标志
		params.addProperty("checked", false); //是否选中状态
		params.addProperty("leaf", false);
		params.addProperty("url", "");
		
		String sql = "select * from TContact a inner join TUserContact b on a.contactNo = b.contactNo and b.userNo = N'"+currentUserNo+"'";
		
		StringBuffer sqlSearch = new StringBuffer();
		if(!"".equals(contactNo))
		{
			sqlSearch.append(" and a.contactNo like N'%"+escapeSql(contactNo)+"%'");
		}
		if(!"".equals(contactName))
		{
			sqlSearch.append(" and contactName like N'%"+escapeSql(contactName)+"%'");
		}
		if(!"".equals(contactMailAddress))
		{
			sqlSearch.append(" and contactMailAddress like N'%"+escapeSql(contactMailAddress)+"%'");
		}
		
		sql += sqlSearch;

		// Only the number, name and address filters are supported here, each as a like match on
		// the current user's linked contacts.
		List<Contact> contactList = contactBO.getContactList(sql);
		for(Contact contact : contactList)
		{
			JsonObject jsonObject = Util.convertJson(contact, params);
			contactStore.add(jsonObject);
		}

		// The list's toString prints [a, b] with each element's own toString, and a Gson
		// JsonObject prints as JSON, so the output is a JSON array.
		out.write(contactStore.toString());
		out.flush();
		out.close();
	}
	
	/**
	 * 加载联系人
	 * @param params
	 * @return
	 */
	@DirectMethod
	public Result getContact(JsonArray params)
	{
		// Returns the contact in data on success, or the busy message with success false when
		// loading throws.
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		Result result = new Result();
		result.data = "操作成功";
		result.success = true;
		
		Contact contact;
		// A missing contactNo becomes an empty string and is still passed to contactBO.getContact.
		String contactNo = jsonObject.get("contactNo")==null?"":jsonObject.get("contactNo").getAsString();
		
		try
		{
			contact = contactBO.getContact(contactNo);
			// For an empty number, a loaded record with an empty add time gets the current time,
			// so the record returned for no number comes back with a time filled in.
			if("".equals(contactNo)&&"".equals(contact.getContactAddTime()))
			{
				contact.setContactAddTime(Time.getCurrentTime());
			}
			result.data = contact;
		}
		catch(Exception e)
		{
			logger.error("获取联系人异常，异常信息："+Util.getPrintStackTrace(e));
			
			result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			result.success = false;
		}

		return  result;
	}

	/**
	 * 获取联系人类型树结构
	 * @throws Exception
	 */
	public void getContactTypeTreeStore() throws Exception
	{
		// Writes a two-level tree: one branch for each TDataParam row of data type number 1018,
		// with the current user's contacts of that type as leaves. The response is written
		// directly as JSON.
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		HttpSession session = request.getSession();
		
		response.addHeader("Cache-Control","no-cache");
		response.addHeader("Cache-Control", "no-store"); 
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);
		response.setContentType("text/html"); 
		response.setCharacterEncoding("UTF-8"); 
		PrintWriter out = response.getWriter();
		
		String currentUserNo = (String)session.getAttribute("userNo"); //当前登录用户
		
		// Checkboxes are switched on only when the checked parameter is exactly 1.
		String checked = request.getParameter("checked"); //是否带复选框
		boolean checkedFlag = false;
		if("1".equals(checked))
		{
			checkedFlag = true;
		}
		
		// import_ uses the same data type number 1018 when it maps the spreadsheet's type column
		// to a stored value.
		String sql = "select * from TDataParam where dataTypeNo = N'1018'";
		List<DataParam> contactTypeList = dataParamBO.getDataParamList(sql);
		
		// All contacts linked to the current user are loaded once and then compared against every
		// branch, which costs branches times contacts comparisons.
		sql = "select * from TContact a inner join TUserContact b on a.contactNo = b.contactNo and b.userNo = N'"+currentUserNo+"'";
		List<Contact> contactList = contactBO.getContactList(sql);
		
		JsonObject jsonObject = new JsonObject();
		JsonArray jsonArrayContactType = new JsonArray();
		
		// One params object is shared by branch and leaf nodes and changed between calls, so the
		// order of the addProperty calls decides what each node gets.
		JsonObject params = new JsonObject(); //参数集合
		params.addProperty("checkedFlag", checkedFlag); //复选框状态标志
		params.addProperty("checked", false); //是否选中状态
		
		for(DataParam dataParam : contactTypeList)
		{
			// leaf must be set back to false before each branch is converted, because the previous
			// branch's children left it true. url is set again for the same reason, although
			// leaves reuse it too.
			params.addProperty("leaf", false);
			params.addProperty("url", "js/module/contact/contactType.js");
			
			JsonObject jsonObjectDataParam = Util.convertJson(dataParam, params);
			JsonArray jsonArrayContact = new JsonArray();
			for(Contact contact : contactList)
			{
				// A contact becomes a leaf under the branch whose dataParamValue equals its type.
				// Contacts whose type matches no branch appear nowhere in the tree.
				if(dataParam.getDataParamValue().equals(contact.getContactType()))
				{
					params.addProperty("leaf", true);
					JsonObject jsonObjectContact = Util.convertJson(contact, params);
					jsonArrayContact.add(jsonObjectContact);
				}	
			}
			jsonObjectDataParam.add("children", jsonArrayContact);
			jsonArrayContactType.add(jsonObjectDataParam);
		}
		// The root has no text of its own. It carries the branches as children and expanded true,
		// so they show at once.
		jsonObject.add("children", jsonArrayContactType);
		jsonObject.addProperty("expanded", true);

		out.write(jsonObject.toString());
		out.flush();
		out.close();
	}
	
	/**
	 * 获取联系人优先级别树结构
	 * @throws Exception
	 */
	public void getContactPriorityTreeStore() throws Exception
	{
		// Builds the same tree as getContactTypeTreeStore, but its branches come from data type
		// number 1013 and contacts are matched on their priority value. The leaf and url reset
		// order works the same way.
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		HttpSession session = request.getSession();
		
		response.addHeader("Cache-Control","no-cache");
		response.addHeader("Cache-Control", "no-store"); 
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);
		response.setContentType("text/html"); 
		response.setCharacterEncoding("UTF-8"); 
		PrintWriter out = response.getWriter();
		
		String currentUserNo = (String)session.getAttribute("userNo"); //当前登录用户
		
		String checked = request.getParameter("checked"); //是否带复选框
		boolean checkedFlag = false;
		if("1".equals(checked))
		{
			checkedFlag = true;
		}
		
		String sql = "select * from TDataParam where dataTypeNo = N'1013'";
		List<DataParam> contactPriorityList = dataParamBO.getDataParamList(sql);
		
		sql = "select * from TContact a inner join TUserContact b on a.contactNo = b.contactNo and b.userNo = N'"+currentUserNo+"'";
		List<Contact> contactList = contactBO.getContactList(sql);
		
		JsonObject jsonObject = new JsonObject();
		JsonArray jsonArrayContactPriority = new JsonArray();
		
		JsonObject params = new JsonObject(); //参数集合
		params.addProperty("checkedFlag", checkedFlag); //复选框状态标志
		params.addProperty("checked", false); //是否选中状态
		
		for(DataParam dataParam : contactPriorityList)
		{
			params.addProperty("leaf", false);
			params.addProperty("url", "js/module/contact/contactPriority.js");
			
			JsonObject jsonObjectDataParam = Util.convertJson(dataParam, params);
			JsonArray jsonArrayContact = new JsonArray();
			for(Contact contact : contactList)
			{
				// A contact whose priority equals no branch value is left out of the tree.
				if(dataParam.getDataParamValue().equals(contact.getContactPriority()))
				{
					params.addProperty("leaf", true);
					JsonObject jsonObjectContact = Util.convertJson(contact, params);
					jsonArrayContact.add(jsonObjectContact);
				}	
			}
			jsonObjectDataParam.add("children", jsonArrayContact);
			jsonArrayContactPriority.add(jsonObjectDataParam);
		}
		jsonObject.add("children", jsonArrayContactPriority);
		jsonObject.addProperty("expanded", true);

		out.write(jsonObject.toString());
		out.flush();
		out.close();
	}
	
	/**
	 * 获取联系人信用等级树结构
	 * @throws Exception
	 */
	public void getContactCreditTreeStore() throws Exception
	{
		// Builds the same tree once more with data type number 1012, matching contacts on their
		// credit value and pointing branches at contactCredit.js.
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		HttpSession session = request.getSession();
		
		response.addHeader("Cache-Control","no-cache");
		response.addHeader("Cache-Control", "no-store"); 
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);
		response.setContentType("text/html"); 
		response.setCharacterEncoding("UTF-8"); 
		PrintWriter out = response.getWriter();
		
		String currentUserNo = (String)session.getAttribute("userNo"); //当前登录用户
		
		String checked = request.getParameter("checked"); //是否带复选框
		boolean checkedFlag = false;
		if("1".equals(checked))
		{
			checkedFlag = true;
		}
		
		String sql = "select * from TDataParam where dataTypeNo = N'1012'";
		List<DataParam> contactCreditList = dataParamBO.getDataParamList(sql);
		
		sql = "select * from TContact a inner join TUserContact b on a.contactNo = b.contactNo and b.userNo = N'"+currentUserNo+"'";
		List<Contact> contactList = contactBO.getContactList(sql);
		
		JsonObject jsonObject = new JsonObject();
		JsonArray jsonArrayContactCredit = new JsonArray();
		
		JsonObject params = new JsonObject(); //参数集合
		params.addProperty("checkedFlag", checkedFlag); //复选框状态标志
		params.addProperty("checked", false); //是否选中状态
		
		for(DataParam dataParam : contactCreditList)
		{
			params.addProperty("leaf", false);
			params.addProperty("url", "js/module/contact/contactCredit.js");
			
			JsonObject jsonObjectDataParam = Util.convertJson(dataParam, params);
			JsonArray jsonArrayContact = new JsonArray();
			for(Contact contact : contactList)
			{
				// A contact whose credit equals no branch value is left out of the tree.
				if(dataParam.getDataParamValue().equals(contact.getContactCredit()))
				{
					params.addProperty("leaf", true);
					JsonObject jsonObjectContact = Util.convertJson(contact, params);
					jsonArrayContact.add(jsonObjectContact);
				}	
			}
			jsonObjectDataParam.add("children", jsonArrayContact);
			jsonArrayContactCredit.add(jsonObjectDataParam);
		}
		jsonObject.add("children", jsonArrayContactCredit);
		jsonObject.addProperty("expanded", true);

		out.write(jsonObject.toString());
		out.flush();
		out.close();
	}
	
	/**
	 * 获取联系人的归属用户
	 * @param contactNo 联系人编号
	 * @return
	 */
	@DirectMethod
	public String getBelongUser(String contactNo)
	{
		// Finds the user linked to the contact with flag 1 and formats them through
		// Util.getBelongUser. updateContact compares this same string with the current user's name
		// followed by their number in brackets.
		String sql = "select * from TUser a inner join TUserContact b on a.userNo = b.userNo and b.contactNo = '"+escapeSql(contactNo)+"' and b.contactBelongFlag = '1'";
		User user = userBO.getUser(sql);
		String belongUser = Util.getBelongUser(user); //当前联系人的归属用户
		
		return belongUser;
	}
	
	/**
	 * 获取共享用户
	 * @param contactNo 联系人编号
	 * @return
	 */
	@DirectMethod
	public String getShareUser(String contactNo)
	{
		// Collects every user linked with flag 0 and joins them through Util.getShareUser. export
		// writes the same text into its share column, and import_ reads entries back by the number
		// inside square brackets.
		String sql = "select * from TUser a inner join TUserContact b on a.userNo = b.userNo and b.contactNo = '"+escapeSql(contactNo)+"' and b.contactBelongFlag = '0'";
		List<User> userList = userBO.getUserList(sql);
		String shareUser = Util.getShareUser(userList);
		
		return shareUser;
	}
	
	/**
	 * 交接联系人
	 * @param params 被交接人编号及联系人编号数组
	 * @return
	 */
	@DirectMethod
	public Result transferContact(JsonArray params)
	{
		// params[0] must hold userNo, the receiving user, and contactNoArray, the contact numbers
		// to hand over. The current user comes from the session or, without a request, from
		// currentUserNo in the same object.
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		Result result = new Result();
		result.success = true;
		result.data = "交接成功！";
		
		User user = null;
		String currentUserNo = "";
		
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if(request!= null)
		{
			session = request.getSession();
			user = (User)session.getAttribute("user");
			currentUserNo = (String)session.getAttribute("userNo"); //当前登录用户
		}
		else
		{
			logger.error("网络异常，使用参数值来初始化数据。");
			 
			// Here a missing currentUserNo throws, because getAsString is called on the null that
			// get returns.
			currentUserNo = jsonObject.get("currentUserNo").getAsString(); //当前登录用户
			String sql = "select * from TUser where userNo = N'"+escapeSql(currentUserNo)+"'";
			user = userBO.getUser(sql);
		}
		String userName = user.getUserName(); //当前登录用户名
		
		String userNo = jsonObject.get("userNo").getAsString(); //被交接人编号
		
		// A missing userNo or contactNoArray makes the chained getAsString or getAsJsonArray call
		// throw before any contact is handled.
		JsonArray contactNoJsonArray = jsonObject.get("contactNoArray").getAsJsonArray();
		
		for(JsonElement contactNoJsonElement : contactNoJsonArray)
		{
			String contactNo = contactNoJsonElement.getAsString();
			// If the receiver already owns the contact, the current user's link is simply dropped,
			// with no notice and no hand-over call.
			if("1".equals(contactBO.getContactBelongFlag(userNo, contactNo)))
			{
				contactBO.deleteUserContact(currentUserNo, contactNo);
				continue;
			}
			else if("0".equals(contactBO.getContactBelongFlag(userNo, contactNo)))
			{
				// A receiver who is only a sharer loses that link here, before updateUserContact
				// is called with the current user and the receiver.
				contactBO.deleteUserContact(userNo, contactNo);
			}
			try
			{
				String currentTime = Time.getCurrentTime(); //当前时间
				
				// A failure here or in the notice stops the loop. Contacts handed over earlier
				// stay handed over.
				contactBO.updateUserContact(currentUserNo, userNo, contactNo);
				
				Tip tip = tipBO.getTip(userNo);
				String tipMessage = tip.getTipMessage();
				
				// The number is HTML-escaped because the notice is itself HTML with <b> and <hr/>.
				// Without escaping, a number containing < or & would change the markup the
				// receiver sees.
				tipMessage += "[" + currentTime + "]：" + "用户:" + userName + "[" + currentUserNo + "]把联系人编号为:" + "<b>"+escapeHtml(contactNo)+"</b>" + "交接给您。<hr/>";
				tip.setTipMessage(tipMessage);
				tipBO.update(tip);
			}
			catch(Exception e)
			{
				logger.error("交接联系人异常，异常信息："+Util.getPrintStackTrace(e));
				
				result.success = false;
				result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
				break;
			}
		}

		return result;
	}
	
	/**
	 * 上传联系人文件
	 * @throws Exception
	 */
	@SuppressWarnings("deprecation")
	public void uploadContactFile() throws Exception
	{
		// Stores one file for a contact. The file comes either from the Struts upload fields or,
		// when browseType is 0, from a path under the application root. The method checks size and
		// access, copies the file into the contact's folder, records it, and answers with success
		// and message as JSON.
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		
		response.addHeader("Cache-Control","no-cache");
		response.addHeader("Cache-Control", "no-store"); 
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);
		
		response.setContentType("text/html"); 
		response.setCharacterEncoding("UTF-8"); 
		PrintWriter out = response.getWriter();
		
		String realPath = Util.getRealPath(); //获取当前系统根目录
		
		JsonObject jsonObject = new JsonObject();
		
		String message = "上传成功！";
		boolean success = true;
		
		// browseType 0 means the file is already on the server and is named by fileURL relative to
		// realPath. Any other value, or none, means the Struts-bound upload is used.
		String browseType = request.getParameter("browseType"); //浏览类型
		browseType = browseType==null?"":browseType;
		if("0".equals(browseType))
		{
			String fileURL = request.getParameter("fileURL"); //文件的地址
			fileURL = fileURL==null?"":fileURL;
			// An empty fileURL, or one with a .. element, is refused before any file is opened.
			// Any other value is appended to realPath as given.
			if("".equals(fileURL)||hasParentSegment(fileURL))
			{
				message = "文件不存在或无效，文件上传失败！";
				success = false;
				jsonObject.addProperty("success", success);
				jsonObject.addProperty("message", message);
				
				out.write(jsonObject.toString());
				out.flush();
				out.close();
				return;
			}
			// The chosen server file replaces the upload fields, so the rest of the method treats
			// it exactly like an uploaded file.
			file = new File(realPath+fileURL);
			fileFileName = file.getName();
			fileContentType = FileOperation.getFileType(file);
		}
		
		// A missing file, a file that does not exist, and an empty file all end in the same
		// not-found message in the final else.
		if(file!=null&&file.exists()&&file.length()!=0)
		{
			// The limit is 1,024,000,000 bytes. A longer file is refused before the contact is
			// checked.
			if(file.length()>1024000000) //文件大于1G则报错
			{
				message = "文件大小超出允许1G范围，文件上传失败！";
				success = false;
				jsonObject.addProperty("success", success);
				jsonObject.addProperty("message", message);
				
				out.write(jsonObject.toString());
				out.flush();
				out.close();
				return;
			}
			
			String fileName = fileFileName;
			String fileType = fileContentType;
			DecimalFormat df = new DecimalFormat("#.000");
			// The size is stored in KB as bytes times 0.001, rounded to three decimals. For
			// example, 2048 bytes gives 2.048, and 1500 bytes gives 1.500, which parses back to
			// 1.5.
			double fileSize = Double.parseDouble(String.valueOf(df.format(file.length()*0.001))); //文件大小(KB)
			
			String contactNo = request.getParameter("contactNo"); //联系人编号
			// The contact number must be one safe path element and linked to the session user
			// through checkUserContact. Otherwise the rights message is sent and nothing is
			// copied.
			if(!isSafeName(contactNo)||!contactBO.checkUserContact((String)request.getSession().getAttribute("userNo"), contactNo))
			{
				message = "很报歉,您无该操作权限！";
				success = false;
				jsonObject.addProperty("success", success);
				jsonObject.addProperty("message", message);
				out.write(jsonObject.toString());
				out.flush();
				out.close();
				return;
			}
			
			// filePath is stored relative to the application root in the file record, while
			// destination is the absolute path used for the copy.
			String filePath = "file\\contact\\file\\"+contactNo;
			String destination = Util.getRealPath()+"\\"+filePath+"\\"+fileName;
			File destinationFile = new File(Util.getRealPath()+"\\"+filePath);
			// The contact's folder is created on first upload, including any missing parent
			// folders.
			if(!destinationFile.exists()) //当前联系人路径下不存在时新建文件夹
			{
				destinationFile.mkdirs();
			}
			
			destinationFile = new File(destination);
			
			// When the name already exists in the folder, FileOperation.getNewDestinationFileName
			// supplies another. That name is the one recorded, so the record matches the file on
			// disk.
			if(destinationFile.exists()) //当前联系人路径下已存在同名文件则自动修改名称
			{
				fileName = FileOperation.getNewDestinationFileName(destinationFile);
				
				destination = Util.getRealPath()+"\\"+filePath+"\\"+fileName;
			}
			
			// The file is copied, not moved, so a server file chosen through fileURL stays where
			// it was.
			FileOperation.copyFile(file, destination);
			
			// From here the name file refers to this new database record, which hides the
			// java.io.File field of the same name for the rest of the block.
			com.valnoza.bean.File file = new com.valnoza.bean.File();
			file.setFileName(fileName);
			file.setFilePath(filePath);
			file.setFileSize(String.valueOf(fileSize));
			file.setFileSynopsis("");
			file.setFileTime(Time.getCurrentTime());
			file.setFileType(fileType);
			
			try
			{
				// The file row is saved first to obtain its ID, which then links the file to the
				// contact. If either call fails, the copied file stays on disk and the client gets
				// the busy message.
				long fileID = utilBO.getSaveFileID(file);
				contactBO.saveContactFile(contactNo, fileID);
			}
			catch(Exception e)
			{
				logger.error("上传联系人文件异常，异常信息："+Util.getPrintStackTrace(e));
				
				success = false;
				message = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			}
			
			jsonObject.addProperty("success", success);
			jsonObject.addProperty("message", message);
			
			out.write(jsonObject.toString());
			out.flush();
			out.close();
			return;
		}
		else
		{
			// This branch covers every case where no usable file was given, including a missing
			// upload.
			message = "文件不存在或无效，文件上传失败！";
			success = false;
			jsonObject.addProperty("success", success);
			jsonObject.addProperty("message", message);
			
			out.write(jsonObject.toString());
			out.flush();
			out.close();
			return;
		}
	}
	
	/**
	 * Holds the workbook bytes that export builds. It stays null until export has run on this
	 * instance.
	 */
	private InputStream inputStream = null;
	
	public InputStream getInputStream()
	{
		return inputStream;
	}
	
	/**
	 * The file name is encoded with the platform default charset and the bytes are read back as
	 * ISO8859-1, one char per byte. This lets the name's bytes pass through a header that carries
	 * only single-byte characters.
	 */
	public String getDownloadFileName()
	{
		String downloadFileName = "联系人档案.xls";
		
		try
		{
			downloadFileName = new String(downloadFileName.getBytes(), "ISO8859-1");
		}
		catch(UnsupportedEncodingException e)
		{
			logger.error("获取下载文件名异常，异常信息："+Util.getPrintStackTrace(e));
		}

		return downloadFileName;
	}

	/**
	 * 导出联系人
	 * @return
	 * @throws Exception
	 */
	public String export() throws Exception
	{	
		// Builds an .xls workbook of the current user's contacts, filtered by request parameters,
		// and keeps its bytes in inputStream. It then returns success; nothing is written to the
		// response body here.
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		HttpSession session = request.getSession();
		
		response.addHeader("Cache-Control","no-cache");
		response.addHeader("Cache-Control", "no-store"); 
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);
		response.setContentType("text/html"); 
		response.setCharacterEncoding("UTF-8"); 
		
		String currentUserNo = (String)session.getAttribute("userNo"); //当前登录用户
		
		HSSFWorkbook workbook = new HSSFWorkbook();
		HSSFSheet sheet = workbook.createSheet("sheet1");
		
		// Column widths are in units of 1/256 of a character, as POI uses them. So 1080 is about
		// four characters wide and 7200 about twenty-eight.
		sheet.setColumnWidth((short)0, (short)1080); //序号
		sheet.setColumnWidth((short)1, (short)2160); //编号
		sheet.setColumnWidth((short)2, (short)1080); //类型
		sheet.setColumnWidth((short)3, (short)2160); //姓名
		sheet.setColumnWidth((short)4, (short)2160); //昵称
		sheet.setColumnWidth((short)5, (short)1080); //性别
		sheet.setColumnWidth((short)6, (short)2520); //生日
		sheet.setColumnWidth((short)7, (short)4680); //身份证
		sheet.setColumnWidth((short)8, (short)1080); //婚否
		sheet.setColumnWidth((short)9, (short)1080); //民族
		sheet.setColumnWidth((short)10, (short)1800); //国家
		sheet.setColumnWidth((short)11, (short)1800); //省份
		sheet.setColumnWidth((short)12, (short)1800); //城市
		sheet.setColumnWidth((short)13, (short)1800); //籍贯
		sheet.setColumnWidth((short)14, (short)1620); //邮编
		sheet.setColumnWidth((short)15, (short)7200); //地址
		sheet.setColumnWidth((short)16, (short)3240); //电话
		sheet.setColumnWidth((short)17, (short)3240); //手机
		sheet.setColumnWidth((short)18, (short)3240); //传真
		sheet.setColumnWidth((short)19, (short)5400); //邮箱
		sheet.setColumnWidth((short)20, (short)4680); //网址
		sheet.setColumnWidth((short)21, (short)2520); //QQ
		sheet.setColumnWidth((short)22, (short)5400); //MSN
		sheet.setColumnWidth((short)23, (short)3600); //Skype
		sheet.setColumnWidth((short)24, (short)3600); //ICQ
		sheet.setColumnWidth((short)25, (short)3600); //百度Hi
		sheet.setColumnWidth((short)26, (short)3600); //旺旺
		sheet.setColumnWidth((short)27, (short)5400); //支付宝
		sheet.setColumnWidth((short)28, (short)5400); //YY
		sheet.setColumnWidth((short)29, (short)3240); //飞信
		sheet.setColumnWidth((short)30, (short)3240); //微信
		sheet.setColumnWidth((short)31, (short)2160); //政治面貌
		sheet.setColumnWidth((short)32, (short)2160); //公司
		sheet.setColumnWidth((short)33, (short)1800); //部门
		sheet.setColumnWidth((short)34, (short)1800); //职务（职位）
		sheet.setColumnWidth((short)35, (short)1080); //学历
		sheet.setColumnWidth((short)36, (short)2160); //信用等级
		sheet.setColumnWidth((short)37, (short)2160); //优先级别
		sheet.setColumnWidth((short)38, (short)1800); //职业
		sheet.setColumnWidth((short)39, (short)1800); //收入
		sheet.setColumnWidth((short)40, (short)1800); //爱好
		sheet.setColumnWidth((short)41, (short)2160); //性格类型
		sheet.setColumnWidth((short)42, (short)2160); //性格分析
		sheet.setColumnWidth((short)43, (short)1800); //素质
		sheet.setColumnWidth((short)44, (short)1800); //脾气
		sheet.setColumnWidth((short)45, (short)1800); //外貌
		sheet.setColumnWidth((short)46, (short)2160); //家庭构成
		sheet.setColumnWidth((short)47, (short)2160); //家庭背景
		sheet.setColumnWidth((short)48, (short)4500); //添加时间
		sheet.setColumnWidth((short)49, (short)5400); //共享用户
		sheet.setColumnWidth((short)50, (short)7200); //备注
		
		// Row 0 holds the 51 headers for columns 0 to 50. import_ skips this row and reads data
		// cells by the same positions, where column 0 holds only a serial number.
		HSSFRow row = sheet.createRow(0);
		HSSFCell cell = row.createCell( (short)0);
		cell.setCellValue(new HSSFRichTextString("序号"));
		
		cell = row.createCell( (short)1);
		cell.setCellValue(new HSSFRichTextString("编号"));
		
		cell = row.createCell( (short)2);
		cell.setCellValue(new HSSFRichTextString("类型"));
		
		cell = row.createCell( (short)3);
		cell.setCellValue(new HSSFRichTextString("姓名"));
		
		cell = row.createCell( (short)4);
		cell.setCellValue(new HSSFRichTextString("昵称"));
		
		cell = row.createCell( (short)5);
		cell.setCellValue(new HSSFRichTextString("性别"));
		
		cell = row.createCell( (short)6);
		cell.setCellValue(new HSSFRichTextString("生日"));
		
		cell = row.createCell( (short)7);
		cell.setCellValue(new HSSFRichTextString("身份证"));
		
		cell = row.createCell( (short)8);
		cell.setCellValue(new HSSFRichTextString("婚否"));
		
		cell = row.createCell( (short)9);
		cell.setCellValue(new HSSFRichTextString("民族"));
		
		cell = row.createCell( (short)10);
		cell.setCellValue(new HSSFRichTextString("国家"));
		
		cell = row.createCell( (short)11);
		cell.setCellValue(new HSSFRichTextString("省份"));
		
		cell = row.createCell( (short)12);
		cell.setCellValue(new HSSFRichTextString("城市"));
		
		cell = row.createCell( (short)13);
		cell.setCellValue(new HSSFRichTextString("籍贯"));
		
		cell = row.createCell( (short)14);
		cell.setCellValue(new HSSFRichTextString("邮编"));
		
		cell = row.createCell( (short)15);
		cell.setCellValue(new HSSFRichTextString("地址"));
		
		cell = row.createCell( (short)16);
		cell.setCellValue(new HSSFRichTextString("电话"));
		
		cell = row.createCell( (short)17);
		cell.setCellValue(new HSSFRichTextString("手机"));
		
		cell = row.createCell( (short)18);
		cell.setCellValue(new HSSFRichTextString("传真"));
		
		cell = row.createCell( (short)19);
		cell.setCellValue(new HSSFRichTextString("邮箱"));
		
		cell = row.createCell( (short)20);
		cell.setCellValue(new HSSFRichTextString("网址"));
		
		cell = row.createCell( (short)21);
		cell.setCellValue(new HSSFRichTextString("QQ"));
		
		cell = row.createCell( (short)22);
		cell.setCellValue(new HSSFRichTextString("MSN"));
		
		cell = row.createCell( (short)23);
		cell.setCellValue(new HSSFRichTextString("Skype"));
		
		cell = row.createCell( (short)24);
		cell.setCellValue(new HSSFRichTextString("ICQ"));
		
		cell = row.createCell( (short)25);
		cell.setCellValue(new HSSFRichTextString("百度Hi"));
		
		cell = row.createCell( (short)26);
		cell.setCellValue(new HSSFRichTextString("旺旺"));
		
		cell = row.createCell( (short)27);
		cell.setCellValue(new HSSFRichTextString("支付宝"));
		
		cell = row.createCell( (short)28);
		cell.setCellValue(new HSSFRichTextString("YY"));
		
		cell = row.createCell( (short)29);
		cell.setCellValue(new HSSFRichTextString("飞信"));
		
		cell = row.createCell( (short)30);
		cell.setCellValue(new HSSFRichTextString("微信"));
		
		cell = row.createCell( (short)31);
		cell.setCellValue(new HSSFRichTextString("政治面貌"));
		
		cell = row.createCell( (short)32);
		cell.setCellValue(new HSSFRichTextString("公司"));
		
		cell = row.createCell( (short)33);
		cell.setCellValue(new HSSFRichTextString("部门"));
		
		cell = row.createCell( (short)34);
		cell.setCellValue(new HSSFRichTextString("职务"));
		
		cell = row.createCell( (short)35);
		cell.setCellValue(new HSSFRichTextString("学历"));
		
		cell = row.createCell( (short)36);
		cell.setCellValue(new HSSFRichTextString("信用等级"));
		
		cell = row.createCell( (short)37);
		cell.setCellValue(new HSSFRichTextString("优先级别"));
		
		cell = row.createCell( (short)38);
		cell.setCellValue(new HSSFRichTextString("职业"));
		
		cell = row.createCell( (short)39);
		cell.setCellValue(new HSSFRichTextString("收入"));
		
		cell = row.createCell( (short)40);
		cell.setCellValue(new HSSFRichTextString("爱好"));
		
		cell = row.createCell( (short)41);
		cell.setCellValue(new HSSFRichTextString("性格类型"));
		
		cell = row.createCell( (short)42);
		cell.setCellValue(new HSSFRichTextString("性格分析"));
		
		cell = row.createCell( (short)43);
		cell.setCellValue(new HSSFRichTextString("素质"));
		
		cell = row.createCell( (short)44);
		cell.setCellValue(new HSSFRichTextString("脾气"));
		
		cell = row.createCell( (short)45);
		cell.setCellValue(new HSSFRichTextString("外貌"));
		
		cell = row.createCell( (short)46);
		cell.setCellValue(new HSSFRichTextString("家庭构成"));
		
		cell = row.createCell( (short)47);
		cell.setCellValue(new HSSFRichTextString("家庭背景"));
		
		cell = row.createCell( (short)48);
		cell.setCellValue(new HSSFRichTextString("添加时间"));
		
		cell = row.createCell( (short)49);
		cell.setCellValue(new HSSFRichTextString("共享用户"));
		
		cell = row.createCell( (short)50);
		cell.setCellValue(new HSSFRichTextString("备注"));
		
		// The filters build the same clauses as getContactList, read from request parameters
		// instead of JSON. Missing parameters become empty strings and add no clause.
		StringBuffer sqlSearch = new StringBuffer();
		
		String contactType = request.getParameter("contactType");
		contactType = contactType==null?"":contactType;
		String contactPriority = request.getParameter("contactPriority");
		contactPriority = contactPriority==null?"":contactPriority;
		String contactCredit = request.getParameter("contactCredit");
		contactCredit = contactCredit==null?"":contactCredit;
		String contactNo = request.getParameter("contactNo");
		contactNo = contactNo==null?"":contactNo.trim();
		String contactName = request.getParameter("contactName");
		contactName = contactName==null?"":contactName.trim();
		String contactQQ = request.getParameter("contactQQ");
		contactQQ = contactQQ==null?"":contactQQ.trim();
		String contactYY = request.getParameter("contactYY");
		contactYY = contactYY==null?"":contactYY.trim();
		String contactSex = request.getParameter("contactSex");
		contactSex = contactSex==null?"":contactSex;
		String contactProfession = request.getParameter("contactProfession");
		contactProfession = contactProfession==null?"":contactProfession;
		String contactMailAddress = request.getParameter("contactMailAddress");
		contactMailAddress = contactMailAddress==null?"":contactMailAddress.trim();
		String contactHandset = request.getParameter("contactHandset");
		contactHandset = contactHandset==null?"":contactHandset.trim();
		String contactFetion = request.getParameter("contactFetion");
		contactFetion = contactFetion==null?"":contactFetion.trim();
		String contactMicroletter = request.getParameter("contactMicroletter");
		contactMicroletter = contactMicroletter==null?"":contactMicroletter.trim();
		String contactIncome = request.getParameter("contactIncome");
		contactIncome = contactIncome==null?"":contactIncome;
		String contactHobby = request.getParameter("contactHobby");
		contactHobby = contactHobby==null?"":contactHobby;
		String contactPhone = request.getParameter("contactPhone");
		contactPhone = contactPhone==null?"":contactPhone.trim();
		String contactIDcard = request.getParameter("contactIDcard");
		contactIDcard = contactIDcard==null?"":contactIDcard.trim();
		String contactBaiduHi = request.getParameter("contactBaiduHi");
		contactBaiduHi = contactBaiduHi==null?"":contactBaiduHi.trim();
		String contactSkype = request.getParameter("contactSkype");
		contactSkype = contactSkype==null?"":contactSkype.trim();
		String contactCharacter = request.getParameter("contactCharacter");
		contactCharacter = contactCharacter==null?"":contactCharacter;
		String contactEducation = request.getParameter("contactEducation");
		contactEducation = contactEducation==null?"":contactEducation;
		String contactAddress = request.getParameter("contactAddress");
		contactAddress = contactAddress==null?"":contactAddress.trim();
		String contactPlace = request.getParameter("contactPlace");
		contactPlace = contactPlace==null?"":contactPlace.trim();
		String contactWangwang = request.getParameter("contactWangwang");
		contactWangwang = contactWangwang==null?"":contactWangwang.trim();
		String contactMSN = request.getParameter("contactMSN");
		contactMSN = contactMSN==null?"":contactMSN.trim();
		String contactIsMarry = request.getParameter("contactIsMarry");
		contactIsMarry = contactIsMarry==null?"":contactIsMarry;
		String contactNation = request.getParameter("contactNation");
		contactNation = contactNation==null?"":contactNation;
		
		if(!"".equals(contactType))
		{
			sqlSearch.append(" and contactType = N'"+escapeSql(contactType)+"'");
		}
		if(!"".equals(contactPriority))
		{
			sqlSearch.append(" and contactPriority = N'"+escapeSql(contactPriority)+"'");
		}
		if(!"".equals(contactCredit))
		{
			sqlSearch.append(" and contactCredit = N'"+escapeSql(contactCredit)+"'");
		}
		if(!"".equals(contactNo))
		{
			sqlSearch.append(" and a.contactNo like N'%"+escapeSql(contactNo)+"%'");
		}
		if(!"".equals(contactName))
		{
			sqlSearch.append(" and contactName like N'%"+escapeSql(contactName)+"%'");
		}
		if(!"".equals(contactQQ))
		{
			sqlSearch.append(" and contactQQ like N'%"+escapeSql(contactQQ)+"%'");
		}
		if(!"".equals(contactYY))
		{
			sqlSearch.append(" and contactYY like N'%"+escapeSql(contactYY)+"%'");
		}
		if(!"".equals(contactSex))
		{
			sqlSearch.append(" and contactSex = N'"+escapeSql(contactSex)+"'");
		}
		if(!"".equals(contactProfession))
		{
			sqlSearch.append(" and contactProfession = N'"+escapeSql(contactProfession)+"'");
		}
		if(!"".equals(contactMailAddress))
		{
			sqlSearch.append(" and contactMailAddress like N'%"+escapeSql(contactMailAddress)+"%'");
		}
		if(!"".equals(contactHandset))
		{
			sqlSearch.append(" and contactHandset like N'%"+escapeSql(contactHandset)+"%'");
		}
		if(!"".equals(contactFetion))
		{
			sqlSearch.append(" and contactFetion like N'%"+escapeSql(contactFetion)+"%'");
		}
		if(!"".equals(contactMicroletter))
		{
			sqlSearch.append(" and contactMicroletter like N'%"+escapeSql(contactMicroletter)+"%'");
		}
		if(!"".equals(contactIncome))
		{
			sqlSearch.append(" and contactIncome = N'"+escapeSql(contactIncome)+"'");
		}
		if(!"".equals(contactHobby))
		{
			sqlSearch.append(" and contactHobby = N'"+escapeSql(contactHobby)+"'");
		}
		if(!"".equals(contactPhone))
		{
			sqlSearch.append(" and contactPhone like N'%"+escapeSql(contactPhone)+"%'");
		}
		if(!"".equals(contactIDcard))
		{
			sqlSearch.append(" and contactIDcard like N'%"+escapeSql(contactIDcard)+"%'");
		}
		if(!"".equals(contactBaiduHi))
		{
			sqlSearch.append(" and contactBaiduHi like N'%"+escapeSql(contactBaiduHi)+"%'");
		}
		if(!"".equals(contactSkype))
		{
			sqlSearch.append(" and contactSkype like N'%"+escapeSql(contactSkype)+"%'");
		}
		if(!"".equals(contactCharacter))
		{
			sqlSearch.append(" and contactCharacter = N'"+escapeSql(contactCharacter)+"'");
		}
		if(!"".equals(contactEducation))
		{
			sqlSearch.append(" and contactEducation = N'"+escapeSql(contactEducation)+"'");
		}
		if(!"".equals(contactAddress))
		{
			sqlSearch.append(" and contactAddress like N'%"+escapeSql(contactAddress)+"%'");
		}
		if(!"".equals(contactPlace))
		{
			sqlSearch.append(" and contactPlace like N'%"+escapeSql(contactPlace)+"%'");
		}
		if(!"".equals(contactWangwang))
		{
			sqlSearch.append(" and contactWangwang like N'%"+escapeSql(contactWangwang)+"%'");
		}
		if(!"".equals(contactMSN))
		{
			sqlSearch.append(" and contactMSN like N'%"+escapeSql(contactMSN)+"%'");
		}
		if(!"".equals(contactIsMarry))
		{
			sqlSearch.append(" and contactIsMarry = N'"+escapeSql(contactIsMarry)+"'");
		}
		if(!"".equals(contactNation))
		{
			sqlSearch.append(" and contactNation = N'"+escapeSql(contactNation)+"'");
		}
		
		// Coded columns are swapped for their TDataParam names, and country, province, city and
		// department for their names, so the sheet holds readable text. Type and sex use inner
		// joins, so a contact whose type or sex has no TDataParam row is left out of the export.
		// The other lookups are outer joins, which keep the contact and return a null name.
		String sql = "select a.contactID,a.contactNo,a.contactFlag,d1.dataParamName as contactType,a.contactNickname,a.contactName,a.contactPhoto,d2.dataParamName as contactSex,a.contactBirthday," +
				"a.contactIDcard,d3.dataParamName as contactIsMarry,d4.dataParamName as contactNation,e.countryName as contactCountry,f.provinceName as contactProvince,g.cityName as contactCity,a.contactPlace," +
				"a.contactZipcode,a.contactAddress,a.contactPhone,a.contactHandset,a.contactFax,a.contactMailAddress,a.contactWebsite,a.contactQQ,a.contactMSN,a.contactSkype,a.contactICQ,a.contactBaiduHi," +
				"a.contactBFB,a.contactWangwang,a.contactZFB,a.contactYY,a.contactFetion,a.contactMicroletter,d5.dataParamName as contactPolitical,a.contactCompany,c.departmentName as contactDepartment," +
				"d6.dataParamName as contactPosition,d7.dataParamName as contactEducation,d8.dataParamName as contactCredit,d9.dataParamName as contactPriority,d10.dataParamName as contactProfession," +
				"d11.dataParamName as contactIncome,d12.dataParamName as contactHobby,d13.dataParamName as contactCharacter,d14.dataParamName as contactCharacterAnalyse,d15.dataParamName as contactQuality," +
				"d16.dataParamName as contactTemper,d17.dataParamName as contactAppearance,d18.dataParamName as contactFamilyCompose,d19.dataParamName as contactFamilyBackground,a.contactAddTime,a.contactMemo " +
		 		"from TContact a left outer join TDepartment c on a.contactdepartment = c.departmentNo inner join TDataParam d1 on a.contactType = d1.dataParamValue " +
		 		"inner join TDataParam d2 on a.contactSex = d2.dataParamValue left outer join TDataParam d3 on a.contactIsMarry = d3.dataParamValue " +
		 		"left outer join TDataParam d4 on a.contactNation = d4.dataParamValue left outer join TDataParam d5 on a.contactPolitical = d5.dataParamValue " +
		 		"left outer join TDataParam d6 on a.contactPosition = d6.dataParamValue left outer join TDataParam d7 on a.contactEducation = d7.dataParamValue " +
		 		"left outer join TDataParam d8 on a.contactCredit = d8.dataParamValue left outer join TDataParam d9 on a.contactPriority = d9.dataParamValue " +
		 		"left outer join TDataParam d10 on a.contactProfession = d10.dataParamValue left outer join TDataParam d11 on a.contactIncome = d11.dataParamValue " +
		 		"left outer join TDataParam d12 on a.contactHobby = d12.dataParamValue left outer join TDataParam d13 on a.contactCharacter = d13.dataParamValue " +
		 		"left outer join TDataParam d14 on a.contactCharacterAnalyse = d14.dataParamValue left outer join TDataParam d15 on a.contactQuality = d15.dataParamValue " +
		 		"left outer join TDataParam d16 on a.contactTemper = d16.dataParamValue left outer join TDataParam d17 on a.contactAppearance = d17.dataParamValue " +
		 		"left outer join TDataParam d18 on a.contactFamilyCompose = d18.dataParamValue left outer join TDataParam d19 on a.contactFamilyBackground = d19.dataParamValue " +
				"left outer join TCountry e on a.contactCountry = e.countryNo " +
				"left outer join TProvince f on a.contactProvince = f.provinceNo " +
				"left outer join TCity g on a.contactCity = g.cityNo " +
				"inner join TUserContact h on a.contactNo = h.contactNo and h.userNo = N'"+currentUserNo+"'";
		
		sql += sqlSearch;

		// Data rows start at row 1, one per contact, in the order the query returns them.
		List<Contact> contactList = contactBO.getContactList(sql);
		for(int i=0;i<contactList.size();i++)
		{
			Contact contact = contactList.get(i);
			row = sheet.createRow(i+1);
			
			cell = row.createCell((short)0);
			// The serial number is written as a number starting at 1. Every other cell is written
			// as rich text.
			cell.setCellValue(i+1);
			
			cell = row.createCell((short)1);
			cell.setCellValue(new HSSFRichTextString(contact.getContactNo()));
			
			cell = row.createCell((short)2);
			cell.setCellValue(new HSSFRichTextString(contact.getContactType()));
			
			cell = row.createCell((short)3);
			cell.setCellValue(new HSSFRichTextString(contact.getContactName()));
			
			cell = row.createCell((short)4);
			cell.setCellValue(new HSSFRichTextString(contact.getContactNickname()));
			
			cell = row.createCell((short)5);
			cell.setCellValue(new HSSFRichTextString(contact.getContactSex()));
			
			cell = row.createCell((short)6);
			cell.setCellValue(new HSSFRichTextString(contact.getContactBirthday()));
			
			cell = row.createCell((short)7);
			cell.setCellValue(new HSSFRichTextString(contact.getContactIDcard()));
			
			cell = row.createCell((short)8);
			cell.setCellValue(new HSSFRichTextString(contact.getContactIsMarry()));
			
			cell = row.createCell((short)9);
			cell.setCellValue(new HSSFRichTextString(contact.getContactNation()));
			
			cell = row.createCell((short)10);
			cell.setCellValue(new HSSFRichTextString(contact.getContactCountry()));
			
			cell = row.createCell((short)11);
			cell.setCellValue(new HSSFRichTextString(contact.getContactProvince()));
			
			cell = row.createCell((short)12);
			cell.setCellValue(new HSSFRichTextString(contact.getContactCity()));
			
			cell = row.createCell((short)13);
			cell.setCellValue(new HSSFRichTextString(contact.getContactPlace()));
			
			cell = row.createCell((short)14);
			cell.setCellValue(new HSSFRichTextString(contact.getContactZipcode()));
			
			cell = row.createCell((short)15);
			cell.setCellValue(new HSSFRichTextString(contact.getContactAddress()));
			
			cell = row.createCell((short)16);
			cell.setCellValue(new HSSFRichTextString(contact.getContactPhone()));
			
			cell = row.createCell((short)17);
			cell.setCellValue(new HSSFRichTextString(contact.getContactHandset()));
			
			cell = row.createCell((short)18);
			cell.setCellValue(new HSSFRichTextString(contact.getContactFax()));
			
			cell = row.createCell((short)19);
			cell.setCellValue(new HSSFRichTextString(contact.getContactMailAddress()));
			
			cell = row.createCell((short)20);
			cell.setCellValue(new HSSFRichTextString(contact.getContactWebsite()));
			
			cell = row.createCell((short)21);
			cell.setCellValue(new HSSFRichTextString(contact.getContactQQ()));
			
			cell = row.createCell((short)22);
			cell.setCellValue(new HSSFRichTextString(contact.getContactMSN()));
			
			cell = row.createCell((short)23);
			cell.setCellValue(new HSSFRichTextString(contact.getContactSkype()));
			
			cell = row.createCell((short)24);
			cell.setCellValue(new HSSFRichTextString(contact.getContactICQ()));
			
			cell = row.createCell((short)25);
			cell.setCellValue(new HSSFRichTextString(contact.getContactBaiduHi()));
			
			cell = row.createCell((short)26);
			cell.setCellValue(new HSSFRichTextString(contact.getContactWangwang()));
			
			cell = row.createCell((short)27);
			cell.setCellValue(new HSSFRichTextString(contact.getContactZFB()));
			
			cell = row.createCell((short)28);
			cell.setCellValue(new HSSFRichTextString(contact.getContactYY()));
			
			cell = row.createCell((short)29);
			cell.setCellValue(new HSSFRichTextString(contact.getContactFetion()));
			
			cell = row.createCell((short)30);
			cell.setCellValue(new HSSFRichTextString(contact.getContactMicroletter()));

			cell = row.createCell((short)31);
			cell.setCellValue(new HSSFRichTextString(contact.getContactPolitical()));
			
			cell = row.createCell((short)32);
			cell.setCellValue(new HSSFRichTextString(contact.getContactCompany()));
			
			cell = row.createCell((short)33);
			cell.setCellValue(new HSSFRichTextString(contact.getContactDepartment()));
			
			cell = row.createCell((short)34);
			cell.setCellValue(new HSSFRichTextString(contact.getContactPosition()));
			
			cell = row.createCell((short)35);
			cell.setCellValue(new HSSFRichTextString(contact.getContactEducation()));
			
			cell = row.createCell((short)36);
			cell.setCellValue(new HSSFRichTextString(contact.getContactCredit()));
			
			cell = row.createCell((short)37);
			cell.setCellValue(new HSSFRichTextString(contact.getContactPriority()));
			
			cell = row.createCell((short)38);
			cell.setCellValue(new HSSFRichTextString(contact.getContactProfession()));
			
			cell = row.createCell((short)39);
			cell.setCellValue(new HSSFRichTextString(contact.getContactIncome()));
			
			cell = row.createCell((short)40);
			cell.setCellValue(new HSSFRichTextString(contact.getContactHobby()));
			
			cell = row.createCell((short)41);
			cell.setCellValue(new HSSFRichTextString(contact.getContactCharacter()));
			
			cell = row.createCell((short)42);
			cell.setCellValue(new HSSFRichTextString(contact.getContactCharacterAnalyse()));
			
			cell = row.createCell((short)43);
			cell.setCellValue(new HSSFRichTextString(contact.getContactQuality()));
			
			cell = row.createCell((short)44);
			cell.setCellValue(new HSSFRichTextString(contact.getContactTemper()));
			
			cell = row.createCell((short)45);
			cell.setCellValue(new HSSFRichTextString(contact.getContactAppearance()));
			
			cell = row.createCell((short)46);
			cell.setCellValue(new HSSFRichTextString(contact.getContactFamilyCompose()));
			
			cell = row.createCell((short)47);
			cell.setCellValue(new HSSFRichTextString(contact.getContactFamilyBackground()));
			
			cell = row.createCell((short)48);
			cell.setCellValue(new HSSFRichTextString(contact.getContactAddTime()));
			
			cell = row.createCell((short)49);
			// contactNo is reused to hold this row's number. A separate query per row fetches the
			// sharers for column 49, which adds one query for each exported contact.
			contactNo = contact.getContactNo();
			sql = "select * from TUser a inner join TUserContact b on a.userNo = b.userNo and b.contactNo = N'"+escapeSql(contactNo)+"' and b.contactBelongFlag = '0'";
			List<User> userList = userBO.getUserList(sql);
			String shareUser = Util.getShareUser(userList);
			cell.setCellValue(new HSSFRichTextString(shareUser));
			cell = row.createCell((short)50);
			cell.setCellValue(new HSSFRichTextString(contact.getContactMemo()));
		}
		
		// If writing fails, the error is logged, and whatever bytes were written, possibly none,
		// still become the download.
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		try
		{
			workbook.write(byteArrayOutputStream);
		}
		catch(IOException e)
		{
			logger.error("导出联系人异常，异常信息："+Util.getPrintStackTrace(e));
		}
		byte[] content = byteArrayOutputStream.toByteArray(); //导出文件的内容转为字节
		inputStream = new ByteArrayInputStream(content); //用于下载导出的Excel文件的内存流
		
		// Returns the result name success once inputStream is set, so Struts can read the bytes
		// through getInputStream.
		return "success";
	}

	/**
	 * 导入联系人(可导入邮箱地址文件）
	 * @throws Exception
	 */
	@SuppressWarnings("deprecation")
	public void import_() throws Exception
	{	
		// Imports contacts from an uploaded or server-side file. A .txt file is scanned for mail
		// addresses, and each address becomes a bare contact. An .xls or .xlsx sheet yields one
		// full contact per row, laid out in the columns export writes. The reply is JSON with
		// success and a message that counts the imported and failed entries.
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		HttpSession session = request.getSession();

		response.addHeader("Cache-Control","no-cache");
		response.addHeader("Cache-Control", "no-store"); 
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);
		response.setContentType("text/html"); 
		response.setCharacterEncoding("UTF-8"); 
		PrintWriter out = response.getWriter();
		
		String realPath = Util.getRealPath(); //获取当前系统根目录
		
		JsonObject jsonObject = new JsonObject();
		
		String message = "联系人导入成功！";
		boolean success = true;
		
		String currentUserNo = (String)session.getAttribute("userNo"); //当前登录用户
		
		// The session must hold the user bean. Its name is used in the share notices for imported
		// rows.
		User user = (User)session.getAttribute("user"); //当前登录用户
		String userName = user.getUserName(); //当前登录用户名
		
		// The importContact right is checked before the file is looked at.
		if(!userBO.checkUserRights(currentUserNo, "importContact"))
		{
			message = "很报歉,您无该操作权限。";
			success = false;
			jsonObject.addProperty("success", success);
			jsonObject.addProperty("message", message);
			
			out.write(jsonObject.toString());
			out.flush();
			out.close();
			return;
		}
		
		// browseType 0 selects a server file through fileURL exactly as in uploadContactFile, with
		// the same .. check.
		String browseType = request.getParameter("browseType"); //浏览类型
		browseType = browseType==null?"":browseType;
		if("0".equals(browseType))
		{
			String fileURL = request.getParameter("fileURL"); //文件的地址
			fileURL = fileURL==null?"":fileURL;
			if("".equals(fileURL)||hasParentSegment(fileURL))
			{
				message = "文件不存在或无效，导入失败。";
				success = false;
				jsonObject.addProperty("success", success);
				jsonObject.addProperty("message", message);
				
				out.write(jsonObject.toString());
				out.flush();
				out.close();
				return;
			}
			file = new File(realPath+fileURL);
			fileFileName = file.getName();
			fileContentType = FileOperation.getFileType(file);
		}
		
		// The name is lowercased so the extension test also accepts names such as DATA.XLS or
		// list.Txt.
		fileFileName = fileFileName.toLowerCase();
		
		if(file!=null&&file.exists()&&file.length()!=0)
		{
			// The type is decided by the end of the name only: xls, xlsx or txt.
			if(!(fileFileName.endsWith("xls")||fileFileName.endsWith("xlsx")||fileFileName.endsWith("txt")))
			{
				message = "文件类型不正确，导入失败。";
				success = false;
				jsonObject.addProperty("success", success);
				jsonObject.addProperty("message", message);
				
				out.write(jsonObject.toString());
				out.flush();
				out.close();
				return;
			}
			
			// The limit is 20,480,000 bytes. A longer file is refused before it is opened.
			if(file.length()>20480000) //文件重于20M则报错
			{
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
			
			// One stream serves both formats. In the text path the reader closes it on success and
			// the catch closes it on failure; in the spreadsheet path it is closed right after
			// WorkbookFactory reads it.
			FileInputStream fileInputStream = new FileInputStream(file);
			if(fileFileName.endsWith("txt"))
			{
				// Text mode imports bare addresses. Each address found anywhere in the file is
				// counted in correctNum when saved or in errorNum when skipped.
				int correctNum = 0; //正确个数
				int errorNum = 0; //错误个数
				
				String charset = "GBK"; //编码方式
				pattern = Pattern.compile("[0-9a-zA-Z_]+([\\.\\-][0-9a-zA-Z_]+)*@([a-z0-9\\-]+\\.)+[a-zA-Z]{2,4}");//联系人邮箱
				try
				{
					// The first three bytes are compared with the UTF-16 and UTF-8 byte-order
					// marks to choose the charset. A file without a mark is read as GBK.
					byte[] head = new byte[3];
					fileInputStream.read(head);
					if (head[0] == -1 && head[1] == -2 )
					  charset = "UTF-16";
					else if (head[0] == -2 && head[1] == -1 )
					  charset = "Unicode";
					else if(head[0]==-17 && head[1]==-69 && head[2] ==-65)
					  charset = "UTF-8";
					// For every charset except UTF-8 the stream is rewound to the start: GBK text
					// has no mark to skip, and Java's UTF-16 decoders read the two-byte mark
					// themselves. For UTF-8 the position stays after the three mark bytes, so the
					// mark never reaches the reader.
					if(!"UTF-8".equals(charset))
					  fileInputStream.getChannel().position(0);
					
					BufferedReader reader = new BufferedReader(new InputStreamReader(fileInputStream, charset));
					String line = "";
					
					String contactBelongFlag = "1"; //联系人归属标志([1:归属用户,0:共享用户])
					
					String contactNo = "";
					String contactName = "";
					String contactMailAddress = "";
					String contactFlag = "1";
					String contactPhoto = "photo.gif";
					// Imported addresses get today's date as birthday and the current time as add
					// time, since a text file carries neither.
					String contactBirthday = Time.getCurrentDate();
					String contactAddTime = Time.getCurrentTime();
					// The type, credit and priority chosen on the import form apply to every
					// address in the file. An empty type falls back to the fixed code 10180001.
					String contactType = request.getParameter("contactType");
					contactType = contactType==null?"":contactType;
					if("".equals(contactType))
					{
						contactType = "10180001";
					}
					String contactCredit = request.getParameter("contactCredit");
					contactCredit = contactCredit==null?"":contactCredit;
					String contactPriority = request.getParameter("contactPriority");
					contactPriority = contactPriority==null?"":contactPriority;
					
					// One Contact object is reused for every address. The shared fields are set
					// once here, and only the number, name and address are overwritten before each
					// save.
					Contact contact = new Contact();
					contact.setContactFlag(contactFlag);
					contact.setContactType(contactType);
					contact.setContactCredit(contactCredit);
					contact.setContactPriority(contactPriority);
					contact.setContactPhoto(contactPhoto);
					contact.setContactBirthday(contactBirthday);
					contact.setContactAddTime(contactAddTime);
					
					while((line=reader.readLine())!=null)
					{
						matcher = pattern.matcher(line);
						// find is used rather than matches, so addresses embedded in other text
						// are picked up. Several addresses on one line each become a separate
						// contact.
						while(matcher.find())
						{
							contactMailAddress = matcher.group();
							// An address is skipped and counted as an error when it is already in
							// use or when its derived contact number is already taken.
							if(utilBO.checkMailAddress(contactMailAddress)||contactBO.checkContactNo(contactMailAddress.replaceAll("(\\.)|(@)", "_")))
							{
								errorNum++;
								continue;
							}
							else
							{
								correctNum++;
								
								contactNo = contactMailAddress.replaceAll("(\\.)|(@)", "_");
								contactName = contactNo;
								
								//将与该邮箱往来的邮件关联到联系人
								String sql = "select a.mailID from TMail a inner join TUserMail b on a.mailID = b.mailID and a.mailFrom like N'%<"+contactMailAddress+">%' " +
										"and b.mailFolderFlag = '1' and b.userNo = N'"+currentUserNo+"'";
								List<Map<String, String>> mailIDMapList = utilBO.getQueryList(sql);
								for(Map<String, String> map : mailIDMapList)
								{
									long mailID = Long.parseLong(map.get("mailID"));
									mailBO.saveContactMail(contactNo, mailID);
								}
								sql = "select a.mailID from TMail a inner join TUserMail b on a.mailID = b.mailID and a.mailTO like N'%<"+contactMailAddress+">%' " +
										"and b.mailFolderFlag in ('2','3') and b.userNo = N'"+currentUserNo+"'";
								mailIDMapList = utilBO.getQueryList(sql);
								for(Map<String, String> map : mailIDMapList)
								{
									long mailID = Long.parseLong(map.get("mailID"));
									mailBO.saveContactMail(contactNo, mailID);
								}
								
								// Mails are linked before the contact row is saved, using the same
								// folder and header rules as saveContact.
								contact.setContactNo(contactNo);
								contact.setContactName(contactName);
								contact.setContactMailAddress(","+contactMailAddress+",");

								contactBO.save(contact);
								contactBO.saveUserContact(currentUserNo, contactNo, contactBelongFlag);
							}
						}
					}
					
					// Closing the reader also closes the underlying file stream.
					reader.close();
				}
				catch(Exception e)
				{
					// An exception ends the import. The stream is closed and success turns false,
					// but the message still reports the counts reached so far; contacts saved
					// before the failure stay.
					logger.error("导入联系人异常，异常信息："+Util.getPrintStackTrace(e));
					fileInputStream.close();
					success = false;
				}
				
				// For example, with 3 addresses saved and 1 skipped, the message states 3
				// successes and 1 failure after the completed or interrupted prefix.
				message = (success?"导入联系人完成！":"导入联系人中断！")+"其中："+correctNum+"个导入成功，"+errorNum+"个导入失败。";
				jsonObject.addProperty("success", success);
				jsonObject.addProperty("message", message);
				
				out.write(jsonObject.toString());
				out.flush();
				out.close();
				return;
			}
			
			Workbook workbook = null; //实例化Excel表
			try
			{
				// WorkbookFactory detects whether the stream holds an xls or an xlsx workbook, so
				// both extensions share this path.
				workbook = WorkbookFactory.create(fileInputStream);
				fileInputStream.close(); //关闭输入流
			}
			catch(Exception e)
			{
				logger.error("导入联系人异常，异常信息："+Util.getPrintStackTrace(e));
				fileInputStream.close();
				
				message = "导入联系人异常";
				success = false;
				jsonObject.addProperty("success", success);
				jsonObject.addProperty("message", message);
				
				out.write(jsonObject.toString());
				out.flush();
				out.close();
				return;
			}

			// Only the first sheet is read. Any further sheets are ignored.
			Sheet sheet = workbook.getSheetAt(0); //获取工作表
			Row row = null;
			Cell cell = null;
			
			int rowNum = 0; //行数（excel中的内容从第二行起）
			int correctRowNum = 0; //正确行数
			int errorRowNum = 0; //错误行数
			
			// getLastRowNum is the zero-based index of the last row, and the loop reads rows 1 to
			// that index, skipping the header. For example, a header plus three data rows gives 3,
			// and rows 1, 2 and 3 are read. A missing row returns null and is skipped without
			// being counted.
			rowNum = sheet.getLastRowNum(); //最后一行的行号
			for(int i=0;i<rowNum;i++)
			{
				Contact contact = new Contact();
				
				row = sheet.getRow(i+1);
				if(row!=null)
				{
					cell = row.getCell((short)1);
					String contactNo = Util.getCellStringValue(cell); //获取字符类型的值
					// The number must be non-empty, at most 50 characters, use the same character
					// class as in saveContact, and not be taken. Unlike saveContact, it is not
					// lowercased here.
					if(!"".equals(contactNo)&&contactNo.length()<=50)
					{
						pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
						matcher = pattern.matcher(contactNo);
						if(!matcher.matches())
						{
							errorRowNum++;
							continue;
						}
						
						if(contactBO.checkContactNo(contactNo))
						{
							errorRowNum++;
							continue;
						}
						contact.setContactNo(contactNo);
					}
					else
					{
						errorRowNum++;
						continue;
					}
					
					cell = row.getCell((short)2);
					String contactType = Util.getCellStringValue(cell);
					// Coded cells are passed with a data type number to getDataParamValue; export
					// writes the TDataParam names into these columns. An empty result falls back
					// to a fixed default code, here 10180001, and the same pattern repeats for the
					// other coded columns.
					contactType = dataParamBO.getDataParamValue("1018", contactType);
					if("".equalsIgnoreCase(contactType))
					{
						contactType = "10180001";
					}
					contact.setContactType(contactType);
				
					cell = row.getCell((short)3);
					String contactName = Util.getCellStringValue(cell);
					// The name is required, at most 50 characters, and uses the same character
					// class as the number. A failing name rejects the whole row.
					if("".equals(contactName)||contactName.length()>50)
					{
						errorRowNum++;
						continue;
					}
					else
					{
						pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
						matcher = pattern.matcher(contactName);
						if(!matcher.matches())
						{
							errorRowNum++;
							continue;
						}
					}
					contact.setContactName(contactName);
					
					cell = row.getCell((short)4);
					String contactNickname = Util.getCellStringValue(cell);
					// The nickname is optional, but a non-empty one must pass the same length and
					// character rules as the name.
					if(contactNickname.length()>50)
					{
						errorRowNum++;
						continue;
					}
					else if(!"".equals(contactNickname))
					{
						pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
						matcher = pattern.matcher(contactNickname);
						if(!matcher.matches())
						{
							errorRowNum++;
							continue;
						}
					}
					contact.setContactNickname(contactNickname);
					
					cell = row.getCell((short)5);
					String contactSex = Util.getCellStringValue(cell);
					contactSex = dataParamBO.getDataParamValue("1001", contactSex);
					if("".equalsIgnoreCase(contactSex))
					{
						contactSex = "10010001";
					}
					contact.setContactSex(contactSex);
					
					cell = row.getCell((short)6);
					String contactBirthday = Util.getCellStringValue(cell);
					// The birthday is kept only in the exact form yyyy-MM-dd; anything else,
					// including an empty cell, becomes 1990-01-01. For example, 1985-07-03 is
					// kept, while 1985-7-3 is replaced.
					if(contactBirthday.length()==10)
					{
						pattern = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");
						matcher = pattern.matcher(contactBirthday);
						if(!matcher.matches())
						{
							contactBirthday = "1990-01-01";
						}
					}
					else
					{
						contactBirthday = "1990-01-01";
					}
					contact.setContactBirthday(contactBirthday);
					
					cell = row.getCell((short)7);
					String contactIDcard = Util.getCellStringValue(cell);
					// Free-text cells longer than 50 characters reject the whole row. The same
					// check repeats for place, zipcode, address, phones, website and the chat
					// fields.
					if(contactIDcard.length()>50)
					{
						errorRowNum++;
						continue;
					}
					contact.setContactIDcard(contactIDcard);
				
					cell = row.getCell((short)8);
					String contactIsMarry = Util.getCellStringValue(cell);
					contactIsMarry = dataParamBO.getDataParamValue("1002", contactIsMarry);
					if("".equalsIgnoreCase(contactIsMarry))
					{
						contactIsMarry = "10020001";
					}
					contact.setContactIsMarry(contactIsMarry);
					
					cell = row.getCell((short)9);
					String contactNation = Util.getCellStringValue(cell);
					contactNation = dataParamBO.getDataParamValue("1005", contactNation);
					if("".equalsIgnoreCase(contactNation))
					{
						contactNation = "10050001";
					}
					contact.setContactNation(contactNation);
					
					cell = row.getCell((short)10);
					String contactCountry = Util.getCellStringValue(cell);
					// Country, province and city cells hold names and are looked up by name. A
					// name that is not found leaves the field empty rather than rejecting the row.
					String sql = "select * from TCountry where countryName = N'"+escapeSql(contactCountry)+"'";
					Map<String, String> countryMap = utilBO.getQueryMap(sql);
					contactCountry = countryMap.get("countryNo");
					contactCountry = contactCountry==null?"":contactCountry;
					contact.setContactCountry(contactCountry);
					
					cell = row.getCell((short)11);
					String contactProvince = Util.getCellStringValue(cell);
					sql = "select * from TProvince where provinceName = N'"+escapeSql(contactProvince)+"'";
					Map<String, String> provinceMap = utilBO.getQueryMap(sql);
					contactProvince = provinceMap.get("provinceNo");
					contactProvince = contactProvince==null?"":contactProvince;
					contact.setContactProvince(contactProvince);
					
					cell = row.getCell((short)12);
					String contactCity = Util.getCellStringValue(cell);
					sql = "select * from TCity where cityName = N'"+escapeSql(contactCity)+"'";
					Map<String, String> cityMap = utilBO.getQueryMap(sql);
					contactCity = cityMap.get("cityNo");
					contactCity = contactCity==null?"":contactCity;
					contact.setContactCity(contactCity);
					
					cell = row.getCell((short)13);
					String contactPlace = Util.getCellStringValue(cell);
					if(contactPlace.length()>50)
					{
						errorRowNum++;
						continue;
					}
					contact.setContactPlace(contactPlace);

					cell = row.getCell((short)14);
					String contactZipcode = Util.getCellStringValue(cell);
					if(contactZipcode.length()>50)
					{
						errorRowNum++;
						continue;
					}
					contact.setContactZipcode(contactZipcode);
					
					cell = row.getCell((short)15);
					String contactAddress = Util.getCellStringValue(cell);
					if(contactAddress.length()>50)
					{
						errorRowNum++;
						continue;
					}
					contact.setContactAddress(contactAddress);
					
					cell = row.getCell((short)16);
					String contactPhone = Util.getCellStringValue(cell);
					if(contactPhone.length()>50)
					{
						errorRowNum++;
						continue;
					}
					contact.setContactPhone(contactPhone);

					cell = row.getCell((short)17);
					String contactHandset = Util.getCellStringValue(cell);
					if(contactHandset.length()>50)
					{
						errorRowNum++;
						continue;
					}
					contact.setContactHandset(contactHandset);
					
					cell = row.getCell((short)18);
					String contactFax = Util.getCellStringValue(cell);
					if(contactFax.length()>50)
					{
						errorRowNum++;
						continue;
					}
					contact.setContactFax(contactFax);
					
					cell = row.getCell((short)19);
					String contactMailAddress = Util.getCellStringValue(cell);
					// The mail cell may hold several comma-separated addresses. The row is
					// rejected when any one fails the pattern or is already in use; an empty cell
					// splits into one empty string and fails, so an address is required.
					String[] contactMailAddressArray = contactMailAddress.split(",");
					
					boolean flag = false;
					
					for(int j=0;j<contactMailAddressArray.length;j++)
					{
						pattern = Pattern.compile("[0-9a-zA-Z_]+([\\.\\-][0-9a-zA-Z_]+)*@([a-z0-9\\-]+\\.)+[a-zA-Z]{2,4}");//联系人邮箱
						matcher = pattern.matcher(contactMailAddressArray[j]);
						if(!matcher.matches())
						{
							flag = true;
							break;
						}
						
						if(utilBO.checkMailAddress(contactMailAddressArray[j]))
						{
							flag = true;
							break;
						}
					}
					
					if(flag)
					{
						errorRowNum++;
						continue;
					}
					else
					{
						contact.setContactMailAddress(","+contactMailAddress+",");
					}
					
					cell = row.getCell((short)20);
					String contactWebsite = Util.getCellStringValue(cell);
					if(contactWebsite.length()>50)
					{
						errorRowNum++;
						continue;
					}
					contact.setContactWebsite(contactWebsite);
					
					cell = row.getCell((short)21);
					String contactQQ = Util.getCellStringValue(cell);
					if(contactQQ.length()>50)
					{
						errorRowNum++;
						continue;
					}
					contact.setContactQQ(contactQQ);
					
					cell = row.getCell((short)22);
					String contactMSN = Util.getCellStringValue(cell);
					if(contactMSN.length()>50)
					{
						errorRowNum++;
						continue;
					}
					contact.setContactMSN(contactMSN);
					
					cell = row.getCell((short)23);
					String contactSkype = Util.getCellStringValue(cell);
					if(contactSkype.length()>50)
					{
						errorRowNum++;
						continue;
					}
					contact.setContactSkype(contactSkype);
					
					cell = row.getCell((short)24);
					String contactICQ = Util.getCellStringValue(cell);
					if(contactICQ.length()>50)
					{
						errorRowNum++;
						continue;
					}
					contact.setContactICQ(contactICQ);

					cell = row.getCell((short)25);
					String contactBaiduHi = Util.getCellStringValue(cell);
					if(contactBaiduHi.length()>50)
					{
						errorRowNum++;
						continue;
					}
					contact.setContactBaiduHi(contactBaiduHi);

					cell = row.getCell((short)26);
					String contactWangwang = Util.getCellStringValue(cell);
					if(contactWangwang.length()>50)
					{
						errorRowNum++;
						continue;
					}
					contact.setContactWangwang(contactWangwang);
					
					cell = row.getCell((short)27);
					String contactZFB = Util.getCellStringValue(cell);
					if(contactZFB.length()>50)
					{
						errorRowNum++;
						continue;
					}
					contact.setContactZFB(contactZFB);
					
					cell = row.getCell((short)28);
					String contactYY = Util.getCellStringValue(cell);
					if(contactYY.length()>50)
					{
						errorRowNum++;
						continue;
					}
					contact.setContactYY(contactYY);
					
					cell = row.getCell((short)29);
					String contactFetion = Util.getCellStringValue(cell);
					if(contactFetion.length()>50)
					{
						errorRowNum++;
						continue;
					}
					contact.setContactFetion(contactFetion);
				
					cell = row.getCell((short)30);
					String contactMicroletter = Util.getCellStringValue(cell);
					if(contactMicroletter.length()>50)
					{
						errorRowNum++;
						continue;
					}
					contact.setContactMicroletter(contactMicroletter);
					
					cell = row.getCell((short)31);
					String contactPolitical = Util.getCellStringValue(cell);
					contactPolitical = dataParamBO.getDataParamValue("1035", contactPolitical);
					if("".equalsIgnoreCase(contactPolitical))
					{
						contactPolitical = "10350001";
					}
					contact.setContactPolitical(contactPolitical);
					
					cell = row.getCell((short)32);
					String contactCompany = Util.getCellStringValue(cell);
					// The company cell is kept only when checkCompanyNo accepts it. Otherwise the
					// field is left empty and the row still imports.
					if(!companyBO.checkCompanyNo(contactCompany))
					{
						contactCompany = "";
					}
					contact.setContactCompany(contactCompany);
					
					cell = row.getCell((short)33);
					String contactDepartment = Util.getCellStringValue(cell);
					// The department is looked up by departmentName, the form export writes, and
					// stored as its departmentNo. It is empty when no match is found.
					sql = "select * from TDepartment where departmentName = N'"+escapeSql(contactDepartment)+"'";
					Map<String, String> departmentMap = utilBO.getQueryMap(sql);
					contactDepartment = departmentMap.get("departmentNo");
					contactDepartment = contactDepartment==null?"":contactDepartment;
					contact.setContactDepartment(contactDepartment);
					
					cell = row.getCell((short)34);
					String contactPosition = Util.getCellStringValue(cell);
					contactPosition = dataParamBO.getDataParamValue("1004", contactPosition);
					if("".equalsIgnoreCase(contactPosition))
					{
						contactPosition = "10040001";
					}
					contact.setContactPosition(contactPosition);
					
					cell = row.getCell((short)35);
					String contactEducation = Util.getCellStringValue(cell);
					contactEducation = dataParamBO.getDataParamValue("1003", contactEducation);
					if("".equalsIgnoreCase(contactEducation))
					{
						contactEducation = "10030001";
					}
					contact.setContactEducation(contactEducation);

					cell = row.getCell((short)36);
					String contactCredit = Util.getCellStringValue(cell);
					contactCredit = dataParamBO.getDataParamValue("1012", contactCredit);
					if("".equalsIgnoreCase(contactCredit))
					{
						contactCredit = "10120001";
					}
					contact.setContactCredit(contactCredit);

					cell = row.getCell((short)37);
					String contactPriority = Util.getCellStringValue(cell);
					contactPriority = dataParamBO.getDataParamValue("1013", contactPriority);
					if("".equalsIgnoreCase(contactPriority))
					{
						contactPriority = "10130001";
					}
					contact.setContactPriority(contactPriority);
					
					cell = row.getCell((short)38);
					String contactProfession = Util.getCellStringValue(cell);
					contactProfession = dataParamBO.getDataParamValue("1025", contactProfession);
					if("".equalsIgnoreCase(contactProfession))
					{
						contactProfession = "10250001";
					}
					contact.setContactProfession(contactProfession);
					
					cell = row.getCell((short)39);
					String contactIncome = Util.getCellStringValue(cell);
					contactIncome = dataParamBO.getDataParamValue("1026", contactIncome);
					if("".equalsIgnoreCase(contactIncome))
					{
						contactIncome = "10260001";
					}
					contact.setContactIncome(contactIncome);
					
					cell = row.getCell((short)40);
					String contactHobby = Util.getCellStringValue(cell);
					contactHobby = dataParamBO.getDataParamValue("1027", contactHobby);
					if("".equalsIgnoreCase(contactHobby))
					{
						contactHobby = "10270001";
					}
					contact.setContactHobby(contactHobby);
					
					cell = row.getCell((short)41);
					String contactCharacter = Util.getCellStringValue(cell);
					contactCharacter = dataParamBO.getDataParamValue("1028", contactCharacter);
					if("".equalsIgnoreCase(contactCharacter))
					{
						contactCharacter = "10280001";
					}
					contact.setContactCharacter(contactCharacter);
					
					cell = row.getCell((short)42);
					String contactCharacterAnalyse = Util.getCellStringValue(cell);
					contactCharacterAnalyse = dataParamBO.getDataParamValue("1029", contactCharacterAnalyse);
					if("".equalsIgnoreCase(contactCharacterAnalyse))
					{
						contactCharacterAnalyse = "10290001";
					}
					contact.setContactCharacterAnalyse(contactCharacterAnalyse);
					
					cell = row.getCell((short)43);
					String contactQuality = Util.getCellStringValue(cell);
					contactQuality = dataParamBO.getDataParamValue("1030", contactQuality);
					if("".equalsIgnoreCase(contactQuality))
					{
						contactQuality = "10300001";
					}
					contact.setContactQuality(contactQuality);
					
					cell = row.getCell((short)44);
					String contactTemper = Util.getCellStringValue(cell);
					contactTemper = dataParamBO.getDataParamValue("1031", contactTemper);
					if("".equalsIgnoreCase(contactTemper))
					{
						contactTemper = "10310001";
					}
					contact.setContactTemper(contactTemper);
					
					cell = row.getCell((short)45);
					String contactAppearance = Util.getCellStringValue(cell);
					contactAppearance = dataParamBO.getDataParamValue("1032", contactAppearance);
					if("".equalsIgnoreCase(contactAppearance))
					{
						contactAppearance = "10320001";
					}
					contact.setContactAppearance(contactAppearance);
					
					cell = row.getCell((short)46);
					String contactFamilyCompose = Util.getCellStringValue(cell);
					contactFamilyCompose = dataParamBO.getDataParamValue("1033", contactFamilyCompose);
					if("".equalsIgnoreCase(contactFamilyCompose))
					{
						contactFamilyCompose = "10330001";
					}
					contact.setContactFamilyCompose(contactFamilyCompose);
					
					cell = row.getCell((short)47);
					String contactFamilyBackground = Util.getCellStringValue(cell);
					contactFamilyBackground = dataParamBO.getDataParamValue("1034", contactFamilyBackground);
					if("".equalsIgnoreCase(contactFamilyBackground))
					{
						contactFamilyBackground = "10340001";
					}
					contact.setContactFamilyBackground(contactFamilyBackground);
					
					cell = row.getCell((short)48);
					String contactAddTime = Util.getCellStringValue(cell);
					// The add time is kept only in the exact form yyyy-MM-dd HH:mm:ss, which is 19
					// characters. Otherwise it becomes the current time.
					if(contactAddTime.length()==19)
					{
						pattern = Pattern.compile("\\d{4}-\\d{2}-\\d{2}\\s\\d{2}:\\d{2}:\\d{2}");
						matcher = pattern.matcher(contactAddTime);
						if(!matcher.matches())
						{
							contactAddTime = Time.getCurrentTime();
						}
					}
					else
					{
						contactAddTime = Time.getCurrentTime();
					}
					contact.setContactAddTime(contactAddTime);
					
					cell = row.getCell((short)49);
					// The share cell is read now but used only after the contact is saved, parsed
					// by the number in brackets as in saveContact.
					String shareUser = Util.getCellStringValue(cell);
					
					cell = row.getCell((short)50);
					String contactMemo = Util.getCellStringValue(cell);
					// The memo may be up to 256 characters, longer than the 50 allowed for the
					// other text cells.
					if(contactMemo.length()>256)
					{
						errorRowNum++;
						continue;
					}
					contact.setContactMemo(contactMemo);
					
					String contactBelongFlag = "1"; //联系人归属标志([1:归属用户,0:共享用户])
					
					String tipMessage = ""; //提示信息
					String currentTime = Time.getCurrentTime(); //当前时间
					
					try
					{
						// The row is saved in the same order as in saveContact: contact, owner
						// link, share notices, sharer links. This path writes no mail links and no
						// company relation.
						contactBO.save(contact);
						contactBO.saveUserContact(currentUserNo, contactNo, contactBelongFlag);
						
						List<String> userNoList = new ArrayList<String>();
						contactBelongFlag = "0";
						String[] shareUserArray = shareUser.split(",");
						for(int j=0;j<shareUserArray.length;j++)
						{
							int m = shareUserArray[j].indexOf("[");
							int k = shareUserArray[j].indexOf("]");
							
							if(!(m==-1)&&!(k==-1))
							{
								String shareUserNo = shareUserArray[j].substring(m+1, k);
								userNoList.add(shareUserNo);
								
								if(!currentUserNo.equalsIgnoreCase(shareUserNo))
								{
									Tip tip = tipBO.getTip(shareUserNo);
									tipMessage = tip.getTipMessage();
									tipMessage += "[" + currentTime + "]：" + "用户:" + userName + "[" + currentUserNo + "]设置了联系人:" + contactName + "与您共享。<hr/>";
									tip.setTipMessage(tipMessage);
									tipBO.update(tip);
								}
							}
						}
						contactBO.saveUserContact(userNoList, contactNo, contactBelongFlag);
						
						// A row counts as correct only after all its saves succeed. A failure
						// counts it as an error, and the loop moves on to the next row.
						correctRowNum++;
					}
					catch(Exception e)
					{
						logger.error("导入联系人异常，异常信息："+Util.getPrintStackTrace(e));
						
						errorRowNum++;
					}
				}
			}
			
			// success stays true whatever the counts, so the client must read the message to learn
			// how many rows failed.
			message = "导入联系人完成！其中："+correctRowNum+"个导入成功，"+errorRowNum+"个导入失败。";
			jsonObject.addProperty("success", success);
			jsonObject.addProperty("message", message);
			
			out.write(jsonObject.toString());
			out.flush();
			out.close();
			return;
		}
		else
		{
			// Reached when neither an upload nor a usable server file was given, or when the file
			// is empty.
			message = "文件不存在或无效，导入失败。";
			success = false;
			jsonObject.addProperty("success", success);
			jsonObject.addProperty("message", message);
			
			out.write(jsonObject.toString());
			out.flush();
			out.close();
			return;
		}
	}
}
