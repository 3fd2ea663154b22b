/*
 * Delegates contact records, user-contact links, belong and flag values, and contact-file links to
 * a ContactDAOInterface given through setContactDAO. Every method makes a single call with the
 * same arguments and returns the DAO result unchanged, so validation, existence checks and the
 * effects of deletes live only in the DAO. The field starts null, so setContactDAO must be called
 * before any operation. Overloaded methods such as checkUserContact, deleteUserContact and
 * updateUserContact each map to the DAO overload with the same parameter types.
 */
package com.valnoza.bo;

import com.valnoza.bean.Contact;
import com.valnoza.bointerface.ContactBOInterface;
import com.valnoza.daointerface.ContactDAOInterface;

import java.util.List;

public class ContactBO implements ContactBOInterface{
    /**
     * Null until setContactDAO runs; no method guards against that, so an early call throws
     * NullPointerException.
     */
    private ContactDAOInterface contactDAO = null;
 
    public void setContactDAO(ContactDAOInterface contactDAO){
        this.contactDAO = contactDAO;
    }
 
    public ContactDAOInterface getContactDAO(){
        return this.contactDAO;
    }
    
    public boolean checkUserContact(String userNo,String contactNo){
        return this.contactDAO.checkUserContact(userNo,contactNo);
    }
    
    public boolean checkContactNo(String contactNo){
        return this.contactDAO.checkContactNo(contactNo);
    }
    
    /**
     * The one-argument form passes only a user number, and it reaches a separate DAO overload from
     * the user-and-contact form above.
     */
    public boolean checkUserContact(String userNo){
        return this.contactDAO.checkUserContact(userNo);
    }
    
    public boolean checkUserContactFile(String userNo,long fileID){
        return this.contactDAO.checkUserContactFile(userNo,fileID);
    }
    
    /**
     * As with the check methods, this single-user form and the user-and-contact form below reach
     * different DAO overloads.
     */
    public void deleteUserContact(String userNo){
        this.contactDAO.deleteUserContact(userNo);
    }
    
    public void deleteUserContact(String userNo,String contactNo){
        this.contactDAO.deleteUserContact(userNo,contactNo);
    }
    
    public Contact getContact(String contactNo){
        return this.contactDAO.getContact(contactNo);
    }

    public String getContactBelongFlag(String userNo,String contactNo){
        return this.contactDAO.getContactBelongFlag(userNo,contactNo);
    }

    public String getContactFlag(String contactNo){
        return this.contactDAO.getContactFlag(contactNo);
    }

    public List<Contact> getContactList(String sql){
        return this.contactDAO.getContactList(sql);
    }

    public long getContactNumber(){
        return this.contactDAO.getContactNumber();
    }
    
    public long getContactNumber(String userNo,String contactBelongFlag){
        return this.contactDAO.getContactNumber(userNo,contactBelongFlag);
    }
    
    public void save(Contact contact){
        this.contactDAO.save(contact);
    }
    
    public void saveUserContact(String userNo,String contactNo,String contactBelongFlag){
        this.contactDAO.saveUserContact(userNo,contactNo,contactBelongFlag);
    }
    
    /**
     * Sends the full user list to the DAO in one call instead of looping over the single-user
     * overload.
     */
    public void saveUserContact(List<String> userNoList,String contactNo,String contactBelongFlag){
        this.contactDAO.saveUserContact(userNoList,contactNo,contactBelongFlag);
    }
    
    public void update(Contact contact){
        this.contactDAO.update(contact);
    }
    
    public void updateContactBelongFlag(String userNo,String contactNo,String contactBelongFlag){
        this.contactDAO.updateContactBelongFlag(userNo,contactNo,contactBelongFlag);
    }
    
    public void updateContactFlag(String contactNo,String contactFlag){
        this.contactDAO.updateContactFlag(contactNo,contactFlag);
    }
    
    public void updateUserContact(String sourceUserNo,String destinationUserNo){
        this.contactDAO.updateUserContact(sourceUserNo,destinationUserNo);
    }
    
    public void delete(String contactNo){
        this.contactDAO.delete(contactNo);
    }

    /**
     * This list form and the source-to-destination forms around it differ only in which DAO
     * overload receives the arguments.
     */
    public void updateUserContact(List<String> userNoList,String contactNo,String contactBelongFlag){
        this.contactDAO.updateUserContact(userNoList,contactNo,contactBelongFlag);
    }
    
    public void updateUserContact(String sourceUserNo,String destinationUserNo,String contactNo){
        this.contactDAO.updateUserContact(sourceUserNo,destinationUserNo,contactNo);
    }
    
    public void saveContactFile(String contactNo,long fileID){
        this.contactDAO.saveContactFile(contactNo,fileID);
    }
}
