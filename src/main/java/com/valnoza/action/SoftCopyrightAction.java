package com.valnoza.action;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.opensymphony.xwork2.ActionSupport;
import com.softwarementors.extjs.djn.config.annotations.DirectFormPostMethod;
import com.softwarementors.extjs.djn.config.annotations.DirectMethod;
import com.valnoza.bean.SoftCopyright;
import com.valnoza.bean.UserLogin;
import com.valnoza.bointerface.SoftCopyrightBOInterface;
import com.valnoza.bointerface.UserBOInterface;
import com.valnoza.bointerface.UtilBOInterface;
import com.valnoza.common.HttpService;
import com.valnoza.common.Result;
import com.valnoza.common.ResultSubmit;
import com.valnoza.common.Spring;
import com.valnoza.exception.ErrorException;
import com.valnoza.listener.ContextListener;
import com.valnoza.util.Time;
import com.valnoza.util.Util;
import com.valnoza.util.XMLContext;

import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * Struts action whose business objects come from the Spring lookup; verify and getStore write
 * straight to the servlet response instead of returning a result name.
 */
public final class SoftCopyrightAction extends ActionSupport {
	private Logger logger = Logger.getLogger(SoftCopyrightAction.class.getName());
	/**
	 * Only registerSoftware assigns this field; verify and getStore work on their own local
	 * copies.
	 */
	private SoftCopyright softCopyright = new SoftCopyright();

	private SoftCopyrightBOInterface softCopyrightBO;
	private UtilBOInterface utilBO;
	private UserBOInterface userBO;

	/**
	 * Looks each business object up by bean name when the action is constructed, so a missing bean
	 * fails here rather than at the first request.
	 */
	public SoftCopyrightAction() {
		softCopyrightBO = (SoftCopyrightBOInterface) Spring.get("softCopyrightBO");
		utilBO = (UtilBOInterface) Spring.get("utilBO");
		userBO = (UserBOInterface) Spring.get("userBO");
	}

