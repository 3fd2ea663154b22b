/*
 * Stores and reads sign records in the TSign table through a Spring JdbcTemplate. It also
 * maintains the link rows that tie a sign ID to a user in TUserSign or to a company in
 * TCompanySign. Writes to TSign go through inner PreparedStatementCreator classes that each
 * capture one Sign. Reads turn rows into Sign objects through an inner RowMapper for lists and a
 * ResultSetExtractor for single records. The template is injected through setJdbcTemplate and must
 * be set before any data method runs, since every one of them dereferences it.
 */
package com.valnoza.dao;

import com.valnoza.bean.Sign;
import com.valnoza.common.CheckResultSetExtractor;
import com.valnoza.common.GetLongResultSetExtractor;
import com.valnoza.daointerface.SignDAOInterface;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

public class MysqlSignDAO implements SignDAOInterface{
	/**
	 * The template calls this once per result row, so getSignList gets one new Sign per row with
	 * all five columns copied.
	 */
	private class GetSignListRowMapper implements RowMapper<Sign>{
		@Override
		public Sign mapRow(ResultSet resultSet, int rowNum) throws SQLException {
			Sign sign=new Sign();
			sign.setSignID(resultSet.getLong("signID"));
			sign.setSignType(resultSet.getString("signType"));
			sign.setSignName(resultSet.getString("signName"));
			sign.setSignContent(resultSet.getString("signContent"));
			sign.setSignMemo(resultSet.getString("signMemo"));
			return sign;
		}
	}
	/**
	 * Reads only the first row. With no match the caller still gets a non-null Sign on which no
	 * setter was called, so callers cannot test for null to detect a missing sign.
	 */
	private class GetSignResultSetExtractor implements ResultSetExtractor<Sign>{
		@Override
		public Sign extractData(ResultSet resultSet) throws SQLException,DataAccessException {
			Sign sign=new Sign();
			if (resultSet.next()) {
				sign.setSignID(resultSet.getLong("signID"));
				sign.setSignName(resultSet.getString("signName"));
				sign.setSignType(resultSet.getString("signType"));
				sign.setSignContent(resultSet.getString("signContent"));
				sign.setSignMemo(resultSet.getString("signMemo"));
			}
			return sign;
		}
	}
	/**
	 * Shared by all data methods and stays null until setJdbcTemplate is called.
	 */
	private JdbcTemplate jdbcTemplate=null;
	public JdbcTemplate getJdbcTemplate() {return jdbcTemplate;}
	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {this.jdbcTemplate=jdbcTemplate;}
	@Override
	public void save(Sign sign){
		// Uses the same insert creator as getSaveSignID but passes no key holder, so the generated
		// ID is not returned to the caller.
		PreparedStatementCreator savePreparedStatementCreator=new SavePreparedStatementCreator(sign);
		jdbcTemplate.update(savePreparedStatementCreator);
	}
	@Override
	public long getSaveSignID(Sign sign){
		// Receives the keys the insert reports back; this works because
		// SavePreparedStatementCreator prepares its statement with RETURN_GENERATED_KEYS.
		KeyHolder keyHolder=new GeneratedKeyHolder();
		PreparedStatementCreator savePreparedStatementCreator=new SavePreparedStatementCreator(sign);
		jdbcTemplate.update(savePreparedStatementCreator,keyHolder);
		// The new signID comes from the generated key: if TSign assigned 42 to the inserted row,
		// this returns 42.
		long signID=keyHolder.getKey().longValue();
		return signID;
	}
	
	private class SavePreparedStatementCreator implements PreparedStatementCreator{
		private Sign sign=null;
		public SavePreparedStatementCreator(Sign sign){this.sign=sign;}
		@Override
		public PreparedStatement createPreparedStatement(Connection connection)throws SQLException{
			// Values are stored as given, without the trimming the update statement applies, and
			// signID is left out so the database supplies it.
			String sql="insert into TSign(signName,signType,signContent,signMemo) values(?,?,?,?)";
			PreparedStatement preparedStatement=connection.prepareStatement(sql,Statement.RETURN_GENERATED_KEYS);
			preparedStatement.setString(1,sign.getSignName());
			preparedStatement.setString(2,sign.getSignType());
			preparedStatement.setString(3,sign.getSignContent());
			preparedStatement.setString(4,sign.getSignMemo());
			return preparedStatement;
		}
	}
	@Override
	public void update(Sign sign) {
		PreparedStatementCreator updatePreparedStatementCreator=new UpdatePreparedStatementCreator(sign);
		jdbcTemplate.update(updatePreparedStatementCreator);
	}

