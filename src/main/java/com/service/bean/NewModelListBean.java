/*
 * Wraps a list of NewDemoInfo, the element type that ServiceNewDemoAdapter displays.
 */
package com.service.bean;

import java.util.List;

public class NewModelListBean {
	public List<NewDemoInfo> data;
}
