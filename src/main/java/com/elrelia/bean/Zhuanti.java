/*
 * Special-topic item holding an id, a title, image and video paths, and a description image path,
 * and it is Parcelable. The five fields are written and read back in the same order. toVideo
 * builds a Video for playback from it.
 */
package com.elrelia.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 专题
 */
public class Zhuanti implements Parcelable {
	public long id;// 编号
	public String title;// 标题
	public String imgurl;// 图片路径
	public String videourl;// 视频路径
	public String imgcontext;// 描述图片路径

	// 描述
	@Override
	public int describeContents() {
		return 0;
	}

	// 封装逻辑
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(title);
		dest.writeString(imgurl);
		dest.writeString(videourl);
		dest.writeString(imgcontext);
		
	}

	// 数据解析
	public static final Parcelable.Creator<Zhuanti> CREATOR = new Creator<Zhuanti>() {

		@Override
		public Zhuanti[] newArray(int size) {
			return new Zhuanti[size];
		}

		@Override
		public Zhuanti createFromParcel(Parcel source) {
			// A throwaway instance reaches the private reader, which builds and returns a fresh
			// Zhuanti.
			return new Zhuanti().createFromParcel(source);
		}
	};

	private Zhuanti createFromParcel(Parcel source) {
		Zhuanti item = new Zhuanti();
		item.id=source.readLong();
		item.title=source.readString();
		item.imgurl=source.readString();
		item.videourl=source.readString();
		item.imgcontext=source.readString();
		

		return item;
	}

	// 转为视频
	public Video toVideo() {
		// id, title, video URL and image URL are copied, but imgcontext is not carried into the
		// Video.
		Video v = new Video();
		v.videourl = videourl;
		v.title = title;
		v.id = id;
		v.imgurl = imgurl;
		return v;
	}
}
