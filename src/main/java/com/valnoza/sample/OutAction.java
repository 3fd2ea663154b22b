/*
 * Server action for Out records and their OutList lines. save, pagedQuery and remove return
 * failure() unless check("Out") passes, and otherwise defer to SecurityAction. Saving computes the
 * total from the submitted sub_id_N and sub_q_N pairs, copies the parameters onto the Out and
 * saves it. It then saves one OutList for each readable pair, taking the price from the product.
 * beforeUpdate deletes the existing lines, and removeById calls it before deleting the record.
 */
package com.valnoza.sample;

import com.valnoza.domain.Out;
import com.valnoza.domain.OutList;
import com.valnoza.domain.Product;
import com.valnoza.manager.OutManager;
import com.valnoza.manager.ProductManager;

import java.util.Map;

import org.apache.commons.fileupload.FileItem;

@SuppressWarnings("serial")
public class OutAction extends SecurityAction<Out> {
	private OutManager outManager;

	protected @Override OutManager getEntityDao() {
		return outManager;
	}

	public void setOutManager(OutManager outManager) {
		this.outManager = outManager;
	}

	private ProductManager productManager;

	public void setProductManager(ProductManager productManager) {
		this.productManager = productManager;
	}

	public @Override Object save(Map<String, String> param, Map<String, FileItem> files) throws Exception {
		if (!check("Out")) {
			return failure();
		}
		return super.save(param, files);
	}

	/**
	 * Each line is unlinked from its product's outLists and removed through outManager, and the
	 * collection is cleared only after the loop. param is not read, so removeById passes null.
	 */
	protected @Override void beforeUpdate(Out entity, Map<String, String> param) {
		for (OutList sub : entity.getOutLists()) {
			sub.getProduct().getOutLists().remove(sub);
			outManager.remove(sub);
		}
		entity.getOutLists().clear();
	}

	/**
	 * The total goes into param before copyEntity so it is copied onto the entity, and the entity
	 * is saved before any line refers to it. Example: sub_id_7=4 and sub_q_7=3 for a product
	 * priced 10.0 give a line with subTotal 30.0.
	 */
	protected @Override void beforeSave(Out entity, Map<String, String> param) throws Exception {
		param.put("total", String.valueOf(computeTotal(param)));
		copyEntity(param, entity);
		outManager.save(entity);

		for (Map.Entry<String, String> entry : param.entrySet()) {

			String key = entry.getKey();
			String value = entry.getValue();

			if (key.startsWith("sub_id_")) {
				String index = key.substring("sub_id_".length());
				try {
					Product p = productManager.get(Long.parseLong(value, 10));

					String name = p.getName();
					// A missing or non-numeric sub_q_N throws, and that line is printed and
					// skipped.
					int quantity = Integer.parseInt(param.get("sub_q_" + index), 10);
					double price = p.getPrice();
					double subTotal = price * quantity;

					OutList sub = new OutList();
					sub.setProduct(p);
					sub.setName(name);
					sub.setQuantity(quantity);
					sub.setPrice(price);
					sub.setSubTotal(subTotal);
					sub.setOut(entity);

					outManager.save(sub);
				} catch (Exception ex) {
					System.err.println(ex);
				}
			}
		}
	}

	/**
	 * Loads each product again, independently of beforeSave, and sums price times quantity; with
	 * no sub_id_ keys the total is 0.
	 */
	private double computeTotal(Map<String, String> param) {
		double total = 0;
		for (Map.Entry<String, String> entry : param.entrySet()) {
			String key = entry.getKey();
			if (key.startsWith("sub_id_")) {
				String index = key.substring("sub_id_".length());
				try {
					Product p = productManager.get(Long.parseLong(entry.getValue(), 10));
					int quantity = Integer.parseInt(param.get("sub_q_" + index), 10);
					total += p.getPrice() * quantity;
				} catch (Exception ex) {
					// lines that cannot be read are skipped, as in beforeSave
				}
			}
		}
		return total;
	}

	public @Override Object pagedQuery(int start, int limit, String sort, String dir, String query) throws Exception {
		if (!check("Out")) {
			return failure();
		}
		return super.pagedQuery(start, limit, sort, dir, query);
	}

	public @Override Object remove(String ids) throws Exception {
		if (!check("Out")) {
			return failure();
		}
		return super.remove(ids);
	}

	/**
	 * Lines are deleted through beforeUpdate before the Out record itself is removed.
	 */
	protected @Override void removeById(long id) throws Exception {
		Out out = outManager.get(id);
		beforeUpdate(out, null);
		getEntityDao().removeById(id);
	}
}
