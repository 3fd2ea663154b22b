/*
 * Serves chart data for statistics pages as JSON arrays. Each public method gets the current
 * request and response from ServletActionContext, sets the same no-cache headers, builds a list of
 * Gson JsonObjects and writes the list's text to the response writer, then closes it. Entries come
 * from fixed values, from user, department or data-param lists with one count query per row, or
 * from a fixed set of count queries for the session user or the whole company. Every value placed
 * inside SQL text first passes through escapeSqlLiteral. The methods share only the
 * business-object fields and may be called in any order.
 */
package com.valnoza.action;

import com.google.gson.JsonObject;
import com.opensymphony.xwork2.ActionSupport;
import com.valnoza.bean.DataParam;
import com.valnoza.bean.Department;
import com.valnoza.bean.User;
import com.valnoza.bointerface.DataParamBOInterface;
import com.valnoza.bointerface.DepartmentBOInterface;
import com.valnoza.bointerface.MailBOInterface;
import com.valnoza.bointerface.UserBOInterface;
import com.valnoza.bointerface.UtilBOInterface;
import com.valnoza.common.Spring;
import com.valnoza.listener.ContextListener;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Map;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts2.ServletActionContext;

/**
 * Every public method here returns void and writes its own response body, so the caller gets only
 * what is written to the PrintWriter and no result name.
 */
public final class StatisticsAction extends ActionSupport{
	/**
	 * The business objects are looked up by name through Spring.get in field initializers, so the
	 * lookups run once for each instance of this action. userBO and departmentBO supply the row
	 * lists that are iterated, and dataParamBO supplies the category rows. utilBO runs single-row
	 * count queries whose columns are read back by alias, and mailBO returns mail counts as a
	 * long.
	 */
	private UserBOInterface userBO =(UserBOInterface)Spring.get("userBO");
	private DepartmentBOInterface departmentBO =(DepartmentBOInterface)Spring.get("departmentBO");
	private DataParamBOInterface dataParamBO =(DataParamBOInterface)Spring.get("dataParamBO");
	private UtilBOInterface utilBO =(UtilBOInterface)Spring.get("utilBO");
	private MailBOInterface mailBO =(MailBOInterface)Spring.get("mailBO");

	//转义字符串常量中的单引号
	private static String escapeSqlLiteral(String value){
		// Doubles each single quote so the value cannot end the SQL string literal it is placed in
		// early: ab'c becomes ab''c. A null comes back as null, and StringBuilder.append then
		// writes it as the four letters null.
		return (value == null)?null:value.replace("'","''");
	}

	//获取用户年龄人数统计（固定的演示数据）
	public void getUserAgeStore()throws Exception{
		HttpServletResponse response =ServletActionContext.getResponse();
		response.addHeader("Cache-Control","no-cache");
		response.addHeader("Cache-Control","no-store");
		response.setHeader("Pragma","no-cache");
		response.setDateHeader("Expires",0);
		response.setContentType("text/html");
		// The encoding must be set before getWriter is called, because the writer keeps the
		// encoding in force when it is created; otherwise the Chinese labels would not be written
		// as UTF-8.
		response.setCharacterEncoding("UTF-8");
		PrintWriter out =response.getWriter();
		
		// Two fixed entries whose percentages add up to 100. Nothing is read from storage, so
		// every call returns the same split.
		List<JsonObject> jsonObjectList =new ArrayList<JsonObject>();
		JsonObject jsonObject =new JsonObject();
		jsonObject.addProperty("age","有效");
		jsonObject.addProperty("percentage",40);
		jsonObjectList.add(jsonObject);
		
		// A fresh JsonObject is needed here. Calling addProperty on the first one would overwrite
		// its values, and the list would then hold one object twice, both showing 无效 and 60.
		jsonObject =new JsonObject();
        jsonObject.addProperty("age","无效");
		jsonObject.addProperty("percentage",60);
		
		jsonObjectList.add(jsonObject);
		
		// ArrayList.toString joins the elements' toString results with ", " inside brackets, and
		// Gson's JsonObject.toString gives compact JSON. The body is therefore
		// [{"age":"有效","percentage":40}, {"age":"无效","percentage":60}].
		out.write(jsonObjectList.toString());
		out.flush();
		// close ends the response body, so nothing can be written after this line.
		out.close();
	}

