/*
 * Typed HibernateEntityDao for Product; it declares no members of its own.
 */
package com.valnoza.manager;

import com.valnoza.core.HibernateEntityDao;
import com.valnoza.domain.Product;

public class ProductManager extends HibernateEntityDao<Product> {

}
