/*
 * Serializable playback entry with an id, a display name and a URL, plus mutable position and size
 * fields. getlocalList builds a fixed list of five entries written into the code, and the last
 * three share the same id, name and URL.
 */
package com.elrelia.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放
 */
public class PlayItem implements Serializable {
	public int id;
	public String name;
	public String url;

	public PlayItem(int id, String name, String url) {
		super();
		this.id = id;
		this.name = name;
		this.url = url;
	}

	/**
	 * postion and size are not set by the constructor and start at 0.
	 */
	public long postion; // 位置
	public long size; // 大小

	public static List<PlayItem> getlocalList() {
		List<PlayItem> list = new ArrayList<PlayItem>();
		list.add(new PlayItem(
				123,
				"西方文明的东方源头——埃及",
				"http://vod.library.hb.cn//video//2014//1//20//20141201390204332701_9_2.mp4"));
		list.add(new PlayItem(124, "测试视频",
				"http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4"));
		list.add(new PlayItem(125,
				"洪武大帝朱元璋",
				"http://vod.library.hb.cn//video//2013//12//9//20131291386579270063_9_2.mp4"));
		list.add(new PlayItem(125,
				"洪武大帝朱元璋",
				"http://vod.library.hb.cn//video//2013//12//9//20131291386579270063_9_2.mp4"));
		list.add(new PlayItem(125,
				"洪武大帝朱元璋",
				"http://vod.library.hb.cn//video//2013//12//9//20131291386579270063_9_2.mp4"));

		return list;
	}
}