	//获取用户在线信息统计
	public void getUserOnlineTimeStore()throws Exception{
		HttpServletResponse response =ServletActionContext.getResponse();
		response.addHeader("Cache-Control","no-cache");
		response.addHeader("Cache-Control","no-store");
		response.setHeader("Pragma","no-cache");
		response.setDateHeader("Expires",0);
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out =response.getWriter();
		
		// Every user row becomes one entry, in the order userBO returns them. With no users the
		// body is [].
		String sql ="select * from TUser";
    	List<User> userList =userBO.getUserList(sql);
    	List<JsonObject> jsonObjectList =new ArrayList<JsonObject>();
    	JsonObject jsonObject =null;
    	
    	long userOnlineTimeLong =0;
    	String userOnlineTime =null;
    	
    	for(User user:userList){
    		jsonObject =new JsonObject();
    		jsonObject.addProperty("userNo",user.getUserNo());
    		
    		// The stored userOnlineTime is turned back into text by decrypt.invoke on desEncrypt,
    		// and Long.parseLong reads that text. A result that is not a whole number throws out
    		// of the method, and because nothing has been written yet the response stays empty.
    		userOnlineTimeLong =Long.parseLong((String)(ContextListener.decrypt.invoke(ContextListener.desEncrypt,user.getUserOnlineTime())));
    		// Integer division by 1440 truncates: a stored 3000 gives 2, and any value below 1440
    		// gives 0. The result is sent as a string, not as a JSON number.
    		userOnlineTime =String.valueOf(userOnlineTimeLong/(1440l));
    		
    		jsonObject.addProperty("userOnlineTime",userOnlineTime);
    		
    		jsonObjectList.add(jsonObject);
    	}
		
		out.write(jsonObjectList.toString());
		out.flush();
		out.close();
	}

	//获取用户在线类型统计
	public void getUserOnlineClassStore()throws Exception{
		HttpServletResponse response =ServletActionContext.getResponse();
		response.addHeader("Cache-Control","no-cache");
		response.addHeader("Cache-Control","no-store");
		response.setHeader("Pragma","no-cache");
		response.setDateHeader("Expires",0);
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out =response.getWriter();
		
		String sql ="select * from TUser";
    	List<User> userList =userBO.getUserList(sql);
    	List<JsonObject> jsonObjectList =new ArrayList<JsonObject>();
    	JsonObject jsonObject =null;
    	
    	String userGrade =null;
    	
    	for(User user:userList){
    		jsonObject =new JsonObject();
    		jsonObject.addProperty("userNo",user.getUserNo());
    		
    		// userGrade is decoded with the same decrypt.invoke pair as online time, and the
    		// decoded text is sent unchanged without being parsed.
    		userGrade =(String)ContextListener.decrypt.invoke(ContextListener.desEncrypt,user.getUserGrade());
    		jsonObject.addProperty("userGrade",userGrade);
    		
    		jsonObjectList.add(jsonObject);
    	}
		
		out.write(jsonObjectList.toString());
		out.flush();
		out.close();
	}

	//获取用户登陆平台统计
	//根据用户登陆平台的次数来显示
	public void getUserLoginDegreeStore()throws Exception{
		HttpServletResponse response =ServletActionContext.getResponse();
		response.addHeader("Cache-Control","no-cache");
		response.addHeader("Cache-Control","no-store");
		response.setHeader("Pragma","no-cache");
		response.setDateHeader("Expires",0);
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out =response.getWriter();
		
		String sql ="select * from TUser";
    	List<User> userList =userBO.getUserList(sql);
    	List<JsonObject> jsonObjectList =new ArrayList<JsonObject>();
    	JsonObject jsonObject =null;
    	
    	String userNo =null;
    	Map<String,String> queryMap =null;
    	String loginDegree =null;
    	
    	for(User user:userList){
    		jsonObject =new JsonObject();
    		userNo =user.getUserNo();
    		jsonObject.addProperty("userNo",userNo);
    		
    		// One count query runs per user, so N users cost N+1 queries in all. The N prefix
    		// makes the literal a national-character string.
    		sql =new StringBuilder().append("select count(*) as loginDegree ")
    				                .append("from TUserLogin ")
    				                .append("where userNo = N'").append(escapeSqlLiteral(userNo)).append("'")
    				                .toString();
    		queryMap =utilBO.getQueryMap(sql);
    		
    		// The count is read by the alias given in the query and comes back as text such as
    		// "7". A missing key is sent as "0", so every user still gets an entry.
    		loginDegree =queryMap.get("loginDegree");
    		loginDegree =(loginDegree == null)?"0":loginDegree;
    		
    		jsonObject.addProperty("loginDegree",loginDegree);
    		
    		jsonObjectList.add(jsonObject);
		}
		
		out.write(jsonObjectList.toString());
		out.flush();
		out.close();
	}
	
