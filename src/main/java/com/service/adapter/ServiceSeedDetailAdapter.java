/*
 * Shows one ServiceCenterSeedBean as a fixed list of label and value rows for a ListView-style
 * widget. getView maps each position from 0 to 11 to a string resource label and the matching bean
 * getter. Row views are reused through a ViewHolder kept in the view's tag. getItem returns the
 * same bean for every position.
 */
package com.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldafen.njh.R;
import com.service.bean.ServiceCenterSeedBean;

public class ServiceSeedDetailAdapter extends BaseAdapter{
	private Context context;
	private ServiceCenterSeedBean seedBean;

	public ServiceSeedDetailAdapter(Context context,ServiceCenterSeedBean serviceCenterSeedBean) {
		this.context = context;
		seedBean = serviceCenterSeedBean;
	}
	@Override
	public int getCount() {
		// The row count is fixed at twelve to match positions 0 to 11 in getView, whether or not
		// the bean's fields are filled.
		return 12;
	}

	@Override
	public Object getItem(int position) {
		return seedBean;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its two TextViews are cached in a ViewHolder stored as the
		// tag; a recycled convertView returns its cached holder, so findViewById runs once per row
		// view.
		if( convertView == null){
			viewHolder = new ViewHolder();
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.list_search_agri_detail, parent,
					false);
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
			viewHolder.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// With a null bean no text is set, so the row keeps what its view already shows.
		if(seedBean!=null){
			// Position picks both the label and the field; for example, position 3 pairs the
			// audit_year label with getRegister_year(), and position 4 pairs product_type with
			// getName().
			if(position == 0){
				viewHolder.nameTv.setText(context.getString(R.string.audit_number));
				viewHolder.contentTv.setText(seedBean.getRegistry());
			}else if(position == 1){
				viewHolder.nameTv.setText(context.getString(R.string.product_name));
				viewHolder.contentTv.setText(seedBean.getProduct_name());
			}else if(position == 2){
				viewHolder.nameTv.setText(context.getString(R.string.audit_company));
				viewHolder.contentTv.setText(seedBean.getAuditing_body());
			}else if(position == 3){
				viewHolder.nameTv.setText(context.getString(R.string.audit_year));
				viewHolder.contentTv.setText(seedBean.getRegister_year());
			}else if(position == 4){
				viewHolder.nameTv.setText(context.getString(R.string.product_type));
				viewHolder.contentTv.setText(seedBean.getName());
			}else if(position == 5){
				viewHolder.nameTv.setText(context.getString(R.string.company_name));
				viewHolder.contentTv.setText(seedBean.getCompany_name());
			}else if(position == 6){
				viewHolder.nameTv.setText(context.getString(R.string.source));
				viewHolder.contentTv.setText(seedBean.getSource());
			}else if(position == 7){
				viewHolder.nameTv.setText(context.getString(R.string.is_gmo));
				viewHolder.contentTv.setText(seedBean.getGmo());
			}else if(position == 8){
				viewHolder.nameTv.setText(context.getString(R.string.product_features));
				viewHolder.contentTv.setText(seedBean.getFeatures());
			}else if(position == 9){
				viewHolder.nameTv.setText(context.getString(R.string.yield_performance));
				viewHolder.contentTv.setText(seedBean.getYield());
			}else if(position == 10){
				viewHolder.nameTv.setText(context.getString(R.string.sui_table_area));
				viewHolder.contentTv.setText(seedBean.getSuitable_range());
			}else if(position == 11){
				viewHolder.nameTv.setText(context.getString(R.string.test_area));
				viewHolder.contentTv.setText(seedBean.getExperiments());
			}
		}
		return convertView;
	}

	/**
	 * Caches the label and value views of one inflated row.
	 */
	class ViewHolder{
		TextView nameTv;
		TextView contentTv;
	}
}
