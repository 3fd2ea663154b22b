/*
 * Persists sell-back records in the TSellBack table through a Spring JdbcTemplate, which must be
 * injected with setJdbcTemplate before any other method runs because every data method uses it.
 * Writes go through two private PreparedStatementCreator classes that bind the bean's fields to
 * placeholders by position in a fixed column order. The insert creator asks the driver for
 * generated keys, so getSaveSellBackID can read the new auto-increment ID back. Reads share one
 * column-to-bean mapping written twice: a RowMapper for lists built from caller-supplied SQL, and
 * a ResultSetExtractor that keeps only the first row for lookups by ID.
 */
package com.valnoza.dao;

import com.valnoza.bean.SellBack;
import com.valnoza.daointerface.SellBackDAOInterface;
import com.valnoza.util.Time;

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

public class MysqlSellBackDAO implements SellBackDAOInterface{
	
	/**
	 * Builds one new SellBack per row for getSellBackList. The caller's query must return every
	 * column named here, otherwise the getLong or getString call for the missing column throws
	 * SQLException.
	 */
	private class GetSellBackListRowMapper implements RowMapper<SellBack>
	{
		@Override
		public SellBack mapRow(ResultSet resultSet, int rowNum)throws SQLException 
		{
			SellBack sellBack=new SellBack();
			
			sellBack.setSellBackID(resultSet.getLong("sellBackID"));
			sellBack.setArtID(resultSet.getLong("artID"));
			sellBack.setSellBackCustomerType(resultSet.getString("sellBackCustomerType"));
			sellBack.setSellBackCustomer(resultSet.getString("sellBackCustomer"));
			sellBack.setSellBackOperator(resultSet.getString("sellBackOperator"));
			// The bean holds times as strings, so the java.sql.Date read here is passed through
			// Time.dateToDateStr. The sellBackPaytime column below is handled the same way.
			sellBack.setSellBackTime(Time.dateToDateStr(resultSet.getDate("sellBackTime")));
			sellBack.setSellBackPrice(resultSet.getString("sellBackPrice"));
			sellBack.setSellBackQuantity(resultSet.getLong("sellBackQuantity"));
			sellBack.setSellBackPayoutMoney(resultSet.getString("sellBackPayoutMoney"));
			sellBack.setSellBackTotalMoney(resultSet.getString("sellBackTotalMoney"));
			sellBack.setSellBackPaidMoney(resultSet.getString("sellBackPaidMoney"));
			sellBack.setSellBackUnpaidMoney(resultSet.getString("sellBackUnpaidMoney"));
			sellBack.setSellBackPayment(resultSet.getString("sellBackPayment"));
			sellBack.setSellBackPaytime(Time.dateToDateStr(resultSet.getDate("sellBackPaytime")));
			sellBack.setSellBackCause(resultSet.getString("sellBackCause"));
			sellBack.setSellBackMemo(resultSet.getString("sellBackMemo"));
			
			return sellBack;
		}
		
	}
	
	/**
	 * Serves getSellBack and always returns a SellBack instance. When no row matches, the fields
	 * keep whatever the bean's constructor leaves in them, so a missing ID is not signalled by
	 * null.
	 */
	private class GetSellBackResultSetExtractor implements ResultSetExtractor<SellBack>
	{
		@Override
		public SellBack extractData(ResultSet resultSet) throws SQLException, DataAccessException 
		{
			SellBack sellBack=new SellBack();
			
			// Only the first row is consumed; any further rows in the result are ignored.
			if(resultSet.next())
			{
				sellBack.setSellBackID(resultSet.getLong("sellBackID"));
				sellBack.setArtID(resultSet.getLong("artID"));
				sellBack.setSellBackCustomerType(resultSet.getString("sellBackCustomerType"));
				sellBack.setSellBackCustomer(resultSet.getString("sellBackCustomer"));
				sellBack.setSellBackOperator(resultSet.getString("sellBackOperator"));
				sellBack.setSellBackTime(Time.dateToDateStr(resultSet.getDate("sellBackTime")));
				sellBack.setSellBackPrice(resultSet.getString("sellBackPrice"));
				sellBack.setSellBackQuantity(resultSet.getLong("sellBackQuantity"));
				sellBack.setSellBackPayoutMoney(resultSet.getString("sellBackPayoutMoney"));
				sellBack.setSellBackTotalMoney(resultSet.getString("sellBackTotalMoney"));
				sellBack.setSellBackPaidMoney(resultSet.getString("sellBackPaidMoney"));
				sellBack.setSellBackUnpaidMoney(resultSet.getString("sellBackUnpaidMoney"));
				sellBack.setSellBackPayment(resultSet.getString("sellBackPayment"));
				sellBack.setSellBackPaytime(Time.dateToDateStr(resultSet.getDate("sellBackPaytime")));
				sellBack.setSellBackCause(resultSet.getString("sellBackCause"));
				sellBack.setSellBackMemo(resultSet.getString("sellBackMemo"));
			}
			
			return sellBack;
		}
		
	}
	
