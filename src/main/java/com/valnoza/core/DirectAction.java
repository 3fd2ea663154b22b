/*
 * Generic base for Ext Direct actions over one entity type T. Subclasses supply the DAO. save,
 * list, pagedQuery and remove each run a fixed pipeline of overridable hooks around it. A form
 * post whose id is absent, zero or unparseable creates a new T, and any other id loads and updates
 * that row. Queries are HQL strings built from the entity class, which is resolved from the
 * subclass's generic type argument.
 */
package com.valnoza.core;

import com.softwarementors.extjs.djn.config.annotations.DirectFormPostMethod;
import com.softwarementors.extjs.djn.config.annotations.DirectMethod;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;

/***
 * 业务逻辑处理基类
 * 
 */
public abstract class DirectAction<T> extends BaseAction {

	/**
	 * Resolved from the runtime subclass's generic superclass. As a field initializer it is set
	 * only after BaseAction's constructor has run init, so it is still null during autowiring.
	 */
	@SuppressWarnings("all")
	protected Class entityClass = GenericsUtils.getSuperClassGenricType(getClass());

	/***
	 * 保存逻辑
	 * @param param 普通表单数据，类型为String的参数
	 * @param files 文件，类型为FileItem的参数
	 * @return 返回结果
	 * @throws Exception 异常
	 */
	@SuppressWarnings("unused")
	@DirectFormPostMethod
	public Object save(Map<String, String> param, Map<String, FileItem> files)
			throws Exception {

		T entity = fetchEntity(param);

		// fetchId parses the id again here. With the same param, the create/update choice always
		// matches fetchEntity's choice between a new and a loaded entity.
		if (isCreate(param)) {
			beforeCreate(entity, param);
		} else {
			beforeUpdate(entity, param);
		}

		// The create and update hooks run before the form values are copied onto the entity, so
		// they see it as newly built or as loaded.
		beforeSave(entity, param);

		onSave(entity);

		return afterSave(entity);
	}

	protected void beforeSave(T entity, Map<String, String> param)
			throws Exception {
		copyEntity(param, entity);
	}

	protected void beforeCreate(T entity, Map<String, String> param)
			throws Exception {
		// null implemention
	}

	protected void beforeUpdate(T entity, Map<String, String> param)
			throws Exception {
		// null implemention
	}

	@SuppressWarnings("unchecked")
	protected void onSave(T entity) throws Exception {
		getEntityDao().save(entity);
	}

	protected Object afterSave(T entity) throws Exception {
		return new Result(entity);
	}

	/***
	 * 查询逻辑
	 * 
	 * @return 返回所有记录
	 * @throws Exception
	 *             异常
	 */
	@DirectMethod
	public Object list() throws Exception {

		String hql = beforeList();

		List<T> list = onList(hql);

		return afterList(list);
	}

	protected String beforeList() {
		// getName gives the fully qualified name, so the query reads like "from a.b.User".
		return "from " + getEntityClass().getName();
	}

	@SuppressWarnings("unchecked")
	protected List<T> onList(String hql) {
		return (List<T>) getEntityDao().find(hql);
	}

	protected Object afterList(List<T> list) {
		return list;
	}

	/***
	 * 查询逻辑
	 * 
	 * @param start
	 *            起始的记录数
	 * @param limit
	 *            每页最大记录数
	 * @param sort
	 *            排序字段
	 * @param dir
	 *            升序或降序
	 * @param query
	 *            查询条件
	 * @return 返回满足条件的记录
	 * @throws Exception
	 *             异常
	 */
	@DirectMethod
	public Object pagedQuery(int start, int limit, String sort, String dir,
			String query) throws Exception {

		String hql = beforePagedQuery(sort, dir, query);

		// limit must be nonzero, or the division throws ArithmeticException. For example, start=40
		// and limit=20 give pageNo=3. A start off a page boundary rounds down, so start=45 also
		// gives page 3.
		int pageNo = start / limit + 1;
		int pageSize = limit;

		@SuppressWarnings("unchecked")
		Page page = onPagedQuery(hql, pageNo, pageSize);

		return afterPagedQuery(page);
	}

