package com.valnoza.dao;

import com.valnoza.bean.Sell;
import com.valnoza.daointerface.SellDAOInterface;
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

public class MysqlSellDAO implements SellDAOInterface{
	
	/**
	 * Used by getSellList. Every column read below must appear in the caller's query, otherwise
	 * the matching getter throws SQLException.
	 */
	private class GetSellListRowMapper implements RowMapper<Sell>
	{

		@Override
		public Sell mapRow(ResultSet resultSet, int rowNum) throws SQLException 
		{
			Sell sell=new Sell();
			
			sell.setSellID(resultSet.getLong("sellID"));
			sell.setArtID(resultSet.getLong("artID"));
			sell.setSellCustomerType(resultSet.getString("sellCustomerType"));
			sell.setSellCustomer(resultSet.getString("sellCustomer"));
			sell.setSellOperator(resultSet.getString("sellOperator"));
			// sellTime and sellPaytime arrive as java.sql.Date and are converted with
			// Time.dateToDateStr, because the bean holds them as strings.
			sell.setSellTime(Time.dateToDateStr(resultSet.getDate("sellTime")));
			sell.setSellPrice(resultSet.getString("sellPrice"));
			sell.setSellQuantity(resultSet.getLong("sellQuantity"));
			sell.setSellTotalMoney(resultSet.getString("sellTotalMoney"));
			sell.setSellFavourableMoney(resultSet.getString("sellFavourableMoney"));
			sell.setSellPaidMoney(resultSet.getString("sellPaidMoney"));
			sell.setSellUnpaidMoney(resultSet.getString("sellUnpaidMoney"));
			sell.setSellPayment(resultSet.getString("sellPayment"));
			sell.setSellPaytime(Time.dateToDateStr(resultSet.getDate("sellPaytime")));
			sell.setSellMemo(resultSet.getString("sellMemo"));
			
			return sell;
		}
		
	}
	
	/**
	 * Returns a Sell even when the query finds nothing. In that case no setter runs, so the result
	 * is a default bean rather than null.
	 */
	private class GetSellResultSetExtractor implements ResultSetExtractor<Sell>
	{

		@Override
		public Sell extractData(ResultSet resultSet) throws SQLException, DataAccessException 
		{
			Sell sell=new Sell();
			
			// Only the first row is mapped; if the key matched more than one row, the rest would
			// be skipped.
			if(resultSet.next())
			{
				sell.setSellID(resultSet.getLong("sellID"));
				sell.setArtID(resultSet.getLong("artID"));
				sell.setSellCustomerType(resultSet.getString("sellCustomerType"));
				sell.setSellCustomer(resultSet.getString("sellCustomer"));
				sell.setSellOperator(resultSet.getString("sellOperator"));
				sell.setSellTime(Time.dateToDateStr(resultSet.getDate("sellTime")));
				sell.setSellPrice(resultSet.getString("sellPrice"));
				sell.setSellQuantity(resultSet.getLong("sellQuantity"));
				sell.setSellTotalMoney(resultSet.getString("sellTotalMoney"));
				sell.setSellFavourableMoney(resultSet.getString("sellFavourableMoney"));
				sell.setSellPaidMoney(resultSet.getString("sellPaidMoney"));
				sell.setSellUnpaidMoney(resultSet.getString("sellUnpaidMoney"));
				sell.setSellPayment(resultSet.getString("sellPayment"));
				sell.setSellPaytime(Time.dateToDateStr(resultSet.getDate("sellPaytime")));
				sell.setSellMemo(resultSet.getString("sellMemo"));
			}
			
			return sell;
		}
		
	}
	
	private JdbcTemplate jdbcTemplate = null;
	
	public JdbcTemplate getJdbcTemplate()
	{
		return jdbcTemplate;
	}
	
	public void setJdbcTemplate(JdbcTemplate jdbcTemplate)
	{
		this.jdbcTemplate=jdbcTemplate;
	}

	
	/**
	 * Inserts without reading back the key, so the caller cannot learn the new sellID from this
	 * method.
	 */
	@Override
	public void save(Sell sell) 
	{
		PreparedStatementCreator savePreparedStatementCreator=new SavePreparedStatementCreator(sell);
		
		jdbcTemplate.update(savePreparedStatementCreator);
	}

	/**
	 * Performs its own insert, independent of save, and reads the generated key from the KeyHolder
	 * that JdbcTemplate fills after the update. This relies on the RETURN_GENERATED_KEYS flag set
	 * in SavePreparedStatementCreator.
	 */
	@Override
	public long getSaveSellID(Sell sell) 
	{
		//KeyHolder是一个用于存储自增长形式的主键(即由数据库自动生成的主键)
		KeyHolder keyHolder=new GeneratedKeyHolder();

		PreparedStatementCreator savePreparedStatementCreator=new SavePreparedStatementCreator(sell);
		
		jdbcTemplate.update(savePreparedStatementCreator,keyHolder);
		
		// getKey requires exactly one generated key column.
		long sellID=keyHolder.getKey().longValue();
		
		return sellID;
	}
	
	private class SavePreparedStatementCreator implements PreparedStatementCreator
	{
		private Sell sell=null;
		
		public SavePreparedStatementCreator(Sell sell) 
		{
			this.sell=sell;
		}
		