	//获取部门人数统计
	public void getDepartmentUserNumberStore()throws Exception{
		HttpServletResponse response =ServletActionContext.getResponse();
		response.addHeader("Cache-Control","no-cache");
		response.addHeader("Cache-Control","no-store");
		response.setHeader("Pragma","no-cache");
		response.setDateHeader("Expires",0);
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out =response.getWriter();
		
		// Each department becomes one entry. A department with no users still appears, because
		// count(*) over zero matching rows returns 0.
		String sql ="select * from TDepartment";
    	List<Department> departmentList =departmentBO.getDepartmentList(sql);
    	List<JsonObject> jsonObjectList =new ArrayList<JsonObject>();
    	JsonObject jsonObject =null;
    	
    	Map<String,String> queryMap =null;
    	String departmentName =null;
    	String departmentNo =null;
    	String userNumber =null;
    	
    	for(Department department:departmentList){
    		jsonObject =new JsonObject();
    		
    		departmentName =department.getDepartmentName();
    		departmentNo =department.getDepartmentNo();
    		jsonObject.addProperty("departmentName",departmentName);
    		
    		// Users are matched on userDepartment against the department's departmentNo, while the
    		// entry is labelled with departmentName, so two departments with the same name show up
    		// as two separate entries.
    		sql =new StringBuilder().append("select count(*) as userNumber ")
    				                .append("from TUser ")
    				                .append("where userDepartment = '").append(escapeSqlLiteral(departmentNo)).append("'")
    				                .toString();
    		queryMap =utilBO.getQueryMap(sql);
    		
    		userNumber =queryMap.get("userNumber");
    		userNumber =(userNumber == null)?"0":userNumber;
    		
    		jsonObject.addProperty("userNumber",userNumber);
    		
    		jsonObjectList.add(jsonObject);
		}
		
		out.write(jsonObjectList.toString());
		out.flush();
		out.close();
	}
	
	//获取用户性别人数统计
	public void getUserSexNumberStore()throws Exception{
		HttpServletResponse response =ServletActionContext.getResponse();
		response.addHeader("Cache-Control","no-cache");
		response.addHeader("Cache-Control","no-store");
		response.setHeader("Pragma","no-cache");
		response.setDateHeader("Expires",0);
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out =response.getWriter();
		
		// The data-param rows with dataTypeNo '1001' supply the categories. Each row's value is
		// compared with TUser.userSex, and each row's name becomes the label in the entry.
		String sql ="select * from TDataParam where dataTypeNo = '1001'";
    	List<DataParam> dataParamList =dataParamBO.getDataParamList(sql);
    	List<JsonObject> jsonObjectList =new ArrayList<JsonObject>();
    	JsonObject jsonObject =null;
    	
    	String dataParamValue =null;
    	String dataParamName =null;
    	Map<String,String> queryMap =null;
    	String userNumber =null;
    	
    	for(DataParam dataParam:dataParamList){
    		jsonObject =new JsonObject();
    		
    		dataParamValue =dataParam.getDataParamValue();
    		dataParamName =dataParam.getDataParamName();
    		
    		jsonObject.addProperty("userSex",dataParamName);
    		
    		sql =new StringBuilder().append("select count(*) as userNumber ")
    				                .append("from TUser ")
    				                .append("where userSex = '").append(escapeSqlLiteral(dataParamValue)).append("'")
    				                .toString();
    		// A user whose userSex matches no param row is counted in no entry, so the entries can
    		// add up to less than the number of users.
    		queryMap =utilBO.getQueryMap(sql);
    		
    		userNumber =queryMap.get("userNumber");
    		userNumber =(userNumber == null)?"0":userNumber;
    		
    		jsonObject.addProperty("userNumber",userNumber);
    		
    		jsonObjectList.add(jsonObject);
		}
		
		out.write(jsonObjectList.toString());
		out.flush();
		out.close();
	}
	
