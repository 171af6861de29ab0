/*
 * Renders the city chooser's rows. Each row shows a city name, and a heading with the city's
 * prefix appears only on a row whose prefix differs from the row above it, so cities sharing a
 * prefix are expected to sit next to each other. setTitleVisible(false) hides every heading on
 * rows drawn after the call.
 */
package com.ZalvoLix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltetor.bean.news.CityBean;
import com.teldafen.njh.R;

import java.util.List;

/**
 * The city list of the city chooser: one row per city, with its initial (prefix) as a heading
 * above the first city of each group. setTitleVisible(false) hides the headings (search results).
 */
public class ChooseCityAdapter extends LBaseAdapter<CityBean> {

	private boolean titleVisible = true;

	public ChooseCityAdapter(Context context, List<CityBean> list) {
		super(context, list);
	}

	public void setTitleVisible(boolean titleVisible) {
		this.titleVisible = titleVisible;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_choose_city, parent, false);
			holder = new ViewHolder();
			holder.prefix = (TextView) convertView.findViewById(R.id.tv_choose_city_prefix);
			holder.name = (TextView) convertView.findViewById(R.id.tv_choose_city_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CityBean city = getItem(position);
		String prefix = city.getPrefix();
		// For example, prefixes A, A, B give headings on rows 0 and 2 only; a city with a null
		// prefix never gets a heading.
		String previous = position == 0 ? null : getItem(position - 1).getPrefix();
		boolean firstOfGroup = prefix != null && !prefix.equals(previous);
		holder.prefix.setVisibility(titleVisible && firstOfGroup ? View.VISIBLE : View.GONE);
		holder.prefix.setText(prefix);
		holder.name.setText(city.getCityName());
		return convertView;
	}

	private static class ViewHolder {
		TextView prefix;
		TextView name;
	}
}
