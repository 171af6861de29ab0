/*
 * Binds each recruitment job to a row of item_recruitment_jobs showing its name, education and
 * salary. A row is inflated only when no recycled view is passed in.
 */
package com.eltetor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.teldafen.njh.R;
import com.eltetor.bean.RecruitmentBean;
import com.eltetor.utils.ViewHolder_U;

import java.util.List;

/**
 * 招聘岗位适配器
 */
public class RecruitJobsAdapter extends LBaseAdapter<RecruitmentBean.RJob> {

    public RecruitJobsAdapter(Context context, List<RecruitmentBean.RJob> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflated with no parent. The view is reused as it is for later items, since each
            // bind overwrites all three texts.
            convertView = getInflater().inflate(R.layout.item_recruitment_jobs, null);
        }

        TextView mJobName = ViewHolder_U.get(convertView, R.id.tv_job_name);
        TextView mJobInfo = ViewHolder_U.get(convertView, R.id.tv_job_info);
        TextView mJobSalary = ViewHolder_U.get(convertView, R.id.tv_job_salary);

        RecruitmentBean.RJob job = getItem(position);

        mJobName.setText(job.getRecruitmentName());
        mJobInfo.setText(job.getEducation());
        mJobSalary.setText(job.getSalary());

        return convertView;
    }
}
