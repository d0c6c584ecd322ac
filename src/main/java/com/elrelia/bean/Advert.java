/*
 * Advertisement record that can travel between Android components as a Parcelable and be turned
 * into a Notify for display. writeToParcel writes the six fields in a fixed order, and the private
 * createFromParcel reads them back in that same order. The public CREATOR reaches that reader
 * through a throwaway instance.
 */
package com.elrelia.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 广告
 */
public class Advert implements Parcelable {
	public long id;
	public String title;
	public String content;
	public long docId;
	public long pubTime;
	public String author;

	// 广告转为通知
	public Notify toNotify() {
		// Only title, author and id are carried over; content, docId and pubTime are dropped.
		Notify v = new Notify();
		v.showtitle = title;
		v.author = author;
		v.id = id;
		return v;
	}

	// 描述
	@Override
	public int describeContents() {

		return 0;
	}

	// 封装逻辑
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A Parcel is read back strictly in sequence, so this order must match the reads in
		// createFromParcel.
		dest.writeLong(id);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeLong(docId);
		dest.writeLong(pubTime);
		dest.writeString(author);
	}

	// 数据解析
	public static final Parcelable.Creator<Advert> CREATOR = new Creator<Advert>() {

		@Override
		public Advert[] newArray(int size) {
			return new Advert[size];
		}

		@Override
		public Advert createFromParcel(Parcel source) {
			return new Advert().createFromParcel(source);
		}
	};

	private Advert createFromParcel(Parcel source) {
		Advert item = new Advert();
		item.id = source.readLong();
		item.title = source.readString();
		item.content = source.readString();
		item.docId = source.readLong();
		item.pubTime = source.readLong();
		item.author = source.readString();

		return item;
	}

}
