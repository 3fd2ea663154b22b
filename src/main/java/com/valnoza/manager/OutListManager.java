/*
 * Typed HibernateEntityDao for OutList; it declares no members of its own.
 */
package com.valnoza.manager;

import com.valnoza.core.HibernateEntityDao;
import com.valnoza.domain.OutList;

public class OutListManager extends HibernateEntityDao<OutList> {

}
