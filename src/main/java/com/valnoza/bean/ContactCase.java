package com.valnoza.bean;

/**
 * 联系记录
 */
public final class ContactCase {
/**
 * The contact times below are plain text, and an empty string means the time was never recorded.
 */
private long contactCaseID = 0;
private String userNo = "";//用户编号
private String contactNo = "";//联系人编号
private String contactFirstTime = "";//第一次联系时间
private String contactLastTime = "";//最后一次联系时间
private String contactNextTime = "";//下一次联系时间
private String contactMethod = "";//联系方式
private String contactExtent = "";//客户程度
private String contactServiceMethod = "";//客户服务方式
private String contactNote = "";//备注
}
