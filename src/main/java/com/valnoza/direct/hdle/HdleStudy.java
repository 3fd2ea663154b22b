/*
 * Reads and writes the student and region tables over JDBC, and each method opens its own
 * connection from Db.getConnection and closes it in finally. queryStudent builds one WHERE
 * fragment and runs it twice: once for the total count and once for a single page of rows.
 * saveStudent first checks that stuid is not held by another row, then inserts with id max(id)+1
 * or updates by id. getStudent and delStudent work by primary key, and initRegions fills
 * Cache.regions once for the tree loaders. Exceptions are logged and the method returns its
 * default value instead of throwing.
 */
package com.valnoza.direct.hdle;

import com.valnoza.direct.obj.Region;
import com.valnoza.direct.obj.Student;
import com.valnoza.direct.tmp.QueryRes;
import com.valnoza.direct.util.Cache;
import com.valnoza.direct.util.DataUtil;
import com.valnoza.direct.util.Db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class HdleStudy {

    private static Logger log = Logger.getLogger(HdleStudy.class);

    
    /**
     * Returns the total number of matches plus one page of Student rows; start is the row offset
     * and limit is the page size.
     */
    public static QueryRes queryStudent(int start, int limit, String name,
            String stuid, int rgnid, int id) {
        QueryRes qr = new QueryRes();
        String sql1 = "select count(*) as cnt from student where 1=1";
        String sql2 = "select * from student where 1=1";
        // Both SQL strings take this same fragment, so the count and the page always apply
        // identical filters.
        StringBuffer sb = new StringBuffer();
        List<String> args = new ArrayList<String>();  //绑定变量的值，按占位符顺序
        // A positive id makes the name, stuid and rgnid filters be ignored.
        if (id > 0) {  // 按id查询 
            sb.append(" and id=").append(id);
        } else {  //查询条件用绑定变量传入
            if (name != null){
                sb.append(" and name like ?");
                // Wrapping in % gives a substring match, e.g. name "li" binds "%li%".
                args.add("%" + name + "%");
            }
            if (stuid != null){
                sb.append(" and stuid like ?");
                args.add("%" + stuid + "%");
            }
            // An rgnid of zero or below means no region filter.
            if (rgnid > 0){
                String rgnpath = DataUtil.getRgnpath(rgnid);  //按地区路径前缀查询，% 为任意长度
                sb.append(" and rgnpath like '").append(rgnpath).append("%'");
            }
        }
        String sql_cnt = sql1 + sb.toString();
        // Offset-then-count form: start=20, limit=10 yields " limit 20, 10", i.e. rows 21 to 30.
        String sql_data = sql2 + sb.toString() + " limit " + start + ", "  +limit;
        
        Connection conn = null;
        PreparedStatement psmt = null;
        ResultSet rs = null;
        try {
            conn = Db.getConnection();
            //查询数据总数
            psmt = conn.prepareStatement(sql_cnt);
            // The count query holds the same placeholders in the same order as the page query, so
            // args binds to both.
            for (int i = 0; i < args.size(); i++) {
                psmt.setString(i + 1, args.get(i));
            }
            rs = psmt.executeQuery();
            // A count query returns one row; if it does not, total keeps the initial value of
            // QueryRes.
            if (rs.next()) { 
                qr.total = rs.getInt("cnt");
            }
            rs.close();
            psmt.close();
            
            //查询 分页数据，用于表格的某一页数据
            psmt = conn.prepareStatement(sql_data);
            for (int i = 0; i < args.size(); i++) {
                psmt.setString(i + 1, args.get(i));
            }
            rs = psmt.executeQuery();
 
            while (rs.next()) {
                Student vl = Student.getDb(rs, log);
                // Rows that Student.getDb cannot read come back as null and are skipped, so data
                // can hold fewer rows than the page while total still counts them.
                if (vl != null) {
                    qr.data.add(vl);
                }
            }
            rs.close();
            psmt.close();
        } catch (Exception ex) {
            // Any failure returns qr as filled so far, e.g. with total set but no rows.
            log.error("queryStudent, ", ex);
        } finally{
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return qr; 
    }

    
    /**
     * Returns -1 for null input, -2 if stuid belongs to another row, and otherwise the
     * executeUpdate count (1 when saved, 0 if the update matched nothing or an exception
     * occurred). An id of 0 or below inserts and writes the new id back into stud. Synchronized,
     * so two saves in this process cannot read the same max(id).
     */
    public static synchronized int saveStudent(Student stud) {
        if (stud == null) {
            return -1;
        }
        int res = 0;  

        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        PreparedStatement psmt = null;
        String sql = null;
        try {
            conn = Db.getConnection();
            // For a new row, any existing row with this stuid blocks the save.
            if (stud.id <= 0) {  //新增，学号不能重复
                int otherid = 0;
                psmt = conn.prepareStatement("select id from student where stuid=?");
                psmt.setString(1, stud.stuid);
                rs = psmt.executeQuery();
                if (rs.next()) {
                    otherid = rs.getInt("id");
                }
                rs.close();
                psmt.close();
                // Returning here still runs the finally block, so the connection is closed.
                if (otherid > 0) {  //学号已存在
                    return -2;
                }
            } else {  //修改时，学号不能被其他id占用
                int otherid = 0;
                // Excluding its own id lets an edit keep its unchanged stuid.
                psmt = conn.prepareStatement("select id from student where stuid=? and id<>?");
                psmt.setString(1, stud.stuid);
                psmt.setInt(2, stud.id);
                rs = psmt.executeQuery();
                if (rs.next()) {
                    otherid = rs.getInt("id");
                }
                rs.close();
                psmt.close();
                if (otherid > 0) {  //学号已存在
                    return -2;
                }
            }
            if (stud.id <= 0) {  //新增
                // On an empty table max(id) is SQL NULL, getInt returns 0 and the new id is 1;
                // with max 41 the new id is 42.
                int maxid = 1;
                stmt = conn.createStatement();
                rs = stmt.executeQuery("select max(id) as mid from student");
                if (rs.next()) {
                    maxid = rs.getInt("mid") + 1;
                }
                rs.close();
                stmt.close();
                
                // Column order matches the update statement, with id ninth in both, so the
                // bindings below serve either SQL.
                sql = "INSERT INTO student (name,stuid,gender,rgnpath,grade,clsnm,age,descr,id) VALUES (?,?,?,?,?,?,?,?,?)";
                // Written back so the caller sees the id that was assigned.
                stud.id = maxid;  //新增的 Id
                psmt = conn.prepareStatement(sql);
            } else {  //修改
                sql = "update student set name=?,stuid=?,gender=?,rgnpath=?,grade=?,clsnm=?,age=?,descr=? where id=?";
                psmt = conn.prepareStatement(sql);
            }
            
            //设置SQL语句参数并执行
            psmt.setString(1, stud.name);
            psmt.setString(2, stud.stuid);
            // true is stored as 1 and false as 2; Student.getDb reads only 1 as true.
            psmt.setInt(3, stud.gender ? 1 : 2);
            // The table stores the region as a path built from rgnid; Student.getDb turns it back
            // into an id.
            psmt.setString(4, DataUtil.getRgnpath(stud.rgnid));
            psmt.setInt(5, stud.grade);
            psmt.setString(6, stud.clsnm);
            psmt.setInt(7, stud.age);
            psmt.setString(8, stud.descr);
            psmt.setInt(9, stud.id);
            res = psmt.executeUpdate();
        
            psmt.close();
           
        } catch (Exception ex) {
            // On exception res stays 0, which the caller treats as failure.
            log.error("saveStudent, ", ex);
        } finally {
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return res;
    }

    
    /**
     * Returns null for an id of 0 or below, when no row matches, or on error.
     */
    public static Student getStudent(int id) {
        Student res = null;
        if (id <= 0) {
            return res;
        }
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            conn = Db.getConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery("select * from student where id=" + id);
            if (rs.next()) {
                res = Student.getDb(rs, log);
            }
            rs.close();
            stmt.close();
 
        } catch (Exception ex) {
            log.error("getStudent, ", ex);
        } finally{
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return res;
    }

    
    /**
     * Returns the number of rows deleted: 1, or 0 for a missing row, an id of 0 or below, or an
     * error.
     */
    public static int delStudent(int id) {
        int res = 0;
        if (id <= 0) {
            return res;
        }
        
        Connection conn = null;
        Statement stmt = null;
          //物理删除
        try {
            conn = Db.getConnection();
            stmt = conn.createStatement();
            res = stmt.executeUpdate("delete from student where id=" + id);
            stmt.close();
  
        } catch (Exception ex) {
            log.error("delStudent, ", ex);
        } finally{
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return res;
    }
    
    
    /**
     * Loads every region into Cache.regions, keyed by id as a string, only while the cache is
     * empty; if the table is empty, each call queries again. Rows Region.getDb cannot read are
     * left out.
     */
    public static void initRegions() {
        if (Cache.regions.size() > 0){
            return ;
        }
        
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            conn = Db.getConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery("select * from region");
              
            while (rs.next()) {
                Region act = Region.getDb(rs, log);
                
                if (act != null) {
                    Cache.regions.put(act.id + "", act);
                }
            }
            rs.close();
            stmt.close();
           
            
        } catch (Exception ex) {
            log.error("initRegions, ", ex);
        } finally{
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        
    }

}
