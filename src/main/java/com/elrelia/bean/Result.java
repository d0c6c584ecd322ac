/*
 * Base response wrapper that holds only a header, plus the service base URL constant.
 */
package com.elrelia.bean;

/**
 * 
 * 返回封装类型 返回
 */
public class Result {
	public static final String URL = "http://sp-op.library.hb.cn:9080/Cjjt_New/services/mh/";

	// 头
	public Head head;
}
