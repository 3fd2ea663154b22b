/*
 * Writes a value's text straight to a servlet response, using the first optional content type or a
 * UTF-8 JSON default.
 */
package com.valnoza.action;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class XResponse {
	protected static final Log log = LogFactory.getLog(XResponse.class);
	
	public static void sendMSG(HttpServletResponse response,Object str,String... contentType){
		try {
			if(contentType.length!=0)
				response.setContentType(contentType[0]);
			else
				response.setContentType("text/json; charset=utf-8");
			log.debug("<-----JSON:"+str.toString());
			response.getWriter().write(str.toString());
			response.getWriter().flush();
		} catch (IOException e) {
			log.error(e.getMessage());
		}
		
	}
	
}