		@Override
		public PreparedStatement createPreparedStatement(Connection connection)throws SQLException
		{
			// sellID is omitted so the database generates it. The fourteen placeholders map in
			// order to the listed columns: 1 is artID, 8 is sellTotalMoney, 9 is
			// sellFavourableMoney and 14 is sellMemo.
			String sql="insert into TSell"
					+ "(artID"
					+ ",sellCustomerType"
					+ ",sellCustomer"
					+ ",sellOperator"
					+ ",sellTime"
					+ ",sellPrice"
					+ ",sellQuantity"
					+ ",sellTotalMoney"
					+ ",sellFavourableMoney"
					+ ",sellPaidMoney"
					+ ",sellUnpaidMoney"
					+ ",sellPayment"
					+ ",sellPaytime"
					+ ",sellMemo)"
					+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			
			PreparedStatement preparedStatement=connection.prepareStatement(sql,Statement.RETURN_GENERATED_KEYS);
			
			preparedStatement.setLong(1, sell.getArtID());
			preparedStatement.setString(2,sell.getSellCustomerType());
			preparedStatement.setString(3,sell.getSellCustomer());
			preparedStatement.setString(4,sell.getSellOperator());
			preparedStatement.setString(5,sell.getSellTime());
			preparedStatement.setString(6,sell.getSellPrice());
			preparedStatement.setLong(7, sell.getSellQuantity());
			preparedStatement.setString(8,sell.getSellTotalMoney());	
			preparedStatement.setString(9,sell.getSellFavourableMoney());
			preparedStatement.setString(10,sell.getSellPaidMoney());
			preparedStatement.setString(11,sell.getSellUnpaidMoney());
			preparedStatement.setString(12,sell.getSellPayment());
			preparedStatement.setString(13,sell.getSellPaytime());
			preparedStatement.setString(14,sell.getSellMemo());
			
			return preparedStatement;
		}
		
	}

	
	
	@Override
	public void update(Sell sell) 
	{
		PreparedStatementCreator updatePreparedStatementCreator=new UpdatePreparedStatementCreator(sell);
		
		jdbcTemplate.update(updatePreparedStatementCreator);
	}
	
	/**
	 * Overwrites all fourteen data columns of the row whose sellID matches the bean, including
	 * fields the caller left unset.
	 */
	private class UpdatePreparedStatementCreator implements PreparedStatementCreator
	{
		private Sell sell=null;
		
		public UpdatePreparedStatementCreator(Sell sell) 
		{
			this.sell=sell;
		}
		
		@Override
		public PreparedStatement createPreparedStatement(Connection connection)throws SQLException 
		{
			String sql="update TSell set "
					+ "artID = ?"
					+ ",sellCustomerType = ?"
					+ ",sellCustomer = ?"
					+ ",sellOperator = ?"
					+ ",sellTime = ?"
					+ ",sellPrice = ?"
					+ ",sellQuantity = ?"
					+ ",sellTotalMoney = ?"
					+ ",sellFavourableMoney = ?"
					+ ",sellPaidMoney = ?"
					+ ",sellUnpaidMoney = ?"
					+ ",sellPayment = ?"
					+ ",sellPaytime = ?"
					+ ",sellMemo = ?"
					+ " where sellID = ?";
			
			PreparedStatement preparedStatement=connection.prepareStatement(sql);
			
			preparedStatement.setLong(1, sell.getArtID());
			preparedStatement.setString(2,sell.getSellCustomerType());
			preparedStatement.setString(3,sell.getSellCustomer());
			preparedStatement.setString(4,sell.getSellOperator());
			preparedStatement.setString(5,sell.getSellTime());
			preparedStatement.setString(6,sell.getSellPrice());
			preparedStatement.setLong(7, sell.getSellQuantity());
			preparedStatement.setString(8,sell.getSellTotalMoney());
			preparedStatement.setString(9,sell.getSellFavourableMoney());
			preparedStatement.setString(10,sell.getSellPaidMoney());
			preparedStatement.setString(11,sell.getSellUnpaidMoney());
			preparedStatement.setString(12,sell.getSellPayment());
			preparedStatement.setString(13,sell.getSellPaytime());
			preparedStatement.setString(14,sell.getSellMemo());
			// The ID fills the fifteenth placeholder, in the where clause. A nonexistent sellID
			// changes no rows without raising an error.
			preparedStatement.setLong(15, sell.getSellID());
			return preparedStatement;
		}
		
	}

	/**
	 * Removes the row with this key; the long is bound explicitly as BIGINT. An unknown ID deletes
	 * nothing.
	 */
	@Override
	public void delete(long sellID) 
	{
		String sql="delete from TSell where sellID = ?";
		
		Object[] params=new Object[]{sellID};
		
		int[] types = new int[]{Types.BIGINT};
		
		jdbcTemplate.update(sql, params, types);
	}

	@Override
	public Sell getSell(long sellID) 
	{
		String sql="select * from TSell where sellID = ?";
		
		Object[] params = new Object[]{sellID};
		
		int[] types = new int[]{Types.BIGINT};
		
		ResultSetExtractor<Sell> getSellResultSetExtractor=new GetSellResultSetExtractor();
		
		// The extractor receives the whole result set and decides how many rows to read.
		Sell sell=jdbcTemplate.query(sql,params, types, getSellResultSetExtractor);
		
		return sell;
	}

	/**
	 * Executes the given SQL text as-is with no bound parameters and maps each row with
	 * GetSellListRowMapper. A query with no matches returns an empty list.
	 */
	@Override
	public List<Sell> getSellList(String sql) 
	{
		RowMapper<Sell> getSellListRowMapper=new GetSellListRowMapper();
		
		List<Sell> sellList=jdbcTemplate.query(sql, getSellListRowMapper);
		
		return sellList;
	}
}
