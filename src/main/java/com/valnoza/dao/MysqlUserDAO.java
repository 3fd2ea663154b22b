/*
 * Stores and reads user accounts, login history, per-user state and rights assignments in MySQL
 * tables through a Spring JdbcTemplate. Writes pass the template either an inner
 * PreparedStatementCreator that binds a bean's getters, or SQL with parallel arrays of values and
 * java.sql.Types codes. Reads pair a query with an inner extractor or row mapper, or with one from
 * the common package, that turns rows into User or UserLogin beans, strings, longs or booleans.
 * Date and time columns are bound as text and converted back to strings through Time on the way
 * out. The template must be injected before any other call. Rights are written by generating,
 * running and calling a stored procedure.
 */
package com.valnoza.dao;

import com.valnoza.bean.User;
import com.valnoza.bean.UserLogin;
import com.valnoza.bean.UserState;
import com.valnoza.common.CheckResultSetExtractor;
import com.valnoza.common.GetListRowMapper;
import com.valnoza.common.GetLongResultSetExtractor;
import com.valnoza.common.GetStringResultSetExtractor;
import com.valnoza.daointerface.UserDAOInterface;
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

/**
 * Holds no state besides the template, so one instance can serve many callers; only the two rights
 * methods take the instance lock.
 */
public class MysqlUserDAO implements UserDAOInterface {

    /**
     * Stays null until setJdbcTemplate runs; every data method dereferences it, so calling any of
     * them earlier throws NullPointerException.
     */
    private JdbcTemplate jdbcTemplate = null;

    public JdbcTemplate getJdbcTemplate() {

        return this.jdbcTemplate;

    }

    /**
     * Replacing the template later redirects every subsequent query and update to the new data
     * source.
     */
    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {

        this.jdbcTemplate = jdbcTemplate;

    }

    /**
     * JdbcTemplate asks the creator for its statement only once it holds a connection; it then
     * executes it, closes it and rethrows any SQLException as a DataAccessException. The returned
     * row count is discarded.
     */
    public void save(User user) {

        PreparedStatementCreator savePreparedStatementCreator = new MysqlUserDAO.SavePreparedStatementCreator(user);

        this.jdbcTemplate.update(savePreparedStatementCreator);

    }

    private class SavePreparedStatementCreator implements PreparedStatementCreator {

        /**
         * Kept until JdbcTemplate calls createPreparedStatement, so the getters are read at
         * execution time, not at construction.
         */
        private User user = null;

        public SavePreparedStatementCreator(User user) {

            this.user = user;

        }

        public java.sql.PreparedStatement createPreparedStatement(Connection connection) throws SQLException {

            // Names 41 columns for 41 placeholders (four groups of ten, then one). userID is not
            // named, so the table definition supplies its value. Adding a column needs a new name,
            // a new placeholder and a setter call at the matching index.
            String sql = "insert into TUser(userNo,userFlag,userNickname,userName,userPhoto,"
                    + "userSex,userBirthday,userIsManager,userIDcard,userIsMarry,userNation,"
                    + "userCountry,userProvince,userCity,userPlace,userZipcode,userAddress,"
                    + "userPhone,userHandset,userFax,userMailAddress,userWebsite,userQQ,userMSN,"
                    + "userSkype,userICQ,userZFB,userBFB,userCompany,userDepartment,userPosition,"
                    + "userEducation,userPassword,userAddTime,userLoginTime,userExitTime,"
                    + "userOnlineTime,userGrade,userLoginIP,userLoginErrorDegree,userMemo)"
                    + "values(?,?,?,?,?,?,?,?,?,?,"
                    + "?,?,?,?,?,?,?,?,?,?,"
                    + "?,?,?,?,?,?,?,?,?,?,"
                    + "?,?,?,?,?,?,?,?,?,?,"
                    + "?)";

            java.sql.PreparedStatement preparedStatement = connection.prepareStatement(sql);

            // Indexes follow the column list exactly: 1 is userNo and 41 is userMemo, so inserting
            // a column in the middle renumbers every later call.
            preparedStatement.setString(1, this.user.getUserNo());

            preparedStatement.setString(2, this.user.getUserFlag());

            preparedStatement.setString(3, this.user.getUserNickname());

            preparedStatement.setString(4, this.user.getUserName());

            preparedStatement.setString(5, this.user.getUserPhoto());

            preparedStatement.setString(6, this.user.getUserSex());

            // Birthday is sent as text, leaving the database to convert it; the readers go back
            // through getDate and Time.dateToDateStr.
            preparedStatement.setString(7, this.user.getUserBirthday());

            // One of only two numeric binds, with userLoginErrorDegree at 40; every other value,
            // including the time fields, is sent with setString.
            preparedStatement.setInt(8, this.user.getUserIsManager());

            preparedStatement.setString(9, this.user.getUserIDcard());

            preparedStatement.setString(10, this.user.getUserIsMarry());

            preparedStatement.setString(11, this.user.getUserNation());

            preparedStatement.setString(12, this.user.getUserCountry());

            preparedStatement.setString(13, this.user.getUserProvince());

            preparedStatement.setString(14, this.user.getUserCity());

            preparedStatement.setString(15, this.user.getUserPlace());

            preparedStatement.setString(16, this.user.getUserZipcode());

            preparedStatement.setString(17, this.user.getUserAddress());

            preparedStatement.setString(18, this.user.getUserPhone());

            preparedStatement.setString(19, this.user.getUserHandset());

            preparedStatement.setString(20, this.user.getUserFax());

            preparedStatement.setString(21, this.user.getUserMailAddress());

            preparedStatement.setString(22, this.user.getUserWebsite());

            preparedStatement.setString(23, this.user.getUserQQ());

            preparedStatement.setString(24, this.user.getUserMSN());

            preparedStatement.setString(25, this.user.getUserSkype());

            preparedStatement.setString(26, this.user.getUserICQ());

            preparedStatement.setString(27, this.user.getUserZFB());

            preparedStatement.setString(28, this.user.getUserBFB());

            preparedStatement.setString(29, this.user.getUserCompany());

            preparedStatement.setString(30, this.user.getUserDepartment());

            preparedStatement.setString(31, this.user.getUserPosition());

            preparedStatement.setString(32, this.user.getUserEducation());

            // Stored exactly as the bean holds it; nothing here transforms it, and checkUser
            // compares the same column against its argument unchanged.
            preparedStatement.setString(33, this.user.getUserPassword());

            // The three time fields are strings on the bean and are read back through getTimestamp
            // and Time.dateToDatetimeStr.
            preparedStatement.setString(34, this.user.getUserAddTime());

            preparedStatement.setString(35, this.user.getUserLoginTime());

            preparedStatement.setString(36, this.user.getUserExitTime());

            preparedStatement.setString(37, this.user.getUserOnlineTime());

            preparedStatement.setString(38, this.user.getUserGrade());

            preparedStatement.setString(39, this.user.getUserLoginIP());

            preparedStatement.setInt(40, this.user.getUserLoginErrorDegree());

            preparedStatement.setString(41, this.user.getUserMemo());

            return preparedStatement;

        }

    }

