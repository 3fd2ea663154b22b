/*
 * Exposes Ext Direct methods for the study page. Two poll handlers return a timestamped message.
 * The student methods unpack JSON or form parameters, call HdleStudy, and wrap results as
 * StoreData, SubmitRes or StudRes. The region tree loaders make sure HdleStudy.initRegions has
 * filled Cache.regions, then return the regions whose pid matches the requested node.
 * loadTreeData1 serves a fixed two-level tree without the database.
 */
package com.valnoza.direct.page;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.softwarementors.extjs.djn.config.annotations.DirectAction;
import com.softwarementors.extjs.djn.config.annotations.DirectFormPostMethod;
import com.softwarementors.extjs.djn.config.annotations.DirectMethod;
import com.softwarementors.extjs.djn.config.annotations.DirectPollMethod;
import com.valnoza.direct.hdle.HdleStudy;
import com.valnoza.direct.obj.Region;
import com.valnoza.direct.obj.Student;
import com.valnoza.direct.tmp.QueryRes;
import com.valnoza.direct.tmp.StoreData;
import com.valnoza.direct.tmp.StudInfo;
import com.valnoza.direct.tmp.StudRes;
import com.valnoza.direct.tmp.SubmitRes;
import com.valnoza.direct.util.Cache;
import com.valnoza.direct.util.DataUtil;
import com.valnoza.direct.util.Num;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;

// 类上声明 DirectAction，指定 action 名为 PgStudy
// 方法上声明 DirectMethod、DirectFormPostMethod、DirectPollMethod 等，供页面的 Direct 请求调用
@DirectAction(action="PgStudy")
public class PgDirect {
    
 
    /**
     * Poll payload: time is epoch milliseconds and msg is a readable form of the current time.
     */
    class MsgObj {
        public long time;
        public String msg;
    }
    
    @DirectPollMethod(event = "msgname")   
    public MsgObj hdleMsgPoll(final Map<String, String> params) {  
        // Assertions run only when the JVM enables them; params are printed and otherwise unused.
        assert params != null;  
        System.out.println(params);
        MsgObj mo = new MsgObj();
        mo.time = System.currentTimeMillis();
        SimpleDateFormat formatter=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");  
        mo.msg = "Msg created at: " + formatter.format(new Date());
        return mo;
    }
    
    /**
     * Gives the same result as hdleMsgPoll but is registered without an explicit event name.
     */
    @DirectPollMethod   
    public MsgObj hdleMsgPoll2(final Map<String, String> params) {  
        assert params != null;  
        System.out.println(params);
        MsgObj mo = new MsgObj();
        mo.time = System.currentTimeMillis();
        SimpleDateFormat formatter=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");  
        mo.msg = "Msg created at: " + formatter.format(new Date());
        return mo;
    }
    
    /**
     * Reads paging and filters from params, with defaults start 0 and limit 20, and returns an
     * empty StoreData when params is null. For example {"start":40,"limit":20,"name":"wang"}
     * returns rows 41 to 60 of the name matches.
     */
    @DirectMethod
    public StoreData queryStud(JsonObject params) {
        System.out.println("queryStud params: " + params);
        StoreData sd = new StoreData();
        if (params == null) {
            return sd;
        }

        int start = 0;
        int limit = 20;
        String name = null;
        String stuid = null;
        int rgnid = 0;
        int id = 0;
        JsonElement sta = params.get("start");
        JsonElement lmt = params.get("limit");
        if (sta != null) {
              start = sta.getAsInt();    
        }
        if (lmt != null) {
            limit = lmt.getAsInt();    
        }

        JsonElement p = params.get("name");
        if (p != null) {
            String str = p.getAsString();    
            // An empty string counts as no filter, so queryStudent skips the condition.
            if (str.length() > 0) {
                name = str;
            }
        }
        p = params.get("stuid");
        if (p != null) {
            String str = p.getAsString();    
            if (str.length() > 0) {
                stuid = str;
            }
        }
        p = params.get("rgnid");
        if (p != null) {
            String str = p.getAsString();       
            rgnid = Num.str2int(str);
        }
        p = params.get("id");
        if (p != null) {  //按id查询
            String str = p.getAsString();       
            // A positive id makes queryStudent ignore the other filters.
            id = Num.str2int(str);
        }
        
        System.out.println("queryStud start: " + start + "   limit: " + limit + "   name: " + name + 
                "   stuid: " + stuid + "   rgnid: " + rgnid);  
        
        QueryRes qr = HdleStudy.queryStudent(start, limit, name, stuid, rgnid, id);
 
        sd.total = qr.total;
  
        sd.results = new ArrayList<>();
        for(int i=0; i<qr.data.size(); i++) {
            // Each element was added by queryStudent as a Student and is wrapped as StudInfo for
            // the client.
            Student s = (Student) qr.data.get(i);
            StudInfo si = new StudInfo(s);
            sd.results.add(si);
        }

        return sd;
    }


