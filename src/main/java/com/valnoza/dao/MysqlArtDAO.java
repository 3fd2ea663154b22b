/*
 * Stores and reads goods rows (table TArt), their per-item counter rows (TArtCount) and goods
 * categories (TArtSort) through a Spring JdbcTemplate. Writes go through small
 * PreparedStatementCreator inner classes that bind an Art or ArtCount field by field to positional
 * placeholders. Single-row reads use ResultSetExtractor classes, list reads use RowMapper classes,
 * and both copy columns back into fresh beans. A goods row and its counter row are inserted,
 * updated and deleted by separate calls, linked only by artID. So a caller creating goods takes
 * the new id from getSaveArtID and puts it in the ArtCount passed to saveArtCount.
 */
package com.valnoza.dao;

import com.valnoza.bean.Art;
import com.valnoza.bean.ArtCount;
import com.valnoza.bean.ArtSort;
import com.valnoza.common.CheckResultSetExtractor;
import com.valnoza.daointerface.ArtDAOInterface;
import com.valnoza.util.Time;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

//商品dao
public class MysqlArtDAO implements ArtDAOInterface
{
	/**
	 * Stays null until setJdbcTemplate is called, and every data method dereferences it, so the
	 * template must be injected before any query or update or a NullPointerException follows.
	 */
	private JdbcTemplate jdbcTemplate = null;
	
