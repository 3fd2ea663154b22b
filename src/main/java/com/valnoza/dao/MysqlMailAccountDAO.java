/*
 * Reads and writes mail accounts, each user's links to accounts, each user's default account, the
 * account test flags and the account login, send and receive state. It does this through a single
 * injected JdbcTemplate against TMailAccount, TUserMailAccount, TUserDefaultMailAccount,
 * TMailAccountTest and TMailAccountState. Single-row reads use inner ResultSetExtractor classes
 * that return a bean with default fields when no row matches. Inserts and full updates use inner
 * PreparedStatementCreator classes that bind bean getters to numbered placeholders. Bulk link
 * changes instead build, create and call a stored procedure from concatenated SQL, under this
 * instance's lock.
 */
package com.valnoza.dao;

import com.valnoza.bean.MailAccount;
import com.valnoza.bean.MailAccountState;
import com.valnoza.bean.MailAccountTest;
import com.valnoza.common.CheckResultSetExtractor;
import com.valnoza.common.GetLongResultSetExtractor;
import com.valnoza.common.GetStringResultSetExtractor;
import com.valnoza.daointerface.MailAccountDAOInterface;
import com.valnoza.util.EnCoding;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

/**
 * The JdbcTemplate is the only field. The three synchronized methods lock on this instance; every
 * other method runs without any locking of its own.
 */
public final class MysqlMailAccountDAO implements MailAccountDAOInterface {
	/**
	 * Builds one MailAccount per row for getMailAccountList. It reads fewer columns than
	 * GetMailAccountResultSetExtractor: the NNTP host, port, SSL and TLS columns, timeout and
	 * mailAccountMemo are never read, so those properties keep whatever value a new MailAccount
	 * starts with.
	 */
	private class GetMailAccountListRowMapper implements RowMapper<MailAccount> {
		public MailAccount mapRow(ResultSet rs, int rowNum) throws SQLException {
			MailAccount mailAccount = new MailAccount();
			mailAccount.setMailAccountID(rs.getLong("mailAccountID"));
			mailAccount.setMailAccountName(rs.getString("mailAccountName"));
			mailAccount.setMailAccountType(rs.getString("mailAccountType"));
			mailAccount.setMailFormAddress(rs.getString("mailFormAddress"));
			mailAccount.setMailFormPersonal(rs.getString("mailFormPersonal"));
			mailAccount.setMailReplyToAddress(rs.getString("mailReplyToAddress"));
			mailAccount.setMailReplyToPersonal(rs.getString("mailReplyToPersonal"));
			mailAccount.setMailUserName(rs.getString("mailUserName"));
			// The column is read as Base64 text and decoded here, so callers receive the plain
			// password. save and update write mailPassword to the column exactly as the bean holds
			// it, with no encoding step in this class.
			mailAccount.setMailPassword(EnCoding.getBASE64TOString(rs.getString("mailPassword")));// 将读取出来的Base64编码转换为字符串
			mailAccount.setSmtpHost(rs.getString("smtpHost"));
			mailAccount.setSmtpPort(rs.getString("smtpPort"));
			mailAccount.setPop3Host(rs.getString("pop3Host"));
			mailAccount.setPop3Port(rs.getString("pop3Port"));
			mailAccount.setImapHost(rs.getString("imapHost"));
			mailAccount.setImapPort(rs.getString("imapPort"));
			mailAccount.setMailAuth(rs.getString("mailAuth"));
			mailAccount.setSmtpHostSSL(rs.getString("smtpHostSSL"));
			mailAccount.setPop3HostSSL(rs.getString("pop3HostSSL"));
			mailAccount.setImapHostSSL(rs.getString("imapHostSSL"));
			mailAccount.setSmtpHostTLS(rs.getString("smtpHostTLS"));
			mailAccount.setPop3HostTLS(rs.getString("pop3HostTLS"));
			mailAccount.setImapHostTLS(rs.getString("imapHostTLS"));
			mailAccount.setConnectionTimeout(rs.getString("connectionTimeout"));
			mailAccount.setMailReceivedDay(rs.getString("mailReceivedDay"));
			mailAccount.setMailReceivedUnReadFlag(rs.getString("mailReceivedUnReadFlag"));
			mailAccount.setMailDeleteDay(rs.getString("mailDeleteDay"));
			return mailAccount;
		}
	}

	/**
	 * Looks only at the first row and ignores any further rows. When the query matches nothing,
	 * rs.next() is false and the caller still gets a new MailAccount with every field at its
	 * default, not null, so a missing account shows up as empty fields rather than a null
	 * reference.
	 */
	private class GetMailAccountResultSetExtractor implements ResultSetExtractor<MailAccount> {
		public MailAccount extractData(ResultSet rs) throws SQLException, DataAccessException {
			MailAccount mailAccount = new MailAccount();
			if (rs.next()) {
				mailAccount.setMailAccountID(rs.getLong("mailAccountID"));
				mailAccount.setMailAccountName(rs.getString("mailAccountName"));
				mailAccount.setMailAccountType(rs.getString("mailAccountType"));
				mailAccount.setMailFormAddress(rs.getString("mailFormAddress"));
				mailAccount.setMailFormPersonal(rs.getString("mailFormPersonal"));
				mailAccount.setMailReplyToAddress(rs.getString("mailReplyToAddress"));
				mailAccount.setMailReplyToPersonal(rs.getString("mailReplyToPersonal"));
				mailAccount.setMailUserName(rs.getString("mailUserName"));
				// Same Base64 decoding as the list mapper, so both read paths hand back the plain
				// password.
				mailAccount.setMailPassword(EnCoding.getBASE64TOString(rs.getString("mailPassword")));// 将读取出来的Base64编码转换为字符串
				mailAccount.setSmtpHost(rs.getString("smtpHost"));
				mailAccount.setSmtpPort(rs.getString("smtpPort"));
				mailAccount.setPop3Host(rs.getString("pop3Host"));
				mailAccount.setPop3Port(rs.getString("pop3Port"));
				mailAccount.setImapHost(rs.getString("imapHost"));
				mailAccount.setImapPort(rs.getString("imapPort"));
				// The NNTP columns and timeout are read only on this single-account path;
				// getMailAccountList leaves them unset.
				mailAccount.setNntpHost(rs.getString("nntpHost"));
				mailAccount.setNntpPort(rs.getString("nntpPort"));
				mailAccount.setMailAuth(rs.getString("mailAuth"));
				mailAccount.setSmtpHostSSL(rs.getString("smtpHostSSL"));
				mailAccount.setPop3HostSSL(rs.getString("pop3HostSSL"));
				mailAccount.setImapHostSSL(rs.getString("imapHostSSL"));
				mailAccount.setNntpHostSSL(rs.getString("nntpHostSSL"));
				mailAccount.setSmtpHostTLS(rs.getString("smtpHostTLS"));
				mailAccount.setPop3HostTLS(rs.getString("pop3HostTLS"));
				mailAccount.setImapHostTLS(rs.getString("imapHostTLS"));
				mailAccount.setNntpHostTLS(rs.getString("nntpHostTLS"));
				mailAccount.setConnectionTimeout(rs.getString("connectionTimeout"));
				mailAccount.setTimeout(rs.getString("timeout"));
				mailAccount.setMailReceivedDay(rs.getString("mailReceivedDay"));
				mailAccount.setMailDeleteDay(rs.getString("mailDeleteDay"));
				mailAccount.setMailReceivedUnReadFlag(rs.getString("mailReceivedUnReadFlag"));
				mailAccount.setMailAccountMemo(rs.getString("mailAccountMemo"));
			}
			return mailAccount;
		}
	}

