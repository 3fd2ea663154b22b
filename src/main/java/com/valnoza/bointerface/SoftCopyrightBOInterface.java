/*
 * Declares operations on a software record keyed by softNo: fetch it, replace it, set its MAC,
 * mark overtime.
 */
package com.valnoza.bointerface;

import com.valnoza.bean.SoftCopyright;

public interface SoftCopyrightBOInterface {
	/** 获得软件信息 */
	public SoftCopyright getSoftCopright(String softNo);

	/** 更新软件 */
	public void update(SoftCopyright softCopyright);

	/** 更新软件MAC地址 */
	public void updateSoftMAC(String softNo, String softMAC);

	/** 更新软件超时标志 */
	public void updateSoftOvertimeFlag(String softNo);
}
