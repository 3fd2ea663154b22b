/*
 * Handles user accounts for a web front end: login with captcha and lockout counting, creation,
 * update, deletion, freezing, password reset and change, paged searches, a tree store and an Excel
 * export. Form-post and direct methods return ResultSubmit, Result or ResultStore objects, while
 * plain action methods write JSON to the response or leave a stream for download. Business objects
 * are looked up from a Spring registry and do the database work, much of it through SQL strings
 * built here, with quoted values passed through escapeSql. Login keeps two servlet-context lists,
 * online users and their sessions, changes them under a lock on the context, and posts Tip
 * messages to other online users. export must run before getInputStream and getDownloadFileName
 * are read.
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
import com.valnoza.bean.Mail;
import com.valnoza.bean.MailAccount;
import com.valnoza.bean.MailGroupSend;
import com.valnoza.bean.Proxy;
import com.valnoza.bean.Rights;
import com.valnoza.bean.SoftCopyright;
import com.valnoza.bean.Tip;
import com.valnoza.bean.User;
import com.valnoza.bean.UserLogin;
import com.valnoza.bean.UserState;
import com.valnoza.bointerface.CompanyBOInterface;
import com.valnoza.bointerface.ContactBOInterface;
import com.valnoza.bointerface.MailAccountBOInterface;
import com.valnoza.bointerface.MailAccountReceiveBOInterface;
import com.valnoza.bointerface.MailBOInterface;
import com.valnoza.bointerface.ProxyBOInterface;
import com.valnoza.bointerface.RoleBOInterface;
import com.valnoza.bointerface.TipBOInterface;
import com.valnoza.bointerface.UserBOInterface;
import com.valnoza.bointerface.UtilBOInterface;
import com.valnoza.common.HttpService;
import com.valnoza.common.Result;
import com.valnoza.common.ResultStore;
import com.valnoza.common.ResultSubmit;
import com.valnoza.common.Spring;
import com.valnoza.listener.ContextListener;
import com.valnoza.util.EnCoding;
import com.valnoza.util.FileOperation;
import com.valnoza.util.PageTool;
import com.valnoza.util.Time;
import com.valnoza.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;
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
import org.apache.struts2.ServletActionContext;

/**
 * One instance carries the upload fields and the export stream, so export and getInputStream must
 * be called on the same instance for the download to see the workbook bytes.
 */
