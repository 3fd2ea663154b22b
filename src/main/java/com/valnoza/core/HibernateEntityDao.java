/*
 * Gives each subclass typed Hibernate access to one entity. The entity class comes from the
 * subclass's type argument, and every call runs on the session bound to the current transaction.
 * Queries go through createQuery, which numbers the placeholders before binding.
 */
package com.valnoza.core;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.query.Query;
import org.springframework.transaction.annotation.Transactional;

/***
 * 实体的Hibernate DAO基类。HQL用位置参数?，按顺序绑定args。
 * 每个方法一个事务；跨方法的对象与懒加载靠请求内打开的Session（OpenSessionInViewFilter）。
 */
@Transactional("sampleTransactionManager")
public class HibernateEntityDao<T> {

	/** 子类声明的实体类型 */
	@SuppressWarnings("unchecked")
	protected Class<T> entityClass = GenericsUtils.getSuperClassGenricType(getClass());

	/**
	 * Must be injected through setSessionFactory before any call, since getSession dereferences
	 * it.
	 */
	private SessionFactory sessionFactory;

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	protected Session getSession() {
		return sessionFactory.getCurrentSession();
	}

	/** 按ID取实体，没有时返回null */
	public T get(Serializable id) {
		return getSession().get(entityClass, id);
	}

	/** 新增或更新任意实体 */
	public void save(Object entity) {
		getSession().saveOrUpdate(entity);
	}

	/** 删除任意实体 */
	public void remove(Object entity) {
		getSession().delete(entity);
	}

	public void removeById(Serializable id) {
		// Loads the entity first so that delete receives an instance from this session. The call
		// goes through this, not the proxy, so both steps share the one transaction opened for
		// removeById.
		remove(get(id));
	}

	@SuppressWarnings("rawtypes")
	public List find(String hql, Object... args) {
		return createQuery(hql, args).list();
	}

	/**
	 * pageNo从1开始。总数由去掉order by的同一HQL计数得到。
	 */
	public Page pagedQuery(String hql, int pageNo, int pageSize, Object... args) {
		// For example, "from User u where u.userFlag = ? order by u.userName" becomes "select
		// count(*) from User u where u.userFlag = ?", so the same args bind to both queries.
		String countHql = "select count(*) " + hql.replaceAll("(?i)\\s+order\\s+by\\s.*$", "");
		long totalCount = ((Number) createQuery(countHql, args).uniqueResult()).longValue();
		// With pageNo 3 and pageSize 10, start is 20, so rows 21 to 30 are returned.
		int start = (pageNo - 1) * pageSize;
		List<?> result = createQuery(hql, args).setFirstResult(start).setMaxResults(pageSize).list();
		return new Page(start, pageSize, totalCount, result);
	}

	/** 取单个数值结果（如sum、count），没有行或为null时为0 */
	public int getCount(String hql, Object... args) {
		Object value = createQuery(hql, args).uniqueResult();
		return value == null ? 0 : ((Number) value).intValue();
	}

	/**
	 * Hibernate 5.6 takes only JPA-style ordinals, so each ? outside a quoted literal becomes ?1, ?2, ...
	 * and args are bound in that order.
	 */
	@SuppressWarnings("rawtypes")
	protected Query createQuery(String hql, Object... args) {
		StringBuilder jpaHql = new StringBuilder();
		boolean quoted = false;
		int position = 0;
		for (char c : hql.toCharArray()) {
			if (c == '\'') {
				quoted = !quoted;
			}
			jpaHql.append(c);
			if (c == '?' && !quoted) {
				// For example, "where a = ? and b = '?'" becomes "where a = ?1 and b = '?'",
				// because the quoted ? is skipped.
				jpaHql.append(++position);
			}
		}
		Query query = getSession().createQuery(jpaHql.toString());
		for (int i = 0; i < args.length; i++) {
			query.setParameter(i + 1, args[i]);
		}
		return query;
	}
}
