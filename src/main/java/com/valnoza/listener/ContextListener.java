/*
 * Runs setup when the web application starts and teardown when it stops. At startup it resolves a
 * set of helper classes by reflection, through findClass on an EncryptClass instance, and
 * publishes their instances, methods and constructors in public static fields for other code to
 * invoke. It then creates the shared session and online-user lists and clears cached attachments,
 * images and old logs. Next it sets users whose stored state flag is not '0' to offline, adding to
 * their accumulated online time and grade, and finally schedules the mail-receiving timer.
 * Shutdown clears those lists and cancels the timer.
 */
package com.valnoza.listener;

import com.valnoza.bean.MailTask;
import com.valnoza.bean.User;
import com.valnoza.bean.UserLogin;
import com.valnoza.bointerface.MailAccountReceiveBOInterface;
import com.valnoza.bointerface.MailTaskBOInterface;
import com.valnoza.bointerface.UserBOInterface;
import com.valnoza.common.Spring;
import com.valnoza.task.ReceiveMailTask;
import com.valnoza.util.FileOperation;
import com.valnoza.util.LoaderClass;
import com.valnoza.util.Time;
import com.valnoza.util.Util;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import javax.mail.Message;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public final class ContextListener implements ServletContextListener {

	private Logger logger=Logger.getLogger(ContextListener.class.getName());
	
	/**
	 * Created at startup to run ReceiveMailTask and cancelled in contextDestroyed.
	 */
	private Timer timer=null;
	
	/**
	 * Set during contextInitialized from the servlet context, so getApplicationContext returns
	 * null until then.
	 */
	private static ApplicationContext applicationContext=null;
	/**
	 * Every reflective handle below is filled in by contextInitialized. The catch there only
	 * prints the trace, so a failed lookup leaves that handle and all later ones null.
	 */
	public static Method findClass=null;
	public static Object encryptClass=null;
	
	/**
	 * Instance plus the encrypt and decrypt methods used at startup to check and re-encode each
	 * user's stored grade and online time.
	 */
	public static Object desEncrypt=null;
	public static Method encrypt=null;
	public static Method decrypt=null;
	
	public static Object mdSecret=null;
	public static Method getMDSecret=null;
	
	public static Object macAddress=null;
	public static Method getMACAddress=null;
	
	public static Object licenseCode=null;
	public static Method checkLicenseCode=null;
	
	/**
	 * Kept as a constructor rather than an instance, because it takes a Map, a String and four
	 * String arrays, so callers create their own objects.
	 */
	public static Constructor<?> createMailConstructor=null;
	public static Method getMimeMessage=null;
	
	/**
	 * Takes a javax.mail Message; the getter methods listed below are invoked on the objects it
	 * builds.
	 */
	public static Constructor<?> parseMailConstructor=null;
	public static Method getMessageID=null;
	public static Method getSentDate=null;
	public static Method getSubject=null;
	public static Method getContentType=null;
	public static Method getFrom=null;
	public static Method getReplyTo=null;
	public static Method getMailaddress=null;
	public static Method getReceivedDate=null;
	public static Method getPriority=null;
	public static Method getNotification=null;
	public static Method getMailAttachmentFlag=null;
	public static Method getIP=null;
	public static Method getMailContent=null;
	public static Method getMailAttachmentMessage=null;
	
	public static Object sendMail=null;
	public static Method send=null;

	public static Object sendGroupMail=null;
	public static Method commonSend=null;
	public static Method autoSend=null;
	
	public static ApplicationContext getApplicationContext(){
		return applicationContext;
	}

	public void contextInitialized(ServletContextEvent servletContextEvent) {
		
		LoaderClass loaderClass=new LoaderClass();
		
		// Resolution starts from EncryptClass. Its declared findClass method is invoked on a fresh
		// instance with each backslash-separated class name to obtain the next Class.
		Class<?> c=com.valnoza.util.EncryptClass.class;
				
		try {

	        findClass=c.getDeclaredMethod("findClass", String.class);
			encryptClass=c.newInstance();
			
			// Each block reuses c for the newly resolved class. It creates an instance through the
			// no-argument constructor and looks up methods by exact parameter types; a type
			// mismatch throws NoSuchMethodException and skips every remaining lookup.
			c=(Class<?>)findClass.invoke(encryptClass, "com\\valnoza\\util\\DesEncrypt");
			desEncrypt=c.newInstance();
			encrypt=c.getDeclaredMethod("encrypt", String.class);
			decrypt=c.getDeclaredMethod("decrypt", String.class);
			
			c=(Class<?>)findClass.invoke(encryptClass, "com\\valnoza\\util\\MDSecret");
			mdSecret=c.newInstance();
			getMDSecret=c.getDeclaredMethod("getMDSecret", String.class);

			c=(Class<?>)findClass.invoke(encryptClass, "com\\valnoza\\util\\MACAddress");
			macAddress=c.newInstance();
			getMACAddress=c.getDeclaredMethod("getMACAddress");
	    	
			c=(Class<?>)findClass.invoke(encryptClass, "com\\valnoza\\util\\LicenseCode");
			licenseCode=c.newInstance();
			checkLicenseCode=c.getDeclaredMethod("checkLicenseCode", String.class,String.class,String.class,String.class);

			c=(Class<?>)findClass.invoke(encryptClass, "com\\zuying\\mail\\CreateMail");
			// No instance is made for this class or ParseMail, since their constructors need
			// arguments.
			createMailConstructor=c.getDeclaredConstructor(Map.class, String.class, String[].class,String[].class,String[].class,String[].class);
			getMimeMessage=c.getDeclaredMethod("getMimeMessage");
			
			c=(Class<?>)findClass.invoke(encryptClass, "com\\zuying\\mail\\ParseMail");
			parseMailConstructor=c.getDeclaredConstructor(Message.class);
			getMessageID=c.getDeclaredMethod("getMessageID");
			getSentDate=c.getDeclaredMethod("getSentDate");
			getSubject=c.getDeclaredMethod("getSubject");
			getContentType=c.getDeclaredMethod("getContentType");
			getFrom=c.getDeclaredMethod("getFrom");
			getReplyTo=c.getDeclaredMethod("getReplyTo");
			getMailaddress=c.getDeclaredMethod("getMailaddress", String.class);
			getReceivedDate=c.getDeclaredMethod("getReceivedDate");
			getPriority=c.getDeclaredMethod("getPriority");
			getNotification=c.getDeclaredMethod("getNotification");
			getMailAttachmentFlag=c.getDeclaredMethod("getMailAttachmentFlag");
			getIP=c.getDeclaredMethod("getIP");
			getMailContent=c.getDeclaredMethod("getMailContent", String.class);
			getMailAttachmentMessage=c.getDeclaredMethod("getMailAttachmentMessage", String.class, String.class);
						
			c=(Class<?>)findClass.invoke(encryptClass, "com\\zuying\\mail\\SendMail");
			sendMail=c.newInstance();
			send=c.getDeclaredMethod("send", File.class, Map.class,List.class,String.class);
			
			c=(Class<?>)findClass.invoke(encryptClass, "com\\valnoza\\mail\\SendGroupMail");
			sendGroupMail=c.newInstance();
			commonSend=c.getDeclaredMethod("commonSend", File.class, List.class,String[].class,String.class,List.class,String.class);
			autoSend=c.getDeclaredMethod("autoSend", File.class, List.class,String.class,String.class,String.class,Integer.class,String.class,String.class,List.class,String.class,Boolean.class);
		} catch (Exception e) {
			// Startup carries on after any failure, with the handles that were not resolved left
			// null.
			e.printStackTrace();
		}
		
		UserBOInterface userBO=(UserBOInterface)Spring.get("userBO");//获得UserBO实例
		MailTaskBOInterface mailTaskBO=(MailTaskBOInterface)Spring.get("mailTaskBO");//获得MailTaskBO实例
		MailAccountReceiveBOInterface mailAccountReceiveBO=(MailAccountReceiveBOInterface)Spring.get("mailAccountReceiveBO");//获得MailAccountReceiveBO实例
		// Stored in the static field so getApplicationContext can return it.
		applicationContext=WebApplicationContextUtils.getWebApplicationContext(servletContextEvent.getServletContext());//初始化Spring容器
		ServletContext context=servletContextEvent.getServletContext();
		// Each of the three shared lists is created only when the context lacks it, so a list
		// already placed there is reused. contextDestroyed clears them.
		List<HttpSession> sessionList=(List<HttpSession>)context.getAttribute("sessionList");
		if(sessionList==null){//sessionList不存在则初始化
			sessionList=new ArrayList<HttpSession>();
			context.setAttribute("sessionList", sessionList);
		}
		List<HttpSession> userSessionList=(List<HttpSession>)context.getAttribute("userSessionList");
		if(userSessionList==null){//userSessionList不存在则初始化
			userSessionList=new ArrayList<HttpSession>();
			context.setAttribute("userSessionList", userSessionList);
		}
		List<User> onlineUserList=(List<User>)context.getAttribute("onlineUserList");
		if(onlineUserList==null){//onlineUserList不存在则初始化
			onlineUserList=new ArrayList<User>();
			context.setAttribute("onlineUserList", onlineUserList);
		}
		String tomcatPath=Util.getTomcatPath();//获得Tomcat服务器的路径
		//删除服务器缓存附件路径下的缓存附件
		FileOperation.deleteFolder(tomcatPath+"\\webapps\\ValnozaSoft\\userfiles\\attachment",true);
		//删除服务器缓存图片路径下的缓存图片
		FileOperation.deleteFolder(tomcatPath+"\\webapps\\ValnozaSoft\\userfiles\\image",true);
		File logFolder=new File(tomcatPath+"\\logs");
		deleteLogFile(logFolder);//删除超过30天的日志文件
		//根据TUserState表中userStateFlag字段值进行判断,若原状态为在线或忙碌,则修改当前状态为离线
		String userStateFlag="0";//离线标志
		String userStateMemo="离线";
		// One timestamp is taken for the whole loop, so every user handled here gets the same exit
		// time.
		String currentTime=Time.getCurrentTime();//获得当前系统时间
		// Picks every user whose stored state flag is anything other than offline.
		String sql="select userNo from TUserState where userStateFlag != '0'";
		List<String> userNoList=userBO.getUserNoList(sql);
		for(String userNo:userNoList){
			// Doubles each single quote so the user number stays inside the N'...' literal.
			sql="select * from TUser where userNo = N'"+String.valueOf(userNo).replace("'", "''")+"'";
			User user=userBO.getUser(sql);//获得User实体bean
			UserLogin userLogin=userBO.getUserLogin(userNo);//获得UserLogin实体bean
			// An empty userNo on the login record skips that user; later users are still processed.
			if("".equals(userLogin.getUserNo())){
				continue;
			}
			String userLoginTime=userLogin.getUserLoginTime();//获得上次登录时间
			String userExitTime=userLogin.getUserExitTime();//获得上次退出时间
			userExitTime=(userExitTime==null ? "" : userExitTime.trim());
			// lastTime marks where the added online time is measured from: the login time when no
			// exit was recorded, otherwise the recorded exit time.
			String lastTime="";
			if("".equals(userExitTime)){
				lastTime=userLoginTime;
				userExitTime=currentTime;
			}
			else{
				lastTime=userExitTime;
			}
			// The gap from the last login to now is saved on the login record together with the
			// current time.
			long totalLoginUserOnlineTime=Time.compareDay(currentTime, userLoginTime);//获得当前时间距离上次登录的时长
			userBO.updateUserLogin(userNo, currentTime, String.valueOf(totalLoginUserOnlineTime));
			// The user bean gets the login time, the present time as its exit time, and the login
			// IP.
			user.setUserLoginTime(userLoginTime);
			user.setUserExitTime(currentTime);
			user.setUserLoginIP(userLogin.getUserLoginIP());
			// Both stored values are test-decrypted first. If either call throws, both are reset
			// to the encoding of "0" and saved, so the sum below starts again from zero.
			try{
				decrypt.invoke(desEncrypt, user.getUserGrade());
				decrypt.invoke(desEncrypt, user.getUserOnlineTime());
			}
			catch(Exception e1){
				logger.error("用户等级或登录时长被非法修改。"+e1.fillInStackTrace());
				e1.printStackTrace();
				try {
					user.setUserGrade((String)encrypt.invoke(desEncrypt, "0"));
					user.setUserOnlineTime((String)encrypt.invoke(desEncrypt, "0"));
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				userBO.update(user);
			}
			String oldUserOnlineTime=user.getUserOnlineTime();//获得旧的用户在线时长
			oldUserOnlineTime=(oldUserOnlineTime==null ? "" : oldUserOnlineTime.trim());
			try{
				// An empty stored online time counts as an encoded zero.
				if("".equals(oldUserOnlineTime)){
					oldUserOnlineTime=(String)encrypt.invoke(desEncrypt, "0");
				}
				// For example, a stored total of 120 plus a new stretch of 30 gives 150. That sum
				// is encoded as the new online time and is also passed to Util.getUserGrade to
				// derive the grade.
				long oldUserOnlineTimeLong=Long.parseLong((String)decrypt.invoke(desEncrypt, oldUserOnlineTime));
				long newLoginUserOnlineTimeLong=Time.compareDay(currentTime, lastTime);//获得新登录时长
				String newUserOnlineTime=String.valueOf(oldUserOnlineTimeLong+newLoginUserOnlineTimeLong);//重新获得新时长
				user.setUserOnlineTime((String)encrypt.invoke(desEncrypt, newUserOnlineTime));//将时长存进用户对象
				String userGrade=Util.getUserGrade(oldUserOnlineTimeLong+newLoginUserOnlineTimeLong);
				user.setUserGrade((String)encrypt.invoke(desEncrypt, userGrade));//根据总时长量化用户等级为积分
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			userBO.update(user);
			userBO.updateUserState(userNo, userStateFlag, userStateMemo);//更新状态为离线
		}
		mailAccountReceiveBO.updateMailAccountReceiveState("0");//后台启动网站后,将表中邮箱收取状态设为离线
		//每次启动pop3邮件自动收取功能
		MailTask mailTask=mailTaskBO.getMailTask(Long.parseLong("1"));//获取邮件任务设置类
		String mailFixedTimeReceive=mailTask.getMailFixedTimeReceive();//定时收取邮件的时间(HH:mm:ss)
		String mailFixedTimeSend=mailTask.getMailFixedTimeSend();//定时发送邮件的时间(HH:mm:ss)
		String mailFixedRateReceive=mailTask.getMailFixedRateReceive();//定期收取邮件的间隔数(min)
		String mailReceiveFlag=mailTask.getMailReceiveFlag();//邮箱自动收取标志(0为取消,1为生效)
		String mailReceiveType=mailTask.getMailReceiveType();//邮件自动收取方式(0为定期收取,1为定时收取)
		// Today's date is put in front of the stored time of day so Time.strToDate can turn it
		// into a first run time. The send time is built the same way.
		mailFixedTimeReceive=Time.getCurrentDate()+" "+mailFixedTimeReceive;//替换日期,时分秒为mailFixedTimeReceive
		mailFixedTimeSend=Time.getCurrentDate()+" "+mailFixedTimeSend;//替换日期,时分秒为mailFixedTimeSend
		// The timer is created whatever the flag says, so contextDestroyed has a timer to cancel
		// once startup reaches this point.
		timer=new Timer();
		if("1".equals(mailReceiveFlag)){//邮箱自动收取标志(0为取消,1为生效)
			if("1".equals(mailReceiveType)){
				// Fixed-time mode. If today's configured time has already passed, java.util.Timer
				// runs the first receive at once and then repeats every period.
				timer.schedule(new ReceiveMailTask(),Time.strToDate(mailFixedTimeReceive),86400000);//发送定时任务(每隔24小时(86400秒)执行一次)
			}
			else{
				// Fixed-rate mode. The first run comes after one second, then every
				// mailFixedRateReceive minutes, e.g. "15" gives 15*60*1000 = 900000 ms.
				// Timer.schedule measures each delay from when the previous run actually started.
				// A value that is not a number throws NumberFormatException here.
				timer.schedule(new ReceiveMailTask(mailFixedRateReceive), 1000, Integer.parseInt(mailFixedRateReceive)*60*1000);//发送定期任务
			}
			
		}
	}
	
	//删除超过30天的文件,以及webapps下的空文件
	public void deleteLogFile(File folder){
		// Deletes files older than 30 days (86400000 ms × 30). In a folder whose path contains
		// "webapps", empty files are deleted too. Subfolders are not entered. The listing is read
		// once before the loop.
		if(folder!=null && folder.exists() && folder.isDirectory()){
			Calendar calendar=Calendar.getInstance();
			File[] files=folder.listFiles();
			for(int i=0;i<files.length;i++){
				File file=files[i];
				if(file.isFile()){
					// 86400000L*30 is 2592000000 ms. The L keeps the product in long, since as an
					// int it would pass Integer.MAX_VALUE (2147483647) and overflow.
					if(calendar.getTimeInMillis()-file.lastModified()>86400000L*30){
						file.delete();
					} else if(file.length()==0 && folder.getPath().indexOf("webapps")!=-1){
						file.delete();
					}
				}
			}
		}
	}
	
	public void contextDestroyed(ServletContextEvent servletContextEvent) {
		ServletContext context=servletContextEvent.getServletContext();
		List<HttpSession> sessionList=(List<HttpSession>)context.getAttribute("sessionList");
		List<HttpSession> userSessionList=(List<HttpSession>)context.getAttribute("userSessionList");
		List<User> onlineUserList=(List<User>)context.getAttribute("onlineUserList");
		// Each list is null-checked, since its attribute may be absent from the context.
		if(onlineUserList!=null){
			onlineUserList.clear();//清空在线User集合
		}
		if(userSessionList!=null){
			userSessionList.clear();//清空在线User-HttpSession集合
		}
		if(sessionList!=null){
			sessionList.clear();//清空HttpSession集合
		}
		// cancel stops future ReceiveMailTask runs but does not interrupt one already running.
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		if(context!=null){
			context=null;
		}
	}

}