	//获取个人邮件状态统计
	public void getPersonalMailNumberStore()throws Exception{
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response =ServletActionContext.getResponse();
		HttpSession session =request.getSession();
		response.addHeader("Cache-Control","no-cache");
		response.addHeader("Cache-Control","no-store");
		response.setHeader("Pragma","no-cache");
		response.setDateHeader("Expires",0);
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out =response.getWriter();
		
		// The user number comes from the session attribute userNo, not from a request parameter.
		// If that attribute is missing, the value is null and each query compares userNo with the
		// text null.
		String currentUserNo =(String)session.getAttribute("userNo");
    	List<JsonObject> jsonObjectList =new ArrayList<JsonObject>();
    	JsonObject jsonObject =new JsonObject();
    	// -1 is only a starting value. Each of the six getMailNumber calls overwrites it before it
    	// is added to an entry.
    	long mailNumber =-1;
    	String sql =null;
    	
    	// Six entries are built in a fixed order: unread (folder flag '1' with read flag '0'),
    	// inbox '1', outbox '2', sent '3', drafts '4' and trash '5'. The unread query adds one
    	// condition to the inbox query, so the unread count can never exceed the inbox count.
    	jsonObject.addProperty("mailBox","未读箱");
    	sql =new StringBuilder().append("select count(*) as mailNumber ")
                                .append("from TUserMail ")
                                .append("where userNo = N'").append(escapeSqlLiteral(currentUserNo)).append("' ")
                                .append("and mailFolderFlag = '1' ")
                                .append("and mailReadFlag = '0'")
                                .toString();
    	mailNumber =mailBO.getMailNumber(sql);
    	jsonObject.addProperty("mailNumber",mailNumber);
    	
    	jsonObjectList.add(jsonObject);
    	
    	// Each entry needs a new JsonObject. Reusing the previous one would replace its
    	// mailNumber, and the list would hold the same object twice.
    	jsonObject =new JsonObject();
    	jsonObject.addProperty("mailBox","收件箱");
    	sql =new StringBuilder().append("select count(*) as mailNumber ")
                                .append("from TUserMail ")
                                .append("where userNo = N'").append(escapeSqlLiteral(currentUserNo)).append("' ")
                                .append("and mailFolderFlag = '1'")
                                .toString();
    	mailNumber =mailBO.getMailNumber(sql);
    	jsonObject.addProperty("mailNumber",mailNumber);
    	
    	jsonObjectList.add(jsonObject);
    	
    	jsonObject =new JsonObject();
    	jsonObject.addProperty("mailBox","发件箱");
    	sql =new StringBuilder().append("select count(*) as mailNumber ")
                                .append("from TUserMail ")
                                .append("where userNo = N'").append(escapeSqlLiteral(currentUserNo)).append("' ")
                                .append("and mailFolderFlag = '2'")
                                .toString();
    	mailNumber =mailBO.getMailNumber(sql);
    	// mailNumber is a long, so these counts go out as JSON numbers. The customer methods below
    	// send their counts as quoted strings.
    	jsonObject.addProperty("mailNumber",mailNumber);
    	
    	jsonObjectList.add(jsonObject);
    	
    	jsonObject =new JsonObject();
    	jsonObject.addProperty("mailBox","已发箱");
    	sql =new StringBuilder().append("select count(*) as mailNumber ")
                                .append("from TUserMail ")
                                .append("where userNo = N'").append(escapeSqlLiteral(currentUserNo)).append("' ")
                                .append("and mailFolderFlag = '3'")
                                .toString();
    	mailNumber =mailBO.getMailNumber(sql);
    	jsonObject.addProperty("mailNumber",mailNumber);
    	
    	jsonObjectList.add(jsonObject);
    	
    	jsonObject =new JsonObject();
    	jsonObject.addProperty("mailBox","草稿箱");
    	sql =new StringBuilder().append("select count(*) as mailNumber ")
                                .append("from TUserMail ")
                                .append("where userNo = N'").append(escapeSqlLiteral(currentUserNo)).append("' ")
                                .append("and mailFolderFlag = '4'")
                                .toString();
    	mailNumber =mailBO.getMailNumber(sql);
    	jsonObject.addProperty("mailNumber",mailNumber);
    	
    	jsonObjectList.add(jsonObject);
    	
    	jsonObject =new JsonObject();
    	jsonObject.addProperty("mailBox","废件箱");
        sql =new StringBuilder().append("select count(*) as mailNumber ")
                                .append("from TUserMail ")
                                .append("where userNo = N'").append(escapeSqlLiteral(currentUserNo)).append("' ")
                                .append("and mailFolderFlag = '5'")
                                .toString();
    	mailNumber =mailBO.getMailNumber(sql);
    	jsonObject.addProperty("mailNumber",mailNumber);
    	
    	jsonObjectList.add(jsonObject);
		
		// The body is a six-element array in the order the entries were added, which the chart
		// relies on for its box order.
		out.write(jsonObjectList.toString());
		out.flush();
		out.close();
	}

