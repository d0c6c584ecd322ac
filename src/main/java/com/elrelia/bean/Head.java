/*
 * Response header carrying an integer error code and its message.
 */
package com.elrelia.bean;

/**
 * 头
 */
public class Head {
	// 错误码，错误信息
	public int errorcode;
	public String errormsg;
}
