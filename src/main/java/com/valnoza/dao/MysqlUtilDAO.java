/*
 * Data access for menus, rights, skins, places and files, built on a Spring JdbcTemplate that must
 * be injected through setJdbcTemplate before any other call. Most list methods run caller-supplied
 * SQL and turn each row into a bean with a private RowMapper that reads fixed column names, so
 * that SQL must return those columns. Single-record lookups use ResultSetExtractors that read only
 * the first row and return an unfilled bean when nothing matches. Generic queries return rows as
 * column-name-to-string maps, and getSaveFileID inserts a file row and returns its generated key.
 */
package com.valnoza.dao;

import com.valnoza.bean.City;
import com.valnoza.bean.Country;
import com.valnoza.bean.File;
import com.valnoza.bean.Menu;
import com.valnoza.bean.Province;
import com.valnoza.bean.Rights;
import com.valnoza.bean.Skin;
import com.valnoza.common.CheckResultSetExtractor;
import com.valnoza.daointerface.UtilDAOInterface;
import com.valnoza.util.Time;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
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

public class MysqlUtilDAO implements UtilDAOInterface {

    /**
     * Stays null until setJdbcTemplate runs; every query and update goes through it.
     */
    private JdbcTemplate jdbcTemplate = null;

    public JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }

    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    /**
     * The SQL runs exactly as given, with no parameters bound.
     */
    public List<Menu> getMenuList(String sql) {
        RowMapper<Menu> getMenuListRoleMapper = new GetMenuListRoleMapper();
        List<Menu> menuFatherList = jdbcTemplate.query(sql, getMenuListRoleMapper);
        return menuFatherList;
    }

    /**
     * Reads each row by column name; a NULL in menuID or menuParentID comes back from getLong as
     * 0, so a top-level menu with a NULL parent reads as parent 0.
     */
    private class GetMenuListRoleMapper implements RowMapper<Menu> {
        public Menu mapRow(ResultSet resultSet, int i) throws SQLException {
            Menu menu = new Menu();
            menu.setMenuID(resultSet.getLong("menuID"));
            menu.setMenuImage(resultSet.getString("menuImage"));
            menu.setMenuMemo(resultSet.getString("menuMemo"));
            menu.setMenuName(resultSet.getString("menuName"));
            menu.setMenuParentID(resultSet.getLong("menuParentID"));
            menu.setMenuQtip(resultSet.getString("menuQtip"));
            menu.setMenuURL(resultSet.getString("menuURL"));

            return menu;
        }
    }

    public List<Rights> getRightsList(String sql) {
        RowMapper<Rights> getRightsListRoleMapper = new GetRightsListRoleMapper();
        List<Rights> rightsList = jdbcTemplate.query(sql, getRightsListRoleMapper);
        return rightsList;
    }

    /**
     * Copies the four rights columns by name; the row index argument is not used.
     */
    private class GetRightsListRoleMapper implements RowMapper<Rights> {
        public Rights mapRow(ResultSet resultSet, int i) throws SQLException {
            Rights rights = new Rights();
            rights.setRightsID(resultSet.getLong("rightsID"));
            rights.setRightsNo(resultSet.getString("rightsNo"));
            rights.setRightsName(resultSet.getString("rightsName"));
            rights.setRightsMemo(resultSet.getString("rightsMemo"));

            return rights;
        }
    }

    public List<Skin> getSkinList(String sql) {
        RowMapper<Skin> getSkinListRoleMapper = new GetSkinListRoleMapper();
        List<Skin> skinList = jdbcTemplate.query(sql, getSkinListRoleMapper);
        return skinList;
    }

    /**
     * Column names used here match those read by GetSkinResultSetExtractor, so both give the same
     * Skin fields for the same row.
     */
    private class GetSkinListRoleMapper implements RowMapper<Skin> {
        public Skin mapRow(ResultSet resultSet, int i) throws SQLException {
            Skin skin = new Skin();
            skin.setSkinID(resultSet.getLong("skinID"));
            skin.setSkinName(resultSet.getString("skinName"));
            skin.setSkinFileName(resultSet.getString("skinFileName"));
            return skin;
        }
    }

    /**
     * Joins TSkin to TUserSkin on skinID and binds userNo as VARCHAR, returning the skin linked to
     * that user.
     */
    public Skin getSkin(String userNo) {
        String sql = "select * from TSkin a,TUserSkin b where a.skinID = b.skinID and b.userNo = ?";
        Object[] params = {userNo};
        int[] types = {Types.VARCHAR};
        ResultSetExtractor<Skin> getSkinResultSetExtractor = new GetSkinResultSetExtractor();
        Skin skin = jdbcTemplate.query(sql, params, types, getSkinResultSetExtractor);
        return skin;
    }

    /**
     * Reads at most one row; with no matching row the Skin is returned as its constructor left it,
     * never null, so callers can't test for a missing skin by a null check.
     */
    private class GetSkinResultSetExtractor implements ResultSetExtractor<Skin> {

        public Skin extractData(ResultSet resultSet) throws SQLException, DataAccessException {
            Skin skin = new Skin();
            if (resultSet.next()) {
                skin.setSkinID(resultSet.getLong("skinID"));
                skin.setSkinName(resultSet.getString("skinName"));
                skin.setSkinFileName(resultSet.getString("skinFileName"));
            }
            return skin;
        }
    }

    /**
     * Runs the caller's SQL and counts the rows it returns, not a COUNT(*) value.
     */
    public long getRowCount(String sql) {
        ResultSetExtractor<Long> getRowCountResultSetExtractor = new GetRowCountResultSetExtractor();
        long rowCount = jdbcTemplate.query(sql, getRowCountResultSetExtractor);
        return rowCount;
    }

    private class GetRowCountResultSetExtractor implements ResultSetExtractor<Long> {

        // The number of the last row is the row count
        public Long extractData(ResultSet resultSet) throws SQLException, DataAccessException {
            // After last() the cursor is on the final row, so getRow gives its 1-based position: 5
            // rows put the cursor on row 5 and return 5. With an empty result there is no current
            // row and getRow reports 0.
            resultSet.last();
            return (long) resultSet.getRow();
        }
    }

    /**
     * Adds a TUserSkin link; the order of params and types follows the placeholders (userNo, then
     * skinID).
     */
    public void saveUserSkin(String userNo, long skinID) {
        String sql = "insert into TUserSkin(userNo,skinID) values(?,?)";
        Object[] params = {userNo, skinID};
        int[] types = {Types.VARCHAR, Types.BIGINT};
        jdbcTemplate.update(sql, params, types);
    }

    /**
     * Here skinID comes first because the SET placeholder comes before the WHERE one. The
     * affected-row count is dropped, so a user with no TUserSkin row is changed silently by zero
     * rows.
     */
    public void updateUserSkin(String userNo, long skinID) {
        String sql = "update TUserSkin set skinID = ? where userNo = ?";
        Object[] params = {skinID, userNo};
        int[] types = {Types.BIGINT, Types.VARCHAR};
        jdbcTemplate.update(sql, params, types);
    }

    /**
     * Removes every TUserSkin row for the user, zero or many, without reporting how many.
     */
    public void deleteUserSkin(String userNo) {
        String sql = "delete from TUserSkin where userNo = ?";
        Object[] params = {userNo};
        int[] types = {Types.VARCHAR};
        jdbcTemplate.update(sql, params, types);
    }

    public List<City> getCityList(String sql) {
        RowMapper<City> getCityListRoleMapper = new GetCityListRoleMapper();
        List<City> cityList = jdbcTemplate.query(sql, getCityListRoleMapper);
        return cityList;
    }

    /**
     * cityParentNo holds a code string, not an ID, so parent links match cityNo values.
     */
    private class GetCityListRoleMapper implements RowMapper<City> {
        public City mapRow(ResultSet resultSet, int i) throws SQLException {
            City city = new City();
            city.setCityID(resultSet.getLong("cityID"));
            city.setCityNo(resultSet.getString("cityNo"));
            city.setCityParentNo(resultSet.getString("cityParentNo"));
            city.setCityName(resultSet.getString("cityName"));
            city.setCityMemo(resultSet.getString("cityMemo"));
            return city;
        }
    }

    public List<Country> getCountryList(String sql) {
        RowMapper<Country> getCountryListRoleMapper = new GetCountryListRoleMapper();
        List<Country> countryList = jdbcTemplate.query(sql, getCountryListRoleMapper);
        return countryList;
    }

    /**
     * Same shape as the city and province mappers: an ID read with getLong and the rest as
     * strings.
     */
    private class GetCountryListRoleMapper implements RowMapper<Country> {
        public Country mapRow(ResultSet resultSet, int i) throws SQLException {
            Country country = new Country();
            country.setCountryID(resultSet.getLong("countryID"));
            country.setCountryNo(resultSet.getString("countryNo"));
            country.setCountryParentNo(resultSet.getString("countryParentNo"));
            country.setCountryName(resultSet.getString("countryName"));
            country.setCountryMemo(resultSet.getString("countryMemo"));
            return country;
        }
    }

    public List<Province> getProvinceList(String sql) {
        RowMapper<Province> getProvinceListRoleMapper = new GetProvinceListRoleMapper();
        List<Province> provinceList = jdbcTemplate.query(sql, getProvinceListRoleMapper);
        return provinceList;
    }

    /**
     * Fills a Province from five named columns; any of them missing from the caller's SQL raises
     * SQLException.
     */
    private class GetProvinceListRoleMapper implements RowMapper<Province> {
        public Province mapRow(ResultSet resultSet, int i) throws SQLException {
            Province province = new Province();
            province.setProvinceID(resultSet.getLong("provinceID"));
            province.setProvinceNo(resultSet.getString("provinceNo"));
            province.setProvinceParentNo(resultSet.getString("provinceParentNo"));
            province.setProvinceName(resultSet.getString("provinceName"));
            province.setProvinceMemo(resultSet.getString("provinceMemo"));
            return province;
        }
    }

    /**
     * Gives back every row of an arbitrary query as a map of column name to string value.
     */
    public List<Map<String, String>> getQueryList(String sql) {
        ResultSetExtractor<List<Map<String, String>>> getQueryListResultSetExtractor = new GetQueryListResultSetExtractor();
        List<Map<String, String>> list = jdbcTemplate.query(sql, getQueryListResultSetExtractor);
        return list;
    }

    private class GetQueryListResultSetExtractor implements ResultSetExtractor<List<Map<String, String>>> {

        /**
         * Metadata is fetched once before the loop, since all rows share the same columns.
         */
        public List<Map<String, String>> extractData(ResultSet resultSet) throws SQLException, DataAccessException {
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
            while (resultSet.next()) {
                Map<String, String> map = new HashMap<String, String>();
                // JDBC columns are 1-based, so the loop runs from 1 to the column count inclusive.
                for (int i = 1; i <= resultSetMetaData.getColumnCount(); i++) {
                    String field = resultSetMetaData.getColumnName(i);
                    // Each value is read by name with getString, so numbers and dates arrive as
                    // text and SQL NULL as null. Because names are the map keys, two columns with
                    // the same name give a single entry.
                    map.put(field, resultSet.getString(field));
                }
                list.add(map);
            }
            return list;
        }
    }

    /**
     * Single-row form of getQueryList.
     */
    public Map<String, String> getQueryMap(String sql) {
        ResultSetExtractor<Map<String, String>> getQueryMapResultSetExtractor = new GetQueryMapResultSetExtractor();
        Map<String, String> queryMap = jdbcTemplate.query(sql, getQueryMapResultSetExtractor);
        return queryMap;
    }

    private class GetQueryMapResultSetExtractor implements ResultSetExtractor<Map<String, String>> {

        /**
         * Only the first row is read; an empty result gives an empty map, not null.
         */
        public Map<String, String> extractData(ResultSet resultSet) throws SQLException, DataAccessException {
            Map<String, String> map = new HashMap<String, String>();
            ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
            if (resultSet.next()) {
                for (int i = 1; i <= resultSetMetaData.getColumnCount(); i++) {
                    String field = resultSetMetaData.getColumnName(i);
                    map.put(field, resultSet.getString(field));
                }
                return map;
            }
            return map;
        }
    }

    /**
     * Runs any statement the caller passes with no bound parameters; the affected-row count is not
     * returned.
     */
    public void update(String sql) {
        jdbcTemplate.update(sql);
    }

    /**
     * Searches TContact and TCompany together with UNION ALL; the Boolean comes from
     * CheckResultSetExtractor applied to the combined rows.
     */
    public boolean checkMailAddress(String mailAddress) {
        String sql = "select contactMailAddress from TContact where contactMailAddress like ? " +
                "union all select companyMailAddress from TCompany where companyMailAddress like ?";
        Object[] params = {new StringBuilder("%,").append(mailAddress).append(",%").toString(), new StringBuilder("%,").append(mailAddress).append(",%").toString()};
        int[] types = {Types.VARCHAR, Types.VARCHAR};
        ResultSetExtractor<Boolean> checkResultSetExtractor = new CheckResultSetExtractor();
        Boolean result = jdbcTemplate.query(sql, params, types, checkResultSetExtractor);
        return result;
    }

    public List<File> getFileList(String sql) {
        RowMapper<File> getFileListMapper = new GetFileListMapper();
        List<File> fileList = jdbcTemplate.query(sql, getFileListMapper);
        return fileList;
    }

    private class GetFileListMapper implements RowMapper<File> {

        /**
         * fileTime is read as a Timestamp and turned into a string by Time.dateToDatetimeStr,
         * because the File bean holds the time as text.
         */
        public File mapRow(ResultSet resultSet, int i) throws SQLException {
            File file = new File();
            file.setFileID(resultSet.getLong("fileID"));
            file.setFileName(resultSet.getString("fileName"));
            file.setFilePath(resultSet.getString("filePath"));
            file.setFileSize(resultSet.getString("fileSize"));
            file.setFileType(resultSet.getString("fileType"));
            file.setFileTime(Time.dateToDatetimeStr(resultSet.getTimestamp("fileTime")));
            file.setFileSynopsis(resultSet.getString("fileSynopsis"));
            return file;
        }
    }

    /**
     * Looks up a file by its ID, bound as BIGINT.
     */
    public File getFile(long fileID) {
        String sql = "select * from TFile where fileID = ?";
        Object[] params = {fileID};
        int[] types = {Types.BIGINT};
        ResultSetExtractor<File> getFileResultSetExtractor = new GetFileResultSetExtractor();
        File file = jdbcTemplate.query(sql, params, types, getFileResultSetExtractor);
        return file;
    }

    private class GetFileResultSetExtractor implements ResultSetExtractor<File> {

        /**
         * Uses the same conversions as GetFileListMapper on the first row only. If no row matches,
         * an unfilled File is returned instead of null.
         */
        public File extractData(ResultSet resultSet) throws SQLException, DataAccessException {
            File file = new File();
            if (resultSet.next()) {
                file.setFileID(resultSet.getLong("fileID"));
                file.setFileName(resultSet.getString("fileName"));
                file.setFilePath(resultSet.getString("filePath"));
                file.setFileSize(resultSet.getString("fileSize"));
                file.setFileType(resultSet.getString("fileType"));
                file.setFileTime(Time.dateToDatetimeStr(resultSet.getTimestamp("fileTime")));
                file.setFileSynopsis(resultSet.getString("fileSynopsis"));
            }
            return file;
        }
    }

    /**
     * Inserts the file through FilePreparedStatementCreator and reads the key MySQL generated for
     * the new row out of the KeyHolder.
     */
    public long getSaveFileID(File file) {
        KeyHolder keyHolder = new GeneratedKeyHolder();
        PreparedStatementCreator filePreparedStatementCreator = new FilePreparedStatementCreator(file);
        jdbcTemplate.update(filePreparedStatementCreator, keyHolder);
        // The key only reaches the KeyHolder because the statement was prepared with
        // RETURN_GENERATED_KEYS.
        long fileID = keyHolder.getKey().longValue();
        return fileID;
    }

    /**
     * Carries the File into createPreparedStatement, which JdbcTemplate calls with its own
     * connection.
     */
    private class FilePreparedStatementCreator implements PreparedStatementCreator {
        private File file = null;

        public FilePreparedStatementCreator(File file) {
            this.file = file;
        }

        public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
            String sql = "insert into TFile(fileName,filePath,fileSize,fileType,fileTime,fileSynopsis)" +
                    "values(?,?,?,?,?,?)";
            // Asking for generated keys here is what lets getSaveFileID read the new fileID after
            // the update.
            PreparedStatement preparedStatement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            // Parameter indexes 1 to 6 follow the column list in the INSERT; fileID is omitted so
            // the database assigns it.
            preparedStatement.setString(1, file.getFileName());
            preparedStatement.setString(2, file.getFilePath());
            preparedStatement.setString(3, file.getFileSize());
            preparedStatement.setString(4, file.getFileType());
            // fileTime is bound as a string, so the database has to accept the text form of the
            // time for that column.
            preparedStatement.setString(5, file.getFileTime());
            preparedStatement.setString(6, file.getFileSynopsis());
            return preparedStatement;
        }
    }
}
