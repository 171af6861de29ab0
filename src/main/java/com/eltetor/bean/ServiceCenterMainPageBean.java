/*
 * Holds the data for a service-center main page: banner adverts, two flags for whether service is
 * open and whether the user has entered, one ServiceCenterInfo, an intro URL and two BoomEntity
 * lists. Callers fill it through setters or a JSON mapper and read it back through getters, and no
 * method checks or changes the values it stores.
 */
package com.eltetor.bean;

import com.eltetor.bean.friendscycle.BoomEntity;
import com.eltetor.bean.news.AdvBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class ServiceCenterMainPageBean {
	@Expose
    private List<AdvBean> listBanner;
	private boolean serviceIs = false;//用来判断当前商圈是否已开通服务中心
	private boolean enterIs = false;//用来判断用户是否已入驻服务中心
	/**
	 * Holds one ServiceCenterInfo object, not a list, despite its name, and is null until set.
	 */
	private ServiceCenterInfo servicePointList;
	private String introduceUrl;
	private List<BoomEntity> tipoffList;
	private List<BoomEntity> dynamicList;
	public List<AdvBean> getListBanner() {
		return listBanner;
	}
	public void setListBanner(List<AdvBean> listBanner) {
		this.listBanner = listBanner;
	}
	public boolean isServiceIs() {
		return serviceIs;
	}
	/**
	 * The parameter is named isService but it writes serviceIs, which isServiceIs returns.
	 */
	public void setServiceIs(boolean isService) {
		this.serviceIs = isService;
	}


	public ServiceCenterInfo getServicePointList() {
		return servicePointList;
	}
	public void setServicePointList(ServiceCenterInfo servicePointList) {
		this.servicePointList = servicePointList;
	}
	public String getIntroduceUrl() {
		return introduceUrl;
	}
	public void setIntroduceUrl(String introduceUrl) {
		this.introduceUrl = introduceUrl;
	}
	public List<BoomEntity> getTipoffList() {
		return tipoffList;
	}
	public void setTipoffList(List<BoomEntity> tipoffList) {
		this.tipoffList = tipoffList;
	}
	public List<BoomEntity> getDynamicList() {
		return dynamicList;
	}
	public void setDynamicList(List<BoomEntity> dynamicList) {
		this.dynamicList = dynamicList;
	}
	public boolean isEnterIs() {
		return enterIs;
	}
	public void setEnterIs(boolean enterIs) {
		this.enterIs = enterIs;
	}

	/**
	 * This is a non-static inner class, so creating one with new needs an enclosing
	 * ServiceCenterMainPageBean instance; each object describes one service point.
	 */
	public class ServiceCenterInfo{
		private String _id; 
		private String servicePName;
		private String servicePAddr;
		private String lalong;
		private String description;
		/**
		 * distance is kept as a String, so any formatting or unit comes from whoever sets it,
		 * while enterCnt below is an int that defaults to 0.
		 */
		private String distance;
		private String valat;
		private int enterCnt;
		private String logo;
		private String expertType;
		/*********** GET、SET方法 *************/
		public String get_id() {
			return _id;
		}
		public void set_id(String _id) {
			this._id = _id;
		}
		public String getServicePName() {
			return servicePName;
		}
		public void setServicePName(String servicePName) {
			this.servicePName = servicePName;
		}
		public String getLogo() {
			return logo;
		}
		public void setLogo(String logo) {
			this.logo = logo;
		}
		public String getDistance() {
			return distance;
		}
		public void setDistance(String distance) {
			this.distance = distance;
		}
		public String getServicePAddr() {
			return servicePAddr;
		}
		public void setServicePAddr(String servicePAddr) {
			this.servicePAddr = servicePAddr;
		}
		public String getExpertType() {
			return expertType;
		}
		public void setExpertType(String expertType) {
			this.expertType = expertType;
		}
		public String getLalong() {
			return lalong;
		}
		public void setLalong(String lalong) {
			this.lalong = lalong;
		}
		public String getValat() {
			return valat;
		}
		public void setValat(String valat) {
			this.valat = valat;
		}
		public int getEnterCnt() {
			return enterCnt;
		}
		public void setEnterCnt(int enterCnt) {
			this.enterCnt = enterCnt;
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
	}
}
