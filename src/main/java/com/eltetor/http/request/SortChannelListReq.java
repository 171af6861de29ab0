/*
 * Turns two lists of channel items, one in sorted order and one to delete, into lists of small
 * Channel objects that hold only an id and a name, and puts both lists under param.
 */
package com.eltetor.http.request;

import com.eltetor.bean.news.ChannelItem;
import com.eltetor.http.CommonRequest;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class SortChannelListReq extends CommonRequest implements Serializable{

	@Expose
    public Param param;
	
	public SortChannelListReq(List<ChannelItem> sortList,List<ChannelItem> deleteList) {
		// A null or empty input list gives an empty list, never null, so param always holds two
		// lists. The items are copied in iteration order, so the order of sortList is kept.
		List<Channel> tmpSortList=new LinkedList<Channel>();
		if(null!=sortList&&!sortList.isEmpty()){
			for(ChannelItem item : sortList){
				Channel bean=new Channel(item.getId(),item.getChannelName());
				tmpSortList.add(bean);
			}
		}
		
		List<Channel> tmpDeleteList = new LinkedList<Channel>();
		if(null!=deleteList&&!deleteList.isEmpty()){
			for(ChannelItem item : deleteList){
				Channel bean=new Channel(item.getId(),item.getChannelName());
				tmpDeleteList.add(bean);
			}
		}
		this.param = new Param(tmpSortList,tmpDeleteList);
	}
	
	class Param implements Serializable {
		
		@Expose
		public List<Channel> sortList;
		@Expose
		public List<Channel> deleteList;
		
    	public Param(List<Channel> sortList,List<Channel> deleteList) {
    		this.sortList = sortList;
    		this.deleteList = deleteList;
    	}
    }
	
	/**
	 * Channel is a public non-static inner class, so code outside this class needs an enclosing
	 * instance to create one.
	 */
	public class Channel implements Serializable {
		@Expose
		public String channelId;
		@Expose
		public String channelName;
		public Channel(String channelId,String channelName) {
			this.channelId = channelId;
			this.channelName = channelName;
		}
	}
}
