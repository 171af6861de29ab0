/*
 * Response holding three channel lists in a nested Data object; sort() reorders the subscribed
 * list so that fixed channels come first.
 */
package com.eltetor.http.response;

import com.eltetor.bean.news.ChannelItem;
import com.eltetor.http.CommonResponse;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllChannelListResp extends CommonResponse implements Serializable {

	@Expose
	public Data data = new Data();

	/**
	 * Stable partition of subscrbed: items with isFixed == 1 move to the front and the others
	 * follow, each group keeping its order; e.g. A(0),B(1),C(0),D(1) becomes B,D,A,C. Throws
	 * NullPointerException if data or subscrbed is null.
	 */
	public void sort() {
        List<ChannelItem> tmpFixedChannelItem = new ArrayList<ChannelItem>();
        List<ChannelItem> tmpUnFixedChannelItem = new ArrayList<ChannelItem>();
        for (int i = 0; i < data.subscrbed.size(); i++) {
            if (data.subscrbed.get(i).isFixed == 1) {
                tmpFixedChannelItem.add(data.subscrbed.get(i));
            } else {
                tmpUnFixedChannelItem.add(data.subscrbed.get(i));
            }

        }
        // Refills the same list object rather than assigning a new one, so any holder of that
        // reference sees the new order.
        data.subscrbed.clear();
        data.subscrbed.addAll(tmpFixedChannelItem);
        data.subscrbed.addAll(tmpUnFixedChannelItem);
        tmpFixedChannelItem.clear();
        tmpUnFixedChannelItem.clear();
    }

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data implements Serializable {

		@Expose
		public List<ChannelItem> subscrbed;

		@Expose
		public List<ChannelItem> left;

		@Expose
		public List<ChannelItem> videoChannel;

		public List<ChannelItem> getSubscrbed() {
			return subscrbed;
		}

		public void setSubscrbed(List<ChannelItem> subscrbed) {
			this.subscrbed = subscrbed;
		}

		public List<ChannelItem> getLeft() {
			return left;
		}

		public void setLeft(List<ChannelItem> left) {
			this.left = left;
		}
		public List<ChannelItem> getVideoChannel() {
			return videoChannel;
		}

		public void setVideoChannel(List<ChannelItem> videoChannel) {
			this.videoChannel = videoChannel;
		}
		@Override
		public String toString() {
			return "Data{" +
					"subscrbed=" + subscrbed +
					", left=" + left +
					", videoChannel=" + videoChannel +
					'}';
		}
	}

	@Override
	public String toString() {
		return "AllChannelListResp [data=" + data + "]";
	}

}
