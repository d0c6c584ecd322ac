/*
 * Teacher information record whose fields are all plain strings, plus a free-text remarks field.
 */
package com.elrelia.bean;

/**
 * 表
 */
public class Table {
	// 老师姓名、性别、最高学历、从事专业、出生日期、研究方向、推荐书目、联系电话
	public String name;
	public String sex;
	public String educational;
	public String profession;
	public String birthday;
	public String specialty;
	public String recommendedbooks;
	public String telenum;
	
	public String proposal;//意见建议和备注
}
