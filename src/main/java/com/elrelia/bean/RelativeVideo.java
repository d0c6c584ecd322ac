/*
 * Related-video record that mirrors Video but keeps its id and counters as strings, and is
 * Parcelable. A multi-part item lists its parts in videourls, and toVideos expands them into one
 * RelativeVideo per part, each copying the parent's author, id and image. getImgurl URL-encodes
 * only the file name after the last slash, and getLable returns the first label's name. The parcel
 * layout written by writeToParcel and read by the private createFromParcel must stay in step field
 * for field.
 */
package com.elrelia.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 相关视频类
 */
public class RelativeVideo implements Parcelable {
	public String author; // 发布单位
	public String id; // 视频编号
	public String imgurl; // 视频图片
	public String videourl; // 视频路径
	public String intro; // 视频介绍
	public List<Lable> labels; // 视频标签
	public String recommend; // 是否推荐
	public String sumary; // 视频简介
	public String videoimgurl;// 视频图
	public String time; // 视频时间
	public String title; // 视频标题
	public List<VideoDetail> videourls; // 视频路径集合

	public int total;// 总数据条数

	public int now;// 当前条数

	public String htmlurl;

	public String watchcount; // 浏览次数
	public String someprisecount;// 总点赞次数

	public String isvisiblesomeprise; // 是否可以点赞

	// 拆分视频urls
	public List<RelativeVideo> toVideos() {
		List<RelativeVideo> list = new ArrayList<RelativeVideo>();
		// videourls must be non-null; the results follow the order of the parts.
		for (int i = 0; i < videourls.size(); i++) {
			list.add(toVideo(videourls.get(i), i));
		}

		return list;
	}

	public RelativeVideo toVideo(VideoDetail detail, int index) {
		RelativeVideo v = new RelativeVideo();
		v.videourl = detail.videourl;
		// Example: title "Lesson" and part showtitle "Part 2" give "Lesson Part 2"; a null on
		// either side appears as the text null.
		v.title = title + " " + detail.showtitle;
		v.author = author;

		// Every part keeps the parent's id unchanged, so all parts from one parent share the same
		// id.
		v.id = id;
		v.imgurl = imgurl;
		return v;
	}

	// 拆分Video集合
	public static List<RelativeVideo> toVideos(List<VideoDetail> details) {
		List<RelativeVideo> list = new ArrayList<RelativeVideo>();
		for (int i = 0; i < details.size(); i++) {
			// Each result carries only the part's video URL; all other fields stay at their
			// defaults.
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
			// showtitle is written before videourl, and the reader below uses that same order.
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
		public RelativeVideo toVideo() {
			RelativeVideo v = new RelativeVideo();
			v.videourl = videourl;
			return v;
		}

	}

	// 对图片文件名做URL编码
	public String getImgurl() {
		// imgurl must be non-null. Example: "a/b/c d.jpg" has its last slash at index 3, so the
		// result is "a/b/" plus the encoded "c+d.jpg", because URLEncoder turns spaces into plus
		// signs.
		int lastSlash = this.imgurl.lastIndexOf('/');
		String url = null;
		// If there is no slash, or the only slash is at index 0, imgurl is returned unchanged, so
		// "/x y.jpg" is not encoded.
		if (lastSlash > 0) {
			String fileName = this.imgurl.substring(lastSlash + 1);
			try {
				fileName = URLEncoder.encode(fileName, "utf-8");
			} catch (UnsupportedEncodingException e) {
				// If encoding fails, the raw file name is kept and joined back unchanged.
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

		// Each field must be read back in this order and with the same type; labels is written as
		// a generic list.
		dest.writeString(author);
		dest.writeString(id);
		dest.writeString(imgurl);
		dest.writeString(intro);
		dest.writeList(labels);
		dest.writeString(recommend);
		dest.writeString(sumary);
		dest.writeString(time);
		dest.writeString(title);
		dest.writeString(videoimgurl);
		dest.writeString(htmlurl);
		dest.writeString(watchcount);
		dest.writeString(someprisecount);
		dest.writeString(isvisiblesomeprise);

	}

	// 数据解析
	public static final Parcelable.Creator<RelativeVideo> CREATOR = new Creator<RelativeVideo>() {

		@Override
		public RelativeVideo[] newArray(int size) {
			return new RelativeVideo[size];
		}

		@Override
		public RelativeVideo createFromParcel(Parcel source) {
			return new RelativeVideo().createFromParcel(source);
		}
	};

	private RelativeVideo createFromParcel(Parcel source) {
		RelativeVideo item = new RelativeVideo();
		item.author = source.readString();
		item.id = source.readString();
		item.imgurl = source.readString();
		item.intro = source.readString();
		// readArrayList uses this class's loader to rebuild the Lable elements that writeList
		// wrote.
		item.labels = source.readArrayList(getClass().getClassLoader());
		item.recommend = source.readString();
		item.sumary = source.readString();
		item.time = source.readString();
		item.title = source.readString();
		item.videoimgurl = source.readString();
		item.htmlurl = source.readString();

		item.watchcount = source.readString();
		item.someprisecount = source.readString();

		item.isvisiblesomeprise = source.readString();
		return item;
	}

}
