/*
 * Reads and writes contact rows in TContact, the user-to-contact links in TUserContact and the
 * contact-to-file links in TContactFile, all through one JdbcTemplate that setJdbcTemplate must
 * supply before any other call. Single-value reads and writes bind typed parameters directly,
 * while the full insert and update go through inner PreparedStatementCreator classes that bind 52
 * and 50 positional values from a Contact. Reads copy each column into a new Contact, either for
 * one contactNo through a ResultSetExtractor or for a caller-supplied query through a RowMapper.
 * Multi-row link changes are written as SQL text into a stored procedure, with literals passed
 * through escapeSqlLiteral, and the procedure is dropped, created and called in one batch by
 * synchronized methods.
 */
package com.valnoza.dao;

import com.valnoza.bean.Contact;
import com.valnoza.common.CheckResultSetExtractor;
import com.valnoza.common.GetLongResultSetExtractor;
import com.valnoza.common.GetStringResultSetExtractor;
import com.valnoza.daointerface.ContactDAOInterface;
import com.valnoza.util.Time;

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

public class MysqlContactDAO implements ContactDAOInterface
{
	/**
	 * Null until setJdbcTemplate runs; every data method and inner class dereferences it, so any
	 * call made before the setter throws NullPointerException.
	 */
	private JdbcTemplate jdbcTemplate = null;
	
	public JdbcTemplate getJdbcTemplate()
	{
		return  this.jdbcTemplate;
	}
	
	/**
	 * The one template used by every method below; replacing it affects all later calls, including
	 * creators already built but not yet run.
	 */
	public void setJdbcTemplate(JdbcTemplate jdbcTemplate)
	{
		this.jdbcTemplate = jdbcTemplate;
	}
	