	//获取全企邮件状态统计
	public void getCompanyMailNumberStore()throws Exception{
		HttpServletResponse response =ServletActionContext.getResponse();
		response.addHeader("Cache-Control","no-cache");
		response.addHeader("Cache-Control","no-store");
		response.setHeader("Pragma","no-cache");
		response.setDateHeader("Expires",0);
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out =response.getWriter();
		
    	// Builds the same six entries as getPersonalMailNumberStore but without a userNo
    	// condition, so each count covers all mail in TUserMail. Each count here is at least the
    	// matching personal count for any one user.
    	List<JsonObject> jsonObjectList =new ArrayList<JsonObject>();
    	JsonObject jsonObject =null;
    	
    	long mailNumber =-1;
    	String sql =null;
    	
    	jsonObject =new JsonObject();
    	jsonObject.addProperty("mailBox","未读箱");
    	sql =new StringBuilder().append("select count(*) as mailNumber ")
        		                .append("from TUserMail ")
        		                .append("where mailFolderFlag = '1' ")
        		                .append("and mailReadFlag = '0'")
        		                .toString();
        // Unread again narrows folder '1' by read flag '0', so it never exceeds the inbox count
        // from the next query.
        mailNumber =mailBO.getMailNumber(sql);
        jsonObject.addProperty("mailNumber",mailNumber);
        	
        jsonObjectList.add(jsonObject);
        	
        	jsonObject =new JsonObject();
        	jsonObject.addProperty("mailBox","收件箱");
        	sql =new StringBuilder().append("select count(*) as mailNumber ")
        			                .append("from TUserMail ")
        			                .append("where mailFolderFlag = '1'")
        			                .toString();
        	mailNumber =mailBO.getMailNumber(sql);
        	jsonObject.addProperty("mailNumber",mailNumber);
        	
        	jsonObjectList.add(jsonObject);
        	
        	jsonObject =new JsonObject();
        	jsonObject.addProperty("mailBox","发件箱");
        	sql =new StringBuilder().append("select count(*) as mailNumber ")
        			                .append("from TUserMail ")
        			                .append("where mailFolderFlag = '2'")
        			                .toString();
        	mailNumber =mailBO.getMailNumber(sql);
        	jsonObject.addProperty("mailNumber",mailNumber);
        	
        	jsonObjectList.add(jsonObject);
        	
        	jsonObject =new JsonObject();
        	jsonObject.addProperty("mailBox","已发箱");
        	sql =new StringBuilder().append("select count(*) as mailNumber ")
        			                .append("from TUserMail ")
        			                .append("where mailFolderFlag = '3'")
        			                .toString();
        	mailNumber =mailBO.getMailNumber(sql);
        	jsonObject.addProperty("mailNumber",mailNumber);
        	
        	jsonObjectList.add(jsonObject);
        	
        	jsonObject =new JsonObject();
        	jsonObject.addProperty("mailBox","草稿箱");
        	sql =new StringBuilder().append("select count(*) as mailNumber ")
			                        .append("from TUserMail ")
			                        .append("where mailFolderFlag = '4'")
			                        .toString();
        	mailNumber =mailBO.getMailNumber(sql);
        	jsonObject.addProperty("mailNumber",mailNumber);
        	
        	jsonObjectList.add(jsonObject);
        	
        	jsonObject =new JsonObject();
        	jsonObject.addProperty("mailBox","废件箱");
            sql =new StringBuilder().append("select count(*) as mailNumber ")
		                            .append("from TUserMail ")
		                            .append("where mailFolderFlag = '5'")
		                            .toString();
        	mailNumber =mailBO.getMailNumber(sql);
        	jsonObject.addProperty("mailNumber",mailNumber);
        	
            jsonObjectList.add(jsonObject);
		
		out.write(jsonObjectList.toString());
		out.flush();
		out.close();
	}