    /**
     * Adds one TUserLogin row per call without an ID; updateUserLogin later finds the newest row
     * for a user through max(userLoginID).
     */
    public void saveUserLogin(UserLogin userLogin) {

        PreparedStatementCreator saveUserLoginPreparedStatementCreator = new MysqlUserDAO.SaveUserLoginPreparedStatementCreator(userLogin);

        this.jdbcTemplate.update(saveUserLoginPreparedStatementCreator);

    }

    private class SaveUserLoginPreparedStatementCreator implements PreparedStatementCreator {

        private UserLogin userLogin = null;

        public SaveUserLoginPreparedStatementCreator(UserLogin userLogin) {

            this.userLogin = userLogin;

        }

        public java.sql.PreparedStatement createPreparedStatement(Connection connection) throws SQLException {

            // Five columns and five placeholders, bound in the same order below.
            String sql = "insert into TUserLogin(userNo,userLoginTime,userExitTime,userOnlineTime,"
                    + "userLoginIP) values(?,?,?,?,?)";

            java.sql.PreparedStatement preparedStatement = connection.prepareStatement(sql);

            preparedStatement.setString(1, this.userLogin.getUserNo());

            preparedStatement.setString(2, this.userLogin.getUserLoginTime());

            preparedStatement.setString(3, this.userLogin.getUserExitTime());

            preparedStatement.setString(4, this.userLogin.getUserOnlineTime());

            preparedStatement.setString(5, this.userLogin.getUserLoginIP());

            return preparedStatement;

        }

    }

    /**
     * Rewrites the profile columns of the row whose userNo matches but leaves userFlag,
     * userPassword, userAddTime and userLoginErrorDegree as they are; the first, second and fourth
     * change only through their own update methods. If no row matches, the update changes nothing
     * and raises no error, since the count is ignored.
     */
    public void update(User user) {

        PreparedStatementCreator updatePreparedStatementCreator = new MysqlUserDAO.UpdatePreparedStatementCreator(user);

        this.jdbcTemplate.update(updatePreparedStatementCreator);

    }

    private class UpdatePreparedStatementCreator implements PreparedStatementCreator {

        private User user = null;

        public UpdatePreparedStatementCreator(User user) {

            this.user = user;

        }

