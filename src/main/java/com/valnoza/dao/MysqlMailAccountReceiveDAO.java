/*
 * Writes and reads mail account receive log rows in TMailAccountReceive through a Spring
 * JdbcTemplate, which is injected with setJdbcTemplate. Inserts and updates go through private
 * PreparedStatementCreator classes that bind the bean's fields to placeholders. Deletes and
 * single-value lookups pass parameter and Types arrays directly instead. Delete, update and lookup
 * are keyed by mailAccountID rather than by the row's own mailAccountReceiveID: delete and update
 * touch every row for that account, and the single-row lookup keeps only the first.
 * updateMailAccountReceiveState has no WHERE clause and rewrites the state of every row in the
 * table, while reads map the seven columns back into MailAccountReceive beans.
 */
package com.valnoza.dao;

import com.valnoza.bean.MailAccountReceive;
import com.valnoza.common.GetStringResultSetExtractor;
import com.valnoza.daointerface.MailAccountReceiveDAOInterface;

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

/**
 * 邮件帐号接收日志数据库访问接口的MYSQL实现类
 *
 */
public final class MysqlMailAccountReceiveDAO implements
		MailAccountReceiveDAOInterface {

	/**
	 * 基于MYSQL、SPRING JDBCTEMPLATE的邮件帐号接收日志数据库访问对象
	 */
	private JdbcTemplate jdbcTemplate = null;

	/**
	 * @return
	 *         jdbcTemplate
	 */
	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	/**
	 * @param jdbcTemplate
	 */
	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		// Every data method below uses this field without a null check, so the template must be
		// set before save, delete, update or any query is called; until then it is null.
		this.jdbcTemplate = jdbcTemplate;
	}

	/**
	 * 添加邮件帐号接收日志，日志ID自动产生
	 *
	 * @param mailAccountReceive
	 *            - 带设置属性的邮件帐号接收日志对象
	 */
	public void save(MailAccountReceive mailAccountReceive) {
		// 创建PreparedStatementCreator对象
		PreparedStatementCreator savePreparedStatementCreator = new SavePreparedStatementCreator(
				mailAccountReceive);

		// 保存的add
		jdbcTemplate.update(savePreparedStatementCreator);
	}

	/**
	 * 添加邮件帐号接收日志
	 *
	 */
	private class SavePreparedStatementCreator implements
			PreparedStatementCreator {

		/**
		 * This bean supplies the six insert values; its getters run when JdbcTemplate calls
		 * createPreparedStatement during update().
		 */
		private MailAccountReceive mailAccountReceive = null;

		public SavePreparedStatementCreator(MailAccountReceive mailAccountReceive) {
			this.mailAccountReceive = mailAccountReceive;
		}

		/**
		 * JdbcTemplate calls this with a connection it manages, then executes and closes the
		 * returned statement; mailAccountReceiveID is left out of the column list, so its value
		 * comes from the table itself.
		 */
		public PreparedStatement createPreparedStatement(Connection connection)
				throws SQLException {
			// 数据库操作的SQL语句
			String sql = "insert into TMailAccountReceive(mailAccountID,mailAccountReceiveTime,mailAccountReceiveState,mailAccountReceiveType,mailAccountReceiveObject,mailAccountReceiveLog) "
					+ "values(?,?,?,?,?,?)";

			PreparedStatement preparedStatement = connection
					.prepareStatement(sql);

			// Parameter indexes 1 to 6 follow the column list order; the account ID is bound as a
			// long, matching the BIGINT type the other methods in this class declare for it.
			preparedStatement.setLong(1, mailAccountReceive.getMailAccountID());
			preparedStatement.setString(2, mailAccountReceive
					.getMailAccountReceiveTime());
			preparedStatement.setString(3, mailAccountReceive
					.getMailAccountReceiveState());
			preparedStatement.setString(4, mailAccountReceive
					.getMailAccountReceiveType());
			preparedStatement.setString(5, mailAccountReceive
					.getMailAccountReceiveObject());
			preparedStatement.setString(6, mailAccountReceive
					.getMailAccountReceiveLog());

			return preparedStatement;
		}
	}

	/**
	 * 根据邮件帐号ID，删除邮件帐号接收日志
	 *
	 * @param mailAccountID
	 *            - 邮件帐号ID
	 */
	public void delete(long mailAccountID) {
		// 数据库操作的SQL语句
		String sql = "delete from TMailAccountReceive where mailAccountID = ?";

		// 语句参数
		Object[] params = { mailAccountID };

		// 参数类型
		int[] types = { Types.BIGINT };

		// 删除的update
		jdbcTemplate.update(sql, params, types);
	}

	/**
	 * 根据邮件帐号接收日志对象，修改邮件帐号接收日志
	 *
	 * @param mailAccountReceive -
	 *            修改后的邮件帐号接收日志对象
	 */
	public void update(MailAccountReceive mailAccountReceive) {
		// 创建PreparedStatementCreator对象
		PreparedStatementCreator updatePreparedStatementCreator = new UpdatePreparedStatementCreator(
				mailAccountReceive);

		// 修改的update
		jdbcTemplate.update(updatePreparedStatementCreator);
	}

	/**
	 * 修改邮件帐号接收日志
	 *
	 */
	private class UpdatePreparedStatementCreator implements
			PreparedStatementCreator {

		private MailAccountReceive mailAccountReceive = null;

		public UpdatePreparedStatementCreator(
				MailAccountReceive mailAccountReceive) {
			this.mailAccountReceive = mailAccountReceive;
		}

		/**
		 * The account ID moves from the first parameter in the insert to the last one here,
		 * because it appears only in the WHERE clause; the five value columns shift down to
		 * indexes 1 to 5.
		 */
		public PreparedStatement createPreparedStatement(Connection connection)
				throws SQLException {
			// 数据库操作的SQL语句
			String sql = "update TMailAccountReceive set mailAccountReceiveTime = ?,"
					+ "mailAccountReceiveState = ?,mailAccountReceiveType = ?,mailAccountReceiveObject = ?,"
					+ "mailAccountReceiveLog = ? "
					+ "where mailAccountID = ?";

			PreparedStatement preparedStatement = connection
					.prepareStatement(sql);

			preparedStatement.setString(1, mailAccountReceive
					.getMailAccountReceiveTime());
			preparedStatement.setString(2, mailAccountReceive
					.getMailAccountReceiveState());
			preparedStatement.setString(3, mailAccountReceive
					.getMailAccountReceiveType());
			preparedStatement.setString(4, mailAccountReceive
					.getMailAccountReceiveObject());
			preparedStatement.setString(5, mailAccountReceive
					.getMailAccountReceiveLog());
			// Index 6 binds the WHERE key, and mailAccountReceiveID is not part of the condition,
			// so for example an account with three log rows has all three overwritten with the
			// same five values by one call.
			preparedStatement.setLong(6, mailAccountReceive.getMailAccountID());

			return preparedStatement;
		}
	}

	/**
	 * 根据邮件帐号ID，获取邮件帐号接收日志信息
	 *
	 * @param mailAccountID - 邮件帐号ID
	 * @return 邮件帐号接收日志对象
	 */
	public MailAccountReceive getMailAccountReceive(long mailAccountID) {
		// 数据库操作的SQL语句
		String sql = "select * from TMailAccountReceive where mailAccountID = ?";

		// 语句参数
		Object[] params = { mailAccountID };

		// 参数类型
		int[] types = { Types.BIGINT };

		// 创建GetMailAccountReceiveSetExtractor
		ResultSetExtractor<MailAccountReceive> getMailAccountReceiveSetExtractor = new GetMailAccountReceiveSetExtractor();

		// The params and types arrays pair by position, so the single placeholder is sent as
		// BIGINT; the extractor receives the whole result set and decides how many rows to read.
		MailAccountReceive mailAccountReceive = jdbcTemplate
				.query(sql, params, types, getMailAccountReceiveSetExtractor);

		return mailAccountReceive;
	}

	/**
	 * 解析ResultSet，获取邮件帐号接收日志对象
	 *
	 */
	private class GetMailAccountReceiveSetExtractor implements
			ResultSetExtractor<MailAccountReceive> {

		/**
		 * Always returns a new MailAccountReceive and never null: when no row matches, the caller
		 * gets an object whose fields were not set from the database and must tell that case apart
		 * by its contents.
		 */
		public MailAccountReceive extractData(ResultSet resultSet)
				throws SQLException, DataAccessException {
			// 创建邮件帐号接收日志对象
			MailAccountReceive mailAccountReceive = new MailAccountReceive();

			// Only the first row is read; any further rows for the same account are ignored, and
			// which row comes first depends on the database because the query has no ORDER BY.
			if (resultSet.next()) {
				// 设置邮件帐号接收日志属性
				mailAccountReceive.setMailAccountReceiveID(resultSet
						.getLong("mailAccountReceiveID"));
				mailAccountReceive.setMailAccountID(resultSet
						.getLong("mailAccountID"));
				mailAccountReceive.setMailAccountReceiveTime(resultSet
						.getString("mailAccountReceiveTime"));
				mailAccountReceive.setMailAccountReceiveState(resultSet
						.getString("mailAccountReceiveState"));
				mailAccountReceive.setMailAccountReceiveType(resultSet
						.getString("mailAccountReceiveType"));
				mailAccountReceive.setMailAccountReceiveObject(resultSet
						.getString("mailAccountReceiveObject"));
				mailAccountReceive.setMailAccountReceiveLog(resultSet
						.getString("mailAccountReceiveLog"));
			}

			return mailAccountReceive;
		}
	}

	/**
	 * 根据SQL语句，获取邮件帐号接收日志列表信息
	 *
	 * @return 邮件帐号接收日志列表对象
	 */
	public List<MailAccountReceive> getMailAccountReceiveList(String sql) {
		// 创建GetMailAccountReceiveListRowMapper
		RowMapper<MailAccountReceive> getMailAccountReceiveListRowMapper = new GetMailAccountReceiveListRowMapper();

		// The caller's SQL runs as given, with no bound parameters; the row mapper reads all seven
		// columns by name, so the statement must select each of them or the getter throws
		// SQLException.
		List<MailAccountReceive> mailAccountReceiveList = jdbcTemplate
				.query(sql, getMailAccountReceiveListRowMapper);

		return mailAccountReceiveList;
	}

	/**
	 * 解析ResultSet，获取邮件帐号接收日志对象
	 *
	 */
	private class GetMailAccountReceiveListRowMapper implements
			RowMapper<MailAccountReceive> {

		/**
		 * JdbcTemplate calls this once per row in result order; rowNum is not used, each call
		 * builds a separate bean for the returned list, and that list is empty when no rows match.
		 */
		public MailAccountReceive mapRow(ResultSet resultSet, int rowNum)
				throws SQLException {
			MailAccountReceive mailAccountReceive = new MailAccountReceive();

			// 设置邮件帐号接收日志属性
			mailAccountReceive.setMailAccountReceiveID(resultSet
					.getLong("mailAccountReceiveID"));
			mailAccountReceive.setMailAccountID(resultSet
					.getLong("mailAccountID"));
			mailAccountReceive.setMailAccountReceiveTime(resultSet
					.getString("mailAccountReceiveTime"));
			mailAccountReceive.setMailAccountReceiveState(resultSet
					.getString("mailAccountReceiveState"));
			mailAccountReceive.setMailAccountReceiveType(resultSet
					.getString("mailAccountReceiveType"));
			mailAccountReceive.setMailAccountReceiveObject(resultSet
					.getString("mailAccountReceiveObject"));
			mailAccountReceive.setMailAccountReceiveLog(resultSet
					.getString("mailAccountReceiveLog"));

			return mailAccountReceive;
		}
	}

	/**
	 * 根据邮件帐号ID，获取邮件帐号接收状态
	 *
	 * @param mailAccountID - 邮件帐号ID
	 * @return 接收状态
	 */
	public String getMailAccountReceiveState(long mailAccountID) {
		// 数据库操作的SQL语句
		String sql = "select mailAccountReceiveState from TMailAccountReceive "
				+ "where mailAccountID = ?";

		// 语句参数
		Object[] params = { mailAccountID };

		// 参数类型
		int[] types = { Types.BIGINT };

		// 创建邮件帐号接收状态GetStringResultSetExtractor
		ResultSetExtractor<String> getStringResultSetExtractor = new GetStringResultSetExtractor(
				"mailAccountReceiveState");

		// The single-column query is handed to GetStringResultSetExtractor together with the
		// column label it should read; that class decides what comes back when no row matches.
		String mailAccountReceiveState = jdbcTemplate.query(sql,
				params, types, getStringResultSetExtractor);

		return mailAccountReceiveState;
	}

	/**
	 * 修改所有邮件帐号接收日志的接收状态
	 *
	 * @param mailAccountReceiveState -
	 *            邮件帐号接收状态
	 */
	public void updateMailAccountReceiveState(String mailAccountReceiveState) {
		// 数据库操作的SQL语句
		String sql = "update TMailAccountReceive set "
				+ "mailAccountReceiveState = ?";

		// 语句参数
		Object[] params = { mailAccountReceiveState };

		// 参数类型
		int[] types = { Types.VARCHAR };

		// 修改邮件帐号接收状态的update
		jdbcTemplate.update(sql, params, types);
	}
}