	/**
	 * Shared by every data method; it stays null until setJdbcTemplate is called.
	 */
	private JdbcTemplate jdbcTemplate = null;
	
	public JdbcTemplate getJdbcTemplate() 
	{
		return jdbcTemplate;
	}
	
	public void setJdbcTemplate(JdbcTemplate jdbcTemplate)
	{
		this.jdbcTemplate = jdbcTemplate;
	}
	
	/**
	 * Inserts the record and discards the generated key. The bean's sellBackID is never written,
	 * so use getSaveSellBackID when the new ID is needed.
	 */
	@Override
	public void save(SellBack sellBack) 
	{
		PreparedStatementCreator savePreparedStatementCreator=new SavePreparedStatementCreator(sellBack);
		
		jdbcTemplate.update(savePreparedStatementCreator);
	}

	/**
	 * Runs the same insert as save but passes a KeyHolder, which JdbcTemplate fills from the
	 * statement's generated keys. This works because SavePreparedStatementCreator prepares with
	 * RETURN_GENERATED_KEYS. Each call inserts a new row, so calling save and then this method
	 * stores the record twice.
	 */
	@Override
	public long getSaveSellBackID(SellBack sellBack) 
	{
		//KeyHolder是一个用于存储自增长形式的主键(即由数据库自动生成的主键)
		KeyHolder keyHolder=new GeneratedKeyHolder();
		
		PreparedStatementCreator savePreparedStatementCreator=new SavePreparedStatementCreator(sellBack);
		
		jdbcTemplate.update(savePreparedStatementCreator, keyHolder);
		
		// getKey expects exactly one generated key column; the number it holds is widened to long.
		long sellBackID=keyHolder.getKey().longValue();
		
		return sellBackID;
	}
	
	/**
	 * Shared by save and getSaveSellBackID. It keeps the bean until JdbcTemplate supplies a
	 * connection and calls createPreparedStatement.
	 */
	private class SavePreparedStatementCreator implements PreparedStatementCreator
	{
		private SellBack sellBack=null;
		
		public SavePreparedStatementCreator(SellBack sellBack) 
		{
			this.sellBack=sellBack;
		}
		
		@Override
		public PreparedStatement createPreparedStatement(Connection connection) throws SQLException 
		{
			// The ID column is left out so the database assigns it. The fifteen placeholders must
			// stay in the same order as the column list and the setter indexes below: index 1 is
			// artID and index 15 is sellBackMemo.
			String sql="insert into TSellBack"
					+ "(artID"
					+ ",sellBackCustomerType"
					+ ",sellBackCustomer"
					+ ",sellBackOperator"
					+ ",sellBackTime"
					+ ",sellBackPrice"
					+ ",sellBackQuantity"
					+ ",sellBackPayoutMoney"
					+ ",sellBackTotalMoney"
					+ ",sellBackPaidMoney"
					+ ",sellBackUnpaidMoney"
					+ ",sellBackPayment"
					+ ",sellBackPaytime"
					+ ",sellBackCause"
					+ ",sellBackMemo)"
					+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			
			// RETURN_GENERATED_KEYS is what lets the KeyHolder in getSaveSellBackID receive the
			// new ID; save simply ignores it.
			PreparedStatement preparedStatement=connection.prepareStatement(sql,Statement.RETURN_GENERATED_KEYS);
			
			preparedStatement.setLong(1, sellBack.getArtID());
			preparedStatement.setString(2,sellBack.getSellBackCustomerType());
			preparedStatement.setString(3,sellBack.getSellBackCustomer());
			preparedStatement.setString(4,sellBack.getSellBackOperator());
			// Times are bound as strings, so the driver and server must accept that text for the
			// time column.
			preparedStatement.setString(5,sellBack.getSellBackTime());
			preparedStatement.setString(6,sellBack.getSellBackPrice());
			preparedStatement.setLong(7, sellBack.getSellBackQuantity());
			preparedStatement.setString(8,sellBack.getSellBackPayoutMoney());	
			preparedStatement.setString(9,sellBack.getSellBackTotalMoney());
			preparedStatement.setString(10,sellBack.getSellBackPaidMoney());
			preparedStatement.setString(11,sellBack.getSellBackUnpaidMoney());
			preparedStatement.setString(12,sellBack.getSellBackPayment());
			preparedStatement.setString(13,sellBack.getSellBackPaytime());
			preparedStatement.setString(14,sellBack.getSellBackCause());
			preparedStatement.setString(15,sellBack.getSellBackMemo());
			
			return preparedStatement;
		}
		
	}

