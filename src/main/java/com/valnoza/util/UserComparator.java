/*
 * Orders User objects ascending by getUserOnlineTime parsed as an int; a non-numeric value throws
 * NumberFormatException, and a non-User argument throws ClassCastException.
 */
package com.valnoza.util;

import com.valnoza.bean.User;

import java.util.Comparator;

public final class UserComparator implements Comparator{

	@Override
	public final int compare(Object arg0, Object arg1){
		User user1 = (User) arg0;
		User user2 = (User) arg1;
		if(Integer.parseInt(user1.getUserOnlineTime()) > Integer.parseInt(user2.getUserOnlineTime())){
			return 1;
		}else if(Integer.parseInt(user1.getUserOnlineTime()) < Integer.parseInt(user2.getUserOnlineTime())){
			return -1;
		}else{
			return 0;
		}
	}

}
