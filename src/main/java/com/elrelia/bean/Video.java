/*
 * Main video record with a numeric id and numeric counters, which can be passed as a Parcelable. A
 * multi-part video lists its parts in videourls. toVideos expands those parts into separate Video
 * objects whose ids come from the parent id and each part's position. toNotify copies title,
 * author and id into a Notify. getImgurl URL-encodes only the image file name after the last
 * slash. writeToParcel and the private createFromParcel share one fixed field order, including the
 * labels list and the typed list of parts.
 */
package com.elrelia.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Video
 */

public class Video implements Parcelable {
	public long id; // 视频编号
	public String author; // 发布单位
	public String imgurl; // 视频图片
	public String videourl; // 视频路径
	public String intro; // 视频介绍
	public List<Lable> labels; // 视频标签
	public String sumary; // 视频简介
	public String videoimgurl;// 视频图
	public String time; // 视频时间
	public String title; // 视频标题
	public List<VideoDetail> videourls; // 视频路径集合

	public int total;// 总数据条数

	public int now;// 当前条数

	public String htmlurl;

	public String recommend; // 是否推荐

	public int watchcount; // 浏览次数
	public int someprisecount;// 总点赞次数

	public int isvisiblesomeprise; // 是否可以点赞

	// 拆分视频urls
	public List<Video> toVideos() {
		List<Video> list = new ArrayList<Video>();
		// videourls must be non-null; an empty list gives an empty result, and the output keeps
		// the order of the parts.
		for (int i = 0; i < videourls.size(); i++) {
			list.add(toVideo(videourls.get(i), i));
		}

		return list;
	}

	public Video toVideo(VideoDetail detail, int index) {
		Video v = new Video();
		v.videourl = detail.videourl;
		// Example: title "Lesson" and part showtitle "Part 2" give "Lesson Part 2"; a null on
		// either side appears as the text null.
		v.title = title + " " + detail.showtitle;
		v.author = author;
		// Example: parent id 42 with index 2 gives 4202. Ids from different parents can coincide
		// once index reaches 100: 42 with index 100 gives 4300, the same as 43 with index 0.
		v.id = id * 100 + index;
		v.imgurl = imgurl;
		return v;
	}

	// 转为通知
	public Notify toNotify() {

		// Only title, author and id are copied; the Notify's notifylist stays null.
		Notify v = new Notify();
		v.showtitle = title;
		v.author = author;
		v.id = id;
		return v;
	}

	// 拆分Video集合
	public static List<Video> toVideos(List<VideoDetail> details) {
		List<Video> list = new ArrayList<Video>();
		for (int i = 0; i < details.size(); i++) {
			// Only the video URL is copied into each result; id stays 0 and title stays null.
			list.add(details.get(i).toVideo());
		}

		return list;
	}

	public static class VideoDetail implements Parcelable {
		public String videourl; // 视频路径
		public String showtitle;// 视频显示名称

		// 描述
		@Override
		public int describeContents() {
			return 0;
		}

		// 封装逻辑
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// showtitle precedes videourl in the parcel, and the reader below follows the same
			// order.
			dest.writeString(showtitle);
			dest.writeString(videourl);
		}

		// 数据解析
		public static final Parcelable.Creator<VideoDetail> CREATOR = new Creator<VideoDetail>() {

			@Override
			public VideoDetail[] newArray(int size) {
				return new VideoDetail[size];
			}

			@Override
			public VideoDetail createFromParcel(Parcel source) {
				// A throwaway instance reaches the private reader, which builds and returns a
				// separate VideoDetail.
				return new VideoDetail().createFromParcel(source);
			}
		};

		private VideoDetail createFromParcel(Parcel source) {
			VideoDetail item = new VideoDetail();
			item.showtitle = source.readString();
			item.videourl = source.readString();

			return item;
		}

		// 将拆分的集合视频单独转为视频
		public Video toVideo() {
			Video v = new Video();
			v.videourl = videourl;
			return v;
		}

	}

	// 对图片文件名做URL编码
	public String getImgurl() {
		// imgurl must be non-null, or lastIndexOf throws NullPointerException. Example: "img/ab
		// c.png" splits at index 3 into "img/" and "ab c.png", which gives "img/ab+c.png".
		int lastSlash = this.imgurl.lastIndexOf('/');
		String url = null;
		// If there is no slash, or the only slash is at index 0, imgurl is returned as it is,
		// without encoding.
		if (lastSlash > 0) {
			String fileName = this.imgurl.substring(lastSlash + 1);
			try {
				fileName = URLEncoder.encode(fileName, "utf-8");
			} catch (UnsupportedEncodingException e) {
				// If encoding fails, the raw file name is kept.
				e.printStackTrace();
			}
			url = this.imgurl.substring(0, lastSlash + 1) + fileName;
		} else {
			url = this.imgurl;
		}
		return url;

	}

	public String getLable() {
		// Null or empty labels give an empty string rather than null.
		return labels != null && !labels.isEmpty() ? labels.get(0).name : "";
	}

	// 描述
	@Override
	public int describeContents() {
		return 0;
	}

	// 封装逻辑
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order and types must match createFromParcel: the counts are written as ints, labels as a
		// list and the parts as a typed list.
		dest.writeLong(id);
		dest.writeString(author);
		dest.writeString(imgurl);
		dest.writeString(intro);
		dest.writeString(sumary);
		dest.writeString(time);
		dest.writeString(title);
		dest.writeString(videoimgurl);
		dest.writeString(videourl);
		dest.writeList(labels);
		dest.writeString(htmlurl);
		dest.writeInt(watchcount);
		dest.writeInt(someprisecount);
		dest.writeString(recommend);
		dest.writeInt(isvisiblesomeprise);
		// writeTypedList writes each VideoDetail through its own writeToParcel, and
		// createTypedArrayList rebuilds them with VideoDetail.CREATOR.
		dest.writeTypedList(videourls);

	}

	// 数据解析
	public static final Parcelable.Creator<Video> CREATOR = new Creator<Video>() {

		@Override
		public Video[] newArray(int size) {

			return new Video[size];
		}

		@Override
		public Video createFromParcel(Parcel source) {

			// A throwaway instance reaches the private reader, which builds and returns a separate
			// Video.
			return new Video().createFromParcel(source);
		}
	};

	private Video createFromParcel(Parcel source) {
		Video item = new Video();
		item.id = source.readLong();
		item.author = source.readString();
		item.imgurl = source.readString();
		item.intro = source.readString();
		item.sumary = source.readString();
		item.time = source.readString();
		item.title = source.readString();
		item.videoimgurl = source.readString();
		item.videourl = source.readString();
		// readArrayList needs a class loader that can find Lable, so this class's loader is
		// passed.
		item.labels = source.readArrayList(getClass().getClassLoader());
		item.htmlurl = source.readString();

		item.watchcount = source.readInt();
		item.someprisecount = source.readInt();
		item.recommend = source.readString();
		item.isvisiblesomeprise = source.readInt();
		// If null was written for videourls, the list is read back as null rather than as an empty
		// list.
		item.videourls = source.createTypedArrayList(VideoDetail.CREATOR);
		return item;
	}

}
