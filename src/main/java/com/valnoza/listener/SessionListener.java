/*
 * Tracks HTTP sessions in servlet-context attributes and, when a logged-in user's session ends,
 * records the logout. Session creation appends the session to the shared "sessionList" and stores
 * the count as "totalMan". Destruction removes the session from "sessionList" and
 * "userSessionList", both under a lock on the context. For a session holding a "user" attribute,
 * destruction reloads the user, writes login and exit data, adds this session's time to the
 * encrypted online total and recomputes the encrypted grade. It then marks the user offline,
 * appends an offline notice to every other online user's tip message, and writes "onlineUserList"
 * back at the end.
 */
package com.valnoza.listener;

import com.valnoza.bean.Tip;
import com.valnoza.bean.User;
import com.valnoza.bean.UserLogin;
import com.valnoza.bointerface.TipBOInterface;
import com.valnoza.bointerface.UserBOInterface;
import com.valnoza.common.Spring;
import com.valnoza.util.Time;
import com.valnoza.util.Util;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.log4j.Logger;

public final class SessionListener implements HttpSessionListener {
	/**
	 * Receives the error logged when the stored grade or online time fails to decrypt.
	 */
	private Logger logger = Logger.getLogger(SessionListener.class.getName());//异常日志

	/**
	 * Locking on the context makes the check, the create and the count update one step, and
	 * sessionDestroyed locks the same object.
	 */
	public void sessionCreated(HttpSessionEvent e) {
		List<HttpSession> sessionList = null;
		HttpSession session = e.getSession();//当前会话
		ServletContext context = session.getServletContext();

		//获得全局变量
		synchronized(context) {
		if(context.getAttribute("sessionList")!=null) {
			sessionList = (List<HttpSession>)context.getAttribute("sessionList");
		}else {
			// The first session creates the list; later sessions reuse the stored instance.
			sessionList = new ArrayList<HttpSession>();
		}
		sessionList.add(session);
		context.setAttribute("sessionList",sessionList);

		//获得总人数
		int totalMan = sessionList.size();
		// The count includes the session just added, so the first session stores 1.
		context.setAttribute("totalMan",new Integer(totalMan));
		}
	}