public final class UserAction extends ActionSupport {
	private Logger logger = Logger.getLogger(UserAction.class.getName());
	/**
	 * Each business object is fetched by bean name when the action is constructed; a bean of
	 * another type fails the cast right here, before any request method runs.
	 */
	private RoleBOInterface roleBO = (RoleBOInterface)Spring.get("roleBO");
	private UtilBOInterface utilBO = (UtilBOInterface)Spring.get("utilBO");
	private UserBOInterface userBO = (UserBOInterface)Spring.get("userBO");
	private ContactBOInterface contactBO = (ContactBOInterface)Spring.get("contactBO");
	private CompanyBOInterface companyBO = (CompanyBOInterface)Spring.get("companyBO");
	private TipBOInterface tipBO = (TipBOInterface)Spring.get("tipBO");
	private MailAccountBOInterface mailAccountBO = (MailAccountBOInterface)Spring.get("mailAccountBO");
	private MailAccountReceiveBOInterface mailAccountReceiveBO = (MailAccountReceiveBOInterface)Spring.get("mailAccountReceiveBO");
	private ProxyBOInterface proxyBO = (ProxyBOInterface)Spring.get("proxyBO");
	private MailBOInterface mailBO = (MailBOInterface)Spring.get("mailBO");
	/**
	 * The file, fileFileName and fileContentType trio follows the Struts upload naming pattern,
	 * where a field named x is paired with xFileName and xContentType.
	 */
	private File file = null;
	private String fileFileName = "";
	private String fileContentType = "";
    /**
     * Filled only by export; stays null until export has run on this instance.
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
	 * 转义SQL字符串常量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles every single quote so a value can sit inside a quoted SQL literal, e.g. O'Neil
		// becomes O''Neil; null passes through unchanged, and no other character is altered.
		return value == null ? null : value.replace("'", "''");
	}
	/**
	 * 判断是否为不含目录的单纯文件名
	 */
	private static boolean isPlainFileName(String name) {
		// Rejects any name containing a forward or back slash and the names "." and ".."; e.g.
		// "face.gif" passes, "a/b.gif" and "..\x" fail. An empty string passes, which callers
		// treat as "no image"; null throws a NullPointerException.
		return name.indexOf('/') < 0 && name.indexOf('\\') < 0 && !".".equals(name) && !"..".equals(name);
	}
	/**
	 * 用户登录
	 */
	@DirectFormPostMethod
	public ResultSubmit login(Map<String, String> formParameters, Map<String, FileItem> fileFields) throws Exception {
		// The result starts as success and each failure branch below overwrites the flag and adds
		// an error keyed by the form field the client should mark.
		ResultSubmit resultSubmit = new ResultSubmit();
		String message = "登录成功！";
		Map<String, String> errors = new HashMap<String, String>();
		errors.put("message", message);
		resultSubmit.success = true;
		resultSubmit.errors = errors;
		// With no servlet context the whole login is skipped and the final else branch reports
		// failure.
		ServletContext context = HttpService.getContext();
		HttpServletRequest request = null;
		HttpSession session = null;
		if (context != null) {
			request = HttpService.getRequest();
			session = request.getSession();
			// The account is trimmed and lowercased so it matches accounts created by saveUser,
			// which also lowercases; a missing userNo parameter throws a NullPointerException
			// here.
			String userNo = formParameters.get("userNo").trim();
			userNo = userNo.toLowerCase();
			String userPassword = formParameters.get("userPassword");
			// The plain password is hashed through a reflectively invoked method before any
			// comparison; checkUser and the stored password both use this hashed form.
			userPassword = (String)ContextListener.getMDSecret.invoke(ContextListener.mdSecret, userPassword);
			String captcha = formParameters.get("captcha");
			// The expected captcha comes from the session attribute "rand"; null is turned into ""
			// so equalsIgnoreCase never sees a null receiver.
			String rand = (String)session.getAttribute("rand");
			rand = rand == null ? "" : rand.trim();
			String sql = "select captchaFlag from TSystemSet";
			String captchaFlag = utilBO.getQueryMap(sql).get("captchaFlag");
			// A null captchaFlag counts as "1", meaning the captcha is required; any other stored
			// value skips the captcha comparison altogether.
			captchaFlag = (captchaFlag == null) ? "1" : captchaFlag;
			if (rand.equalsIgnoreCase(captcha) || !"1".equals(captchaFlag)) {
				if (userBO.checkUserNo(userNo)) {
					// Flag "4" is the value that freezeUser and the lockout below write; it is
					// checked before the password, so a frozen account never increments its error
					// count.
					if ("4".equals(userBO.getUserFlag(userNo))) {
						logger.info("密码连续输入10次不正确，用户帐号被冻结！");
						message = "帐号被冻结，请联系系统管理员！";
						errors.put("message", message);
						errors.put("userPassword", message);
						resultSubmit.success = false;
						resultSubmit.errors = errors;
					} else {
						if (userBO.checkUser(userNo, userPassword)) {
							logger.info("用户登录成功！");
							// The full TUser row is reloaded so the session and the online list
							// hold the complete User, not just the account number.
							sql = new StringBuilder("select * from TUser where userNo = N'").append(escapeSql(userNo)).append("'").toString();
							User user = userBO.getUser(sql);
							// Both context lists are read, changed and written back inside this
							// lock; without it two concurrent logins could each add to a stale
							// copy and one entry would be lost.
							synchronized (context) {
							List<User> onlineUserList = (List<User>)context.getAttribute("onlineUserList");
							List<HttpSession> userSessionList = (List<HttpSession>)context.getAttribute("userSessionList"); 
							// If either list is missing both are recreated together, so they are
							// always written back as a pair.
							if (onlineUserList == null || userSessionList == null) {
								userSessionList = new ArrayList<HttpSession>();
								onlineUserList = new ArrayList<User>();
							}
							int m = userSessionList.size();
							int n = onlineUserList.size();
							// The session is not yet logged in: scan the online list for the same
							// account logging in from another session.
							if (session.getAttribute("user") == null) {
								for (int i=0; i<n; i++) {
									User onlineUser = onlineUserList.get(i);
									// Same account already online: its list entry is replaced, the
									// first other session holding this userNo has user and userNo
									// cleared, which logs that session out, and this session is
									// added to the session list.
									if (onlineUser.getUserNo().equals(userNo)) {
										onlineUserList.set(i, user);
										for (int j=0; j<m; j++) {
											HttpSession userSession = userSessionList.get(j);
											if (userSession != null) {
												// Touching an already invalidated session throws
												// IllegalStateException; the catch logs it and the
												// scan moves on to the next session.
												try {
													if (userNo.equals(userSession.getAttribute("userNo"))) {
														userSession.setAttribute("user", null);
														userSession.setAttribute("userNo", null);
														userSessionList.set(j, userSession);
														break;
													}
												} catch (Exception e) {
													logger.error(new StringBuilder("用户登录异常，异常信息：").append(Util.getPrintStackTrace(e)).toString());
												}
											}
										}
										session.setAttribute("user", user);
										session.setAttribute("userNo", userNo);
										userSessionList.add(session);
										break;
									}
									// Reached only when the last entry was checked without a
									// match, because a match breaks out first; the account is
									// added as newly online. When the list is empty the loop does
									// not run, and the size check further down covers that case.
									if (i == n-1) {
										session.setAttribute("user", user);
										session.setAttribute("userNo", userNo);
										userSessionList.add(session);
										onlineUserList.add(user);
										String currentTime = Time.getCurrentTime();
										// Collects every other online account so each gets a
										// notice; the account logging in is excluded in the query
										// itself.
										sql = new StringBuilder("select userNo from TUserState where userStateFlag = '1' and userNo != N'").append(escapeSql(userNo)).append("'").toString();
										List<String> userNoList = userBO.getUserNoList(sql);
										String tipMessage;
										for(int j=0; j<userNoList.size(); j++) {
											if (!userNo.equals(userNoList.get(j))) {
												Tip tip = tipBO.getTip(userNoList.get(j));
												tipMessage = tip.getTipMessage();
												// String.valueOf turns a null stored message into
												// the text "null" before the notice is appended,
												// e.g. "[time]：name[no]上线了！<hr/>".
												tipMessage = new StringBuilder(String.valueOf(tipMessage)).append("[").append(currentTime).append("]：").append(user.getUserName()).append("[").append(userNo).append("]上线了！<hr/>").toString();
												tip.setTipMessage(tipMessage);
												tipBO.update(tip);
											}
										}
										String userStateFlag = "1";
										String userStateMemo = "在线";
										// TUserState is switched to flag "1" with memo "在线", the
										// value the repeat-login check below reads.
										userBO.updateUserState(userNo, userStateFlag, userStateMemo);
									}
								}
							} else {
								// The session already holds a user, either the same account again
								// or a different one.
								User sessionUser = (User)session.getAttribute("user");
								// Same account again: if TUserState still says online the method
								// returns "已登录" right away, leaving the lock without writing the
								// lists back and without recording a login. Any other state falls
								// through to the empty-list check and the login record.
								if (sessionUser.getUserNo().equals(userNo)) {
									sql = new StringBuilder("select userStateFlag from TUserState where userNo = N'").append(escapeSql(userNo)).append("'").toString();
									if("1".equals(utilBO.getQueryMap(sql).get("userStateFlag"))){
										logger.info("用户重复登录系统。");
										message = "已登录";
										errors.put("message", message);
										errors.put("userPassword", message);
										resultSubmit.success = false;
										resultSubmit.errors = errors;
										return resultSubmit;
									}
								} else {
									// A different account in this session: the previous one is
									// marked offline in TUserState and every online user except it
									// gets a sign-off notice, and then the session is switched to
									// the new account.
									String userStateFlag = "0";
									String userStateMemo = "离线";
									userBO.updateUserState(sessionUser.getUserNo(), userStateFlag, userStateMemo);
									sql = "select userNo from TUserState where userStateFlag = '1'";
									List<String> userNoList = userBO.getUserNoList(sql);
									String currentTime = Time.getCurrentTime();
									String tipMessage;
									for(int j=0; j<userNoList.size(); j++) {
										if (!userNoList.get(j).equals(sessionUser.getUserNo())) {
											Tip tip = tipBO.getTip(userNoList.get(j));
											tipMessage = tip.getTipMessage();
											tipMessage = new StringBuilder(String.valueOf(tipMessage)).append("[").append(currentTime).append("]：").append(sessionUser.getUserName()).append("[").append(sessionUser.getUserNo()).append("]下线了！<hr/>").toString();
											tip.setTipMessage(tipMessage);
											tipBO.update(tip);
										}
									}
									// indexOf relies on User.equals to find the previous user's
									// entry; when it is found the entry is replaced in place, so
									// the session list needs no change because the same session
									// object stays listed.
									int t = onlineUserList.indexOf(sessionUser);
									if (t != -1) {
										onlineUserList.set(t, user);
									}
									session.setAttribute("user", user);
									session.setAttribute("userNo", userNo);
								}
							}
							// Covers the first login after the lists were empty or recreated, when
							// the scan loop above never ran.
							if (onlineUserList.size() == 0) {
								session.setAttribute("user", user);
								session.setAttribute("userNo", userNo);
								userSessionList.add(session);
								onlineUserList.add(user);
								String userStateFlag = "1";
								String userStateMemo = "在线";
								userBO.updateUserState(userNo, userStateFlag, userStateMemo);
							}
							// Writing back is required when the lists were newly created above;
							// for existing lists it stores the same objects again.
							context.setAttribute("onlineUserList", onlineUserList);
							context.setAttribute("userSessionList", userSessionList);
							}
							// Login and exit time start equal and online time is empty; other code
							// is left to fill them when the session ends.
							String userLoginTime = Time.getCurrentTime();
							String userExitTime = Time.getCurrentTime();
							String userOnlineTime = "";
							String userLoginIP = request.getRemoteAddr();
							UserLogin userLogin = new UserLogin();
							userLogin.setUserNo(userNo);
							userLogin.setUserLoginTime(userLoginTime);
							userLogin.setUserLoginIP(userLoginIP);
							userLogin.setUserExitTime(userExitTime);
							userLogin.setUserOnlineTime(userOnlineTime);
							userBO.saveUserLogin(userLogin);
							// A successful login resets the wrong-password count to 0.
							userBO.updateUserLoginErrorDegree(userNo, 0L);
							// These two session attributes are set only after the password check
							// has passed.
							session.setAttribute("loginFlag", "true");
							session.setAttribute("CKFinder_UserRole", "loginUser");
						} else {
							logger.info("用户密码不正确！");
							message = "密码不正确！";
							errors.put("message", message);
							errors.put("userPassword", message);
							resultSubmit.success = false;
							resultSubmit.errors = errors;
							// The stored count plus one is computed; on reaching 10 the account is
							// frozen instead of storing the count, so storage keeps 9. Trace: 9
							// stored, next failure gives 10, flag becomes "4". unFreezeUser only
							// resets the flag, so until a successful login resets the count, one
							// more wrong password freezes the account again.
							long userLoginErrorDegree = userBO.getUserLoginErrorDegree(userNo) + 1;
							if (userLoginErrorDegree == 10) {
								userBO.updateUserFlag(userNo, "4");
							} else {
								userBO.updateUserLoginErrorDegree(userNo, userLoginErrorDegree);
							}
						}
					}
				} else {
					logger.info("用户登录帐号不正确！");
					message = "帐号不正确！";
					errors.put("message", message);
					errors.put("userNo", message);
					resultSubmit.success = false;
					resultSubmit.errors = errors;
				}
			} else {
				logger.info("用户登录验证码不正确！");
				message = "验证码不正确！";
				errors.put("message", message);
				errors.put("captcha", message);
				resultSubmit.success = false;
				resultSubmit.errors = errors;
			}
		} else {
			// A null context produces the captcha-expired message rather than a specific field
			// error.
			logger.error("网络异常，用户登录失败。");
			message = "登录失败，验证码过期，请刷新后再试！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
		}
		return resultSubmit;
	}
	/**
	 * 退出系统
	 */
	public void exit() throws Exception {
		// Only the session is invalidated; the context lists and TUserState are not changed in
		// this method.
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpSession session = request.getSession();
		session.invalidate();
	}
	/**
	 * 注销用户
	 */
	public String logout() throws Exception {
		// Same as exit, but returns the "success" result name for Struts navigation.
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpSession session = request.getSession();
		session.invalidate();
		return "success";
	}
	/**
	 * 保存用户信息
	 */
	@DirectFormPostMethod
	public ResultSubmit saveUser(Map<String, String> formParameters, Map<String, FileItem> fileFields) throws Exception {
		// Starts as success; every validation failure returns early with its own message.
		ResultSubmit resultSubmit = new ResultSubmit();
		String message = "保存成功！";
		Map<String, String> errors = new HashMap<String, String>();
		errors.put("message", message);
		resultSubmit.success = true;
		resultSubmit.errors = errors;
		String currentUserNo = "";
		// Without a request the acting account comes from the currentUserNo form field instead of
		// the session.
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if (request != null) {
			session = request.getSession();
			currentUserNo = (String)session.getAttribute("userNo");
		} else {
			logger.error("网络异常，使用参数值来初始化数据。");
			currentUserNo = formParameters.get("currentUserNo");
		}
		// Creation requires the "addUser" right of the acting account.
		if (userBO.checkUserRights(currentUserNo, "addUser")) {
			// The license object comes from the session. A trial install is detected when the hash
			// of "false" equals the stored activation code; trials are capped at 5 users, other
			// installs at softUserNumber. Both caps use equality, e.g. with 5 existing users a
			// trial install refuses to add another.
			SoftCopyright softCopyright = (SoftCopyright)session.getAttribute("softCopyright");
			long userNumber = userBO.getUserNumber();
			if (((String)ContextListener.getMDSecret.invoke(ContextListener.mdSecret, "false")).equals(softCopyright.getSoftActiveFlagCode())) {
				if (userNumber == 5) {
					message = new StringBuilder("试用版使用人数已达到上限").append(userNumber).append("个，不能再添加，如需更多点数，请联系我们。").toString();
					errors.put("message", message);
					resultSubmit.success = false;
					resultSubmit.errors = errors;
					return resultSubmit;
				}
			} else {
  				if (userNumber == softCopyright.getSoftUserNumber()) {
  					message = new StringBuilder("软件使用人数已达到上限").append(userNumber).append("个，不能再添加，如需更多点数，请联系我们。").toString();
  					errors.put("message", message);
					resultSubmit.success = false;
					resultSubmit.errors = errors;
					return resultSubmit;
  				}
			}
			// Lowercased to match login, which lowercases the typed account before every lookup.
			String userNo = formParameters.get("userNo").toLowerCase();
			byte userIsManager = 0;
			// A missing flag means non-manager (0); a non-numeric value throws
			// NumberFormatException out of the method.
			if (formParameters.get("userIsManager") != null) {
				userIsManager = Byte.parseByte(formParameters.get("userIsManager"));
			}
			long[] roleIDArray = null;
			long[] rightsIDArray = null;
			// Only the empty string is rejected; otherwise the comma list of role IDs is converted
			// to longs.
			if ("".equals(formParameters.get("userRole"))) {
				message = "用户角色不能为空！";
				errors.put("message", message);
				resultSubmit.success = false;
				resultSubmit.errors = errors;
				return resultSubmit;
			} else {
				roleIDArray = Util.getStrArrayTOLongArray(formParameters.get("userRole").split(","));
				// A manager must hold role 1. The loop breaks at the first 1 and reports an error
				// only at the last element, e.g. [3,1] passes at index 1, while [2,3] fails at
				// index 1.
				if (userIsManager == 1) {
					for (int i=0; i<roleIDArray.length; i++) {
						if (roleIDArray[i] != 1) {
							if (i == roleIDArray.length - 1) {
								message = "管理员用户必须拥有“系统管理员”角色。";
								errors.put("message", message);
								resultSubmit.success = false;
								resultSubmit.errors = errors;
								return resultSubmit;
							}
						} else {
							break;
						}					
					}
				}
			}
			if ("".equals(formParameters.get("userRights"))) {
				message = "用户权限不能为空！";
				errors.put("message", message);
				resultSubmit.success = false;
				resultSubmit.errors = errors;
				return resultSubmit;
			} else {
				// A manager must hold every right: only the count of TRights rows is compared with
				// the number of IDs sent, e.g. 20 rows and 20 IDs pass.
				rightsIDArray = Util.getStrArrayTOLongArray(formParameters.get("userRights").split(","));
				if (userIsManager == 1) {
					String sql = "select * from TRights";
					List<Rights> rightsList = utilBO.getRightsList(sql);
					if (rightsList.size() != rightsIDArray.length) {
						message = "管理员用户必须拥有所有权限。";
						errors.put("message", message);
						resultSubmit.success = false;
						resultSubmit.errors = errors;
						return resultSubmit;
					}
				}
			}
			User user = new User();
			Matcher matcher;
			Pattern pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
			matcher = pattern.matcher(userNo);
			if(!matcher.matches()){
				message = "用户帐号含有非法字符！";
				errors.put("message", message);
				resultSubmit.success = false;
				resultSubmit.errors = errors;
				return resultSubmit;
			} else {
				// Account numbers must be unique, checked after the lowercasing above.
				if (userBO.checkUserNo(userNo)) {
					message = "用户帐号已被使用！";
					errors.put("message", message);
					resultSubmit.success = false;
					resultSubmit.errors = errors;
					return resultSubmit;
				} else {
					// The name is passed through EnCoding.getISOtoUTF and trimmed, then must match
					// the same character set as the account.
					String userName = EnCoding.getISOtoUTF(formParameters.get("userName")).trim();
					pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
					matcher = pattern.matcher(userName);
					if (!matcher.matches()) {
						message = "用户姓名含有非法字符！";
						errors.put("message", message);
						resultSubmit.success = false;
						resultSubmit.errors = errors;
						return resultSubmit;
					} else {
						String userMailAddress = formParameters.get("userMailAddress").trim().toLowerCase();
						pattern = Pattern.compile("[0-9a-zA-Z_]+([\\.\\-][0-9a-zA-Z_]+)*@([a-z0-9\\-]+\\.)+[a-zA-Z]{2,4}");
						matcher = pattern.matcher(userMailAddress);
						if (!matcher.matches()) {
							message = "用户邮箱格式有误！";
							errors.put("message", message);
							resultSubmit.success = false;
							resultSubmit.errors = errors;
							return resultSubmit;
						} else {
							// Mail addresses must also be unique across users.
							if (userBO.checkUserMailAddress(userMailAddress)) {
								message = "用户邮箱已被使用！";
								errors.put("message", message);
								resultSubmit.success = false;
								resultSubmit.errors = errors;
								return resultSubmit;
							} else {
								// New accounts start active (flag "1") with the initial password
								// "123456", hashed the same way login hashes input; online time
								// and grade are stored as the encrypted form of "0".
								String userFlag = "1";
								String userPassword = "123456";
								String userAddTime = Time.getCurrentTime();
								String userLoginTime = Time.getCurrentTime();
								String userExitTime = Time.getCurrentTime();
								String userOnlineTime = (String)ContextListener.encrypt.invoke(ContextListener.desEncrypt, "0");
								String userGrade = (String)ContextListener.encrypt.invoke(ContextListener.desEncrypt, "0");
								int userLoginErrorDegree = 0;
								userPassword = (String)ContextListener.getMDSecret.invoke(ContextListener.mdSecret, userPassword);
								// The user's company is the companyNo of the TCompany row whose
								// companyFlag is '0'.
								String sql = "select companyNo from TCompany where companyFlag = '0'";
								String userCompany = utilBO.getQueryMap(sql).get("companyNo");
								user.setUserNo(userNo);
								user.setUserName(userName);
								user.setUserMailAddress(userMailAddress);
								user.setUserIsManager(userIsManager);
								user.setUserFlag(userFlag);
								user.setUserPassword(userPassword);
								user.setUserAddTime(userAddTime);
								user.setUserLoginTime(userLoginTime);
								user.setUserExitTime(userExitTime);
								user.setUserOnlineTime(userOnlineTime);
								user.setUserGrade(userGrade);
								user.setUserLoginErrorDegree(userLoginErrorDegree);
								user.setUserCompany(userCompany);
								String userSex = formParameters.get("userSex");
								String userIsMarry = formParameters.get("userIsMarry");
								String userDepartment = formParameters.get("userDepartment");
								String userPosition = formParameters.get("userPosition");
								String userBirthday = formParameters.get("userBirthday");
								String userHandset = EnCoding.getISOtoUTF(formParameters.get("userHandset")).trim().toLowerCase();
								String userPhone = EnCoding.getISOtoUTF(formParameters.get("userPhone")).trim().toLowerCase();
								String userPlace = EnCoding.getISOtoUTF(formParameters.get("userPlace")).trim();
								String userAddress = EnCoding.getISOtoUTF(formParameters.get("userAddress")).trim();
								String userIDcard = EnCoding.getISOtoUTF(formParameters.get("userIDcard")).trim().toLowerCase();
								String userQQ = EnCoding.getISOtoUTF(formParameters.get("userQQ")).trim().toLowerCase();
								String userMSN = EnCoding.getISOtoUTF(formParameters.get("userMSN")).trim().toLowerCase();
								String userZipcode = EnCoding.getISOtoUTF(formParameters.get("userZipcode")).trim().toLowerCase();
								String userMemo = EnCoding.getISOtoUTF(formParameters.get("userMemo")).trim();
								String userPhoto = "photo.gif";
								// The name is URL-decoded before the plain-name check, so an
								// encoded separator such as %2F is already "/" when checked and is
								// rejected.
								String imageName = URLDecoder.decode(formParameters.get("imageName"), "UTF-8");
								if (!isPlainFileName(imageName)) {
									message = "用户头像文件名有误！";
									errors.put("message", message);
									resultSubmit.success = false;
									resultSubmit.errors = errors;
									return resultSubmit;
								}
								user.setUserName(userName);
								user.setUserMailAddress(userMailAddress);
								user.setUserSex(userSex);
								user.setUserIsMarry(userIsMarry);
								user.setUserDepartment(userDepartment);
								user.setUserPosition(userPosition);
								user.setUserBirthday(userBirthday);
								user.setUserHandset(userHandset);
								user.setUserPhone(userPhone);
								user.setUserPlace(userPlace);
								user.setUserAddress(userAddress);
								user.setUserIDcard(userIDcard);
								user.setUserQQ(userQQ);
								user.setUserMSN(userMSN);
								user.setUserZipcode(userZipcode);
								user.setUserMemo(userMemo);
								try {
									// Paths are built with backslash separators under the
									// application's real path; four per-user folders are created,
									// and a failure here is only logged and the save continues.
									String realPath = Util.getRealPath();
									String folderPath1 = new StringBuilder(String.valueOf(realPath)).append("\\file\\user\\").append(userNo).append("\\upload\\image").toString();
									String folderPath2 = new StringBuilder(String.valueOf(realPath)).append("\\file\\user\\").append(userNo).append("\\upload\\attachment").toString();
									String folderPath3 = new StringBuilder(String.valueOf(realPath)).append("\\file\\user\\").append(userNo).append("\\photo").toString();
									String folderPath4 = new StringBuilder(String.valueOf(realPath)).append("\\file\\user\\").append(userNo).append("\\chat").toString();
									try {
										FileOperation.newFolder(folderPath1);
										FileOperation.newFolder(folderPath2);
										FileOperation.newFolder(folderPath3);
										FileOperation.newFolder(folderPath4);
									} catch (Exception e) {
										logger.error(new StringBuilder("保存用户异常，异常信息：").append(Util.getPrintStackTrace(e)).toString());
									}
									// An uploaded image is copied from the shared file\image
									// folder into the user's photo folder and the source is
									// deleted; with no upload, the default photo.gif from the
									// image folder is copied instead.
									if (!"".equals(imageName)) {
										String source = new StringBuilder(String.valueOf(realPath)).append("\\file\\image\\").append(imageName).toString();
										String destination = new StringBuilder(String.valueOf(realPath)).append("\\file\\user\\").append(userNo).append("\\photo\\").append(imageName).toString();
										FileOperation.copyFileFolder(source, destination);
										FileOperation.deleteFile(source);
										user.setUserPhoto(imageName);
									} else {
										String source = new StringBuilder(String.valueOf(realPath)).append("\\image\\").append(userPhoto).toString();
										String destination = new StringBuilder(String.valueOf(realPath)).append("\\file\\user\\").append(userNo).append("\\photo\\").append(userPhoto).toString();
										FileOperation.copyFileFolder(source, destination);
										user.setUserPhoto(userPhoto);
									}
									// Rows are written in sequence with no rollback here: user,
									// roles, rights, offline state, welcome tip, skin 1,
									// group-send defaults and a TVerify row. An exception part way
									// leaves the earlier rows saved and reports "may not have
									// succeeded".
									userBO.save(user);
									roleBO.saveUserRole(userNo, roleIDArray);
									userBO.saveUserRights(userNo, rightsIDArray);
									UserState userState = new UserState();
									userState.setUserNo(userNo);
									userState.setUserStateFlag("0");
									userState.setUserStateMemo("离线");
									userBO.saveUserState(userState);
									String tipMessage = "欢迎您使用 本网络软件管理系统！您在使用过程中有什么问题欢迎与我们联系。我们将尽可能为您解决。最后感谢您对本软件的支持，并祝您工作愉快！<hr/>";
									Tip tip = new Tip();
									tip.setUserNo(userNo);
									tip.setTipMessage(tipMessage);
									tipBO.save(tip);
									utilBO.saveUserSkin(userNo, 1L);
									// Group-send defaults are stored as strings; deleteUser
									// removes this row with deleteMailGroupSend.
									MailGroupSend mailGroupSend = new MailGroupSend();
									mailGroupSend.setUserNo(userNo);
									mailGroupSend.setMailGroupSendFixedRate("10");
									mailGroupSend.setMailGroupSendType("1");
									mailGroupSend.setMailGroupSendAutoType("1");
									mailGroupSend.setMailGroupSendStartPoint("1000000");
									mailGroupSend.setMailGroupSendEndPoint("1000000");
									mailGroupSend.setMailGroupSendDomainType("");
									mailGroupSend.setMailGroupSendMailTOCount("50");
									mailBO.saveMailGroupSend(mailGroupSend);
									// Adds a TVerify row for the account with an empty reviewer
									// list; deleteUser removes it by verifyObject. The account has
									// already passed the character pattern check above, which
									// admits no quotes.
									sql = new StringBuilder("insert into TVerify (verifyObject, verifyReviewers) values ('").append(userNo).append("','')").toString();
									utilBO.update(sql);
								} catch(Exception e) {
									logger.error(new StringBuilder("保存用户异常，异常信息：").append(Util.getPrintStackTrace(e)).toString());
									message = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
									errors.put("message", message);
									resultSubmit.success = false;
									resultSubmit.errors = errors;
								}
							}
						}
					}
				}
			}
		} else {
			// A missing "addUser" right skips all validation and saving.
			message = "很抱歉,您无该操作权限！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
		}
		return resultSubmit;
	}
	/**
	 * 更新用户信息
	 */
	@DirectFormPostMethod
	public ResultSubmit updateUser(Map<String, String> formParameters, Map<String, FileItem> fileFields) throws UnsupportedEncodingException {
		// Starts as success; validation failures return early, while a failed save only marks the
		// result and still reaches the session refresh.
		ResultSubmit resultSubmit = new ResultSubmit();
		String message = "修改成功！";
		Map<String, String> errors = new HashMap<String, String>();
		errors.put("message", message);
		resultSubmit.success = true;
		resultSubmit.errors = errors;
		String currentUserNo = "";
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if (request != null) {
			session = request.getSession();
			currentUserNo = (String)session.getAttribute("userNo");
		} else {
			logger.error("网络异常，使用参数值来初始化数据。");
			currentUserNo = formParameters.get("currentUserNo");
		}
		// Updating requires the "modifyUser" right of the acting account.
		if (userBO.checkUserRights(currentUserNo, "modifyUser")) {
			String userNo = formParameters.get("userNo").toLowerCase();
			String userType = formParameters.get("userType");
			byte userIsManager = 0;
			if (formParameters.get("userIsManager") != null) {
				userIsManager = Byte.parseByte(formParameters.get("userIsManager"));
			}
			// The stored row is loaded first so fields not sent in the form keep their saved
			// values when the whole User is written back.
			String sql = new StringBuilder("select * from TUser where userNo = '").append(escapeSql(userNo)).append("'").toString();
			User user = userBO.getUser(sql);
			long[] roleIDArray = null;
			long[] rightsIDArray = null;
			// Only userType "admin" changes the manager flag, roles and rights; for any other type
			// the role arrays stay null and the role and rights update below is skipped.
			if ("admin".equals(userType)) {
				user.setUserIsManager(userIsManager);
				if ("".equals(formParameters.get("userRole"))) {
					message = "用户角色不能为空！";
					errors.put("message", message);
					resultSubmit.success = false;
					resultSubmit.errors = errors;
					return resultSubmit;
				}
				roleIDArray = Util.getStrArrayTOLongArray(formParameters.get("userRole").split(","));
				// The account named "admin" can never lose its manager flag.
				if (userIsManager == 0 && "admin".equals(userNo)) {
					message = "admin用户必须是管理员，不可以取消。";
					errors.put("message", message);
					resultSubmit.success = false;
					resultSubmit.errors = errors;
					return resultSubmit;
				}
				if (userIsManager == 1) {
					// Same rule as in saveUser: with IDs [2,3] no 1 is found by the last index, so
					// the update is refused.
					for (int i=0; i<roleIDArray.length; i++) {
						if (roleIDArray[i] != 1) {
							if (i == roleIDArray.length - 1) {
								message = "管理员用户必须拥有“系统管理员”角色。";
								errors.put("message", message);
								resultSubmit.success = false;
								resultSubmit.errors = errors;
								return resultSubmit;
							}
						} else {
							break;
						}					
					}
				}
				if ("".equals(formParameters.get("userRights"))) {
					message = "用户权限不能为空！";
					errors.put("message", message);
					resultSubmit.success = false;
					resultSubmit.errors = errors;
					return resultSubmit;
				}
				rightsIDArray = Util.getStrArrayTOLongArray(formParameters.get("userRights").split(","));
				// As in saveUser, only the number of rights IDs is compared with the number of
				// TRights rows.
				if (userIsManager == 1) {
					sql = "select * from TRights";
					List<Rights> rightsList = utilBO.getRightsList(sql);
					if (rightsList.size() != rightsIDArray.length) {
						message = "管理员用户必须拥有所有权限。";
						errors.put("message", message);
						resultSubmit.success = false;
						resultSubmit.errors = errors;
						return resultSubmit;
					}
				}
			}
			Pattern pattern;
			Matcher matcher;
			String userName = EnCoding.getISOtoUTF(formParameters.get("userName")).trim();
			pattern = Pattern.compile("[a-zA-Z0-9_\\-\u4e00-\u9fa5]+");
			matcher = pattern.matcher(userName);
			if (!matcher.matches()) {
				message = "用户姓名含有非法字符！";
				errors.put("message", message);
				resultSubmit.success = false;
				resultSubmit.errors = errors;
				return resultSubmit;
			}
			String userMailAddress = formParameters.get("userMailAddress").trim().toLowerCase();
			pattern = Pattern.compile("[0-9a-zA-Z_]+([\\.\\-][0-9a-zA-Z_]+)*@([a-z0-9\\-]+\\.)+[a-zA-Z]{2,4}");
			matcher = pattern.matcher(userMailAddress);
			if (!matcher.matches()) {
				message = "用户邮箱格式有误！";
				errors.put("message", message);
				resultSubmit.success = false;
				resultSubmit.errors = errors;
				return resultSubmit;
			} else {
				// Uniqueness is checked only when the address changes, so keeping one's own
				// address never collides with itself.
				if (!user.getUserMailAddress().equals(userMailAddress)) {
					if (userBO.checkUserMailAddress(userMailAddress)) {
						message = "用户邮箱已被使用！";
						errors.put("message", message);
						resultSubmit.success = false;
						resultSubmit.errors = errors;
						return resultSubmit;
					}
				}
			}
			// Select-style fields become "" when absent; the text fields go through
			// EnCoding.getISOtoUTF and are trimmed.
			String userSex = formParameters.get("userSex") == null ? "" : formParameters.get("userSex").trim();
			String userIsMarry = formParameters.get("userIsMarry") == null ? "" : formParameters.get("userIsMarry").trim();
			String userDepartment = formParameters.get("userDepartment") == null ? "" : formParameters.get("userDepartment").trim();
			String userPosition = formParameters.get("userPosition") == null ? "" : formParameters.get("userPosition").trim();
			String userBirthday = formParameters.get("userBirthday");
			String userHandset = EnCoding.getISOtoUTF(formParameters.get("userHandset")).trim().toLowerCase();
			String userPhone = EnCoding.getISOtoUTF(formParameters.get("userPhone")).trim().toLowerCase();
			String userPlace = EnCoding.getISOtoUTF(formParameters.get("userPlace")).trim();
			String userAddress = EnCoding.getISOtoUTF(formParameters.get("userAddress")).trim();
			String userIDcard = EnCoding.getISOtoUTF(formParameters.get("userIDcard")).trim();
			String userQQ = EnCoding.getISOtoUTF(formParameters.get("userQQ")).trim().toLowerCase();
			String userMSN = EnCoding.getISOtoUTF(formParameters.get("userMSN")).trim().toLowerCase();
			String userZipcode = EnCoding.getISOtoUTF(formParameters.get("userZipcode")).trim();
			String userMemo = EnCoding.getISOtoUTF(formParameters.get("userMemo")).trim();
			// userPhoto is the photo currently on record and imageName a newly uploaded file; both
			// are URL-decoded, and only the new upload name is path-checked.
			String userPhoto = URLDecoder.decode(formParameters.get("userPhoto"), "UTF-8");
			String imageName = URLDecoder.decode(formParameters.get("imageName"), "UTF-8");
			if (!isPlainFileName(imageName)) {
				message = "用户头像文件名有误！";
				errors.put("message", message);
				resultSubmit.success = false;
				resultSubmit.errors = errors;
				return resultSubmit;
			}
			user.setUserName(userName);
			user.setUserMailAddress(userMailAddress);
			user.setUserSex(userSex);
			user.setUserIsMarry(userIsMarry);
			user.setUserDepartment(userDepartment);
			user.setUserPosition(userPosition);
			user.setUserBirthday(userBirthday);
			user.setUserHandset(userHandset);
			user.setUserPhone(userPhone);
			user.setUserPlace(userPlace);
			user.setUserAddress(userAddress);
			user.setUserIDcard(userIDcard);
			user.setUserQQ(userQQ);
			user.setUserMSN(userMSN);
			user.setUserZipcode(userZipcode);
			user.setUserMemo(userMemo);
			// The "personal" form adds the extra profile fields; other userTypes leave them as
			// loaded from the database.
			if ("personal".equals(userType)) {
				String userNickname = EnCoding.getISOtoUTF(formParameters.get("userNickname").trim());
				String userNation = formParameters.get("userNation") == null ? "" : formParameters.get("userNation").trim();
				String userEducation = formParameters.get("userEducation") == null ? "" : formParameters.get("userEducation").trim();
				String userCountry = formParameters.get("userCountry") == null ? "" : formParameters.get("userCountry").trim();
				String userProvince = formParameters.get("userProvince") == null ? "" : formParameters.get("userProvince").trim();
				String userCity = formParameters.get("userCity") == null ? "" : formParameters.get("userCity").trim();
				String userFax = EnCoding.getISOtoUTF(formParameters.get("userFax")).trim();
				String userZFB = EnCoding.getISOtoUTF(formParameters.get("userZFB")).trim();
				String userBFB = EnCoding.getISOtoUTF(formParameters.get("userBFB")).trim();
				String userSkype = EnCoding.getISOtoUTF(formParameters.get("userSkype"));
				String userICQ = EnCoding.getISOtoUTF(formParameters.get("userICQ"));
				String userWebsite = EnCoding.getISOtoUTF(formParameters.get("userWebsite")).trim();
				user.setUserNickname(userNickname);
				user.setUserNation(userNation);
				user.setUserEducation(userEducation);
				user.setUserCountry(userCountry);
				user.setUserProvince(userProvince);
				user.setUserCity(userCity);
				user.setUserFax(userFax);
				user.setUserZFB(userZFB);
				user.setUserBFB(userBFB);
				user.setUserSkype(userSkype);
				user.setUserICQ(userICQ);
				user.setUserWebsite(userWebsite);
			}
			// A new upload whose name already exists in the photo folder gets a new name from
			// getNewDestinationFileName, and the stored photo name follows that new name.
			if (!"".equals(imageName)) {
				String realPath = Util.getRealPath();
				String source = new StringBuilder(String.valueOf(realPath)).append("\\file\\image\\").append(imageName).toString();
				String destination = new StringBuilder(String.valueOf(realPath)).append("\\file\\user\\").append(userNo).append("\\photo\\").append(imageName).toString();
				File destinationFile = new File(destination);
				if (destinationFile.exists()) {
					imageName = FileOperation.getNewDestinationFileName(destinationFile);
					destination = new StringBuilder(String.valueOf(realPath)).append("\\file\\user\\").append(userNo).append("\\photo\\").append(imageName).toString();
				}
				FileOperation.copyFileFolder(source, destination);
				FileOperation.deleteFile(source);
				user.setUserPhoto(imageName);
			} else {
				// With no upload and no photo on record, the default photo.gif is copied in and
				// recorded.
				if ("".equals(userPhoto)) {
					String realPath = Util.getRealPath();
					String source = new StringBuilder(String.valueOf(realPath)).append("\\image\\photo.gif").toString();
					String destination = new StringBuilder(String.valueOf(realPath)).append("\\file\\user\\").append(userNo).append("\\photo\\photo.gif").toString();
					FileOperation.copyFileFolder(source, destination);
					user.setUserPhoto("photo.gif");
				}
			}
			// A failed update only marks the result; the session refresh below still runs with the
			// in-memory User.
			try {
				userBO.update(user);
				if ("admin".equals(userType)) {
					roleBO.updateUserRole(userNo, roleIDArray);
					userBO.updateUserRights(userNo, rightsIDArray);
				}
			} catch (Exception e) {
				logger.error(new StringBuilder("更新用户异常，异常信息：").append(Util.getPrintStackTrace(e)).toString());
				message = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
				errors.put("message", message);
				resultSubmit.success = false;
				resultSubmit.errors = errors;
			}
			// When users edit themselves, the session's User is replaced so later requests in this
			// session see the new values.
			if (currentUserNo.equals(userNo)) {
				session.setAttribute("user", user);
			}
		} else {
			message = "很抱歉,您无该操作权限！";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
		}
		return resultSubmit;
	}
	/**
	 * 删除用户
	 */
	@DirectMethod
	public Result deleteUser(final JsonArray params) {
		// The first parameter holds transferFlag and userNoArray, the accounts to delete.
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		Result result = new Result();
		result.success = true;
		result.data = "删除成功！";
		boolean transferFlag = jsonObject.get("transferFlag").getAsBoolean();
		JsonArray jsonArray = jsonObject.get("userNoArray").getAsJsonArray();
		String[] userNoArray = new String[jsonArray.size()];
		int i = 0;
		for (JsonElement jsonElement : jsonArray) {
			userNoArray[i++] = jsonElement.getAsString();
		}
		String currentUserNo = "";
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if (request != null) {
			session = request.getSession();
			currentUserNo = (String)session.getAttribute("userNo");
		} else {
			logger.error("网络异常，使用参数值来初始化数据。");
			currentUserNo = jsonObject.get("currentUserNo").getAsString();
		}
		// Deletion requires the "deleteUser" right.
		if (userBO.checkUserRights(currentUserNo, "deleteUser")) {
			for (String userNo : userNoArray) {
				// The acting account or "admin" stops the whole loop, and users earlier in the
				// array are already deleted. e.g. ["a","admin","b"] deletes a, then fails, and b
				// is left untouched.
				if (userNo.equals(currentUserNo) || "admin".equals(userNo)) {
					result.success = false;
					result.data = "删除失败！不允许删除超级管理员或用户本身！";
					break;
				}
				try { 
					userBO.delete(userNo);
					String realPath = Util.getRealPath();
					String folderPath = new StringBuilder(String.valueOf(realPath)).append("\\file\\user\\").append(userNo).toString();
					// The user folder is removed only when the account is a plain name, so an
					// account containing a separator or equal to "." or ".." leaves the folders
					// alone.
					if (isPlainFileName(userNo)) {
						FileOperation.deleteFolder(folderPath, true);
					}
					// Per-user rows that no other user shares are removed in every mode.
					utilBO.deleteUserSkin(userNo);
					userBO.deleteUserLogin(userNo);
					userBO.deleteUserRights(userNo);
					roleBO.deleteUserRole(userNo);
					userBO.deleteUserState(userNo);
					mailAccountBO.deleteUserDefaultMailAccount(userNo);
					tipBO.delete(userNo);
					mailBO.deleteMailGroupSend(userNo);
					mailBO.deleteMailGroupSendLog(userNo);
					String sql = new StringBuilder("delete from TVerify where verifyObject = '").append(escapeSql(userNo)).append("'").toString();
					utilBO.update(sql);
					// transferFlag false: shared records go to another user or are deleted. true:
					// everything the user holds is reassigned to "admin".
					if (!transferFlag) {
						String transferUserNo;
						// For each mail account the user is linked to, users linked with belong
						// flag '0' are collected into shareUser. With no sharers the account and
						// its test, state and receive rows are deleted; otherwise, if the deleted
						// user owned it (flag "1"), ownership passes to another linked user.
						sql = new StringBuilder("select * from TMailAccount a inner join TUserMailAccount b on a.mailAccountID = b.mailAccountID and b.userNo = N'").append(escapeSql(userNo)).append("'").toString();
						List<MailAccount> mailAccountList = mailAccountBO.getMailAccountList(sql);
						for (MailAccount mailAccount:mailAccountList) {
							long mailAccountID = mailAccount.getMailAccountID();
							sql = new StringBuilder("select * from TUser a inner join TUserMailAccount b on a.userNo = b.userNo and b.mailAccountID = ").append(mailAccountID).append(" and b.mailAccountBelongFlag = '0'").toString();
							List<User> userList= userBO.getUserList(sql);
							String shareUser = Util.getShareUser(userList);
							if ("".equals(shareUser)) {
								mailAccountBO.delete(mailAccountID);
								mailAccountBO.deleteMailAccountTest(mailAccountID);
								mailAccountBO.deleteMailAccountState(mailAccountID);
								mailAccountReceiveBO.delete(mailAccountID);
							} else {
								if ("1".equals(mailAccountBO.getMailAccountBelongFlag(userNo, mailAccountID))) {
									sql = new StringBuilder("select userNo from TUserMailAccount where userNo != N'").append(escapeSql(userNo)).append("' and mailAccountID = ").append(mailAccountID).toString();
									transferUserNo = userBO.getUserNo(sql);
									mailAccountBO.updateMailAccountBelongFlag(transferUserNo, mailAccountID, "1");
								}
							}
						}
						// The user's mail-account links are removed only after the loop, because
						// the transfer query above reads other users from TUserMailAccount.
						mailAccountBO.deleteUserMailAccount(userNo);
						mailBO.deleteMailSign(userNo);
						// Mails are listed before the user's mail links are deleted; afterwards
						// any mail no longer linked to a user fails checkUserMail and is deleted.
						// Reversing the order would find no mails.
						sql = new StringBuilder("select * from TMail a inner join TUserMail b on a.mailID = b.mailID and b.userNo = N'").append(escapeSql(userNo)).append("'").toString();
						List<Mail> mailList = mailBO.getMailList(sql);
						mailBO.deleteUserMail(userNo);
						long mailID;
						for (Mail mail:mailList) {
							mailID = mail.getMailID();
							if (!mailBO.checkUserMail(mailID)) {
								mailBO.delete(mailID);
							}
						}
						sql = new StringBuilder("select * from TProxy a inner join TUserProxy b on a.proxyID = b.proxyID and b.userNo = N'").append(escapeSql(userNo)).append("'").toString();
						List<Proxy> proxyList = proxyBO.getProxyList(sql);
						long proxyID;
						// Unlike mail accounts, proxies are never deleted here; only ownership
						// moves to another linked user, and then the user's proxy links are
						// removed.
						for (Proxy proxy:proxyList) {
							proxyID = proxy.getProxyID();
							if ("1".equals(proxyBO.getProxyBelongFlag(userNo, proxyID))) {
								sql = new StringBuilder("select userNo from TUserProxy where userNo != N'").append(escapeSql(userNo)).append("' and proxyID = ").append(proxyID).toString();
								transferUserNo = userBO.getUserNo(sql);
								proxyBO.updateProxyBelongFlag(transferUserNo, proxyID, "1");
							}
						}
						proxyBO.deleteUserProxy(userNo);
						sql = new StringBuilder("select * from TContact a inner join TUserContact b on a.contactNo = b.contactNo and b.userNo = N'").append(escapeSql(userNo)).append("'").toString();
						List<Contact> contactList = contactBO.getContactList(sql);
						String contactNo;
						// Contacts and companies follow the proxy pattern: owned entries pass to
						// another linked user, then the user's links are removed.
						for (Contact contact:contactList) {
							contactNo = contact.getContactNo();
							if ("1".equals(contactBO.getContactBelongFlag(userNo, contactNo))) {
								sql = new StringBuilder("select userNo from TUserContact where userNo != N'").append(escapeSql(userNo)).append("' and contactNo = N'").append(contactNo).append("'").toString();
								transferUserNo = userBO.getUserNo(sql);
								contactBO.updateContactBelongFlag(transferUserNo, contactNo, "1");
							}
						}
						contactBO.deleteUserContact(userNo);
						sql = new StringBuilder("select * from TCompany a inner join TUserCompany b on a.companyNo = b.companyNo and b.userNo = N'").append(escapeSql(userNo)).append("'").toString();
						List<Company> companyList = companyBO.getCompanyList(sql);
						String companyNo;
						for (Company company:companyList) {
							companyNo = company.getCompanyNo();
							if ("1".equals(companyBO.getCompanyBelongFlag(userNo, companyNo))) {
								sql = new StringBuilder("select userNo from TUserCompany where userNo != N'").append(escapeSql(userNo)).append("' and companyNo = N'").append(companyNo).append("'").toString();
								transferUserNo = userBO.getUserNo(sql);
								companyBO.updateCompanyBelongFlag(transferUserNo, companyNo, "1");
							}
						}
						companyBO.deleteUserCompany(userNo);
					} else {
						// Each kind of record is reassigned to "admin" only when the user has
						// some.
						if (mailAccountBO.checkUserMailAccount(userNo)) {
							mailAccountBO.updateUserMailAccount(userNo, "admin");
						}
						if (mailBO.checkUserMail(userNo)) {
							mailBO.updateUserMail(userNo, "admin");
						}
						if (proxyBO.checkUserProxy(userNo)) {
							proxyBO.updateUserProxy(userNo, "admin");
						}
						if (contactBO.checkUserContact(userNo)) {
							contactBO.updateUserContact(userNo, "admin");
						}
						if (companyBO.checkUserCompany(userNo)) {
							companyBO.updateUserCompany(userNo, "admin");
						}
					}
				} catch (Exception e) {
					logger.error(new StringBuilder("删除用户异常，异常信息：").append(Util.getPrintStackTrace(e)).toString());
					result.success = false;
					result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
					break;
				}
			}
		} else {
			result.success = false;
			result.data = "很抱歉,您无该操作权限！";
		}
		return result;
	}
	/**
	 * 冻结用户
	 */
	@DirectMethod
	public Result freezeUser(final String[] array) {
		// Starts as success; a later failure overwrites the message.
		Result result = new Result();
		result.success = true;
		result.data = "冻结成功！";
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		// Freezing needs a live request, because the acting account is read only from the session.
		if (request != null) {
			session = request.getSession();
			String currentUserNo = (String)session.getAttribute("userNo");
			if (userBO.checkUserRights(currentUserNo, "freezeUser")) {
				for (String userNo:array) {
					// As in deleteUser, the acting account or "admin" stops the loop, leaving
					// earlier accounts frozen.
					if (currentUserNo.equals(userNo) || "admin".equals(userNo)) {
						result.success = false;
						result.data = "冻结失败！不允许冻结超级管理员或用户本身！";
						break;
					}
					try {
						// Flag "4" is the frozen value that login checks before the password.
						userBO.updateUserFlag(userNo, "4");
					} catch (Exception e) {
						// A single failure marks the result but the loop continues with the next
						// account.
						logger.error(new StringBuilder("冻结用户异常，异常信息：").append(Util.getPrintStackTrace(e)).toString());
						result.success = false;
						result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
					}
				}
			} else {
				result.success = false;
				result.data = "很抱歉,您无该操作权限！";
			}
		} else {
			logger.error("网络异常，用户冻结失败。");
			result.success = false;
			result.data = "用户冻结失败！网络异常，请稍后再试！";
		}
		return result;
	}
	/**
	 * 解冻用户
	 */
	@DirectMethod
	public Result unFreezeUser(final String[] array) {
		Result result = new Result();
		result.success = true;
		result.data = "解冻成功！";
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if (request != null) {
			session = request.getSession();
			String currentUserNo = (String)session.getAttribute("userNo");
			if (userBO.checkUserRights(currentUserNo, "unFreezeUser")) {
				for (String userNo:array) {
					try {
						// Sets flag "1" for each account; the stored wrong-password count is not
						// touched, and there is no guard for the acting account or "admin".
						userBO.updateUserFlag(userNo, "1");
					} catch (Exception e) {
						logger.error(new StringBuilder("解冻用户异常，异常信息：").append(Util.getPrintStackTrace(e)).toString());
						result.success = false;
						result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
					}
				}
			} else {
				result.success = false;
				result.data = "很抱歉,您无该操作权限！";
			}
		} else {
			logger.error("网络异常，用户解冻失败。");
			result.success = false;
			result.data = "用户解冻失败！网络异常，请稍后再试！";
		}
		return result;
	}
	/**
	 * 重置用户密码
	 */
	@DirectMethod
	public Result resetUserPassword(final String userNo) throws Exception {
		Result result = new Result();
		result.success = true;
		result.data = "密码重置成功！";
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if (request != null) {
			session = request.getSession();
			String currentUserNo = (String)session.getAttribute("userNo");
			if (userBO.checkUserRights(currentUserNo, "resetUserPassword")) {
				// Only an acting account named "admin" may reset the "admin" password; both
				// comparisons ignore case.
				if ("admin".equalsIgnoreCase(userNo) && !"admin".equalsIgnoreCase(currentUserNo)) {
					result.success = false;
					result.data = "重置失败！不允许重置超级管理员密码！";
				} else {
					// The reset password is "123456", hashed the same way as at login and
					// creation.
					String userPassword = (String)ContextListener.getMDSecret.invoke(ContextListener.mdSecret, "123456");
					try {
						userBO.updateUserPassword(userNo, userPassword);
					} catch (Exception e) {
						logger.error(new StringBuilder("重置用户密码异常，异常信息：").append(Util.getPrintStackTrace(e)).toString());
						result.success = false;
						result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
					}
				}
			} else {
				result.success = false;
				result.data = "很抱歉,您无该操作权限！";
			}
		} else {
			logger.error("网络异常，用户重置密码失败。");
			result.success = false;
			result.data = "更新密码失败！网络异常，请稍后再试！";
		}
		return result;
	}
	/**
	 * 修改用户密码
	 */
	public void modifyUserPassword() throws Exception {
		// A plain action: the JSON is written directly to the response rather than returned to a
		// Direct router.
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		HttpSession session = request.getSession();
		// These headers keep browsers and proxies from caching the JSON reply.
		response.addHeader("Cache-Control","no-cache"); 
		response.addHeader("Cache-Control","no-store"); 
		response.setHeader("Pragma","no-cache");
		response.setDateHeader ("Expires", 0);
		response.setContentType("text/html");
        response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		JsonObject jsonObject = new JsonObject();
		String message = "密码修改成功！";
		boolean success = true;
		// The account comes only from the session, so users can change just their own password.
		String currentUserNo = (String)session.getAttribute("userNo");
		if (userBO.checkUserRights(currentUserNo, "modifyUserPassword")) {
			String oldUserPassword = request.getParameter("oldUserPassword");
			// Missing parameters become "" before hashing, so hashing never receives null.
			oldUserPassword = oldUserPassword == null ? "" : oldUserPassword;
			oldUserPassword = (String)ContextListener.getMDSecret.invoke(ContextListener.mdSecret, oldUserPassword);
			String userPassword = request.getParameter("userPassword");
			userPassword = userPassword == null ? "" : userPassword;
			userPassword = (String)ContextListener.getMDSecret.invoke(ContextListener.mdSecret, userPassword);
			// The old password is checked in hashed form against the stored hash before the new
			// hash is written.
			if (userBO.checkUser(currentUserNo, oldUserPassword)) {
				try {
					userBO.updateUserPassword(currentUserNo, userPassword);
				} catch (Exception e) {
					logger.error(new StringBuilder("修改用户密码异常，异常信息：").append(Util.getPrintStackTrace(e)).toString());
					success = false;
					message = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
				}
			} else {
				success = false;
				message = "修改失败！旧密码不正确！";
			}
		} else {
			success = false;
			message = "很抱歉,您无该操作权限！";
		}
		// The reply has the shape {"success":true,"message":"..."}.
		jsonObject.addProperty("success", success);
		jsonObject.addProperty("message", message);
		out.write(jsonObject.toString());
		out.flush();
		out.close();
	}
	/**
	 * 显示用户列表
	 */
	@DirectMethod
	public ResultStore getUserList(final JsonArray params) {
		// The first parameter carries the paging values, the first sorter and the filter fields.
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		ResultStore resultStore = new ResultStore();
		StringBuffer sqlSearch = new StringBuffer();
		int start = jsonObject.get("start").getAsInt();
		int limit = jsonObject.get("limit").getAsInt();
		JsonElement sort = jsonObject.get("sort");
		JsonArray jsonArray = sort.getAsJsonArray();
		// Only the first sorter is used; a missing or empty sort array throws here.
		JsonObject jsonObjectSort = jsonArray.get(0).getAsJsonObject();
		String property = jsonObjectSort.get("property").getAsString();
		String direction = jsonObjectSort.get("direction").getAsString();
		// Free-text filters check only for an absent key; select filters also accept a JSON null
		// as "no filter".
		String userNo = jsonObject.get("userNo") == null ? "" : jsonObject.get("userNo").getAsString().trim();
		String userName = jsonObject.get("userName") == null ? "" : jsonObject.get("userName").getAsString().trim();
		String userSex = (jsonObject.get("userSex") == null || jsonObject.get("userSex").isJsonNull()) ? "" : jsonObject.get("userSex").getAsString();
		String userDepartment = (jsonObject.get("userDepartment") == null || jsonObject.get("userDepartment").isJsonNull()) ? "" : jsonObject.get("userDepartment").getAsString();
		String userPosition = (jsonObject.get("userPosition") == null || jsonObject.get("userPosition").isJsonNull()) ? "" : jsonObject.get("userPosition").getAsString();
		String userIsMarry = (jsonObject.get("userIsMarry") == null || jsonObject.get("userIsMarry").isJsonNull()) ? "" : jsonObject.get("userIsMarry").getAsString();
		String userMailAddress = jsonObject.get("userMailAddress") == null ? "" : jsonObject.get("userMailAddress").getAsString().trim();
		String userPhone = jsonObject.get("userPhone") == null ? "" : jsonObject.get("userPhone").getAsString().trim();
		String userHandset = jsonObject.get("userHandset") == null ? "" : jsonObject.get("userHandset").getAsString().trim();
		String userIDcard = jsonObject.get("userIDcard") == null ? "" : jsonObject.get("userIDcard").getAsString().trim();
		String userPlace = jsonObject.get("userPlace") == null ? "" : jsonObject.get("userPlace").getAsString().trim();
		String userAddress = jsonObject.get("userAddress") == null ? "" : jsonObject.get("userAddress").getAsString().trim();
		// Each non-empty filter adds one AND clause: text fields use LIKE with % on both sides,
		// select fields use equality. e.g. userNo "ad" gives " and userNo like N'%ad%'".
		if (!"".equals(userNo)) {
			sqlSearch.append(new StringBuilder(" and userNo like N'%").append(escapeSql(userNo)).append("%'").toString());
		}
		if (!"".equals(userName)) {
			sqlSearch.append(new StringBuilder(" and userName like N'%").append(escapeSql(userName)).append("%'").toString());
		}
		if (!"".equals(userSex)) {
			sqlSearch.append(new StringBuilder(" and userSex = N'").append(escapeSql(userSex)).append("'").toString());
		}
		if (!"".equals(userDepartment)) {
			sqlSearch.append(new StringBuilder(" and userDepartment = N'").append(escapeSql(userDepartment)).append("'").toString());
		}
		if (!"".equals(userPosition)) {
			sqlSearch.append(new StringBuilder(" and userPosition = N'").append(escapeSql(userPosition)).append("'").toString());
		}
		if (!"".equals(userIsMarry)) {
			sqlSearch.append(new StringBuilder(" and userIsMarry = N'").append(escapeSql(userIsMarry)).append("'").toString());
		}
		if (!"".equals(userMailAddress)) {
			sqlSearch.append(new StringBuilder(" and userMailAddress like N'%").append(escapeSql(userMailAddress)).append("%'").toString());
		}
		if (!"".equals(userPhone)) {
			sqlSearch.append(new StringBuilder(" and userPhone like N'%").append(escapeSql(userPhone)).append("%'").toString());
		}
		if (!"".equals(userHandset)) {
			sqlSearch.append(new StringBuilder(" and userHandset like N'%").append(escapeSql(userHandset)).append("%'").toString());
		}
		if (!"".equals(userPlace)) {
			sqlSearch.append(new StringBuilder(" and userPlace like N'%").append(escapeSql(userPlace)).append("%'").toString());
		}
		if (!"".equals(userAddress)) {
			sqlSearch.append(new StringBuilder(" and userAddress like N'%").append(escapeSql(userAddress)).append("%'").toString());
		}
		if (!"".equals(userIDcard)) {
			sqlSearch.append(new StringBuilder(" and userIDcard like N'%").append(escapeSql(userIDcard)).append("%'").toString());
		}
		// The "where 1 = 1" base lets every filter be appended with a leading " and ".
		String sql = "select * from TUser where 1 = 1";
		sql = new StringBuilder(sql).append(sqlSearch).toString();
		// PageTool turns the query into a paged, sorted query and separately gives the total row
		// count for the grid.
		PageTool pageTool = new PageTool(start, limit, property, direction, sql);
		String newSql = pageTool.getNewSql();
		long total = pageTool.getRowCount();
		List<User> userList = userBO.getUserList(newSql);
		resultStore.total = total;
		resultStore.root = userList;
		return resultStore;
	}
	/**
	 * 显示用户登录列表
	 */
	@DirectMethod
	public ResultStore getUserLoginList(final JsonArray params) {
		// Same paging and filter handling as getUserList, over the login records joined to TUser.
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		ResultStore resultStore = new ResultStore();
		StringBuffer sqlSearch = new StringBuffer();
		int start = jsonObject.get("start").getAsInt();
		int limit = jsonObject.get("limit").getAsInt();
		JsonElement sort = jsonObject.get("sort");
		JsonArray jsonArray = sort.getAsJsonArray();
		JsonObject jsonObjectSort = jsonArray.get(0).getAsJsonObject();
		String property = jsonObjectSort.get("property").getAsString();
		String direction = jsonObjectSort.get("direction").getAsString();
		String userNo = jsonObject.get("userNo") == null ? "" : jsonObject.get("userNo").getAsString().trim();
		String userSex = (jsonObject.get("userSex") == null || jsonObject.get("userSex").isJsonNull()) ? "" : jsonObject.get("userSex").getAsString();
		String startTime = (jsonObject.get("startTime") == null || jsonObject.get("startTime").isJsonNull()) ? "" : jsonObject.get("startTime").getAsString();
		String userName = jsonObject.get("userName") == null ? "" : jsonObject.get("userName").getAsString().trim();
		String userDepartment = (jsonObject.get("userDepartment") == null || jsonObject.get("userDepartment").isJsonNull()) ? "" : jsonObject.get("userDepartment").getAsString();
		String endTime = (jsonObject.get("endTime") == null || jsonObject.get("endTime").isJsonNull()) ? "" : jsonObject.get("endTime").getAsString();
		String userMailAddress = jsonObject.get("userMailAddress") == null ? "" : jsonObject.get("userMailAddress").getAsString().trim();
		String userPosition = (jsonObject.get("userPosition") == null || jsonObject.get("userPosition").isJsonNull()) ? "" : jsonObject.get("userPosition").getAsString();
		String userLoginIP = jsonObject.get("userLoginIP") == null ? "" : jsonObject.get("userLoginIP").getAsString().trim();
		String userIsMarry = (jsonObject.get("userIsMarry") == null || jsonObject.get("userIsMarry").isJsonNull()) ? "" : jsonObject.get("userIsMarry").getAsString();
		if (!"".equals(userNo)) {
			sqlSearch.append(new StringBuilder(" and a.userNo like N'%").append(escapeSql(userNo)).append("%'").toString());
		}
		if (!"".equals(userSex)) {
			sqlSearch.append(new StringBuilder(" and b.userSex = N'").append(escapeSql(userSex)).append("'").toString());
		}
		// Time bounds are compared as strings, so they only order correctly when they use the same
		// format as the stored userLoginTime.
		if (!"".equals(startTime)) {
			sqlSearch.append(new StringBuilder(" and a.userLoginTime >= N'").append(escapeSql(startTime)).append("'").toString());
		}
		if (!"".equals(userName)) {
			sqlSearch.append(new StringBuilder(" and b.userName like N'%").append(escapeSql(userName)).append("%'").toString());
		}
		if (!"".equals(userDepartment)) {
			sqlSearch.append(new StringBuilder(" and b.userDepartment = N'").append(escapeSql(userDepartment)).append("'").toString());
		}
		if (!"".equals(endTime)) {
			sqlSearch.append(new StringBuilder(" and a.userLoginTime <= N'").append(escapeSql(endTime)).append("'").toString());
		}
		if (!"".equals(userMailAddress)) {
			sqlSearch.append(new StringBuilder(" and b.userMailAddress like N'%").append(escapeSql(userMailAddress)).append("%'").toString());
		}
		if (!"".equals(userPosition)) {
			sqlSearch.append(new StringBuilder(" and b.userPosition = N'").append(escapeSql(userPosition)).append("'").toString());
		}
		if (!"".equals(userIsMarry)) {
			sqlSearch.append(new StringBuilder(" and b.userIsMarry = N'").append(escapeSql(userIsMarry)).append("'").toString());
		}
		if (!"".equals(userLoginIP)) {
			sqlSearch.append(new StringBuilder(" and a.userLoginIP like N'%").append(escapeSql(userLoginIP)).append("%'").toString());
		}
		// Alias a is the login record and b the user row, so login fields filter on a and profile
		// fields on b.
		String sql = "select a.userLoginID,a.userNo,a.userLoginTime,a.userExitTime,a.userOnlineTime,a.userLoginIP from TUserLogin a inner join TUser b on a.userNo = b.userNo";
		sql = new StringBuilder(sql).append(sqlSearch).toString();
		PageTool pageTool = new PageTool(start, limit, property, direction, sql);
		String newSql = pageTool.getNewSql();
		long total = pageTool.getRowCount();
		List<UserLogin> userLoginList = userBO.getUserLoginList(newSql);
		
		resultStore.total = total;
		resultStore.root = userLoginList;
		return resultStore;
	}
	/**
	 * 根据部门编号等条件显示用户仓库
	 */
	public void getUserStore() throws Exception {
		// Writes a JSON array of tree nodes directly to the response, one per matching user.
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		response.addHeader("Cache-Control","no-cache"); 
		response.addHeader("Cache-Control","no-store"); 
		response.setHeader("Pragma","no-cache");
		response.setDateHeader ("Expires", 0);
		response.setContentType("text/html");
        response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		List<JsonObject> userStore = new ArrayList<JsonObject>();
		String departmentNo = request.getParameter("departmentNo");
		departmentNo = departmentNo == null ? "" : departmentNo;
		String userNo = request.getParameter("userNo");
		userNo = userNo == null ? "" : userNo.trim();
		String userName = request.getParameter("userName");
		userName = userName == null ? "" : userName.trim();
		String userMailAddress = request.getParameter("userMailAddress");
		userMailAddress = userMailAddress == null ? "" : userMailAddress.trim();
		// One node template is shared by all users: unchecked, not a leaf and with an empty url;
		// convertJson combines it with each User's fields.
		JsonObject params = new JsonObject();
		params.addProperty("checkedFlag", false);
		params.addProperty("checked", false);
		params.addProperty("leaf", false);
		params.addProperty("url", "");
		String sql = "select * from TUser where 1 = 1";
		StringBuffer sqlSearch = new StringBuffer();
		// An empty departmentNo lists users from every department.
		if (!"".equals(departmentNo)) {
			sqlSearch.append(new StringBuilder(" and userDepartment = N'").append(escapeSql(departmentNo)).append("'").toString());
		}
		if (!"".equals(userNo)) {
			sqlSearch.append(new StringBuilder(" and userNo like N'%").append(escapeSql(userNo)).append("%'").toString());
		}
		if (!"".equals(userName)) {
			sqlSearch.append(new StringBuilder(" and userName like N'%").append(escapeSql(userName)).append("%'").toString());
		}
		if (!"".equals(userMailAddress)) {
			sqlSearch.append(new StringBuilder(" and userMailAddress like N'%").append(escapeSql(userMailAddress)).append("%'").toString());
		}
		sql = new StringBuilder(sql).append(sqlSearch).toString();
		List<User> userList = userBO.getUserList(sql);
		params.addProperty("iconCls", "user");
		for (User user : userList) {
			JsonObject jsonObject = Util.convertJson(user, params);
			userStore.add(jsonObject);
		}
		// ArrayList.toString joins the JsonObject strings as "[{...}, {...}]", which is still a
		// valid JSON array.
		out.write(userStore.toString());
		out.flush();
		out.close();
	}
	/**
	 * 根据用户编号获取用户
	 */
	@DirectMethod
	public Result getUser(JsonArray params) {
		// An absent userNo is treated as "" and the lookup runs with it.
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		Result result = new Result();
		result.data = "操作成功";
		result.success = true;
		String userNo = jsonObject.get("userNo") == null ? "" : jsonObject.get("userNo").getAsString();
		String sql = new StringBuilder("select * from TUser where userNo = N'").append(escapeSql(userNo)).append("'").toString();
		try {
			User user = userBO.getUser(sql);
			// On success data holds the User itself rather than the message text.
			result.data = user;
		} catch (Exception e) {
			logger.error(new StringBuilder("获取用户异常，异常信息：").append(Util.getPrintStackTrace(e)).toString());
			result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			result.success = false;
		}
		return result;
	}
	/**
	 * 获取文件输入流
	 */
	public InputStream getInputStream() {
		// Read after export has filled the stream; null before that.
		return inputStream;
	}
	/**
	 * 获取下载文件名
	 */
	public String getDownloadFileName() {
		// The name's bytes in the platform default charset are reinterpreted as ISO8859-1, so the
		// header carries those raw bytes unchanged; the browser shows the right name only when it
		// decodes with that same charset.
		String downloadFileName = "用户档案.xls";
		try {
			downloadFileName = new String(downloadFileName.getBytes(), "ISO8859-1");
		} catch (UnsupportedEncodingException e) {
			logger.error(new StringBuilder("获取下载文件名异常，异常信息：").append(Util.getPrintStackTrace(e)).toString());
		}
		return downloadFileName;
	}
	/** 
	 * 导出用户
	 */
	public String export() throws Exception {
		// Builds the workbook in memory and leaves it in inputStream; the filters mirror
		// getUserList but come from request parameters.
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		response.addHeader("Cache-Control","no-cache"); 
		response.addHeader("Cache-Control","no-store"); 
		response.setHeader("Pragma","no-cache");
		response.setDateHeader ("Expires", 0);
		response.setContentType("text/html");
        response.setCharacterEncoding("UTF-8");
        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet sheet = workbook.createSheet("sheet1");
        // POI widths are in 1/256 of a character, e.g. 2160 is about 8.4 characters and 7200 about
        // 28.
        sheet.setColumnWidth((short)0, (short)1080);
        sheet.setColumnWidth((short)1, (short)2160);
        sheet.setColumnWidth((short)2, (short)2160);
        sheet.setColumnWidth((short)3, (short)2160);
        sheet.setColumnWidth((short)4, (short)1080);
        sheet.setColumnWidth((short)5, (short)2520);
        sheet.setColumnWidth((short)6, (short)4680);
        sheet.setColumnWidth((short)7, (short)1080);
        sheet.setColumnWidth((short)8, (short)1080);
        sheet.setColumnWidth((short)9, (short)1800);
        sheet.setColumnWidth((short)10, (short)1800);
        sheet.setColumnWidth((short)11, (short)1800);
        sheet.setColumnWidth((short)12, (short)1800);
        sheet.setColumnWidth((short)13, (short)1620);
        sheet.setColumnWidth((short)14, (short)7200);
        sheet.setColumnWidth((short)15, (short)3240);
        sheet.setColumnWidth((short)16, (short)3240);
        sheet.setColumnWidth((short)17, (short)3240);
        sheet.setColumnWidth((short)18, (short)5400);
        sheet.setColumnWidth((short)19, (short)4680);
        sheet.setColumnWidth((short)20, (short)2520);
        sheet.setColumnWidth((short)21, (short)5400);
        sheet.setColumnWidth((short)22, (short)3600);
        sheet.setColumnWidth((short)23, (short)3600);
        sheet.setColumnWidth((short)24, (short)5400);
        sheet.setColumnWidth((short)25, (short)3600);
        sheet.setColumnWidth((short)26, (short)3600);
        sheet.setColumnWidth((short)27, (short)1800);
        sheet.setColumnWidth((short)28, (short)1800);
        sheet.setColumnWidth((short)29, (short)1080);
        sheet.setColumnWidth((short)30, (short)4500);
        sheet.setColumnWidth((short)31, (short)7200);
        // Row 0 is the header, with 32 columns numbered 0 to 31 in the same order as the data
        // cells below.
        HSSFRow row = sheet.createRow(0);
		HSSFCell cell = row.createCell((short)0);
		cell.setCellValue(new HSSFRichTextString("序号"));
		cell = row.createCell((short)1);
		cell.setCellValue(new HSSFRichTextString("编号"));
		cell = row.createCell((short)2);
		cell.setCellValue(new HSSFRichTextString("姓名"));
		cell = row.createCell((short)3);
		cell.setCellValue(new HSSFRichTextString("昵称"));
		cell = row.createCell((short)4);
		cell.setCellValue(new HSSFRichTextString("性别"));
		cell = row.createCell((short)5);
		cell.setCellValue(new HSSFRichTextString("生日"));
		cell = row.createCell((short)6);
		cell.setCellValue(new HSSFRichTextString("身份证"));
		cell = row.createCell((short)7);
		cell.setCellValue(new HSSFRichTextString("婚否"));
		cell = row.createCell((short)8);
		cell.setCellValue(new HSSFRichTextString("民族"));
		cell = row.createCell((short)9);
		cell.setCellValue(new HSSFRichTextString("国家"));
		cell = row.createCell((short)10);
		cell.setCellValue(new HSSFRichTextString("省份"));
		cell = row.createCell((short)11);
		cell.setCellValue(new HSSFRichTextString("城市"));
		cell = row.createCell((short)12);
		cell.setCellValue(new HSSFRichTextString("籍贯"));
		cell = row.createCell((short)13);
		cell.setCellValue(new HSSFRichTextString("邮编"));
		cell = row.createCell((short)14);
		cell.setCellValue(new HSSFRichTextString("地址"));
		cell = row.createCell((short)15);
		cell.setCellValue(new HSSFRichTextString("电话"));
		cell = row.createCell((short)16);
		cell.setCellValue(new HSSFRichTextString("手机"));
		cell = row.createCell((short)17);
		cell.setCellValue(new HSSFRichTextString("传真"));
		cell = row.createCell((short)18);
		cell.setCellValue(new HSSFRichTextString("邮箱"));
		cell = row.createCell((short)19);
		cell.setCellValue(new HSSFRichTextString("网址"));
		cell = row.createCell((short)20);
		cell.setCellValue(new HSSFRichTextString("QQ"));
		cell = row.createCell((short)21);
		cell.setCellValue(new HSSFRichTextString("MSN"));
		cell = row.createCell((short)22);
		cell.setCellValue(new HSSFRichTextString("Skype"));
		cell = row.createCell((short)23);
		cell.setCellValue(new HSSFRichTextString("ICQ"));
		cell = row.createCell((short)24);
		cell.setCellValue(new HSSFRichTextString("支付宝"));
		cell = row.createCell((short)25);
		cell.setCellValue(new HSSFRichTextString("百付宝"));
		cell = row.createCell((short)26);
		cell.setCellValue(new HSSFRichTextString("公司"));
		cell = row.createCell((short)27);
		cell.setCellValue(new HSSFRichTextString("部门"));
		cell = row.createCell((short)28);
		cell.setCellValue(new HSSFRichTextString("职务"));
		cell = row.createCell((short)29);
		cell.setCellValue(new HSSFRichTextString("学历"));
		cell = row.createCell((short)30);
		cell.setCellValue(new HSSFRichTextString("添加时间"));
		cell = row.createCell((short)31);
		cell.setCellValue(new HSSFRichTextString("备注"));
        StringBuffer sqlSearch = new StringBuffer();
		String userNo = request.getParameter("userNo");
		userNo = userNo == null ? "" : userNo.trim();
		String userName = request.getParameter("userName");
		userName = userName == null ? "" : userName.trim();
		String userSex = request.getParameter("userSex");
		userSex = userSex == null ? "" : userSex;
		String userDepartment = request.getParameter("userDepartment");
		userDepartment = userDepartment == null ? "" : userDepartment;
		String userPosition = request.getParameter("userPosition");
		userPosition = userPosition == null ? "" : userPosition;
		String userIsMarry = request.getParameter("userIsMarry");
		userIsMarry = userIsMarry == null ? "" : userIsMarry;
		String userMailAddress = request.getParameter("userMailAddress");
		userMailAddress = userMailAddress == null ? "" : userMailAddress.trim();
		String userPhone = request.getParameter("userPhone");
		userPhone = userPhone == null ? "" : userPhone.trim();
		String userHandset = request.getParameter("userHandset");
		userHandset = userHandset == null ? "" : userHandset.trim();
		String userPlace = request.getParameter("userPlace");
		userPlace = userPlace == null ? "" : userPlace.trim();
		String userAddress = request.getParameter("userAddress");
		userAddress = userAddress == null ? "" : userAddress.trim();
		String userIDcard = request.getParameter("userIDcard");
		userIDcard = userIDcard == null ? "" : userIDcard.trim();
		// Same clauses as getUserList: LIKE for text fields and equality for select fields.
		if (!"".equals(userNo)) {
			sqlSearch.append(new StringBuilder(" and userNo like N'%").append(escapeSql(userNo)).append("%'").toString());
		}
		if (!"".equals(userName)) {
			sqlSearch.append(new StringBuilder(" and userName like N'%").append(escapeSql(userName)).append("%'").toString());
		}
		if (!"".equals(userSex)) {
			sqlSearch.append(new StringBuilder(" and userSex = N'").append(escapeSql(userSex)).append("'").toString());
		}
		if (!"".equals(userDepartment)) {
			sqlSearch.append(new StringBuilder(" and userDepartment = N'").append(escapeSql(userDepartment)).append("'").toString());
		}
		if (!"".equals(userPosition)) {
			sqlSearch.append(new StringBuilder(" and userPosition = N'").append(escapeSql(userPosition)).append("'").toString());
		}
		if (!"".equals(userIsMarry)) {
			sqlSearch.append(new StringBuilder(" and userIsMarry = N'").append(escapeSql(userIsMarry)).append("'").toString());
		}
		if (!"".equals(userMailAddress)) {
			sqlSearch.append(new StringBuilder(" and userMailAddress like N'%").append(escapeSql(userMailAddress)).append("%'").toString());
		}
		if (!"".equals(userPhone)) {
			sqlSearch.append(new StringBuilder(" and userPhone like N'%").append(escapeSql(userPhone)).append("%'").toString());
		}
		if (!"".equals(userHandset)) {
			sqlSearch.append(new StringBuilder(" and userHandset like N'%").append(escapeSql(userHandset)).append("%'").toString());
		}
		if (!"".equals(userPlace)) {
			sqlSearch.append(new StringBuilder(" and userPlace like N'%").append(escapeSql(userPlace)).append("%'").toString());
		}
		if (!"".equals(userAddress)) {
			sqlSearch.append(new StringBuilder(" and userAddress like N'%").append(escapeSql(userAddress)).append("%'").toString());
		}
		if (!"".equals(userIDcard)) {
			sqlSearch.append(new StringBuilder(" and userIDcard like N'%").append(escapeSql(userIDcard)).append("%'").toString());
		}
		// The joins turn stored codes into display names for sex, marriage, position, education,
		// nation, place and company. The inner joins on TDataParam d1, d2, d3 and on TDepartment
		// drop any user without matching rows there.
		String sql = "select a.userID,a.userNo,a.userFlag,a.userNickname,a.userName,a.userPhoto,a.userIsManager,d1.dataParamName as userSex,a.userBirthday,a.userIDcard,d2.dataParamName as userIsMarry,d5.dataParamName as userNation,e.countryName as userCountry,f.provinceName as userProvince,g.cityName as userCity,a.userPlace,a.userZipcode,a.userAddress,a.userPhone,a.userHandset,a.userFax,a.userMailAddress,a.userWebsite,a.userQQ,a.userMSN,a.userSkype,a.userICQ,a.userZFB,a.userBFB,b.companyName as userCompany,c.departmentName as userDepartment,d3.dataParamName as userPosition,d4.dataParamName as userEducation,a.userPassword,a.userAddTime,a.userLoginTime,a.userExitTime,a.userOnlineTime,a.userGrade,a.userLoginIP,a.userLoginErrorDegree,a.userMemo from TUser a  left outer join TCompany b on a.userCompany = b.companyNo inner join TDataParam d1 on a.userSex = d1.dataParamValue inner join TDataParam d2 on a.userIsMarry = d2.dataParamValue inner join TDataParam d3 on a.userPosition = d3.dataParamValue left outer join TDataParam d4 on a.userEducation = d4.dataParamValue left outer join TDataParam d5 on a.userNation = d5.dataParamValue inner join TDepartment c on a.userdepartment = c.departmentNo left outer join TCountry e on a.userCountry = e.countryNo left outer join TProvince f on a.userProvince = f.provinceNo left outer join TCity g on a.userCity = g.cityNo";
		// Filter clauses use unqualified column names, which resolve to alias a as long as no
		// other joined table has a column of the same name.
		sql = new StringBuilder(sql).append(" where 1 = 1").append(sqlSearch).toString();
		List<User> userList = userBO.getUserList(sql);
		User user;
		// Data rows start at row 1 under the header, and column 0 holds the number i+1 as a
		// numeric cell.
		for(int i=0; i<userList.size(); i++) {
			user = userList.get(i);
			row = sheet.createRow(i+1);
			cell = row.createCell((short)0);
			cell.setCellValue(i+1);
			cell = row.createCell((short)1);
			cell.setCellValue(new HSSFRichTextString(user.getUserNo()));
			cell = row.createCell((short)2);
			cell.setCellValue(new HSSFRichTextString(user.getUserName()));
			cell = row.createCell((short)3);
			cell.setCellValue(new HSSFRichTextString(user.getUserNickname()));
			cell = row.createCell((short)4);
			cell.setCellValue(new HSSFRichTextString(user.getUserSex()));
			cell = row.createCell((short)5);
			cell.setCellValue(new HSSFRichTextString(user.getUserBirthday()));
			cell = row.createCell((short)6);
			cell.setCellValue(new HSSFRichTextString(user.getUserIDcard()));
			cell = row.createCell((short)7);
			cell.setCellValue(new HSSFRichTextString(user.getUserIsMarry()));
			cell = row.createCell((short)8);
			cell.setCellValue(new HSSFRichTextString(user.getUserNation()));
			cell = row.createCell((short)9);
			cell.setCellValue(new HSSFRichTextString(user.getUserCountry()));
			cell = row.createCell((short)10);
			cell.setCellValue(new HSSFRichTextString(user.getUserProvince()));
			cell = row.createCell((short)11);
			cell.setCellValue(new HSSFRichTextString(user.getUserCity()));
			cell = row.createCell((short)12);
			cell.setCellValue(new HSSFRichTextString(user.getUserPlace()));
			cell = row.createCell((short)13);
			cell.setCellValue(new HSSFRichTextString(user.getUserZipcode()));
			cell = row.createCell((short)14);
			cell.setCellValue(new HSSFRichTextString(user.getUserAddress()));
			cell = row.createCell((short)15);
			cell.setCellValue(new HSSFRichTextString(user.getUserPhone()));
			cell = row.createCell((short)16);
			cell.setCellValue(new HSSFRichTextString(user.getUserHandset()));
			cell = row.createCell((short)17);
			cell.setCellValue(new HSSFRichTextString(user.getUserFax()));
			cell = row.createCell((short)18);
			cell.setCellValue(new HSSFRichTextString(user.getUserMailAddress()));
			cell = row.createCell((short)19);
			cell.setCellValue(new HSSFRichTextString(user.getUserWebsite()));
			cell = row.createCell((short)20);
			cell.setCellValue(new HSSFRichTextString(user.getUserQQ()));
			cell = row.createCell((short)21);
			cell.setCellValue(new HSSFRichTextString(user.getUserMSN()));
			cell = row.createCell((short)22);
			cell.setCellValue(new HSSFRichTextString(user.getUserSkype()));
			cell = row.createCell((short)23);
			cell.setCellValue(new HSSFRichTextString(user.getUserICQ()));
			cell = row.createCell((short)24);
			cell.setCellValue(new HSSFRichTextString(user.getUserZFB()));
			cell = row.createCell((short)25);
			cell.setCellValue(new HSSFRichTextString(user.getUserBFB()));
			cell = row.createCell((short)26);
			cell.setCellValue(new HSSFRichTextString(user.getUserCompany()));
			cell = row.createCell((short)27);
			cell.setCellValue(new HSSFRichTextString(user.getUserDepartment()));
			cell = row.createCell((short)28);
			cell.setCellValue(new HSSFRichTextString(user.getUserPosition()));
			cell = row.createCell((short)29);
			cell.setCellValue(new HSSFRichTextString(user.getUserEducation()));
			cell = row.createCell((short)30);
			cell.setCellValue(new HSSFRichTextString(user.getUserAddTime()));
			cell = row.createCell((short)31);
			cell.setCellValue(new HSSFRichTextString(user.getUserMemo()));
		}
		// The workbook is written to memory; an IOException is only logged, and whatever bytes
		// were written are still exposed.
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		try {
			workbook.write(byteArrayOutputStream);
		} catch (IOException e) {
			logger.error(new StringBuilder("导出用户异常，异常信息：").append(Util.getPrintStackTrace(e)).toString());
		}
		byte[] content = byteArrayOutputStream.toByteArray();
		// The stream is kept in the field so the download can read it through getInputStream after
		// "success" is returned.
		inputStream = new ByteArrayInputStream(content);
		return "success";
	}
}
