/*
 * One dated step of a customer-development effort, with its content and result as text, tied to
 * that effort by numeric ID.
 */
package com.valnoza.bean;

/**
 * 客户开发计划
 */
public final class CustomerDevelopPlan {
private long customerDevelopPlanID = 0;
private long customerDevelopID = 0;//所属客户开发
private String customerDevelopPlanTime = "";// 开发时间
private String customerDevelopPlanContent = "";//开发内容
private String customerDevelopPlanResult = "";//开发结果
}