	//获取个人客户状态统计
	public void getPersonalCustomerNumberStore()throws Exception{
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response =ServletActionContext.getResponse();
		HttpSession session =request.getSession();
		response.addHeader("Cache-Control","no-cache");
		response.addHeader("Cache-Control","no-store");
		response.setHeader("Pragma","no-cache");
		response.setDateHeader("Expires",0);
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out =response.getWriter();
		
		// All four counts are for the session user and go into a single entry, so the response is
		// a one-element array such as [{"userNo":"u1","contactNumber":"5",...}]. A missing session
		// userNo gives the same null-text comparison as in the personal mail method.
		String currentUserNo =(String)session.getAttribute("userNo");
    	List<JsonObject> jsonObjectList =new ArrayList<JsonObject>();
    	JsonObject jsonObject =new JsonObject();
    	Map<String,String> queryMap =null;
    	String sql =null;
    	
    	jsonObject.addProperty("userNo",currentUserNo);
    	
    	sql =new StringBuilder().append("select count(*) as contactNumber ")
		                        .append("from TUserContact ")
		                        .append("where userNo = '").append(escapeSqlLiteral(currentUserNo)).append("'")
		                        .toString();
    	queryMap =utilBO.getQueryMap(sql);
    	// Each count follows the same pattern: read it by its alias and send "0" if the key is
    	// absent.
    	String contactNumber =queryMap.get("contactNumber");
    	contactNumber =(contactNumber == null)?"0":contactNumber;
    	
    	// The share count keeps only rows with contactBelongFlag '0', so it is a subset of the
    	// contact count above. The company pair below repeats this pattern with TUserCompany and
    	// companyBelongFlag.
    	sql =new StringBuilder().append("select count(*) as shareContactNumber ")
                                .append("from TUserContact ")
                                .append("where userNo = '").append(escapeSqlLiteral(currentUserNo)).append("' ")
                                .append("and contactBelongFlag = '0'")
                                .toString();
    	queryMap =utilBO.getQueryMap(sql);
    	String shareContactNumber =queryMap.get("shareContactNumber");
    	shareContactNumber =(shareContactNumber == null)?"0":shareContactNumber;
    	
    	sql =new StringBuilder().append("select count(*) as companyNumber ")
                                .append("from TUserCompany ")
                                .append("where userNo = '").append(escapeSqlLiteral(currentUserNo)).append("'")
                                .toString();
    	queryMap =utilBO.getQueryMap(sql);
    	String companyNumber =queryMap.get("companyNumber");
    	companyNumber =(companyNumber == null)?"0":companyNumber;
    	
    	sql =new StringBuilder().append("select count(*) as shareCompanyNumber ")
                                .append("from TUserCompany ")
                                .append("where userNo = '").append(escapeSqlLiteral(currentUserNo)).append("' ")
                                .append("and companyBelongFlag = '0'")
                                .toString();
    	queryMap =utilBO.getQueryMap(sql);
    	String shareCompanyNumber =queryMap.get("shareCompanyNumber");
    	shareCompanyNumber =(shareCompanyNumber == null)?"0":shareCompanyNumber;
    	
    	// The counts are added as strings, so the JSON carries "5" rather than 5.
    	jsonObject.addProperty("contactNumber",contactNumber);
    	jsonObject.addProperty("shareContactNumber",shareContactNumber);
    	jsonObject.addProperty("companyNumber",companyNumber);
    	jsonObject.addProperty("shareCompanyNumber",shareCompanyNumber);
    	
    	jsonObjectList.add(jsonObject);
		
		out.write(jsonObjectList.toString());
		out.flush();
		out.close();
	}