        public java.sql.PreparedStatement createPreparedStatement(Connection connection) throws SQLException {

            // The SET order differs from the insert's column order: userMemo comes before the
            // login times here, so indexes do not line up with SavePreparedStatementCreator and
            // bindings copied between the two must be renumbered.
            String sql = "update TUser set userNickname = ?,userName = ?,userPhoto = ?,userSex = ?,"
                    + "userBirthday = ?,userIsManager = ?,userIDcard = ?,userIsMarry = ?,userNation = ?,"
                    + "userCountry = ?,userProvince = ?,userCity = ?,userPlace = ?,userZipcode = ?,"
                    + "userAddress = ?,userPhone = ?,userHandset = ?,userFax = ?,userMailAddress = ?,"
                    + "userWebsite = ?,userQQ = ?,userMSN = ?,userSkype = ?,userICQ = ?,userZFB = ?,"
                    + "userBFB = ?,userCompany = ?,userDepartment = ?,userPosition = ?,userEducation = ?,"
                    + "userMemo = ?,userLoginTime = ?,userExitTime = ?,userOnlineTime = ?,userGrade = ?,"
                    + "userLoginIP = ? where userNo = ?";

            java.sql.PreparedStatement preparedStatement = connection.prepareStatement(sql);

            // Indexes 1 to 36 follow the SET list, and 37 binds the where clause.
            preparedStatement.setString(1, this.user.getUserNickname());

            preparedStatement.setString(2, this.user.getUserName());

            preparedStatement.setString(3, this.user.getUserPhoto());

            preparedStatement.setString(4, this.user.getUserSex());

            preparedStatement.setString(5, this.user.getUserBirthday());

            preparedStatement.setInt(6, this.user.getUserIsManager());

            preparedStatement.setString(7, this.user.getUserIDcard());

            preparedStatement.setString(8, this.user.getUserIsMarry());

            preparedStatement.setString(9, this.user.getUserNation());

            preparedStatement.setString(10, this.user.getUserCountry());

            preparedStatement.setString(11, this.user.getUserProvince());

            preparedStatement.setString(12, this.user.getUserCity());

            preparedStatement.setString(13, this.user.getUserPlace());

            preparedStatement.setString(14, this.user.getUserZipcode());

            preparedStatement.setString(15, this.user.getUserAddress());

            preparedStatement.setString(16, this.user.getUserPhone());

            preparedStatement.setString(17, this.user.getUserHandset());

            preparedStatement.setString(18, this.user.getUserFax());

            preparedStatement.setString(19, this.user.getUserMailAddress());

            preparedStatement.setString(20, this.user.getUserWebsite());

            preparedStatement.setString(21, this.user.getUserQQ());

            preparedStatement.setString(22, this.user.getUserMSN());

            preparedStatement.setString(23, this.user.getUserSkype());

            preparedStatement.setString(24, this.user.getUserICQ());

            preparedStatement.setString(25, this.user.getUserZFB());

            preparedStatement.setString(26, this.user.getUserBFB());

            preparedStatement.setString(27, this.user.getUserCompany());

            preparedStatement.setString(28, this.user.getUserDepartment());

            preparedStatement.setString(29, this.user.getUserPosition());

            preparedStatement.setString(30, this.user.getUserEducation());

            // Memo sits at 31 because it precedes userLoginTime in the SET list, not after
            // userLoginIP as in the insert.
            preparedStatement.setString(31, this.user.getUserMemo());

            preparedStatement.setString(32, this.user.getUserLoginTime());

            preparedStatement.setString(33, this.user.getUserExitTime());

            preparedStatement.setString(34, this.user.getUserOnlineTime());

            preparedStatement.setString(35, this.user.getUserGrade());

            preparedStatement.setString(36, this.user.getUserLoginIP());

            // userNo is only the row selector and never appears in the SET list, so this method
            // cannot change a user's key.
            preparedStatement.setString(37, this.user.getUserNo());

            return preparedStatement;

        }

    }

    /**
     * Removes only the TUser row; the user's login history, rights and state rows live in other
     * tables and are removed by the three following methods, which the caller invokes separately.
     */
    public void delete(String userNo) {

        String sql = "delete from TUser where userNo = ?";

        Object args[] = {

            userNo

        };

        int argTypes[] = {

            Types.VARCHAR

        };

        // Values and types are positional: args[i] is bound to placeholder i+1 with the type code
        // argTypes[i].
        this.jdbcTemplate.update(sql, args, argTypes);

    }

    /**
     * Deletes every login history row of the user, not just the newest.
     */
    public void deleteUserLogin(String userNo) {

        String sql = "delete from TUserLogin where userNo = ?";

        Object args[] = {

            userNo

        };

        int argTypes[] = {

            Types.VARCHAR

        };

        this.jdbcTemplate.update(sql, args, argTypes);

    }

    /**
     * Clears all rights assignments of the user; updateUserRights does the same inside its
     * procedure before reinserting.
     */
    public void deleteUserRights(String userNo) {

        String sql = "delete from TUserRights where userNo = ?";

        Object args[] = {

            userNo

        };

        int argTypes[] = {

            Types.VARCHAR

        };

        this.jdbcTemplate.update(sql, args, argTypes);

    }

    /**
     * Removes the state row that saveUserState created and updateUserState edits.
     */
    public void deleteUserState(String userNo) {

        String sql = "delete from TUserState where userNo = ?";

        Object args[] = {

            userNo

        };

        int argTypes[] = {

            Types.VARCHAR

        };

        this.jdbcTemplate.update(sql, args, argTypes);

    }

