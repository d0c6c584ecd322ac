/*
 * Report record holding a numeric id, a title, a summary and the full content.
 */
package com.elrelia.bean;

/**
 * 报告
 */
public class Report {
	// 报告编号，报告标题，报告摘要，报告内容
	public int id;
	public String title;
	public String synopsis;
	public String content;
}
