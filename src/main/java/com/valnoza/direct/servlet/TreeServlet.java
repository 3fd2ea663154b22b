/*
 * Serves child nodes of a tree as JSON. GET is handed to the POST handler, which reads the tree id
 * and node id, passing -1 as the default to Web.getInt for each. Only tree id 1 is handled:
 * PgJson.getSubRgns builds the JSON for that node.
 */
package com.valnoza.direct.servlet;

import com.valnoza.direct.page.PgJson;
import com.valnoza.direct.util.Web;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class TreeServlet
 */
public class TreeServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	/**
	 * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse response)
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	/**
	 * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse response)
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// The content type and charset are set before getWriter is called, so the writer encodes
		// in UTF-8.
		response.setContentType("application/x-json; charset=UTF-8");
		String res=null;
		int treeid=Web.getInt(request, "treeid", -1);
		int nodeid=Web.getInt(request, "node", -1);
		System.out.println("treeid: "+treeid+"  nodeid: "+nodeid);
		// Any tree id other than 1, including the -1 default, leaves res null, so the reply has
		// the JSON content type but an empty body.
		switch(treeid){
		case 1:
			res=PgJson.getSubRgns(nodeid);
			break;
		default:
			break;
		}
		PrintWriter out=response.getWriter();
		if(res!=null) out.print(res);
		out.close();
	}

}