    /**
     * The boolean comes from CheckResultSetExtractor applied to the rows selected for that userNo.
     */
    public boolean checkUserNo(String userNo) {

        String sql = "select * from TUser where userNo = ?";

        Object args[] = {

            userNo

        };

        int argTypes[] = {

            Types.VARCHAR

        };

        ResultSetExtractor<Boolean> resultSetExtractor = new CheckResultSetExtractor();

        Boolean result = this.jdbcTemplate.query(sql, args, argTypes, resultSetExtractor);

        // The Boolean is unboxed on return, so a null from the extractor would throw
        // NullPointerException here.
        return result;

    }

    /**
     * Filters on both columns at once; the password argument is compared exactly as passed, with
     * no transformation in this method.
     */
    public boolean checkUser(String userNo, String userPassword) {

        String sql = "select * from TUser where userNo = ? and userPassword = ?";

        Object args[] = {

            userNo,
            userPassword

        };

        int argTypes[] = {

            Types.VARCHAR,
            Types.VARCHAR

        };

        ResultSetExtractor<Boolean> resultSetExtractor = new CheckResultSetExtractor();

        Boolean result = this.jdbcTemplate.query(sql, args, argTypes, resultSetExtractor);

        return result;

    }

    /**
     * Reads only the first row. With no rows it still returns a new User on which no setter was
     * called, so it never returns null and callers cannot test for null to detect a missing user.
     */
    private class GetUserResultSetExtractor implements ResultSetExtractor<User> {

        public User extractData(ResultSet resultSet) throws SQLException, DataAccessException {

            User user = new User();

            // A single next() call is enough because only one row is wanted; any later rows are
            // left unread.
            if (resultSet.next()) {

                user.setUserID(resultSet.getLong("userID"));

                user.setUserNo(resultSet.getString("userNo"));

                user.setUserFlag(resultSet.getString("userFlag"));

                user.setUserNickname(resultSet.getString("userNickname"));

                user.setUserName(resultSet.getString("userName"));

                user.setUserPhoto(resultSet.getString("userPhoto"));

                user.setUserSex(resultSet.getString("userSex"));

                // Birthday comes through getDate and the three times through getTimestamp, each
                // turned back into a string by Time, mirroring how save binds them as text.
                user.setUserBirthday(Time.dateToDateStr(resultSet.getDate("userBirthday")));

                // Read with getByte although save and update bind it with setInt.
                user.setUserIsManager(resultSet.getByte("userIsManager"));

                user.setUserIDcard(resultSet.getString("userIDcard"));

                user.setUserIsMarry(resultSet.getString("userIsMarry"));

                user.setUserNation(resultSet.getString("userNation"));

                user.setUserCountry(resultSet.getString("userCountry"));

                user.setUserProvince(resultSet.getString("userProvince"));

                user.setUserCity(resultSet.getString("userCity"));

                user.setUserPlace(resultSet.getString("userPlace"));

                user.setUserZipcode(resultSet.getString("userZipcode"));

                user.setUserAddress(resultSet.getString("userAddress"));

                user.setUserPhone(resultSet.getString("userPhone"));

                user.setUserHandset(resultSet.getString("userHandset"));

                user.setUserFax(resultSet.getString("userFax"));

                user.setUserMailAddress(resultSet.getString("userMailAddress"));

                user.setUserWebsite(resultSet.getString("userWebsite"));

                user.setUserQQ(resultSet.getString("userQQ"));

                user.setUserMSN(resultSet.getString("userMSN"));

                user.setUserSkype(resultSet.getString("userSkype"));

                user.setUserICQ(resultSet.getString("userICQ"));

                user.setUserZFB(resultSet.getString("userZFB"));

                user.setUserBFB(resultSet.getString("userBFB"));

                user.setUserCompany(resultSet.getString("userCompany"));

                user.setUserDepartment(resultSet.getString("userDepartment"));

                user.setUserPosition(resultSet.getString("userPosition"));

                user.setUserEducation(resultSet.getString("userEducation"));

                user.setUserPassword(resultSet.getString("userPassword"));

                user.setUserAddTime(Time.dateToDatetimeStr(resultSet.getTimestamp("userAddTime")));

                user.setUserLoginTime(Time.dateToDatetimeStr(resultSet.getTimestamp("userLoginTime")));

                user.setUserExitTime(Time.dateToDatetimeStr(resultSet.getTimestamp("userExitTime")));

                user.setUserOnlineTime(resultSet.getString("userOnlineTime"));

                user.setUserGrade(resultSet.getString("userGrade"));

                user.setUserLoginIP(resultSet.getString("userLoginIP"));

                user.setUserLoginErrorDegree(resultSet.getInt("userLoginErrorDegree"));

                user.setUserMemo(resultSet.getString("userMemo"));

            }

            return user;

        }

    }

    /**
     * Runs the caller's complete SQL without parameters. The extractor reads each column by name,
     * so the query must return every column it names or the getter throws, which JdbcTemplate
     * rethrows as DataAccessException. Only the first row is used.
     */
    public User getUser(final String sql) {

        ResultSetExtractor<User> resultSetExtractor = new GetUserResultSetExtractor();

        User user = this.jdbcTemplate.query(sql, resultSetExtractor);

        return user;

    }

