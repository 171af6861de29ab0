/*
 * Shows the right-hand list of a two-pane recruitment screen, and each row's layout depends on the
 * left-list position stored through setLeftPressedPosition. At position 0 a row is a company card
 * with the company name, its job count, welfare tags limited to one row with a "more" icon, and up
 * to four job names laid out two per row. At any other position a row is a job entry with a title,
 * a salary and a phone icon that opens a confirm dialog before launching a tel: intent. The
 * theme_mode preference is read on every bind, with 0 giving the day look and 1 the night look.
 */
package com.eltetor.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.bean.RecruitmentBean;
import com.eltetor.bean.RecruitmentBean.RDetail;
import com.eltetor.ui.custom.PromptDialog;
import com.eltetor.ui.custom.WordWrapView;
import com.eltetor.utils.ViewHolder_U;

import java.util.ArrayList;
import java.util.List;

public class RecruitmentRightAdapter extends LBaseAdapter<RDetail> {

	/**
	 * Context used to build tag and job TextViews, to resolve colors and drawables, and to start
	 * the dial intent.
	 */
	private Context cnt = null;
	private LayoutInflater inflate = null;
	/**
	 * Defaults to 0, so rows render as company cards until setLeftPressedPosition is called.
	 * getView reads this field on each bind, so a change shows only in rows drawn after it.
	 */
	private int currentLeftPosition;

