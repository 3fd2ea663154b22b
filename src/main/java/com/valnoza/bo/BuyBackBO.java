package com.valnoza.bo;

import com.valnoza.bean.BuyBack;
import com.valnoza.bointerface.BuyBackBOInterface;
import com.valnoza.daointerface.BuyBackDAOInterface;

import java.util.List;

/**
 * Business layer for buy-back records. It holds no state besides the DAO and adds no checks.
 */
public class BuyBackBO implements BuyBackBOInterface{
    /**
     * Null until setBuyBackDAO runs; calling any data method earlier throws NullPointerException.
     */
    private BuyBackDAOInterface buyBackDAO = null;
 
    public void setBuyBackDAO(BuyBackDAOInterface buyBackDAO){
        this.buyBackDAO = buyBackDAO;
    }
 
    public BuyBackDAOInterface getBuyBackDAO(){
        return this.buyBackDAO;
    }
    
    public void delete(long buyBackID){
        buyBackDAO.delete(buyBackID);
    }
    
    public BuyBack getBuyBack(long buyBackID){
        // The cast lets a null result through, so a missing record is not caught here.
        BuyBack t = (BuyBack)buyBackDAO.getBuyBack(buyBackID);
        return t;
    }
    
    public List<BuyBack> getBuyBackList(String sql){
        List<BuyBack> tList= buyBackDAO.getBuyBackList(sql);
        return tList;
    }

    public long getSaveBuyBackID(BuyBack buyBack){
        return buyBackDAO.getSaveBuyBackID(buyBack);
    }

    public void save(BuyBack buyBack){
        buyBackDAO.save(buyBack);
    }

    public void update(BuyBack buyBack){
        buyBackDAO.update(buyBack);
    }
}