	protected boolean notEmpty(String str) {
		return !isEmpty(str);
	}

	protected boolean isEmpty(String str) {
		if (str == null || str.trim().equals("")) {
			return true;
		} else {
			return false;
		}
	}

	protected String beforePagedQuery(String sort, String dir, String query) {

		String hql = "from " + getEntityClass().getName();

		// The search always targets a property called name. For example, the query O'Brien becomes
		// where name like '%O''Brien%'.
		if (notEmpty(query)) {
			// 转义单引号，防止HQL注入
			hql += " where name like '%" + query.replace("'", "''") + "%'";
		}

		// 排序字段和方向只接受合法的标识符和asc/desc
		if (notEmpty(sort) && notEmpty(dir)
				&& sort.matches("[A-Za-z_][A-Za-z0-9_.]*")
				&& (dir.equalsIgnoreCase("asc") || dir.equalsIgnoreCase("desc"))) {
			// Both parts are appended only when both pass. For example, sort=name with dir=DESC
			// adds "order by name DESC". A sort of "name desc" fails the pattern, and then no
			// ordering is added at all.
			hql += " order by " + sort + " " + dir;
		}

		return hql;

	}

	@SuppressWarnings("unchecked")
	protected Page onPagedQuery(String hql, int pageNo, int pageSize) {
		return getEntityDao().pagedQuery(hql, pageNo, pageSize, new Object[0]);
	}

	protected Object afterPagedQuery(Page page) {
		return page;
	}

	/***
	 * 删除逻辑
	 * 
	 * @param ids
	 *            需要删除的记录ID
	 * @return 返回删除的记录
	 * @throws Exception
	 *             异常
	 */
	@DirectMethod
	public Object remove(String ids) throws Exception {

		// The ids are removed in turn. An id that fails to parse or delete is printed, and its
		// error ends the removal and is passed on to the caller.
		for (String str : ids.split(",")) {
			try {
				// Each piece is parsed as it stands, untrimmed. For "1, 2", id 1 is removed first,
				// and then " 2" fails to parse. An empty ids string gives one empty piece, which
				// also fails.
				long id = Long.parseLong(str);
				removeById(id);
			} catch (Exception e) {
				System.err.println(e);
				throw e;
			}
		}

		return new Result("success");
	}

	@SuppressWarnings("unchecked")
	protected void removeById(long id) throws Exception {
		getEntityDao().removeById(id);
	}

	protected abstract HibernateEntityDao<T> getEntityDao();

	@SuppressWarnings("unchecked")
	protected Class<T> getEntityClass() {
		return (Class<T>) entityClass;
	}

	protected void copyEntity(Map<String, String> param, Object entity) {
		MainUtils.copyMap(param, entity);
	}

	/**
	 * A missing id makes parseLong(null) throw, and the exception is swallowed here. So a missing,
	 * empty or non-numeric id all give 0, which means create.
	 */
	protected long fetchId(Map<String, String> param) {
		long id = 0;
		try {
			id = Long.parseLong(param.get("id"));
		} catch (Exception e) {
			// null implemention
		}
		return id;
	}

	@SuppressWarnings("unchecked")
	protected T fetchEntity(Map<String, String> param) throws Exception {
		long id = fetchId(param);
		T entity = null;

		// newInstance needs an accessible no-argument constructor on the entity class.
		if (id == 0) {
			entity = (T) entityClass.newInstance();
		} else {
			entity = getEntityDao().get(id);
		}

		return entity;
	}

	protected boolean isUpdate(Map<String, String> param) {
		long id = fetchId(param);

		if (id != 0) {
			return true;
		} else {
			return false;
		}
	}

	protected boolean isCreate(Map<String, String> param) {
		return !isUpdate(param);
	}

	protected Date getDate(String dateStr) {
		return getDate(dateStr, null);
	}

	protected Date getDate(String dateStr, Date defaultValue) {
		return MainUtils.getDate(dateStr, defaultValue);
	}
}
