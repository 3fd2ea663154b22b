/*
 * Stores and reads purchase records in table TBuy through an injected Spring JdbcTemplate, with
 * the same structure as the buy-back data access class but a different set of columns. Inserts and
 * updates bind every Buy field by position through private PreparedStatementCreator classes. The
 * insert asks for generated keys so getSaveBuyID can return the new buyID. Reads turn rows into
 * Buy beans, converting date columns with Time.dateToDateStr. getBuy fetches by ID through a
 * ResultSetExtractor, and getBuyList maps every row of caller-supplied SQL.
 */
package com.valnoza.dao;

import com.valnoza.bean.Buy;
import com.valnoza.daointerface.BuyDAOInterface;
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

public class MysqlBuyDAO implements BuyDAOInterface {
	/**
	 * JdbcTemplate calls this once per row of getBuyList's result. It reads only the current row
	 * and relies on every named column being selected.
	 */
	private class GetBuyListRowMapper implements RowMapper<Buy> {
		public Buy mapRow(ResultSet resultSet, int rowNum) throws SQLException {
			Buy buy = new Buy();
			buy.setBuyID(resultSet.getLong("buyID"));
			buy.setArtID(resultSet.getLong("artID"));
			buy.setBuySupplier(resultSet.getString("buySupplier"));
			buy.setBuyOperator(resultSet.getString("buyOperator"));
			// getDate returns only the date, so the bean's time string carries no time of day even
			// if the column stores one.
			buy.setBuyTime(Time.dateToDateStr(resultSet.getDate("buyTime")));
			buy.setBuyPrice(resultSet.getString("buyPrice"));
			buy.setBuyQuantity(resultSet.getLong("buyQuantity"));
			buy.setBuyTotalMoney(resultSet.getString("buyTotalMoney"));
			buy.setBuyFavourableMoney(resultSet.getString("buyFavourableMoney"));
			buy.setBuyPaidMoney(resultSet.getString("buyPaidMoney"));
			buy.setBuyUnpaidMoney(resultSet.getString("buyUnpaidMoney"));
			buy.setBuyPayment(resultSet.getString("buyPayment"));
			buy.setBuyPaytime(Time
					.dateToDateStr(resultSet.getDate("buyPaytime")));
			buy.setBuyMemo(resultSet.getString("buyMemo"));
			return buy;
		}
	}

	/**
	 * Reads the first row only; an ID with no row yields a Buy left at its constructor defaults
	 * rather than null.
	 */
	private class GetBuyResultSetExtractor implements ResultSetExtractor<Buy> {
		public Buy extractData(ResultSet resultSet) throws SQLException,
				DataAccessException {
			Buy buy = new Buy();
			if (resultSet.next()) {
				buy.setBuyID(resultSet.getLong("buyID"));
				buy.setArtID(resultSet.getLong("artID"));
				buy.setBuySupplier(resultSet.getString("buySupplier"));
				buy.setBuyOperator(resultSet.getString("buyOperator"));
				buy.setBuyTime(Time.dateToDateStr(resultSet.getDate("buyTime")));
				buy.setBuyPrice(resultSet.getString("buyPrice"));
				buy.setBuyQuantity(resultSet.getLong("buyQuantity"));
				buy.setBuyTotalMoney(resultSet.getString("buyTotalMoney"));
				buy.setBuyFavourableMoney(resultSet
						.getString("buyFavourableMoney"));
				buy.setBuyPaidMoney(resultSet.getString("buyPaidMoney"));
				buy.setBuyUnpaidMoney(resultSet.getString("buyUnpaidMoney"));
				buy.setBuyPayment(resultSet.getString("buyPayment"));
				buy.setBuyPaytime(Time.dateToDateStr(resultSet
						.getDate("buyPaytime")));
				buy.setBuyMemo(resultSet.getString("buyMemo"));
			}
			return buy;
		}
	}

	/**
	 * Must be set through setJdbcTemplate before use, since every query and update goes through
	 * it.
	 */
	private JdbcTemplate jdbcTemplate = null;

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public void save(Buy buy) {
		PreparedStatementCreator savePreparedStatementCreator = new SavePreparedStatementCreator(
				buy);
		jdbcTemplate.update(savePreparedStatementCreator);
	}

	/**
	 * The KeyHolder gets filled because the insert statement is prepared with
	 * RETURN_GENERATED_KEYS, and getKey then gives that key, which is returned as a long. The
	 * passed bean's buyID is neither used nor updated.
	 */
	public long getSaveBuyID(Buy buy) {
		KeyHolder keyHolder = new GeneratedKeyHolder();
		PreparedStatementCreator savePreparedStatementCreator = new SavePreparedStatementCreator(
				buy);
		jdbcTemplate.update(savePreparedStatementCreator, keyHolder);
		long buyID = keyHolder.getKey().longValue();
		return buyID;
	}

