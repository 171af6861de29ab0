/*
 * Static helpers that give views and text views a look which changes with their state. They build
 * GradientDrawable, ColorDrawable, StateListDrawable or ColorStateList objects and install them
 * with setBackgroundDrawable, setTextColor or setCompoundDrawablesWithIntrinsicBounds. Each
 * stateful helper adds its specific states first and an empty state array last, because a selector
 * uses the first entry that matches. The one-side border helpers pass a Side to a shared private
 * method that builds the per-corner radius array. dip2px converts density-independent sizes to
 * pixels for callers, and appendRedStarInFront returns styled text instead of changing a view.
 */
package com.eltetor.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Has only static methods and no fields, so calls share no state and can come in any order. A
 * later call replaces the background, text color or compound drawables set by an earlier one.
 */
public class ViewUtils {
	/**
	 * Math.random()*10000 lies in [0, 10000), and % 255 keeps each channel in [0, 255) before the
	 * int cast, so every channel ends up between 0 and 254. For example, 0.5 gives 5000 % 255 =
	 * 155.
	 */
	public static int getRandomColor(){
		int r = (int) (Math.random()*10000 % 255);
		int g = (int) (Math.random()*10000 % 255);
		int b = (int) (Math.random()*10000 % 255);
		return Color.rgb(r, g, b);
	}
	
	/**
	 * Builds two drawables that differ only in stroke color. The pressed or selected state shows
	 * strokeHighColor, and any other state shows strokeNomalColor. Fill, radius and stroke width
	 * are the same in both states.
	 */
	public static void addBorderStateList(View view,int fillColor, int strokeNomalColor, int strokeHighColor, int strokeWidth, int cornerRadius) { //给一个View增加一个带圆角的边框，且该边框默认为strokeNomalColor颜色，当被按压或选中时变为strokeHighColor颜色
	    GradientDrawable gdNomal = new GradientDrawable();
	    gdNomal.setColor(fillColor); 							//边框内部颜色
	    gdNomal.setCornerRadius(cornerRadius);// 设置边框的四个脚的弧度
	    gdNomal.setStroke((int) strokeWidth, strokeNomalColor); //设置边框的大小和颜色
	    
	    GradientDrawable gdHighLight = new GradientDrawable();
	    gdHighLight.setColor(fillColor);
	    gdHighLight.setCornerRadius(cornerRadius);
	    gdHighLight.setStroke((int) strokeWidth, strokeHighColor);
	    
	    StateListDrawable mStateListDrawable = new StateListDrawable();
	    mStateListDrawable.addState(new int[] { android.R.attr.state_pressed },gdHighLight);
	    mStateListDrawable.addState(new int[] { android.R.attr.state_selected }, gdHighLight);
	    // The empty state array matches every state, so it must be added last. If it came first,
	    // it would hide the pressed and selected entries.
	    mStateListDrawable.addState(new int[] {}, gdNomal);
	    
	    view.setBackgroundDrawable(mStateListDrawable);
	}
	
	/**
	 * Side.left keeps the left corners rounded and squares the right ones. Selection changes only
	 * the fill, not the border.
	 */
	public static void addLeftBorderBackgroundSelectedStateList(View view,int selectedFillColor, int nomalFillColor, int strokeColor, int strokeWidth, int cornerRadius) {
		addOneSideBorderBackgroundSeletedStateList(view, selectedFillColor, nomalFillColor, strokeColor, strokeWidth, cornerRadius, Side.left);
	}
	
	public static void addRightBorderBackgroundSelectedStateList(View view,int selectedFillColor, int nomalFillColor, int strokeColor, int strokeWidth, int cornerRadius) {
		addOneSideBorderBackgroundSeletedStateList(view, selectedFillColor, nomalFillColor, strokeColor, strokeWidth, cornerRadius, Side.right);
	}
	