	/**
	 * Writes one JSON object; the client reads success, softActiveFlag and softOvertimeFlag, plus
	 * softCopyrightNo, title and captchaFlag, which are added at the end.
	 */
	public void verify() throws Exception {
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		HttpSession session = request.getSession();

		// These no-cache headers make every call re-run the check instead of reusing a cached
		// licence answer.
		response.addHeader("Cache-Control", "no-cache");
		response.addHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");

        String realPath = Util.getRealPath();
		String tomcatPath = Util.getTomcatPath();
		String path = request.getContextPath();
        String basePath = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort()
				+ path + "/";
        String css = "css/styles.css";

		// Later pages read these values from the session, so verify has to run before them.
		session.setAttribute("realPath", realPath);
		session.setAttribute("tomcatPath", URLEncoder.encode(tomcatPath, "UTF-8"));
		session.setAttribute("path", path);
		session.setAttribute("basePath", basePath);
		session.setAttribute("css", css);

		session.setAttribute("title", "示例软件公司-http://www.vendor.example");
		session.setAttribute("website", "http://www.vendor.example");
		session.setAttribute("qq", "10000000");
		session.setAttribute("wangwang", "示例软件公司");
		session.setAttribute("msn", "contact@vendor.example support@vendor.example");
		session.setAttribute("handset", "13800000000");
		session.setAttribute("phone", "01000000000");
		session.setAttribute("fax", "01000000000");
		session.setAttribute("address", "示例地址");
		session.setAttribute("zipcode", "100000");
		session.setAttribute("mail", "service@vendor.example");

		// A failed database read is turned into an ErrorException whose text tells the user what
		// to check, and nothing is written to the response.
		SoftCopyright softCopyright = null;
		try {
			softCopyright = softCopyrightBO.getSoftCopright("HQB8C37E33DEFDE51CF91E1E03E51657DAN8");
		} catch (Exception e) {
			logger.error("软件版权验证异常，异常信息：" + Util.getPrintStackTrace(e));
			throw new ErrorException("1.数据库服务未启动；<br/>2.数据库不匹配或端口被其它程序占用；<br/>3.数据库或软件数据被非法破坏。<br/>解决建议：<br/>启动数据库服务，如果未能解决，则更改端口并重新启动服务。");
		}

		int softUserNumber = softCopyright.getSoftUserNumber();
		String currentTime = Time.getCurrentTime();
		// Login rows are counted through their ID; both the first-run branch and the trial branch
		// depend on this value.
		long maxUserLoginID = userBO.getMaxUserLoginID();

		PrintWriter out = response.getWriter();
		JsonObject jsonObject = new JsonObject();

		// When the MAC helper is not available no licence state can be computed, so only
		// success=false is written and the method ends early.
		if (ContextListener.getMACAddress==null) {
			jsonObject.addProperty("success", false);
			out.write(jsonObject.toString());
			out.flush();
			out.close();
			return;
		}

        String softMACAddress = (String) ContextListener.getMACAddress.invoke(ContextListener.macAddress);
        // The machine address and its digest are compared with the stored record in several
        // branches below and are passed to the licence code check.
        String softMACCode = (String) ContextListener.getMDSecret.invoke(ContextListener.mdSecret, softMACAddress);

		// The branches are tried in order: wrong record number, no bound machine (first run),
		// trial flag, registered flag, anything else. Each branch sets both softActiveFlag and
		// softOvertimeFlag, which the popup check further down relies on.
		if (!"HQB8C37E33DEFDE51CF91E1E03E51657DAN8".equals(softCopyright.getSoftCopyrightNo())) {
			jsonObject.addProperty("success", false);
			jsonObject.addProperty("softActiveFlag", "false");
			jsonObject.addProperty("softOvertimeFlag", "false");
		} else if ("".equals(softCopyright.getSoftMACAddress()) || softCopyright.getSoftMACAddress() == null) {
			jsonObject.addProperty("softActiveFlag", "false");
			jsonObject.addProperty("softOvertimeFlag", "false");
			softCopyrightBO.updateSoftMAC(softMACAddress, softMACCode);
			softCopyright.setSoftMACAddress(softMACAddress);

			String sql = "update TUser set userAddTime = '" + currentTime + "'";
			utilBO.update(sql);
			sql = "update TCompany set companyAddTime = '" + currentTime + "' where companyFlag = '0'";
			utilBO.update(sql);

            XMLContext xmlConfig = new XMLContext();
			String time = xmlConfig.getKeyValue("time");
			// The trial start time is only written when the config value still equals the fixed
			// literal and no login has been recorded. The encrypted current time is stored and
			// TMail is cleared. Any other state leaves success false.
			if (("5ED4543FBFDC6E798DBA74C749DD895646882A4EC25CBA4F".equals(time)) && (maxUserLoginID == 0)) {
                time = (String) ContextListener.encrypt.invoke(ContextListener.desEncrypt, currentTime);
				xmlConfig.updateXMLDoc("time", time);
				sql = "delete from TMail";
				utilBO.update(sql);
				jsonObject.addProperty("success", true);
			} else {
				jsonObject.addProperty("success", false);
			}
		} else if (((String) ContextListener.getMDSecret.invoke(ContextListener.mdSecret, "false")).equals(softCopyright.getSoftActiveFlagCode())) {
			String softOvertimeFlag = softCopyright.getSoftOvertimeFlag();
			softOvertimeFlag = softOvertimeFlag == null ? "" : softOvertimeFlag;
            XMLContext xmlConfig = new XMLContext();
			String time = xmlConfig.getKeyValue("time");
			// The stored trial start is decrypted so that Time.compareDay can measure how much
			// time has passed.
			time = (String) ContextListener.decrypt.invoke(ContextListener.desEncrypt, time);
            if ((softOvertimeFlag.equals((String) ContextListener.getMDSecret.invoke(ContextListener.mdSecret, "false")))
                    && !(((String) ContextListener.getMDSecret.invoke(ContextListener.mdSecret, "true")).equals(softOvertimeFlag))) {
				// The limit is 30*24*60 = 43200, so the trial holds while compareDay gives at most
				// 43200 and no more than 1000 login rows exist.
				if ((Time.compareDay(currentTime, time) <= (30 * 24 * 60))
						&& (maxUserLoginID <= 1000)) {
					// A user number whose digest does not match the stored code marks the trial as
					// expired and fails with softOvertimeFlag "true".
					if (!((String) ContextListener.getMDSecret.invoke(ContextListener.mdSecret, String.valueOf(softUserNumber)))
                            .equals(softCopyright.getSoftUserNumberCode())) {
                        softCopyrightBO.updateSoftOvertimeFlag((String) ContextListener.getMDSecret.invoke(ContextListener.mdSecret, "true"));
						jsonObject.addProperty("success", false);
						jsonObject.addProperty("softActiveFlag", "false");
						jsonObject.addProperty("softOvertimeFlag", "true");
					} else {
						// A trial allows at most five users; a sixth marks the record as expired
						// but reports softOvertimeFlag "false".
						if (userBO.getUserNumber() > 5) {
                            softCopyrightBO.updateSoftOvertimeFlag((String) ContextListener.getMDSecret.invoke(ContextListener.mdSecret, "true"));
							jsonObject.addProperty("success", false);
							jsonObject.addProperty("softActiveFlag", "false");
							jsonObject.addProperty("softOvertimeFlag", "false");
						} else {
							jsonObject.addProperty("success", true);
							jsonObject.addProperty("softActiveFlag", "false");
							jsonObject.addProperty("softOvertimeFlag", "false");
						}
					}
				} else {
                    // Passing the time or login limit persists the expired flag but still answers
                    // success=true with softOvertimeFlag "true", which makes the client show the
                    // expiry notice.
                    softCopyrightBO.updateSoftOvertimeFlag((String) ContextListener.getMDSecret.invoke(ContextListener.mdSecret, "true"));
					jsonObject.addProperty("success", true);
					jsonObject.addProperty("softActiveFlag", "false");
					jsonObject.addProperty("softOvertimeFlag", "true");
				}
			} else {
                softCopyrightBO.updateSoftOvertimeFlag((String) ContextListener.getMDSecret.invoke(ContextListener.mdSecret, "true"));
				jsonObject.addProperty("success", true);
				jsonObject.addProperty("softActiveFlag", "false");
				jsonObject.addProperty("softOvertimeFlag", "true");
			}
        } else if (((String) ContextListener.getMDSecret.invoke(ContextListener.mdSecret, "true")).equals(softCopyright.getSoftActiveFlagCode())) {
			String softLicenseCode = softCopyright.getSoftLicenseCode();
			String softAccreditType = softCopyright.getSoftAccreditType();
			String softUserNumberCode = softCopyright.getSoftUserNumberCode();
			String softUseTime = softCopyright.getSoftUseTime();
			String softUseTimeCode = softCopyright.getSoftUseTimeCode();

			if (!((String) ContextListener.getMDSecret.invoke(ContextListener.mdSecret, String.valueOf(softUserNumber))).equals(softUserNumberCode)) {
				jsonObject.addProperty("success", false);
				jsonObject.addProperty("softActiveFlag", "true");
				jsonObject.addProperty("softOvertimeFlag", "false");
            } else if (!(Boolean) ContextListener.checkLicenseCode.invoke(ContextListener.licenseCode, softMACCode, softUserNumberCode, softUseTimeCode, softLicenseCode)) {
				jsonObject.addProperty("success", false);
				jsonObject.addProperty("softActiveFlag", "true");
				jsonObject.addProperty("softOvertimeFlag", "false");
			} else if (!softMACCode.equals(softCopyright.getSoftMACCode())) {
				jsonObject.addProperty("success", false);
				jsonObject.addProperty("softActiveFlag", "true");
				jsonObject.addProperty("softOvertimeFlag", "false");
			} else if (userBO.getUserNumber() > softCopyright.getSoftUserNumber()) {
				jsonObject.addProperty("success", false);
				jsonObject.addProperty("softActiveFlag", "true");
				jsonObject.addProperty("softOvertimeFlag", "false");
			} else if ("0".equals(softAccreditType)) {
                XMLContext xmlConfig = new XMLContext();
				String time = xmlConfig.getKeyValue("time");
				time = (String) ContextListener.decrypt.invoke(ContextListener.desEncrypt, time);
				// Once the limit is passed the session flag is left unset, so the session is not
				// marked active.
				if (Time.compareDay(currentTime, time) > (Integer.parseInt(softUseTime) * 24 * 60)) {
					jsonObject.addProperty("success", true);
					jsonObject.addProperty("softActiveFlag", "true");
					jsonObject.addProperty("softOvertimeFlag", "true");
				} else {
					session.setAttribute("softActiveFlag", "true");
					jsonObject.addProperty("success", true);
					jsonObject.addProperty("softActiveFlag", "true");
					jsonObject.addProperty("softOvertimeFlag", "false");
				}
			} else {
				// Other accredit types have no time limit and pass once the earlier checks
				// succeed.
				session.setAttribute("softActiveFlag", "true");
				jsonObject.addProperty("success", true);
				jsonObject.addProperty("softActiveFlag", "true");
				jsonObject.addProperty("softOvertimeFlag", "false");
			}
		} else {
			jsonObject.addProperty("success", false);
			jsonObject.addProperty("softActiveFlag", "false");
			jsonObject.addProperty("softOvertimeFlag", "false");
		}

		// 弹出信息提示
		if ("false".equals(jsonObject.get("softActiveFlag").getAsString()) && "true".equals(jsonObject.get("softOvertimeFlag").getAsString())) {
			ServletActionContext.getRequest().setAttribute("softCopyright", softCopyright);
			addActionError("<br/>&nbsp;&nbsp;&nbsp;&nbsp;出现本提示，可能原因：1.您使用的是试用版本，现已超期或登录次数已超出预定值1000次;2.如果您是正式用户，可能软件或数据库已遭非法破坏；3.系统感染病毒等。<br/>&nbsp;&nbsp;&nbsp;&nbsp;如有任何疑问，可直接联系我们，感谢您的配合！");
		}

		// 重置管理员状态
		if (!userBO.getUserFlag("admin").equals("0")) {
			userBO.updateUserFlag("admin", "0");
			userBO.updateUserLoginErrorDegree("admin", 0L);
		}

		// 把版权信息存入session作用域
		session.setAttribute("softCopyright", softCopyright);

		String title = softCopyright.getSoftName();
		String softCopyrightNo = softCopyright.getSoftCopyrightNo();

		// The captcha setting comes from the first TSystemSet row and tells the login page whether
		// to ask for a captcha.
		String sql = "select captchaFlag from TSystemSet";
		Map<String, String> systemSetMap = utilBO.getQueryMap(sql);
		String captchaFlag = systemSetMap.get("captchaFlag");

		jsonObject.addProperty("softCopyrightNo", softCopyrightNo);
		jsonObject.addProperty("title", title);
		jsonObject.addProperty("captchaFlag", captchaFlag);

		out.write(jsonObject.toString());
		out.flush();
		out.close();
	}

