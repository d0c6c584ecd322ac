package com.elrelia.bean;

/**
 * 信息
 */
public class HeadInfo {
	public int commentnum;// 评论次数
	public String userlevel;// 用户等级
	public String username;
	/**
	 * The view count is a string, while commentnum is an int.
	 */
	public String watchtime;// 浏览次数
}