	/**
	 * Names the side whose corners stay rounded. The public wrappers in this class pass only left
	 * or right.
	 */
	enum Side{
		top,left,bottom,right
	}
	/**
	 * set a bordered background whose corners are rounded only on one side, with a different fill when selected
	 * @param selectedFillColor	fill color when selected
	 * @param nomalFillColor	fill color when not selected
	 * @param strokeColor	border color
	 * @param strokeWidth	border width
	 * @param cornerRadius	radius of the rounded corners
	 * @param side  the side whose corners are rounded
	 */
	private static void addOneSideBorderBackgroundSeletedStateList(View view,int selectedFillColor, int nomalFillColor, int strokeColor, int strokeWidth, int cornerRadius, Side side){
		// GradientDrawable reads eight floats as x/y radius pairs for the top-left, top-right,
		// bottom-right and bottom-left corners. Every corner starts rounded, and the branches
		// below zero the corners on the opposite side.
		float [] radii = new float[8];
		radii[0] = cornerRadius;
		radii[1] = cornerRadius;
		radii[2] = cornerRadius;
		radii[3] = cornerRadius;
		radii[4] = cornerRadius;
		radii[5] = cornerRadius;
		radii[6] = cornerRadius;
		radii[7] = cornerRadius;
		
		// A null side leaves all four corners rounded. For example, Side.left with cornerRadius 8
		// yields {8,8,0,0,0,0,8,8}, which rounds only top-left and bottom-left.
		if(side != null){
			if(side == Side.left){
				radii[2] = 0;
				radii[3] = 0;
				radii[4] = 0;
				radii[5] = 0;
						
			}else if(side == Side.right){
				radii[0] = 0;
				radii[1] = 0;
				radii[6] = 0;
				radii[7] = 0;
			}else if(side == Side.top){
				radii[4] = 0;
				radii[5] = 0;
				radii[6] = 0;
				radii[7] = 0;
			}else if(side == Side.bottom){
				radii[0] = 0;
				radii[1] = 0;
				radii[2] = 0;
				radii[3] = 0;
			}
		}
		
	    // Both drawables get the same radii and the same stroke, so only the fill color shows
	    // whether the view is selected.
	    GradientDrawable gdHighLight = new GradientDrawable();
	    gdHighLight.setColor(selectedFillColor); 							//边框内部颜色
	    gdHighLight.setCornerRadii(radii);// 设置边框的四个脚的弧度
	    gdHighLight.setStroke((int) strokeWidth, strokeColor);//设置边框的大小和颜色
	    
	    GradientDrawable gdNomal = new GradientDrawable();
	    gdNomal.setColor(nomalFillColor);
	    gdNomal.setCornerRadii(radii);
	    gdNomal.setStroke((int) strokeWidth, strokeColor);
	    
	    StateListDrawable mStateListDrawable = new StateListDrawable();
	    // Unlike addBorderStateList, this selector has no pressed entry, so pressing a view that
	    // is not selected keeps the normal fill.
	    mStateListDrawable.addState(new int[] { android.R.attr.state_selected }, gdHighLight);
	    mStateListDrawable.addState(new int[] {}, gdNomal);
	    
	    view.setBackgroundDrawable(mStateListDrawable);
	}
	
	/**
	 * 给一个View增加一个带圆角的边框
	 * @param view				该View
	 * @param fillColor 		边框内部颜色
	 * @param strokeColor		边框颜色
	 * @param strokeWidth		边框大小
	 * @param cornerRadius		边框四个脚的弧度
	 */
	public static void addBorder(View view,int fillColor, int strokeColor, int strokeWidth, int cornerRadius) {
	    // A single drawable with no states, so the border looks the same whatever the view's
	    // state.
	    GradientDrawable gd = new GradientDrawable();
	    gd.setColor(fillColor); 							//边框内部颜色
	    gd.setCornerRadius(cornerRadius);// 设置边框的四个脚的弧度
	    gd.setStroke((int) strokeWidth, strokeColor); //设置边框的大小和颜色
	    
	    view.setBackgroundDrawable(gd);
	}
	
