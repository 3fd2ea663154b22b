/*
 * Ext Direct demo endpoints: an echo, a multiply-by-8 and a lazy tree loader that returns child
 * nodes for a requested node id.
 */
package com.valnoza.sample;

import com.softwarementors.extjs.djn.config.annotations.DirectMethod;

import java.util.ArrayList;
import java.util.List;

public class TestAction {
	@DirectMethod
	public String doEcho(String data) {
		return (data);
	}

	@DirectMethod
	public double multiply(String num) {
		// Non-numeric input throws NumberFormatException; "2.5" returns 20.0.
		double num_ = Double.parseDouble(num);
		return num_ * 8;
	}

	public static class Node {
		public String id;
		public String text;
		public boolean leaf;
	}

	@DirectMethod
	public List<Node> getTree(String id) {
		System.out.println("id:" + id);
		List<Node> result = new ArrayList<Node>();
		// "root" yields five expandable nodes n1 to n5; a two-character id such as "n3" yields
		// leaves labelled "Node 3.1" to "Node 3.5"; any other id gives an empty list, and null
		// throws NullPointerException.
		if (id.equals("root")) {
			// 节点集合
			for (int i = 1; i <= 5; i++) {
				Node node = new Node();
				node.id = "n" + i;
				node.text = "Node " + i;
				node.leaf = false;
				result.add(node);
			}
		} else if (id.length() == 2) {
			String num = id.substring(1);
			// 节点集合
			for (int i = 1; i <= 5; i++) {
				Node node = new Node();
				// These leaf ids have three characters, so requesting children for them returns an
				// empty list.
				node.id = "id" + i;
				node.text = "Node " + num + "." + i;
				node.leaf = true;
				result.add(node);
			}
		}
		return result;
	}

}
