/*
 * Stores and reads mail records through a Spring JdbcTemplate. It covers the shared TMail rows,
 * the per-user links in TUserMail, review records in TVerifyMail, group-send settings and their
 * logs, mail signatures, inner-mail links, and company and contact links. Inner
 * PreparedStatementCreator classes bind a bean's fields to fixed insert or update statements,
 * ResultSetExtractor classes turn the first row of a result into one bean, and RowMapper classes
 * turn every row into a list entry. Several methods run SQL text passed in by the caller, so that
 * text must return the columns the chosen mapper reads. The user-wide deletes find a user's mails
 * through TUserMail, so those links must still exist when they run.
 */
package com.valnoza.dao;

import com.valnoza.bean.Mail;
import com.valnoza.bean.MailGroupSend;
import com.valnoza.bean.MailGroupSendLog;
import com.valnoza.bean.UserMail;
import com.valnoza.bean.VerifyMail;
import com.valnoza.common.CheckResultSetExtractor;
import com.valnoza.daointerface.MailDAOInterface;
import com.valnoza.util.Time;
import com.valnoza.util.Util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

/**
 * The only state is the injected template, and the only synchronized method is the one that
 * rebuilds a stored procedure with a fixed name.
 */
public final class MysqlMailDAO implements MailDAOInterface {
	/**
	 * Binds every TMail column except mailID and asks the driver for generated keys. getSaveMailID
	 * reads the generated key back as the new mailID, while save uses the same statement and
	 * ignores the key.
	 */
	private class SaveMailPreparedStatementCreator implements PreparedStatementCreator {
		private Mail mail = null;

		public SaveMailPreparedStatementCreator(Mail mail) {
			this.mail = mail;
		}

		public java.sql.PreparedStatement createPreparedStatement(java.sql.Connection con)
				throws SQLException {
			// The column list and the setString indexes must stay in the same order, 25 of each.
			// Every value, dates, size and flags included, is bound as a string.
			String sql = "insert into TMail(mailType,mailSendType,mailSendFlag,mailMessageID,mailContentType,mailMIMEVersion,mailContent,mailAttachmentMessage,mailAccountName,mailSubject,mailFrom,mailReplyTo,mailTO,mailCC,mailBCC,mailSendDate,mailReceivedDate,mailSize,mailPriority,mailNotification,mailSendIP,mailReadFlag,mailReplyFlag,mailAttachmentFlag,mailSendNote)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			ps.setString(1, mail.getMailType());
			ps.setString(2, mail.getMailSendType());
			ps.setString(3, mail.getMailSendFlag());
			ps.setString(4, mail.getMailMessageID());
			ps.setString(5, mail.getMailContentType());
			ps.setString(6, mail.getMailMIMEVersion());
			ps.setString(7, mail.getMailContent());
			ps.setString(8, mail.getMailAttachmentMessage());
			ps.setString(9, mail.getMailAccountName());
			ps.setString(10, mail.getMailSubject());
			ps.setString(11, mail.getMailFrom());
			ps.setString(12, mail.getMailReplyTo());
			ps.setString(13, mail.getMailTO());
			ps.setString(14, mail.getMailCC());
			ps.setString(15, mail.getMailBCC());
			ps.setString(16, mail.getMailSendDate());
			ps.setString(17, mail.getMailReceivedDate());
			ps.setString(18, mail.getMailSize());
			ps.setString(19, mail.getMailPriority());
			ps.setString(20, mail.getMailNotification());
			ps.setString(21, mail.getMailSendIP());
			ps.setString(22, mail.getMailReadFlag());
			ps.setString(23, mail.getMailReplyFlag());
			ps.setString(24, mail.getMailAttachmentFlag());
			ps.setString(25, mail.getMailSendNote());
			return ps;
		}
	}
	
	/**
	 * Inserts one review record tied to a mailID. It requests generated keys, but saveVerifyMail
	 * passes no KeyHolder, so the new verifyMailID is not returned.
	 */
	private class SaveVerifyMailPreparedStatementCreator implements PreparedStatementCreator {
		private VerifyMail verifyMail = null;

		public SaveVerifyMailPreparedStatementCreator(VerifyMail verifyMail) {
			this.verifyMail = verifyMail;
		}

		@Override
		public java.sql.PreparedStatement createPreparedStatement(java.sql.Connection con)
				throws SQLException {
			String sql = "insert into TVerifyMail(mailID,verifyMailObject,verifyMailReviewers,verifyMailSubmitTime,verifyMailVerifyTime,verifyMailState,verifyMailFeedback,verifyMailLog)values(?,?,?,?,?,?,?,?)";
			PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			ps.setLong(1, verifyMail.getMailID());
			ps.setString(2, verifyMail.getVerifyMailObject());
			ps.setString(3, verifyMail.getVerifyMailReviewers());
			ps.setString(4, verifyMail.getVerifyMailSubmitTime());
			ps.setString(5, verifyMail.getVerifyMailVerifyTime());
			ps.setString(6, verifyMail.getVerifyMailState());
			ps.setString(7, verifyMail.getVerifyMailFeedback());
			ps.setString(8, verifyMail.getVerifyMailLog());
			return ps;
		}
	}

	/**
	 * Rewrites the TMail row with the bean's mailID. mailSendType and mailSendFlag are not in the
	 * set list, so they keep their stored values; mailSendFlag changes go through
	 * updateMailSendFlag.
	 */
	private class UpdatePreparedStatementCreator implements PreparedStatementCreator {
		private Mail mail = null;

		public UpdatePreparedStatementCreator(Mail mail) {
			this.mail = mail;
		}

		public java.sql.PreparedStatement createPreparedStatement(java.sql.Connection con)
				throws SQLException {
			String sql = "update TMail set mailType = ?,mailMessageID = ?,mailContentType = ?, "
					+ "mailMIMEVersion = ?,mailContent = ?,mailAttachmentMessage = ?,mailAccountName = ?,"
					+ "mailSubject = ?,mailFrom = ?,mailReplyTo = ?,mailTO = ?,mailCC = ?, mailBCC = ?,"
					+ "mailSendDate = ?,mailReceivedDate = ?,mailSize = ?,mailPriority = ?,mailNotification = ?,"
					+ "mailSendIP = ?,mailReadFlag = ?, mailReplyFlag = ?,mailAttachmentFlag = ?,mailSendNote = ? where mailID = ? ";
			PreparedStatement ps = con.prepareStatement(sql);
			ps.setString(1, mail.getMailType());
			ps.setString(2, mail.getMailMessageID());
			ps.setString(3, mail.getMailContentType());
			ps.setString(4, mail.getMailMIMEVersion());
			ps.setString(5, mail.getMailContent());
			ps.setString(6, mail.getMailAttachmentMessage());
			ps.setString(7, mail.getMailAccountName());
			ps.setString(8, mail.getMailSubject());
			ps.setString(9, mail.getMailFrom());
			ps.setString(10, mail.getMailReplyTo());
			ps.setString(11, mail.getMailTO());
			ps.setString(12, mail.getMailCC());
			ps.setString(13, mail.getMailBCC());
			ps.setString(14, mail.getMailSendDate());
			ps.setString(15, mail.getMailReceivedDate());
			ps.setString(16, mail.getMailSize());
			ps.setString(17, mail.getMailPriority());
			ps.setString(18, mail.getMailNotification());
			ps.setString(19, mail.getMailSendIP());
			ps.setString(20, mail.getMailReadFlag());
			ps.setString(21, mail.getMailReplyFlag());
			ps.setString(22, mail.getMailAttachmentFlag());
			ps.setString(23, mail.getMailSendNote());
			// The key is bound last, at index 24, to match the where clause that follows the 23
			// set columns.
			ps.setLong(24, mail.getMailID());
			return ps;
		}
	}
	
