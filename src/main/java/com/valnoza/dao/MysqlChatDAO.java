/*
 * Stores chat messages in TChat and links them to users through TUserChat, using an injected
 * Spring JdbcTemplate. getSaveChatID inserts a message and returns its generated chatID, the value
 * saveUserChat and deleteUserChat take to add or remove a user's link. Deleting a chat and
 * deleting a user link are separate calls: delete touches only TChat and deleteUserChat only
 * TUserChat.
 */
package com.valnoza.dao;

import com.valnoza.bean.Chat;
import com.valnoza.daointerface.ChatDAOInterface;
import com.valnoza.util.Time;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public class MysqlChatDAO implements ChatDAOInterface {
	private class GetChatListRowMapper implements RowMapper<Chat> {
		public Chat mapRow(ResultSet resultSet, int rowNum) throws SQLException {
			Chat chat = new Chat();
			chat.setChatID(resultSet.getLong("chatID"));
			chat.setChatType(resultSet.getString("chatType"));
			chat.setChatSender(resultSet.getString("chatSender"));
			chat.setChatReceiver(resultSet.getString("chatReceiver"));
			// getTimestamp keeps the time of day, which is why this value goes to
			// dateToDatetimeStr rather than dateToDateStr.
			chat.setChatTime(Time.dateToDatetimeStr(resultSet
					.getTimestamp("chatTime")));
			chat.setChatContent(resultSet.getString("chatContent"));
			return chat;
		}
	}

	private JdbcTemplate jdbcTemplate = null;

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public void save(Chat chat) {
		PreparedStatementCreator savePreparedStatementCreator = new SavePreparedStatementCreator(
				chat);
		jdbcTemplate.update(savePreparedStatementCreator);
	}

	/**
	 * Works only because the insert is prepared with RETURN_GENERATED_KEYS; the returned ID is the
	 * chatID that the TUserChat methods take.
	 */
	public long getSaveChatID(Chat chat) {
		KeyHolder keyHolder = new GeneratedKeyHolder();
		PreparedStatementCreator savePreparedStatementCreator = new SavePreparedStatementCreator(
				chat);
		jdbcTemplate.update(savePreparedStatementCreator, keyHolder);
		long chatID = keyHolder.getKey().longValue();
		return chatID;
	}

	private class SavePreparedStatementCreator implements
			PreparedStatementCreator {
		private Chat chat = null;

		public SavePreparedStatementCreator(Chat chat) {
			this.chat = chat;
		}

		public PreparedStatement createPreparedStatement(Connection connection)
				throws SQLException {
			// chatID is left to the database, and chatTime is bound as the bean's string, so it
			// must be in a form the column accepts.
			String sql = "insert into TChat(chatType,chatSender,chatReceiver,chatTime,chatContent)values(?,?,?,?,?)";
			PreparedStatement preparedStatement = connection.prepareStatement(
					sql, Statement.RETURN_GENERATED_KEYS);
			preparedStatement.setString(1, chat.getChatType());
			preparedStatement.setString(2, chat.getChatSender());
			preparedStatement.setString(3, chat.getChatReceiver());
			preparedStatement.setString(4, chat.getChatTime());
			preparedStatement.setString(5, chat.getChatContent());
			return preparedStatement;
		}
	}

	/**
	 * Removes the message row only; links in TUserChat for that chatID are left as they are.
	 */
	public void delete(long chatID) {
		String sql = "delete from TChat where chatID = ?";
		Object[] params = { chatID };
		int[] types = { Types.BIGINT };
		jdbcTemplate.update(sql, params, types);
	}

	public void deleteUserChat(String userNo, long chatID) {
		String sql = "delete from TUserChat where userNo = ? and chatID = ?";
		Object[] params = { userNo, chatID };
		int[] types = { Types.VARCHAR, Types.BIGINT };
		jdbcTemplate.update(sql, params, types);
	}

	/**
	 * Runs the caller's SQL as given, so its columns must match those GetChatListRowMapper reads.
	 */
	public List<Chat> getChatList(String sql) {
		RowMapper<Chat> getChatListRowMapper = new GetChatListRowMapper();
		List<Chat> chatList = jdbcTemplate.query(sql, getChatListRowMapper);
		return chatList;
	}

	/**
	 * Adds one TUserChat row per call, tying userNo to chatID with the read flag bound as CHAR. A
	 * second call with the same pair adds another row unless the table forbids it.
	 */
	public void saveUserChat(String userNo, long chatID, String chatReadFlag) {
		String sql = "insert into TUserChat(userNo,chatID,chatReadFlag) values(?,?,?)";
		Object[] params = { userNo, chatID, chatReadFlag };
		int[] types = { Types.VARCHAR, Types.BIGINT, Types.CHAR };
		jdbcTemplate.update(sql, params, types);
	}

}