	/**
	 * Puts every row into a HashMap keyed by the decimal text of mailAccountID; for example, ID 42
	 * becomes the key "42". If the caller's SQL returns two rows with the same ID, the later put
	 * replaces the earlier state. A query with no rows gives an empty map, not null.
	 */
	private class GetMailAccountStateMapResultSetExtractor implements ResultSetExtractor<Map<String, MailAccountState>> {
		public Map<String, MailAccountState> extractData(ResultSet rs) throws SQLException, DataAccessException {
			Map<String, MailAccountState> map = new HashMap<String, MailAccountState>();
			while (rs.next()) {
				MailAccountState mailAccountState = new MailAccountState();
				mailAccountState.setMailAccountID(rs.getLong("mailAccountID"));
				mailAccountState.setMailAccountStateID(rs.getLong("mailAccountStateID"));
				mailAccountState.setMailAccountLoginState(rs.getString("mailAccountLoginState"));
				mailAccountState.setMailAccountSendFunctionFlag(rs.getString("mailAccountSendFunctionFlag"));
				mailAccountState.setMailAccountSendFunctionState(rs.getString("mailAccountSendFunctionState"));
				mailAccountState.setMailAccountReceiveFunctionFlag(rs.getString("mailAccountReceiveFunctionFlag"));
				mailAccountState.setMailAccountReceiveFunctionState(rs.getString("mailAccountReceiveFunctionState"));
				long mailAccountID = rs.getLong("mailAccountID");
				map.put(String.valueOf(mailAccountID), mailAccountState);
			}
			return map;
		}
	}

	/**
	 * Follows the same pattern as the account extractor: only the first row is read, and
	 * getMailAccountState receives a MailAccountState with default fields when the ID has no state
	 * row.
	 */
	private class GetMailAccountStateResultSetExtractor implements ResultSetExtractor<MailAccountState> {
		public MailAccountState extractData(ResultSet rs) throws SQLException, DataAccessException {
			MailAccountState mailAccountState = new MailAccountState();
			if (rs.next()) {
				mailAccountState.setMailAccountID(rs.getLong("mailAccountID"));
				mailAccountState.setMailAccountStateID(rs.getLong("mailAccountStateID"));
				mailAccountState.setMailAccountLoginState(rs.getString("mailAccountLoginState"));
				mailAccountState.setMailAccountSendFunctionFlag(rs.getString("mailAccountSendFunctionFlag"));
				mailAccountState.setMailAccountSendFunctionState(rs.getString("mailAccountSendFunctionState"));
				mailAccountState.setMailAccountReceiveFunctionFlag(rs.getString("mailAccountReceiveFunctionFlag"));
				mailAccountState.setMailAccountReceiveFunctionState(rs.getString("mailAccountReceiveFunctionState"));
			}
			return mailAccountState;
		}
	}

	/**
	 * Reads only the first row; if no test row exists for the ID, getMailAccountTest returns a
	 * MailAccountTest with default fields.
	 */
	private class GetMailAccountTestResultSetExtractor implements ResultSetExtractor<MailAccountTest> {
		public MailAccountTest extractData(ResultSet rs) throws SQLException, DataAccessException {
			MailAccountTest mailAccountTest = new MailAccountTest();
			if (rs.next()) {
				mailAccountTest.setMailAccountID(rs.getLong("mailAccountID"));
				mailAccountTest.setMailAccountTestID(rs.getLong("mailAccountTestID"));
				mailAccountTest.setMailAccountTestSendFlag(rs.getString("mailAccountTestSendFlag"));
				mailAccountTest.setMailAccountTestReceivedFlag(rs.getString("mailAccountTestReceivedFlag"));
			}
			return mailAccountTest;
		}
	}

	/**
	 * Injected through setJdbcTemplate. Every data method dereferences this field, so the setter
	 * must run before the first query or update.
	 */
	private JdbcTemplate jdbcTemplate = null;// 定义Jdbc模板

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/**
	 * 转义SQL字符串字面量中的反斜杠和单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each backslash and each single quote so that a value can sit between single
		// quotes in the procedure text built below. For example, O'Neil becomes O''Neil and a\b
		// becomes a\\b. The two replacements do not interact, because neither one inserts the
		// character the other looks for. Null is returned as null.
		return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * 保存邮件账户PreparedStatementCreator
	 */
	private class MailAccountPreparedStatementCreator implements PreparedStatementCreator {
		/**
		 * 邮件账户
		 */
		private MailAccount mailAccount = null;

		public MailAccountPreparedStatementCreator(MailAccount mailAccount) {
			this.mailAccount = mailAccount;
		}

