/*
 * Stores and reads buy-back records in table TBuyBack through a Spring JdbcTemplate, which
 * setJdbcTemplate must inject before any other method is called. Writes go through private
 * PreparedStatementCreator classes that bind every column of a BuyBack bean by position. The
 * insert also asks for generated keys, so getSaveBuyBackID can return the new row's ID. Reads map
 * rows back to BuyBack beans, with the date columns passed through Time.dateToDateStr. getBuyBack
 * reads at most one row by ID, while getBuyBackList runs whatever SQL text the caller supplies.
 */
package com.valnoza.dao;

import com.valnoza.bean.BuyBack;
import com.valnoza.daointerface.BuyBackDAOInterface;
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

public class MysqlBuyBackDAO implements BuyBackDAOInterface {
	/**
	 * Builds one BuyBack per row for getBuyBackList. JdbcTemplate calls it once for each row with
	 * the cursor already on that row, so it never calls next itself. Every column named here must
	 * be in the caller's select list, or getLong or getString throws SQLException.
	 */
	private class GetBuyBackListRowMapper implements RowMapper<BuyBack> {
		public BuyBack mapRow(ResultSet resultSet, int rowNum)
				throws SQLException {
			BuyBack buyBack = new BuyBack();
			buyBack.setBuyBackID(resultSet.getLong("buyBackID"));
			buyBack.setArtID(resultSet.getLong("artID"));
			buyBack.setBuyBackSupplier(resultSet.getString("buyBackSupplier"));
			buyBack.setBuyBackOperator(resultSet.getString("buyBackOperator"));
			// getDate reads only the date portion of the column, so any time of day stored there
			// is not carried into the bean.
			buyBack.setBuyBackTime(Time.dateToDateStr(resultSet
					.getDate("buyBackTime")));
			buyBack.setBuyBackPrice(resultSet.getString("buyBackPrice"));
			buyBack.setBuyBackQuantity(resultSet.getLong("buyBackQuantity"));
			buyBack.setBuyBackPayoutMoney(resultSet
					.getString("buyBackPayoutMoney"));
			buyBack.setBuyBackTotalMoney(resultSet.getString("buyBackTotalMoney"));
			buyBack.setBuyBackPaidMoney(resultSet.getString("buyBackPaidMoney"));
			buyBack.setBuyBackUnpaidMoney(resultSet
					.getString("buyBackUnpaidMoney"));
			buyBack.setBuyBackPayment(resultSet.getString("buyBackPayment"));
			buyBack.setBuyBackPaytime(Time.dateToDateStr(resultSet
					.getDate("buyBackPaytime")));
			buyBack.setBuyBackCause(resultSet.getString("buyBackCause"));
			buyBack.setBuyBackMemo(resultSet.getString("buyBackMemo"));
			return buyBack;
		}
	}

	/**
	 * Used by getBuyBack, it advances the cursor once and copies only the first row. When the ID
	 * matches nothing, the returned BuyBack still exists but keeps its constructor defaults, so
	 * callers cannot test for null to detect a missing record.
	 */
	private class GetBuyBackResultSetExtractor implements
			ResultSetExtractor<BuyBack> {
		public BuyBack extractData(ResultSet resultSet) throws SQLException,
				DataAccessException {
			BuyBack buyBack = new BuyBack();
			if (resultSet.next()) {
				buyBack.setBuyBackID(resultSet.getLong("buyBackID"));
				buyBack.setArtID(resultSet.getLong("artID"));
				buyBack.setBuyBackSupplier(resultSet
						.getString("buyBackSupplier"));
				buyBack.setBuyBackOperator(resultSet
						.getString("buyBackOperator"));
				buyBack.setBuyBackTime(Time.dateToDateStr(resultSet
						.getDate("buyBackTime")));
				buyBack.setBuyBackPrice(resultSet.getString("buyBackPrice"));
				buyBack.setBuyBackQuantity(resultSet.getLong("buyBackQuantity"));
				buyBack.setBuyBackPayoutMoney(resultSet
						.getString("buyBackPayoutMoney"));
				buyBack.setBuyBackTotalMoney(resultSet
						.getString("buyBackTotalMoney"));
				buyBack.setBuyBackPaidMoney(resultSet
						.getString("buyBackPaidMoney"));
				buyBack.setBuyBackUnpaidMoney(resultSet
						.getString("buyBackUnpaidMoney"));
				buyBack.setBuyBackPayment(resultSet.getString("buyBackPayment"));
				buyBack.setBuyBackPaytime(Time.dateToDateStr(resultSet
						.getDate("buyBackPaytime")));
				buyBack.setBuyBackCause(resultSet.getString("buyBackCause"));
				buyBack.setBuyBackMemo(resultSet.getString("buyBackMemo"));
			}
			return buyBack;
		}
	}

