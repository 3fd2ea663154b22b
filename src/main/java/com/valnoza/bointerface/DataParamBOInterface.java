package com.valnoza.bointerface;

import com.valnoza.bean.DataParam;

import java.util.List;

/** 参数业务逻辑接口类 */
public interface DataParamBOInterface {
	/** 保存参数 */
	public void save(DataParam dataParam);

	/** 删除参数 */
	public void delete(String dataParamNo);

	/** 更新参数 */
	public void update(DataParam dataParam);

	/** 获得参数列表 */
	public List getDataParamList(String sql);

	/** 获得参数 */
	public DataParam getDataParam(String dataParamNo);

	/** 判断参数重名 */
	public boolean checkDataParamName(String parentDataParamNo, String dataParamName);
	
	/** 获得最大参数值 */
	public String getMaxDataParamValue(String dataParamName);
	
	/** 获得参数值 */
	public String getDataParamValue(String dataParamSort, String dataParamNo);
}