	/**
	 * Updates a review record by verifyMailID. mailID and verifyMailObject are not in the set
	 * list, so a review cannot be moved to another mail here.
	 */
	private class UpdateVerifyMailPreparedStatementCreator implements PreparedStatementCreator {
		private VerifyMail verifyMail = null;

		public UpdateVerifyMailPreparedStatementCreator(VerifyMail verifyMail) {
			this.verifyMail = verifyMail;
		}

		public java.sql.PreparedStatement createPreparedStatement(java.sql.Connection con)
				throws SQLException {
			String sql = "update TVerifyMail set verifyMailReviewers = ?,verifyMailSubmitTime = ?,verifyMailVerifyTime = ?, "
					+ "verifyMailState = ?,verifyMailFeedback = ?,verifyMailLog = ? where verifyMailID = ? ";
			PreparedStatement ps = con.prepareStatement(sql);
			ps.setString(1, verifyMail.getVerifyMailReviewers());
			ps.setString(2, verifyMail.getVerifyMailSubmitTime());
			ps.setString(3, verifyMail.getVerifyMailVerifyTime());
			ps.setString(4, verifyMail.getVerifyMailState());
			ps.setString(5, verifyMail.getVerifyMailFeedback());
			ps.setString(6, verifyMail.getVerifyMailLog());
			ps.setLong(7, verifyMail.getVerifyMailID());
			return ps;
		}
	}

	/**
	 * Reads the first row only, and gives 0 when there are no rows. The value is fetched as text
	 * and parsed, so the query must label the column mailNumber and it must hold digits; otherwise
	 * parseLong throws NumberFormatException, including on null.
	 */
	private class MailNumberResultSetExtractor implements ResultSetExtractor<Long> {
		public Long extractData(ResultSet rs) throws SQLException, DataAccessException {
			long number = 0;
			if (rs.next()) {
				number = Long.parseLong(rs.getString("mailNumber"));
			}
			return number;
		}
	}
	
	/**
	 * Fills a Mail from the first row. When nothing matched it returns an empty Mail rather than
	 * null, so callers cannot use a null check to detect a miss.
	 */
	private class GetMailResultSetExtractor implements ResultSetExtractor<Mail> {
		public Mail extractData(ResultSet rs) throws SQLException, DataAccessException {
			Mail mail = new Mail();
			if (rs.next()) {
				mail.setMailID(rs.getLong("mailID"));
				mail.setMailType(rs.getString("mailType"));
				mail.setMailSendType(rs.getString("mailSendType"));
				mail.setMailSendFlag(rs.getString("mailSendFlag"));
				mail.setMailMessageID(rs.getString("mailMessageID"));
				mail.setMailContentType(rs.getString("mailContentType"));
				mail.setMailMIMEVersion(rs.getString("mailMIMEVersion"));
				// The content is passed through Util.getReplaceCSS on every read, both here and in
				// GetMailListRowMapper. This changes only the value in the bean, not the stored
				// text.
				mail.setMailContent(Util.getReplaceCSS(rs.getString("mailContent")));
				mail.setMailAttachmentMessage(rs.getString("mailAttachmentMessage"));
				mail.setMailAccountName(rs.getString("mailAccountName"));
				mail.setMailSubject(rs.getString("mailSubject"));
				mail.setMailFrom(rs.getString("mailFrom"));
				mail.setMailReplyTo(rs.getString("mailReplyTo"));
				mail.setMailTO(rs.getString("mailTO"));
				mail.setMailCC(rs.getString("mailCC"));
				mail.setMailBCC(rs.getString("mailBCC"));
				// Timestamps are turned into text by Time.dateToDatetimeStr, so the bean keeps its
				// dates as strings.
				mail.setMailSendDate(Time.dateToDatetimeStr(rs.getTimestamp("mailSendDate")));
				mail.setMailReceivedDate(Time.dateToDatetimeStr(rs.getTimestamp("mailReceivedDate")));
				mail.setMailSize(rs.getString("mailSize"));
				mail.setMailPriority(rs.getString("mailPriority"));
				mail.setMailNotification(rs.getString("mailNotification"));
				mail.setMailSendIP(rs.getString("mailSendIP"));
				mail.setMailReadFlag(rs.getString("mailReadFlag"));
				mail.setMailReplyFlag(rs.getString("mailReplyFlag"));
				mail.setMailAttachmentFlag(rs.getString("mailAttachmentFlag"));
				mail.setMailSendNote(rs.getString("mailSendNote"));
			}
			return mail;
		}
	}
	
	/**
	 * Follows the same first-row-or-empty rule as GetMailResultSetExtractor, for one review
	 * record.
	 */
	private class GetVerifyMailResultSetExtractor implements ResultSetExtractor<VerifyMail> {
		public VerifyMail extractData(ResultSet rs) throws SQLException, DataAccessException {
			VerifyMail verifyMail = new VerifyMail();
			if (rs.next()) {
				verifyMail.setVerifyMailID(rs.getLong("verifyMailID"));
				verifyMail.setMailID(rs.getLong("mailID"));
				verifyMail.setVerifyMailObject(rs.getString("verifyMailObject"));
				verifyMail.setVerifyMailReviewers(rs.getString("verifyMailReviewers"));
				verifyMail.setVerifyMailSubmitTime(Time.dateToDatetimeStr(rs.getTimestamp("verifyMailSubmitTime")));
				verifyMail.setVerifyMailVerifyTime(Time.dateToDatetimeStr(rs.getTimestamp("verifyMailVerifyTime")));
				verifyMail.setVerifyMailState(rs.getString("verifyMailState"));
				verifyMail.setVerifyMailFeedback(rs.getString("verifyMailFeedback"));
				verifyMail.setVerifyMailLog(rs.getString("verifyMailLog"));
			}
			return verifyMail;
		}
	}
	
	/**
	 * Needs a mailID column in whatever query getMailIDList runs.
	 */
	private class GettMailIDListRowMapper implements RowMapper<Long> {
		public Long mapRow(ResultSet rs, int rowNum) throws SQLException {
			return rs.getLong("mailID");
		}
	}
	
	/**
	 * Returns the first row's mailID, or 0 when the result is empty.
	 */
	private class GetMailIDResultSetExtractor implements ResultSetExtractor<Long> {
		public Long extractData(ResultSet rs) throws SQLException, DataAccessException {
			long mailID = 0;
			if (rs.next()) {
				mailID = rs.getLong("mailID");
			}
			return mailID;
		}
	}
	
