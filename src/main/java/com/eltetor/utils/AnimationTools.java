package com.eltetor.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

/**
 * @ClassName AnimationTools 
 * @Description 动画工具类
 *              <p>
 *              <p>
 */
public class AnimationTools {

	/**
	 * @Description View的放大缩小
	 * 
	 * <p>
	 *              <p>
	 * @param view
	 */
	public static void scaleAnimation(View view) {
		if (view != null) {
			// Grows from 0.8x to 1.5x in both axes, pivoting on the view's center.
			ScaleAnimation scale = new ScaleAnimation(0.8f, 1.5f, 0.8f, 1.5f,
					Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			view.startAnimation(scale);
			scale.setDuration(500);
		}
	}

	/**
	 * @description 绕中心逆时针旋转一周的动画
	 * <p>
	 *              <p>
	 */
	public static Animation createForeverReverseRotationAnimation() {
		
		//#region 转圈动画
		Animation mRotateAnimation = new RotateAnimation(
				360.0f,
				0f,
				Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		
		//设置运动周期为2秒
		mRotateAnimation.setDuration(2000);  
		
		//#endregion
		
		return mRotateAnimation;

	}

}
