/*
 * Passes purchase records through to a BuyDAOInterface set by setBuyDAO and returns each DAO
 * result unchanged; the field begins null, so setBuyDAO must run before any delete, get, list,
 * save or update call.
 */
package com.valnoza.bo;

import com.valnoza.bean.Buy;
import com.valnoza.bointerface.BuyBOInterface;
import com.valnoza.daointerface.BuyDAOInterface;

import java.util.List;

public class BuyBO implements BuyBOInterface{
    private BuyDAOInterface buyDAO = null;
 
    public void setBuyDAO(BuyDAOInterface buyDAO){
        this.buyDAO = buyDAO;
    }
 
    public BuyDAOInterface getBuyDAO(){
        return this.buyDAO;
    }
    
    public void delete(long buyID){
        buyDAO.delete(buyID);
    }
    
    public Buy getBuy(long buyID){
        return buyDAO.getBuy(buyID);
    }
    
    public List<Buy> getBuyList(String sql){
        return buyDAO.getBuyList(sql);
    }

    /**
     * Returns whatever id the DAO yields for the saved record, with no check here.
     */
    public long getSaveBuyID(Buy buy){
        return buyDAO.getSaveBuyID(buy);
    }

    public void save(Buy buy){
        buyDAO.save(buy);
    }

    public void update(Buy buy){
        buyDAO.update(buy);
    }
}
