/*
 * Shows an endlessly repeating list of BoomEntity rows in the given ListView and scrolls it on a
 * timer. start() posts the runnable one second later. The runnable then calls switchItem() and
 * reposts itself every mTimer milliseconds. stop() cancels it, and reset() also returns position
 * to -1 and the list to its first row.
 */
package com.eltetor.ui.adapter.tab;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.teldafen.njh.R;
import com.eltetor.bean.friendscycle.BoomEntity;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.ViewUtils;

import java.util.List;

public class TabFoodPostAutoScrollUpAdapter extends LBaseAdapter<BoomEntity> {
	/**
	 * 滚动计时器
	 */
	private static final long mTimer = 4000;
	Context context;
	ListView listView;
	private int scroll_Y;
	private int position = -1;
	private int mScrollY;

	public TabFoodPostAutoScrollUpAdapter(Context context, List<BoomEntity> list, ListView listView) {
		super(context, list, true);
		this.context = context;
		this.listView = listView;
		// Scroll distance for each step: 44 dp converted to pixels.
		mScrollY = CommonUtil.dip2px(44);
	}

	/**
	 * While position is -1 the smooth scroll covers no distance. After that each step scrolls
	 * mScrollY pixels over one second, selects position and moves position on by two, so -1
	 * becomes 1, then 3, then 5.
	 */
	private void switchItem() {
		if (position == -1) {
			scroll_Y = 0;
		} else {
			scroll_Y = mScrollY;
		}
		listView.smoothScrollBy(scroll_Y, 1000);
		listView.setSelection(position);
		position += 2;
	}

	// 开始滚动
	public void start() {
		// Cancels any pending run first, so repeated start() calls do not stack two timers.
		stop();
		handler.postDelayed(runnable, 1000);
	}

	// 停止滚动
	public void stop() {
		listView.setSelection(position);
		handler.removeCallbacks(runnable);
	}

	// 重置滚动位移
	public void reset() {
		stop();
		position = -1;
		listView.setSelection(0);
	}

	private Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		public void run() {
			switchItem();
			// 循环执行本任务
			handler.postDelayed(this, mTimer);
		}
	};

	@Override
	public int getCount() {
		// Reports an effectively endless count whenever there is data, so the list never reaches
		// its end; a null or empty list gives 0.
		return getAdapter().getList() == null || getAdapter().getList().size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.list_food_main_hot, parent, false);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv2 = convertView.findViewById(R.id.tv2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int realPostion = getAdapter().getList().size();
		// Maps the unbounded list position back onto the data: with 3 items, position 7 shows item
		// 7 % 3 = 1.
		final BoomEntity bean = (BoomEntity) getItem(position % realPostion);
		ViewUtils.addCornerRadius(holder.tv2, context.getResources().getColor(R.color.title_bar_color), CommonUtil.dip2px(2));
		holder.tv1.setText(bean.getContent());
		return convertView;
	}

	static class ViewHolder {
		TextView tv1;
		View tv2;
	}
}
