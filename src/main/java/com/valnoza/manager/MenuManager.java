/*
 * Typed HibernateEntityDao for Menu; it declares no members of its own.
 */
package com.valnoza.manager;

import com.valnoza.core.HibernateEntityDao;
import com.valnoza.domain.Menu;

public class MenuManager extends HibernateEntityDao<Menu> {

}