		public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
			// Binds 31 placeholders in the same order as the column list. mailAccountID is not
			// listed, so its value comes from the database. The last placeholder is wrapped in
			// ltrim(rtrim()) so the memo is stored without leading or trailing spaces; for
			// example, "  note " is stored as "note". Adding a column means adding its name, one
			// more ? and one more setter call with the next index.
			String sql = "insert into TMailAccount"
					+ "(mailAccountName,mailAccountType,mailFormAddress,mailFormPersonal,mailReplyToAddress,mailReplyToPersonal"
					+ ",mailUserName,mailPassword,smtpHost,smtpPort,pop3Host,pop3Port,imapHost,imapPort,nntpHost,nntpPort"
					+ ",mailAuth,smtpHostSSL,pop3HostSSL,imapHostSSL,nntpHostSSL"
					+ ",smtpHostTLS,pop3HostTLS,imapHostTLS,nntpHostTLS,connectionTimeout"
					+ ",timeout,mailReceivedDay,mailDeleteDay,mailReceivedUnReadFlag,mailAccountMemo)" + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,ltrim(rtrim(?)))";
			// The statement is returned still open; JdbcTemplate.update executes it and then
			// closes it.
			PreparedStatement pstmt = con.prepareStatement(sql);
			pstmt.setString(1, mailAccount.getMailAccountName());
			pstmt.setString(2, mailAccount.getMailAccountType());
			pstmt.setString(3, mailAccount.getMailFormAddress());
			pstmt.setString(4, mailAccount.getMailFormPersonal());
			pstmt.setString(5, mailAccount.getMailReplyToAddress());
			pstmt.setString(6, mailAccount.getMailReplyToPersonal());
			pstmt.setString(7, mailAccount.getMailUserName());
			pstmt.setString(8, mailAccount.getMailPassword());
			pstmt.setString(9, mailAccount.getSmtpHost());
			pstmt.setString(10, mailAccount.getSmtpPort());
			pstmt.setString(11, mailAccount.getPop3Host());
			pstmt.setString(12, mailAccount.getPop3Port());
			pstmt.setString(13, mailAccount.getImapHost());
			pstmt.setString(14, mailAccount.getImapPort());
			pstmt.setString(15, mailAccount.getNntpHost());
			pstmt.setString(16, mailAccount.getNntpPort());
			pstmt.setString(17, mailAccount.getMailAuth());
			pstmt.setString(18, mailAccount.getSmtpHostSSL());
			pstmt.setString(19, mailAccount.getPop3HostSSL());
			pstmt.setString(20, mailAccount.getImapHostSSL());
			pstmt.setString(21, mailAccount.getNntpHostSSL());
			pstmt.setString(22, mailAccount.getSmtpHostTLS());
			pstmt.setString(23, mailAccount.getPop3HostTLS());
			pstmt.setString(24, mailAccount.getImapHostTLS());
			pstmt.setString(25, mailAccount.getNntpHostTLS());
			pstmt.setString(26, mailAccount.getConnectionTimeout());
			pstmt.setString(27, mailAccount.getTimeout());
			pstmt.setString(28, mailAccount.getMailReceivedDay());
			pstmt.setString(29, mailAccount.getMailDeleteDay());
			pstmt.setString(30, mailAccount.getMailReceivedUnReadFlag());
			// Index 31 is the memo, the only value that the SQL trims.
			pstmt.setString(31, mailAccount.getMailAccountMemo());
			return pstmt;
		}
	}

	/**
	 * 保存邮件账户
	 * 
	 * @param mailAccount
	 *            邮件账户
	 */
	public void save(MailAccount mailAccount) {
		// 使用PreparedStatementCreator对象保存邮件账户实例
		PreparedStatementCreator mailAccountPreparedStatementCreator = new MailAccountPreparedStatementCreator(mailAccount);
		// JdbcTemplate obtains a connection, asks the creator for the statement, executes it and
		// releases both; the affected-row count is discarded.
		jdbcTemplate.update(mailAccountPreparedStatementCreator);
	}

	/**
	 * 删除邮件账户
	 * 
	 * @param mailAccountID
	 *            邮件账户ID
	 */
	public void delete(long mailAccountID) {
		// Removes only the account row. The account's links, state and test rows are removed by
		// deleteUserMailAccount, deleteMailAccountState and deleteMailAccountTest.
		String sql = "delete from TMailAccount where mailAccountID = ?";
		Object[] params = new Object[] { Long.valueOf(mailAccountID) };
		int[] types = new int[] { Types.BIGINT };
		jdbcTemplate.update(sql, params, types);
	}

	/**
	 * 删除邮件账户
	 * 
	 * @param userNo
	 *            用户工号
	 */
	public void delete(String userNo) {
		// Deletes every account whose ID is not linked to any user other than userNo. That covers
		// accounts linked only to this user and also accounts with no link at all. Example:
		// account 5 is linked to A only, account 6 to A and C, and account 7 to nobody;
		// delete("A") removes 5 and 7 and keeps 6. The subquery already excludes userNo's own
		// rows, so the result is the same whether or not this user's links were deleted
		// beforehand.
		String sql = "delete from TMailAccount where mailAccountID not in (select mailAccountID from TUserMailAccount where userNo != ?)";
		Object[] params = new Object[] { userNo };
		int[] types = new int[] { Types.VARCHAR };
		jdbcTemplate.update(sql, params, types);
	}

	/**
	 * 更新邮件账户PreparedStatementCreator
	 */
	private class UpdatePreparedStatementCreator implements PreparedStatementCreator {
		/**
		 * 邮件账户
		 */
		private MailAccount mailAccount = null;

		public UpdatePreparedStatementCreator(MailAccount mailAccount) {
			this.mailAccount = mailAccount;
		}

		public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
			// Binds 27 placeholders: 26 column values, then the ID for the where clause. The NNTP
			// host, port, SSL and TLS columns and timeout are not in the set list, so an update
			// keeps their stored values even though save writes them. The memo is trimmed here the
			// same way as on insert.
			String sql = "update TMailAccount set mailAccountName = ?,mailAccountType = ?,mailFormAddress = ?,mailFormPersonal = ?"
					+ ",mailReplyToAddress = ?,mailReplyToPersonal = ?,mailUserName = ?,mailPassword = ?"
					+ ",smtpHost = ?,smtpPort = ?,pop3Host = ?,pop3Port = ?,imapHost = ?,imapPort = ?"
					+ ",mailAuth = ?,smtpHostSSL = ?,pop3HostSSL = ?,imapHostSSL = ?"
					+ ",smtpHostTLS = ?,pop3HostTLS = ?,imapHostTLS = ?,connectionTimeout = ?"
					+ ",mailReceivedDay = ?,mailDeleteDay = ?,mailReceivedUnReadFlag = ?,mailAccountMemo = ltrim(rtrim(?)) where mailAccountID = ?";
			PreparedStatement pstmt = con.prepareStatement(sql);
			pstmt.setString(1, mailAccount.getMailAccountName());
			pstmt.setString(2, mailAccount.getMailAccountType());
			pstmt.setString(3, mailAccount.getMailFormAddress());
			pstmt.setString(4, mailAccount.getMailFormPersonal());
			pstmt.setString(5, mailAccount.getMailReplyToAddress());
			pstmt.setString(6, mailAccount.getMailReplyToPersonal());
			pstmt.setString(7, mailAccount.getMailUserName());
			pstmt.setString(8, mailAccount.getMailPassword());
			pstmt.setString(9, mailAccount.getSmtpHost());
			pstmt.setString(10, mailAccount.getSmtpPort());
			pstmt.setString(11, mailAccount.getPop3Host());
			pstmt.setString(12, mailAccount.getPop3Port());
			pstmt.setString(13, mailAccount.getImapHost());
			pstmt.setString(14, mailAccount.getImapPort());
			pstmt.setString(15, mailAccount.getMailAuth());
			pstmt.setString(16, mailAccount.getSmtpHostSSL());
			pstmt.setString(17, mailAccount.getPop3HostSSL());
			pstmt.setString(18, mailAccount.getImapHostSSL());
			pstmt.setString(19, mailAccount.getSmtpHostTLS());
			pstmt.setString(20, mailAccount.getPop3HostTLS());
			pstmt.setString(21, mailAccount.getImapHostTLS());
			pstmt.setString(22, mailAccount.getConnectionTimeout());
			pstmt.setString(23, mailAccount.getMailReceivedDay());
			pstmt.setString(24, mailAccount.getMailDeleteDay());
			pstmt.setString(25, mailAccount.getMailReceivedUnReadFlag());
			pstmt.setString(26, mailAccount.getMailAccountMemo());
			// Index 27 feeds the where clause. If no row has this ID, nothing changes and no
			// exception is raised.
			pstmt.setLong(27, mailAccount.getMailAccountID());
			return pstmt;
		}
	}

	/**
	 * 更新邮件账户
	 * 
	 * @param mailAccount
	 *            邮件账户
	 */
	public void update(MailAccount mailAccount) {
		// 使用PreparedStatementCreator对象更新邮件账户实例
		PreparedStatementCreator updatePreparedStatementCreator = new UpdatePreparedStatementCreator(mailAccount);
		jdbcTemplate.update(updatePreparedStatementCreator);
	}

	/**
	 * 更新用户默认邮件账户
	 * 
	 * @param userNo
	 *            用户工号
	 * @param mailAccountID
	 *            邮件账户ID
	 */
	public void updateUserDefaultMailAccount(String userNo, long mailAccountID) {
		// Changes the default only for a user who already has a TUserDefaultMailAccount row. If
		// there is none, zero rows are affected, so saveUserDefaultMailAccount has to create the
		// row first.
		String sql = "update TUserDefaultMailAccount set mailAccountID = ? where userNo = ?";
		Object[] params = new Object[] { Long.valueOf(mailAccountID), userNo };
		int[] types = new int[] { Types.BIGINT, Types.VARCHAR };
		jdbcTemplate.update(sql, params, types);
	}

	/**
	 * 保存用户默认邮件账户
	 * 
	 * @param userNo
	 *            用户工号
	 * @param mailAccountID
	 *            邮件账户ID
	 */
	public void saveUserDefaultMailAccount(String userNo, long mailAccountID) {
		// Inserts without checking for an existing row for userNo. Note that the parameters here
		// are userNo then the ID, the reverse of the order in the update above.
		String sql = "insert into TUserDefaultMailAccount(userNo,mailAccountID) values(?,?)";
		Object[] params = new Object[] { userNo, Long.valueOf(mailAccountID) };
		int[] types = new int[] { Types.VARCHAR, Types.BIGINT };
		jdbcTemplate.update(sql, params, types);
	}

	/**
	 * 根据邮件账户ID获取邮件账户实例
	 * 
	 * @param mailAccountID
	 *            邮件账户ID
	 * @return 邮件账户实例
	 */
	public MailAccount getMailAccount(long mailAccountID) {
		// Uses only the first matching row. With no match, the result is a MailAccount with
		// default fields rather than null.
		String sql = "select * from TMailAccount where mailAccountID = ?";
		Object[] params = new Object[] { Long.valueOf(mailAccountID) };
		int[] types = new int[] { Types.BIGINT };
		ResultSetExtractor<MailAccount> getMailAccountResultSetExtractor = new GetMailAccountResultSetExtractor();
		MailAccount mailAccount = jdbcTemplate.query(sql, params, types, getMailAccountResultSetExtractor);
		return mailAccount;
	}

	/**
	 * 获得邮件账户集合
	 * 
	 * @param sql
	 *            SQL语句
	 * @return 邮件账户集合
	 */
	public List<MailAccount> getMailAccountList(String sql) {
		// Runs the caller's SQL text exactly as given, with no bound parameters. The select must
		// return, under these names, every column the row mapper reads; otherwise getLong or
		// getString throws a SQLException, which JdbcTemplate translates into a
		// DataAccessException. An empty result gives an empty list.
		RowMapper<MailAccount> getMailAccountListRowMapper = new GetMailAccountListRowMapper();
		List<MailAccount> mailAccountList = jdbcTemplate.query(sql, getMailAccountListRowMapper);
		return mailAccountList;
	}

	/**
	 * 获得邮件账户状态映射集合
	 * 
	 * @param sql
	 *            SQL语句
	 * @return 邮件账户状态映射集合
	 */
	public Map<String, MailAccountState> getMailAccountStateMap(String sql) {
		// As with getMailAccountList, the caller supplies the whole select. It must return the
		// seven columns the extractor reads, including mailAccountStateID.
		ResultSetExtractor<Map<String, MailAccountState>> getMailAccountStateMapResultSetExtractor = new GetMailAccountStateMapResultSetExtractor();
		Map<String, MailAccountState> mailAccountNameMap = jdbcTemplate.query(sql, getMailAccountStateMapResultSetExtractor);
		return mailAccountNameMap;
	}

	/**
	 * 判断邮件账户名称是否存在
	 * 
	 * @param mailAccountName
	 *            邮件账户名称
	 * @return true表示邮件账户名称已经存在，false表示邮件账户名称不存在
	 */
	public boolean checkMailAccountName(String mailAccountName) {
		// Selects all rows with this name and leaves the true or false decision to
		// CheckResultSetExtractor. The Boolean it returns is unboxed on return.
		String sql = "select * from TMailAccount where mailAccountName = ?";
		Object[] params = new Object[] { mailAccountName };
		int[] types = new int[] { Types.VARCHAR };
		ResultSetExtractor<Boolean> checkResultSetExtractor = new CheckResultSetExtractor();
		Boolean result = jdbcTemplate.query(sql, params, types, checkResultSetExtractor);
		return result;
	}

	/**
	 * 根据邮件账户名称获取邮件账户ID
	 * 
	 * @param mailAccountName
	 *            邮件账户名称
	 * @return 邮件账户ID
	 */
	public long getMailAccountID(String mailAccountName) {
		// GetLongResultSetExtractor reads the mailAccountID column from the result, and the Long
		// it returns is unboxed with longValue().
		String sql = "select mailAccountID from TMailAccount where mailAccountName = ?";
		Object[] params = new Object[] { mailAccountName };
		int[] types = new int[] { Types.VARCHAR };
		ResultSetExtractor<Long> getLongResultSetExtractor = new GetLongResultSetExtractor("mailAccountID");
		long mailAccountID = jdbcTemplate.query(sql, params, types, getLongResultSetExtractor).longValue();
		return mailAccountID;
	}

	/**
	 * 批量保存用户邮件账户关联
	 * 
	 * @param userNoList
	 *            用户工号集合
	 * @param mailAccountID
	 *            邮件账户ID
	 * @param mailAccountBelongFlag
	 *            邮件账户所属标志
	 */
	public synchronized void saveUserMailAccount(List<String> userNoList, long mailAccountID, String mailAccountBelongFlag) {
		// Three statements run as one batch, in this order: drop any earlier procedure of this
		// name, create it with one statement per listed user, then call it. The create has to
		// follow the drop because the procedure name is reused on every call, and the call has to
		// come last. synchronized keeps a second caller on this instance from dropping or
		// replacing the procedure in between.
		String sql1 = "drop procedure if exists procedure_saveUserMailAccount;";
		String sql2 = "";
		sql2 += "create procedure procedure_saveUserMailAccount()";
		sql2 += " begin";
		// Autocommit is switched off inside the procedure so that none of the deletes and inserts
		// below is committed before the final commit.
		sql2 += " set autocommit=0;";// 设置不自动提交
		// All deletes come before all inserts, so a link that already exists is removed and then
		// inserted once, leaving no duplicate. Example with users [u1, u2], ID 7 and flag F:
		// delete u1/7, delete u2/7, insert u1/7/F, insert u2/7/F. An empty list leaves a procedure
		// that only turns off autocommit and commits.
		for (int i = 0; i < userNoList.size(); i++) {
			// The ID is a long and is concatenated as plain digits. Each user number passes
			// through escapeSql and is written as an N'...' national-character literal.
			sql2 += " delete from TUserMailAccount where userNo = N'" + escapeSql(userNoList.get(i)) + "' and mailAccountID = " + mailAccountID + ";";
		}
		for (int i = 0; i < userNoList.size(); i++) {
			sql2 += " insert into TUserMailAccount(userNo,mailAccountID,mailAccountBelongFlag) values(N'" + escapeSql(userNoList.get(i)) + "'," + mailAccountID + ",'" + escapeSql(mailAccountBelongFlag) + "');";
		}
		// commit is appended with no leading space. The previous piece always ends in a semicolon,
		// so the tokens stay separate.
		sql2 += "commit;";
		sql2 += "end";
		String sql3 = "call procedure_saveUserMailAccount();";
		String[] sql = new String[] { sql1, sql2, sql3 };
		// batchUpdate sends the three strings as separate statements in array order on one
		// connection.
		jdbcTemplate.batchUpdate(sql);
	}

	/**
	 * 保存用户邮箱账户关联
	 * 
	 * @param userNo
	 *            用户工号
	 * @param mailAccountID
	 *            邮件账户ID
	 * @param mailAccountBelongFlag
	 *            邮件账户所属标志
	 */
	public void saveUserMailAccount(String userNo, long mailAccountID, String mailAccountBelongFlag) {
		// Single-link variant with bound parameters. Unlike the list variant, it deletes no
		// existing link first; checkUserMailAccount(userNo, mailAccountID) can test whether the
		// link is already there.
		String sql = "insert into TUserMailAccount(userNo,mailAccountID,mailAccountBelongFlag) values(?,?,?)";
		Object[] params = new Object[] { userNo, Long.valueOf(mailAccountID), mailAccountBelongFlag };
		// The belong flag is bound as CHAR, as in every method here that writes it.
		int[] types = new int[] { Types.VARCHAR, Types.BIGINT, Types.CHAR };
		jdbcTemplate.update(sql, params, types);
	}

	/**
	 * 删除用户邮箱账户关联
	 * 
	 * @param userNo
	 *            用户工号
	 * @param mailAccountID
	 *            邮件账户ID
	 */
	public void deleteUserMailAccount(String userNo, long mailAccountID) {
		// Removes one user's link to one account; the account row itself stays.
		String sql = "delete from TUserMailAccount where userNo = ? and mailAccountID = ?";
		Object[] params = new Object[] { userNo, Long.valueOf(mailAccountID) };
		int[] types = new int[] { Types.VARCHAR, Types.BIGINT };
		jdbcTemplate.update(sql, params, types);
	}

	/**
	 * 删除用户邮箱账户关联
	 * 
	 * @param userNo
	 *            用户工号
	 */
	public void deleteUserMailAccount(String userNo) {
		// Removes every link of this user, whatever the account or belong flag.
		String sql = "delete from TUserMailAccount where userNo = ?";
		Object[] params = new Object[] { userNo };
		int[] types = new int[] { Types.VARCHAR };
		jdbcTemplate.update(sql, params, types);
	}

	/**
	 * 删除邮件账户状态
	 * 
	 * @param mailAccountID
	 *            邮件账户ID
	 */
	public void deleteMailAccountState(long mailAccountID) {
		// Deletes every state row for the ID, not just the first.
		String sql = "delete from TMailAccountState where mailAccountID = ?";
		Object[] params = new Object[] { Long.valueOf(mailAccountID) };
		int[] types = new int[] { Types.BIGINT };
		jdbcTemplate.update(sql, params, types);
	}

	/**
	 * 删除用户默认邮箱账户
	 * 
	 * @param userNo
	 *            用户工号
	 */
	public void deleteUserDefaultMailAccount(String userNo) {
		// Removes the user's default-account row. A later updateUserDefaultMailAccount then
		// affects nothing until saveUserDefaultMailAccount runs again.
		String sql = "delete from TUserDefaultMailAccount where userNo = ?";
		Object[] params = new Object[] { userNo };
		int[] types = new int[] { Types.VARCHAR };
		jdbcTemplate.update(sql, params, types);
	}

	/**
	 * 批量更新用户邮件账户关联
	 * 
	 * @param userNoList
	 *            用户工号集合
	 * @param mailAccountID
	 *            邮件账户ID
	 * @param mailAccountBelongFlag
	 *            邮件账户所属标志
	 */
	public synchronized void updateUserMailAccount(List<String> userNoList, long mailAccountID, String mailAccountBelongFlag) {
		// Uses the same drop, create and call sequence as saveUserMailAccount, under its own
		// procedure name.
		String sql1 = "drop procedure if exists procedure_updateUserMailAccount;";
		String sql2 = "";
		sql2 += "create procedure procedure_updateUserMailAccount()";
		sql2 += " begin";
		sql2 += " set autocommit=0;";// 设置不自动提交
		// Replaces the set of users linked to this account under this belong flag. All rows for
		// the account and flag are deleted first, then one row per listed user is inserted; links
		// with other flag values are left alone. Example: ID 7 with flag F has links u1 and u2,
		// and the list is [u2, u3]; afterwards F links only u2 and u3. An empty list removes every
		// link with that flag.
		sql2 += " delete from TUserMailAccount where mailAccountID = " + mailAccountID + " and mailAccountBelongFlag = '" + escapeSql(mailAccountBelongFlag) + "';";
		for (int i = 0; i < userNoList.size(); i++) {
			sql2 += " insert into TUserMailAccount(userNo,mailAccountID,mailAccountBelongFlag) values(N'" + escapeSql(userNoList.get(i)) + "'," + mailAccountID + ",'" + escapeSql(mailAccountBelongFlag) + "');";
		}
		sql2 += "commit;";
		sql2 += "end";
		String sql3 = "call procedure_updateUserMailAccount();";
		String[] sql = new String[] { sql1, sql2, sql3 };
		jdbcTemplate.batchUpdate(sql);
	}

	/**
	 * 批量更新邮件账户关联用户
	 * 
	 * @param sourceUserNo
	 *            更换前的用户工号
	 * @param destinationUserNo
	 *            更换后的用户工号
	 */
	public synchronized void updateUserMailAccount(String sourceUserNo, String destinationUserNo) {
		// This body reuses the procedure name of the list overload of updateUserMailAccount. Each
		// call of either overload drops and recreates it with its own statements before calling
		// it; both are synchronized, so no other call can swap it in between.
		String sql1 = "drop procedure if exists procedure_updateUserMailAccount;";
		// The procedure body runs two steps in order. First, every link of an account whose only
		// linked user is sourceUserNo is moved to destinationUserNo; then the source user's
		// remaining links, which all belong to shared accounts, are deleted. Example: account 5 is
		// linked only to A, account 6 to A and C; replacing A with B moves 5 to B, deletes A's
		// link to 6 and leaves C on 6. If B already shares an account with A, that account is not
		// single-user, so A's link is simply deleted. Reversing the steps would delete the rows
		// the update needs.
		String sql2 = "";
		sql2 += "create procedure procedure_updateUserMailAccount()";
		sql2 += " begin";
		sql2 += " set autocommit=0;";// 设置不自动提交
		// 更新用户源工号与邮箱账户关联为只存在该源工号的目标工号
		sql2 += " update TUserMailAccount a inner join (select * from TUserMailAccount b where not exists(select 1 from TUserMailAccount where b.mailAccountID = mailAccountID and userNo != N'" + escapeSql(sourceUserNo)
				+ "'))" + " c on a.userMailAccountID = c.userMailAccountID set a.userNo = N'" + escapeSql(destinationUserNo) + "';";
		// 删除用户源工号与邮箱账户关联
		sql2 += " delete from TUserMailAccount where userNo = N'" + escapeSql(sourceUserNo) + "';";
		sql2 += "commit;";
		sql2 += "end";
		String sql3 = "call procedure_updateUserMailAccount();";
		String[] sql = new String[] { sql1, sql2, sql3 };
		jdbcTemplate.batchUpdate(sql);
	}

	/**
	 * 根据用户工号获取用户默认邮件账户名称
	 * 
	 * @param userNo
	 *            用户工号
	 * @return 用户默认邮件账户名称
	 */
	public String getUserDefaultMailAccountName(String userNo) {
		// Joins the default table to TMailAccount on the account ID. A default that points at a
		// deleted account therefore yields no row, and GetStringResultSetExtractor decides what
		// the caller then receives.
		String sql = "select a.mailAccountName from TMailAccount a,TUserDefaultMailAccount b where b.userNo = ? and a.mailAccountID = b.mailAccountID";
		Object[] params = new Object[] { userNo };
		int[] types = new int[] { Types.VARCHAR };
		ResultSetExtractor<String> getStringResultSetExtractor = new GetStringResultSetExtractor("mailAccountName");
		String userDefaultMailAccountName = jdbcTemplate.query(sql, params, types, getStringResultSetExtractor);
		return userDefaultMailAccountName;
	}

	/**
	 * 保存邮件账户测试PreparedStatementCreator
	 */
	private class SaveMailAccountTestPreparedStatementCreator implements PreparedStatementCreator {
		/**
		 * 邮件账户测试
		 */
		private MailAccountTest mailAccountTest = null;

		public SaveMailAccountTestPreparedStatementCreator(MailAccountTest mailAccountTest) {
			this.mailAccountTest = mailAccountTest;
		}

		public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
			// Binds three placeholders; mailAccountTestID is not inserted, so its value comes from
			// the database.
			String sql = "insert into TMailAccountTest" + "(mailAccountID,mailAccountTestSendFlag,mailAccountTestReceivedFlag)" + " values(?,?,?)";
			PreparedStatement pstmt = con.prepareStatement(sql);
			pstmt.setLong(1, mailAccountTest.getMailAccountID());
			pstmt.setString(2, mailAccountTest.getMailAccountTestSendFlag());
			pstmt.setString(3, mailAccountTest.getMailAccountTestReceivedFlag());
			return pstmt;
		}
	}

	/**
	 * 保存邮件账户测试
	 * 
	 * @param mailAccountTest
	 *            邮件账户测试
	 */
	public void saveMailAccountTest(MailAccountTest mailAccountTest) {
		// 使用PreparedStatementCreator对象保存邮件账户测试实例
		PreparedStatementCreator saveMailAccountTestPreparedStatementCreator = new SaveMailAccountTestPreparedStatementCreator(mailAccountTest);
		jdbcTemplate.update(saveMailAccountTestPreparedStatementCreator);
	}

	/**
	 * 更新邮件账户测试PreparedStatementCreator
	 */
	private class UpdateMailAccountTestPreparedStatementCreator implements PreparedStatementCreator {
		/**
		 * 邮件账户测试
		 */
		private MailAccountTest mailAccountTest = null;

		public UpdateMailAccountTestPreparedStatementCreator(MailAccountTest mailAccountTest) {
			this.mailAccountTest = mailAccountTest;
		}

		public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
			// Matches on mailAccountID, not mailAccountTestID, so every test row of the account
			// receives both flags.
			String sql = "update TMailAccountTest set mailAccountTestSendFlag = ?,mailAccountTestReceivedFlag = ? where mailAccountID = ?";
			PreparedStatement pstmt = con.prepareStatement(sql);
			pstmt.setString(1, mailAccountTest.getMailAccountTestSendFlag());
			pstmt.setString(2, mailAccountTest.getMailAccountTestReceivedFlag());
			pstmt.setLong(3, mailAccountTest.getMailAccountID());
			return pstmt;
		}
	}

	/**
	 * 更新邮件账户测试
	 * 
	 * @param mailAccountTest
	 *            邮件账户测试
	 */
	public void updateMailAccountTest(MailAccountTest mailAccountTest) {
		// 使用PreparedStatementCreator对象更新邮件账户测试实例
		PreparedStatementCreator updateMailAccountTestPreparedStatementCreator = new UpdateMailAccountTestPreparedStatementCreator(mailAccountTest);
		jdbcTemplate.update(updateMailAccountTestPreparedStatementCreator);
	}

	/**
	 * 删除邮件账户测试
	 * 
	 * @param mailAccountID
	 *            邮件账户ID
	 */
	public void deleteMailAccountTest(long mailAccountID) {
		// Removes all test rows for the account.
		String sql = "delete from TMailAccountTest where mailAccountID = ?";
		Object[] params = new Object[] { Long.valueOf(mailAccountID) };
		int[] types = new int[] { Types.BIGINT };
		jdbcTemplate.update(sql, params, types);
	}

	/**
	 * 删除邮件账户测试
	 * 
	 * @param userNo
	 *            用户工号
	 */
	public void deleteMailAccountTest(String userNo) {
		// Uses the same not-in filter as delete(String). Test rows of accounts used only by this
		// user, or by no user, are removed, and the result does not depend on whether the user's
		// links were already deleted.
		String sql = "delete from TMailAccountTest where mailAccountID not in (select mailAccountID from TUserMailAccount where userNo != ?)";
		Object[] params = new Object[] { userNo };
		int[] types = new int[] { Types.VARCHAR };
		jdbcTemplate.update(sql, params, types);
	}

	/**
	 * 根据邮件账户ID获取邮件账户测试
	 * 
	 * @param mailAccountID
	 *            邮件账户ID
	 * @return 邮件账户测试
	 */
	public MailAccountTest getMailAccountTest(long mailAccountID) {
		// Uses the first matching row only; if there is none, the result is a MailAccountTest with
		// default fields.
		String sql = "select * from TMailAccountTest where mailAccountID = ?";
		Object[] params = new Object[] { Long.valueOf(mailAccountID) };
		int[] types = new int[] { Types.BIGINT };
		ResultSetExtractor<MailAccountTest> getMailAccountTestResultSetExtractor = new GetMailAccountTestResultSetExtractor();
		MailAccountTest mailAccountTest = jdbcTemplate.query(sql, params, types, getMailAccountTestResultSetExtractor);
		return mailAccountTest;
	}

	/**
	 * 根据邮件账户ID获得邮件账户测试发送标志
	 * 
	 * @param mailAccountID
	 *            邮件账户ID
	 * @return 邮件账户测试发送标志
	 */
	public String getMailAccountTestSendFlag(long mailAccountID) {
		// Reads a single column, and GetStringResultSetExtractor picks the value out by that
		// column name.
		String sql = "select mailAccountTestSendFlag from TMailAccountTest where mailAccountID = ?";
		Object[] params = new Object[] { Long.valueOf(mailAccountID) };
		int[] types = new int[] { Types.BIGINT };
		ResultSetExtractor<String> getStringResultSetExtractor = new GetStringResultSetExtractor("mailAccountTestSendFlag");
		String mailAccountTestSendFlag = jdbcTemplate.query(sql, params, types, getStringResultSetExtractor);
		return mailAccountTestSendFlag;
	}

	/**
	 * 根据邮件账户ID获得邮件账户测试接收标志
	 * 
	 * @param mailAccountID
	 *            邮件账户ID
	 * @return 邮件账户测试接收标志
	 */
	public String getMailAccountTestReceivedFlag(long mailAccountID) {
		// Same single-column read as the send flag, using the received-flag column.
		String sql = "select mailAccountTestReceivedFlag from TMailAccountTest where mailAccountID = ?";
		Object[] params = new Object[] { Long.valueOf(mailAccountID) };
		int[] types = new int[] { Types.BIGINT };
		ResultSetExtractor<String> getStringResultSetExtractor = new GetStringResultSetExtractor("mailAccountTestReceivedFlag");
		String mailAccountTestReceivedFlag = jdbcTemplate.query(sql, params, types, getStringResultSetExtractor);
		return mailAccountTestReceivedFlag;
	}

	/**
	 * 更新邮件账户测试发送标志
	 * 
	 * @param mailAccountID
	 *            邮件账户ID
	 * @param mailAccountTestSendFlag
	 *            邮件账户测试发送标志
	 */
	public void updateMailAccountTestSendFlag(long mailAccountID, String mailAccountTestSendFlag) {
		String sql = "update TMailAccountTest set mailAccountTestSendFlag = ? where mailAccountID = ?";
		Object[] params = new Object[] { mailAccountTestSendFlag, Long.valueOf(mailAccountID) };
		// The flag is bound as CHAR, and every test row for the ID is updated.
		int[] types = new int[] { Types.CHAR, Types.BIGINT };
		jdbcTemplate.update(sql, params, types);
	}

	/**
	 * 更新邮件账户测试接收标志
	 * 
	 * @param mailAccountID
	 *            邮件账户ID
	 * @param mailAccountTestReceivedFlag
	 *            邮件账户测试接收标志
	 */
	public void updateMailAccountTestReceivedFlag(long mailAccountID, String mailAccountTestReceivedFlag) {
		String sql = "update TMailAccountTest set mailAccountTestReceivedFlag = ? where mailAccountID = ?";
		Object[] params = new Object[] { mailAccountTestReceivedFlag, Long.valueOf(mailAccountID) };
		// Same as the send-flag update, but only the received flag changes.
		int[] types = new int[] { Types.CHAR, Types.BIGINT };
		jdbcTemplate.update(sql, params, types);
	}

	/**
	 * 根据邮件账户ID获得邮件账户状态
	 * 
	 * @param mailAccountID
	 *            邮件账户ID
	 * @return 邮件账户状态
	 */
	public MailAccountState getMailAccountState(long mailAccountID) {
		// Reads only the first matching state row; with none, the caller gets a MailAccountState
		// with default fields.
		String sql = "select * from TMailAccountState where mailAccountID = ?";
		Object[] params = new Object[] { Long.valueOf(mailAccountID) };
		int[] types = new int[] { Types.BIGINT };
		ResultSetExtractor<MailAccountState> getMailAccountStateResultSetExtractor = new GetMailAccountStateResultSetExtractor();
		MailAccountState mailAccountState = jdbcTemplate.query(sql, params, types, getMailAccountStateResultSetExtractor);
		return mailAccountState;
	}

	/**
	 * 保存邮件账户状态PreparedStatementCreator
	 */
	private class SaveMailAccountStatePreparedStatementCreator implements PreparedStatementCreator {
		/**
		 * 邮件账户状态
		 */
		private MailAccountState mailAccountState = null;

		public SaveMailAccountStatePreparedStatementCreator(MailAccountState mailAccountState) {
			this.mailAccountState = mailAccountState;
		}

		public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
			// Binds six placeholders; mailAccountStateID is not inserted, although both state
			// extractors read it back.
			String sql = "insert into TMailAccountState"
					+ "(mailAccountID,mailAccountLoginState,mailAccountSendFunctionFlag,mailAccountSendFunctionState,mailAccountReceiveFunctionFlag,mailAccountReceiveFunctionState)" + " values(?,?,?,?,?,?)";
			PreparedStatement pstmt = con.prepareStatement(sql);
			pstmt.setLong(1, mailAccountState.getMailAccountID());
			pstmt.setString(2, mailAccountState.getMailAccountLoginState());
			pstmt.setString(3, mailAccountState.getMailAccountSendFunctionFlag());
			pstmt.setString(4, mailAccountState.getMailAccountSendFunctionState());
			pstmt.setString(5, mailAccountState.getMailAccountReceiveFunctionFlag());
			pstmt.setString(6, mailAccountState.getMailAccountReceiveFunctionState());
			return pstmt;
		}
	}

	/**
	 * 保存邮件账户状态
	 * 
	 * @param mailAccountState
	 *            邮件账户状态
	 */
	public void saveMailAccountState(MailAccountState mailAccountState) {
		// 使用PreparedStatementCreator对象保存邮件账户状态实例
		PreparedStatementCreator saveMailAccountStatePreparedStatementCreator = new SaveMailAccountStatePreparedStatementCreator(mailAccountState);
		jdbcTemplate.update(saveMailAccountStatePreparedStatementCreator);
	}

	/**
	 * 更新邮件账户状态PreparedStatementCreator
	 */
	private class UpdateMailAccountStatePreparedStatementCreator implements PreparedStatementCreator {
		/**
		 * 邮件账户状态
		 */
		private MailAccountState mailAccountState = null;

		public UpdateMailAccountStatePreparedStatementCreator(MailAccountState mailAccountState) {
			this.mailAccountState = mailAccountState;
		}

		public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
			// Matches on mailAccountID, so the update covers every state row of the account; the
			// state row's own ID is not used.
			String sql = "update TMailAccountState set mailAccountLoginState = ?,mailAccountSendFunctionFlag = ?,mailAccountSendFunctionState = ?,mailAccountReceiveFunctionFlag = ?,mailAccountReceiveFunctionState = ? where mailAccountID = ?";
			PreparedStatement pstmt = con.prepareStatement(sql);
			pstmt.setString(1, mailAccountState.getMailAccountLoginState());
			pstmt.setString(2, mailAccountState.getMailAccountSendFunctionFlag());
			pstmt.setString(3, mailAccountState.getMailAccountSendFunctionState());
			pstmt.setString(4, mailAccountState.getMailAccountReceiveFunctionFlag());
			pstmt.setString(5, mailAccountState.getMailAccountReceiveFunctionState());
			pstmt.setLong(6, mailAccountState.getMailAccountID());
			return pstmt;
		}
	}

	/**
	 * 更新邮件账户状态
	 * 
	 * @param mailAccountState
	 *            邮件账户状态
	 */
	public void updateMailAccountState(MailAccountState mailAccountState) {
		// 使用PreparedStatementCreator对象更新邮件账户状态实例
		PreparedStatementCreator updateMailAccountStatePreparedStatementCreator = new UpdateMailAccountStatePreparedStatementCreator(mailAccountState);
		jdbcTemplate.update(updateMailAccountStatePreparedStatementCreator);
	}

	/**
	 * 获得邮件账户所属标志
	 * 
	 * @param userNo
	 *            用户工号
	 * @param mailAccountID
	 *            邮件账户ID
	 * @return 邮件账户所属标志
	 */
	public String getMailAccountBelongFlag(String userNo, long mailAccountID) {
		// Reads the flag of one user's link to one account by column name through
		// GetStringResultSetExtractor.
		String sql = "select mailAccountBelongFlag from TUserMailAccount where userNo = ? and mailAccountID = ?";
		Object[] params = new Object[] { userNo, Long.valueOf(mailAccountID) };
		int[] types = new int[] { Types.VARCHAR, Types.BIGINT };
		ResultSetExtractor<String> getStringResultSetExtractor = new GetStringResultSetExtractor("mailAccountBelongFlag");
		String mailAccountBelongFlag = jdbcTemplate.query(sql, params, types, getStringResultSetExtractor);
		return mailAccountBelongFlag;
	}

	/**
	 * 更新邮件账户所属标志
	 * 
	 * @param userNo
	 *            用户工号
	 * @param mailAccountID
	 *            邮件账户ID
	 * @param mailAccountBelongFlag
	 *            邮件账户所属标志
	 */
	public void updateMailAccountBelongFlag(String userNo, long mailAccountID, String mailAccountBelongFlag) {
		// Changes only the flag of the matching link. If that user and account have no link, zero
		// rows change.
		String sql = "update TUserMailAccount set mailAccountBelongFlag = ? where userNo = ? and mailAccountID = ?";
		Object[] params = new Object[] { mailAccountBelongFlag, userNo, Long.valueOf(mailAccountID) };
		int[] types = new int[] { Types.CHAR, Types.VARCHAR, Types.BIGINT };
		jdbcTemplate.update(sql, params, types);
	}

	/**
	 * 判断用户邮箱账户关联关系是否存在
	 * 
	 * @param mailAccountID
	 *            邮件账户ID
	 * @return true表示用户邮箱账户关联关系已经存在，false表示用户邮箱账户关联关系不存在
	 */
	public boolean checkUserMailAccount(long mailAccountID) {
		// This overload asks whether any user at all links the account; CheckResultSetExtractor
		// turns the rows into the Boolean.
		String sql = "select * from TUserMailAccount where mailAccountID = ?";
		Object[] params = new Object[] { Long.valueOf(mailAccountID) };
		int[] types = new int[] { Types.BIGINT };
		ResultSetExtractor<Boolean> checkResultSetExtractor = new CheckResultSetExtractor();
		Boolean result = jdbcTemplate.query(sql, params, types, checkResultSetExtractor);
		return result;
	}

	/**
	 * 判断用户邮箱账户关联关系是否存在
	 * 
	 * @param userNo
	 *            用户工号
	 * @param mailAccountID
	 *            邮件账户ID
	 * @return true表示用户邮箱账户关联关系已经存在，false表示用户邮箱账户关联关系不存在
	 */
	public boolean checkUserMailAccount(String userNo, long mailAccountID) {
		// Tests one specific user and account pair. The single-link saveUserMailAccount does not
		// make this check itself.
		String sql = "select * from TUserMailAccount where userNo = ? and mailAccountID = ?";
		Object[] params = new Object[] { userNo, Long.valueOf(mailAccountID) };
		int[] types = new int[] { Types.VARCHAR, Types.BIGINT };
		ResultSetExtractor<Boolean> checkResultSetExtractor = new CheckResultSetExtractor();
		Boolean result = jdbcTemplate.query(sql, params, types, checkResultSetExtractor);
		return result;
	}

	/**
	 * 判断用户邮箱账户关联关系是否存在
	 * 
	 * @param userNo
	 *            用户工号
	 * @return true表示用户邮箱账户关联关系已经存在，false表示用户邮箱账户关联关系不存在
	 */
	public boolean checkUserMailAccount(String userNo) {
		// Tests whether the user has any account link at all, whatever the account or flag.
		String sql = "select * from TUserMailAccount where userNo = ?";
		Object[] params = new Object[] { userNo };
		int[] types = new int[] { Types.VARCHAR };
		ResultSetExtractor<Boolean> checkResultSetExtractor = new CheckResultSetExtractor();
		Boolean result = jdbcTemplate.query(sql, params, types, checkResultSetExtractor);
		return result;
	}

}
