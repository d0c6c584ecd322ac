package com.elrelia.bean;

/**
 * 返回封装,返回结果格式是一个
 */
public class Result1<T1> {
	// 头
	public Head head;
	// T1 是数据1
	public Body<T1, Integer> body;
}