	@Override
	public void update(SellBack sellBack) 
	{
		PreparedStatementCreator updatePreparedStatementCreator=new UpdatePreparedStatementCreator(sellBack);
		
		jdbcTemplate.update(updatePreparedStatementCreator);
	}
	
	/**
	 * Rewrites every column of the row identified by the bean's sellBackID. Any field left unset
	 * on the bean overwrites the stored value as well.
	 */
	private class UpdatePreparedStatementCreator implements PreparedStatementCreator
	{
		private SellBack sellBack=null;
		
		public UpdatePreparedStatementCreator(SellBack sellBack) 
		{
			this.sellBack=sellBack;
		}

		@Override
		public PreparedStatement createPreparedStatement(Connection connection)throws SQLException 
		{
			String sql="update TSellBack set "
					+ "artID = ?"
					+ ",sellBackCustomerType = ?"
					+ ",sellBackCustomer = ?"
					+ ",sellBackOperator = ?"
					+ ",sellBackTime = ?"
					+ ",sellBackPrice = ?"
					+ ",sellBackQuantity = ?"
					+ ",sellBackPayoutMoney = ?"
					+ ",sellBackTotalMoney = ?"
					+ ",sellBackPaidMoney = ?"
					+ ",sellBackUnpaidMoney = ?"
					+ ",sellBackPayment = ?"
					+ ",sellBackPaytime = ?"
					+ ",sellBackCause = ?"
					+ ",sellBackMemo = ?"
					+ " where sellBackID = ?";
			
			PreparedStatement preparedStatement=connection.prepareStatement(sql);
			
			preparedStatement.setLong(1, sellBack.getArtID());
			preparedStatement.setString(2,sellBack.getSellBackCustomerType());
			preparedStatement.setString(3,sellBack.getSellBackCustomer());
			preparedStatement.setString(4,sellBack.getSellBackOperator());
			preparedStatement.setString(5,sellBack.getSellBackTime());
			preparedStatement.setString(6,sellBack.getSellBackPrice());
			preparedStatement.setLong(7, sellBack.getSellBackQuantity());
			preparedStatement.setString(8,sellBack.getSellBackPayoutMoney());
			preparedStatement.setString(9,sellBack.getSellBackTotalMoney());
			preparedStatement.setString(10,sellBack.getSellBackPaidMoney());
			preparedStatement.setString(11,sellBack.getSellBackUnpaidMoney());
			preparedStatement.setString(12,sellBack.getSellBackPayment());
			preparedStatement.setString(13,sellBack.getSellBackPaytime());
			preparedStatement.setString(14,sellBack.getSellBackCause());
			preparedStatement.setString(15,sellBack.getSellBackMemo());
			// The key is bound last, as index 16, to match the where clause after the fifteen set
			// placeholders. An ID with no row updates zero rows and raises no error.
			preparedStatement.setLong(16, sellBack.getSellBackID());
			return preparedStatement;
		}
		
	}

	/**
	 * Deletes by primary key; an unknown ID removes nothing and raises no error. The BIGINT type
	 * code makes the driver bind the long as that SQL type.
	 */
	@Override
	public void delete(long sellBackID) 
	{
		String sql="delete from TSellBack where sellBackID = ?";
		
		Object[] params =new Object[]{sellBackID};
		
		int[] types=new int[]{Types.BIGINT};
		
		jdbcTemplate.update(sql, params, types);
	}

	/**
	 * Binds the ID as BIGINT and delegates row handling to GetSellBackResultSetExtractor.
	 */
	@Override
	public SellBack getSellBack(long sellBackID) 
	{
		String sql="select * from TSellBack where sellBackID = ?";
		
		Object[] params = new Object[]{sellBackID};
		
		int[] types = new int[]{Types.BIGINT};
		
		ResultSetExtractor<SellBack> getSellBackResultSetExtractor =new GetSellBackResultSetExtractor();
		
		SellBack sellBack=jdbcTemplate.query(sql, params, types, getSellBackResultSetExtractor);
		
		return sellBack;
	}

	/**
	 * Runs the caller's complete SQL text unchanged and without parameters, mapping each returned
	 * row with GetSellBackListRowMapper. An empty result gives an empty list.
	 */
	@Override
	public List<SellBack> getSellBackList(String sql) 
	{
		RowMapper<SellBack> getSellBackListRowMapper=new GetSellBackListRowMapper();
		
		List<SellBack> sellBackList=jdbcTemplate.query(sql, getSellBackListRowMapper);
		
		return sellBackList;
	}
}
