/*
 * Forwards one list query to a DataTypeDAOInterface set through setDataTypeDAO; the field starts
 * null, so the setter must run before getDataTypeList, which passes its sql through unchanged.
 */
package com.valnoza.bo;

import com.valnoza.bean.DataType;
import com.valnoza.bointerface.DataTypeBOInterface;
import com.valnoza.daointerface.DataTypeDAOInterface;

import java.util.List;

public class DataTypeBO implements DataTypeBOInterface{
    private DataTypeDAOInterface dataTypeDAO = null;
 
    public void setDataTypeDAO(DataTypeDAOInterface dataTypeDAO){
        this.dataTypeDAO = dataTypeDAO;
    }
 
    public DataTypeDAOInterface getDataTypeDAO(){
        return this.dataTypeDAO;
    }

    public List<DataType> getDataTypeList(String sql){
        return this.dataTypeDAO.getDataTypeList(sql);
    }
}