	/**
	 * The per-row form of GetMailResultSetExtractor, used by getMailList. The caller's query must
	 * return every column read here, because a missing column label makes getLong or getString
	 * throw SQLException.
	 */
	private class GetMailListRowMapper implements RowMapper<Mail> {
		public Mail mapRow(ResultSet rs, int rowNum) throws SQLException {
			Mail mail = new Mail();
			mail.setMailID(rs.getLong("mailID"));
			mail.setMailType(rs.getString("mailType"));
			mail.setMailSendType(rs.getString("mailSendType"));
			mail.setMailSendFlag(rs.getString("mailSendFlag"));
			mail.setMailMessageID(rs.getString("mailMessageID"));
			mail.setMailContentType(rs.getString("mailContentType"));
			mail.setMailMIMEVersion(rs.getString("mailMIMEVersion"));
			mail.setMailContent(Util.getReplaceCSS(rs.getString("mailContent")));
			mail.setMailAttachmentMessage(rs.getString("mailAttachmentMessage"));
			mail.setMailAccountName(rs.getString("mailAccountName"));
			mail.setMailSubject(rs.getString("mailSubject"));
			mail.setMailFrom(rs.getString("mailFrom"));
			mail.setMailReplyTo(rs.getString("mailReplyTo"));
			mail.setMailTO(rs.getString("mailTO"));
			mail.setMailCC(rs.getString("mailCC"));
			mail.setMailBCC(rs.getString("mailBCC"));
			mail.setMailSendDate(Time.dateToDatetimeStr(rs.getTimestamp("mailSendDate")));
			mail.setMailReceivedDate(Time.dateToDatetimeStr(rs.getTimestamp("mailReceivedDate")));
			mail.setMailSize(rs.getString("mailSize"));
			mail.setMailPriority(rs.getString("mailPriority"));
			mail.setMailNotification(rs.getString("mailNotification"));
			mail.setMailSendIP(rs.getString("mailSendIP"));
			mail.setMailReadFlag(rs.getString("mailReadFlag"));
			mail.setMailReplyFlag(rs.getString("mailReplyFlag"));
			mail.setMailAttachmentFlag(rs.getString("mailAttachmentFlag"));
			mail.setMailSendNote(rs.getString("mailSendNote"));
			return mail;
		}
	}
	
	/**
	 * Maps each TVerifyMail row for getVerifyMailList. The query must return all nine columns read
	 * here.
	 */
	private class GetVerifyMailListRowMapper implements RowMapper<VerifyMail> {
		public VerifyMail mapRow(ResultSet rs, int rowNum) throws SQLException {
			VerifyMail verifyMail = new VerifyMail();
			verifyMail.setVerifyMailID(rs.getLong("verifyMailID"));
			verifyMail.setMailID(rs.getLong("mailID"));
			verifyMail.setVerifyMailObject(rs.getString("verifyMailObject"));
			verifyMail.setVerifyMailReviewers(rs.getString("verifyMailReviewers"));
			verifyMail.setVerifyMailSubmitTime(Time.dateToDatetimeStr(rs.getTimestamp("verifyMailSubmitTime")));
			verifyMail.setVerifyMailVerifyTime(Time.dateToDatetimeStr(rs.getTimestamp("verifyMailVerifyTime")));
			verifyMail.setVerifyMailState(rs.getString("verifyMailState"));
			verifyMail.setVerifyMailFeedback(rs.getString("verifyMailFeedback"));
			verifyMail.setVerifyMailLog(rs.getString("verifyMailLog"));
			return verifyMail;
		}
	}
	
	/**
	 * Inserts the group-send settings for one user. The matching update and read find the row by
	 * userNo alone.
	 */
	private class SaveMailGroupSendPreparedStatementCreator implements PreparedStatementCreator {
		private MailGroupSend mailGroupSend = null;

		public SaveMailGroupSendPreparedStatementCreator(MailGroupSend mailGroupSend) {
			this.mailGroupSend = mailGroupSend;
		}

		public java.sql.PreparedStatement createPreparedStatement(java.sql.Connection con)
				throws SQLException {
			String sql = "insert into TMailGroupSend(userNo,mailGroupSendFixedRate,mailGroupSendType,"
					+ "mailGroupSendAutoType,mailGroupSendStartPoint,mailGroupSendEndPoint,mailGroupSendDomainType,"
					+ "mailGroupSendMailTOCount) values(?,?,?,?,?,?,?,?)";
			PreparedStatement ps = con.prepareStatement(sql);
			ps.setString(1, mailGroupSend.getUserNo());
			ps.setString(2, mailGroupSend.getMailGroupSendFixedRate());
			ps.setString(3, mailGroupSend.getMailGroupSendType());
			ps.setString(4, mailGroupSend.getMailGroupSendAutoType());
			ps.setString(5, mailGroupSend.getMailGroupSendStartPoint());
			ps.setString(6, mailGroupSend.getMailGroupSendEndPoint());
			ps.setString(7, mailGroupSend.getMailGroupSendDomainType());
			ps.setString(8, mailGroupSend.getMailGroupSendMailTOCount());
			return ps;
		}
	}
	
	/**
	 * Matches rows by userNo rather than by mailGroupSendID, so every settings row of that user is
	 * overwritten. userNo itself is bound last, after the seven set values.
	 */
	private class UpdateMailGroupSendPreparedStatementCreator implements PreparedStatementCreator {
		private MailGroupSend mailGroupSend = null;

		public UpdateMailGroupSendPreparedStatementCreator(MailGroupSend mailGroupSend) {
			this.mailGroupSend = mailGroupSend;
		}

		public java.sql.PreparedStatement createPreparedStatement(java.sql.Connection con)
				throws SQLException {
			String sql = "update TMailGroupSend set mailGroupSendFixedRate = ?,mailGroupSendType = ?,"
					+ "mailGroupSendAutoType = ?,mailGroupSendStartPoint = ?,mailGroupSendEndPoint = ?,"
					+ "mailGroupSendDomainType = ?,mailGroupSendMailTOCount = ? where userNo = ?";
			PreparedStatement ps = con.prepareStatement(sql);
			ps.setString(1, mailGroupSend.getMailGroupSendFixedRate());
			ps.setString(2, mailGroupSend.getMailGroupSendType());
			ps.setString(3, mailGroupSend.getMailGroupSendAutoType());
			ps.setString(4, mailGroupSend.getMailGroupSendStartPoint());
			ps.setString(5, mailGroupSend.getMailGroupSendEndPoint());
			ps.setString(6, mailGroupSend.getMailGroupSendDomainType());
			ps.setString(7, mailGroupSend.getMailGroupSendMailTOCount());
			ps.setString(8, mailGroupSend.getUserNo());
			return ps;
		}
	}
	
	/**
	 * Writes one group-send run. Start and end times, spend time and the three counts are all
	 * bound as strings, and this class never updates a log row afterwards.
	 */
	private class SaveMailGroupSendLogPreparedStatementCreator implements PreparedStatementCreator {
		private MailGroupSendLog mailGroupSendLog = null;

		public SaveMailGroupSendLogPreparedStatementCreator(MailGroupSendLog mailGroupSendLog) {
			this.mailGroupSendLog = mailGroupSendLog;
		}

