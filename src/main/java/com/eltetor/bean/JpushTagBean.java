package com.eltetor.bean;

import java.io.Serializable;

/**
 * 推送标签接口回复里的 data。App 只看回复的 base，不读其中的字段。
 */
public class JpushTagBean implements Serializable {
}
