/*
 * Typed HibernateEntityDao for InList; it declares no members of its own.
 */
package com.valnoza.manager;

import com.valnoza.core.HibernateEntityDao;
import com.valnoza.domain.InList;

public class InListManager extends HibernateEntityDao<InList> {

}
