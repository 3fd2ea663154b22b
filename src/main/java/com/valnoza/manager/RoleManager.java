/*
 * Typed HibernateEntityDao for Role; it declares no members of its own.
 */
package com.valnoza.manager;

import com.valnoza.core.HibernateEntityDao;
import com.valnoza.domain.Role;

public class RoleManager extends HibernateEntityDao<Role> {

}
