/*
 * Typed HibernateEntityDao for In; it declares no members of its own.
 */
package com.valnoza.manager;

import com.valnoza.core.HibernateEntityDao;
import com.valnoza.domain.In;

public class InManager extends HibernateEntityDao<In> {

}
