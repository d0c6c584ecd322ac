package com.elrelia.bean;

/**
 * 资讯
 */
public class Advance {
	public  String author;// 发布部门
	public  String authorvideourl;// 资讯视频URL
	public  String columnname;// 列表所属栏目
	public  long id;//资讯编号
	public  String location;//标注位置信息，纬度经度
	public  String time;// 资讯时间
	public  String title;//资讯标题
	public  String videoimgurl;// 视频首页
	
	/**
	 * 资讯转换为 视频类
	 */
	public Video toVideo(){
		// Copies only the URL, title and cover image; the id and other fields stay at their
		// defaults.
		Video v=new Video();
		v.videourl=authorvideourl;
		v.title=title;
		v.imgurl=videoimgurl;
		return v;
	}

}