	// Escapes a value for use inside a single-quoted SQL string literal.
	private static String escapeSqlLiteral(String value)
	{
		// A null value comes back as null, and the string concatenation in the callers then writes
		// the four letters null between the quotes.
		if (value == null)
		{
			return null;
		}
		// Each backslash and each single quote is doubled, so inside a single-quoted literal every
		// pair reads back as one original character; for example O'Br\en becomes O''Br\\en.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	public void save(Contact contact)
	{
		// JdbcTemplate calls the creator on a connection it obtains itself, so the insert is built
		// only at this point, not when the creator is constructed.
		PreparedStatementCreator savePreparedStatementCreator = new SavePreparedStatementCreator(contact);
		this.jdbcTemplate.update(savePreparedStatementCreator);
	}
	
	/**
	 * Keeps the Contact until JdbcTemplate asks for the statement; the template owns the
	 * connection and closes the statement after executing it.
	 */
	private class SavePreparedStatementCreator implements PreparedStatementCreator
	{
		private Contact contact = null;
		
		public SavePreparedStatementCreator(Contact contact)
		{
			this.contact = contact;
		}
		
		public PreparedStatement createPreparedStatement(Connection connection) throws SQLException
		{
			// Column names and the 52 placeholders match one to one, and the setString indexes
			// below follow the same order. Adding or moving a column therefore means changing the
			// list, the placeholder count and every later index together. contactID is not among
			// the inserted columns, although the readers below do read it.
			String sql = "insert into TContact(contactNo,contactFlag,contactType,contactNickname,contactName,contactPhoto,contactSex,contactBirthday,contactIDcard,contactIsMarry,contactNation,contactCountry,contactProvince,contactCity,contactPlace,contactZipcode,contactAddress,contactPhone,contactHandset,contactFax,contactMailAddress,contactWebsite,contactQQ,contactMSN,contactSkype,contactICQ,contactBaiduHi,contactBFB,contactWangwang,contactZFB,contactYY,contactFetion,contactMicroletter,contactPolitical,contactCompany,contactDepartment,contactPosition,contactEducation,contactCredit,contactPriority,contactProfession,contactIncome,contactHobby,contactCharacter,contactCharacterAnalyse,contactQuality,contactTemper,contactAppearance,contactFamilyCompose,contactFamilyBackground,contactAddTime,contactMemo)" +
						   						"values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			PreparedStatement preparedStatement = connection.prepareStatement(sql);
			// Every field is bound as text, contactBirthday and contactAddTime included, so the
			// database converts those two strings to the column's type.
			preparedStatement.setString(1, contact.getContactNo());
			preparedStatement.setString(2, contact.getContactFlag());
			preparedStatement.setString(3, contact.getContactType());
			preparedStatement.setString(4, contact.getContactNickname());
			preparedStatement.setString(5, contact.getContactName());
			preparedStatement.setString(6, contact.getContactPhoto());
			preparedStatement.setString(7, contact.getContactSex());
			preparedStatement.setString(8, contact.getContactBirthday());
			preparedStatement.setString(9, contact.getContactIDcard());
			preparedStatement.setString(10, contact.getContactIsMarry());
			preparedStatement.setString(11, contact.getContactNation());
			preparedStatement.setString(12, contact.getContactCountry());
			preparedStatement.setString(13, contact.getContactProvince());
			preparedStatement.setString(14, contact.getContactCity());
			preparedStatement.setString(15, contact.getContactPlace());
			preparedStatement.setString(16, contact.getContactZipcode());
			preparedStatement.setString(17, contact.getContactAddress());
			preparedStatement.setString(18, contact.getContactPhone());
			preparedStatement.setString(19, contact.getContactHandset());
			preparedStatement.setString(20, contact.getContactFax());
			preparedStatement.setString(21, contact.getContactMailAddress());
			preparedStatement.setString(22, contact.getContactWebsite());
			preparedStatement.setString(23, contact.getContactQQ());
			preparedStatement.setString(24, contact.getContactMSN());
			preparedStatement.setString(25, contact.getContactSkype());
			preparedStatement.setString(26, contact.getContactICQ());
			preparedStatement.setString(27, contact.getContactBaiduHi());
			preparedStatement.setString(28, contact.getContactBFB());
			preparedStatement.setString(29, contact.getContactWangwang());
			preparedStatement.setString(30, contact.getContactZFB());
			preparedStatement.setString(31, contact.getContactYY());
			preparedStatement.setString(32, contact.getContactFetion());
			preparedStatement.setString(33, contact.getContactMicroletter());
			preparedStatement.setString(34, contact.getContactPolitical());
			preparedStatement.setString(35, contact.getContactCompany());
			preparedStatement.setString(36, contact.getContactDepartment());
			preparedStatement.setString(37, contact.getContactPosition());
			preparedStatement.setString(38, contact.getContactEducation());
			preparedStatement.setString(39, contact.getContactCredit());
			preparedStatement.setString(40, contact.getContactPriority());
			preparedStatement.setString(41, contact.getContactProfession());
			preparedStatement.setString(42, contact.getContactIncome());
			preparedStatement.setString(43, contact.getContactHobby());
			preparedStatement.setString(44, contact.getContactCharacter());
			preparedStatement.setString(45, contact.getContactCharacterAnalyse());
			preparedStatement.setString(46, contact.getContactQuality());
			preparedStatement.setString(47, contact.getContactTemper());
			preparedStatement.setString(48, contact.getContactAppearance());
			preparedStatement.setString(49, contact.getContactFamilyCompose());
			preparedStatement.setString(50, contact.getContactFamilyBackground());
			preparedStatement.setString(51, contact.getContactAddTime());
			// Index 52 is the last placeholder; a count mismatch makes the driver reject the
			// statement at execution.
			preparedStatement.setString(52, contact.getContactMemo());
			
			return preparedStatement;
		}
	}
	
	public void update(Contact contact)
	{
		// The affected-row count from update is not passed back, so the caller cannot see whether
		// any row matched contactNo.
		PreparedStatementCreator updatePreparedStatementCreator = new UpdatePreparedStatementCreator(contact);
		this.jdbcTemplate.update(updatePreparedStatementCreator);
	}
	
	private class UpdatePreparedStatementCreator implements PreparedStatementCreator
	{
		private Contact contact = null;
		
		public UpdatePreparedStatementCreator(Contact contact)
		{
			this.contact = contact;
		}
		
		public PreparedStatement createPreparedStatement(Connection connection) throws SQLException
		{
			String sql;
			PreparedStatement preparedStatement;
			
			// 49 assignments plus the where value make 50 parameters. contactNo, contactFlag and
			// contactAddTime are not assigned, so the key, the flag (changed through
			// updateContactFlag) and the add time keep their stored values.
			sql = "update TContact set contactType = ?," +
										"contactNickname = ?," +
										"contactName = ?," +
										"contactPhoto = ?," +
										"contactSex = ?," +
										"contactBirthday = ?," +
										"contactIDcard = ?," +
										"contactIsMarry = ?," +
										"contactNation = ?," +
										"contactCountry = ?," +
										"contactProvince = ?," +
										"contactCity = ?," +
										"contactPlace = ?," +
										"contactZipcode = ?," +
										"contactAddress = ?," +
										"contactPhone = ?," +
										"contactHandset = ?," +
										"contactFax = ?," +
										"contactMailAddress = ?," +
										"contactWebsite = ?," +
										"contactQQ = ?," +
										"contactMSN = ?," +
										"contactSkype = ?," +
										"contactICQ = ?," +
										"contactBaiduHi = ?," +
										"contactBFB = ?," +
										"contactWangwang = ?," +
										"contactZFB = ?," +
										"contactYY = ?," +
										"contactFetion = ?," +
										"contactMicroletter = ?," +
										"contactPolitical = ?," +
										"contactCompany = ?," +
										"contactDepartment = ?," +
										"contactPosition = ?," +
										"contactEducation = ?," +
										"contactCredit = ?," +
										"contactPriority = ?," +
										"contactProfession = ?," +
										"contactIncome = ?," +
										"contactHobby = ?," +
										"contactCharacter = ?," +
										"contactCharacterAnalyse = ?," +
										"contactQuality = ?," +
										"contactTemper = ?," +
										"contactAppearance = ?," +
										"contactFamilyCompose = ?," +
										"contactFamilyBackground = ?," +
										"contactMemo = ?" +
										" where contactNo = ?";
			preparedStatement = connection.prepareStatement(sql);
			// Indexes 1 to 49 follow the order of the set list, so contactType is 1 and
			// contactMemo is 49; contactNo comes last at 50 for the where clause.
			preparedStatement.setString(1, contact.getContactType());
			preparedStatement.setString(2, contact.getContactNickname());
			preparedStatement.setString(3, contact.getContactName());
			preparedStatement.setString(4, contact.getContactPhoto());
			preparedStatement.setString(5, contact.getContactSex());
			preparedStatement.setString(6, contact.getContactBirthday());
			preparedStatement.setString(7, contact.getContactIDcard());
			preparedStatement.setString(8, contact.getContactIsMarry());
			preparedStatement.setString(9, contact.getContactNation());
			preparedStatement.setString(10, contact.getContactCountry());
			preparedStatement.setString(11, contact.getContactProvince());
			preparedStatement.setString(12, contact.getContactCity());
			preparedStatement.setString(13, contact.getContactPlace());
			preparedStatement.setString(14, contact.getContactZipcode());
			preparedStatement.setString(15, contact.getContactAddress());
			preparedStatement.setString(16, contact.getContactPhone());
			preparedStatement.setString(17, contact.getContactHandset());
			preparedStatement.setString(18, contact.getContactFax());
			preparedStatement.setString(19, contact.getContactMailAddress());
			preparedStatement.setString(20, contact.getContactWebsite());
			preparedStatement.setString(21, contact.getContactQQ());
			preparedStatement.setString(22, contact.getContactMSN());
			preparedStatement.setString(23, contact.getContactSkype());
			preparedStatement.setString(24, contact.getContactICQ());
			preparedStatement.setString(25, contact.getContactBaiduHi());
			preparedStatement.setString(26, contact.getContactBFB());
			preparedStatement.setString(27, contact.getContactWangwang());
			preparedStatement.setString(28, contact.getContactZFB());
			preparedStatement.setString(29, contact.getContactYY());
			preparedStatement.setString(30, contact.getContactFetion());
			preparedStatement.setString(31, contact.getContactMicroletter());
			preparedStatement.setString(32, contact.getContactPolitical());
			preparedStatement.setString(33, contact.getContactCompany());
			preparedStatement.setString(34, contact.getContactDepartment());
			preparedStatement.setString(35, contact.getContactPosition());
			preparedStatement.setString(36, contact.getContactEducation());
			preparedStatement.setString(37, contact.getContactCredit());
			preparedStatement.setString(38, contact.getContactPriority());
			preparedStatement.setString(39, contact.getContactProfession());
			preparedStatement.setString(40, contact.getContactIncome());
			preparedStatement.setString(41, contact.getContactHobby());
			preparedStatement.setString(42, contact.getContactCharacter());
			preparedStatement.setString(43, contact.getContactCharacterAnalyse());
			preparedStatement.setString(44, contact.getContactQuality());
			preparedStatement.setString(45, contact.getContactTemper());
			preparedStatement.setString(46, contact.getContactAppearance());
			preparedStatement.setString(47, contact.getContactFamilyCompose());
			preparedStatement.setString(48, contact.getContactFamilyBackground());
			preparedStatement.setString(49, contact.getContactMemo());
			// Only rows whose contactNo equals this value change; if none matches, nothing is
			// updated and no error is raised.
			preparedStatement.setString(50, contact.getContactNo());
			
			return preparedStatement;
		}
	}
	
	public void delete(String contactNo)
	{
		// Removes only the TContact row; this statement does not touch TUserContact or
		// TContactFile rows that share the contactNo.
		String sql = "delete from TContact where contactNo = ?";
		Object[] params = {contactNo};
		int[] types = {Types.VARCHAR};
		this.jdbcTemplate.update(sql, params, types);
	}
	
	public boolean checkContactNo(String contactNo)
	{
		String sql = "select * from TContact where contactNo = ?";
		Object[] params = {contactNo};
		int[] types = {Types.VARCHAR};
		ResultSetExtractor<Boolean> checkResultSetExtractor = new CheckResultSetExtractor();
		// The Boolean comes entirely from CheckResultSetExtractor applied to the rows matching
		// contactNo, and it is then unboxed to the primitive return type.
		Boolean result = this.jdbcTemplate.query(sql, params, types, checkResultSetExtractor);
		
		return result;
	}
	
	/**
	 * Maps at most the first row of the result. With no row it still returns a freshly constructed
	 * Contact holding only what that constructor sets, never null.
	 */
	private class GetContactResultSetExtractor implements ResultSetExtractor<Contact>
	{
		public Contact extractData(ResultSet resultSet) throws SQLException, DataAccessException
		{
			Contact contact = new Contact();
			
			// next() both tests for a row and moves onto it; any further rows are left unread.
			if (resultSet.next())
			{
				contact.setContactID(resultSet.getLong("contactID"));
				contact.setContactNo(resultSet.getString("contactNo"));
				contact.setContactFlag(resultSet.getString("contactFlag"));
				contact.setContactType(resultSet.getString("contactType"));
				contact.setContactNickname(resultSet.getString("contactNickname"));
				contact.setContactName(resultSet.getString("contactName"));
				contact.setContactPhoto(resultSet.getString("contactPhoto"));
				contact.setContactSex(resultSet.getString("contactSex"));
				// The birthday is read as a java.sql.Date and turned back into text by
				// Time.dateToDateStr, which mirrors save binding it as a string.
				contact.setContactBirthday(Time.dateToDateStr(resultSet.getDate("contactBirthday")));
				contact.setContactIDcard(resultSet.getString("contactIDcard"));
				contact.setContactIsMarry(resultSet.getString("contactIsMarry"));
				contact.setContactNation(resultSet.getString("contactNation"));
				contact.setContactCountry(resultSet.getString("contactCountry"));
				contact.setContactProvince(resultSet.getString("contactProvince"));
				contact.setContactCity(resultSet.getString("contactCity"));
				contact.setContactPlace(resultSet.getString("contactPlace"));
				contact.setContactZipcode(resultSet.getString("contactZipcode"));
				contact.setContactAddress(resultSet.getString("contactAddress"));
				contact.setContactPhone(resultSet.getString("contactPhone"));
				contact.setContactHandset(resultSet.getString("contactHandset"));
				contact.setContactFax(resultSet.getString("contactFax"));
				// Drops the first and last character of the stored mail address, so a stored
				// 7-character value yields its middle 5 characters. The column must hold a
				// non-null value at least two characters long, since null or a single character
				// makes this call throw.
				contact.setContactMailAddress(resultSet.getString("contactMailAddress").substring(1, resultSet.getString("contactMailAddress").length() - 1));
				contact.setContactWebsite(resultSet.getString("contactWebsite"));
				contact.setContactQQ(resultSet.getString("contactQQ"));
				contact.setContactMSN(resultSet.getString("contactMSN"));
				contact.setContactSkype(resultSet.getString("contactSkype"));
				contact.setContactICQ(resultSet.getString("contactICQ"));
				contact.setContactBaiduHi(resultSet.getString("contactBaiduHi"));
				contact.setContactBFB(resultSet.getString("contactBFB"));
				contact.setContactWangwang(resultSet.getString("contactWangwang"));
				contact.setContactZFB(resultSet.getString("contactZFB"));
				contact.setContactYY(resultSet.getString("contactYY"));
				contact.setContactFetion(resultSet.getString("contactFetion"));
				contact.setContactMicroletter(resultSet.getString("contactMicroletter"));
				contact.setContactPolitical(resultSet.getString("contactPolitical"));
				contact.setContactCompany(resultSet.getString("contactCompany"));
				contact.setContactDepartment(resultSet.getString("contactDepartment"));
				contact.setContactPosition(resultSet.getString("contactPosition"));
				contact.setContactEducation(resultSet.getString("contactEducation"));
				contact.setContactCredit(resultSet.getString("contactCredit"));
				contact.setContactPriority(resultSet.getString("contactPriority"));
				contact.setContactProfession(resultSet.getString("contactProfession"));
				contact.setContactIncome(resultSet.getString("contactIncome"));
				contact.setContactHobby(resultSet.getString("contactHobby"));
				contact.setContactCharacter(resultSet.getString("contactCharacter"));
				contact.setContactCharacterAnalyse(resultSet.getString("contactCharacterAnalyse"));
				contact.setContactQuality(resultSet.getString("contactQuality"));
				contact.setContactTemper(resultSet.getString("contactTemper"));
				contact.setContactAppearance(resultSet.getString("contactAppearance"));
				contact.setContactFamilyCompose(resultSet.getString("contactFamilyCompose"));
				contact.setContactFamilyBackground(resultSet.getString("contactFamilyBackground"));
				// The add time is read as a Timestamp rather than a Date, so the time of day
				// reaches Time.dateToDatetimeStr instead of being cut off.
				contact.setContactAddTime(Time.dateToDatetimeStr(resultSet.getTimestamp("contactAddTime")));
				contact.setContactMemo(resultSet.getString("contactMemo"));
			}
			
			return contact;
		}
	}
	
	/**
	 * Because the extractor never returns null, an unknown contactNo yields an empty Contact
	 * rather than null.
	 */
	public Contact getContact(String contactNo)
	{
		String sql = "select * from TContact where contactNo = ?";
		Object[] params = {contactNo};
		int[] types = {Types.VARCHAR};
		ResultSetExtractor<Contact> getContactResultSetExtractor = new GetContactResultSetExtractor();
		// The single VARCHAR parameter is bound to the one placeholder, and the extractor consumes
		// the whole result set.
		Contact contact = this.jdbcTemplate.query(sql, params, types, getContactResultSetExtractor);
		
		return contact;
	}
	
	/**
	 * Uses the same column-to-field mapping as GetContactResultSetExtractor, but JdbcTemplate
	 * applies it once per row; a change to one mapping needs the same change in the other.
	 */
	private class GetContactListRowMapper implements RowMapper<Contact>
	{
		public Contact mapRow(ResultSet resultSet, int rowNum) throws SQLException
		{
			Contact contact = new Contact();
			
			// No next() call here: JdbcTemplate has already positioned the cursor on row rowNum
			// before calling mapRow.
			contact.setContactID(resultSet.getLong("contactID"));
			contact.setContactNo(resultSet.getString("contactNo"));
			contact.setContactFlag(resultSet.getString("contactFlag"));
			contact.setContactType(resultSet.getString("contactType"));
			contact.setContactNickname(resultSet.getString("contactNickname"));
			contact.setContactName(resultSet.getString("contactName"));
			contact.setContactPhoto(resultSet.getString("contactPhoto"));
			contact.setContactSex(resultSet.getString("contactSex"));
			contact.setContactBirthday(Time.dateToDateStr(resultSet.getDate("contactBirthday")));
			contact.setContactIDcard(resultSet.getString("contactIDcard"));
			contact.setContactIsMarry(resultSet.getString("contactIsMarry"));
			contact.setContactNation(resultSet.getString("contactNation"));
			contact.setContactCountry(resultSet.getString("contactCountry"));
			contact.setContactProvince(resultSet.getString("contactProvince"));
			contact.setContactCity(resultSet.getString("contactCity"));
			contact.setContactPlace(resultSet.getString("contactPlace"));
			contact.setContactZipcode(resultSet.getString("contactZipcode"));
			contact.setContactAddress(resultSet.getString("contactAddress"));
			contact.setContactPhone(resultSet.getString("contactPhone"));
			contact.setContactHandset(resultSet.getString("contactHandset"));
			contact.setContactFax(resultSet.getString("contactFax"));
			// Same first-and-last-character trim as the single-contact reader, with the same need
			// for a non-null value of at least two characters.
			contact.setContactMailAddress(resultSet.getString("contactMailAddress").substring(1, resultSet.getString("contactMailAddress").length() - 1));
			contact.setContactWebsite(resultSet.getString("contactWebsite"));
			contact.setContactQQ(resultSet.getString("contactQQ"));
			contact.setContactMSN(resultSet.getString("contactMSN"));
			contact.setContactSkype(resultSet.getString("contactSkype"));
			contact.setContactICQ(resultSet.getString("contactICQ"));
			contact.setContactBaiduHi(resultSet.getString("contactBaiduHi"));
			contact.setContactBFB(resultSet.getString("contactBFB"));
			contact.setContactWangwang(resultSet.getString("contactWangwang"));
			contact.setContactZFB(resultSet.getString("contactZFB"));
			contact.setContactYY(resultSet.getString("contactYY"));
			contact.setContactFetion(resultSet.getString("contactFetion"));
			contact.setContactMicroletter(resultSet.getString("contactMicroletter"));
			contact.setContactPolitical(resultSet.getString("contactPolitical"));
			contact.setContactCompany(resultSet.getString("contactCompany"));
			contact.setContactDepartment(resultSet.getString("contactDepartment"));
			contact.setContactPosition(resultSet.getString("contactPosition"));
			contact.setContactEducation(resultSet.getString("contactEducation"));
			contact.setContactCredit(resultSet.getString("contactCredit"));
			contact.setContactPriority(resultSet.getString("contactPriority"));
			contact.setContactProfession(resultSet.getString("contactProfession"));
			contact.setContactIncome(resultSet.getString("contactIncome"));
			contact.setContactHobby(resultSet.getString("contactHobby"));
			contact.setContactCharacter(resultSet.getString("contactCharacter"));
			contact.setContactCharacterAnalyse(resultSet.getString("contactCharacterAnalyse"));
			contact.setContactQuality(resultSet.getString("contactQuality"));
			contact.setContactTemper(resultSet.getString("contactTemper"));
			contact.setContactAppearance(resultSet.getString("contactAppearance"));
			contact.setContactFamilyCompose(resultSet.getString("contactFamilyCompose"));
			contact.setContactFamilyBackground(resultSet.getString("contactFamilyBackground"));
			contact.setContactAddTime(Time.dateToDatetimeStr(resultSet.getTimestamp("contactAddTime")));
			contact.setContactMemo(resultSet.getString("contactMemo"));
			
			return contact;
		}
	}
	
	/**
	 * Runs the caller's complete query text as given, with no bound parameters. The query must
	 * return every column the mapper reads, from contactID to contactMemo, or the getter for a
	 * missing label throws. Rows come back in the query's order, and no match gives an empty list.
	 */
	public List<Contact> getContactList(String sql)
	{
		RowMapper<Contact> getContactListRowMapper = new GetContactListRowMapper();
		List<Contact> contactList = this.jdbcTemplate.query(sql, getContactListRowMapper);
		
		return contactList;
	}
	
	public void updateContactFlag(String contactNo, String contactFlag)
	{
		// Parameters go in placeholder order, flag first and key second, which is the reverse of
		// the method's argument order.
		String sql = "update TContact set contactFlag = ? where contactNo = ?";
		Object[] params = {contactFlag, contactNo};
		int[] types = {Types.VARCHAR, Types.VARCHAR};
		this.jdbcTemplate.update(sql, params, types);
	}
	
	public String getContactFlag(String contactNo)
	{
		String sql = "select contactFlag from TContact where contactNo = ?";
		Object[] params = {contactNo};
		int[] types = {Types.VARCHAR};
		// The label passed to GetStringResultSetExtractor must equal the selected column name,
		// contactFlag.
		ResultSetExtractor<String> getStringResultSetExtractor = new GetStringResultSetExtractor("contactFlag");
		String contactFlag = this.jdbcTemplate.query(sql, params, types, getStringResultSetExtractor);
		
		return contactFlag;
	}
	
	public long getContactNumber()
	{
		// Counts every row of TContact. The alias contactNumber is the label the extractor reads,
		// and its Long result is unboxed to long.
		String sql = "select count(*) as contactNumber from TContact";
		ResultSetExtractor<Long> getLongResultSetExtractor = new GetLongResultSetExtractor("contactNumber");
		long contactNumber = this.jdbcTemplate.query(sql, getLongResultSetExtractor);
		
		return contactNumber;
	}
	
	/**
	 * Looks at the links of all users for the contact; the two-argument overload below narrows
	 * this to one user.
	 */
	public boolean checkUserContact(String contactNo)
	{
		String sql = "select * from TUserContact where contactNo = ?";
		Object[] params = {contactNo};
		int[] types = {Types.VARCHAR};
		ResultSetExtractor<Boolean> checkResultSetExtractor = new CheckResultSetExtractor();
		Boolean result = this.jdbcTemplate.query(sql, params, types, checkResultSetExtractor);
		
		return result;
	}
	
	public boolean checkUserContact(String userNo, String contactNo)
	{
		String sql = "select * from TUserContact where userNo = ? and contactNo = ?";
		// Both values are bound in placeholder order: userNo, then contactNo.
		Object[] params = {userNo, contactNo};
		int[] types = {Types.VARCHAR, Types.VARCHAR};
		ResultSetExtractor<Boolean> checkResultSetExtractor = new CheckResultSetExtractor();
		Boolean result = this.jdbcTemplate.query(sql, params, types, checkResultSetExtractor);
		
		return result;
	}
	
	/**
	 * Joins the user's links with TContactFile on contactNo, so it matches when fileID is attached
	 * to any contact linked to userNo. fileID is autoboxed to Long and bound as BIGINT.
	 */
	public boolean checkUserContactFile(String userNo, long fileID)
	{
		String sql = "select * from TUserContact a inner join TContactFile b on a.contactNo = b.contactNo where a.userNo = ? and b.fileID = ?";
		Object[] params = {userNo, fileID};
		int[] types = {Types.VARCHAR, Types.BIGINT};
		ResultSetExtractor<Boolean> checkResultSetExtractor = new CheckResultSetExtractor();
		Boolean result = this.jdbcTemplate.query(sql, params, types, checkResultSetExtractor);
		
		return result;
	}
	
	public String getContactBelongFlag(String userNo, String contactNo)
	{
		// Reads the flag of one user-contact link; the label given to the extractor matches the
		// selected column.
		String sql = "select contactBelongFlag from TUserContact where userNo = ? and contactNo = ?";
		Object[] params = {userNo, contactNo};
		int[] types = {Types.VARCHAR, Types.VARCHAR};
		ResultSetExtractor<String> getStringResultSetExtractor = new GetStringResultSetExtractor("contactBelongFlag");
		String contactBelongFlag = this.jdbcTemplate.query(sql, params, types, getStringResultSetExtractor);
		
		return contactBelongFlag;
	}
	
	public void updateContactBelongFlag(String userNo, String contactNo, String contactBelongFlag)
	{
		String sql = "update TUserContact set contactBelongFlag = ? where userNo = ? and contactNo = ?";
		Object[] params = {contactBelongFlag, userNo, contactNo};
		// The flag is bound as CHAR, the same type saveUserContact and getContactNumber use for
		// it; the order is flag, userNo, contactNo, as in the placeholders.
		int[] types = {Types.CHAR, Types.VARCHAR, Types.VARCHAR};
		this.jdbcTemplate.update(sql, params, types);
	}
	
	public void deleteUserContact(String userNo)
	{
		// Removes every link the user has in one statement; the overload below removes a single
		// user-contact pair.
		String sql = "delete from TUserContact where userNo = ?";
		Object[] params = {userNo};
		int[] types = {Types.VARCHAR};
		this.jdbcTemplate.update(sql, params, types);
	}
	
	public void deleteUserContact(String userNo, String contactNo)
	{
		String sql = "delete from TUserContact where userNo = ? and contactNo = ?";
		Object[] params = {userNo, contactNo};
		int[] types = {Types.VARCHAR, Types.VARCHAR};
		this.jdbcTemplate.update(sql, params, types);		
	}
	
	public void saveUserContact(String userNo, String contactNo, String contactBelongFlag)
	{
		// Adds one link row. A caller that wants to avoid a second row for the same pair can first
		// call checkUserContact(userNo, contactNo).
		String sql = "insert into TUserContact(userNo,contactNo,contactBelongFlag) values(?,?,?)";
		Object[] params = {userNo, contactNo, contactBelongFlag};
		int[] types = {Types.VARCHAR, Types.VARCHAR, Types.CHAR};
		this.jdbcTemplate.update(sql, params, types);
	}
	
	/**
	 * Hands a user's links over to another user. synchronized on this instance because the three
	 * updateUserContact overloads reuse one procedure name, so drop-create-call sequences from two
	 * threads on the same object would otherwise interleave and could call each other's body.
	 */
	public synchronized void updateUserContact(String sourceUserNo, String destinationUserNo)
	{
		String sql1 = "drop procedure if exists procedure_updateUserContact;";
		String sql2 = "";
		sql2 = sql2 + "create procedure procedure_updateUserContact()";
		sql2 = sql2 + " begin";
		// Autocommit is turned off inside the procedure and a commit comes at the end, so the
		// statements in its body are committed together.
		sql2 = sql2 + " set autocommit=0;";
		// c keeps the source user's rows whose contact has no row held by any other user, since
		// another user's row would itself satisfy the not-exists test. Those rows are reassigned
		// to the destination. For example, if the source holds C1 alone and C2 together with
		// another user, C1's row moves to the destination.
		sql2 = sql2 + " update TUserContact a inner join (select * from TUserContact b where not exists(select 1 from TUserContact where b.contactNo = contactNo and userNo != N'" + escapeSqlLiteral(sourceUserNo) + "')) c on a.userContactID = c.userContactID set a.userNo = N'" + escapeSqlLiteral(destinationUserNo) + "';";
		// The source rows still left belong to contacts shared with someone else and are deleted
		// rather than moved. In the example, the source's C2 link disappears and the destination
		// does not gain one.
		sql2 = sql2 + " delete from TUserContact where userNo = N'" + escapeSqlLiteral(sourceUserNo) + "';";
		sql2 = sql2 + "commit;";
		sql2 = sql2 + "end";
		String sql3 = "call procedure_updateUserContact();";
		String[] sql = {sql1, sql2, sql3};
		// Each string runs as its own statement, in array order. The procedure must be dropped
		// before create, which fails if the name already exists, and created before it is called.
		this.jdbcTemplate.batchUpdate(sql);
	}
	
	/**
	 * Moves the single source-user link for contactNo to the destination. Unlike the two-argument
	 * overload, it does not look at other users' links for the contact.
	 */
	public synchronized void updateUserContact(String sourceUserNo, String destinationUserNo, String contactNo)
	{
		String sql1 = "drop procedure if exists procedure_updateUserContact;";
		String sql2 = "";
		sql2 = sql2 + "create procedure procedure_updateUserContact()";
		sql2 = sql2 + " begin";
		sql2 = sql2 + " set autocommit=0;";
		// All three values go in as escaped N'...' literals, because they are part of the
		// procedure text and cannot be bound as parameters.
		sql2 = sql2 + " update TUserContact set userNo = N'" + escapeSqlLiteral(destinationUserNo) + "' where userNo = N'" + escapeSqlLiteral(sourceUserNo) + "' and contactNo = N'" + escapeSqlLiteral(contactNo) + "';";
		sql2 = sql2 + "commit;";
		sql2 = sql2 + "end";
		String sql3 = "call procedure_updateUserContact();";
		String[] sql = {sql1, sql2, sql3};
		this.jdbcTemplate.batchUpdate(sql);
	}
	
	/**
	 * Replaces the set of users linked to a contact under one belong flag. All rows with that
	 * contactNo and flag are deleted, then one row is inserted per list entry. For example, a list
	 * of U1 and U2 for flag F leaves exactly two F rows for the contact, and an empty list leaves
	 * none. Rows carrying other flags stay as they are.
	 */
	public synchronized void updateUserContact(List<String> userNoList, String contactNo, String contactBelongFlag)
	{
		String sql1 = "drop procedure if exists procedure_updateUserContact;";
		String sql2 = "";
		sql2 = sql2 + "create procedure procedure_updateUserContact()";
		sql2 = sql2 + " begin";
		sql2 = sql2 + " set autocommit=0;";
		sql2 = sql2 + " delete from TUserContact where contactNo = N'" + escapeSqlLiteral(contactNo) + "' and contactBelongFlag = '" + escapeSqlLiteral(contactBelongFlag) + "';";
		// Each list entry adds one insert to the procedure body, so the body grows with the list;
		// a user listed twice gets two rows.
		for (int i = 0; i < userNoList.size(); i++)
		{
			sql2 = sql2 + " insert into TUserContact(userNo,contactNo,contactBelongFlag) values(N'" + escapeSqlLiteral(userNoList.get(i)) + "',N'" + escapeSqlLiteral(contactNo) + "','" + escapeSqlLiteral(contactBelongFlag) + "');";
		}
		sql2 = sql2 + "commit;";
		sql2 = sql2 + "end";
		String sql3 = "call procedure_updateUserContact();";
		String[] sql = {sql1, sql2, sql3};
		this.jdbcTemplate.batchUpdate(sql);
	}
	
	public long getContactNumber(String userNo, String contactBelongFlag)
	{
		// Counts one user's links that carry the given flag. The flag is bound as CHAR, and the
		// alias matches the label the extractor reads.
		String sql = "select count(*) as contactNumber from TUserContact where userNo = ? and contactBelongFlag = ?";
		Object[] params = {userNo, contactBelongFlag};
		int[] types = {Types.VARCHAR, Types.CHAR};
		ResultSetExtractor<Long> getLongResultSetExtractor = new GetLongResultSetExtractor("contactNumber");
		long contactNumber = this.jdbcTemplate.query(sql, params, types, getLongResultSetExtractor);
		
		return contactNumber;
	}
	
	/**
	 * Bulk form of saveUserContact: one insert per user, committed together inside a procedure
	 * with its own name. An empty list creates a body that only turns off autocommit and commits.
	 * It is synchronized for the same shared-procedure-name reason as the overloads above.
	 */
	public synchronized void saveUserContact(List<String> userNoList, String contactNo, String contactBelongFlag)
	{
		String sql1 = "drop procedure if exists procedure_saveUserContact;";
		String sql2 = "";
		sql2 = sql2 + "create procedure procedure_saveUserContact()";
		sql2 = sql2 + "begin";
		sql2 = sql2 + " set autocommit=0;";
		for (int i = 0; i < userNoList.size(); i++)
		{
			sql2 = sql2 + " insert into TUserContact(userNo,contactNo,contactBelongFlag) values(N'" + escapeSqlLiteral(userNoList.get(i)) + "',N'" + escapeSqlLiteral(contactNo) + "','" + escapeSqlLiteral(contactBelongFlag) + "');";
		}
		sql2 = sql2 + "commit;";
		sql2 = sql2 + "end";
		String sql3 = "call procedure_saveUserContact();";
		String[] sql = {sql1, sql2, sql3};
		this.jdbcTemplate.batchUpdate(sql);
	}
	
	public void saveContactFile(String contactNo, long fileID)
	{
		// Links a file id to a contact in TContactFile, the table that checkUserContactFile joins
		// against; fileID is bound as BIGINT.
		String sql = "insert into TContactFile(contactNo,fileID) values(?,?)";
		Object[] params = {contactNo, fileID};
		int[] types = {Types.VARCHAR, Types.BIGINT};
		this.jdbcTemplate.update(sql, params, types);
	}
}
