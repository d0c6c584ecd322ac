/*
 * Response wrapper pairing a header with a body of two typed lists.
 */
package com.elrelia.bean;

/**
 * 返回封装,返回结果格式是两个
 */
public class Result2<T1, T2> {
	// 头
	public Head head;
	public Body<T1, T2> body;
}
