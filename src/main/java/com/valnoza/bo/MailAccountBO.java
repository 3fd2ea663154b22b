/*
 * Fronts mail accounts and several related records by forwarding each call to a
 * MailAccountDAOInterface set through setMailAccountDAO. The related records are account state,
 * account test results with send and received flags, per-user default accounts, and user-account
 * links with belong flags. Each method makes one DAO call with its own arguments and returns the
 * result unchanged, so this class never coordinates across records, and any clean-up of state,
 * test or user links when an account is removed is up to the caller or the DAO. The field starts
 * null, so setMailAccountDAO must run before any operation. State records can also be fetched in
 * bulk as a map keyed by String through getMailAccountStateMap.
 */
package com.valnoza.bo;

import com.valnoza.bean.MailAccount;
import com.valnoza.bean.MailAccountState;
import com.valnoza.bean.MailAccountTest;
import com.valnoza.bointerface.MailAccountBOInterface;
import com.valnoza.daointerface.MailAccountDAOInterface;

import java.util.List;
import java.util.Map;

public class MailAccountBO implements MailAccountBOInterface{
    /**
     * Null until setMailAccountDAO is called; every method dereferences it directly, so an earlier
     * call throws NullPointerException.
     */
    private MailAccountDAOInterface mailAccountDAO = null;
 
    public void setMailAccountDAO(MailAccountDAOInterface mailAccountDAO){
        this.mailAccountDAO = mailAccountDAO;
    }
 
    public MailAccountDAOInterface getMailAccountDAO(){
        return this.mailAccountDAO;
    }
    
    public void delete(long mailAccountID){
        mailAccountDAO.delete(mailAccountID);
    }
    
    public MailAccount getMailAccount(long mailAccountID){
        return mailAccountDAO.getMailAccount(mailAccountID);
    }
    
    public List<MailAccount> getMailAccountList(String sql){
        return mailAccountDAO.getMailAccountList(sql);
    }
    
    public void save(MailAccount mailAccount){
        mailAccountDAO.save(mailAccount);
    }
    
    public void update(MailAccount mailAccount){
        mailAccountDAO.update(mailAccount);
    }
    
    /**
     * Keyed by user number, unlike the deleteMailAccountTest overload further down that takes an
     * account id; the parameter type picks the DAO method.
     */
    public void deleteMailAccountTest(String userNo){
        mailAccountDAO.deleteMailAccountTest(userNo);
    }
    
    public void deleteUserDefaultMailAccount(String userNo){
        mailAccountDAO.deleteUserDefaultMailAccount(userNo);
    }
    
    public void deleteUserMailAccount(String userNo,long mailAccountID){
        mailAccountDAO.deleteUserMailAccount(userNo,mailAccountID);
    }
    
    public String getMailAccountBelongFlag(String userNo,long mailAccountID){
        return mailAccountDAO.getMailAccountBelongFlag(userNo,mailAccountID);
    }
    
    /**
     * Maps an account name to its long id through the DAO; the DAO decides what comes back for an
     * unknown name.
     */
    public long getMailAccountID(String mailAccountName){
        return mailAccountDAO.getMailAccountID(mailAccountName);
    }
    
    public MailAccountState getMailAccountState(long mailAccountID){
        // A null result is passed on unchanged, so callers check for a missing state record
        // themselves.
        return mailAccountDAO.getMailAccountState(mailAccountID);
    }
    
    public MailAccountTest getMailAccountTest(long mailAccountID){
        return mailAccountDAO.getMailAccountTest(mailAccountID);
    }
    
    /**
     * Returns the flag as the DAO's String; no flag values are interpreted here.
     */
    public String getMailAccountTestReceivedFlag(long mailAccountID){
        return mailAccountDAO.getMailAccountTestReceivedFlag(mailAccountID);
    }
    
    public String getMailAccountTestSendFlag(long mailAccountID){
        return mailAccountDAO.getMailAccountTestSendFlag(mailAccountID);
    }
    
    public String getUserDefaultMailAccountName(String userNo){
        return mailAccountDAO.getUserDefaultMailAccountName(userNo);
    }
    
    public void saveMailAccountState(MailAccountState mailAccountState){
        mailAccountDAO.saveMailAccountState(mailAccountState);
    }
    
