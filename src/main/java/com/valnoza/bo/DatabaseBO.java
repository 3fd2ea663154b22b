/*
 * Hands backup and revert requests, each naming a database and a path, straight to a
 * DatabaseDAOInterface set through setDatabaseDAO. Neither path is checked here, and the DAO field
 * starts null, so the setter must be called first.
 */
package com.valnoza.bo;

import com.valnoza.bointerface.DatabaseBOInterface;
import com.valnoza.daointerface.DatabaseDAOInterface;

public class DatabaseBO implements DatabaseBOInterface{
    private DatabaseDAOInterface databaseDAO = null;

    public void setDatabaseDAO(DatabaseDAOInterface databaseDAO) {
        this.databaseDAO = databaseDAO;
    }
    
    public DatabaseDAOInterface getDatabaseDAO() {
        return this.databaseDAO;
    }

    public void backup(String dbName,String backupPath){
        this.databaseDAO.backup(dbName,backupPath);
    }

    public void revert(String dbName,String revertPath){
        this.databaseDAO.revert(dbName,revertPath);
    }
}
