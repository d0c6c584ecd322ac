/*
 * Parcelable label with a name and a numeric id; writeToParcel writes name then id, and the
 * private createFromParcel reads them back in that order.
 */
package com.elrelia.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 标签
 */
public class Lable implements Parcelable {
	public String name;// 标签名称
	public long id;// 标签编号

	// 描述
	public int describeContents() {
		return 0;
	}

	// 封装逻辑
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeLong(id);
	}

	// 数据解析
	public static final Parcelable.Creator<Lable> CREATOR = new Creator<Lable>() {

		public Lable[] newArray(int size) {
			return new Lable[size];
		}

		public Lable createFromParcel(Parcel source) {
			// A throwaway instance is made only to reach the private reader, which builds and
			// returns a fresh Lable.
			return new Lable().createFromParcel(source);
		}
	};

	private Lable createFromParcel(Parcel source) {
		Lable item = new Lable();
		item.name = source.readString();
		item.id = source.readLong();
		return item;
	}
}
