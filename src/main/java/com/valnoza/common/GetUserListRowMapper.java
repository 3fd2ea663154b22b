/*
 * Turns each row of a user query into a User bean and returns the beans in row order. Every column
 * is read by its label, so the query must select every column used here, or SQLException is
 * thrown. Date and timestamp columns pass through Time to become strings. The other columns are
 * copied as strings or numbers.
 */
package com.valnoza.common;

import com.valnoza.bean.User;
import com.valnoza.util.Time;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

public class GetUserListRowMapper implements ResultSetExtractor<List<User>>{


	public   List<User> extractData(ResultSet rs) throws SQLException,DataAccessException   {

		List<User> listUser =  new ArrayList<User>();

		// The cursor only moves forward, so a forward-only result set is enough. A query with no
		// rows gives an empty list, not null.
		while (rs.next()) {

			User user =  new User();  

			// getLong, getByte and getInt return 0 for SQL NULL. So a null userID, userIsManager
			// or userLoginErrorDegree reads as 0.
			user.setUserID(rs.getLong("userID"));       
			user.setUserNo(rs.getString("userNo"));
			user.setUserFlag(rs.getString("userFlag"));
			user.setUserNickname(rs.getString("userNickname"));
			user.setUserName(rs.getString("userName"));
			user.setUserPhoto(rs.getString("userPhoto"));
			user.setUserSex(rs.getString("userSex"));

			// getDate keeps only the date part of the column. The three time columns below use
			// getTimestamp, which also keeps the time of day.
			user.setUserBirthday(Time.dateToDateStr(rs.getDate("userBirthday")));

			user.setUserIsManager(rs.getByte("userIsManager"));
			user.setUserIDcard(rs.getString("userIDcard"));
			user.setUserIsMarry(rs.getString("userIsMarry"));
			user.setUserNation(rs.getString("userNation"));
			user.setUserCountry(rs.getString("userCountry"));
			user.setUserProvince(rs.getString("userProvince"));
			user.setUserCity(rs.getString("userCity"));
			user.setUserPlace(rs.getString("userPlace"));
			user.setUserZipcode(rs.getString("userZipcode"));
			user.setUserAddress(rs.getString("userAddress"));
			user.setUserPhone(rs.getString("userPhone"));
			user.setUserHandset(rs.getString("userHandset"));
			user.setUserFax(rs.getString("userFax"));
			user.setUserMailAddress(rs.getString("userMailAddress"));
			user.setUserWebsite(rs.getString("userWebsite"));
			user.setUserQQ(rs.getString("userQQ"));
			user.setUserMSN(rs.getString("userMSN"));
			user.setUserSkype(rs.getString("userSkype"));
			user.setUserICQ(rs.getString("userICQ"));
			user.setUserZFB(rs.getString("userZFB"));       
			user.setUserBFB(rs.getString("userBFB"));       
			user.setUserCompany(rs.getString("userCompany"));
			user.setUserDepartment(rs.getString("userDepartment"));
			user.setUserPosition(rs.getString("userPosition"));   
			user.setUserEducation(rs.getString("userEducation"));
			user.setUserPassword(rs.getString("userPassword"));

			user.setUserAddTime(Time.dateToDatetimeStr(rs.getTimestamp("userAddTime")));
			user.setUserLoginTime(Time.dateToDatetimeStr(rs.getTimestamp("userLoginTime")));
			user.setUserExitTime(Time.dateToDatetimeStr(rs.getTimestamp("userExitTime")));
			user.setUserOnlineTime(rs.getString("userOnlineTime"));
			user.setUserLoginIP(rs.getString("userLoginIP"));

			user.setUserLoginErrorDegree(rs.getInt("userLoginErrorDegree"));

			user.setUserMemo(rs.getString("userMemo"));

			listUser.add(user);           

		}

		return listUser;  

	}         




}
