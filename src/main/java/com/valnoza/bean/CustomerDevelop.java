package com.valnoza.bean;

/**
 * 客户开发
 */
public final class CustomerDevelop {
private long customerDevelopID = 0;
private String userNo = "";//用户编号
private String customerDevelopName = "";// 项目名称
private String customerName = "";//客户名称
private String customerType = "";//业务类型
private String customerState = "";//业务状态
private String customerSummary = "";//业务简述
/**
 * Success odds is text, so parse it before any numeric comparison or arithmetic.
 */
private String customerSuccessOdds = "";//成功概率
private String customerDevelopTime = "";//记录日期
}
