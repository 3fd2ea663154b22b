/*
 * Passes every sign call straight to the injected sign DAO without adding checks of its own. As a
 * result, lookups, name and user-link checks, saves, updates and deletes of signs and their user
 * and company links behave exactly as that DAO defines them.
 */
package com.valnoza.bo;

import com.valnoza.bean.Sign;
import com.valnoza.bointerface.SignBOInterface;
import com.valnoza.daointerface.SignDAOInterface;

import java.util.List;

public class SignBO implements SignBOInterface {

	public SignDAOInterface getSignDAO() {
		return signDAO;
	}

	public void setSignDAO(SignDAOInterface signDAO) {
		this.signDAO = signDAO;
	}

	/**
	 * Starts null, so setSignDAO must run before any other method; until then each delegating call
	 * throws NullPointerException.
	 */
	private SignDAOInterface signDAO=null;

	/**
	 * Both signType and signName reach the DAO unchanged, so the meaning of true is whatever
	 * existence test it performs.
	 */
	public boolean checkSignName(String signType, String signName) {
		return signDAO.checkSignName(signType, signName);
	}

	public boolean checkUserSign(String userNo, long signID) {
		return signDAO.checkUserSign(userNo, signID);
	}

	public void delete(long signID) {
		signDAO.delete(signID);
	}

	public void deleteCompanySign(long signID) {
		signDAO.deleteCompanySign(signID);
	}

	public void deleteUserSign(long signID) {
		signDAO.deleteUserSign(signID);
	}

	public Sign getSign(long signID) {
		return signDAO.getSign(signID);
	}

	public List<Sign> getSignList(String signSQL) {
		return signDAO.getSignList(signSQL);
	}

	public void save(Sign sign) {
		signDAO.save(sign);
	}

	public void saveCompanySign(String companyNo, long signID) {
		signDAO.saveCompanySign(companyNo, signID);
	}

	public void saveUserSign(String userNo, long signID) {
		signDAO.saveUserSign(userNo, signID);
	}

	public void update(Sign sign) {
		signDAO.update(sign);
	}

	public long getSaveSignID(Sign sign) {
		return signDAO.getSaveSignID(sign);
	}

}