		public java.sql.PreparedStatement createPreparedStatement(java.sql.Connection con)
				throws SQLException {
			String sql = "insert into TMailGroupSendLog(userNo,mailGroupSendFixedRate,"
					+ "mailGroupSendType,mailGroupSendAutoType,mailGroupSendStartPoint,mailGroupSendEndPoint,"
					+ "mailGroupSendDomainType,mailGroupSendStartTime,mailGroupSendEndTime,"
					+ "mailGroupSendSpendTime,mailGroupSendMailSubject,mailGroupSendReceiverCount,"
					+ "mailGroupSendSuccessCount,mailGroupSendFailCount) "
					+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			PreparedStatement ps = con.prepareStatement(sql);
			ps.setString(1, mailGroupSendLog.getUserNo());
			ps.setString(2, mailGroupSendLog.getMailGroupSendFixedRate());
			ps.setString(3, mailGroupSendLog.getMailGroupSendType());
			ps.setString(4, mailGroupSendLog.getMailGroupSendAutoType());
			ps.setString(5, mailGroupSendLog.getMailGroupSendStartPoint());
			ps.setString(6, mailGroupSendLog.getMailGroupSendEndPoint());
			ps.setString(7, mailGroupSendLog.getMailGroupSendDomainType());
			ps.setString(8, mailGroupSendLog.getMailGroupSendStartTime());
			ps.setString(9, mailGroupSendLog.getMailGroupSendEndTime());
			ps.setString(10, mailGroupSendLog.getMailGroupSendSpendTime());
			ps.setString(11, mailGroupSendLog.getMailGroupSendMailSubject());
			ps.setString(12, mailGroupSendLog.getMailGroupSendReceiverCount());
			ps.setString(13, mailGroupSendLog.getMailGroupSendSuccessCount());
			ps.setString(14, mailGroupSendLog.getMailGroupSendFailCount());
			return ps;
		}
	}
	
	/**
	 * Links a mail to a user, along with that user's folder and flag values. The user-wide deletes
	 * below treat a mailID linked to more than one user as shared.
	 */
	private class SaveUserMailPreparedStatementCreator implements PreparedStatementCreator {
		private UserMail userMail = null;

		public SaveUserMailPreparedStatementCreator(UserMail userMail) {
			this.userMail = userMail;
		}

		public java.sql.PreparedStatement createPreparedStatement(java.sql.Connection con)
				throws SQLException {
			String sql = "insert into TUserMail(userNo,mailID,mailFileName,mailSaveFolder,mailFolderFlag,mailReadFlag,mailReplyFlag) values(?,?,?,?,?,?,?)";
			PreparedStatement ps = con.prepareStatement(sql);
			ps.setString(1, userMail.getUserNo());
			ps.setLong(2,userMail.getMailID());
			ps.setString(3, userMail.getMailFileName());
			ps.setString(4, userMail.getMailSaveFolder());
			ps.setString(5, userMail.getMailFolderFlag());
			ps.setString(6, userMail.getMailReadFlag());
			ps.setString(7, userMail.getMailReplyFlag());
			return ps;
		}
	}
	
	/**
	 * Finds the link by the pair userNo and mailID, then rewrites its file name, folder and both
	 * flags.
	 */
	private class UpdateUserMailPreparedStatementCreator implements PreparedStatementCreator {
		private UserMail userMail = null;

		public UpdateUserMailPreparedStatementCreator(UserMail userMail) {
			this.userMail = userMail;
		}

		public java.sql.PreparedStatement createPreparedStatement(java.sql.Connection con)
				throws SQLException {
			String sql = "update TUserMail set mailFileName = ?,mailSaveFolder = ?,mailFolderFlag = ?,mailReadFlag = ?,mailReplyFlag = ? where userNo = ? and mailID = ?";
			PreparedStatement ps = con.prepareStatement(sql);
			ps.setString(1, userMail.getMailFileName());
			ps.setString(2, userMail.getMailSaveFolder());
			ps.setString(3, userMail.getMailFolderFlag());
			ps.setString(4, userMail.getMailReadFlag());
			ps.setString(5, userMail.getMailReplyFlag());
			ps.setString(6, userMail.getUserNo());
			ps.setLong(7,userMail.getMailID());
			return ps;
		}
	}
	
	/**
	 * Returns an empty UserMail, not null, when the user has no link to that mail.
	 */
	private class GetUserMailResultSetExtractor implements ResultSetExtractor<UserMail> {
		public UserMail extractData(ResultSet rs) throws SQLException, DataAccessException {
			UserMail userMail = new UserMail();
			if (rs.next()) {
				userMail.setUserMailID(rs.getLong("userMailID"));
				userMail.setUserNo(rs.getString("userNo"));
				userMail.setMailID(rs.getLong("mailID"));
				userMail.setMailFileName(rs.getString("mailFileName"));
				userMail.setMailSaveFolder(rs.getString("mailSaveFolder"));
				userMail.setMailFolderFlag(rs.getString("mailFolderFlag"));
				userMail.setMailReadFlag(rs.getString("mailReadFlag"));
				userMail.setMailReplyFlag(rs.getString("mailReplyFlag"));
			}
			return userMail;
		}
	}
	
	/**
	 * Reads the first settings row for the user, or returns an empty MailGroupSend when none
	 * exists.
	 */
	private class GetMailGroupSendResultSetExtractor implements ResultSetExtractor<MailGroupSend> {
		public MailGroupSend extractData(ResultSet rs) throws SQLException, DataAccessException {
			MailGroupSend mailGroupSend = new MailGroupSend();
			if (rs.next()) {
				mailGroupSend.setMailGroupSendID(rs.getLong("mailGroupSendID"));
				mailGroupSend.setUserNo(rs.getString("userNo"));
				mailGroupSend.setMailGroupSendFixedRate(rs.getString("mailGroupSendFixedRate"));
				mailGroupSend.setMailGroupSendType(rs.getString("mailGroupSendType"));
				mailGroupSend.setMailGroupSendAutoType(rs.getString("mailGroupSendAutoType"));
				mailGroupSend.setMailGroupSendStartPoint(rs.getString("mailGroupSendStartPoint"));
				mailGroupSend.setMailGroupSendEndPoint(rs.getString("mailGroupSendEndPoint"));
				mailGroupSend.setMailGroupSendDomainType(rs.getString("mailGroupSendDomainType"));
				mailGroupSend.setMailGroupSendMailTOCount(rs.getString("mailGroupSendMailTOCount"));
			}
			return mailGroupSend;
		}
	}
	
	/**
	 * Maps each row for getMailGroupSendLogList and converts the start and end timestamps to text.
	 */
	private class GetMailGroupSendLogListRowMapper implements RowMapper<MailGroupSendLog> {
		public MailGroupSendLog mapRow(ResultSet rs, int rowNum) throws SQLException {
			MailGroupSendLog mailGroupSendLog = new MailGroupSendLog();
			mailGroupSendLog.setMailGroupSendLogID(rs.getLong("mailGroupSendLogID"));
			mailGroupSendLog.setUserNo(rs.getString("userNo"));
			mailGroupSendLog.setMailGroupSendFixedRate(rs.getString("mailGroupSendFixedRate"));
			mailGroupSendLog.setMailGroupSendType(rs.getString("mailGroupSendType"));
			mailGroupSendLog.setMailGroupSendAutoType(rs.getString("mailGroupSendAutoType"));
			mailGroupSendLog.setMailGroupSendStartPoint(rs.getString("mailGroupSendStartPoint"));
			mailGroupSendLog.setMailGroupSendEndPoint(rs.getString("mailGroupSendEndPoint"));
			mailGroupSendLog.setMailGroupSendDomainType(rs.getString("mailGroupSendDomainType"));
			mailGroupSendLog.setMailGroupSendStartTime(Time.dateToDatetimeStr(rs.getTimestamp("mailGroupSendStartTime")));
			mailGroupSendLog.setMailGroupSendEndTime(Time.dateToDatetimeStr(rs.getTimestamp("mailGroupSendEndTime")));
			mailGroupSendLog.setMailGroupSendSpendTime(rs.getString("mailGroupSendSpendTime"));
			mailGroupSendLog.setMailGroupSendMailSubject(rs.getString("mailGroupSendMailSubject"));
			mailGroupSendLog.setMailGroupSendReceiverCount(rs.getString("mailGroupSendReceiverCount"));
			mailGroupSendLog.setMailGroupSendSuccessCount(rs.getString("mailGroupSendSuccessCount"));
			mailGroupSendLog.setMailGroupSendFailCount(rs.getString("mailGroupSendFailCount"));
			return mailGroupSendLog;
		}
	}
	
