/*
 * Saves, updates, deletes and reads tip messages keyed by user number in the TTip table through a
 * Spring JdbcTemplate. Inserts go through an inner PreparedStatementCreator holding one Tip. Reads
 * map the first row found for a user through an inner ResultSetExtractor. The class-level
 * @Transactional lets Spring wrap each public method in a transaction when it is called through
 * its proxy.
 */
package com.valnoza.dao;

import com.valnoza.bean.Tip;
import com.valnoza.daointerface.TipDAOInterface;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public class MysqlTipDAO implements TipDAOInterface{
	/**
	 * With no row for the user this returns a new Tip whose setters were never called, so a
	 * missing tip is not reported as null.
	 */
	private class GetTipResultSetExtractor implements ResultSetExtractor<Tip>{
		@Override
		public Tip extractData(ResultSet resultSet)throws SQLException,DataAccessException{
			Tip tip=new Tip();
			if (resultSet.next()) {
				tip.setTipID(resultSet.getLong("tipID"));
				tip.setUserNo(resultSet.getString("userNo"));
				tip.setTipMessage(resultSet.getString("tipMessage"));
			}
			return tip;
		}
	}
	/**
	 * Stays null until setJdbcTemplate is called, and every data method dereferences it.
	 */
	private JdbcTemplate jdbcTemplate=null;
	public JdbcTemplate getJdbcTemplate() {return jdbcTemplate;}
	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {this.jdbcTemplate=jdbcTemplate;}
	@Override
	public void save(Tip tip) {
		PreparedStatementCreator savePreparedStatementCreator=new SavePreparedStatementCreator(tip);
		jdbcTemplate.update(savePreparedStatementCreator);
	}
	
	private class SavePreparedStatementCreator implements PreparedStatementCreator{
		private Tip tip=null;
		public SavePreparedStatementCreator(Tip tip) {this.tip=tip;}
		@Override
		public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
			// The database trims the message on both sides on insert, and tipID is left out so the
			// database supplies it.
			String sql="insert into TTip (userNo,tipMessage) values(?,ltrim(rtrim(?)))";
			PreparedStatement preparedStatement=connection.prepareStatement(sql);
			preparedStatement.setString(1,tip.getUserNo());
			preparedStatement.setString(2,tip.getTipMessage());
			return preparedStatement;
		}
		
	}

	@Override
	public void update(Tip tip) {
		// Unlike save, this stores the new message untrimmed, and it changes every row with this
		// user number.
		String sql="update TTip set tipMessage = ? where userNo = ?";
		Object[] params={tip.getTipMessage(),tip.getUserNo()};
		int[] types={Types.VARCHAR,Types.VARCHAR};
		jdbcTemplate.update(sql,params,types);
	}
	@Override
	public void delete(String userNo) {
		// Deletes every tip for the user, not a single tipID.
		String sql="delete from TTip where userNo = ?";
		Object[] params={userNo};
		int[] types={Types.VARCHAR};
		jdbcTemplate.update(sql,params,types);
	}
	@Override
	public Tip getTip(String userNo) {
		String sql="select * from TTip where userNo = ?";
		Object[] params={userNo};
		int[] types={Types.VARCHAR};
		ResultSetExtractor<Tip> getTipResultSetExtractor=new GetTipResultSetExtractor();
		Tip tip=jdbcTemplate.query(sql,params,types,getTipResultSetExtractor);
		return tip;
	}

}
