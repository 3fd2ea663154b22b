/*
 * Typed HibernateEntityDao for Out; it declares no members of its own.
 */
package com.valnoza.manager;

import com.valnoza.core.HibernateEntityDao;
import com.valnoza.domain.Out;

public class OutManager extends HibernateEntityDao<Out> {

}
