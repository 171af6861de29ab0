/*
 * Shows two parallel string lists as label/value rows, reusing rows through a view holder.
 */
package com.eltetor.ui.adapter.searchAriculturalInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldafen.njh.R;

import java.util.List;

/**
 * 农资信息详情适配器：每行一个字段，左边是名称（itemsDescribtion），右边是内容（items），
 * 两个列表按位置一一对应。
 */
public class SearchAgriInfoDetailAdapter extends BaseAdapter {
	private Context context;
	private List<String> items;
	private List<String> itemsDescribtion;

	public SearchAgriInfoDetailAdapter(Context context, List<String> items, List<String> itemsDescribtion) {
		this.context = context;
		this.items = items;
		this.itemsDescribtion = itemsDescribtion;
	}

	@Override
	public int getCount() {
		// The row count comes from items alone, and a null items list gives no rows;
		// itemsDescribtion must be at least as long, because each row reads it at the same
		// position.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the content string, not the label.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_search_agri_detail, parent, false);
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
			viewHolder.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both lists are read at the same position, so their orders must match.
		viewHolder.nameTv.setText(itemsDescribtion.get(position));
		viewHolder.contentTv.setText(items.get(position));
		return convertView;
	}

	static class ViewHolder {
		TextView nameTv;
		TextView contentTv;
	}
}