	private class UpdatePreparedStatementCreator implements PreparedStatementCreator{
		private Sign sign=null;
		public UpdatePreparedStatementCreator(Sign sign){this.sign=sign;}
		@Override
		public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
			// The database trims name, content and memo on both sides but stores the type as
			// given, and every row whose signID matches is changed.
			String sql="update TSign set signName = ltrim(rtrim(?)),signType = ?,signContent = ltrim(rtrim(?)),signMemo = ltrim(rtrim(?)) where signID = ?";
			PreparedStatement preparedStatement=connection.prepareStatement(sql);
			preparedStatement.setString(1,sign.getSignName());
			preparedStatement.setString(2,sign.getSignType());
			preparedStatement.setString(3,sign.getSignContent());
			preparedStatement.setString(4,sign.getSignMemo());
			preparedStatement.setLong(5, sign.getSignID());
			return preparedStatement;
		}	
	}

	@Override
	public void delete(long signID) {
		// Removes only the TSign row; link rows for the same ID stay in TUserSign and TCompanySign
		// unless deleteUserSign and deleteCompanySign are also called.
		String sql="delete from TSign where signID = ?";
		Object[] params={signID};
		// Parallel to params: each entry gives the JDBC type of the value at the same index, so
		// both arrays must keep the same length and order.
		int[] types={Types.BIGINT};
		jdbcTemplate.update(sql,params,types);
	}
	@Override
	public List<Sign> getSignList(String sql){
		RowMapper<Sign> getSignListRowMapper=new GetSignListRowMapper();
		List<Sign> signList=jdbcTemplate.query(sql,getSignListRowMapper);
		return signList;
	}
	@Override
	public Sign getSign(long signID) {//取某个签名对象
		// The long ID is appended straight into the SQL text rather than bound as a parameter.
		String sql=new StringBuilder("select * from TSign where signID = ").append(signID).toString();
		ResultSetExtractor<Sign> getSignResultSetExtractor=new GetSignResultSetExtractor();
		Sign sign=jdbcTemplate.query(sql,getSignResultSetExtractor);
		return sign;
	}
	@Override
	public boolean checkSignName(String signType,String signName){
		String sql="select * from TSign where signType = ? and signName = ?";
		Object[] params={signType,signName};
		int[] types={Types.VARCHAR,Types.VARCHAR};
		// The Boolean returned comes wholly from CheckResultSetExtractor, which decides from the
		// rows matching both type and name.
		ResultSetExtractor<Boolean> checkResultSetExtractor=new CheckResultSetExtractor();
		boolean result=jdbcTemplate.query(sql,params,types,checkResultSetExtractor);
		return result;
	}

	public long getSignID(String signType, String signName) {
		String sql="select signID from TSign where signType = ? and signName = ?";
		Object[] params={signType,signName};
		int[] types={Types.VARCHAR,Types.VARCHAR};
		// The extractor is told which column to read, and its Long is unboxed into the long return
		// value.
		ResultSetExtractor<Long> getLongResultSetExtractor=new GetLongResultSetExtractor("signID");
		long signID=jdbcTemplate.query(sql,params,types,getLongResultSetExtractor);
		return signID;
	}

	public boolean checkUserSign(String userNo, long signID) {
		// Checks the link table rather than TSign, so it reports on the pairing of user and sign,
		// not on the sign itself.
		String sql="select * from TUserSign where userNo = ? and signID = ?";
		Object[] params={userNo,signID};
		int[] types={Types.VARCHAR,Types.BIGINT};
		ResultSetExtractor<Boolean> checkResultSetExtractor=new CheckResultSetExtractor();
		boolean result=jdbcTemplate.query(sql,params,types,checkResultSetExtractor);
		return result;
	}

	@Override
	public void deleteCompanySign(long signID) {
		String sql="delete from TCompanySign where signID = ?";
		Object[] params={signID};
		int[] types={Types.BIGINT};
		jdbcTemplate.update(sql,params,types);
	}

	@Override
	public void deleteUserSign(long signID) {
		String sql="delete from TUserSign where signID = ?";
		Object[] params={signID};
		int[] types={Types.BIGINT};
		jdbcTemplate.update(sql,params,types);
	}

	@Override
	public void saveCompanySign(String companyNo, long signID) {
		// Inserts a link row without first looking for an existing pair; whether a duplicate is
		// refused depends on the table's constraints.
		String sql="insert into TCompanySign(companyNo,signID) values(?,?)";
		Object[] params={companyNo,signID};
		int[] types={Types.VARCHAR,Types.BIGINT};
		jdbcTemplate.update(sql,params,types);
	}

	@Override
	public void saveUserSign(String userNo, long signID) {
		String sql="insert into TUserSign(userNo,signID) values(?,?)";
		Object[] params={userNo,signID};
		int[] types={Types.VARCHAR,Types.BIGINT};
		jdbcTemplate.update(sql,params,types);
	}
}