	/**
	 * Reads only the folder and the two flag columns, so a getUserMailList query needs only these.
	 * userNo, mailID and the other fields stay unset on the returned beans.
	 */
	private class GetUserMailListRowMapper implements RowMapper<UserMail> {
		public UserMail mapRow(ResultSet rs, int rowNum) throws SQLException {
			UserMail userMail = new UserMail();
			userMail.setMailFolderFlag(rs.getString("mailFolderFlag"));
			userMail.setMailReadFlag(rs.getString("mailReadFlag"));
			userMail.setMailReplyFlag(rs.getString("mailReplyFlag"));
			return userMail;
		}
	}

	/**
	 * The template used by every method. It stays null until setJdbcTemplate runs, and any call
	 * before then fails with a NullPointerException.
	 */
	private JdbcTemplate jdbcTemplate = null;

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/**
	 * Runs caller-built SQL and returns the parsed mailNumber of its first row, or 0 when no rows
	 * come back.
	 */
	public long getMailNumber(String sql) {
		ResultSetExtractor<Long> mailNumberResultSetExtractor = new MailNumberResultSetExtractor();
		long mailNumber = jdbcTemplate.query(sql, mailNumberResultSetExtractor);
		return mailNumber;
	}

	/**
	 * Returns one entry per row of the caller's query, in the query's own order. An empty result
	 * gives an empty list.
	 */
	public List<Long> getMailIDList(String sql) {
		RowMapper<Long> gettMailIDListRowMapper = new GettMailIDListRowMapper();
		List<Long> mailIDList = jdbcTemplate.query(sql,gettMailIDListRowMapper);
		return mailIDList;
	}

	/**
	 * Inserts without reading back the key. Use getSaveMailID when the new mailID is needed, for
	 * example to link the mail to a user through saveUserMail.
	 */
	public void save(Mail mail) {
		PreparedStatementCreator saveMailPreparedStatementCreator = new SaveMailPreparedStatementCreator(mail);
		jdbcTemplate.update(saveMailPreparedStatementCreator);
	}

	/**
	 * The key comes from the RETURN_GENERATED_KEYS request that SaveMailPreparedStatementCreator
	 * makes. getKey returns null when the driver hands back no key, and longValue would then
	 * throw.
	 */
	public long getSaveMailID(Mail mail) {
		KeyHolder keyHolder = new GeneratedKeyHolder();
		PreparedStatementCreator saveMailPreparedStatementCreator = new SaveMailPreparedStatementCreator(mail);
		jdbcTemplate.update(saveMailPreparedStatementCreator, keyHolder);
		long mailID = keyHolder.getKey().longValue();
		return mailID;
	}

	public void saveVerifyMail(VerifyMail verifyMail) {
		PreparedStatementCreator saveVerifyMailPreparedStatementCreator = new SaveVerifyMailPreparedStatementCreator(verifyMail);
		jdbcTemplate.update(saveVerifyMailPreparedStatementCreator);
	}
	
	/**
	 * Removes only the TMail row. This statement does not touch the TUserMail, TMailSign, company
	 * or contact rows for this mailID.
	 */
	public void delete(long mailID) {
		String sql = "delete from TMail where mailID = ?";
		Object[] params = new Object[] { mailID };
		int[] types = new int[] { Types.BIGINT };
		jdbcTemplate.update(sql, params, types);
	}

	/**
	 * Deletes the mails linked to this user and to no other user. For example, if mail 5 is linked
	 * to users A and B and mail 6 only to A, then delete("A") removes mail 6 and keeps mail 5.
	 * Because it reads TUserMail, it must run before deleteUserMail(userNo) removes the user's
	 * links, or it deletes nothing.
	 */
	public void delete(String userNo) {
		String sql = "delete from TMail where mailID in (select mailID from TUserMail where userNo = ?) and mailID not in (select mailID from TUserMail where userNo != ?)";
		Object[] params = new Object[] { userNo,userNo };
		int[] types = new int[] { Types.VARCHAR,Types.VARCHAR };
		jdbcTemplate.update(sql, params, types);
	}

	/**
	 * Binds the id as BIGINT and returns the first match, or an empty Mail when the id is unknown.
	 */
	public Mail getMail(long mailID) {
		String sql = "select * from TMail where mailID = ?";
		Object[] params = new Object[] {mailID};
		int[] types = new int[] {Types.BIGINT};
		ResultSetExtractor<Mail> getMailResultSetExtractor = new GetMailResultSetExtractor();
		Mail mail = jdbcTemplate.query(sql,params,types,getMailResultSetExtractor);
		return mail;
	}

	/**
	 * Looks up a review record by its own verifyMailID, not by mailID. An unknown id yields an
	 * empty VerifyMail.
	 */
	public VerifyMail getVerifyMail(long verifyMailID) {
		String sql = "select * from TVerifyMail where verifyMailID = ?";
		Object[] params = new Object[] { verifyMailID };
		int[] types = new int[] { Types.BIGINT };
		ResultSetExtractor<VerifyMail> getVerifyMailResultSetExtractor = new GetVerifyMailResultSetExtractor();
		VerifyMail verifyMail = jdbcTemplate.query(sql, params,
				types, getVerifyMailResultSetExtractor);
		return verifyMail;
	}

	/**
	 * Runs caller-built SQL that must return every TMail column GetMailListRowMapper reads, such
	 * as select * from TMail with a caller's filter.
	 */
	public List<Mail> getMailList(String sql) {
		RowMapper<Mail> getMailListRowMapper = new GetMailListRowMapper();
		List<Mail> mailList = jdbcTemplate.query(sql,getMailListRowMapper);
		return mailList;
	}

	/**
	 * Works the same way for review records: the query must return every TVerifyMail column the
	 * mapper reads.
	 */
	public List<VerifyMail> getVerifyMailList(String sql) {
		RowMapper<VerifyMail> getVerifyMailListRowMapper = new GetVerifyMailListRowMapper();
		List<VerifyMail> verifyMailList = jdbcTemplate.query(sql,getVerifyMailListRowMapper);
		return verifyMailList;
	}

	/**
	 * Overwrites every editable column from the bean. A field left null in the bean writes SQL
	 * NULL into that column, so load the mail with getMail first when changing only some fields.
	 */
	public void update(Mail mail) {
		PreparedStatementCreator updatePreparedStatementCreator = new UpdatePreparedStatementCreator(mail);
		jdbcTemplate.update(updatePreparedStatementCreator);
	}
	