	public RecruitmentRightAdapter(Context context, List<RDetail> list) {
		super(context, list);
		cnt = context;
		inflate = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The theme is read for each row rather than cached, so a theme switch takes effect on the
		// next redraw. Values other than 0 and 1 leave the backgrounds as they were.
		int theme = LSharePreference.getInstance(cnt).getInt("theme_mode", 0);
		// One inflated layout holds both row variants, and visibility picks between them. A
		// recycled view can therefore serve either mode.
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.recruitment_right_company_item, null);
		}
		RelativeLayout mRecruitItem1 = (RelativeLayout) ViewHolder_U.get(convertView, R.id.rl_recruitment_item_1);
		LinearLayout mRecruitItem2 = (LinearLayout) ViewHolder_U.get(convertView, R.id.ll_recruitment_item_2);
		// For example, if the left position is 0, rl_recruitment_item_1 is shown and
		// ll_recruitment_item_2 is hidden; if it is 3, the reverse holds.
		if (currentLeftPosition == 0) {
			mRecruitItem1.setVisibility(View.VISIBLE);
			mRecruitItem2.setVisibility(View.GONE);
			// 公司名称
			TextView mCompanyName = (TextView) ViewHolder_U.get(convertView, R.id.tv_employ_company_name);
			// 职位数
			TextView mJobNum = (TextView) ViewHolder_U.get(convertView, R.id.tv_job_num);
			// 福利待遇
			WordWrapView mBoons = (WordWrapView) ViewHolder_U.get(convertView, R.id.wwv_boons);
			// 更多待遇
			ImageView mMoreBoons = (ImageView) ViewHolder_U.get(convertView, R.id.iv_more_boons);
			// 对应公司的岗位信息
			LinearLayout mJobsParentLl = (LinearLayout) ViewHolder_U.get(convertView, R.id.ll_recruitment_company_jobs);
			// 设置最多显示行数
			mBoons.setMaxRow(1);
			// 刷新时间
			TextView mRefreshTime = (TextView) ViewHolder_U.get(convertView, R.id.tv_refresh_time);

			// 设置数据
			final RecruitmentBean.RDetail detail = (RDetail) getItem(position);
			mCompanyName.setText(detail.getCompanyName());
			// A null job list counts as 0. The + "" turns the count into a string so that
			// setText(CharSequence) is chosen over setText(int), which would treat the number as a
			// resource id.
			mJobNum.setText((detail.getJobs() == null ? 0 : detail.getJobs().size()) + "");
			mRefreshTime.setText(detail.getUpdateTime());
			// 清除复用视图中旧的福利标签
			mBoons.removeAllViews();
			// getBoons() is iterated without a null check, so the bean must supply a list, even if
			// it is empty.
			for (String boon : detail.getBoons()) {
				TextView textview = new TextView(cnt);
				textview.setTextSize(11);
				textview.setTextColor(cnt.getResources().getColor(R.color.recruitment_text_color_normal));
				if (theme == 0) {
					textview.setBackgroundResource(R.color.recruitment_company_jobs_bg);
				} else if (theme == 1) {
					textview.setBackgroundResource(R.color.my_channel_line_bg);
				}
				textview.setText(boon);
				mBoons.addView(textview);
			}
			// This check runs after all tags are added, because the max-row limit of 1 is only
			// exceeded once the tags wrap past the first row.
			if (mBoons.isMoreThanMaxRow()) {
				mMoreBoons.setVisibility(View.VISIBLE);
			} else {
				mMoreBoons.setVisibility(View.GONE);
			}
			if (theme == 0) {
				mJobsParentLl.setBackgroundResource(R.color.recruitment_company_jobs_bg);
			} else if (theme == 1) {
				mJobsParentLl.setBackgroundResource(R.drawable.choose_activity_item_shape_night);
			}
			ArrayList<RecruitmentBean.RJob> jobs = detail.getJobs();
			// An empty or null job list still clears the container, so a recycled card does not
			// keep the previous company's jobs.
			if (jobs != null && jobs.size() > 0) {
				addJobs(jobs, mJobsParentLl);
			} else {
				mJobsParentLl.removeAllViews();
			}
			changeColor(mCompanyName, mRecruitItem1);
		} else {
			mRecruitItem1.setVisibility(View.GONE);
			mRecruitItem2.setVisibility(View.VISIBLE);
			// 岗位名称
			TextView name = (TextView) ViewHolder_U.get(convertView, R.id.tv_recruitment_right_item_name);
			// 薪酬
			TextView salary = (TextView) ViewHolder_U.get(convertView, R.id.tv_recruitment_right_item_salary);
			// 打电话
			ImageView call = (ImageView) ViewHolder_U.get(convertView, R.id.iv_recruitment_right_item_call);
			changeColor(name, mRecruitItem2);
			// 设置数据
			final RDetail detail = (RDetail) getItem(position);
			name.setText(detail.getTitle());
			salary.setText(detail.getSalary());
			// 拨打电话
			call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showCallDialog(detail.getTelNo());
				}
			});
		}

		return convertView;
	}

	/**
	 * 把工作职位加载进去，最多4个，每行2个
	 * 
	 * @param jobs
	 * @param mJobsParentLl
	 */
	private void addJobs(ArrayList<RecruitmentBean.RJob> jobs, LinearLayout mJobsParentLl) {
		// The container is cleared first, because the convert view may already hold job rows from
		// an earlier bind.
		mJobsParentLl.removeAllViews();
		// The count is capped at four. For example, 6 jobs gives 4 names, and 3 jobs gives 3
		// names.
		int jobsNum = 4;
		if (jobs.size() <= 4) {
			jobsNum = jobs.size();
		}
		LinearLayout ll = null;
		for (int i = 0; i < jobsNum; i++) {
			TextView mJobName = new TextView(cnt);
			mJobName.setTextSize(12);
			mJobName.setSingleLine(true);
			mJobName.setEllipsize(TextUtils.TruncateAt.END);
			mJobName.setTextColor(cnt.getResources().getColor(R.color.item_title_disabled));
			// Zero width with weight 1 splits a row evenly between its two names. A lone name in
			// the last row, as with 3 jobs, takes the full width.
			mJobName.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			mJobName.setCompoundDrawablesWithIntrinsicBounds(cnt.getResources().getDrawable(R.drawable.ic_zp_list_doit), null, null, null);
			mJobName.setText(jobs.get(i).getRecruitmentName());
			mJobName.setCompoundDrawablePadding(3);
			// A new horizontal row starts at each even index. Indexes 0 and 1 share the first row,
			// and 2 and 3 share the second.
			if (i % 2 == 0) {
				ll = new LinearLayout(cnt);
				ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				ll.setOrientation(LinearLayout.HORIZONTAL);
				mJobsParentLl.addView(ll);
			}
			ll.addView(mJobName);
		}
	}

	/**
	 * Sets the title color and the item's background selector for theme 0 or 1. For any other
	 * theme value, nothing is changed.
	 */
	public void changeColor(TextView name, View container) {
		int theme = LSharePreference.getInstance(cnt).getInt("theme_mode", 0);
		switch (theme) {
		case 0:
			name.setTextColor(cnt.getResources().getColor(R.color.item_title_normal));
			container.setBackgroundResource(R.drawable.recruitment_item_selector);
			break;
		case 1:
			name.setTextColor(cnt.getResources().getColor(R.color.item_title_normal_night));
			container.setBackgroundResource(R.drawable.recruitment_item_selector_night);
			break;
		}
	}

	/**
	 * 记录左边列表点击的position，右边列表据此决定显示的内容
	 */
	public void setLeftPressedPosition(int position) {
		this.currentLeftPosition = position;
	}

	public int getLeftPressedPosition() {
		return currentLeftPosition;
	}

	// 弹出拨打电话提示窗
	private void showCallDialog(final String tel) {
		// The dialog title shows the number. The first button only dismisses the dialog, while the
		// second dismisses it and sends ACTION_VIEW with a tel: URI, which opens the dialer with
		// the number filled in.
		new PromptDialog.Builder(cnt).setTitle(tel).setButton1("取消", new PromptDialog.OnClickListener() {
			@Override
			public void onClick(Dialog dialog, int which) {
				dialog.dismiss();
			};
		}).setButton2("拨打", new PromptDialog.OnClickListener() {
			@Override
			public void onClick(Dialog dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + tel));
				cnt.startActivity(intent);
			}

		}).show();
	}
}