    /**
     * Jumps straight to the final row with last(). With one row that row is read; with several,
     * the one the database returned last; with none, a UserLogin with no setters called is
     * returned.
     */
    private class GetUserLoginResultSetExtractor implements ResultSetExtractor<UserLogin> {

        public UserLogin extractData(ResultSet resultSet) throws SQLException, DataAccessException {

            UserLogin userLogin = new UserLogin();

            // last() returns false on an empty result, which skips all the setters.
            if (resultSet.last()) {

                userLogin.setUserLoginID(resultSet.getLong("userLoginID"));

                userLogin.setUserNo(resultSet.getString("userNo"));

                userLogin.setUserLoginTime(Time.dateToDatetimeStr(resultSet.getTimestamp("userLoginTime")));

                userLogin.setUserExitTime(Time.dateToDatetimeStr(resultSet.getTimestamp("userExitTime")));

                userLogin.setUserOnlineTime(resultSet.getString("userOnlineTime"));

                userLogin.setUserLoginIP(resultSet.getString("userLoginIP"));

            }

            return userLogin;

        }

    }

    /**
     * Selects all login rows of the user with no ORDER BY, so which row the extractor keeps as
     * last depends on the order the database returns them.
     */
    public UserLogin getUserLogin(final String userNo) {

        String sql = "select * from TUserLogin where userNo = ?";

        Object args[] = {

            userNo

        };

        int argTypes[] = {

            Types.VARCHAR

        };

        ResultSetExtractor<UserLogin> resultSetExtractor = new GetUserLoginResultSetExtractor();

        UserLogin userlogin = (UserLogin) this.jdbcTemplate.query(sql, args, argTypes, resultSetExtractor);

        return userlogin;

    }

    /**
     * Selects by ID and names the six columns the extractor reads, bound as BIGINT to match the
     * long argument.
     */
    public UserLogin getUserLogin(long userLoginID) {

        String sql = "select userLoginID,userNo,userLoginTime,userExitTime,userOnlineTime,"
                + "userLoginIP from TUserLogin where userLoginID = ?";

        Object args[] = {

            userLoginID

        };

        int argTypes[] = {

            Types.BIGINT

        };

        ResultSetExtractor<UserLogin> resultSetExtractor = new GetUserLoginResultSetExtractor();

        UserLogin userlogin = (UserLogin) this.jdbcTemplate.query(sql, args, argTypes, resultSetExtractor);

        return userlogin;

    }

    /**
     * The caller's SQL must yield a column named userNo, because GetStringResultSetExtractor is
     * built with that name.
     */
    public String getUserNo(String sql) {

        ResultSetExtractor<String> resultSetExtractor = new GetStringResultSetExtractor("userNo");

        String userNo = this.jdbcTemplate.query(sql, resultSetExtractor);

        return userNo;

    }

    /**
     * JdbcTemplate calls the mapper once per row and collects the results in query order; with no
     * rows the list is empty.
     */
    public List<String> getUserNoList(String sql) {

        RowMapper<String> rowMapper = new GetListRowMapper("userNo");

        List<String> userNoList = this.jdbcTemplate.query(sql, rowMapper);

        return userNoList;

    }

    /**
     * Maps the same columns with the same conversions as GetUserResultSetExtractor, but once per
     * row; JdbcTemplate advances the cursor, so no next() call appears here. A change to one
     * mapping needs the same change in the other.
     */
    private class GetUserListRowMapper implements RowMapper<User> {

