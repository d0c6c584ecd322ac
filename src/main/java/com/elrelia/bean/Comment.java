/*
 * Comment record whose fields, including id and time, are all strings.
 */
package com.elrelia.bean;

/**
 * 评论
 */
public class Comment {
	public String area;// 区域
	public String commentgroupid;// 组id
	public String commenttext;
	public String id;
	public String msg;
	public String replaycontext;// 回复内容
	public String time;
}
