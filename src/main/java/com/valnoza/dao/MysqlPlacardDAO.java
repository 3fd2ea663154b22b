/*
 * Writes and reads group placard notices in TPlacard through a Spring JdbcTemplate injected with
 * setJdbcTemplate. The class-level @Transactional annotation lets Spring run each public method in
 * a transaction when the bean is obtained through a transactional proxy. save and update bind six
 * string fields through private PreparedStatementCreator classes, and update adds placardID for
 * its WHERE clause; delete and getPlacard bind the ID directly as BIGINT. The caller-supplied list
 * query and the single-row lookup map the same seven columns. Both read paths convert placardTime
 * from a database timestamp into a string with Time.dateToDatetimeStr, whereas the write paths
 * send it as a string.
 */
package com.valnoza.dao;

import com.valnoza.bean.Placard;
import com.valnoza.daointerface.PlacardDAOInterface;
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
import org.springframework.transaction.annotation.Transactional;

/**
 * 群发通告数据库访问接口的MYSQL实现类
 *
 */
@Transactional
public class MysqlPlacardDAO implements PlacardDAOInterface {

    /**
     * 基于MYSQL、SPRING JDBCTEMPLATE的群发通告数据库访问对象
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
     */
    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        // All data methods use this field without a null check, so it must be injected before the
        // first call.
        this.jdbcTemplate = jdbcTemplate;
    }

    /**
     * 添加群发通告信息，通告ID自动产生
     *
     * @param placard - 带设置属性的通告对象
     */
    public void save(Placard placard) {
        // 创建PreparedStatementCreator对象
        PreparedStatementCreator savePreparedStatementCreator = new SavePreparedStatementCreator(
                placard);

        // 保存的add
        jdbcTemplate.update(savePreparedStatementCreator);
    }

    /**
     * 添加群发通告
     *
     */
    private class SavePreparedStatementCreator implements PreparedStatementCreator {

        private Placard placard = null;

        public SavePreparedStatementCreator(Placard placard) {
            this.placard = placard;
        }

        /**
         * placardID is absent from the column list, so the new row's ID comes from the table;
         * indexes 1 to 6 follow the column order, and placardTime is bound as a string, which
         * leaves its conversion to the database.
         */
        public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {

            // 数据库操作的SQL语句
            String sql = "insert into TPlacard(placardFlag,placardAuthor,placardIssue,placardSubject,placardTime,placardContent)" +
                    "values(?,?,?,?,?,?)";

            PreparedStatement preparedStatement = connection.prepareStatement(sql);

            preparedStatement.setString(1, placard.getPlacardFlag());
            preparedStatement.setString(2, placard.getPlacardAuthor());
            preparedStatement.setString(3, placard.getPlacardIssue());
            preparedStatement.setString(4, placard.getPlacardSubject());
            preparedStatement.setString(5, placard.getPlacardTime());
            preparedStatement.setString(6, placard.getPlacardContent());

            return preparedStatement;
        }

    }

    /**
     * 根据通告对象，修改通告
     *
     * @param placard - 通告对象
     */
    public void update(Placard placard) {
        // 创建PreparedStatementCreator对象
        PreparedStatementCreator updatePreparedStatementCreator = new UpdatePreparedStatementCreator(
                placard);

        // 更新的update
        jdbcTemplate.update(updatePreparedStatementCreator);
    }

    /**
     * 修改通告
     *
     */
    private class UpdatePreparedStatementCreator implements PreparedStatementCreator {

        private Placard placard = null;

        public UpdatePreparedStatementCreator(Placard placard) {
            this.placard = placard;
        }

        public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
            // 数据库操作的SQL语句
            String sql = "update TPlacard set placardFlag = ?,placardAuthor = ?,placardIssue = ?,placardSubject = ?,placardTime = ?,placardContent = ? where placardID = ?";

            PreparedStatement preparedStatement = connection
                    .prepareStatement(sql);

            preparedStatement.setString(1, placard.getPlacardFlag());
            preparedStatement.setString(2, placard.getPlacardAuthor());
            preparedStatement.setString(3, placard.getPlacardIssue());
            preparedStatement.setString(4, placard.getPlacardSubject());
            preparedStatement.setString(5, placard.getPlacardTime());
            preparedStatement.setString(6, placard.getPlacardContent());
            // Index 7 binds the WHERE key; if no row has this ID, nothing changes, and update()
            // does not report it because it discards the update count.
            preparedStatement.setLong(7, placard.getPlacardID());

            return preparedStatement;
        }
    }

    /**
     * 根据通告ID，删除群发通告信息
     *
     * @param placardID - 待删除的通告ID
     */
    public void delete(long placardID) {

        // 数据库操作的SQL语句
        String sql = "delete from TPlacard where placardID = ?";

        // 语句参数
        Object[] params = {placardID};

        // 参数类型
        int[] types = {Types.BIGINT};

        // 删除的update
        jdbcTemplate.update(sql, params, types);
    }

    /**
     * 根据SQL语句，查询通告信息
     *
     * @param sql - 查询语句
     */
    public List<Placard> getPlacardList(String sql) {
        // 创建GetPlacardListRowMapper
        RowMapper<Placard> getPlacardListRowMapper = new GetPlacardListRowMapper();

        // The SQL runs as given, without bound parameters; it must select all seven columns by
        // name, or mapRow throws SQLException at the first missing one.
        List<Placard> placardList = jdbcTemplate.query(sql,
                getPlacardListRowMapper);

        return placardList;
    }

    /**
     * 解析ResultSet，获取群发通告对象
     *
     */
    private class GetPlacardListRowMapper implements RowMapper<Placard> {

        /**
         * JdbcTemplate calls this once per result row; rowNum is unused, and an empty result gives
         * an empty list.
         */
        public Placard mapRow(ResultSet resultSet, int rowNum) throws SQLException {
            Placard placard = new Placard();

            // 设置通告属性
            placard.setPlacardID(resultSet.getLong("placardID"));
            placard.setPlacardFlag(resultSet.getString("placardFlag"));
            placard.setPlacardAuthor(resultSet.getString("placardAuthor"));
            placard.setPlacardIssue(resultSet.getString("placardIssue"));
            placard.setPlacardSubject(resultSet.getString("placardSubject"));
            // placardTime is read as a Timestamp rather than a string, so the text written by save
            // and the text read back are made in different places: the database parses the first
            // and Time.dateToDatetimeStr produces the second.
            placard.setPlacardTime(Time.dateToDatetimeStr(resultSet.getTimestamp("placardTime")));
            placard.setPlacardContent(resultSet.getString("placardContent"));

            return placard;
        }
    }

    /**
     * 根据通告ID，获取通告信息
     *
     * @param placardID - 通告ID
     * @return 通告对象
     */
    public Placard getPlacard(long placardID) {
        // 数据库操作的SQL语句
        String sql = "select * from TPlacard where placardID = ?";

        // 语句参数
        Object[] params = {placardID};

        // 参数类型
        int[] types = {Types.BIGINT};

        // 创建PlacardResultSetExtractor
        ResultSetExtractor<Placard> placardResultSetExtractor = new PlacardResultSetExtractor();

        // The params and types arrays pair by position, so placardID is sent as BIGINT.
        Placard placard = jdbcTemplate.query(sql, params, types, placardResultSetExtractor);

        return placard;
    }

    /**
     * 解析ResultSet，获取通告对象
     *
     */
    private class PlacardResultSetExtractor implements ResultSetExtractor<Placard> {

        /**
         * Never returns null: with no match, the caller gets a new Placard with no fields filled
         * from the database, and if several rows come back only the first is read.
         */
        public Placard extractData(ResultSet resultSet) throws SQLException, DataAccessException {
            // 创建通告对象
            Placard placard = new Placard();

            if (resultSet.next()) {
                // 设置通告属性
                placard.setPlacardID(resultSet.getLong("placardID"));
                placard.setPlacardFlag(resultSet.getString("placardFlag"));
                placard.setPlacardAuthor(resultSet.getString("placardAuthor"));
                placard.setPlacardIssue(resultSet.getString("placardIssue"));
                placard.setPlacardSubject(resultSet.getString("placardSubject"));
                // This uses the same timestamp conversion as the row mapper, so a single lookup
                // and a list query produce the same time text for the same row.
                placard.setPlacardTime(Time.dateToDatetimeStr(resultSet.getTimestamp("placardTime")));
                placard.setPlacardContent(resultSet.getString("placardContent"));
            }
            return placard;
        }
    }
}