    public void saveMailAccountTest(MailAccountTest mailAccountTest){
        mailAccountDAO.saveMailAccountTest(mailAccountTest);
    }
    
    public void saveUserDefaultMailAccount(String userNo,long mailAccountID){
        mailAccountDAO.saveUserDefaultMailAccount(userNo,mailAccountID);
    }
    
    /**
     * The list and single-user overloads reach separate DAO methods, and the list is handed over
     * whole.
     */
    public void saveUserMailAccount(List<String> userNoList,long mailAccountID,String mailAccountBelongFlag){
        mailAccountDAO.saveUserMailAccount(userNoList,mailAccountID,mailAccountBelongFlag);
    }
    
    public void saveUserMailAccount(String userNo,long mailAccountID,String mailAccountBelongFlag){
        mailAccountDAO.saveUserMailAccount(userNo,mailAccountID,mailAccountBelongFlag);
    }
    
    public void updateMailAccountBelongFlag(String userNo,long mailAccountID,String mailAccountBelongFlag){
        mailAccountDAO.updateMailAccountBelongFlag(userNo,mailAccountID,mailAccountBelongFlag);
    }
    
    public void updateMailAccountState(MailAccountState mailAccountState){
        mailAccountDAO.updateMailAccountState(mailAccountState);
    }
    
    public void updateMailAccountTest(MailAccountTest mailAccountTest){
        mailAccountDAO.updateMailAccountTest(mailAccountTest);
    }

    public void updateMailAccountTestReceivedFlag(long mailAccountID,String mailAccountTestReceivedFlag){
        mailAccountDAO.updateMailAccountTestReceivedFlag(mailAccountID,mailAccountTestReceivedFlag);
    }

    public void updateMailAccountTestSendFlag(long mailAccountID,String mailAccountTestSendFlag){
        mailAccountDAO.updateMailAccountTestSendFlag(mailAccountID,mailAccountTestSendFlag);
    }
    
    public void updateUserDefaultMailAccount(String userNo,long mailAccountID){
        mailAccountDAO.updateUserDefaultMailAccount(userNo,mailAccountID);
    }

    public void updateUserMailAccount(List<String> userNoList,long mailAccountID,String mailAccountBelongFlag){
        mailAccountDAO.updateUserMailAccount(userNoList,mailAccountID,mailAccountBelongFlag);
    }

    /**
     * Moves links from a source user to a destination user through one DAO call with both user
     * numbers; unlike the list form above, it takes no account id or flag.
     */
    public void updateUserMailAccount(String sourceUserNo,String destinationUserNo){
        mailAccountDAO.updateUserMailAccount(sourceUserNo,destinationUserNo);
    }
    
    /**
     * Three checkUserMailAccount overloads exist, one by account id, one by user number and one by
     * both; each goes to the DAO method with the same parameter types.
     */
    public boolean checkUserMailAccount(long mailAccountID){
        return mailAccountDAO.checkUserMailAccount(mailAccountID);
    }

    public boolean checkMailAccountName(String mailAccountName){
        return mailAccountDAO.checkMailAccountName(mailAccountName);
    }

    public void deleteMailAccountState(long mailAccountID){
        mailAccountDAO.deleteMailAccountState(mailAccountID);
    }

    /**
     * The map and its keys come straight from the DAO for the given query; this class builds
     * neither.
     */
    public Map<String,MailAccountState> getMailAccountStateMap(String sql){
        return mailAccountDAO.getMailAccountStateMap(sql);
    }
    
    public void deleteMailAccountTest(long mailAccountID){
        mailAccountDAO.deleteMailAccountTest(mailAccountID);
    }

    /**
     * Takes only a user number, unlike deleteUserMailAccount(userNo, mailAccountID) above, and
     * reaches the matching DAO overload.
     */
    public void deleteUserMailAccount(String userNo){
        mailAccountDAO.deleteUserMailAccount(userNo);
    }

    public boolean checkUserMailAccount(String userNo){
        return mailAccountDAO.checkUserMailAccount(userNo);
    }

    public boolean checkUserMailAccount(String userNo,long mailAccountID){
        return mailAccountDAO.checkUserMailAccount(userNo,mailAccountID);
    }
}