	//获取全企客户状态统计
	public void getCompanyCustomerNumberStore()throws Exception{
		HttpServletResponse response =ServletActionContext.getResponse();
		response.addHeader("Cache-Control","no-cache");
		response.addHeader("Cache-Control","no-store");
		response.setHeader("Pragma","no-cache");
		response.setDateHeader("Expires",0);
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out =response.getWriter();
		
		// Runs the personal customer counts for every user. That is four count queries per user,
		// so 50 users cost 1 + 4 × 50 = 201 queries, and the response has one entry per user in
		// list order.
		String sql ="select * from TUser";
    	List<User> userList =userBO.getUserList(sql);
    	List<JsonObject> jsonObjectList =new ArrayList<JsonObject>();
    	JsonObject jsonObject =null;
    	
    	Map<String,String> queryMap =null;
    	String userNo =null;
    	
    	for(User user:userList){
        	userNo =user.getUserNo();
        	
	    	jsonObject =new JsonObject();
	    	jsonObject.addProperty("userNo",userNo);
	    	
	    	sql =new StringBuilder().append("select count(*) as contactNumber ")
	    			                .append("from TUserContact ")
	    			                .append("where userNo = '").append(escapeSqlLiteral(userNo)).append("'")
	    			                .toString();
	    	queryMap =utilBO.getQueryMap(sql);
	    	String contactNumber =queryMap.get("contactNumber");
	    	contactNumber =(contactNumber == null)?"0":contactNumber;
	    	
	    	sql =new StringBuilder().append("select count(*) as shareContactNumber ")
                                    .append("from TUserContact ")
                                    .append("where userNo = '").append(escapeSqlLiteral(userNo)).append("' ")
                                    .append("and contactBelongFlag = '0'")
                                    .toString();
	    	queryMap =utilBO.getQueryMap(sql);
	    	String shareContactNumber =queryMap.get("shareContactNumber");
	    	shareContactNumber =(shareContactNumber == null)?"0":shareContactNumber;
	    	
	    	sql =new StringBuilder().append("select count(*) as companyNumber ")
                                    .append("from TUserCompany ")
                                    .append("where userNo = '").append(escapeSqlLiteral(userNo)).append("'")
                                    .toString();
	    	queryMap =utilBO.getQueryMap(sql);
	    	String companyNumber =queryMap.get("companyNumber");
	    	companyNumber =(companyNumber == null)?"0":companyNumber;
	    	
	    	sql =new StringBuilder().append("select count(*) as shareCompanyNumber ")
                                    .append("from TUserCompany ")
                                    .append("where userNo = '").append(escapeSqlLiteral(userNo)).append("' ")
                                    .append("and companyBelongFlag = '0'")
                                    .toString();
	    	queryMap =utilBO.getQueryMap(sql);
	    	String shareCompanyNumber =queryMap.get("shareCompanyNumber");
	    	// The same null-to-"0" default keeps all four keys present in every user's entry, even
	    	// when getQueryMap omits a column.
	    	shareCompanyNumber =(shareCompanyNumber == null)?"0":shareCompanyNumber;
	    	
	    	jsonObject.addProperty("contactNumber",contactNumber);
	    	jsonObject.addProperty("shareContactNumber",shareContactNumber);
	    	jsonObject.addProperty("companyNumber",companyNumber);
	    	jsonObject.addProperty("shareCompanyNumber",shareCompanyNumber);
	    	
	    	jsonObjectList.add(jsonObject);
        }
		
		// With no users the list stays empty and the body is [].
		out.write(jsonObjectList.toString());
		out.flush();
		out.close();
	}
}
