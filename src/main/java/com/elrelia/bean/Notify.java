/*
 * Notification item that is Parcelable and can also expand into single notifications. A Notify
 * carries a base id and a list of NotifyDetail parts. toNotifys turns each part into its own
 * Notify, whose id is derived from the base id and the part's position. NotifyDetail is itself
 * Parcelable and can convert straight to a Notify that has no id.
 */
package com.elrelia.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Notify implements Parcelable {
	public long id;
	public String showtitle;
	public String author;
	public List<NotifyDetail> notifylist;

	// 描述
	@Override
	public int describeContents() {
		return 0;
	}

	// 数据解析
	public static final Parcelable.Creator<Notify> CREATOR = new Creator<Notify>() {

		@Override
		public Notify[] newArray(int size) {
			return new Notify[size];
		}

		@Override
		public Notify createFromParcel(Parcel source) {
			return new Notify().createFromParcel(source);
		}
	};

	// 封装逻辑
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// The parcel holds author then showtitle and nothing else, so a Notify read back has the
		// default id 0 and a null notifylist.
		dest.writeString(author);
		dest.writeString(showtitle);
	}

	private Notify createFromParcel(Parcel source) {
		Notify item = new Notify();

		item.author = source.readString();
		item.showtitle = source.readString();

		return item;
	}

	public static class NotifyDetail implements Parcelable {
		public String showtitle;
		public String author;

		// 描述
		@Override
		public int describeContents() {
			return 0;
		}

		// 封装逻辑
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// NotifyDetail writes showtitle before author, the reverse of Notify's order; its own
			// reader below follows this order.
			dest.writeString(showtitle);
			dest.writeString(author);
		}

		// 数据解析
		public static final Parcelable.Creator<NotifyDetail> CREATOR = new Creator<NotifyDetail>() {

			@Override
			public NotifyDetail[] newArray(int size) {
				return new NotifyDetail[size];
			}

			@Override
			public NotifyDetail createFromParcel(Parcel source) {
				return new NotifyDetail().createFromParcel(source);
			}
		};

		private NotifyDetail createFromParcel(Parcel source) {
			NotifyDetail item = new NotifyDetail();
			item.showtitle = source.readString();
			item.author = source.readString();

			return item;
		}
		
		// 通知
		public Notify toNotify() {
			// The id is left at 0 here, unlike toNotify(detail, index) on the outer class, which
			// derives it from the base id.
			Notify v = new Notify();
			v.showtitle = showtitle;
			v.author = author;

			return v;
		}
	}

	// 拆分通知列表
	public List<Notify> toNotifys() {
		List<Notify> list = new ArrayList<Notify>();
		// notifylist must be non-null; an empty list gives an empty result, and the output keeps
		// the input order.
		for (int i = 0; i < notifylist.size(); i++) {
			list.add(toNotify(notifylist.get(i), i));
		}

		return list;
	}

	public Notify toNotify(NotifyDetail detail, int index) {
		Notify v = new Notify();
		v.showtitle = detail.showtitle;
		v.author = detail.author;
		// Example: base id 7 with index 3 gives 703. Ids stay distinct only while index is below
		// 100, since id 7 at index 100 gives 800, the same as id 8 at index 0.
		v.id = id * 100 + index;
		return v;
	}
}