	//get方法
	
	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}
	//set方法
	
	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}
	
	//存储商品方法
	@Override
	public void save(Art art) {
		// Shares its statement creator with getSaveArtID, so the generated key is still requested
		// from the driver; here it is simply not collected.
		PreparedStatementCreator savePreparedStatementCreator = new SavePreparedStatementCreator(art);
		jdbcTemplate.update(savePreparedStatementCreator);
	}
	
	//保存商品并获取商品id
	@Override
	public long getSaveArtID(Art art) {
		// GeneratedKeyHolder receives the keys the driver reports for the insert; the creator
		// below asks for them with RETURN_GENERATED_KEYS, and without that flag the holder would
		// stay empty.
		KeyHolder keyHolder = new GeneratedKeyHolder();
		PreparedStatementCreator savePreparedStatementCreator = new SavePreparedStatementCreator(art);
		jdbcTemplate.update(savePreparedStatementCreator, keyHolder);
		// Spring's getKey returns null when no key came back, which would make longValue throw a
		// NullPointerException, and it throws when more than one key column is returned; so
		// exactly one generated key is expected.
		long artID = keyHolder.getKey().longValue();
		return artID;
	}
	
	//存储商品类
	private class SavePreparedStatementCreator implements PreparedStatementCreator
	{
		private Art art = null;
		//构造方法
		public SavePreparedStatementCreator(Art art)
		{
			this.art = art;
		}
		//创建存储sql
		public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
			// Lists 31 columns and 31 placeholders; artID is left out because getSaveArtID reads
			// it back as the generated key. The setter indexes below must follow this column order
			// exactly, so adding a column means a new placeholder and renumbering.
			String sql = "insert into TArt(artSortID,artSortParentID,artCompanyNo,artFactoryNo,artName,artGrade,artBarcode,artProductionDate,artValidityDate,artModel,artColor,artMaterial,artUnit,artWeightUnit,artNetWeight,artRoughWeight,artLengthUnit,artLength,artAreaUnit,artArea,artVolumeUnit,artVolume,artPriceUnit,artFactoryPrice,artCostPrice,artWholesalePrice,artRetailPrice,artPicture,artDescribe,artAddTime,artMemo)" +
					"values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// The generated-keys flag is what lets getSaveArtID read back the new artID from this
			// shared creator.
			PreparedStatement preparedStatement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			preparedStatement.setLong(1, art.getArtSortID());
			preparedStatement.setLong(2, art.getArtSortParentID());
			preparedStatement.setString(3, art.getArtCompanyNo());
			preparedStatement.setString(4, art.getArtFactoryNo());
			preparedStatement.setString(5, art.getArtName());
			preparedStatement.setString(6, art.getArtGrade());
			preparedStatement.setString(7, art.getArtBarcode());
			preparedStatement.setString(8, art.getArtProductionDate());
			preparedStatement.setString(9, art.getArtValidityDate());
			preparedStatement.setString(10, art.getArtModel());
			preparedStatement.setString(11, art.getArtColor());
			preparedStatement.setString(12, art.getArtMaterial());
			preparedStatement.setString(13, art.getArtUnit());
			preparedStatement.setString(14, art.getArtWeightUnit());
			preparedStatement.setString(15, art.getArtNetWeight());
			preparedStatement.setString(16, art.getArtRoughWeight());
			preparedStatement.setString(17, art.getArtLengthUnit());
			preparedStatement.setString(18, art.getArtLength());
			preparedStatement.setString(19, art.getArtAreaUnit());
			preparedStatement.setString(20, art.getArtArea());
			preparedStatement.setString(21, art.getArtVolumeUnit());
			preparedStatement.setString(22, art.getArtVolume());
			preparedStatement.setString(23, art.getArtPriceUnit());
			preparedStatement.setString(24, art.getArtFactoryPrice());
			preparedStatement.setString(25, art.getArtCostPrice());
			preparedStatement.setString(26, art.getArtWholesalePrice());
			preparedStatement.setString(27, art.getArtRetailPrice());
			preparedStatement.setString(28, art.getArtPicture());
			preparedStatement.setString(29, art.getArtDescribe());
			// artAddTime is bound only on insert as the caller's string, so the database stores
			// whatever text the Art carries; the update statement never changes it.
			preparedStatement.setString(30, art.getArtAddTime());
			preparedStatement.setString(31, art.getArtMemo());
			return preparedStatement;
		}
		
	}
	
	//存储商品统计
	@Override
	public void saveArtCount(ArtCount artCount) {
		PreparedStatementCreator saveArtCountPreparedStatementCreator = new SaveArtCountPreparedStatementCreator(artCount);
		jdbcTemplate.update(saveArtCountPreparedStatementCreator);
	}
	
	//存储商品统计类
	private class SaveArtCountPreparedStatementCreator implements PreparedStatementCreator
	{	
		private ArtCount artCount = null;
		//构造方法
		public SaveArtCountPreparedStatementCreator(ArtCount artCount)
		{
			this.artCount = artCount;
		}
		//存储sql
		@Override
		public PreparedStatement createPreparedStatement(Connection connection)
				throws SQLException {
			// artID is supplied by the caller rather than generated, so it must be the id of an
			// existing TArt row, e.g. the value returned by getSaveArtID.
			String sql = "insert into TArtCount(artID,buyTotality,buyBackTotality,sellTotality,sellBackTotality,stockTotality) values(?,?,?,?,?,?)";
			PreparedStatement preparedStatement = connection.prepareStatement(sql);
			preparedStatement.setLong(1, artCount.getArtID());
			preparedStatement.setLong(2, artCount.getBuyTotality());
			preparedStatement.setLong(3, artCount.getBuyBackTotality());
			preparedStatement.setLong(4, artCount.getSellTotality());
			preparedStatement.setLong(5, artCount.getSellBackTotality());
			preparedStatement.setLong(6, artCount.getStockTotality());
			return preparedStatement;
		}
	}
	
	//修改商品
	@Override
	public void update(Art art) {
		PreparedStatementCreator updatePreparedStatementCreator = new UpdatePreparedStatementCreator(art);
		jdbcTemplate.update(updatePreparedStatementCreator);
	}
	
	//修改商品类
	private class UpdatePreparedStatementCreator implements PreparedStatementCreator
	{
		private Art art = null;
		//构造方法
		public UpdatePreparedStatementCreator(Art art)
		{
			this.art = art;
		}
		//修改sql
		public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
			// Sets 30 columns, leaving artID and artAddTime untouched, and binds artID as the 31st
			// placeholder in the WHERE clause. If no row has that id, zero rows change and, since
			// the update count is discarded, the caller gets no signal.
			String sql = "update TArt set artSortID = ?,artSortParentID = ?,artCompanyNo = ?,artFactoryNo = ?,artName = ?,artGrade = ?,artBarcode = ?,artProductionDate = ?,artValidityDate = ?,artModel = ?,artColor = ?,artMaterial = ?,artUnit = ?,artWeightUnit = ?,artNetWeight = ?,artRoughWeight = ?,artLengthUnit = ?,artLength = ?,artAreaUnit = ?,artArea = ?,artVolumeUnit = ?,artVolume = ?,artPriceUnit = ?,artFactoryPrice = ?,artCostPrice = ?,artWholesalePrice = ?,artRetailPrice = ?,artPicture = ?,artDescribe = ?,artMemo = ? where artID = ?";
			PreparedStatement preparedStatement = connection.prepareStatement(sql);
			preparedStatement.setLong(1, art.getArtSortID());
			preparedStatement.setLong(2, art.getArtSortParentID());
			preparedStatement.setString(3, art.getArtCompanyNo());
			preparedStatement.setString(4, art.getArtFactoryNo());
			preparedStatement.setString(5, art.getArtName());
			preparedStatement.setString(6, art.getArtGrade());
			preparedStatement.setString(7, art.getArtBarcode());
			preparedStatement.setString(8, art.getArtProductionDate());
			preparedStatement.setString(9, art.getArtValidityDate());
			preparedStatement.setString(10, art.getArtModel());
			preparedStatement.setString(11, art.getArtColor());
			preparedStatement.setString(12, art.getArtMaterial());
			preparedStatement.setString(13, art.getArtUnit());
			preparedStatement.setString(14, art.getArtWeightUnit());
			preparedStatement.setString(15, art.getArtNetWeight());
			preparedStatement.setString(16, art.getArtRoughWeight());
			preparedStatement.setString(17, art.getArtLengthUnit());
			preparedStatement.setString(18, art.getArtLength());
			preparedStatement.setString(19, art.getArtAreaUnit());
			preparedStatement.setString(20, art.getArtArea());
			preparedStatement.setString(21, art.getArtVolumeUnit());
			preparedStatement.setString(22, art.getArtVolume());
			preparedStatement.setString(23, art.getArtPriceUnit());
			preparedStatement.setString(24, art.getArtFactoryPrice());
			preparedStatement.setString(25, art.getArtCostPrice());
			preparedStatement.setString(26, art.getArtWholesalePrice());
			preparedStatement.setString(27, art.getArtRetailPrice());
			preparedStatement.setString(28, art.getArtPicture());
			preparedStatement.setString(29, art.getArtDescribe());
			preparedStatement.setString(30, art.getArtMemo());
			// The key goes last because the WHERE placeholder follows all 30 SET placeholders.
			preparedStatement.setLong(31, art.getArtID());
			return preparedStatement;
		}
		
	}
	
	//修改商品统计
	@Override
	public void updateArtCount(ArtCount artCount) {
		PreparedStatementCreator updateArtCountPreparedStatementCreator = new UpdateArtCountPreparedStatementCreator(artCount);
		jdbcTemplate.update(updateArtCountPreparedStatementCreator);
	}
	
	//修改商品统计类
	private class UpdateArtCountPreparedStatementCreator implements PreparedStatementCreator
	{
		private ArtCount artCount = null;
		//构造方法
		public UpdateArtCountPreparedStatementCreator(ArtCount artCount)
		{
			this.artCount = artCount;
		}
		//修改sql
		public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
			// Overwrites all five counters with the bean's values instead of adding to them, so
			// the caller must pass complete totals; artID is the sixth placeholder, in the WHERE
			// clause.
			String sql = "update TArtCount set buyTotality = ?,buyBackTotality = ?,sellTotality = ?,sellBackTotality = ?,stockTotality = ? where artID = ?";
			PreparedStatement preparedStatement = connection.prepareStatement(sql);
			preparedStatement.setLong(1, artCount.getBuyTotality());
			preparedStatement.setLong(2, artCount.getBuyBackTotality());
			preparedStatement.setLong(3, artCount.getSellTotality());
			preparedStatement.setLong(4, artCount.getSellBackTotality());
			preparedStatement.setLong(5, artCount.getStockTotality());
			preparedStatement.setLong(6, artCount.getArtID());
			return preparedStatement;
		}
		
	}
	
	//删除商品
	@Override
	public void delete(long artID) {
		// Removes only the TArt row; its TArtCount row is left for deleteArtCount, so a full
		// removal needs both calls.
		String sql = "delete from TArt where artID = ?";
		Object[] params = new Object[]{artID};
		// The SQL type array runs parallel to params, one entry per placeholder in the same order.
		int[] types = new int[]{Types.BIGINT};
		jdbcTemplate.update(sql,params,types);
	}
	
	//删除商品统计
	@Override
	public void deleteArtCount(long artID) {
		String sql = "delete from TArtCount where artID = ?";
		Object[] params = new Object[]{artID};
		int[] types = new int[]{Types.BIGINT};
		jdbcTemplate.update(sql,params,types);
	}
	
	//判断商品条码是否存在
	@Override
	public boolean checkArtBarcode(String artBarcode) {
		// Any row with this barcode counts; the Boolean produced by CheckResultSetExtractor is
		// unboxed straight into the return value.
		String sql = "select * from TArt where artBarcode = ?";
		Object[] params = new Object[]{artBarcode};
		int[] types = new int[]{Types.VARCHAR};
		ResultSetExtractor<Boolean> checkResultSetExtractor = new CheckResultSetExtractor();
		boolean result = jdbcTemplate.query(sql,params,types,checkResultSetExtractor);
		return result;
	}
	
	//获取商品
	@Override
	public Art getArt(long artID) {
		// Looks up by primary key; the barcode overload below runs the same extractor with a
		// VARCHAR parameter.
		String sql = "select * from TArt where artID = ?";
		Object[] params = new Object[]{artID};
		int[] types = new int[]{Types.BIGINT};
		ResultSetExtractor<Art> getArtResultSetExtractor = new GetArtResultSetExtractor();
		Art art = jdbcTemplate.query(sql,params,types,getArtResultSetExtractor);
		return art;
	}
	
	//获取商品
	@Override
	public Art getArt(String artBarcode) {
		// If several rows share the barcode, the extractor keeps only the first the database
		// returns.
		String sql = "select * from TArt where artBarcode = ?";
		Object[] params = new Object[]{artBarcode};
		int[] types = new int[]{Types.VARCHAR};
		ResultSetExtractor<Art> getArtResultSetExtractor = new GetArtResultSetExtractor();
		Art art = jdbcTemplate.query(sql,params,types,getArtResultSetExtractor);
		return art;
	}
	
	//获取商品类
	private class GetArtResultSetExtractor implements ResultSetExtractor<Art>
	{

		/**
		 * Reads at most one row, shared by both getArt overloads.
		 */
		@Override
		public Art extractData(ResultSet resultSet) throws SQLException,
				DataAccessException {
			// The Art is created before the row check, so a missing row yields an Art with no
			// columns copied in, never null; callers must tell 'not found' apart by inspecting its
			// fields.
			Art art = new Art();
			if(resultSet.next())
			{
				art.setArtID(resultSet.getLong("artID"));
				art.setArtSortID(resultSet.getLong("artSortID"));
				art.setArtSortParentID(resultSet.getLong("artSortParentID"));
				art.setArtCompanyNo(resultSet.getString("artCompanyNo"));
				art.setArtFactoryNo(resultSet.getString("artFactoryNo"));
				art.setArtName(resultSet.getString("artName"));
				art.setArtGrade(resultSet.getString("artGrade"));
				art.setArtBarcode(resultSet.getString("artBarcode"));
				// The production date and add time are read as SQL date and timestamp types and
				// formatted by Time, while artValidityDate is read as plain text.
				art.setArtProductionDate(Time.dateToDateStr(resultSet.getDate("artProductionDate")));
				art.setArtValidityDate(resultSet.getString("artValidityDate"));
				art.setArtModel(resultSet.getString("artModel"));
				art.setArtColor(resultSet.getString("artColor"));
				art.setArtMaterial(resultSet.getString("artMaterial"));
				art.setArtUnit(resultSet.getString("artUnit"));
				art.setArtWeightUnit(resultSet.getString("artWeightUnit"));
				art.setArtNetWeight(resultSet.getString("artNetWeight"));
				art.setArtRoughWeight(resultSet.getString("artRoughWeight"));
				art.setArtLengthUnit(resultSet.getString("artLengthUnit"));
				art.setArtLength(resultSet.getString("artLength"));
				art.setArtAreaUnit(resultSet.getString("artAreaUnit"));
				art.setArtArea(resultSet.getString("artArea"));
				art.setArtVolumeUnit(resultSet.getString("artVolumeUnit"));
				art.setArtVolume(resultSet.getString("artVolume"));
				art.setArtPriceUnit(resultSet.getString("artPriceUnit"));
				art.setArtFactoryPrice(resultSet.getString("artFactoryPrice"));
				art.setArtCostPrice(resultSet.getString("artCostPrice"));
				art.setArtWholesalePrice(resultSet.getString("artWholesalePrice"));
				art.setArtRetailPrice(resultSet.getString("artRetailPrice"));
				art.setArtPicture(resultSet.getString("artPicture"));
				art.setArtDescribe(resultSet.getString("artDescribe"));
				art.setArtAddTime(Time.dateToDatetimeStr(resultSet.getTimestamp("artAddTime")));
				art.setArtMemo(resultSet.getString("artMemo"));
			}
			// Any rows after the first stay unread and are dropped when JdbcTemplate closes the
			// result set.
			return art;
		}
		
	}
	
	//获取商品统计
	@Override
	public ArtCount getArtCount(long artID) {
		// Same single-row pattern as getArt; a missing counter row returns an empty ArtCount, not
		// null.
		String sql = "select * from TArtCount where artID = ?";
		Object[] params = new Object[]{artID};
		int[] types = new int[]{Types.BIGINT};
		ResultSetExtractor<ArtCount> getArtCountResultSetExtractor = new GetArtCountResultSetExtractor(); 
		ArtCount artCount = jdbcTemplate.query(sql,params,types,getArtCountResultSetExtractor);
		return artCount;
	}
	
	//获取商品统计类
	private class GetArtCountResultSetExtractor implements ResultSetExtractor<ArtCount>
	{
		//获取结果集
		@Override
		public ArtCount extractData(ResultSet resultSet) throws SQLException,
				DataAccessException {
			// Built before the row check, so with no matching row the counters keep the values a
			// new ArtCount starts with.
			ArtCount artCount = new ArtCount();
			if(resultSet.next())
			{
				artCount.setArtID(resultSet.getLong("artID"));
				artCount.setBuyTotality(resultSet.getLong("buyTotality"));
				artCount.setBuyBackTotality(resultSet.getLong("buyBackTotality"));
				artCount.setSellTotality(resultSet.getLong("sellTotality"));
				artCount.setSellBackTotality(resultSet.getLong("sellBackTotality"));
				artCount.setStockTotality(resultSet.getLong("stockTotality"));
			}
			return artCount;
		}		
	}
	
	//获取商品列表
	@Override
	public List<Art> getArtList(String sql) {
		// Runs the caller's complete SQL text as-is with no bound parameters; the query must
		// return every column GetArtListRowMapper reads, or the getLong/getString call for a
		// missing column throws. No rows gives an empty list.
		RowMapper<Art> getArtListRowMapper = new GetArtListRowMapper();
		List<Art> artList = jdbcTemplate.query(sql,getArtListRowMapper);
		return artList;
	}
	
	//获取商品列表映射类
	private class GetArtListRowMapper implements RowMapper<Art>
	{
		@Override
		public Art mapRow(ResultSet resultSet, int rowNum) throws SQLException {
			// Called once per row by JdbcTemplate; the column-to-field mapping repeats
			// GetArtResultSetExtractor, so a new column has to be added to both.
			Art art = new Art();
			art.setArtID(resultSet.getLong("artID"));
			art.setArtSortID(resultSet.getLong("artSortID"));
			art.setArtSortParentID(resultSet.getLong("artSortParentID"));
			art.setArtCompanyNo(resultSet.getString("artCompanyNo"));
			art.setArtFactoryNo(resultSet.getString("artFactoryNo"));
			art.setArtName(resultSet.getString("artName"));
			art.setArtGrade(resultSet.getString("artGrade"));
			art.setArtBarcode(resultSet.getString("artBarcode"));
			// Date columns go through the same Time conversions as the single-row reader, so list
			// and detail views format dates alike.
			art.setArtProductionDate(Time.dateToDateStr(resultSet.getDate("artProductionDate")));
			art.setArtValidityDate(resultSet.getString("artValidityDate"));
			art.setArtModel(resultSet.getString("artModel"));
			art.setArtColor(resultSet.getString("artColor"));
			art.setArtMaterial(resultSet.getString("artMaterial"));
			art.setArtUnit(resultSet.getString("artUnit"));
			art.setArtWeightUnit(resultSet.getString("artWeightUnit"));
			art.setArtNetWeight(resultSet.getString("artNetWeight"));
			art.setArtRoughWeight(resultSet.getString("artRoughWeight"));
			art.setArtLengthUnit(resultSet.getString("artLengthUnit"));
			art.setArtLength(resultSet.getString("artLength"));
			art.setArtAreaUnit(resultSet.getString("artAreaUnit"));
			art.setArtArea(resultSet.getString("artArea"));
			art.setArtVolumeUnit(resultSet.getString("artVolumeUnit"));
			art.setArtVolume(resultSet.getString("artVolume"));
			art.setArtPriceUnit(resultSet.getString("artPriceUnit"));
			art.setArtFactoryPrice(resultSet.getString("artFactoryPrice"));
			art.setArtCostPrice(resultSet.getString("artCostPrice"));
			art.setArtWholesalePrice(resultSet.getString("artWholesalePrice"));
			art.setArtRetailPrice(resultSet.getString("artRetailPrice"));
			art.setArtPicture(resultSet.getString("artPicture"));
			art.setArtDescribe(resultSet.getString("artDescribe"));
			art.setArtAddTime(Time.dateToDatetimeStr(resultSet.getTimestamp("artAddTime")));
			art.setArtMemo(resultSet.getString("artMemo"));
			return art;
		}
		
	}
	
	//获取商品统计列表
	@Override
	public List<ArtCount> getArtCountList(String sql) {
		// Like getArtList, the caller supplies the whole query, and it must select the six columns
		// the mapper reads.
		RowMapper<ArtCount> getArtCountListRowMapper = new GetArtCountListRowMapper();
		List<ArtCount> artCountList = jdbcTemplate.query(sql,getArtCountListRowMapper);
		return artCountList;
	}
	
	//获取商品统计列表映射类
	private class GetArtCountListRowMapper implements RowMapper<ArtCount>
	{

		//将结果集映射对象
		@Override
		public ArtCount mapRow(ResultSet resultSet, int rowNum)
				throws SQLException {
			// A fresh ArtCount per row, so the returned list holds independent objects in the
			// order the query returns them.
			ArtCount artCount = new ArtCount();
			//获取结果集
			artCount.setArtID(resultSet.getLong("artID"));
			artCount.setBuyTotality(resultSet.getLong("buyTotality"));
			artCount.setBuyBackTotality(resultSet.getLong("buyBackTotality"));
			artCount.setSellTotality(resultSet.getLong("sellTotality"));
			artCount.setSellBackTotality(resultSet.getLong("sellBackTotality"));
			artCount.setStockTotality(resultSet.getLong("stockTotality"));
			return artCount;
		} 
		
	}
	
	//删除商品分类
	@Override
	public void deleteArtSort(long artSortID)
	{
		// Deletes only this category row; child categories that name it as artSortParentID and
		// goods rows that reference it are not touched here.
		String sql = "delete from TArtSort where artSortID = ?";
		Object[] params = new Object[]{artSortID};
		int[] types = new int[]{Types.BIGINT};
		jdbcTemplate.update(sql,params,types);
	}
	
	//添加商品分类
	@Override
	public void saveArtSort(ArtSort artSort)
	{
		long artSortParentID = artSort.getArtSortParentID();
		String artSortName = artSort.getArtSortName();
		// artSortID is not inserted, so the database must supply it; the new id is not returned to
		// the caller.
		String sql = "insert into TArtSort(artSortParentID,artSortName) values(?,?)";
		Object[] params = new Object[]{artSortParentID,artSortName};
		int[] types = new int[]{Types.BIGINT,Types.VARCHAR};
		jdbcTemplate.update(sql,params,types);
	}
	
	//修改商品分类
	@Override
	public void updateArtSort(ArtSort artSort)
	{
		long artSortID = artSort.getArtSortID();
		String artSortName = artSort.getArtSortName();
		// Only the name changes; the category keeps its parent, so moving a category is not
		// possible through this method.
		String sql = "update TArtSort set artSortName = ? where artSortID = ?";
		Object[] params = new Object[]{artSortName,artSortID};
		int[] types = new int[]{Types.VARCHAR,Types.BIGINT};
		jdbcTemplate.update(sql,params,types);
	}
	
	//验证商品分类名称是否存在
	@Override
	public boolean checkArtSortName(long artSortParentID,String artSortName)
	{
		// The name check is scoped to one parent, so the same name under a different parent is not
		// reported as existing; with parent 0 only categories whose parent id is 0 are compared.
		String sql = "select * from TArtSort where artSortParentID = ? and artSortName = ?";
		Object[] params = new Object[]{artSortParentID,artSortName};
		int[] types = new int[]{Types.BIGINT,Types.VARCHAR};
		ResultSetExtractor<Boolean> checkResultSetExtractor = new CheckResultSetExtractor();
		// The parent id and name bind in placeholder order, BIGINT then VARCHAR, matching the
		// types array.
		boolean result = jdbcTemplate.query(sql, params, types, checkResultSetExtractor);
		return result;
	}

}