    @DirectFormPostMethod // 这个注解告诉Ext.Direct引擎，该方法意在接收表单提交的数据
    public SubmitRes saveStudent(Map<String, String> formParams, Map<String, FileItem> fileFields) {  //formParams 为表单参数键值对，fileFields 为文件字段及读数据的 FileItem
        assert ((formParams != null));  //assert  只检查不动作
        assert ((fileFields != null));

        SubmitRes sr = new SubmitRes();

        System.out.println("formParams: " + formParams);   //直接打印map会自动key 和 value 都打印出来，且用 等号连接，且用逗号分割
        Student stud = new Student();
        // Form fields map onto Student; "sex" equal to 1 sets gender true, and any other value
        // sets it false.
        stud.id = Num.str2int(formParams.get("id"));
        stud.name= formParams.get("name");
        stud.stuid = formParams.get("stuid");
        stud.gender = Num.str2int(formParams.get("sex")) == 1;
        stud.grade = Num.str2int(formParams.get("grade"));
        stud.rgnid = Num.str2int(formParams.get("rgnid")); 
        stud.clsnm = formParams.get("clsnm");
        stud.age = Num.str2int(formParams.get("age"));
        stud.descr = formParams.get("descr");
        
        
        int res = HdleStudy.saveStudent(stud);  
        // Only a positive row count counts as success; -2, -1 and 0 are failures.
        if (res > 0) { //操作成功
            sr.success = true;
            sr.errors = null;
        } else {
            sr.success = false;
            sr.errors = new HashMap<>();
            // Only a duplicate stuid adds a field error; other failures return success false with
            // an empty errors map.
            if (res == -2) {
                sr.errors.put("stuid", "学号重复，请检查输入！");   //学号被使用
            }
        }
        return sr;
    }
    
    /**
     * Takes id from a JSON object; a missing id stays 0, so HdleStudy.getStudent returns null and
     * StudRes wraps null.
     */
    @DirectMethod   
    public StudRes getStudent2(JsonObject params) { 
        JsonElement je = params.get("id");
        int id = 0;
        if (je != null) {
            id = je.getAsInt();
        }
        Student stud = HdleStudy.getStudent(id);
        return new StudRes(stud);
    }
    
    @DirectMethod   //用于修改表单的实体动态化
    public StudRes getStudent(int id) {  
        Student stud = HdleStudy.getStudent(id);
        return new StudRes(stud);
    }

    /**
     * Returns the deleted row count, 0 when nothing was removed.
     */
    @DirectMethod
    public int delStudent(int id) {  
        return HdleStudy.delStudent(id);
    }
 
     /**
      * An inner, non-static class, unlike Node, so each instance is tied to a PgDirect object.
      */
     class TreeNode {
        public String id;
        public String text;
        public boolean leaf;
    }
     
    public static class Node {
        public String id;
        public String text;
        public boolean leaf;
    }
    