	/**
	 * Null until setJdbcTemplate runs, and every data method dereferences it, so calling one
	 * before injection throws NullPointerException.
	 */
	private JdbcTemplate jdbcTemplate = null;

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/**
	 * Inserts the record and discards the generated key; use getSaveBuyBackID when the new ID is
	 * needed.
	 */
	public void save(BuyBack buyBack) {
		PreparedStatementCreator savePreparedStatementCreator = new SavePreparedStatementCreator(
				buyBack);
		jdbcTemplate.update(savePreparedStatementCreator);
	}

	/**
	 * Runs the same insert as save but hands JdbcTemplate a KeyHolder, which collects the key the
	 * database generates for the new row. The bean's own buyBackID is not read for the insert and
	 * is not updated with the new value; only the return value carries it.
	 */
	public long getSaveBuyBackID(BuyBack buyBack) {
		KeyHolder keyHolder = new GeneratedKeyHolder();
		PreparedStatementCreator savePreparedStatementCreator = new SavePreparedStatementCreator(
				buyBack);
		jdbcTemplate.update(savePreparedStatementCreator, keyHolder);
		long buyBackID = keyHolder.getKey().longValue();
		return buyBackID;
	}

	private class SavePreparedStatementCreator implements
			PreparedStatementCreator {
		private BuyBack buyBack = null;

		public SavePreparedStatementCreator(BuyBack buyBack) {
			this.buyBack = buyBack;
		}

		public PreparedStatement createPreparedStatement(Connection connection)
				throws SQLException {
			// The column list leaves out buyBackID, so the database assigns it. The fourteen
			// placeholders are filled by index below, so a column added here needs a matching
			// setter at the matching position.
			String sql = "insert into TBuyBack(artID,buyBackSupplier,buyBackOperator,buyBackTime,buyBackPrice,buyBackQuantity,buyBackPayoutMoney,buyBackTotalMoney,buyBackPaidMoney,buyBackUnpaidMoney,buyBackPayment,buyBackPaytime,buyBackCause,buyBackMemo)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// RETURN_GENERATED_KEYS is what lets getSaveBuyBackID read a key back; without it the
			// KeyHolder would receive none.
			PreparedStatement preparedStatement = connection.prepareStatement(
					sql, Statement.RETURN_GENERATED_KEYS);
			preparedStatement.setLong(1, buyBack.getArtID());
			preparedStatement.setString(2, buyBack.getBuyBackSupplier());
			preparedStatement.setString(3, buyBack.getBuyBackOperator());
			// Dates are bound as the bean's strings, so that text must be in a form the
			// buyBackTime and buyBackPaytime columns accept.
			preparedStatement.setString(4, buyBack.getBuyBackTime());
			preparedStatement.setString(5, buyBack.getBuyBackPrice());
			preparedStatement.setLong(6, buyBack.getBuyBackQuantity());
			preparedStatement.setString(7, buyBack.getBuyBackPayoutMoney());
			preparedStatement.setString(8, buyBack.getBuyBackTotalMoney());
			preparedStatement.setString(9, buyBack.getBuyBackPaidMoney());
			preparedStatement.setString(10, buyBack.getBuyBackUnpaidMoney());
			preparedStatement.setString(11, buyBack.getBuyBackPayment());
			preparedStatement.setString(12, buyBack.getBuyBackPaytime());
			preparedStatement.setString(13, buyBack.getBuyBackCause());
			preparedStatement.setString(14, buyBack.getBuyBackMemo());
			return preparedStatement;
		}
	}