	/**
	 * 给一个View增加一个带圆角的背景
	 * @param view				该View
	 * @param fillColor 		背景内部颜色
	 * @param cornerRadius		四个脚的弧度
	 */
	public static void addCornerRadius(View view,int fillColor, int cornerRadius) {
	    // No setStroke call, so the background has a fill but no border.
	    GradientDrawable gd = new GradientDrawable();
	    gd.setColor(fillColor); 							//边框内部颜色
	    gd.setCornerRadius(cornerRadius);// 设置边框的四个脚的弧度
	 
	    view.setBackgroundDrawable(gd);
	}
	
	/**
	 * 给一个View增加一个上部带圆角的背景
	 * @param view				该View
	 * @param fillColor 		背景内部颜色
	 * @param cornerRadius		上部角的弧度
	 */
	public static void addCornerRadiusTop(View view,int fillColor, int cornerRadius) {
		// A new float array starts as zeros, so only the pairs set here are rounded. Indices 0 to
		// 3 are the top-left and top-right corners.
		float[] radii = new float[8];
		radii[0] = cornerRadius;
		radii[1] = cornerRadius;
		radii[2] = cornerRadius;
		radii[3] = cornerRadius;
		
	    GradientDrawable gd = new GradientDrawable();
	    gd.setColor(fillColor); 							//边框内部颜色
	    gd.setCornerRadii(radii);
	    view.setBackgroundDrawable(gd);
	}
	
	/**
	 * 给一个View增加一个左部带圆角的背景
	 * @param view				该View
	 * @param fillColor 		背景内部颜色
	 * @param cornerRadius		左部角的弧度
	 */
	public static void addCornerRadiusLeft(View view,int fillColor, int cornerRadius) {
		// Indices 0 and 1 are the top-left corner, and 6 and 7 are the bottom-left corner. The
		// right corners stay square.
		float[] radii = new float[8];
		radii[0] = cornerRadius;
		radii[1] = cornerRadius;
		radii[6] = cornerRadius;
		radii[7] = cornerRadius;
		
	    GradientDrawable gd = new GradientDrawable();
	    gd.setColor(fillColor); 							//边框内部颜色
	    gd.setCornerRadii(radii);
	    view.setBackgroundDrawable(gd);
	}
	
	/**
	 * 给一个View增加一个右部带圆角的背景
	 * @param view				该View
	 * @param fillColor 		背景内部颜色
	 * @param cornerRadius		右部角的弧度
	 */
	public static void addCornerRadiusRight(View view,int fillColor, int cornerRadius) {
		// Indices 2 to 5 are the top-right and bottom-right corners. The left corners stay square.
		float[] radii = new float[8];
		radii[2] = cornerRadius;
		radii[3] = cornerRadius;
		radii[4] = cornerRadius;
		radii[5] = cornerRadius;
				
	    GradientDrawable gd = new GradientDrawable();
	    gd.setColor(fillColor); 							//边框内部颜色
	    gd.setCornerRadii(radii);
	    view.setBackgroundDrawable(gd);
	}
	
	/**
	 * 给一个View增加一个下部带圆角的背景
	 * @param view				该View
	 * @param fillColor 		背景内部颜色
	 * @param cornerRadius		下部角的弧度
	 */
	public static void addCornerRadiusBottom(View view,int fillColor, int cornerRadius) {
		// Indices 4 to 7 are the bottom-right and bottom-left corners. The top corners stay
		// square.
		float[] radii = new float[8];
		radii[4] = cornerRadius;
		radii[5] = cornerRadius;
		radii[6] = cornerRadius;
		radii[7] = cornerRadius;
		
	    GradientDrawable gd = new GradientDrawable();
	    gd.setColor(fillColor); 							//边框内部颜色
	    gd.setCornerRadii(radii);
	    view.setBackgroundDrawable(gd);
	}
	
