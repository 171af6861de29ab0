/*
 * Request body that bundles text content, userImage, userName, a city code, an address and an
 * optional list of images under one param object. Image URLs arrive as two parallel lists and are
 * zipped into Image pairs inside Param's constructor.
 */
package com.eltetor.http.request;

import com.eltetor.http.CommonRequest;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TipoffReq extends CommonRequest implements Serializable{

	/**
	 * Fixed so that the Java-serialized form of this class stays compatible when it is recompiled
	 * after edits.
	 */
	private static final long serialVersionUID = 6801667937853137183L;
	@Expose
	public Param param;
	
	public TipoffReq(String content,String userImage,String userName,String cityCode,String address,List<String> originImages,List<String> images) {
		param = new Param(content,userImage,userName,cityCode,address,originImages,images);
	}
	
	/**
	 * Passes null for both lists, so param.images stays null.
	 */
	public TipoffReq(String content,String userImage,String userName,String cityCode,String address) {
		param = new Param(content,userImage,userName,cityCode,address, null, null);
	}
	
	class Param implements Serializable{
		@Expose
		public String content;
		@Expose
		public String userImage;
		@Expose
		public String userName;
		@Expose
		public String cityCode;
		@Expose
		public String address;
		@Expose
		public List<Image> images;
		
		public Param(String content,String userImage,String userName,String cityCode,String address,List<String> originImages,List<String> images) {
			this.content = content;
			this.userImage = userImage;
            this.userName = userName;
            this.cityCode = cityCode;
            this.address = address;
            // The list is built only when images is non-null. Entry i of originImages and entry i
            // of images form one Image, iterating up to originImages' size. For example, [o1,o2]
            // and [s1,s2] give Image(s1,o1) and Image(s2,o2).
            if(images!=null)
            {
            	this.images = new ArrayList<Image>();
            	for(int i = 0;i<originImages.size();i++)
            	{
            		String originImageUrl = originImages.get(i);
            		String imageUrl = images.get(i);
            		Image image = new Image(imageUrl,originImageUrl);
            		this.images.add(image);
            	}
            }
		}
		
		class Image implements Serializable
		{
			@Expose
			public String image;
			@Expose
			public String originImage;
			/**
			 * The argument order is image, then originImage, which is the reverse of the order of
			 * the lists in the outer constructors.
			 */
			public Image(String image,String originImage)
			{
				this.image = image;
				this.originImage = originImage;
			}
		}
	}

	
}