	private class SavePreparedStatementCreator implements
			PreparedStatementCreator {
		private Buy buy = null;

		public SavePreparedStatementCreator(Buy buy) {
			this.buy = buy;
		}

		public PreparedStatement createPreparedStatement(Connection connection)
				throws SQLException {
			// buyID is absent, so the database assigns it. The thirteen placeholders map in order
			// to the setters below: artID and quantity are bound as longs, and everything else,
			// money and dates included, as strings.
			String sql = "insert into TBuy(artID,buySupplier,buyOperator,buyTime,buyPrice,buyQuantity,buyTotalMoney,buyFavourableMoney,buyPaidMoney,buyUnpaidMoney,buyPayment,buyPaytime,buyMemo)values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
			PreparedStatement preparedStatement = connection.prepareStatement(
					sql, Statement.RETURN_GENERATED_KEYS);
			preparedStatement.setLong(1, buy.getArtID());
			preparedStatement.setString(2, buy.getBuySupplier());
			preparedStatement.setString(3, buy.getBuyOperator());
			preparedStatement.setString(4, buy.getBuyTime());
			preparedStatement.setString(5, buy.getBuyPrice());
			preparedStatement.setLong(6, buy.getBuyQuantity());
			preparedStatement.setString(7, buy.getBuyTotalMoney());
			preparedStatement.setString(8, buy.getBuyFavourableMoney());
			preparedStatement.setString(9, buy.getBuyPaidMoney());
			preparedStatement.setString(10, buy.getBuyUnpaidMoney());
			preparedStatement.setString(11, buy.getBuyPayment());
			preparedStatement.setString(12, buy.getBuyPaytime());
			preparedStatement.setString(13, buy.getBuyMemo());
			return preparedStatement;
		}
	}

	/**
	 * Rewrites all thirteen data columns of the row matching buy.getBuyID(); if none matches, the
	 * update changes nothing.
	 */
	public void update(Buy buy) {
		PreparedStatementCreator updatePreparedStatementCreator = new UpdatePreparedStatementCreator(
				buy);
		jdbcTemplate.update(updatePreparedStatementCreator);
	}

	private class UpdatePreparedStatementCreator implements
			PreparedStatementCreator {
		private Buy buy = null;

		public UpdatePreparedStatementCreator(Buy buy) {
			this.buy = buy;
		}

		public PreparedStatement createPreparedStatement(Connection connection)
				throws SQLException {
			String sql = "update TBuy set artID = ?,buySupplier = ?,buyOperator = ?,buyTime = ?,buyPrice = ?,buyQuantity = ?,buyTotalMoney = ?,buyFavourableMoney = ?,buyPaidMoney = ?,buyUnpaidMoney = ?,buyPayment = ?,buyPaytime = ?,buyMemo = ? where buyID = ?";
			PreparedStatement preparedStatement = connection
					.prepareStatement(sql);
			preparedStatement.setLong(1, buy.getArtID());
			preparedStatement.setString(2, buy.getBuySupplier());
			preparedStatement.setString(3, buy.getBuyOperator());
			preparedStatement.setString(4, buy.getBuyTime());
			preparedStatement.setString(5, buy.getBuyPrice());
			preparedStatement.setLong(6, buy.getBuyQuantity());
			preparedStatement.setString(7, buy.getBuyTotalMoney());
			preparedStatement.setString(8, buy.getBuyFavourableMoney());
			preparedStatement.setString(9, buy.getBuyPaidMoney());
			preparedStatement.setString(10, buy.getBuyUnpaidMoney());
			preparedStatement.setString(11, buy.getBuyPayment());
			preparedStatement.setString(12, buy.getBuyPaytime());
			preparedStatement.setString(13, buy.getBuyMemo());
			// The ID fills the last placeholder, in the where clause, after the thirteen set
			// values.
			preparedStatement.setLong(14, buy.getBuyID());
			return preparedStatement;
		}
	}

	/**
	 * An unmatched buyID deletes nothing and raises no error; the BIGINT type fixes how the long
	 * is bound.
	 */
	public void delete(long buyID) {
		String sql = "delete from TBuy where buyID = ?";
		Object[] params = { buyID };
		int[] types = { Types.BIGINT };
		jdbcTemplate.update(sql, params, types);
	}

	public Buy getBuy(long buyID) {
		String sql = "select * from TBuy where buyID = ?";
		Object[] params = { buyID };
		int[] types = { Types.BIGINT };
		ResultSetExtractor<Buy> getBuyResultSetExtractor = new GetBuyResultSetExtractor();
		Buy buy = jdbcTemplate.query(sql, params, types,
				getBuyResultSetExtractor);
		return buy;
	}

	/**
	 * The SQL runs exactly as given, so its select list must provide each column
	 * GetBuyListRowMapper reads; no rows give an empty list.
	 */
	public List<Buy> getBuyList(String sql) {
		RowMapper<Buy> getBuyListRowMapper = new GetBuyListRowMapper();
		List<Buy> buyList = jdbcTemplate.query(sql, getBuyListRowMapper);
		return buyList;
	}
}