        public User mapRow(ResultSet resultSet, int rowNum) throws SQLException {

            User user = new User();

            user.setUserID(resultSet.getLong("userID"));

            user.setUserNo(resultSet.getString("userNo"));

            user.setUserFlag(resultSet.getString("userFlag"));

            user.setUserNickname(resultSet.getString("userNickname"));

            user.setUserName(resultSet.getString("userName"));

            user.setUserPhoto(resultSet.getString("userPhoto"));

            user.setUserSex(resultSet.getString("userSex"));

            user.setUserBirthday(Time.dateToDateStr(resultSet.getDate("userBirthday")));

            user.setUserIsManager(resultSet.getByte("userIsManager"));

            user.setUserIDcard(resultSet.getString("userIDcard"));

            user.setUserIsMarry(resultSet.getString("userIsMarry"));

            user.setUserNation(resultSet.getString("userNation"));

            user.setUserCountry(resultSet.getString("userCountry"));

            user.setUserProvince(resultSet.getString("userProvince"));

            user.setUserCity(resultSet.getString("userCity"));

            user.setUserPlace(resultSet.getString("userPlace"));

            user.setUserZipcode(resultSet.getString("userZipcode"));

            user.setUserAddress(resultSet.getString("userAddress"));

            user.setUserPhone(resultSet.getString("userPhone"));

            user.setUserHandset(resultSet.getString("userHandset"));

            user.setUserFax(resultSet.getString("userFax"));

            user.setUserMailAddress(resultSet.getString("userMailAddress"));

            user.setUserWebsite(resultSet.getString("userWebsite"));

            user.setUserQQ(resultSet.getString("userQQ"));

            user.setUserMSN(resultSet.getString("userMSN"));

            user.setUserSkype(resultSet.getString("userSkype"));

            user.setUserICQ(resultSet.getString("userICQ"));

            user.setUserZFB(resultSet.getString("userZFB"));

            user.setUserBFB(resultSet.getString("userBFB"));

            user.setUserCompany(resultSet.getString("userCompany"));

            user.setUserDepartment(resultSet.getString("userDepartment"));

            user.setUserPosition(resultSet.getString("userPosition"));

            user.setUserEducation(resultSet.getString("userEducation"));

            user.setUserPassword(resultSet.getString("userPassword"));

            user.setUserAddTime(Time.dateToDatetimeStr(resultSet.getTimestamp("userAddTime")));

            user.setUserLoginTime(Time.dateToDatetimeStr(resultSet.getTimestamp("userLoginTime")));

            user.setUserExitTime(Time.dateToDatetimeStr(resultSet.getTimestamp("userExitTime")));

            user.setUserOnlineTime(resultSet.getString("userOnlineTime"));

            user.setUserGrade(resultSet.getString("userGrade"));

            user.setUserLoginIP(resultSet.getString("userLoginIP"));

            user.setUserLoginErrorDegree(resultSet.getInt("userLoginErrorDegree"));

            user.setUserMemo(resultSet.getString("userMemo"));

            return user;

        }

    }

    /**
     * The caller's SQL must return every column the mapper reads by name; missing ones make the
     * getter throw.
     */
    public List<User> getUserList(String sql) {

        RowMapper<User> rowMapper = new GetUserListRowMapper();

        List<User> userList = this.jdbcTemplate.query(sql, rowMapper);

        return userList;

    }

    /**
     * Mirrors GetUserLoginResultSetExtractor for each row instead of jumping to the last one.
     */
    private class GetUserLoginListRowMapper implements RowMapper<UserLogin> {

        public UserLogin mapRow(ResultSet resultSet, int rowNum) throws SQLException {

            UserLogin userLogin = new UserLogin();

            userLogin.setUserLoginID(resultSet.getLong("userLoginID"));

            userLogin.setUserNo(resultSet.getString("userNo"));

            userLogin.setUserLoginTime(Time.dateToDatetimeStr(resultSet.getTimestamp("userLoginTime")));

            userLogin.setUserExitTime(Time.dateToDatetimeStr(resultSet.getTimestamp("userExitTime")));

            userLogin.setUserOnlineTime(resultSet.getString("userOnlineTime"));

            userLogin.setUserLoginIP(resultSet.getString("userLoginIP"));

            return userLogin;

        }

    }

    /**
     * Returns one UserLogin per row in query order, or an empty list when nothing matches.
     */
    public List<UserLogin> getUserLoginList(String sql) {

        RowMapper<UserLogin> rowMapper = new GetUserLoginListRowMapper();

        List<UserLogin> userLoginList = this.jdbcTemplate.query(sql, rowMapper);

        return userLoginList;

    }

    /**
     * Only edits an existing TUserState row; if saveUserState was never called for this user, no
     * row matches and nothing changes, with no error.
     */
    public void updateUserState(String userNo, String userStateFlag, String userStateMemo) {

        String sql = "update TUserState set userStateFlag = ?,userStateMemo = ? where userNo = ?";

        Object args[] = {

            userStateFlag,
            userStateMemo,
            userNo

        };

        int argTypes[] = {

            Types.VARCHAR,
            Types.VARCHAR,
            Types.VARCHAR

        };

        this.jdbcTemplate.update(sql, args, argTypes);

    }

    /**
     * Changes the flag that update deliberately leaves alone.
     */
    public void updateUserFlag(String userNo, String userFlag) {

        String sql = "update TUser set userFlag = ? where userNo = ?";

        Object args[] = {

            userFlag,
            userNo

        };

        int argTypes[] = {

            Types.VARCHAR,
            Types.VARCHAR

        };

        this.jdbcTemplate.update(sql, args, argTypes);

    }

    /**
     * Declared as INTEGER to match how save binds the column with setInt.
     */
    public void updateUserLoginErrorDegree(String userNo, long userLoginErrorDegree) {

        String sql = "update TUser set userLoginErrorDegree = ? where userNo = ?";

        Object args[] = {

            userLoginErrorDegree,
            userNo

        };

        int argTypes[] = {

            Types.INTEGER,
            Types.VARCHAR

        };

        this.jdbcTemplate.update(sql, args, argTypes);

    }