	/**
	 * Writes the reviewers, times, state, feedback and log for the given verifyMailID. An unknown
	 * id updates no row.
	 */
	public void updateVerifyMail(VerifyMail verifyMail) {
		PreparedStatementCreator updateVerifyMailPreparedStatementCreator = new UpdateVerifyMailPreparedStatementCreator(verifyMail);
		jdbcTemplate.update(updateVerifyMailPreparedStatementCreator);
	}

	/**
	 * Creates one TUserMail row from the bean. userMailID is not in the insert list.
	 */
	public void saveUserMail(UserMail userMail) {
		PreparedStatementCreator saveUserMailPreparedStatementCreator = new SaveUserMailPreparedStatementCreator(userMail);
		jdbcTemplate.update(saveUserMailPreparedStatementCreator);
	}

	/**
	 * Adds an inner-mail link for a user. The types array gives VARCHAR, BIGINT and CHAR, in the
	 * same order as the columns and params.
	 */
	public void saveUserInnerMail(String userNo, long mailID, String userInnerMailFlag) {
		String sql = "insert into TUserInnerMail(userNo,mailID,userInnerMailFlag) values(?,?,?)";
		Object[] params = new Object[] {userNo,mailID,userInnerMailFlag};
		int[] types = new int[] {Types.VARCHAR,Types.BIGINT,Types.CHAR};
		jdbcTemplate.update(sql,params,types);
	}

	/**
	 * Executes the caller's complete SQL text as given, with no parameters bound.
	 */
	public void deleteUserInnerMail(String sql) {
		jdbcTemplate.update(sql);
	}

	/**
	 * Inserts a settings row without looking for an existing one for the same userNo.
	 * updateMailGroupSend rewrites an existing row instead.
	 */
	public void saveMailGroupSend(MailGroupSend mailGroupSend) {
		PreparedStatementCreator saveMailGroupSendPreparedStatementCreator = new SaveMailGroupSendPreparedStatementCreator(mailGroupSend);
		jdbcTemplate.update(saveMailGroupSendPreparedStatementCreator);
	}

	/**
	 * Appends one log row per call; mailGroupSendLogID is not in the insert list.
	 */
	public void saveMailGroupSendLog(MailGroupSendLog mailGroupSendLog) {
		PreparedStatementCreator saveMailGroupSendLogPreparedStatementCreator = new SaveMailGroupSendLogPreparedStatementCreator(mailGroupSendLog);
		jdbcTemplate.update(saveMailGroupSendLogPreparedStatementCreator);
	}

	/**
	 * Rewrites one link found by userNo and mailID. The overload further down moves all of a
	 * user's links instead.
	 */
	public void updateUserMail(UserMail userMail) {
		PreparedStatementCreator updateUserMailPreparedStatementCreator = new UpdateUserMailPreparedStatementCreator(userMail);
		jdbcTemplate.update(updateUserMailPreparedStatementCreator);
	}

