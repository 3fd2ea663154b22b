/*
 * Stores and reads proxy records, their links to users, each user's default proxy, test flags and
 * state rows in MySQL tables through a Spring JdbcTemplate. The template must be injected through
 * setJdbcTemplate before any other call, since every method uses it. Single-row writes either bind
 * parameters with explicit JDBC types or go through private PreparedStatementCreator classes, and
 * reads turn rows into Proxy and ProxyState beans through private extractors and a row mapper.
 * Bulk changes to user links build the text of a stored procedure, then drop the old procedure,
 * create the new one and call it in one batch, so all of its statements run with autocommit off
 * and end in a single commit.
 */
package com.valnoza.dao;

import com.valnoza.bean.Proxy;
import com.valnoza.bean.ProxyState;
import com.valnoza.common.CheckResultSetExtractor;
import com.valnoza.common.GetLongResultSetExtractor;
import com.valnoza.common.GetStringResultSetExtractor;
import com.valnoza.daointerface.ProxyDAOInterface;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

public final class MysqlProxyDAO implements ProxyDAOInterface {

	/**
	 * Stays null until setJdbcTemplate is called, and every DAO method dereferences it, so an
	 * uninjected instance fails with NullPointerException on first use.
	 */
	private JdbcTemplate jdbcTemplate = null;
	
	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}
	
	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@Override
	public void save(Proxy proxy) {
		// Uses the same creator as getSaveProxyID, so the statement still asks for generated keys,
		// but no KeyHolder is passed and the new proxyID is not returned.
		PreparedStatementCreator preparedStatementCreator = new SavePreparedStatementCreator(proxy);
		jdbcTemplate.update(preparedStatementCreator);
	}
	
	@Override
	public long getSaveProxyID(Proxy proxy) {
		// GeneratedKeyHolder collects the keys that the driver returns because the creator
		// prepared the insert with RETURN_GENERATED_KEYS; getKey expects exactly one key column.
		KeyHolder keyHolder = new GeneratedKeyHolder();
		PreparedStatementCreator preparedStatementCreator = new SavePreparedStatementCreator(proxy);
		jdbcTemplate.update(preparedStatementCreator, keyHolder);
		long proxyID = keyHolder.getKey().longValue();
		return proxyID;
	}
	
	/**
	 * Holds the Proxy to insert until JdbcTemplate calls createPreparedStatement with the
	 * connection it has obtained; the template then runs the statement and closes it.
	 */
	private class SavePreparedStatementCreator implements PreparedStatementCreator {
		
		private Proxy proxy = null;
		
		public SavePreparedStatementCreator(Proxy proxy) {
			this.proxy = proxy;
		}
		
		@Override
		public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
			// The ltrim(rtrim(?)) wrappers make MySQL strip spaces from both ends of server, user
			// and memo, so " host " is stored as "host", while type, port and password are stored
			// exactly as given.
			String sql = "insert into TProxy(proxyType,proxyServer,proxyPort,proxyUser,proxyPassword,proxyMemo)values(?,ltrim(rtrim(?)),?,ltrim(rtrim(?)),?,ltrim(rtrim(?)))";
			PreparedStatement preparedStatement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			preparedStatement.setString(1, proxy.getProxyType());
			preparedStatement.setString(2, proxy.getProxyServer());
			preparedStatement.setString(3, proxy.getProxyPort());
			preparedStatement.setString(4, proxy.getProxyUser());
			preparedStatement.setString(5, proxy.getProxyPassword());
			preparedStatement.setString(6, proxy.getProxyMemo());
			return preparedStatement;
		}
	}
	
	@Override
	public void delete(long proxyID) {
		String sql = "delete from TProxy where proxyID = ?";
		// Values and JDBC types are matched by position, so params and types must have the same
		// length and order; BIGINT carries the long proxyID.
		Object[] params = {proxyID};
		int[] types = {Types.BIGINT};
		jdbcTemplate.update(sql, params, types);
	}
	
	@Override
	public void update(Proxy proxy) {
		PreparedStatementCreator preparedStatementCreator = new UpdatePreparedStatementCreator(proxy);
		jdbcTemplate.update(preparedStatementCreator);
	}
	
	/**
	 * Same column set as the insert, plus the proxyID of the row to change, bound last at
	 * placeholder 7.
	 */
	private class UpdatePreparedStatementCreator implements PreparedStatementCreator {
		
		private Proxy proxy = null;
		
		public UpdatePreparedStatementCreator(Proxy proxy) {
			this.proxy = proxy;
		}
		
		@Override
		public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
			// Applies the same trimming as the insert, so an edited row follows the same format as
			// a newly saved one; generated keys are not requested because no row is created.
			String sql = "update TProxy set proxyType = ?,proxyServer = ltrim(rtrim(?)),proxyPort = ?,proxyUser = ltrim(rtrim(?)),proxyPassword = ?,proxyMemo = ltrim(rtrim(?)) where proxyID = ?";
			PreparedStatement preparedStatement = connection.prepareStatement(sql);
			preparedStatement.setString(1, proxy.getProxyType());
			preparedStatement.setString(2, proxy.getProxyServer());
			preparedStatement.setString(3, proxy.getProxyPort());
			preparedStatement.setString(4, proxy.getProxyUser());
			preparedStatement.setString(5, proxy.getProxyPassword());
			preparedStatement.setString(6, proxy.getProxyMemo());
			preparedStatement.setLong(7, proxy.getProxyID());
			return preparedStatement;
		}
	}

	@Override
	public void updateUserDefaultProxy(final String userNo, final long proxyID) {
		// Changes only an existing TUserDefaultProxy row; for a user with no row, nothing is
		// updated and saveUserDefaultProxy has to insert one instead.
		String sql = "update TUserDefaultProxy set proxyID = ? where userNo = ?";
		Object[] params = {proxyID, userNo};
		int[] types = {Types.BIGINT, Types.VARCHAR};
		jdbcTemplate.update(sql, params, types);
	}

	@Override
	public void saveUserDefaultProxy(final String userNo, final long proxyID) {
		String sql = "insert into TUserDefaultProxy(userNo,proxyID) values(?,?)";
		Object[] params = {userNo,proxyID};
		int[] types = {Types.VARCHAR,Types.BIGINT};
		jdbcTemplate.update(sql, params, types);
	}
	
	@Override
	public Proxy getProxy(long proxyID) {
		String sql = "select * from TProxy where proxyID = ?";
		Object[] params = new Object[]{proxyID};
		int[] types = {Types.BIGINT};
		ResultSetExtractor<Proxy> resultSetExtractor = new GetProxyResultSetExtractor();
		// The extractor receives the whole result set and returns a single Proxy built from its
		// first row, if there is one.
		Proxy proxy = jdbcTemplate.query(sql, params, types, resultSetExtractor);
		return proxy;
	}
	
	private class GetProxyResultSetExtractor implements ResultSetExtractor<Proxy> {
		@Override
		public Proxy extractData(ResultSet resultSet) throws SQLException,
				DataAccessException {
			// Created before the row check, so an unmatched proxyID yields an empty Proxy with
			// default field values rather than null.
			Proxy proxy = new Proxy();
			if (resultSet.next()) {
				proxy.setProxyID(resultSet.getLong("proxyID"));
				proxy.setProxyType(resultSet.getString("proxyType"));
				proxy.setProxyServer(resultSet.getString("proxyServer"));
				proxy.setProxyPort(resultSet.getString("proxyPort"));
				proxy.setProxyUser(resultSet.getString("proxyUser"));
				proxy.setProxyPassword(resultSet.getString("proxyPassword"));
				proxy.setProxyMemo(resultSet.getString("proxyMemo"));
			}
			return proxy;
		}
	}
	
	@Override
	public long getUserDefaultProxyID(String userNo) {
		String sql = "select proxyID from TUserDefaultProxy where userNo = ?";
		Object[] params = new Object[] {userNo};
		int[] types = new int[] {Types.VARCHAR};
		// The shared extractor is told which column to read; the long it yields is unboxed into
		// proxyID.
		ResultSetExtractor<Long> resultSetExtractor = new GetLongResultSetExtractor("proxyID");
		long proxyID = jdbcTemplate.query(sql, params, types, resultSetExtractor);
		return proxyID;
	}
	
	@Override
	public List<Proxy> getProxyList(String sql) {
		RowMapper<Proxy> rowMapper = new GetProxyListRowMapper();
		List<Proxy> proxyList = jdbcTemplate.query(sql, rowMapper);
		return proxyList;
	}
	
	/**
	 * Called once per row by JdbcTemplate, so the list has one Proxy per row, in result order, and
	 * is empty when no row matches.
	 */
	private class GetProxyListRowMapper implements RowMapper<Proxy> {
		@Override
		public Proxy mapRow(ResultSet resultSet, int rowNum) throws SQLException {
			Proxy proxy = new Proxy();
			proxy.setProxyID(resultSet.getLong("proxyID"));
			proxy.setProxyType(resultSet.getString("proxyType"));
			proxy.setProxyServer(resultSet.getString("proxyServer"));
			proxy.setProxyPort(resultSet.getString("proxyPort"));
			proxy.setProxyUser(resultSet.getString("proxyUser"));
			proxy.setProxyPassword(resultSet.getString("proxyPassword"));
			proxy.setProxyMemo(resultSet.getString("proxyMemo"));
			return proxy;
		}
	}
	
	@Override
	public boolean checkProxyServer(String proxyServer) {
		// The stored proxyServer was trimmed on save, but this argument is not trimmed here, so
		// padded input is compared as it stands.
		String sql = "select * from TProxy where proxyServer = ?";
		Object[] params = new Object[]{proxyServer};
		int[] types = {Types.VARCHAR};
		ResultSetExtractor<Boolean> resultSetExtractor = new CheckResultSetExtractor();
		boolean result = jdbcTemplate.query(sql, params, types, resultSetExtractor);
		return result;
	}

	@Override
	public synchronized void saveUserProxy(final List<String> userNoList, final long proxyID, final String proxyBelongFlag) {
		String sql1 = "drop procedure if exists procedure_saveUserProxy;";
		String sql2 = "";
		sql2 += "create procedure procedure_saveUserProxy()";
		sql2 += "begin";
		// With autocommit off inside the procedure, all the inserts below form one transaction
		// that the commit appended after the loop ends.
		sql2 += " set autocommit=0;";
		for (int i=0; i<userNoList.size(); i++) {
			// One insert per user number; for users ["u1","u2"], proxyID 5 and flag "1", the body
			// gets values(N'u1',5,'1') and values(N'u2',5,'1'). escapeSql keeps quotes inside a
			// value from ending the literal.
			sql2 += " insert into TUserProxy(userNo,proxyID,proxyBelongFlag) values(N'" + escapeSql(userNoList.get(i)) + "'," + proxyID + ",'" + escapeSql(proxyBelongFlag) + "');"; 
		}
		sql2 += "commit;";
		sql2 += "end";
		String sql3 = "call procedure_saveUserProxy();";

		// Order matters: the drop lets create succeed when an older procedure exists, and the call
		// needs the procedure just created. An empty list makes a procedure that only sets
		// autocommit and commits.
		String[] sql = {sql1, sql2, sql3};
		jdbcTemplate.batchUpdate(sql);
	}
	
	@Override
	public void saveUserProxy(final String userNo, final long proxyID, final String proxyBelongFlag) {
		String sql = "insert into TUserProxy(userNo,proxyID,proxyBelongFlag) values(?,?,?)";
		Object[] params = {userNo,proxyID,proxyBelongFlag};
		int[] types = {Types.VARCHAR,Types.BIGINT,Types.VARCHAR};
		jdbcTemplate.update(sql, params, types);
	}
	
	@Override
	public void deleteUserProxy(String userNo) {
		String sql = "delete from TUserProxy where userNo = ?";
		Object[] params = {userNo};
		int[] types = {Types.VARCHAR};
		jdbcTemplate.update(sql, params, types);
	}

	@Override
	public void deleteUserProxy(String userNo, long proxyID) {
		String sql = "delete from TUserProxy where userNo = ? and proxyID = ?";
		Object[] params = {userNo,proxyID};
		int[] types = {Types.VARCHAR, Types.BIGINT};
		jdbcTemplate.update(sql, params, types);
	}
	
	@Override
	public void deleteProxyTest(long proxyID) {
		String sql = "delete from TProxyTest where proxyID = ?";
		Object[] params = {proxyID};
		int[] types = {Types.BIGINT};
		jdbcTemplate.update(sql, params, types);
	}
	
	@Override
	public void deleteUserDefaultProxy(String userNo) {
		String sql = "delete from TUserDefaultProxy where userNo = ?";
		Object[] params = {userNo};
		int[] types = {Types.VARCHAR};
		jdbcTemplate.update(sql, params, types);
	}
	
	@Override
	public synchronized void updateUserProxy(final List<String> userNoList, final long proxyID, final String proxyBelongFlag) {
		String sql1 = "drop procedure if exists procedure_updateUserProxy;";
		String sql2 = "";
		sql2 += "create procedure procedure_updateUserProxy()";
		sql2 += "begin";
		sql2 += " set autocommit=0;";
		// Removes every existing link of this proxy with the same belong flag before the inserts,
		// so the list replaces that set of users rather than adding to it; links with other flags
		// stay.
		sql2 += " delete from TUserProxy where proxyID = " + proxyID + " and proxyBelongFlag = '" + escapeSql(proxyBelongFlag) + "';";
		for (int i=0; i<userNoList.size(); i++) {
			sql2 += " insert into TUserProxy(userNo,proxyID,proxyBelongFlag) values(N'" + escapeSql(userNoList.get(i)) + "'," + proxyID + ",'" + escapeSql(proxyBelongFlag) + "');"; 
		}
		sql2 += "commit;";
		sql2 += "end";
		String sql3 = "call procedure_updateUserProxy();";

		String[] sql = {sql1, sql2, sql3};
		jdbcTemplate.batchUpdate(sql);
	}
	
	@Override
	public synchronized void updateUserProxy(String sourceUserNo, String destinationUserNo) {
		String sql1 = "drop procedure if exists procedure_updateUserProxy;";
		String sql2 = "";
		sql2 += "create procedure procedure_updateUserProxy()";
		sql2 += " begin";
		sql2 += " set autocommit=0;";
		// Row c qualifies when no row links its proxy to a user other than sourceUserNo; those
		// rows are renamed to destinationUserNo. Example: source A holds proxies 1 and 2, and B
		// also holds proxy 2; (A,1) becomes (D,1), and (A,2) is left for the delete. The derived
		// table c lets the update read TUserProxy while it changes it.
		sql2 += " update TUserProxy a inner join (select * from TUserProxy b where not exists(select 1 from TUserProxy where b.proxyID = proxyID and userNo != N'" + escapeSql(sourceUserNo) + "')) c on a.userProxyID = c.userProxyID set a.userNo = N'" + escapeSql(destinationUserNo) + "';";
		// Runs after the rename, so it only removes the source user's remaining links, those to
		// shared proxies, while the other users' links to them stay.
		sql2 += " delete from TUserProxy where userNo = N'" + escapeSql(sourceUserNo) + "';";
		sql2 += "commit;";
		sql2 += "end";
		String sql3 = "call procedure_updateUserProxy();";
		
		String[] sql = {sql1, sql2, sql3};
		jdbcTemplate.batchUpdate(sql);
	}
	
	@Override
	public void saveProxyTest(long proxyID, String proxyTestFlag) {
		// Creates the test row; updateProxyTestFlag changes it later and only matches a row that
		// already exists.
		String sql = "insert into TProxyTest(proxyID,proxyTestFlag) values(?,?)";
		Object[] params = {proxyID,proxyTestFlag};
		int[] types = {Types.BIGINT,Types.VARCHAR};
		jdbcTemplate.update(sql, params, types);
	}

	@Override
	public String getProxyTestFlag(long proxyID) {
		String sql = "select proxyTestFlag from TProxyTest where proxyID = ?";
		Object[] params = {proxyID};
		int[] types = {Types.BIGINT};
		// The shared extractor reads the proxyTestFlag column of the result.
		ResultSetExtractor<String> resultSetExtractor = new GetStringResultSetExtractor("proxyTestFlag");
		String proxyTestFlag = jdbcTemplate.query(sql, params, types, resultSetExtractor);
		return proxyTestFlag;
	}
	
	@Override
	public void updateProxyTestFlag(long proxyID, String proxyTestFlag) {
		String sql = "update TProxyTest set proxyTestFlag = ? where proxyID = ?";
		Object[] params = {proxyTestFlag,proxyID};
		int[] types = {Types.VARCHAR,Types.BIGINT};
		jdbcTemplate.update(sql, params, types);
	}
	
	@Override
	public ProxyState getProxyState(long proxyID) {
		String sql = "select * from TProxyState where proxyID = ?";
		Object[] params = new Object[]{proxyID};
		int[] types = {Types.BIGINT};
		ResultSetExtractor<ProxyState> resultSetExtractor = new GetProxyStateResultSetExtractor();
		ProxyState proxyState = jdbcTemplate.query(sql, params, types, resultSetExtractor);
		return proxyState;
	}
	
	@Override
	public Map<String, ProxyState> getProxyStateMap(String userNo) {
		// The join limits the states to proxies linked to this user in TUserProxy; both tables
		// contribute a proxyID column with equal values.
		String sql = "select * from TProxyState a inner join TUserProxy b on a.proxyID = b.proxyID and b.userNo = ?";
		Object[] params = new Object[] {userNo};
		int[] types = new int[] {Types.VARCHAR};
		ResultSetExtractor<Map<String, ProxyState>> resultSetExtractor = new GetProxyStateMapResultSetExtractor();
		Map<String, ProxyState> proxyStateMap = jdbcTemplate.query(sql, params, types, resultSetExtractor);
		return proxyStateMap;
	}

	private class GetProxyStateResultSetExtractor implements ResultSetExtractor<ProxyState> {
		@Override
		public ProxyState extractData(ResultSet resultSet) throws SQLException,
				DataAccessException {
			// Built before the row check, so a proxy with no state row yields an empty ProxyState
			// instead of null.
			ProxyState proxyState = new ProxyState();
			if (resultSet.next()) {
				proxyState.setProxyID(resultSet.getLong("proxyID"));
				proxyState.setProxyStateID(resultSet.getLong("proxyStateID"));
				proxyState.setProxyLoginState(resultSet.getString("proxyLoginState"));
				proxyState.setProxyFlag(resultSet.getString("proxyFlag"));
				proxyState.setProxyConnectionState(resultSet.getString("proxyConnectionState"));
			}
			return proxyState;
		}
	}
	
	private class GetProxyStateMapResultSetExtractor implements ResultSetExtractor<Map<String, ProxyState>> {
		@Override
		public Map<String, ProxyState> extractData(ResultSet resultSet) throws SQLException,
				DataAccessException {
			// Keys are the decimal text of proxyID, so state 42 is found under "42"; no rows give
			// an empty map.
			Map<String, ProxyState> proxyStateMap = new HashMap<String, ProxyState>();
			while (resultSet.next()) {
				ProxyState proxyState = new ProxyState();
				proxyState.setProxyStateID(resultSet.getLong("proxyStateID"));
				proxyState.setProxyID(resultSet.getLong("proxyID"));
				proxyState.setProxyLoginState(resultSet.getString("proxyLoginState"));
				proxyState.setProxyFlag(resultSet.getString("proxyFlag"));
				proxyState.setProxyConnectionState(resultSet.getString("proxyConnectionState"));
				long proxyID = resultSet.getLong("proxyID");
				// If the join yields two rows for one proxyID, such as two links with different
				// belong flags, the later row replaces the earlier one in the map.
				proxyStateMap.put(String.valueOf(proxyID), proxyState);
			}
			return proxyStateMap;
		}
	}
	
	@Override
	public void saveProxyState(ProxyState proxyState) {
		PreparedStatementCreator preparedStatementCreator = new SaveProxyStatePreparedStatementCreator(proxyState);
		jdbcTemplate.update(preparedStatementCreator);
	}

	private class SaveProxyStatePreparedStatementCreator implements PreparedStatementCreator {
		
		private ProxyState proxyState = null;
		
		public SaveProxyStatePreparedStatementCreator(ProxyState proxyState) {
			this.proxyState = proxyState;
		}
		@Override
		public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
			// Inserts without trimming and without requesting keys, so proxyStateID is not set on
			// the bean by this call.
			String sql = "insert into TProxyState(proxyID,proxyLoginState,proxyFlag,proxyConnectionState)values(?,?,?,?)";
			PreparedStatement preparedStatement = connection.prepareStatement(sql);
			preparedStatement.setLong(1, proxyState.getProxyID());
			preparedStatement.setString(2, proxyState.getProxyLoginState());
			preparedStatement.setString(3, proxyState.getProxyFlag());
			preparedStatement.setString(4, proxyState.getProxyConnectionState());
			return preparedStatement;
		}
	}
	
	@Override
	public void updateProxyState(ProxyState proxyState) {
		PreparedStatementCreator preparedStatementCreator = new UpdateProxyStatePreparedStatementCreator(proxyState);
		jdbcTemplate.update(preparedStatementCreator);
	}

	private class UpdateProxyStatePreparedStatementCreator implements PreparedStatementCreator {
		
		private ProxyState proxyState = null;
		
		public UpdateProxyStatePreparedStatementCreator(ProxyState proxyState) {
			this.proxyState = proxyState;
		}
		@Override
		public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
			// Rows are matched by proxyID, not proxyStateID, so every state row of that proxy
			// receives the new values.
			String sql = "update TProxyState set proxyLoginState = ?,proxyFlag = ?,proxyConnectionState = ? where proxyID = ?";
			PreparedStatement preparedStatement = connection.prepareStatement(sql);
			preparedStatement.setString(1, proxyState.getProxyLoginState());
			preparedStatement.setString(2, proxyState.getProxyFlag());
			preparedStatement.setString(3, proxyState.getProxyConnectionState());
			preparedStatement.setLong(4, proxyState.getProxyID());
			return preparedStatement;
		}
	}
	
	@Override
	public String getProxyBelongFlag(String userNo, long proxyID) {
		String sql = "select proxyBelongFlag from TUserProxy where userNo = ? and proxyID = ?";
		Object[] params = {userNo, proxyID};
		int[] types = {Types.VARCHAR, Types.BIGINT};
		// The shared extractor reads the proxyBelongFlag column from the link matched by user and
		// proxy.
		ResultSetExtractor<String> resultSetExtractor = new GetStringResultSetExtractor("proxyBelongFlag");
		String proxyBelongFlag = jdbcTemplate.query(sql, params, types, resultSetExtractor);
		return proxyBelongFlag;
	}
	
	@Override
	public void updateProxyBelongFlag(String userNo, long proxyID, String proxyBelongFlag) {
		String sql = "update TUserProxy set proxyBelongFlag = ? where userNo = ? and proxyID = ?";
		Object[] params = {proxyBelongFlag, userNo, proxyID};
		// The new flag is bound as CHAR here, while the inserts bind proxyBelongFlag as VARCHAR.
		int[] types = {Types.CHAR, Types.VARCHAR, Types.BIGINT};
		jdbcTemplate.update(sql, params, types);
	}
	
	@Override
	public boolean checkUserProxy(long proxyID) {
		// Selects the links of one proxy; whether any exist is decided by CheckResultSetExtractor
		// from this result.
		String sql = "select * from TUserProxy where proxyID = ?";
		Object[] params = new Object[]{proxyID};
		int[] types = {Types.BIGINT};
		ResultSetExtractor<Boolean> resultSetExtractor = new CheckResultSetExtractor();
		boolean result = jdbcTemplate.query(sql, params, types, resultSetExtractor);
		return result;
	}
	
	@Override
	public boolean checkUserProxy(String userNo) {
		// Same check as the proxyID overload, filtered by user number instead.
		String sql = "select * from TUserProxy where userNo = ?";
		Object[] params = new Object[]{userNo};
		int[] types = {Types.VARCHAR};
		ResultSetExtractor<Boolean> resultSetExtractor = new CheckResultSetExtractor();
		boolean result = jdbcTemplate.query(sql, params, types, resultSetExtractor);
		return result;
	}

	// Escapes a value for use inside a quoted MySQL string literal; null stays null.
	private static String escapeSql(String value) {
		// A null value stays null, and string concatenation then writes the text null between the
		// quotes, so a null user number is stored as 'null'.
		if (value == null) {
			return null;
		}
		// Backslashes are doubled and single quotes doubled, so O'Brien\x becomes O''Brien\\x and
		// stays inside its MySQL string literal.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
}
