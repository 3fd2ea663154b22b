/*
 * Typed HibernateEntityDao for User; it declares no members of its own.
 */
package com.valnoza.manager;

import com.valnoza.core.HibernateEntityDao;
import com.valnoza.domain.User;

public class UserManager extends HibernateEntityDao<User> {

}
