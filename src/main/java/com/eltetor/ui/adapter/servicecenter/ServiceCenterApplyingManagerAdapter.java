/*
 * Lists ApplyEnterInfo entries with the applicant's image, name, message and time, plus one action
 * button whose label comes from the mode passed to the constructor. Tapping the button records the
 * row's position in clickIndex and hands the position and entry to onClickListener. A later
 * updateList call removes the entry at clickIndex from the shared list and refreshes the rows, so
 * the tap must come before updateList.
 */
package com.eltetor.ui.adapter.servicecenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.teldafen.njh.R;
import com.eltetor.loader.ProjectImageLoader;
import com.eltetor.utils.StringUtils;
import com.service.bean.ApplyEnterInfo;

import java.util.List;

public class ServiceCenterApplyingManagerAdapter extends LBaseAdapter<ApplyEnterInfo> {

    /**
     * Receives the tapped row's position together with its entry.
     */
    public interface onClickListener {
       void onClick(int position,ApplyEnterInfo applyEnterInfo);
    }

    /**
     * Mode values for the type argument: TYPE_MANAGER_APPLYING labels the button with
     * R.string.pass, any other value with R.string.not_pass.
     */
    public static final int TYPE_MANAGER_APPLYING = 0;
    public static final int TYPE_MANAGER_APPLIED = 1;

    private Context               context;
    private List<ApplyEnterInfo> applyEnterInfos;
    /**
     * Written by the button handler and read by updateList; it starts at 0, so updateList before
     * any tap removes the first entry.
     */
    private int clickIndex;
    private onClickListener onClickListener;
    private int managerType=TYPE_MANAGER_APPLYING;

    public ServiceCenterApplyingManagerAdapter(Context context, List<ApplyEnterInfo> data,int type) {
        super(context, data, true);
        this.context = context;
        this.applyEnterInfos = data;
        this.managerType=type;
    }

    /**
     * Removes from the same list object that was passed in, so the caller's list shrinks too; an
     * index at or beyond the size removes nothing, but the rows are refreshed either way.
     */
    public void updateList(){
        if (applyEnterInfos!=null&&clickIndex<applyEnterInfos.size()){
            applyEnterInfos.remove(clickIndex);
        }
        notifyDataSetChanged();
    }

    public void setOnClickListener(ServiceCenterApplyingManagerAdapter.onClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return applyEnterInfos == null ? 0 : applyEnterInfos.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.list_service_center_applying_manager, parent,
                    false);
            holder.logoIv = (ImageView) convertView
                    .findViewById(R.id.logoIv);
            holder.nameTv= (TextView) convertView.findViewById(R.id.nameTv);
            holder.contentTv= (TextView) convertView.findViewById(R.id.contentTv);
            holder.timeTv= (TextView) convertView.findViewById(R.id.timeTv);
            holder.passBtn= (TextView) convertView.findViewById(R.id.passBtn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null list, an out-of-range position or a null entry skips binding and leaves the
        // view's earlier content.
        if (applyEnterInfos!=null&&position<applyEnterInfos.size()){
            final ApplyEnterInfo applyEnterInfo=applyEnterInfos.get(position);
            if (applyEnterInfo!=null){
                // The image is requested whatever userImg holds; what happens for a null or blank
                // URL is up to ProjectImageLoader.
                ProjectImageLoader.loadImage(context,applyEnterInfo.userImg,holder.logoIv);
                // Text fields are filled when non-blank and cleared otherwise, so a recycled row
                // shows none of the previous applicant's values.
                if (!StringUtils.isBlank(applyEnterInfo.name)){
                    holder.nameTv.setText(context.getString(R.string.user_name)+":"+applyEnterInfo.name);
                }else {
                    holder.nameTv.setText("");
                }
                if (!StringUtils.isBlank(applyEnterInfo.enterContent)){
                    holder.contentTv.setText(context.getString(R.string.apply_msg)+":"+applyEnterInfo.enterContent);
                }else {
                    holder.contentTv.setText("");
                }
                // The label depends only on the adapter-wide mode, not on the entry, so every row
                // shows the same text.
                if (managerType==TYPE_MANAGER_APPLYING){
                    holder.passBtn.setText(context.getString(R.string.pass));
                }else {
                    holder.passBtn.setText(context.getString(R.string.not_pass));
                }

                if (!StringUtils.isBlank(applyEnterInfo.time)){
                    holder.timeTv.setText(context.getString(R.string.apply_time)+":"+applyEnterInfo.time);
                }else {
                    holder.timeTv.setText("");
                }
                  // Replaced on each bind so it captures this row's position and entry; clickIndex
                  // changes only when a listener is set, so without one updateList keeps the older
                  // index.
                  holder.passBtn.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          if (onClickListener!=null){
                              clickIndex = position;
                              onClickListener.onClick(position,applyEnterInfo);
                          }
                      }
                  });
            }
        }
        return convertView;
    }

    static class ViewHolder {
        TextView nameTv;
        TextView contentTv;
        TextView timeTv;
        ImageView logoIv;
        TextView passBtn;
    }
}
