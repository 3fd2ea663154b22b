/*
 * Serves plain HTTP requests. addNum returns "ok_" followed by the sum of two request parameters,
 * or the exception message when parsing fails. getSubRgns renders the child regions of a node from
 * Cache.regions as object literals and joins them with Web.jsonArr.
 */
package com.valnoza.direct.page;

import com.valnoza.direct.hdle.HdleStudy;
import com.valnoza.direct.obj.Region;
import com.valnoza.direct.util.Cache;
import com.valnoza.direct.util.DataUtil;
import com.valnoza.direct.util.Web;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class PgJson {
    
    /**
     * num1=2 and num2=3 give "ok_5"; a missing or non-numeric value makes parseInt throw, and its
     * message is returned instead.
     */
    public static String addNum(HttpServletRequest request) {
        String num1 = request.getParameter("num1");   //用标准的api获取请求参数
        String num2 = request.getParameter("num2");
        
        String res = null;
        int n1 = 0;
        int n2 = 0;
        
        try {
            n1 = Integer.parseInt(num1);
            n2 = Integer.parseInt(num2);    
        } catch(Exception ex) {
            res = ex.getMessage();
        }
        if (res == null) {
            res = "ok_" + (n1 + n2);   //约定"ok_"前缀表示成功，否则为错误信息
        }
        
        System.out.println("add res: " + res);
        
        return res;
    }
    
    /**
     * Each child becomes text like {id:5,text:'A',code:'B',leaf:true}, with unquoted keys and
     * single-quoted strings, which is why esc escapes quotes.
     */
    public static String getSubRgns(int nodeid) {
        Vector<String> strs = new Vector<String>();
        HdleStudy.initRegions();
        Enumeration<Region> enu = Cache.regions.elements();  
        while(enu.hasMoreElements()) {
            Region rgn = enu.nextElement();
             if (rgn.pid != nodeid) {
                 continue;
             }
             
             StringBuffer sb = new StringBuffer();
             sb.append("{");
             sb.append("id:").append(rgn.id).append(",");
             sb.append("text:'").append(esc(rgn.name)).append("',");
             sb.append("code:'").append(esc(rgn.code)).append("',");
             sb.append("leaf:").append(!DataUtil.hasSub(rgn.id));
             sb.append("}");
             strs.add(sb.toString());
        }
        
        return Web.jsonArr(strs);
    }
    
    /**
     * Backslashes are escaped first so the ones added before quotes are not doubled; O'Neil
     * becomes O\'Neil, and null becomes the text "null".
     */
    private static String esc(Object o) {
        String s = String.valueOf(o);
        return s.replace("\\", "\\\\").replace("'", "\\'");
    }

}