    /**
     * The derived table b holds the highest userLoginID of the user, and joining on it limits the
     * update to that newest row. Example: if "u1" has rows 5 and 9, only row 9 receives the exit
     * and online times. With no rows, max yields NULL, nothing joins and nothing changes.
     */
    public void updateUserLogin(String userNo, String userExitTime, String userOnlineTime) {

        String sql = "update TUserLogin a,(select max(userLoginID) userLoginID from TUserLogin "
                + "where userNo = ?) b set  userExitTime = ?, userOnlineTime = ? where userNo = ? and "
                + "a.userLoginID = b.userLoginID";

        // userNo appears twice because the SQL uses it twice: first in the subquery, then in the
        // outer where after the two SET values, so this order must match the placeholders.
        Object args[] = {

            userNo,
            userExitTime,
            userOnlineTime,
            userNo

        };

        int argTypes[] = {

            Types.VARCHAR,
            Types.VARCHAR,
            Types.VARCHAR,
            Types.VARCHAR

        };

        this.jdbcTemplate.update(sql, args, argTypes);

    }

    /**
     * Stores the password exactly as given, the same form checkUser later compares against.
     */
    public void updateUserPassword(String userNo, String userPassword) {

        String sql = "update TUser set userPassword = ? where userNo = ?";

        Object args[] = {

            userPassword,
            userNo

        };

        int argTypes[] = {

            Types.VARCHAR,
            Types.VARCHAR

        };

        this.jdbcTemplate.update(sql, args, argTypes);

    }

    /**
     * Joins TUserRights to TRights on rightsID, so the caller passes a rightsNo rather than an ID.
     * The boolean comes from CheckResultSetExtractor applied to the matching rows.
     */
    public boolean checkUserRights(String userNo, String rightsNo) {

        String sql = "select rightsNo from TUserRights a,TRights b where userNo = ? and a.rightsID = "
                + "b.rightsID and rightsNo = ?";

        Object args[] = {

            userNo,
            rightsNo

        };

        int argTypes[] = {

            Types.VARCHAR,
            Types.VARCHAR

        };

        ResultSetExtractor<Boolean> resultSetExtractor = new CheckResultSetExtractor();

        Boolean result = this.jdbcTemplate.query(sql, args, argTypes, resultSetExtractor);

        return result;

    }

    /**
     * Returns an empty string when no row exists, and null when the row exists but the column is
     * SQL NULL, since getString returns null for NULL.
     */
    private class GetUserFlagResultSetExtractor implements ResultSetExtractor<String> {

        public String extractData(ResultSet resultSet) throws SQLException, DataAccessException {

            String userFlag = "";

            if (resultSet.next()) {

                userFlag = resultSet.getString("userFlag");

            }

            return userFlag;

        }

    }

    public String getUserFlag(final String userNo) {

        String sql = "select userFlag from TUser where userNo = ?";

        Object args[] = {

            userNo

        };

        int argTypes[] = {

            Types.VARCHAR

        };

        ResultSetExtractor<String> resultSetExtractor = new GetUserFlagResultSetExtractor();

        String userFlag = (String) this.jdbcTemplate.query(sql, args, argTypes, resultSetExtractor);

        return userFlag;

    }

    /**
     * count(*) always returns exactly one row, even for an empty table; the Long is cast and
     * unboxed, so the extractor must not return null.
     */
    public long getUserNumber() {

        String sql = "select count(*) as userNumber from TUser";

        ResultSetExtractor<Long> resultSetExtractor = new GetLongResultSetExtractor("userNumber");

        long userNumber = (Long) this.jdbcTemplate.query(sql, resultSetExtractor);

        return userNumber;

    }

    /**
     * max over an empty table still returns one row holding NULL; what reaches the unboxing then
     * depends on GetLongResultSetExtractor, and a null would throw NullPointerException.
     */
    public long getMaxUserLoginID() {

        String sql = "select max(userLoginID) as userLoginID from TUserLogin";

        ResultSetExtractor<Long> resultSetExtractor = new GetLongResultSetExtractor("userLoginID");

        long maxUserLoginID = (Long) this.jdbcTemplate.query(sql, resultSetExtractor);

        return maxUserLoginID;

    }

    /**
     * Same shape as getMaxUserLoginID, with the same empty-table case.
     */
    public long getMinUserLoginID() {

        String sql = "select min(userLoginID) as userLoginID from TUserLogin";

        ResultSetExtractor<Long> resultSetExtractor = new GetLongResultSetExtractor("userLoginID");

        long minUserLoginID = (Long) this.jdbcTemplate.query(sql, resultSetExtractor);

        return minUserLoginID;

    }

    /**
     * For an unknown user the query returns no rows; the returned Long is unboxed into long here,
     * so a null from the extractor would throw.
     */
    public long getUserLoginErrorDegree(String userNo) {

        String sql = "select userLoginErrorDegree from TUser where userNo = ?";

        Object args[] = {

            userNo

        };

        int argTypes[] = {

            Types.VARCHAR

        };

        ResultSetExtractor<Long> resultSetExtractor = new GetLongResultSetExtractor("userLoginErrorDegree");

        long userLoginErrorDegree = this.jdbcTemplate.query(sql, args, argTypes, resultSetExtractor);

        return userLoginErrorDegree;

    }