    /**
     * id is the parent region id; children are the regions whose pid equals it, e.g. "3" returns
     * the regions with pid 3. A child is a leaf when DataUtil.hasSub reports no children. A
     * negative id returns an empty list, and order follows the cache enumeration.
     */
    @DirectMethod
    public List<Node> loadTreeData(String id) { 
    	System.out.println("id:" + id);
        List<Node> lst = new ArrayList<Node>();
        
        System.out.println("node:" + id);
        int nodeid = Num.str2int(id);
        if (nodeid < 0) {
            return lst;
        }
        // Loads the cache first so the enumeration below is not empty on first use.
        HdleStudy.initRegions();
        Enumeration<Region> enu = Cache.regions.elements();  
        while(enu.hasMoreElements()) {
            Region rgn = enu.nextElement();
             if (rgn.pid != nodeid) {
                 continue;
             }
             
             Node tn = new Node();
             tn.id = "" + rgn.id;
             tn.text = rgn.name;
             tn.leaf = !DataUtil.hasSub(rgn.id);
             lst.add(tn);
        }
        
        return lst;
    }
    
    /**
     * "root" yields n1 to n5, all expandable; a two-character id such as "n3" yields leaves "Node
     * 3.1" to "Node 3.5" with ids id1 to id5, which repeat under every parent. Any other id yields
     * an empty list.
     */
    @DirectMethod 
    public List<Node> loadTreeData1(String id) { 
        System.out.println("id:" + id);
        List<Node> result = new ArrayList<Node>();
         
           if(id.equals("root")){
              for(int i=1; i<=5; i++) {
                   Node node = new Node();
                   node.id = "n" + i;
                   node.text = "Node " + i;
                   node.leaf = false;
                   result.add(node);
              }
              
           } else if(id.length() == 2) {
               String num = id.substring(1);
              for(int i=1; i<=5; i++) {
                   Node node = new Node();
                   node.id = "id" + i;
                   node.text = "Node " + num + "." + i;
                   node.leaf = true;
                   result.add(node);
              }
           }
           
           return result;
    }
    
    
    
    /**
     * Same lookup as loadTreeData, but returns TreeNode; param is only printed.
     */
    @DirectMethod
    public List<TreeNode> loadTreeData11(String node, JsonObject param) { 
        List<TreeNode> lst = new ArrayList<TreeNode>();
        
        System.out.println("node:" + node + "  param:" + param);
        int nodeid = Num.str2int(node);
        if (nodeid < 0) {
            return lst;
        }
        HdleStudy.initRegions();
        Enumeration<Region> enu = Cache.regions.elements();  
        while(enu.hasMoreElements()) {
            Region rgn = enu.nextElement();
             if (rgn.pid != nodeid) {
                 continue;
             }
             
             TreeNode tn = new TreeNode();
             tn.id = "" + rgn.id;
             tn.text = rgn.name;
             tn.leaf = !DataUtil.hasSub(rgn.id);
             lst.add(tn);
        }
        
        return lst;
        
    }
    
    
    /**
     * Same lookup as loadTreeData11; param1 is only printed and param2 is not used.
     */
    @DirectMethod 
    public List<TreeNode> loadTreeData2(String node, String param1, String param2) { 
        List<TreeNode> lst = new ArrayList<TreeNode>();
        
        System.out.println("node:" + node + "  param1:" + param1);
        int nodeid = Num.str2int(node);
        if (nodeid < 0) {
            return lst;
        }
        HdleStudy.initRegions();
        Enumeration<Region> enu = Cache.regions.elements();  
        while(enu.hasMoreElements()) {
            Region rgn = enu.nextElement();
             if (rgn.pid != nodeid) {
                 continue;
             }
             
             TreeNode tn = new TreeNode();
             tn.id = "" + rgn.id;
             tn.text = rgn.name;
             tn.leaf = !DataUtil.hasSub(rgn.id);
             lst.add(tn);
        }
        
        return lst;
    }
 
}