	// Escapes a value for use inside a single-quoted MySQL string literal.
	private static String escapeSqlLiteral(String value) {
		// Backslashes are doubled and single quotes are doubled, so the value a'b\c becomes
		// a''b\\c. A null comes back as null, which string concatenation later renders as the text
		// null.
		return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Moves a user's mail links to another user by dropping, recreating and calling a stored
	 * procedure in one batch. The lock is held on this instance only, so two calls on the same
	 * object cannot drop or recreate procedure_updateUserMail while the other is using it.
	 */
	public synchronized void updateUserMail(String sourceUserNo, String destinationUserNo) {
		// Both user numbers are spliced into the procedure body as N'...' literals, so they first
		// pass through escapeSqlLiteral.
		String source = escapeSqlLiteral(sourceUserNo);
		String destination = escapeSqlLiteral(destinationUserNo);
		// Removes any procedure left by an earlier call, since create procedure fails when the
		// name already exists.
		String sql1 = "drop procedure if exists procedure_updateUserMail;";
		String sql2 = "create procedure procedure_updateUserMail()";
		sql2 += " begin";
		// Autocommit is switched off inside the procedure, so the update and the delete below
		// commit together at the final commit.
		sql2 += " set autocommit=0;";
		// Moves only the source user's links to mails no other user holds. The inner select keeps
		// rows whose mailID no other user's row shares, and the join on userMailID reassigns those
		// rows to the destination user. For example, if the source holds mails 1 and 2 and another
		// user also holds mail 2, only the row for mail 1 moves.
		sql2 += " update TUserMail a inner join (select * from TUserMail b where not exists(select 1 from TUserMail where b.mailID = mailID and userNo != N'"+source+"')) c on a.userMailID = c.userMailID set a.userNo = N'"+destination+"';";
		// The remaining source rows, which are those for shared mails, are then deleted, so the
		// source user ends with no links. In the example, the source's row for mail 2 is removed
		// and the other user keeps theirs.
		sql2 += " delete from TUserMail where userNo = N'"+source+"';";
		sql2 += "commit;";
		sql2 += "end";
		// The batch runs drop, create and call in that order. The procedure stays in the database
		// after the call, until the next call drops it.
		String sql3 = "call procedure_updateUserMail();";
		String[] sql = new String[]{sql1,sql2,sql3};
		jdbcTemplate.batchUpdate(sql);
	}

	/**
	 * Records the account, message ID and send date of a mail, which are the same three values
	 * checkMailSign later looks up. The send date is bound as VARCHAR.
	 */
	public void saveMailSign(long mailID, String mailAccountName, String mailMessageID, String mailSendDate, String mailHeaderSign) {
		String sql = "insert into TMailSign(mailID,mailAccountName,mailMessageID,mailSendDate,mailHeaderSign) values(?,?,?,?,?)";
		Object[] params = new Object[] { mailID,mailAccountName,mailMessageID,mailSendDate,mailHeaderSign };
		int[] types = new int[] { Types.BIGINT, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR };
		jdbcTemplate.update(sql, params, types);
	}

	/**
	 * Tells whether this user has a link to this mail. The answer comes from
	 * CheckResultSetExtractor applied to the matching rows.
	 */
	public boolean checkUserMail(String userNo, long mailID) {
		String sql = "select * from TUserMail where userNo = ? and mailID = ?";
		Object[] params = new Object[] {userNo,mailID};
		int[] types = new int[] {Types.VARCHAR,Types.BIGINT};
		ResultSetExtractor<Boolean> checkResultSetExtractor = new CheckResultSetExtractor();
		Boolean result=jdbcTemplate.query(sql, params, types, checkResultSetExtractor);
		return result;
	}

	/**
	 * Tells whether any user at all still has a link to the mail.
	 */
	public boolean checkUserMail(long mailID) {
		String sql = "select * from TUserMail where mailID = ?";
		Object[] params = new Object[] { mailID };
		int[] types = new int[] { Types.BIGINT };
		ResultSetExtractor<Boolean> checkResultSetExtractor = new CheckResultSetExtractor();
		Boolean result = jdbcTemplate.query(sql, params, types,checkResultSetExtractor);
		return result;
	}

	/**
	 * Tells whether the user has any mail link at all.
	 */
	public boolean checkUserMail(String userNo) {
		String sql = "select * from TUserMail where userNo = ?";
		Object[] params = new Object[] { userNo };
		int[] types = new int[] { Types.VARCHAR };
		ResultSetExtractor<Boolean> checkResultSetExtractor = new CheckResultSetExtractor();
		Boolean result = jdbcTemplate.query(sql, params, types,checkResultSetExtractor);
		return result;
	}

	/**
	 * Looks for a signature with the same account, message ID and send date. All three are
	 * compared as VARCHAR parameters, so the send date must be given in the same text form it was
	 * saved with.
	 */
	public boolean checkMailSign(String mailAccountName,String mailMessageID, String mailSendDate) {
		String sql = "select * from TMailSign where mailAccountName = ? and mailMessageID = ? and mailSendDate = ?";
		Object[] params = new Object[] {mailAccountName,mailMessageID,mailSendDate};
		int[] types = new int[] {Types.VARCHAR,Types.VARCHAR,Types.VARCHAR};
		ResultSetExtractor<Boolean> checkResultSetExtractor = new CheckResultSetExtractor();
		boolean result = jdbcTemplate.query(sql, params, types,checkResultSetExtractor);
		return result;
	}

	/**
	 * Follows the same rule as delete(String): signatures are removed only for mails linked to
	 * this user and to no one else. It must run while the user's TUserMail rows still exist.
	 */
	public void deleteMailSign(String userNo) {
		String sql = "delete from TMailSign where mailID in (select mailID from TUserMail where userNo = ?) and mailID not in (select mailID from TUserMail where userNo != ?)";
		Object[] params = new Object[] { userNo,userNo };
		int[] types = new int[] { Types.VARCHAR,Types.VARCHAR };
		jdbcTemplate.update(sql, params, types);
	}

	/**
	 * Removes one user's link to one mail. The TMail row stays, even when no link to it remains.
	 */
	public void deleteUserMail(String userNo, long mailID) {
		String sql = "delete from TUserMail where userNo = ? and mailID = ?";
		Object[] params = new Object[] {userNo,mailID};
		int[] types = new int[] {Types.VARCHAR,Types.BIGINT};
		jdbcTemplate.update(sql,params,types);
	}

	/**
	 * Removes all of the user's links. delete(String) and deleteMailSign must run before this,
	 * since both find the user's mails through these rows.
	 */
	public void deleteUserMail(String userNo) {
		String sql = "delete from TUserMail where userNo = ?";
		Object[] params = new Object[] {userNo};
		int[] types = new int[] {Types.VARCHAR};
		jdbcTemplate.update(sql,params,types);
	}

	/**
	 * Moves one linked mail to another folder for this user only. Other users' links to the same
	 * mail keep their own folder.
	 */
	public void updateMailFolderFlag(String userNo, long mailID,
			String mailFolderFlag) {
		String sql = "update TUserMail set mailFolderFlag = ? where userNo = ? and mailID = ?";
		Object[] params = new Object[] {mailFolderFlag,userNo,mailID};
		int[] types = new int[] {Types.VARCHAR,Types.VARCHAR,Types.BIGINT};
		jdbcTemplate.update(sql,params,types);
	}

	/**
	 * Marks the user's link as read by storing '1'. Only updateUserMail with a bean can set it
	 * back.
	 */
	public void updateMailReadFlag(String userNo, long mailID) {
		String sql = "update TUserMail set mailReadFlag = '1' where userNo = ? and mailID = ?";
		Object[] params = new Object[] {userNo,mailID};
		int[] types = new int[] {Types.VARCHAR,Types.BIGINT};
		jdbcTemplate.update(sql,params,types);
	}

	/**
	 * Marks the user's link as replied by storing '1'. The mailReplyFlag column on the TMail row
	 * is not changed.
	 */
	public void updateMailReplyFlag(String userNo, long mailID) {
		String sql = "update TUserMail set mailReplyFlag = '1' where userNo = ? and mailID = ?";
		Object[] params = new Object[] {userNo,mailID};
		int[] types = new int[] {Types.VARCHAR,Types.BIGINT};
		jdbcTemplate.update(sql,params,types);
	}

	/**
	 * Sets the note on the TMail row itself, so the note applies to the mail for every linked
	 * user.
	 */
	public void updateMailSendNote(long mailID,String mailSendNote) {
		String sql = "update TMail set mailSendNote = ?  where mailID = ?";
		Object[] params = new Object[] {mailSendNote,mailID};
		int[] types = new int[] {Types.VARCHAR,Types.BIGINT};
		jdbcTemplate.update(sql,params,types);
	}

	// Numbers the matching mails in a temporary table of one connection and returns the mail at the given row offset from mailID, or 0.
	private long getNeighbourMailID(final String sqlSearch, final String sqlSearchUserMail, final long mailID, final int offset) {
		// Runs inside a ConnectionCallback so that every statement uses one connection. The
		// @rownum variable and the temporary table exist only in that connection's session.
		return jdbcTemplate.execute(new ConnectionCallback<Long>() {
			public Long doInConnection(java.sql.Connection con) throws SQLException, DataAccessException {
				Statement st = con.createStatement();
				try {
					// Resets the counter so numbering starts at 1 on each call, even on a pooled
					// connection that ran this method before.
					st.execute("set @rownum := 0");
					// Removes a TMail_tmp left on this session, because create temporary table
					// fails when the name already exists.
					st.execute("drop temporary table if exists TMail_tmp");
					// sqlSearch and sqlSearchUserMail are appended after where 1=1, so each must
					// be empty or start with and. Rows are numbered newest first by mailSendDate,
					// with mailID breaking ties. For example, mails 9, 7 and 4 in that order get
					// rownum 1, 2 and 3.
					st.execute("create temporary table TMail_tmp select @rownum := @rownum + 1 as rownum, mailID from TMail where 1=1 "+sqlSearch+" and mailID in (select mailID from TUserMail where 1=1 "+sqlSearchUserMail+" ) order by mailSendDate desc, mailID desc");
					// A mail outside the filtered set has no row number, so the method gives 0.
					ResultSet rs = st.executeQuery("select rownum from TMail_tmp where mailID = " + mailID);
					if (!rs.next()) {
						return 0L;
					}
					long rownum = rs.getLong("rownum");
					rs.close();
					// Continuing the example, mail 7 at rownum 2 gives 9 for offset -1 and 4 for
					// offset +1. At either end the target rownum (0 or 4) has no row, and the
					// result is 0.
					rs = st.executeQuery("select mailID from TMail_tmp where rownum = " + (rownum + offset));
					long neighbourMailID = rs.next() ? rs.getLong("mailID") : 0L;
					rs.close();
					return neighbourMailID;
				} finally {
					try {
						st.execute("drop temporary table if exists TMail_tmp");
					} finally {
						st.close();
					}
				}
			}
		});
	}

	/**
	 * Offset -1 steps toward the newer mail, because the numbering runs newest first. A result of
	 * 0 means there is none.
	 */
	public long getBackwardMailID(String sqlSearch, String sqlSearchUserMail, long mailID) {
		return getNeighbourMailID(sqlSearch, sqlSearchUserMail, mailID, -1);
	}

	/**
	 * Offset +1 steps toward the older mail. The result is 0 when the given mail is last or is not
	 * in the filtered set.
	 */
	public long getForwardMailID(String sqlSearch,String sqlSearchUserMail, long mailID) {
		return getNeighbourMailID(sqlSearch, sqlSearchUserMail, mailID, 1);
	}

	/**
	 * The caller's query needs only mailFolderFlag, mailReadFlag and mailReplyFlag, and each
	 * returned bean carries just those three values.
	 */
	public List<UserMail> getUserMailList(String sql) {
		RowMapper<UserMail> getMailListRowMapper = new GetUserMailListRowMapper();
		List<UserMail> userMailList = jdbcTemplate.query(sql,getMailListRowMapper);
		return userMailList;
	}

	/**
	 * Returns the first matching link, or an empty UserMail when the user has none for this mail.
	 */
	public UserMail getUserMail(String userNo, long mailID) {
		String sql = "select * from TUserMail where userNo = ? and mailID = ?";
		Object[] params = new Object[] {userNo,mailID};
		int[] types = new int[] {Types.VARCHAR,Types.BIGINT};
		ResultSetExtractor<UserMail> getUserMailResultSetExtractor = new GetUserMailResultSetExtractor();
		UserMail userMail = jdbcTemplate.query(sql,params,types,getUserMailResultSetExtractor);
		return userMail;
	}

	/**
	 * Returns the user's group-send settings, or an empty MailGroupSend when none were saved.
	 */
	public MailGroupSend getMailGroupSend(String userNo) {
		String sql = "select * from TMailGroupSend where userNo = ?";
		Object[] params = new Object[] {userNo};
		int[] types = new int[] {Types.VARCHAR};
		ResultSetExtractor<MailGroupSend> getMailGroupSendResultSetExtractor = new GetMailGroupSendResultSetExtractor();
		MailGroupSend mailGroupSend = jdbcTemplate.query(sql,params,types,getMailGroupSendResultSetExtractor);
		return mailGroupSend;
	}

	/**
	 * Changes only the fixed-rate setting, on every settings row of the user, and leaves the other
	 * group-send fields as they are.
	 */
	public void updateMailGroupSendFixedRate(String userNo, String mailGroupSendFixedRate) {
		String sql = "update TMailGroupSend set mailGroupSendFixedRate = ?  where userNo = ?";
		Object[] params = new Object[] {mailGroupSendFixedRate,userNo};
		int[] types = new int[] {Types.VARCHAR,Types.VARCHAR};
		jdbcTemplate.update(sql,params,types);
	}

	/**
	 * Rewrites all settings fields by userNo. A user with no settings row is left unchanged, so
	 * saveMailGroupSend must run first.
	 */
	public void updateMailGroupSend(MailGroupSend mailGroupSend) {
		PreparedStatementCreator updateMailGroupSendPreparedStatementCreator = new UpdateMailGroupSendPreparedStatementCreator(mailGroupSend);
		jdbcTemplate.update(updateMailGroupSendPreparedStatementCreator);
	}

	/**
	 * Removes the user's settings. The logs are removed separately by
	 * deleteMailGroupSendLog(String).
	 */
	public void deleteMailGroupSend(String userNo) {
		String sql = "delete from TMailGroupSend where userNo = ?";
		Object[] params = new Object[] { userNo };
		int[] types = new int[] { Types.VARCHAR };
		jdbcTemplate.update(sql, params, types);
	}

	/**
	 * Removes one log entry by its id.
	 */
	public void deleteMailGroupSendLog(long mailGroupSendLogID) {
		String sql = "delete from TMailGroupSendLog where mailGroupSendLogID = ?";
		Object[] params = new Object[] { mailGroupSendLogID };
		int[] types = new int[] { Types.BIGINT };
		jdbcTemplate.update(sql, params, types);
	}

	/**
	 * Removes every log entry of the user.
	 */
	public void deleteMailGroupSendLog(String userNo) {
		String sql = "delete from TMailGroupSendLog where userNo = ?";
		Object[] params = new Object[] { userNo };
		int[] types = new int[] { Types.VARCHAR };
		jdbcTemplate.update(sql, params, types);
	}

	/**
	 * The caller's query must return all fifteen columns that GetMailGroupSendLogListRowMapper
	 * reads.
	 */
	public List<MailGroupSendLog> getMailGroupSendLogList(String sql) {
		RowMapper<MailGroupSendLog> getMailGroupSendLogListRowMapper = new GetMailGroupSendLogListRowMapper();
		List<MailGroupSendLog> mailGroupSendLogList = jdbcTemplate.query(sql,getMailGroupSendLogListRowMapper);
		return mailGroupSendLogList;
	}

	/**
	 * Sets the send flag on the TMail row. This is a column that update(Mail) never writes.
	 */
	public void updateMailSendFlag(long mailID, String mailSendFlag) {
		String sql = "update TMail set mailSendFlag = ? where mailID = ?";
		Object[] params = new Object[] {mailSendFlag,mailID};
		int[] types = new int[] {Types.VARCHAR,Types.BIGINT};
		jdbcTemplate.update(sql,params,types);
	}
	
	/**
	 * Removes one company-to-mail link. The mail itself stays in TMail.
	 */
	public void deleteCompanyMail(String companyNo,long mailID) {
		String sql = "delete from TCompanyMail where companyNo = ? and mailID = ?";
		Object[] params = new Object[] {companyNo,mailID};
		int[] types = new int[] {Types.VARCHAR,Types.BIGINT};
		jdbcTemplate.update(sql,params,types);
	}
	
	/**
	 * Removes every mail link of the company.
	 */
	public void deleteCompanyMail(String companyNo) {
		String sql = "delete from TCompanyMail where companyNo = ?";
		Object[] params = new Object[] {companyNo};
		int[] types = new int[] {Types.VARCHAR};
		jdbcTemplate.update(sql,params,types);
	}
	
	/**
	 * Removes one contact-to-mail link. The mail itself stays in TMail.
	 */
	public void deleteContactMail(String contactNo,long mailID) {
		String sql = "delete from TContactMail where contactNo = ? and mailID = ?";
		Object[] params = new Object[] {contactNo,mailID};
		int[] types = new int[] {Types.VARCHAR,Types.BIGINT};
		jdbcTemplate.update(sql,params,types);
	}
	
	/**
	 * Removes every mail link of the contact.
	 */
	public void deleteContactMail(String contactNo) {
		String sql = "delete from TContactMail where contactNo = ?";
		Object[] params = new Object[] {contactNo};
		int[] types = new int[] {Types.VARCHAR};
		jdbcTemplate.update(sql,params,types);
	}
	
	/**
	 * Links a mail to a company. deleteCompanyMail removes it again by the same pair.
	 */
	public void saveCompanyMail(String companyNo, long mailID) {
		String sql = "insert into TCompanyMail(companyNo,mailID) values(?,?)";
		Object[] params = new Object[] { companyNo,mailID };
		int[] types = new int[] { Types.VARCHAR,Types.BIGINT };
		jdbcTemplate.update(sql, params, types);
	}

	/**
	 * Links a mail to a contact. deleteContactMail removes it again by the same pair.
	 */
	public void saveContactMail(String contactNo, long mailID) {
		String sql = "insert into TContactMail(contactNo,mailID) values(?,?)";
		Object[] params = new Object[] { contactNo,mailID };
		int[] types = new int[] { Types.VARCHAR,Types.BIGINT };
		jdbcTemplate.update(sql, params, types);
	}
}