	/**
	 * 在字符串前面加上一个红色星号,在表单的某些必填字段前，作标记用
	 */
	public static SpannableString appendRedStarInFront(String str){
		// The span covers only index 0, the star, so the following space and str keep the
		// TextView's own color. SPAN_EXCLUSIVE_EXCLUSIVE stops text inserted at either edge of the
		// span from taking the red.
		SpannableString span = new SpannableString("* "+str);  
		span.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		return span;
	}
	
	/**
	 * 增加一个带颜色状态的TextView
	 * @param color1	按压或选中时的字的颜色
	 * @param color2	未选中时的字的颜色
	 */
	public static void addTextStateColor(TextView textView,int color1,int color2) {
		// colors[i] applies to states[i], and the first row that matches wins. color1 is listed
		// twice so pressed and selected share it, and the empty last row gives color2 to every
		// other state.
		int[] colors = new int[] { color1,color1,color2 };
	    int[][] states = new int[3][];
	    states[0] = new int[] { android.R.attr.state_pressed };
	    states[1] = new int[] {android.R.attr.state_selected};
	    states[2] = new int[] {};
	    ColorStateList colorList = new ColorStateList(states, colors);
	    textView.setTextColor(colorList);
	}
	
	/**
	 * 增加一个带颜色状态的TextView
	 * @param selectedColor		选中时的字的颜色
	 * @param unSelectedColor	未选中时的字的颜色
	 */
	public static void addTextStateSelectColor(TextView textView,int selectedColor,int unSelectedColor) {
		// Only selection changes the text color. Pressing alone leaves unSelectedColor.
		int[] colors = new int[] { selectedColor,unSelectedColor };
	    int[][] states = new int[2][];
	    states[0] = new int[] {android.R.attr.state_selected};
	    states[1] = new int[] {};
	    ColorStateList colorList = new ColorStateList(states, colors);
	    textView.setTextColor(colorList);
	}
	
	/**
	 * 增加一个带颜色状态的View的背景
	 * @param pressColor	按压或选中时的背景的颜色
	 * @param normalColor	未按压时的背景的颜色
	 */
	public static void addBackgroudStateColor(View view,int pressColor,int normalColor) {
		// Pressed and selected both map to pressColor. The empty entry is added last so it catches
		// only the remaining states.
		StateListDrawable mStateListDrawable = new StateListDrawable();
		mStateListDrawable.addState(new int[]{android.R.attr.state_pressed},new ColorDrawable(pressColor));
		mStateListDrawable.addState(new int[] { android.R.attr.state_selected },new ColorDrawable(pressColor));
		mStateListDrawable.addState(new int[] {},new ColorDrawable(normalColor));
		
		view.setBackgroundDrawable(mStateListDrawable);
	}
	
	/**
	 * 增加一个带颜色状态的View的背景
	 * @param selectedColor	选中时的背景的颜色
	 * @param normalColor	未选中时的背景的颜色
	 */
	public static void addBackgroudSelectStateColor(View view,int selectedColor,int normalColor) {
		// Has no pressed entry, so the background changes only through setSelected.
		StateListDrawable mStateListDrawable = new StateListDrawable();
		mStateListDrawable.addState(new int[] { android.R.attr.state_selected },new ColorDrawable(selectedColor));
		mStateListDrawable.addState(new int[] {},new ColorDrawable(normalColor));
		
		view.setBackgroundDrawable(mStateListDrawable);
	}
	
	/**
	 * 增加一个带圆角的背景，且背景在选中和未选中下的状态不同
	 */
	public static void addCornerBackgroudSelectStateColor(View view,int selectedColor,int normalColor,int cornerRadius) {
		// Both states share cornerRadius and have no stroke, so selection changes only the fill
		// color.
		GradientDrawable gdSelected = new GradientDrawable();
		gdSelected.setColor(selectedColor);
		gdSelected.setCornerRadius(cornerRadius);
		
		GradientDrawable gdNormal = new GradientDrawable();
		gdNormal.setColor(normalColor);
		gdNormal.setCornerRadius(cornerRadius);
		
		StateListDrawable mStateListDrawable = new StateListDrawable();
	    mStateListDrawable.addState(new int[] { android.R.attr.state_selected }, gdSelected);
	    mStateListDrawable.addState(new int[] {}, gdNormal);
	    
		view.setBackgroundDrawable(mStateListDrawable);
	}
	
