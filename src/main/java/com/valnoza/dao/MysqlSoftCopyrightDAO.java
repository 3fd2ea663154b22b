package com.valnoza.dao;

import com.valnoza.bean.SoftCopyright;
import com.valnoza.daointerface.SoftCopyrightDAOInterface;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public final class MysqlSoftCopyrightDAO implements SoftCopyrightDAOInterface {
	/**
	 * Copies every column of the first row, reading softUserNumber as an int and all others as
	 * strings. With no matching row it returns a new SoftCopyright on which no setter was called,
	 * never null.
	 */
	private class GetSoftCoprightResultSetExtractor implements ResultSetExtractor<SoftCopyright> {
		@Override
		public SoftCopyright extractData(ResultSet resultSet) throws SQLException, DataAccessException {
			SoftCopyright softCopyright = new SoftCopyright();
			if (resultSet.next()) {
				softCopyright.setSoftCopyrightID(resultSet.getLong("softCopyrightID"));
				softCopyright.setSoftCopyrightNo(resultSet.getString("softCopyrightNo"));
				softCopyright.setSoftCopyrightInfo(resultSet.getString("softCopyrightInfo"));
				softCopyright.setSoftCopyrightOwner(resultSet.getString("softCopyrightOwner"));
				softCopyright.setSoftDevelopers(resultSet.getString("softDevelopers"));
				softCopyright.setSoftBuyer(resultSet.getString("softBuyer"));
				softCopyright.setSoftName(resultSet.getString("softName"));
				softCopyright.setSoftNameEN(resultSet.getString("softNameEN"));
				softCopyright.setSoftEdition(resultSet.getString("softEdition"));
				softCopyright.setSoftAccreditType(resultSet.getString("softAccreditType"));
				softCopyright.setSoftUserNumber(resultSet.getInt("softUserNumber"));
				softCopyright.setSoftUserNumberCode(resultSet.getString("softUserNumberCode"));
				softCopyright.setSoftUseTime(resultSet.getString("softUseTime"));
				softCopyright.setSoftUseTimeCode(resultSet.getString("softUseTimeCode"));
				softCopyright.setSoftMACAddress(resultSet.getString("softMACAddress"));
				softCopyright.setSoftMACCode(resultSet.getString("softMACCode"));
				softCopyright.setSoftLicenseCode(resultSet.getString("softLicenseCode"));
				softCopyright.setSoftActiveFlagCode(resultSet.getString("softActiveFlagCode"));
				softCopyright.setSoftState(resultSet.getString("softState"));
				softCopyright.setSoftOvertimeFlag(resultSet.getString("softOvertimeFlag"));
				softCopyright.setSoftCopyrightMemo(resultSet.getString("softCopyrightMemo"));
			}
			return softCopyright;
		}
	}
	
	/**
	 * Injected through setJdbcTemplate; every query and update method dereferences it, so it must
	 * be set first.
	 */
	private JdbcTemplate jdbcTemplate=null;
	public JdbcTemplate getJdbcTemplate() {
		return this.jdbcTemplate;
	}
	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate=jdbcTemplate;
	}
	
	@Override
	public SoftCopyright getSoftCopright(String softCopyrightNo) {
		String sql="select * from TSoftCopyright where softCopyrightNo = ?";
		Object[] params={softCopyrightNo};
		int[] types={Types.VARCHAR};
		ResultSetExtractor<SoftCopyright> getSoftCoprightResultSetExtractor=new GetSoftCoprightResultSetExtractor();
		// The params and types arrays are parallel and bind softCopyrightNo as a VARCHAR to the
		// single placeholder.
		SoftCopyright softCopyright=jdbcTemplate.query(sql,params,types,getSoftCoprightResultSetExtractor);
		return softCopyright;
	}
	@Override
	public void update(SoftCopyright softCopyright) {
		String sql="update TSoftCopyright set softAccreditType = ?,softBuyer = ?,softUserNumber = ?,softUserNumberCode = ?,softLicenseCode = ?,softUseTime = ?,softUseTimeCode = ?,softState = ?,softActiveFlagCode = ? where softCopyrightNo = N'HQB8C37E33DEFDE51CF91E1E03E51657DAN8'";
		Object[] params={softCopyright.getSoftAccreditType(),softCopyright.getSoftBuyer(),softCopyright.getSoftUserNumber(),
				softCopyright.getSoftUserNumberCode(),softCopyright.getSoftLicenseCode(),softCopyright.getSoftUseTime(),softCopyright.getSoftUseTimeCode(),
				softCopyright.getSoftState(),softCopyright.getSoftActiveFlagCode()};
		// One VARCHAR per value in params, in the same order as the placeholders.
		int[] types={Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR};
		jdbcTemplate.update(sql,params,types);
	}
	@Override
	public void updateSoftMAC(String softMACAddress, String softMACCode) {
		// Sets the MAC address and its code together on the same fixed row the other updates
		// target.
		String sql="update TSoftCopyright set softMACAddress = ?,SoftMACCode = ? where softCopyrightNo = N'HQB8C37E33DEFDE51CF91E1E03E51657DAN8'";
		Object[] params={softMACAddress,softMACCode};
		int[] types={Types.VARCHAR,Types.VARCHAR};
		jdbcTemplate.update(sql,params,types);
	}

	@Override
	public void updateSoftOvertimeFlag(String softOvertimeFlag) {
		// Only the overtime flag changes; every other column of that row keeps its value.
		String sql="update TSoftCopyright set softOvertimeFlag = ? where softCopyrightNo = N'HQB8C37E33DEFDE51CF91E1E03E51657DAN8'";
		Object[] params={softOvertimeFlag};
		int[] types={Types.VARCHAR};
		jdbcTemplate.update(sql,params,types);
	}
}
