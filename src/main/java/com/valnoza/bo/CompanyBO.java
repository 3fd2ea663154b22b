/*
 * Exposes company records, user-company links, company-contact links and company-file links by
 * delegating each call to a CompanyDAOInterface set through setCompanyDAO. No method adds checks
 * or combines calls, so any ordering rule, such as saving a company before linking users to it, is
 * left to callers and the DAO. The field starts null, so the setter must run before any operation.
 * Each overload here maps one to one onto the DAO overload with the same parameter types, so the
 * argument types the caller passes pick the DAO method.
 */
package com.valnoza.bo;

import com.valnoza.bean.Company;
import com.valnoza.bointerface.CompanyBOInterface;
import com.valnoza.daointerface.CompanyDAOInterface;

import java.util.List;

public class CompanyBO implements CompanyBOInterface{
    private CompanyDAOInterface companyDAO = null;
 
    public void setCompanyDAO(CompanyDAOInterface companyDAO){
        this.companyDAO = companyDAO;
    }
 
    public CompanyDAOInterface getCompanyDAO(){
        return this.companyDAO;
    }
    
    public boolean checkCompanyNo(String companyNo){
        return this.companyDAO.checkCompanyNo(companyNo);
    }
    
    /**
     * Takes only a company number, unlike the two-argument overload below that also names a user;
     * each form goes to the matching DAO overload.
     */
    public boolean checkUserCompany(String companyNo){
        return this.companyDAO.checkUserCompany(companyNo);
    }

    public void deleteUserCompany(String userNo){
        this.companyDAO.deleteUserCompany(userNo);
    }
    
    public Company getCompany(String companyNo){
        return this.companyDAO.getCompany(companyNo);
    }

    public String getCompanyBelongFlag(String userNo,String companyNo){
        return this.companyDAO.getCompanyBelongFlag(userNo,companyNo);
    }

    public String getCompanyFlag(String companyNo){
        return this.companyDAO.getCompanyFlag(companyNo);
    }

    public List<Company> getCompanyList(String sql){
        return this.companyDAO.getCompanyList(sql);
    }

    /**
     * The no-argument form and the user-and-flag form below call different DAO overloads; this
     * class computes neither count.
     */
    public long getCompanyNumber(){
        return this.companyDAO.getCompanyNumber();
    }
    
    public long getCompanyNumber(String userNo,String companyBelongFlag){
        return this.companyDAO.getCompanyNumber(userNo,companyBelongFlag);
    }
    
    public void save(Company company){
        this.companyDAO.save(company);
    }
    
    public void saveUserCompany(String userNo,String companyNo,String companyBelongFlag){
        this.companyDAO.saveUserCompany(userNo,companyNo,companyBelongFlag);
    }
    
    /**
     * The list overload hands the whole user list to the DAO in one call; nothing here loops over
     * the single-user form.
     */
    public void saveUserCompany(List<String> userNoList,String companyNo,String companyBelongFlag){
        this.companyDAO.saveUserCompany(userNoList,companyNo,companyBelongFlag);
    }
    
    public void update(Company company){
        this.companyDAO.update(company);
    }
    
    public void updateCompanyBelongFlag(String userNo,String companyNo,String companyBelongFlag){
        this.companyDAO.updateCompanyBelongFlag(userNo,companyNo,companyBelongFlag);
    }
    
    public void updateCompanyFlag(String companyNo,String companyFlag){
        this.companyDAO.updateCompanyFlag(companyNo,companyFlag);
    }
    
    /**
     * Both a two-argument and a three-argument form exist; the three-argument one below also
     * passes a company number to the DAO.
     */
    public void updateUserCompany(String sourceUserNo,String destinationUserNo){
        this.companyDAO.updateUserCompany(sourceUserNo,destinationUserNo);
    }
    
    public void delete(String companyNo){
        this.companyDAO.delete(companyNo);
    }
    
    public boolean checkUserCompany(String userNo,String companyNo){
        return this.companyDAO.checkUserCompany(userNo,companyNo);
    }
    
    public void deleteUserCompany(String userNo,String companyNo){
        this.companyDAO.deleteUserCompany(userNo,companyNo);
    }
    
    public void saveCompanyContact(String companyNo,String contactNo,String contactFlag){
        this.companyDAO.saveCompanyContact(companyNo,contactNo,contactFlag);
    }
    
    public void updateUserCompany(String sourceUserNo,String destinationUserNo,String companyNo){
        this.companyDAO.updateUserCompany(sourceUserNo,destinationUserNo,companyNo);
    }
    
    public void updateUserCompany(List<String> userNoList,String companyNo,String companyBelongFlag){
        this.companyDAO.updateUserCompany(userNoList,companyNo,companyBelongFlag);
    }
    
    public void saveCompanyFile(String companyNo,long fileID){
        this.companyDAO.saveCompanyFile(companyNo,fileID);
    }
}
