/*
 * Writes and reads mail task rows in TMailTask through a Spring JdbcTemplate injected with
 * setJdbcTemplate, which must be set before any other method is called. save and update build
 * their statements in private PreparedStatementCreator classes. Both classes bind the same eight
 * string columns in the same order, and update adds mailTaskID as a ninth parameter for its WHERE
 * clause. delete and getMailTask bind the task ID directly as BIGINT, and the lookup maps at most
 * one row back into a MailTask.
 */
package com.valnoza.dao;

import com.valnoza.bean.MailTask;
import com.valnoza.daointerface.MailTaskDAOInterface;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.ResultSetExtractor;

/**
 * 邮件任务数据库访问接口的MYSQL实现类
 *
 */
public final class MysqlMailTaskDAO implements MailTaskDAOInterface {

	/**
	 * 基于MYSQL、SPRING JDBCTEMPLATE的邮件任务数据库访问对象
	 */
	private JdbcTemplate jdbcTemplate = null;

	/**
	 * 获取jdbcTemplate
	 *
	 * @return jdbcTemplate
	 */
	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	/**
	 * 设置jdbcTemplate
	 *
	 * @param jdbcTemplate
	 *            jdbcTemplate
	 */
	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		// save, delete, getMailTask and update all use this field without a check, so leaving it
		// null makes each of them throw NullPointerException.
		this.jdbcTemplate = jdbcTemplate;
	}

	/**
	 * 添加邮件任务，邮件任务ID自动产生
	 *
	 * @param mailTask
	 *            邮件任务对象
	 */
	public void save(MailTask mailTask) {
		// 创建PreparedStatementCreator对象
		PreparedStatementCreator savePreparedStatementCreator = new SavePreparedStatementCreator(
				mailTask);

		// 保存的add
		jdbcTemplate.update(savePreparedStatementCreator);
	}

	/**
	 * 添加邮件任务
	 *
	 */
	private class SavePreparedStatementCreator implements
			PreparedStatementCreator {

		/**
		 * This bean supplies the eight values; its getters are called only when JdbcTemplate
		 * invokes createPreparedStatement inside update().
		 */
		private MailTask mailTask = null;

		public SavePreparedStatementCreator(MailTask mailTask) {
			this.mailTask = mailTask;
		}

		/**
		 * mailTaskID is not in the column list, so the inserted row's ID comes from the table;
		 * JdbcTemplate executes and closes the returned statement.
		 */
		public PreparedStatement createPreparedStatement(Connection connection)
				throws SQLException {
			// 数据库操作的SQL语句
			String sql = "insert into TMailTask(mailFixedTimeReceive,"
					+ "mailFixedTimeSend,mailFixedRateReceive,mailFixedRateSend,"
					+ "mailReceiveType,mailReceiveFlag,mailSendType,mailSendFlag) "
					+ "values(?,?,?,?,?,?,?,?)";

			// mailReceiveType and mailSendType are written here as well as in update.
			PreparedStatement preparedStatement = connection
					.prepareStatement(sql);

			// Indexes 1 to 8 must follow the column list order above.
			preparedStatement.setString(1, mailTask.getMailFixedTimeReceive());
			preparedStatement.setString(2, mailTask.getMailFixedTimeSend());
			preparedStatement.setString(3, mailTask.getMailFixedRateReceive());
			preparedStatement.setString(4, mailTask.getMailFixedRateSend());
			preparedStatement.setString(5, mailTask.getMailReceiveType());
			preparedStatement.setString(6, mailTask.getMailReceiveFlag());
			preparedStatement.setString(7, mailTask.getMailSendType());
			preparedStatement.setString(8, mailTask.getMailSendFlag());

			return preparedStatement;
		}
	}

	/**
	 * 删除邮件任务
	 *
	 * @param mailTaskID
	 *            待删除的邮件任务ID
	 */
	public void delete(long mailTaskID) {
		// 数据库操作的SQL语句
		String sql = "delete from TMailTask where mailTaskID = ?";

		// 语句参数
		Object[] params = { mailTaskID };

		// 参数类型
		int[] types = { Types.BIGINT };

		// 删除的update
		jdbcTemplate.update(sql, params, types);
	}

	/**
	 * 根据邮件任务ID，获取邮件任务信息
	 *
	 * @param mailTaskID
	 *            - 邮件任务ID
	 * @return 邮件任务对象
	 */
	public MailTask getMailTask(long mailTaskID) {
		// 数据库操作的SQL语句
		String sql = "select * from TMailTask where mailTaskID = ?";

		// 语句参数
		Object[] params = { mailTaskID };

		// 参数类型
		int[] types = { Types.BIGINT };

		// 创建GetMailTaskResultSetExtractor
		ResultSetExtractor<MailTask> getMailTaskResultSetExtractor = new GetMailTaskResultSetExtractor();

		// The one-element params and types arrays pair by position, sending mailTaskID as BIGINT;
		// the extractor decides what to build from the result set.
		MailTask mailTask = jdbcTemplate.query(sql, params, types,
				getMailTaskResultSetExtractor);

		return mailTask;
	}

	/**
	 * 根据邮件任务对象，修改邮件任务
	 *
	 * @param mailTask
	 *            - 修改后的邮件任务对象
	 */
	public void update(MailTask mailTask) {
		// 创建PreparedStatementCreator对象
		PreparedStatementCreator updatePreparedStatementCreator = new UpdatePreparedStatementCreator(
				mailTask);

		// 修改的update
		jdbcTemplate.update(updatePreparedStatementCreator);
	}

	/**
	 * 修改邮件任务
	 *
	 */
	private class UpdatePreparedStatementCreator implements
			PreparedStatementCreator {

		private MailTask mailTask = null;

		public UpdatePreparedStatementCreator(MailTask mailTask) {
			this.mailTask = mailTask;
		}

		/**
		 * Like the insert, this writes all eight value columns, including both type columns.
		 */
		public PreparedStatement createPreparedStatement(Connection connection)
				throws SQLException {
			// 数据库操作的SQL语句
			String sql = "update TMailTask set mailFixedTimeReceive = ?,"
					+ "mailFixedTimeSend = ?,mailFixedRateReceive = ?,"
					+ "mailFixedRateSend = ?,mailReceiveType = ?,mailReceiveFlag = ?,mailSendType = ?,mailSendFlag = ? "
					+ "where mailTaskID = ?";

			PreparedStatement preparedStatement = connection
					.prepareStatement(sql);

			preparedStatement.setString(1, mailTask.getMailFixedTimeReceive());
			preparedStatement.setString(2, mailTask.getMailFixedTimeSend());
			preparedStatement.setString(3, mailTask.getMailFixedRateReceive());
			preparedStatement.setString(4, mailTask.getMailFixedRateSend());
			preparedStatement.setString(5, mailTask.getMailReceiveType());
			preparedStatement.setString(6, mailTask.getMailReceiveFlag());
			preparedStatement.setString(7, mailTask.getMailSendType());
			preparedStatement.setString(8, mailTask.getMailSendFlag());
			// Index 9 is the WHERE key; if the MailTask's ID matches no row, the statement changes
			// nothing, and update() raises no error for it because it discards the update count.
			preparedStatement.setLong(9, mailTask.getMailTaskID());

			return preparedStatement;
		}
	}

	/**
	 * 解析ResultSet，获取邮件任务对象
	 *
	 */
	private class GetMailTaskResultSetExtractor implements
			ResultSetExtractor<MailTask> {

		/**
		 * Never returns null: with no matching row, the caller receives a new MailTask whose
		 * fields were not filled from the database.
		 */
		public MailTask extractData(ResultSet resultSet) throws SQLException,
				DataAccessException {

			// 创建邮件任务对象
			MailTask mailTask = new MailTask();

			// Only the first row is read, even if several rows share this mailTaskID.
			if (resultSet.next()) {
				mailTask.setMailTaskID(resultSet.getLong("mailTaskID"));
				mailTask.setMailFixedTimeReceive(resultSet
						.getString("mailFixedTimeReceive"));
				mailTask.setMailFixedTimeSend(resultSet
						.getString("mailFixedTimeSend"));
				mailTask.setMailFixedRateReceive(resultSet
						.getString("mailFixedRateReceive"));
				mailTask.setMailFixedRateSend(resultSet
						.getString("mailFixedRateSend"));
				mailTask.setMailReceiveType(resultSet
						.getString("mailReceiveType"));
				mailTask
						.setMailReceiveFlag(resultSet.getString("mailReceiveFlag"));
				// The type and flag columns are stored and read as plain strings, with no
				// conversion between the database value and the bean.
				mailTask.setMailSendType(resultSet.getString("mailSendType"));
				mailTask.setMailSendFlag(resultSet.getString("mailSendFlag"));
			}
			return mailTask;
		}
	}
}