	/**
	 * Overwrites every stored column of the row whose buyBackID matches the bean, so fields left
	 * unset on the bean replace the stored values. If no row matches, nothing changes.
	 */
	public void update(BuyBack buyBack) {
		PreparedStatementCreator updatePreparedStatementCreator = new UpdatePreparedStatementCreator(
				buyBack);
		jdbcTemplate.update(updatePreparedStatementCreator);
	}

	private class UpdatePreparedStatementCreator implements
			PreparedStatementCreator {
		private BuyBack buyBack = null;

		public UpdatePreparedStatementCreator(BuyBack buyBack) {
			this.buyBack = buyBack;
		}

		public PreparedStatement createPreparedStatement(Connection connection)
				throws SQLException {
			String sql = "update TBuyBack set artID = ?,buyBackSupplier = ?,buyBackOperator = ?,buyBackTime = ?,buyBackPrice = ?,buyBackQuantity = ?,buyBackPayoutMoney = ?,buyBackTotalMoney = ?,buyBackPaidMoney = ?,buyBackUnpaidMoney = ?,buyBackPayment = ?,buyBackPaytime = ?,buyBackCause = ?,buyBackMemo = ? where buyBackID = ?";
			PreparedStatement preparedStatement = connection
					.prepareStatement(sql);
			preparedStatement.setLong(1, buyBack.getArtID());
			preparedStatement.setString(2, buyBack.getBuyBackSupplier());
			preparedStatement.setString(3, buyBack.getBuyBackOperator());
			preparedStatement.setString(4, buyBack.getBuyBackTime());
			preparedStatement.setString(5, buyBack.getBuyBackPrice());
			preparedStatement.setLong(6, buyBack.getBuyBackQuantity());
			preparedStatement.setString(7, buyBack.getBuyBackPayoutMoney());
			preparedStatement.setString(8, buyBack.getBuyBackTotalMoney());
			preparedStatement.setString(9, buyBack.getBuyBackPaidMoney());
			preparedStatement.setString(10, buyBack.getBuyBackUnpaidMoney());
			preparedStatement.setString(11, buyBack.getBuyBackPayment());
			preparedStatement.setString(12, buyBack.getBuyBackPaytime());
			preparedStatement.setString(13, buyBack.getBuyBackCause());
			preparedStatement.setString(14, buyBack.getBuyBackMemo());
			// The key goes last, as placeholder 15 in the where clause, after the fourteen set
			// values listed in the same order as the insert.
			preparedStatement.setLong(15, buyBack.getBuyBackID());
			return preparedStatement;
		}
	}

	/**
	 * Removes every row whose buyBackID equals the argument; an unknown ID affects no rows and
	 * raises no error. BIGINT tells the driver how to bind the long.
	 */
	public void delete(long buyBackID) {
		String sql = "delete from TBuyBack where buyBackID = ?";
		Object[] params = { buyBackID };
		int[] types = { Types.BIGINT };
		jdbcTemplate.update(sql, params, types);
	}

	public BuyBack getBuyBack(long buyBackID) {
		String sql = "select * from TBuyBack where buyBackID = ?";
		Object[] params = { buyBackID };
		int[] types = { Types.BIGINT };
		ResultSetExtractor<BuyBack> getBuyBackResultSetExtractor = new GetBuyBackResultSetExtractor();
		BuyBack buyBack = jdbcTemplate.query(sql, params, types,
				getBuyBackResultSetExtractor);
		return buyBack;
	}

	/**
	 * Runs the given SQL text unchanged and maps each resulting row with GetBuyBackListRowMapper;
	 * an empty result yields an empty list.
	 */
	public List<BuyBack> getBuyBackList(String sql) {
		RowMapper<BuyBack> getBuyBackListRowMapper = new GetBuyBackListRowMapper();
		List<BuyBack> buyBackList = jdbcTemplate.query(sql,
				getBuyBackListRowMapper);
		return buyBackList;
	}
}
