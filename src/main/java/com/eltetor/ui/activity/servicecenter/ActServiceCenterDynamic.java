package com.eltetor.ui.activity.servicecenter;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ZalvoLix.activity.LActivity;
import com.eltetor.ui.custom.TitleBar;
import com.teldafen.njh.R;

/**
 * 服务中心的最新动态：标题栏与“暂无动态”（详情页不带服务中心编号打开它，没有可查的内容）。
 */
public class ActServiceCenterDynamic extends LActivity {

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_service_center_dynamic);
        new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0))
                .setTitle(getString(R.string.service_center_dynamic));
    }
}
