/*
 * Holds the settings for a SQLite database: a name checked by StringUtils.isEmpty at construction,
 * a version fixed at 1, a null cursor factory, and a map of extra string parameters that putParam
 * fills.
 */
package com.pelranor.tvconnector.sdk.config;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

/**
 * 数据操作的配置
 * 
 */
public final class DbConfig {
	/* 要操作的数据库的名字 */
	private String name = "";
	/* 要操作的数据库的版本号 */
	private int version = 1;
	/* 其他参数 */
	private HashMap params = new HashMap();
	private SQLiteDatabase.CursorFactory factory;

	/**
	 * 一个构造函数
	 * 
	 * @param name
	 *            String 数据库名字，不能为空
	 */
	public DbConfig(String name) {
		// 初始化部分变量
		if (StringUtils.isEmpty(name))
			throw new IllegalArgumentException();
		this.name = name;
		this.factory = null;
		this.version = 1;
	}

	public final String getName() {
		return name;
	}

	public final void putParam(String key, String val) {
		if (StringUtils.isEmpty(key) || StringUtils.isEmpty(val)) {
			throw new IllegalArgumentException();
		}
		params.put(key, val);
	}

	public final int getVersion() {
		return version;
	}

	/**
	 * Returns the internal map itself, so a caller's changes alter this config.
	 */
	public final HashMap getParams() {
		return params;
	}

	public final SQLiteDatabase.CursorFactory getFactory() {
		return factory;
	}

}
