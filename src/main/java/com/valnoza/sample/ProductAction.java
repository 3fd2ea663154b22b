/*
 * Exposes product save, paging and removal through Ext Direct, running the "Product" permission
 * check from SecurityAction before handing each call to the generic base method. The stat method
 * builds its own product query with an optional name filter and ordering. For each product on the
 * page, it sums incoming and outgoing quantities up to an end date. It then replaces the page's
 * rows with maps that carry those totals and the resulting stock.
 */
package com.valnoza.sample;

import com.softwarementors.extjs.djn.config.annotations.DirectMethod;
import com.valnoza.core.Page;
import com.valnoza.domain.Product;
import com.valnoza.manager.ProductManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;

public class ProductAction extends SecurityAction<Product> {
	private ProductManager productManager;

	@Override
	protected ProductManager getEntityDao() {
		return productManager;
	}

	public void setProductManager(ProductManager productManager) {
		this.productManager = productManager;
	}

	@Override
	public Object save(Map<String, String> param, Map<String, FileItem> files) throws Exception {
		if (!check("Product")) {
			return failure();
		}
		return super.save(param, files);
	}

	@Override
	public Object pagedQuery(int start, int limit, String sort, String dir, String query) throws Exception {
		if (!check("Product")) {
			return failure();
		}
		return super.pagedQuery(start, limit, sort, dir, query);
	}

	@Override
	public Object remove(String ids) throws Exception {
		if (!check("Product")) {
			return failure();
		}
		return super.remove(ids);
	}

	@DirectMethod
	Object stat(int start, int limit, String sort, String dir, String query, String endDateStr) throws Exception {
		// This report is gated by the "Stat" permission, not "Product", so a user can hold one
		// without the other.
		if (!check("Stat")) {
			return failure();
		}
		// The current time is passed as the fallback end date.
		Date endDate = getDate(endDateStr, new Date());
		String hql = "from Product where 1=1";
		// 条件集合
		List params = new ArrayList();
		if (notEmpty(query)) {
			hql += " and name like ?";
			params.add("%" + query + "%");
		}
		// 排序字段和方向直接拼入HQL，只接受合法的属性名和asc/desc
		if (notEmpty(sort) && notEmpty(dir) && sort.matches("[A-Za-z_][A-Za-z0-9_.]*")
				&& ("asc".equalsIgnoreCase(dir) || "desc".equalsIgnoreCase(dir))) {
			hql += " order by " + sort + " " + dir;
		}
		// Converts the record offset into a 1-based page number: start 40 with limit 20 gives page
		// 3; a limit of 0 throws ArithmeticException here.
		int pageNo = start / limit + 1;
		int pageSize = limit;
		Page page = productManager.pagedQuery(hql, pageNo, pageSize, params.toArray());
		// 重新定义返回结果
		List result = new ArrayList();

		List<Product> productList = (List<Product>) page.getResult();
		for (Product p : productList) {
			// 计算入库量
			String inHql = "select sum(o.quantity) from InList o where o.product=? and o.in.createTime<=?";
			// Each product costs two aggregate queries, so a page of 20 products issues 40 extra
			// queries.
			int in = productManager.getCount(inHql, p, endDate);
			// 计算出库量
			String outHql = "select sum(o.quantity) from OutList o where o.product=? and o.out.createTime<=?";
			int out = productManager.getCount(outHql, p, endDate);
			// 计算库存
			int stock = in - out;
			Map map = new HashMap();
			map.put("id", p.getId());
			map.put("name", p.getName());
			map.put("spec", p.getSpec());
			map.put("price", p.getPrice());
			map.put("in", in);
			map.put("out", out);
			map.put("stock", stock);
			result.add(map);
		}
		// 重新放置数据集
		page.setResult(result);
		return page;
	}
}
