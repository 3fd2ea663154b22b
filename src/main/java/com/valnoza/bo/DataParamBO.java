/*
 * Passes data parameter lookups, saves, updates, deletes and name checks to a
 * DataParamDAOInterface set by setDataParamDAO, and returns each DAO result as is. Parameters are
 * addressed by a string value rather than a numeric id. The field starts null, so the setter must
 * be called first.
 */
package com.valnoza.bo;

import com.valnoza.bean.DataParam;
import com.valnoza.bointerface.DataParamBOInterface;
import com.valnoza.daointerface.DataParamDAOInterface;

import java.util.List;

public class DataParamBO implements DataParamBOInterface{
    private DataParamDAOInterface dataParamDAO = null;
 
    public void setDataParamDAO(DataParamDAOInterface dataParamDAO){
        this.dataParamDAO = dataParamDAO;
    }
 
    public DataParamDAOInterface getDataParamDAO(){
        return this.dataParamDAO;
    }

    public DataParam getDataParam(String dataParamValue){
        return dataParamDAO.getDataParam(dataParamValue);
    }
    
    public List<DataParam> getDataParamList(String sql){
        return this.dataParamDAO.getDataParamList(sql);
    }
    
    public void save(DataParam dataParam){
        this.dataParamDAO.save(dataParam);
    }
    
    public void update(DataParam dataParam){
        this.dataParamDAO.update(dataParam);
    }
    
    public void delete(String dataParamValue){
        this.dataParamDAO.delete(dataParamValue);
    }
    
    public boolean checkDataParamName(String dataTypeNo, String dataParamName){
        return this.dataParamDAO.checkDataParamName(dataTypeNo, dataParamName);
    }
    
    /**
     * The maximum value comes back from the DAO as a String; this class does no arithmetic on it.
     */
    public String getMaxDataParamValue(String dataTypeNo){
        return this.dataParamDAO.getMaxDataParamValue(dataTypeNo);
    }

    public String getDataParamValue(String dataTypeNo,String dataParamName){
        return this.dataParamDAO.getDataParamValue(dataTypeNo,dataParamName);
    }
}
