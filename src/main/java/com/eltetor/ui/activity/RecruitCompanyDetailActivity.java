/*
 * Shows one company's recruitment details, taken from the "detail" intent extra: logo, name,
 * introduction, benefit tags, job count, update time and a list of its jobs. onLCreate first finds
 * the views, then fills them from the extra, then builds the title bar and the click handlers,
 * since each later step uses views or preferences set up by an earlier one. Tapping a job row or
 * the top header opens WebViewActivity with a page URL built from the "employHost" extra plus a
 * path and an id. The title of both this screen and the opened page is the stored "location_city"
 * followed by the word for recruitment. If no detail was passed, a toast is shown and the activity
 * finishes.
 */
package com.eltetor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.bitmap.FinalBitmap;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.RecruitmentBean;
import com.eltetor.ui.MApplication;
import com.eltetor.ui.activity.publicmodule.WebViewActivity;
import com.eltetor.ui.adapter.RecruitJobsAdapter;
import com.eltetor.ui.custom.CircleCornerImageView;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.custom.WordWrapView;

import java.util.ArrayList;

public class RecruitCompanyDetailActivity extends LActivity {

	private CircleCornerImageView mCompanyLogo;
	private TextView mCompanyName, mCompanyInfo, mJobNum, mRefreshTime;
	private WordWrapView mBoons;
	private FinalBitmap finalBitmap;
	private LSharePreference sp;
	private ListView mListView;
	
	private RecruitJobsAdapter mJobsAdapter;
	private RecruitmentBean.RDetail detail = null;
	private RelativeLayout mRecruitMentCompanyDetailRl;
	
	/**
	 * Base URL from the "employHost" extra; the page name and query are appended directly, so it
	 * must already end with a separator, e.g. "host/" + "detail" + "?id=" + "12" gives
	 * "host/detail?id=12".
	 */
	private String employHost;
	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_recruitment_company_detail);
		// initView must run first because initData writes into the views it finds; initData also
		// sets sp, which initTitleBar and both click handlers read.
		initView();
		initData();
		initTitleBar();
		setListener();
	}

	private void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row object comes from the adapter set in initJobs; rows without a recruit id
				// do nothing.
				RecruitmentBean.RJob job = (RecruitmentBean.RJob) parent.getAdapter().getItem(position);
				if(job != null && !TextUtils.isEmpty(job.getRecruitId())){
					Intent intent = new Intent(mContext, WebViewActivity.class);
					intent.putExtra("url", employHost+"detail"+"?id="+job.getRecruitId());
					intent.putExtra("title", sp.getString("location_city", "")+"招聘");
					startActivity(intent);
				}
			}
		});
		
		mRecruitMentCompanyDetailRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The company page is addressed by the company's user id, not by a job id.
				if(!TextUtils.isEmpty(detail.getUserId())){
					Intent intent = new Intent(mContext, WebViewActivity.class);
					intent.putExtra("url", employHost+"companyInfo"+"?id="+detail.getUserId());
					intent.putExtra("title", sp.getString("location_city", "")+"招聘");
					startActivity(intent);
				}
				
			}
		});
	}
	
	private void initTitleBar() {
		TitleBar titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
		titleBar.setTitle(sp.getString("location_city", "") + "招聘");
		titleBar.initLeftBtn(null, R.drawable.back_arrow_image, null);
	}

	private void initData() {
		// The company is handed over as a Serializable extra under "detail"; no network call is
		// made here.
		detail = (RecruitmentBean.RDetail) getIntent().getSerializableExtra("detail");
		sp = LSharePreference.getInstance(this);
		if (detail == null) {
			T.ss("公司信息有误~");
			// finish() only schedules the close, so onLCreate still goes on to initTitleBar and
			// setListener.
			finish();
		} else {
			employHost = getIntent().getStringExtra("employHost");
			finalBitmap = MApplication.get().getFinalBitmap();
			finalBitmap.display(mCompanyLogo, detail.getLogo());
			mCompanyName.setText(detail.getCompanyName());
			mCompanyInfo.setText(detail.getIntroduction());
			initBoons();
			// A null job list counts as zero, matching the null check in initJobs.
			mJobNum.setText((detail.getJobs() == null ? 0 : detail.getJobs().size()) + "");
			mRefreshTime.setText(detail.getUpdateTime());
			initJobs();
		}
	}

	private void initJobs() {
		ArrayList<RecruitmentBean.RJob> jobs = detail.getJobs();
		// A null or empty job list leaves the list view with no adapter, so it shows nothing.
		if (jobs != null && jobs.size() > 0) {
			
			// The first call creates the adapter; later calls reuse it and swap in the new list
			// before refreshing.
			if (mJobsAdapter == null) {
				mJobsAdapter = new RecruitJobsAdapter(this, jobs);
				mListView.setAdapter(mJobsAdapter);
			} else {
				mJobsAdapter.getAdapter().setList(jobs);
				mJobsAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Each benefit string becomes a small TextView with a keyword icon, added to the word-wrapping
	 * container; mBoons is not cleared first, so every call appends another full set.
	 */
	public void initBoons() {
		if(detail.getBoons() != null && detail.getBoons().length !=0){
			for (int i = 0; i < detail.getBoons().length; i++) {
				TextView textview = new TextView(this);
				// setTextSize with one argument takes scaled pixels (sp).
				textview.setTextSize(12);
				textview.setTextColor(getResources().getColor(R.color.recruitment_text_color_normal));
				textview.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_zp_keyword), null, null, null);
				textview.setText(detail.getBoons()[i]);
				// The padding between icon and text is given in raw pixels.
				textview.setCompoundDrawablePadding(3);
				mBoons.addView(textview);
			}
		}
	}

	private void initView() {
		mRecruitMentCompanyDetailRl = (RelativeLayout) findViewById(R.id.rl_recruitment_company_detail_top);
		mCompanyLogo = (CircleCornerImageView) findViewById(R.id.cciv_company_detail_logo);
		mCompanyName = (TextView) findViewById(R.id.tv_company_detail_name);
		mCompanyInfo = (TextView) findViewById(R.id.tv_company_detail_info);
		mBoons = (WordWrapView) findViewById(R.id.wwv_boons);
		mJobNum = (TextView) findViewById(R.id.tv_job_num);
		mRefreshTime = (TextView) findViewById(R.id.tv_refresh_time);
		mListView = (ListView) findViewById(R.id.mListView);
	}

}