	/**
	 * Every ending session is removed from the shared lists; the database and notice work below
	 * runs only when the session carries a "user" attribute.
	 */
	public void sessionDestroyed(HttpSessionEvent e) {
		//获取业务对象
		UserBOInterface userBO = (UserBOInterface)Spring.get("userBO");
		TipBOInterface tipBO = (TipBOInterface)Spring.get("tipBO");

		List<HttpSession> sessionList = null;//会话列表
		List<HttpSession> userSessionList = null;//用户会话列表
		HttpSession session = e.getSession();//当前会话
		ServletContext context = session.getServletContext();//上下文环境
		sessionList = (List<HttpSession>)context.getAttribute("sessionList");
		userSessionList =(List<HttpSession>)context.getAttribute("userSessionList");
		// Same lock as sessionCreated, so these removals do not interleave with the add there.
		synchronized(context) {
		sessionList.remove(session);//移除会话
		context.setAttribute("sessionList",sessionList);//更新全局变量
		userSessionList.remove(session);
		context.setAttribute("userSessionList",userSessionList);
		}

		//获得在线用户列表
		List<User> onlineUserList = (List<User>)context.getAttribute("onlineUserList");
		User user = (User)session.getAttribute("user");
		if(user != null) {
			String userNo = user.getUserNo();//获得离线用户号码

			// Single quotes in the number are doubled so the value stays inside one N'...' string
			// literal.
			String sql = new StringBuilder("select * from TUser where userNo = N'").append(userNo.replace("'", "''")).append("'").toString();
			// The local user now points at the freshly loaded row, so later setters and saves act
			// on that copy, not on the session's object.
			user = userBO.getUser(sql);//获得最新的用户信息
			UserLogin userLogin = userBO.getUserLogin(userNo);//获得用户登录信息
			String userLoginTime = userLogin.getUserLoginTime();//用户登录时间
			String userExitTime = userLogin.getUserExitTime();//用户退出时间
			// A null exit time is treated the same as an empty one.
			userExitTime = userExitTime==null ? "" : userExitTime.trim();

			//获得系统时间
			String currentTime = Time.getCurrentTime();
			String lastTime = "";
			// With no recorded exit, time is counted from login; otherwise it is counted from the
			// last exit. Example: login at 10:00, no exit and now 10:10 adds ten minutes; with an
			// exit at 10:05 only five minutes are added.
			if("".equals(userExitTime)) {
				lastTime = userLoginTime;
				userExitTime = currentTime;
			}
			else {
				lastTime = userExitTime;
			}
			// Measured from the login time, not from lastTime, and stored with the login record
			// together with the current time.
			long totalLoginUserOnlineTime = Time.compareDay(currentTime, userLoginTime);//用户本次登录时间ms
			//更新用户登录信息
			userBO.updateUserLogin(userNo,currentTime,String.valueOf(totalLoginUserOnlineTime));
			//获得用户登出时间后，更新用户数据表
			user.setUserLoginTime(userLoginTime);//登录时间串
			user.setUserExitTime(currentTime);//登出时间串
			user.setUserLoginIP(userLogin.getUserLoginIP());
			try {
				// Both calls only check that the stored values can be decrypted; their results are
				// discarded.
				ContextListener.decrypt.invoke(ContextListener.desEncrypt,user.getUserGrade());
				ContextListener.decrypt.invoke(ContextListener.desEncrypt,user.getUserOnlineTime());
			}
			catch(Exception e1) {//数据库中的用户等级被改变过
				logger.error(new StringBuilder("用户等级或登录时长被非法修改。").append(e1.fillInStackTrace()).toString());
				e1.printStackTrace();
				try {
					// If either check fails, both fields are reset to an encrypted "0" and the
					// user is saved at once.
					user.setUserGrade((String)ContextListener.encrypt.invoke(ContextListener.desEncrypt,"0"));
					user.setUserOnlineTime((String)ContextListener.encrypt.invoke(ContextListener.desEncrypt,"0"));
				}
				catch(Exception e2) {
					e2.printStackTrace();
				}
				userBO.update(user);//加入数据库
			}

			String oldUserOnlineTime = user.getUserOnlineTime();
			// A null or blank total is replaced below by an encrypted "0", so decryption and
			// parsing yield 0.
			oldUserOnlineTime = oldUserOnlineTime==null ? "" : oldUserOnlineTime.trim();
			try {
				if("".equals(oldUserOnlineTime)) {
					oldUserOnlineTime = (String)ContextListener.encrypt.invoke(ContextListener.desEncrypt,"0");
				}
				// If decryption or parsing fails, the catch only prints the trace, so the online
				// time and grade keep their earlier values and the user is still saved.
				long oldUserOnlineTimeLong = Long.parseLong((String)ContextListener.decrypt.invoke(ContextListener.desEncrypt,oldUserOnlineTime));
				//获得现在的登录时长串 并更新
				long newLoginUserOnlineTimeLong = Time.compareDay(currentTime, lastTime);//用户本次登录时间ms
				// For example, 3600000 stored plus 600000 now gives 4200000. The grade below is
				// derived from the same sum.
				String newUserOnlineTime = String.valueOf(oldUserOnlineTimeLong + newLoginUserOnlineTimeLong);
				user.setUserOnlineTime((String)ContextListener.encrypt.invoke(ContextListener.desEncrypt,newUserOnlineTime));

				//获得用户当前的等级
				String userGrade = Util.getUserGrade(oldUserOnlineTimeLong + newLoginUserOnlineTimeLong);
				// The grade is stored encrypted, like the online time.
				user.setUserGrade((String)ContextListener.encrypt.invoke(ContextListener.desEncrypt,userGrade));

			}
			catch(Exception e3) {
				e3.printStackTrace();
			}

			// Runs whether or not the online-time block succeeded.
			userBO.update(user);//加入数据库

			//更新在线用户列表
			synchronized(context) { onlineUserList.remove((User)session.getAttribute("user")); }
			// The removal above uses the session's own user object, not the reloaded copy, so it
			// has to run before this attribute is cleared.
			session.setAttribute("user",null);

			//更新数据库，并向所有在线用户发送下线通知
			String userStateFlag = "0";//状态数
			String userStateMemo = "离线";

			//更新该用户状态表
			userBO.updateUserState(userNo,userStateFlag,userStateMemo);

			//更新通知量
			//首先，获得在线用户数组
			sql = "select userNo from TUserState where userStateFlag = '1'";
			// Only users with state flag '1' are notified; the leaving user was set to "0" just
			// above, and the loop also skips that number explicitly.
			List<String> userNoList = userBO.getUserNoList(sql);
			// userNo is reused as the loop variable, so the leaving user's number is kept here
			// first.
			String userOfflineNo =userNo;//用户下线号码
			for(int j = 0;j < userNoList.size();j++) {
				userNo = userNoList.get(j);//获得每一个在线用户号码
				if(!userOfflineNo.equals(userNo)) {
					//获得该用户的系统消息
					Tip tip = tipBO.getTip(userNo);//获得提醒
					String tipMessage = tip.getTipMessage();//获得系统提醒列表串
					// Appends to the existing text a line with the time, the leaving user's name
					// and number, and an <hr/> separator.
					tipMessage = new StringBuilder(String.valueOf(tipMessage)).append("[").append(currentTime).append("]：").append(user.getUserName()).append("[").append(userOfflineNo).append("]下线了！<hr/>").toString();
					tip.setTipMessage(tipMessage);//更新系统消息
					tipBO.update(tip);//更新数据库
				}
			}
		}
		// Written back whether or not a user was attached to the session.
		context.setAttribute("onlineUserList",onlineUserList);
		System.out.println("在线人数为:" + onlineUserList.size());
	}
}
