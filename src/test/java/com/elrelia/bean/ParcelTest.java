/*
 * Checks that Video, its Lable list and VideoDetail parts, and Zhuanti come back from
 * writeToParcel and their CREATOR unchanged, using Robolectric's Parcel. Each bean is filled by
 * hand, passed through roundTrip, and compared field by field. The Video case also calls toVideos
 * on the copy, so the parts list has to survive the parcel as well.
 */
package com.elrelia.bean;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The beans that intents carry between screens come back whole from a parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

	@Test
	public void videoTopicAndLabelSurviveAParcel() {
		Lable lable = new Lable();
		lable.id = 4;
		lable.name = "廉政";
		Video video = new Video();
		video.id = 6;
		video.title = "家风与廉政建设";
		video.author = "张国华";
		video.videourl = "http://media.example:9080/files/v6-1.mp4";
		video.htmlurl = "http://lectures.example:9080/videos/6.html";
		video.labels = new ArrayList<Lable>();
		video.labels.add(lable);
		video.watchcount = 199;
		video.someprisecount = 18;
		video.recommend = "推荐";
		video.isvisiblesomeprise = 1;
		// One part is enough: toVideos should give an episode whose title is the video title and
		// the part's showtitle joined by a space, as asserted below.
		Video.VideoDetail part = new Video.VideoDetail();
		part.showtitle = "第一讲";
		part.videourl = "http://media.example:9080/files/v6-1.mp4";
		video.videourls = new ArrayList<Video.VideoDetail>();
		video.videourls.add(part);

		Video back = roundTrip(video, Video.CREATOR);
		assertEquals(6, back.id);
		assertEquals("家风与廉政建设", back.title);
		assertEquals("张国华", back.author);
		assertEquals(video.videourl, back.videourl);
		assertEquals(video.htmlurl, back.htmlurl);
		assertEquals("廉政", back.labels.get(0).name);
		assertEquals(4, back.labels.get(0).id);
		assertEquals(199, back.watchcount);
		assertEquals(18, back.someprisecount);
		assertEquals("推荐", back.recommend);
		assertEquals(1, back.isvisiblesomeprise);
		// toVideos runs on the unparcelled copy, so this fails if videourls is not written to the
		// parcel or not read back from it.
		Video episode = back.toVideos().get(0);
		assertEquals("家风与廉政建设 第一讲", episode.title);
		assertEquals(part.videourl, episode.videourl);

		Zhuanti topic = new Zhuanti();
		topic.id = 2;
		topic.title = "廉政文化专题";
		topic.videourl = "";
		topic.imgcontext = "<p>专题</p>";
		Zhuanti topicBack = roundTrip(topic, Zhuanti.CREATOR);
		assertEquals(2, topicBack.id);
		assertEquals("廉政文化专题", topicBack.title);
		assertEquals("", topicBack.videourl);
		assertEquals("<p>专题</p>", topicBack.imgcontext);
	}

	/**
	 * Writes value into a fresh Parcel, rewinds to position 0 so the creator reads from the start,
	 * rebuilds the object, then recycles the parcel. Without setDataPosition(0) the read would
	 * begin after the written data.
	 */
	private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
		Parcel parcel = Parcel.obtain();
		value.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		T back = creator.createFromParcel(parcel);
		parcel.recycle();
		return back;
	}
}
