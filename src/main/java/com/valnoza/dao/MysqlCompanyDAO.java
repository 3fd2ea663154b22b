/*
 * Reads and writes company records in TCompany and the rows that link users to companies in
 * TUserCompany, and inserts company-contact and company-file links. Everything goes through one
 * JdbcTemplate that must be set before use. Single-row operations bind values as typed parameters,
 * and save and update use inner creators that bind each Company field by index. Reads map columns
 * into Company beans, and the common extractors supply booleans, strings and counts. Bulk
 * user-company changes instead build a MySQL stored procedure text with escaped literals, then
 * drop, create and call it in one batch.
 */
package com.valnoza.dao;

import com.valnoza.bean.Company;
import com.valnoza.common.CheckResultSetExtractor;
import com.valnoza.common.GetLongResultSetExtractor;
import com.valnoza.common.GetStringResultSetExtractor;
import com.valnoza.daointerface.CompanyDAOInterface;
import com.valnoza.util.Time;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

public class MysqlCompanyDAO implements CompanyDAOInterface {
	
	/**
	 * Shared by every method below and null until setJdbcTemplate runs, so the template must be
	 * injected before any query or update is made.
	 */
	private JdbcTemplate jdbcTemplate = null;
	
	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}
	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/**
	 * 转义拼入存储过程SQL字符串字面量中的值
	 * 
	 * @param value	原始值
	 * @return		转义后的值，null原样返回
	 */
	private static String escapeSql(String value) {
		
		// A null passes through unchanged; the callers then concatenate it, which writes the four
		// letters null between the quotes.
		if (value == null) {
			return null;
		}
		// Each backslash is doubled and each single quote is doubled, so the text a'b\c becomes
		// a''b\\c, which a MySQL quoted literal reads back as a'b\c.
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * 保存单位信息
	 * 
	 * @param company	单位信息
	 */	
	public void save(Company company) {
		
		// The template calls the creator to obtain the bound statement, executes the insert, and
		// closes the statement itself.
		PreparedStatementCreator savePreparedStatementCreator = new SavePreparedStatementCreator(company);
		jdbcTemplate.update(savePreparedStatementCreator);
	}
	
	/**
	 * Keeps the bean until JdbcTemplate calls createPreparedStatement with a connection that the
	 * template manages.
	 */
	private class SavePreparedStatementCreator implements PreparedStatementCreator {
		
		private Company company = null;
		
		public SavePreparedStatementCreator(Company company) {
			
			this.company = company;
		}
		
		public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
			
			// The 25 placeholders pair with setString indexes 1 to 25 in the same column order, so
			// adding or moving a column means changing the column list, the placeholder count and
			// the indexes together; companyID is not among the inserted columns.
			String sql = "insert into TCompany(companyNo,companyFlag,companyName,companyLogo,companyLead,companyCountry,companyProvince,companyCity,companyZipcode,companyAddress,companyMailAddress,companyPhone,companyFax,companyQQ,companyHandset,companySynopsis,companyWebsite,companyType,companyTrade,companySource,companySalesType,companyCredit,companyPriority,companyAddTime,companyMemo)"
				 		+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			PreparedStatement preparedStatement = connection.prepareStatement(sql);
			
			preparedStatement.setString(1, company.getCompanyNo());
			preparedStatement.setString(2, company.getCompanyFlag());
			preparedStatement.setString(3, company.getCompanyName());
			preparedStatement.setString(4, company.getCompanyLogo());
			preparedStatement.setString(5, company.getCompanyLead());
			preparedStatement.setString(6, company.getCompanyCountry());
			preparedStatement.setString(7, company.getCompanyProvince());
			preparedStatement.setString(8, company.getCompanyCity());
			preparedStatement.setString(9, company.getCompanyZipcode());
			preparedStatement.setString(10, company.getCompanyAddress());
			preparedStatement.setString(11, company.getCompanyMailAddress());
			preparedStatement.setString(12, company.getCompanyPhone());
			preparedStatement.setString(13, company.getCompanyFax());
			preparedStatement.setString(14, company.getCompanyQQ());
			preparedStatement.setString(15, company.getCompanyHandset());
			preparedStatement.setString(16, company.getCompanySynopsis());
			preparedStatement.setString(17, company.getCompanyWebsite());
			preparedStatement.setString(18, company.getCompanyType());
			preparedStatement.setString(19, company.getCompanyTrade());
			preparedStatement.setString(20, company.getCompanySource());
			preparedStatement.setString(21, company.getCompanySalesType());
			preparedStatement.setString(22, company.getCompanyCredit());
			preparedStatement.setString(23, company.getCompanyPriority());
			// The add time is bound as text, so its format must be one the column accepts; the
			// readers below turn the stored timestamp back into text through
			// Time.dateToDatetimeStr.
			preparedStatement.setString(24, company.getCompanyAddTime());
			preparedStatement.setString(25, company.getCompanyMemo());
			
			return preparedStatement;
		}
	}

	/**
	 * 修改单位信息
	 * 
	 * @param company	信息
	 */
	public void update(Company company) {
		
		// Same flow as save: the creator binds the bean and the template runs the update, which
		// matches rows by companyNo.
		PreparedStatementCreator updatePreparedStatementCreator = new UpdatePreparedStatementCreator(company);
		jdbcTemplate.update(updatePreparedStatementCreator);
	}

	private class UpdatePreparedStatementCreator implements PreparedStatementCreator {
		
		private Company company = null;
		
		public UpdatePreparedStatementCreator(Company company) {
			
			this.company = company;
		}
		
		public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
			
			// companyNo is only the key in the where clause and companyFlag is absent from the set
			// list, so this update changes neither; the flag is changed through updateCompanyFlag.
			String sql = "update TCompany set companyName = ?,companyLogo = ?,companyLead = ?,companyCountry = ?,companyProvince = ?,companyCity = ?,companyZipcode = ?,companyAddress = ?,companyMailAddress = ?,companyPhone = ?,companyFax = ?,companyQQ = ?,companyHandset = ?,companySynopsis = ?,companyWebsite = ?,companyType = ?,companyTrade = ?,companySource = ?,companySalesType = ?,companyCredit = ?,companyPriority = ?,companyAddTime = ?,companyMemo = ? where companyNo = ?";
			PreparedStatement preparedStatement = connection.prepareStatement(sql);
			
			preparedStatement.setString(1, company.getCompanyName());
			preparedStatement.setString(2, company.getCompanyLogo());
			preparedStatement.setString(3, company.getCompanyLead());
			preparedStatement.setString(4, company.getCompanyCountry());
			preparedStatement.setString(5, company.getCompanyProvince());
			preparedStatement.setString(6, company.getCompanyCity());
			preparedStatement.setString(7, company.getCompanyZipcode());
			preparedStatement.setString(8, company.getCompanyAddress());
			preparedStatement.setString(9, company.getCompanyMailAddress());
			preparedStatement.setString(10, company.getCompanyPhone());
			preparedStatement.setString(11, company.getCompanyFax());
			preparedStatement.setString(12, company.getCompanyQQ());
			preparedStatement.setString(13, company.getCompanyHandset());
			preparedStatement.setString(14, company.getCompanySynopsis());
			preparedStatement.setString(15, company.getCompanyWebsite());
			preparedStatement.setString(16, company.getCompanyType());
			preparedStatement.setString(17, company.getCompanyTrade());
			preparedStatement.setString(18, company.getCompanySource());
			preparedStatement.setString(19, company.getCompanySalesType());
			preparedStatement.setString(20, company.getCompanyCredit());
			preparedStatement.setString(21, company.getCompanyPriority());
			preparedStatement.setString(22, company.getCompanyAddTime());
			preparedStatement.setString(23, company.getCompanyMemo());
			// Index 24 is the where-clause key, bound after the 23 set values in their listed
			// order.
			preparedStatement.setString(24, company.getCompanyNo());
			
			return preparedStatement;
		}
	}

	/**
	 * 修改单位标记信息
	 * 
	 * @param companyNo		单位编号
	 * @param companyFlag	单位标记
	 */
	public void updateCompanyFlag(String companyNo, String companyFlag) {
		
		String sql = "update TCompany set companyFlag = ? where companyNo = ?";
		Object[] params = new Object[]{companyFlag, companyNo};
		// The types array gives the SQL type for each position of params, so both arrays must keep
		// the same order: flag first, then key.
		int[] types = new int[]{Types.VARCHAR, Types.VARCHAR};
		jdbcTemplate.update(sql, params, types);
	}

	/**
	 * 删除单位
	 * 
	 * @param companyNo	单位编号
	 */
	public void delete(String companyNo) {
		
		// Removes only the TCompany row; rows in TUserCompany, TCompanyContact or TCompanyFile
		// that name this companyNo are not touched here.
		String sql = "delete from TCompany where companyNo = ?";
		Object[] params = new Object[]{companyNo};
		int[] types = new int[]{Types.VARCHAR};
		jdbcTemplate.update(sql, params, types);
	}

	/**
	 * 检测单位是否存在
	 * 
	 * @param companyNo	单位编号
	 * @return			true			单位存在
	 * 					false			单位不存在
	 */
	public boolean checkCompanyNo(String companyNo) {
		
		String sql = "select * from TCompany where companyNo = ?";
		Object[] params = new Object[]{companyNo};
		int[] types = new int[]{Types.VARCHAR};
		ResultSetExtractor<Boolean> checkResultSetExtractor = new CheckResultSetExtractor();
		// CheckResultSetExtractor sees all rows matching the number, and its Boolean is unboxed
		// into the primitive return value.
		Boolean result = jdbcTemplate.query(sql, params, types, checkResultSetExtractor);
		
		return result;
	}


	/**
	 * 获取单位信息
	 * 
	 * @param companyNo		单位编号
	 * @return				公司
	 */
	public Company getCompany(String companyNo) {
		
		String sql = "select * from TCompany where companyNo = ?";
		Object[] params = new Object[]{companyNo};
		int[] types = new int[]{Types.VARCHAR};
		ResultSetExtractor<Company> getCompanyResultSetExtractor = new GetCompanyResultSetExtractor();
		Company company = jdbcTemplate.query(sql, params, types, getCompanyResultSetExtractor);
		
		return company;
	}
	
	/**
	 * With no matching row the extractor still returns a new, empty Company, never null, so a
	 * missing company cannot be told apart by a null check; checkCompanyNo reports existence.
	 */
	private class GetCompanyResultSetExtractor implements ResultSetExtractor<Company> {
		
		public Company extractData(ResultSet resultSet) throws SQLException, DataAccessException {
			
			Company company = new Company();
			
			// Only the first row is read; any further rows with the same companyNo are ignored.
			if(resultSet.next()) {
				
				company.setCompanyID(resultSet.getLong("companyID"));
				company.setCompanyNo(resultSet.getString("companyNo"));
				company.setCompanyFlag(resultSet.getString("companyFlag"));
				company.setCompanyName(resultSet.getString("companyName"));
				company.setCompanyLogo(resultSet.getString("companyLogo"));
				company.setCompanyLead(resultSet.getString("companyLead"));
				company.setCompanyCountry(resultSet.getString("companyCountry"));
				company.setCompanyProvince(resultSet.getString("companyProvince"));
				company.setCompanyCity(resultSet.getString("companyCity"));
				company.setCompanyZipcode(resultSet.getString("companyZipcode"));
				company.setCompanyAddress(resultSet.getString("companyAddress"));
				// The stored mail address loses its first and last character: for a stored value
				// of length 10, substring(1, 9) keeps the characters at positions 1 to 8.
				// GetCompanyListRowMapper applies the same trim.
				company.setCompanyMailAddress(resultSet.getString("companyMailAddress").substring(1, resultSet.getString("companyMailAddress").length() - 1));
				company.setCompanyPhone(resultSet.getString("companyPhone"));
				company.setCompanyFax(resultSet.getString("companyFax"));
				company.setCompanyQQ(resultSet.getString("companyQQ"));
				company.setCompanyHandset(resultSet.getString("companyHandset"));
				company.setCompanySynopsis(resultSet.getString("companySynopsis"));
				company.setCompanyWebsite(resultSet.getString("companyWebsite"));
				company.setCompanyType(resultSet.getString("companyType"));
				company.setCompanyTrade(resultSet.getString("companyTrade"));
				company.setCompanySource(resultSet.getString("companySource"));
				company.setCompanySalesType(resultSet.getString("companySalesType"));
				company.setCompanyCredit(resultSet.getString("companyCredit"));
				company.setCompanyPriority(resultSet.getString("companyPriority"));
				// The timestamp column is converted to a string so the bean holds text, the same
				// form that save and update bind.
				company.setCompanyAddTime(Time.dateToDatetimeStr(resultSet.getTimestamp("companyAddTime")));
				company.setCompanyMemo(resultSet.getString("companyMemo"));
			}
			
			return company;
		}
	}

	/**
	 * 获取单位列表
	 * 
	 * @param sql	sql语句
	 * @return		公司列表
	 */
	public List<Company> getCompanyList(String sql) {
		
		// The caller supplies the whole statement, which runs without parameters; its select list
		// must include every column the mapper reads by label, or getLong or getString raises an
		// SQLException.
		RowMapper<Company> getCompanyListRowMapper = new GetCompanyListRowMapper();
		List<Company> companyList = jdbcTemplate.query(sql, getCompanyListRowMapper);
		
		return companyList;
	}
	
	/**
	 * Called once for each row of the result; its column mapping repeats
	 * GetCompanyResultSetExtractor, so a column change must be made in both places.
	 */
	private class GetCompanyListRowMapper implements RowMapper<Company> {
		
		public Company mapRow(ResultSet resultSet, int rowNum) throws SQLException {
			
			Company company = new Company();
			
			company.setCompanyID(resultSet.getLong("companyID"));
			company.setCompanyNo(resultSet.getString("companyNo"));
			company.setCompanyFlag(resultSet.getString("companyFlag"));
			company.setCompanyName(resultSet.getString("companyName"));
			company.setCompanyLogo(resultSet.getString("companyLogo"));
			company.setCompanyLead(resultSet.getString("companyLead"));
			company.setCompanyCountry(resultSet.getString("companyCountry"));
			company.setCompanyProvince(resultSet.getString("companyProvince"));
			company.setCompanyCity(resultSet.getString("companyCity"));
			company.setCompanyZipcode(resultSet.getString("companyZipcode"));
			company.setCompanyAddress(resultSet.getString("companyAddress"));
			company.setCompanyMailAddress(resultSet.getString("companyMailAddress").substring(1, resultSet.getString("companyMailAddress").length() - 1));
			company.setCompanyPhone(resultSet.getString("companyPhone"));
			company.setCompanyFax(resultSet.getString("companyFax"));
			company.setCompanyQQ(resultSet.getString("companyQQ"));
			company.setCompanyHandset(resultSet.getString("companyHandset"));
			company.setCompanySynopsis(resultSet.getString("companySynopsis"));
			company.setCompanyWebsite(resultSet.getString("companyWebsite"));
			company.setCompanyType(resultSet.getString("companyType"));
			company.setCompanyTrade(resultSet.getString("companyTrade"));
			company.setCompanySource(resultSet.getString("companySource"));
			company.setCompanySalesType(resultSet.getString("companySalesType"));
			company.setCompanyCredit(resultSet.getString("companyCredit"));
			company.setCompanyPriority(resultSet.getString("companyPriority"));
			company.setCompanyAddTime(Time.dateToDatetimeStr(resultSet.getTimestamp("companyAddTime")));
			company.setCompanyMemo(resultSet.getString("companyMemo"));
			
			return company;
		}
	}


	/**
	 * 获取单位标记
	 * 
	 * @param companyNo		单位编号
	 * @return				单位标记
	 */
	public String getCompanyFlag(String companyNo) {
		
		String sql = "select companyFlag from TCompany where companyNo = ?";
		Object[] params = new Object[]{companyNo};
		int[] types = new int[]{Types.VARCHAR};
		// The extractor is given the column label companyFlag, which it reads from the result.
		ResultSetExtractor<String> getStringResultSetExtractor = new GetStringResultSetExtractor("companyFlag");
		String companyFlag = jdbcTemplate.query(sql, params, types, getStringResultSetExtractor);
		
		return companyFlag;
	}
	
	/**
	 * 获取单位数量
	 * 
	 * @return	单位数量
	 */
	public long getCompanyNumber() {
		
		// count(*) is aliased so GetLongResultSetExtractor can read it by the label companyNumber;
		// an empty table counts 0.
		String sql = "select count(*) as companyNumber from TCompany";
		ResultSetExtractor<Long> getLongResultSetExtractor = new GetLongResultSetExtractor("companyNumber");
		long companyNumber = jdbcTemplate.query(sql, getLongResultSetExtractor);
		
		return companyNumber;
	}
	
	/**
	 * 检测单位是否有所属用户
	 * 
	 * @param companyNo		公司编号
	 * @return				true			存在用户单位记录
	 * 						false			不存在用户单位记录
	 */
	public boolean checkUserCompany(String companyNo) {
		
		// Matches link rows for the company whatever their user, unlike the two-argument overload,
		// which checks a single user-company pair.
		String sql = "select * from TUserCompany where companyNo = ?";
		Object[] params = new Object[]{companyNo};
		int[] types = new int[]{Types.VARCHAR};
		ResultSetExtractor<Boolean> checkResultSetExtractor = new CheckResultSetExtractor();
		Boolean result = jdbcTemplate.query(sql, params, types, checkResultSetExtractor);
		
		return result;
	}
	
	/**
	 * 检测用户单位是否存在
	 * 
	 * @param userNo	用户编号
	 * @param companyNo	单位编号
	 * @return			true			存在
	 * 					false			不存在
	 */
	public boolean checkUserCompany(String userNo, String companyNo) {
		
		String sql = "select * from TUserCompany where userNo = ? and companyNo = ?";
		Object[] params = new Object[]{userNo, companyNo};
		int[] types = new int[]{Types.VARCHAR, Types.VARCHAR};
		ResultSetExtractor<Boolean> checkResultSetExtractor = new CheckResultSetExtractor();
		Boolean result = jdbcTemplate.query(sql, params, types, checkResultSetExtractor);
		
		return result;
	}

	/**
	 * 获取单位所属标记
	 * 
	 * @param userNo	用户编号
	 * @param companyNo	单位编号
	 * @return			单位所属标记
	 */
	public String getCompanyBelongFlag(String userNo, String companyNo) {
		
		String sql = "select companyBelongFlag from TUserCompany where userNo = ? and companyNo = ?";
		Object[] params = new Object[]{userNo, companyNo};
		int[] types = new int[]{Types.VARCHAR, Types.VARCHAR};
		ResultSetExtractor<String> getStringResultSetExtractor = new GetStringResultSetExtractor("companyBelongFlag");
		String companyBelongFlag = jdbcTemplate.query(sql, params, types, getStringResultSetExtractor);
		
		return companyBelongFlag;
	}

	/**
	 * 修改单位所属标记
	 * 
	 * @param userNo			用户编号
	 * @param companyNo			单位编号
	 * @param companyBelongFlag	单位所属标记
	 */
	public void updateCompanyBelongFlag(String userNo, String companyNo, String companyBelongFlag) {
		
		// The belong flag is bound as CHAR while both numbers are VARCHAR; params and types stay
		// aligned by position.
		String sql = "update TUserCompany set companyBelongFlag = ? where userNo = ? and companyNo = ?";
		Object[] params = new Object[]{companyBelongFlag, userNo, companyNo};
		int[] types = new int[]{Types.CHAR, Types.VARCHAR, Types.VARCHAR};
		jdbcTemplate.update(sql, params, types);
	}

	/**
	 * 删除用户单位信息
	 * 
	 * @param userNo	用户编号
	 */
	public void deleteUserCompany(String userNo) {
		
		// Deletes all of the user's company links at once; the two-argument overload removes a
		// single pair.
		String sql = "delete from TUserCompany where userNo = ?";
		Object[] params = new Object[]{userNo};
		int[] types = new int[]{Types.VARCHAR};
		jdbcTemplate.update(sql, params, types);
	}
	
	/**
	 * 保存用户单位信息
	 * 
	 * @param userNo			用户编号
	 * @param companyNo			单位编号
	 * @param companyBelongFlag	单位所属标记
	 */
	public void saveUserCompany(String userNo, String companyNo, String companyBelongFlag) {
		
		// Inserts a single link row with no check for an existing pair, so two calls with the same
		// values issue two inserts.
		String sql = "insert into TUserCompany(userNo,companyNo,companyBelongFlag)"
				   + " values(?,?,?)";
		Object[] params = new Object[]{userNo, companyNo, companyBelongFlag};
		int[] types = new int[]{Types.VARCHAR, Types.VARCHAR, Types.CHAR};
		jdbcTemplate.update(sql, params, types);
	}
	
	/**
	 * 保存单位联系人信息
	 * 
	 * @param companyNo		单位编号
	 * @param contactNo		联系人编号
	 * @param contactFlag	联系人标记
	 */
	public void saveCompanyContact(String companyNo, String contactNo, String contactFlag) {
		
		String sql = "insert into TCompanyContact(companyNo,contactNo,contactFlag)"
				+ " values(?,?,?)";
		Object[] params = new Object[]{companyNo, contactNo, contactFlag};
		// The contact flag is bound as CHAR, the same way belong flags are bound for TUserCompany.
		int[] types = new int[]{Types.VARCHAR, Types.VARCHAR, Types.CHAR};
		jdbcTemplate.update(sql, params, types);
	}

	/**
	 * 修改用户单位
	 * 
	 * @param sourceUserNo		源用户编号
	 * @param destinationUserNo	目标用户编号
	 */
	public synchronized void updateUserCompany(String sourceUserNo, String destinationUserNo) {
		
		//使用存储过程
		String sql1 = "drop procedure if exists procedure_updateUserCompany;";
		// The procedure takes no parameters, so the user numbers are placed in its body as escaped
		// N'...' literals.
		String sql2 = "";
		sql2 += "create procedure procedure_updateUserCompany()";
		sql2 += " begin";
		// With autocommit off inside the procedure, the update and the delete form one unit that
		// the trailing commit makes durable together.
		sql2 += " set autocommit=0;";
		// The derived table c keeps a row b only when no row for the same company has a userNo
		// other than the source, so it holds the source's rows for companies no one else is linked
		// to; those rows are moved to the destination. Example: the source holds company A alone
		// and company B together with user T, so only A's row moves.
		sql2 += " update TUserCompany a inner join (select * from TUserCompany b where not exists(select 1 from TUserCompany where b.companyNo = companyNo and userNo != N'" + escapeSql(sourceUserNo) + "')) c on a.userCompanyID = c.userCompanyID set a.userNo = N'" + escapeSql(destinationUserNo) + "';";
		// The source rows still left, those for shared companies such as B above, are deleted, so
		// the source ends with no links.
		sql2 += " delete from TUserCompany where userNo = N'" + escapeSql(sourceUserNo) + "';";
		sql2 += "commit;";
		sql2 += "end";
		String sql3 = "call procedure_updateUserCompany();";
		// batchUpdate runs the three statements in order: drop any earlier procedure of this name,
		// create the new body, call it. The name is shared by all three updateUserCompany
		// overloads, and each is synchronized on this DAO, so within one instance their drop,
		// create and call steps cannot interleave.
		String[] sql = {sql1, sql2, sql3};
				
		jdbcTemplate.batchUpdate(sql);
	}

	/**
	 * 修改用户单位
	 * 
	 * @param sourceUserNo		源用户编号
	 * @param destinationUserNo	目标用户编号
	 * @param companyNo			单位编号
	 */
	public synchronized void updateUserCompany(String sourceUserNo, String destinationUserNo, String companyNo) {

		//使用存储过程
		String sql1 = "drop procedure if exists procedure_updateUserCompany;";
		String sql2 = "";
		sql2 += "create procedure procedure_updateUserCompany()";
		sql2 += " begin";
		sql2 += " set autocommit=0;";
		// Moves only the one source-company pair to the destination; when the source has no such
		// row, nothing changes.
		sql2 += " update TUserCompany set userNo = N'" + escapeSql(destinationUserNo) + "' where userNo = N'" + escapeSql(sourceUserNo) + "' and companyNo = N'" + escapeSql(companyNo) + "';";
		sql2 += "commit;";
		sql2 += "end";
		String sql3 = "call procedure_updateUserCompany();";
		String[] sql = {sql1, sql2, sql3};
				
		jdbcTemplate.batchUpdate(sql);
	}

	/**
	 * 获取用户单位数量
	 * 
	 * @param userNo			用户编号
	 * @param companyBelongFlag	单位所属标记
	 * @return					数量
	 */
	public long getCompanyNumber(String userNo, String companyBelongFlag) {
		
		// Counts the user's links that carry one belong flag; the flag is bound as CHAR, as in
		// saveUserCompany and updateCompanyBelongFlag.
		String sql = "select count(*) as companyNumber from TUserCompany where userNo = ? and companyBelongFlag = ?";
		Object[] params = new Object[]{userNo, companyBelongFlag};
		int[] types = new int[]{Types.VARCHAR, Types.CHAR};
		ResultSetExtractor<Long> getLongResultSetExtractor = new GetLongResultSetExtractor("companyNumber");
		long companyNumber = jdbcTemplate.query(sql, params, types, getLongResultSetExtractor);
		
		return companyNumber;
	}

	/**
	 * 保存用户单位信息
	 * 
	 * @param userNoList		用户编号列表
	 * @param companyNo			单位编号
	 * @param companyBelongFlag	单位所属标记
	 */
	public synchronized void saveUserCompany(List<String> userNoList, String companyNo, String companyBelongFlag) {
		
		// Uses the same drop, create and call pattern as updateUserCompany under its own procedure
		// name, so a save does not replace an update's procedure body.
		String sql1 = "drop procedure if exists procedure_saveUserCompany;";
		String sql2 = "";
		sql2 += "create procedure procedure_saveUserCompany()";
		sql2 += "begin";
		sql2 += " set autocommit=0;";
		
		// Each list entry adds one insert to the same procedure, so all the inserts commit
		// together. Repeated user numbers give repeated inserts, and an empty list yields a
		// procedure that only commits.
		for (int i = 0; i < userNoList.size(); i++) {
			
			// The flag is written as a plain quoted literal, while the user and company numbers
			// use N'...' literals.
			sql2 += " insert into TUserCompany(userNo,companyNo,companyBelongFlag) values(N'" + escapeSql(userNoList.get(i)) + "',N'" + escapeSql(companyNo) + "','" + escapeSql(companyBelongFlag) + "');";
		}
		
		sql2 += "commit;";
		sql2 += "end";
		String sql3 = "call procedure_saveUserCompany();";
		String[] sql = {sql1, sql2, sql3};
		jdbcTemplate.batchUpdate(sql);
	}

	/**
	 * 删除用户单位信息
	 * 
	 * @param userNo	用户编号
	 * @param companyNo	单位编号
	 */
	public void deleteUserCompany(String userNo, String companyNo) {

		// Removes one user-company pair and leaves that user's other links.
		String sql = "delete from TUserCompany where userNo = ? and companyNo = ?";
		Object[] params = new Object[]{userNo, companyNo};
		int[] types = new int[]{Types.VARCHAR, Types.VARCHAR};
		jdbcTemplate.update(sql, params, types);
	}

	/**
	 * 修改用户单位信息
	 * 
	 * @param userNoList		用户编号列表
	 * @param companyNo			单位编号
	 * @param companyBelongFlag	单位所属标记
	 */
	public synchronized void updateUserCompany(List<String> userNoList, String companyNo, String companyBelongFlag) {

		String sql1 = "drop procedure if exists procedure_updateUserCompany;";
		String sql2 = "";
		sql2 += "create procedure procedure_updateUserCompany()";
		sql2 += " begin";
		sql2 += " set autocommit=0;";
		// Every link of the company carrying this belong flag is cleared first, whatever its user,
		// and then one row is inserted for each listed user, so the list replaces that set: with
		// users U1 and U2 listed for flag X, exactly those two X rows remain for the company. An
		// empty list leaves none.
		sql2 += " delete from TUserCompany where companyNo = N'" + escapeSql(companyNo) + "' and companyBelongFlag = '" + escapeSql(companyBelongFlag) + "';";
		
		for (int i = 0; i < userNoList.size(); i++) {
			
			sql2 += " insert into TUserCompany(userNo,companyNo,companyBelongFlag) values(N'" + escapeSql(userNoList.get(i)) + "',N'" + escapeSql(companyNo) + "','" + escapeSql(companyBelongFlag) + "');";
		}
		
		sql2 += "commit;";
		sql2 += "end";
		String sql3 = "call procedure_updateUserCompany();";
		String[] sql = {sql1, sql2, sql3};
		jdbcTemplate.batchUpdate(sql);
	}
	
	/**
	 * 保存公司文件
	 * 
	 * @param companyNo	公司编号
	 * @param fileID	文件ID
	 */
	public void saveCompanyFile(String companyNo, long fileID) {
		
		String sql = "insert into TCompanyFile(companyNo,fileID) values(?,?)";
		// The long fileID is autoboxed into the params array and bound as BIGINT, next to the
		// VARCHAR company number.
		Object[] params = new Object[]{companyNo, fileID};
		int[] types = new int[]{Types.VARCHAR, Types.BIGINT};
		jdbcTemplate.update(sql, params, types);
	}
}
