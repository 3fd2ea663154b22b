package com.valnoza.dao;

//数据库工具dao
public final class DBUtilDao
{

}
