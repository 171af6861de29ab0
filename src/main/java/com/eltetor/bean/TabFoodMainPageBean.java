/*
 * Carries the food tab's main page payload: posts, banners, news, a service-center ID,
 * service-point entries and buy/sell entries, each field marked @Expose for Gson. It is
 * Serializable, and Java serialization of an instance works only if the elements in its lists are
 * serializable too.
 */
package com.eltetor.bean;

import com.eltetor.bean.foodtrade.FoodTradeBean;
import com.eltetor.bean.foodtrade.FoodTradeServiceCenterBean;
import com.eltetor.bean.friendscycle.BoomEntity;
import com.eltetor.bean.news.AdvBean;
import com.eltetor.bean.news.NewsEntity;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class TabFoodMainPageBean implements Serializable {
	
    /**
     * A fixed serialVersionUID keeps already serialized instances readable as long as the field
     * set stays compatible.
     */
    private static final long serialVersionUID = -2716928149560026889L;
    @Expose
    private List<BoomEntity> listPPost;
	@Expose
    private List<AdvBean> listBanner;
	@Expose
    private List<NewsEntity> listNews;
	@Expose
    private String serviceCenterID;
	/**
	 * Unlike ServiceCenterMainPageBean, servicePointList here is a real list, of
	 * FoodTradeServiceCenterBean entries.
	 */
	@Expose
	private List<FoodTradeServiceCenterBean> servicePointList;
	@Expose
    private List<FoodTradeBean> buySell;
    
    
	public String getServiceCenterID() {
		return serviceCenterID;
	}
	public void setServiceCenterID(String serviceCenterID) {
		this.serviceCenterID = serviceCenterID;
	}
	public List<BoomEntity> getListPPost() {
		return listPPost;
	}
	public void setListPPost(List<BoomEntity> listPPost) {
		this.listPPost = listPPost;
	}
	public List<AdvBean> getListBanner() {
		return listBanner;
	}
	public void setListBanner(List<AdvBean> listBanner) {
		this.listBanner = listBanner;
	}
	public List<NewsEntity> getListNews() {
		return listNews;
	}
	public void setListNews(List<NewsEntity> listNews) {
		this.listNews = listNews;
	}
	public List<FoodTradeServiceCenterBean> getServicePointList() {
		return servicePointList;
	}
	public void setServicePointList(List<FoodTradeServiceCenterBean> servicePointList) {
		this.servicePointList = servicePointList;
	}
	public List<FoodTradeBean> getBuySell() {
		return buySell;
	}
	public void setBuySell(List<FoodTradeBean> buySell) {
		this.buySell = buySell;
	}
}
