/*
 * Holds fixed contact details as public static final strings: a title, website, messaging handles,
 * phone and fax numbers, address, postcode and mail. They are read directly through the class name
 * without creating an instance.
 */
package com.valnoza.bean;

/**
 * 开发商
 */
public final class Developers {
    public final static String title = "示例软件工作室-http://www.devstudio.example";
    public final static String website = "http://www.devstudio.example";
    public final static String qq = "10000000";
    public final static String wangwang = "示例软件工作室";
    public final static String msn = "dev@devstudio.example support@devstudio.example";
    public final static String handset = "13800000000";
    public final static String phone = "01000000000";
    public final static String fax = "01000000000";
    public final static String address = "示例地址";
    public final static String zipcode = "000000";
    public final static String mail = "contact@devstudio.example";
}