	/**
	 * Ext Direct form handler: errors.message carries the text shown to the user, and
	 * errors.loginFlag is added when the session is already logged in.
	 */
	@DirectFormPostMethod
	public ResultSubmit registerSoftware(Map<String, String> formParameters, Map<String, FileItem> fileFields) throws Exception {
		ResultSubmit resultSubmit = new ResultSubmit();
		
		// The success message is placed first, and every later check overwrites it and sets
		// success false when it fails.
		String message = "恭喜您注册成功!感谢您对本软件的支持。";
		Map<String, String> errors = new HashMap<String, String>();
		errors.put("message", message);
		resultSubmit.success = true;
		resultSubmit.errors = errors;

		String loginFlag = "false";
		HttpServletRequest request = HttpService.getRequest();
		HttpSession session = null;
		if (request!=null) {
			session = request.getSession();
			loginFlag = (String) session.getAttribute("loginFlag");
		}
		if ("true".equals(loginFlag)) {
			errors.put("loginFlag", loginFlag);
			resultSubmit.errors = errors;
		}
		
		String softLicenseCode = formParameters.get("softLicenseCode");

		String softBuyer = formParameters.get("softBuyer").trim();
		String softUserNumber = formParameters.get("softUserNumber");
		String softAccreditType = formParameters.get("softAccreditType");

		String softUseTime = formParameters.get("softUseTime");
		String softUseTimeCode = "";
		// Accredit type "1" means unlimited: softUseTime becomes "无期限" and its digest is taken
		// from "0". Any other type needs a days value made only of digits.
		if (!"1".equals(softAccreditType)) {
			char softUseTimeChar[] = softUseTime.toCharArray();
			for (int i = 0; i < softUseTimeChar.length; i++) {
				if (softUseTimeChar[i]<'0' || softUseTimeChar[i]>'9') {
					message = "您输入的授权使用天数无效。";
					errors.put("message", message);
					resultSubmit.success = false;
					resultSubmit.errors = errors;
					return resultSubmit;
				}
			}
            softUseTimeCode = (String) ContextListener.getMDSecret.invoke(ContextListener.mdSecret, softUseTime);
		} else {
			softUseTime = "无期限";
            softUseTimeCode = (String) ContextListener.getMDSecret.invoke(ContextListener.mdSecret, "0");
		}

		if ("".equals(softLicenseCode)) {
			message = "软件注册编码不能为空。";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		if ("".equals(softBuyer)) {
			message = "授权公司名称不能为空。";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}

		// Digits only; Long parsing lets the range check below catch values above
		// Integer.MAX_VALUE before Integer.parseInt is used.
		char softUserNumberChar[] = softUserNumber.toCharArray();
		for (int i = 0; i < softUserNumberChar.length; i++) {
			if (softUserNumberChar[i]<'0' || softUserNumberChar[i]>'9') {
				message = "您输入的授权使用人数无效。";
				errors.put("message", message);
				resultSubmit.success = false;
				resultSubmit.errors = errors;
				return resultSubmit;
			}
		}
		long softUserNumberLong = Long.parseLong(softUserNumber);
		if (softUserNumberLong == 0 || softUserNumberLong > Integer.MAX_VALUE) {
			message = "您输入的授权使用人数超出范围。";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
		// Normalises the number so that "007" becomes "7", and the digest and stored count are
		// both made from the same text.
		softUserNumber = String.valueOf(softUserNumberLong);

        String softActiveFlagCode = (String) ContextListener.getMDSecret.invoke(ContextListener.mdSecret, "true");
		String softState = "已注册";
		String softUserNumberCode = "";

        String softMACAddress = (String) ContextListener.getMACAddress.invoke(ContextListener.macAddress);
        String softMACCode = (String) ContextListener.getMDSecret.invoke(ContextListener.mdSecret, softMACAddress);

		// The form is only accepted on the machine the record is bound to. On a mismatch the
		// setters change only the object in memory; nothing is saved.
		softCopyright = softCopyrightBO.getSoftCopright("HQB8C37E33DEFDE51CF91E1E03E51657DAN8");
		if ((!softMACAddress.equals(softCopyright.getSoftMACAddress())) || (!softMACCode.equals(softCopyright.getSoftMACCode()))) {
			softCopyright.setSoftBuyer(softBuyer);
			softCopyright.setSoftLicenseCode(softLicenseCode);
			softCopyright.setSoftUserNumber(Integer.parseInt(softUserNumber));
			message = "软件注册失败!可能系统文件已被非法破坏，请联系开发商获得技术支持,谢谢合作。";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
			return resultSubmit;
		}
        softUserNumberCode = (String) ContextListener.getMDSecret.invoke(ContextListener.mdSecret, softUserNumber);

		// 保存软件版权信息
        softCopyright.setSoftBuyer(softBuyer);
		softCopyright.setSoftLicenseCode(softLicenseCode);
		softCopyright.setSoftUserNumber(Integer.parseInt(softUserNumber));
        // The licence code must match the machine digest, user number digest and use-time digest.
        // Only then is the record marked registered, saved and put into the session.
        if ((Boolean) ContextListener.checkLicenseCode.invoke(ContextListener.licenseCode, softMACCode, softUserNumberCode, softUseTimeCode, softLicenseCode)) {
			softCopyright.setSoftAccreditType(softAccreditType);
			softCopyright.setSoftActiveFlagCode(softActiveFlagCode);
			softCopyright.setSoftUserNumberCode(softUserNumberCode);
			softCopyright.setSoftState(softState);
			softCopyright.setSoftUseTime(softUseTime);
			softCopyright.setSoftUseTimeCode(softUseTimeCode);
			softCopyrightBO.update(softCopyright);
			session.setAttribute("softCopyright", softCopyright);
		} else {
			message = "软件注册失败!注册编码不正确，请重新输入。";
			errors.put("message", message);
			resultSubmit.success = false;
			resultSubmit.errors = errors;
		}
		
		return resultSubmit;
	}

	/**
	 * Writes a JSON array of softCopyrightInfo/softCopyrightExplain rows. The trial copy gets
	 * three extra rows for term, remaining days and remaining logins, a time-limited licence gets
	 * term and remaining days, and an unlimited one gets only the term text.
	 */
	public void getStore() throws Exception {
		HttpServletResponse response = ServletActionContext.getResponse();
		response.addHeader("Cache-Control", "no-cache");
		response.addHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");

		PrintWriter out = response.getWriter();

		SoftCopyright softCopyright = softCopyrightBO.getSoftCopright("HQB8C37E33DEFDE51CF91E1E03E51657DAN8");
		boolean softActiveFlag = true;
		String surplusTime = "30"; // 软件剩余使用天数（默认一个月时间）
		long surplusLogin = 0; // 软件剩余登录次数
        // Trial state: days left are counted from the earliest login. A compareDay result of 14400
        // gives (43200-14400)/1440 = 20 days.
        if (((String) ContextListener.getMDSecret.invoke(ContextListener.mdSecret, "false")).equals(softCopyright.getSoftActiveFlagCode())) {
			softActiveFlag = false;
			long minUserLoginID = userBO.getMinUserLoginID();
			long maxUserLoginID = userBO.getMaxUserLoginID();
			String currentTime = Time.getCurrentTime();
			UserLogin userLogin = userBO.getUserLogin(minUserLoginID);
			String userLoginTime = userLogin.getUserLoginTime();
			// When the earliest login has no time, the current time is used, so no time has passed
			// and the full period remains.
			userLoginTime = "".equals(userLoginTime) ? currentTime : userLoginTime;
			surplusTime = String.valueOf((30 * 24 * 60 - Time.compareDay(currentTime, userLoginTime)) / (24 * 60));
			// Logins left are 1000 minus the span of login IDs, with a floor of 0. For example min
			// 1 and max 301 gives 700.
			surplusLogin = (1000 - maxUserLoginID + minUserLoginID) < 0 ? 0 : (1000 - maxUserLoginID + minUserLoginID);
		} else {
			if (!"无期限".equals(softCopyright.getSoftUseTime())) {
				long minUserLoginID = userBO.getMinUserLoginID();
				String currentTime = Time.getCurrentTime();
				UserLogin userLogin = userBO.getUserLogin(minUserLoginID);
				String userLoginTime = userLogin.getUserLoginTime();
				userLoginTime = "".equals(userLoginTime) ? currentTime : userLoginTime;
				String softUseTime = softCopyright.getSoftUseTime();
				// Licensed with a limit: the same formula, but using the licensed number of days
				// instead of 30.
				surplusTime = String.valueOf((Integer.parseInt(softUseTime) * 24 * 60 - Time.compareDay(currentTime, userLoginTime)) / (24 * 60));
			}
		}

		List<JsonObject> JsonObjectList = new ArrayList<>();
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("softCopyrightInfo", "开发商名称");
		jsonObject.addProperty("softCopyrightExplain", softCopyright.getSoftDevelopers());
		JsonObjectList.add(jsonObject);

		jsonObject = new JsonObject();
		jsonObject.addProperty("softCopyrightInfo", "软件名称");
		jsonObject.addProperty("softCopyrightExplain", softCopyright.getSoftName());
		JsonObjectList.add(jsonObject);

		jsonObject = new JsonObject();
		jsonObject.addProperty("softCopyrightInfo", "软件版本");
		jsonObject.addProperty("softCopyrightExplain", softCopyright.getSoftEdition());
		JsonObjectList.add(jsonObject);

		jsonObject = new JsonObject();
		jsonObject.addProperty("softCopyrightInfo", "软件状态");
		jsonObject.addProperty("softCopyrightExplain", softCopyright.getSoftState());
		JsonObjectList.add(jsonObject);

		jsonObject = new JsonObject();
		jsonObject.addProperty("softCopyrightInfo", "授权使用");
		jsonObject.addProperty("softCopyrightExplain", softCopyright.getSoftBuyer());
		JsonObjectList.add(jsonObject);

		jsonObject = new JsonObject();
		jsonObject.addProperty("softCopyrightInfo", "用户个数");
		jsonObject.addProperty("softCopyrightExplain", String.valueOf(softCopyright.getSoftUserNumber()) + " 个");
		JsonObjectList.add(jsonObject);

		jsonObject = new JsonObject();
		jsonObject.addProperty("softCopyrightInfo", "使用期限");
		if (!softActiveFlag) {
			jsonObject.addProperty("softCopyrightExplain", String.valueOf(softCopyright.getSoftUseTime()) + " 天");
			JsonObjectList.add(jsonObject);

			jsonObject = new JsonObject();
			jsonObject.addProperty("softCopyrightInfo", "剩余使用天数");
			jsonObject.addProperty("softCopyrightExplain", String.valueOf(surplusTime) + " 天");
			JsonObjectList.add(jsonObject);

			jsonObject = new JsonObject();
			jsonObject.addProperty("softCopyrightInfo", "剩余登录次数");
			jsonObject.addProperty("softCopyrightExplain", String.valueOf(surplusLogin) + " 次");
			JsonObjectList.add(jsonObject);
		} else {
			if (!"无期限".equals(softCopyright.getSoftUseTime())) {
				jsonObject.addProperty("softCopyrightExplain", String.valueOf(softCopyright.getSoftUseTime()) + " 天");
				JsonObjectList.add(jsonObject);

				jsonObject = new JsonObject();
				jsonObject.addProperty("softCopyrightInfo", "剩余使用天数");
				jsonObject.addProperty("softCopyrightExplain", String.valueOf(surplusTime) + " 天");
				JsonObjectList.add(jsonObject);
			} else {
				jsonObject.addProperty("softCopyrightExplain", softCopyright.getSoftUseTime());
				JsonObjectList.add(jsonObject);
			}
		}

		out.write(JsonObjectList.toString());
		out.flush();
		out.close();
	}
	
	/**
	 * Ext Direct call that reads softCopyrightNo from the first parameter object, treating a
	 * missing key as ""; result.data holds the record, or an error text when the lookup throws.
	 */
	@DirectMethod
	public Result getSoftCopyright(JsonArray params) {
		JsonObject jsonObject = params.get(0).getAsJsonObject();
		
		Result result = new Result();
		result.data = "操作成功";
		result.success = true;
		
		String softCopyrightNo = jsonObject.get("softCopyrightNo") == null ? "" : jsonObject.get("softCopyrightNo").getAsString();

		try {
			SoftCopyright softCopyright = softCopyrightBO.getSoftCopright(softCopyrightNo);
			result.data = softCopyright;
		} catch (Exception e) {
			logger.error("获取版权异常，异常信息：" + Util.getPrintStackTrace(e));
			result.data = "系统繁忙，您执行的操作可能未成功，请稍后再试！";
			result.success = false;
		}
		
		return result;
	}
}