    /**
     * Answers whether any TUser row already has this mail address, through
     * CheckResultSetExtractor.
     */
    public boolean checkUserMailAddress(String userMailAddress) {

        String sql = "select * from TUser where userMailAddress = ?";

        Object args[] = {

            userMailAddress

        };

        int argTypes[] = {

            Types.VARCHAR

        };

        ResultSetExtractor<Boolean> resultSetExtractor = new CheckResultSetExtractor();

        Boolean result = this.jdbcTemplate.query(sql, args, argTypes, resultSetExtractor);

        return result;

    }

    /**
     * Binds the three fields of the state bean in column order when JdbcTemplate asks for the
     * statement.
     */
    private class SaveUserStatePreparedStatementCreator implements PreparedStatementCreator {

        private UserState userState = null;

        public SaveUserStatePreparedStatementCreator(UserState userState) {

            this.userState = userState;

        }

        public java.sql.PreparedStatement createPreparedStatement(Connection connection) throws SQLException {

            String sql = "insert into TUserState(userNo,userStateFlag,userStateMemo) values(?,?,?)";

            java.sql.PreparedStatement preparedStatement = connection.prepareStatement(sql);

            preparedStatement.setString(1, this.userState.getUserNo());

            preparedStatement.setString(2, this.userState.getUserStateFlag());

            preparedStatement.setString(3, this.userState.getUserStateMemo());

            return preparedStatement;

        }

    }

    /**
     * Creates the TUserState row that updateUserState later changes and deleteUserState removes.
     */
    public void saveUserState(UserState userState) {

        PreparedStatementCreator userLoginPreparedStatementCreator = new MysqlUserDAO.SaveUserStatePreparedStatementCreator(
                userState);

        this.jdbcTemplate.update(userLoginPreparedStatementCreator);

    }

    // Escapes a value for use inside a single-quoted MySQL string literal; null stays null.
    private static String escapeSqlString(String value) {

        if (value == null) {

            return null;

        }

        // Example: O'Brien becomes O''Brien and a\b becomes a\\b. A null result concatenated into
        // a string becomes the four letters null, so a null userNo would be written as that text.
        return value.replace("\\", "\\\\").replace("'", "''");

    }

    /**
     * The procedure name is fixed, so two calls running at once could drop or recreate each
     * other's procedure between its create and call. synchronized serialises calls on this DAO
     * instance only and does not coordinate other instances or other processes.
     */
    public synchronized void saveUserRights(String userNo, long[] rightsIDArray) {

        // Dropping first lets the create succeed even though the previous call left its procedure
        // in the database.
        String sql1 = "drop procedure if exists procedure_saveUserRights;";

        String sql2 = "";

        // The pieces are joined with no separators, giving "()begin set autocommit=0; insert
        // ...;commit;end"; the leading spaces in some pieces are what keep keywords apart.
        sql2 += "create procedure procedure_saveUserRights()";

        sql2 += "begin";

        // Autocommit is off inside the procedure and a single commit ends it, so its inserts
        // become visible together.
        sql2 += " set autocommit=0;";

        for (int i = 0; i < rightsIDArray.length; i++) {

            // Example: userNo "u1" with IDs {3, 7} adds two statements, values(N'u1',3) and
            // values(N'u1',7). The IDs are longs, so they are written as bare digits; an empty
            // array adds no insert, and the procedure only toggles autocommit and commits.
            sql2 += " insert into TUserRights(userNo,rightsID) values(N'" + escapeSqlString(userNo) + "'," + rightsIDArray[i] + ");";

        }

        sql2 += "commit;";

        sql2 += "end";

        String sql3 = "call procedure_saveUserRights();";

        String sql[] = {

            sql1,
            sql2,
            sql3

        };

        // Runs the drop, create and call in array order; the procedure is left in place until the
        // next call drops it.
        this.jdbcTemplate.batchUpdate(sql);

    }

    /**
     * Replaces a user's rights: the delete and all inserts run inside one procedure before its
     * single commit. An empty array leaves only the delete, clearing every right of the user. A
     * distinct procedure name keeps it apart from saveUserRights.
     */
    public synchronized void updateUserRights(String userNo, long[] rightsIDArray) {

        String sql1 = "drop procedure if exists procedure_updateUserRights;";

        String sql2 = "";

        sql2 += "create procedure procedure_updateUserRights()";

        sql2 += "begin";

        sql2 += " set autocommit=0;";

        // The delete comes before the inserts so the new set replaces the old one instead of
        // adding to it.
        sql2 += " delete from TUserRights where userNo = N'" + escapeSqlString(userNo) + "';";

        for (int i = 0; i < rightsIDArray.length; i++) {

            sql2 += " insert into TUserRights(userNo,rightsID) values(N'" + escapeSqlString(userNo) + "'," + rightsIDArray[i] + ");";

        }

        sql2 += "commit;";

        sql2 += "end";

        String sql3 = "call procedure_updateUserRights();";

        String sql[] = {

            sql1,
            sql2,
            sql3

        };

        // Runs the three statements in the same order as saveUserRights.
        this.jdbcTemplate.batchUpdate(sql);

    }

}