	/**
	 * 增加一个带状态的TextView图标
	 * @param selectedTopDrawble	TextView选中时的图标
	 * @param normalTopDrawble		TextView 未选中是的图标
	 */
	public static void addStateTopDrawble(TextView view,Drawable selectedTopDrawble,Drawable normalTopDrawble){
		// The selector goes in the top slot. Passing null for the left, right and bottom slots
		// removes any drawables the TextView had there.
		StateListDrawable mStateListDrawable = new StateListDrawable();
		mStateListDrawable.addState(new int[] { android.R.attr.state_selected },selectedTopDrawble);
		mStateListDrawable.addState(new int[] {}, normalTopDrawble);
		view.setCompoundDrawablesWithIntrinsicBounds(null, mStateListDrawable, null, null);
	}
	
	/**
	 * 增加一个带状态的TextView图标
	 * @param selectedLeftDrawble	TextView选中时的图标
	 * @param normalLeftDrawble		TextView 未选中是的图标
	 */
	public static void addStateLeftDrawble(TextView view,Drawable selectedLeftDrawble,Drawable normalLeftDrawble){
		// Same as addStateTopDrawble but uses the left slot, clearing the top, right and bottom
		// slots.
		StateListDrawable mStateListDrawable = new StateListDrawable();
		mStateListDrawable.addState(new int[] { android.R.attr.state_selected },selectedLeftDrawble);
		mStateListDrawable.addState(new int[] {}, normalLeftDrawble);
		view.setCompoundDrawablesWithIntrinsicBounds(mStateListDrawable, null, null, null);
	}
	
	/**
	 * 增加一个带状态的TextView图标
	 * @param checkedLeftDrawble	TextView勾选时的图标
	 * @param normalLeftDrawble		TextView 未勾选时的图标
	 */
	public static void addStateLeftCheckedDrawble(TextView view,Drawable checkedLeftDrawble,Drawable normalLeftDrawble){
		StateListDrawable mStateListDrawable = new StateListDrawable();
		// Uses state_checked instead of state_selected, so the icon follows the view's checked
		// state, not setSelected.
		mStateListDrawable.addState(new int[] { android.R.attr.state_checked },checkedLeftDrawble);
		mStateListDrawable.addState(new int[] {}, normalLeftDrawble);
		view.setCompoundDrawablesWithIntrinsicBounds(mStateListDrawable, null, null, null);
	} 
	
	/**
	 * 增加一个带状态的TextView图标
	 * @param selectedRightDrawble	TextView选中时的图标
	 * @param normalRightDrawble		TextView 未选中是的图标
	 */
	public static void addStateRightDrawble(TextView view,Drawable selectedRightDrawble,Drawable normalRightDrawble){
		// Same pattern in the right slot, clearing the left, top and bottom slots.
		StateListDrawable mStateListDrawable = new StateListDrawable();
		mStateListDrawable.addState(new int[] { android.R.attr.state_selected },selectedRightDrawble);
		mStateListDrawable.addState(new int[] {}, normalRightDrawble);
		view.setCompoundDrawablesWithIntrinsicBounds(null, null, mStateListDrawable, null);
	}
	
	/** 
	 * dip 转 px 
	 */
	public static int dip2px(Context context, float dpValue) { 
		// density is the scale from dp to px, for example 1.5 on some screens.
		final float scale = context.getResources().getDisplayMetrics().density; 
		// Adding 0.5 before the int cast rounds non-negative results to the nearest pixel. For
		// example, 3dp at density 1.5 is 4.5 + 0.5 = 5.0, which gives 5.
		return (int) (dpValue * scale + 0.5f); 
	} 
}
