/*
 * Lets the user switch between publishing a sale listing and a purchase listing through two tabs
 * at the top, each putting its own fragment into the content frame. The last chosen tab is saved
 * to default shared preferences when the activity is destroyed, and initView reads it back to
 * restore that tab on the next launch. On first run a two-page guide overlay walks across both
 * tabs and then records in the same preferences that it has been seen. The creation order matters:
 * initView must pick mFragment before feedFragment commits it, and showGuidePage may switch tabs
 * again afterwards.
 */
package com.eltetor.ui.activity.foodtrade;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.teldafen.njh.R;
import com.eltetor.ui.custom.guiderhepler.GuideHelper;
import com.eltetor.ui.fragment.foodtrade.FragBuyFood;
import com.eltetor.ui.fragment.foodtrade.FragSaleFood;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.ViewUtils;

public class ActFoodPublishTradeInfo extends LActivity {
    public static final int REQUEST_CODE_PUBLISH = 0X78;

    /**
     * Holds the tab chosen at the last destroy as a FoodTradeType value; on first launch it is
     * absent and initView falls back to the sale tab.
     */
    private static final String SP_LASTED_FOOD_TRADE_TYPE = "SP_LASTED_FOOD_TRADE_TYPE";
    private static final String SP_IS_GUIDE_PAGE_SHOWED = "SP_IS_GUIDE_PAGE_SHOWED";

    private TextView tvSaleFoods;
    private TextView tvBuyFoods;

    private FragmentManager mFragmentManager;
    /**
     * Fragment for the current tab; every tab switch makes a new instance, so a tab's earlier
     * fragment state is not kept.
     */
    private Fragment mFragment;

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_food_publish_trade_info);

        initData();
        initView();
        feedFragment();

        // Runs after feedFragment, so on first run the guide's forced switch to the sale tab can
        // replace a restored buy fragment with a second transaction.
        showGuidePage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // tvSaleFoods is set in initView during onLCreate, so it exists here; one of the two tabs
        // is always selected, so the saved value is tradeSale or tradeBuy, never tradeALL.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putInt(SP_LASTED_FOOD_TRADE_TYPE, tvSaleFoods.isSelected() ? FoodTradeType.tradeSale : FoodTradeType.tradeBuy).apply();
    }

    private void initData() {
        mFragmentManager = getSupportFragmentManager();
    }

    private void initView() {
        ImageButton ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setOnClickListener(mOnClickListener);
        tvSaleFoods = (TextView) findViewById(R.id.tvSaleFoods);
        tvBuyFoods = (TextView) findViewById(R.id.tvBuyFoods);

        /////////////////////////////////上半部分///////////////////////////////////////////
        //给tvSaleFoods和tvBuyFoods设置字体颜色选择器
        ViewUtils.addTextStateSelectColor(tvSaleFoods, getResources().getColor(R.color.title_bar_color), Color.WHITE);
        ViewUtils.addTextStateSelectColor(tvBuyFoods, getResources().getColor(R.color.title_bar_color), Color.WHITE);
        //给tvSaleFoods和tvBuyFoods的设置背景色选择器
        ViewUtils.addLeftBorderBackgroundSelectedStateList(tvSaleFoods, Color.WHITE, Color.TRANSPARENT, Color.WHITE, CommonUtil.dip2px( 1), CommonUtil.dip2px( 5));
        ViewUtils.addRightBorderBackgroundSelectedStateList(tvBuyFoods, Color.WHITE, Color.TRANSPARENT, Color.WHITE, CommonUtil.dip2px( 1), CommonUtil.dip2px( 5));
        tvSaleFoods.setOnClickListener(mOnClickListener);
        tvBuyFoods.setOnClickListener(mOnClickListener);

        /////////////////////////////////下半部分///////////////////////////////////////////
        int lastedTradeType = PreferenceManager.getDefaultSharedPreferences(this).getInt(SP_LASTED_FOOD_TRADE_TYPE,
                FoodTradeType.tradeSale);
        // Any stored value other than tradeSale, such as tradeBuy (2) or tradeALL (0), selects the
        // buy tab.
        if (lastedTradeType == FoodTradeType.tradeSale) {
            tvSaleFoods.setSelected(true);
            mFragment = new FragSaleFood();
        } else {
            tvBuyFoods.setSelected(true);
            mFragment = new FragBuyFood();
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ibBack:
                    finish();
                    break;
                case R.id.tvSaleFoods:
                    tvSaleFoodsClick();
                    break;
                case R.id.tvBuyFoods:
                    tvBuyFoodsClick();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Acts only when this tab is not already selected, so tapping the active tab commits no new
     * fragment. One tab is always selected, so inverting both flags moves the highlight: buy
     * selected becomes sale selected with buy cleared.
     */
    private void tvSaleFoodsClick() {
        if (!tvSaleFoods.isSelected()) {
            tvSaleFoods.setSelected(!tvSaleFoods.isSelected());
            tvBuyFoods.setSelected(!tvBuyFoods.isSelected() ? true : false);
            mFragment = new FragSaleFood();
            feedFragment();
        }
    }

    /**
     * Mirror of tvSaleFoodsClick for the buy tab, with the same toggle of both selection flags.
     */
    private void tvBuyFoodsClick() {
        if (!tvBuyFoods.isSelected()) {
            tvSaleFoods.setSelected(!tvSaleFoods.isSelected());
            tvBuyFoods.setSelected(!tvBuyFoods.isSelected() ? true : false);
            mFragment = new FragBuyFood();
            feedFragment();
        }
    }

    /************************
     * 加载fragment
     ***********************/
    private void feedFragment() {
        // replace removes whatever fragment is in flContent; commit is asynchronous, so the swap
        // happens after the current click handler returns.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.flContent, mFragment);
        transaction.commit();
    }

    private void showGuidePage() {
        boolean isGuidePageShowAleady = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(SP_IS_GUIDE_PAGE_SHOWED,
                false);
        if (!isGuidePageShowAleady) {
            // Starts the tour on the sale tab, so the first tip points at the highlighted tab.
            tvSaleFoodsClick();

            final GuideHelper guideHelper = new GuideHelper(this);
            GuideHelper.TipData tipData1 = new GuideHelper.TipData(R.drawable.ic_guide_sale_food, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM,
                    tvSaleFoods);
            guideHelper.addPage(false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the first page switches to the buy tab before the tip anchored to it
                    // appears.
                    tvBuyFoodsClick();
                    guideHelper.nextPage();
                }
            }, tipData1);

            GuideHelper.TipData tipData2 = new GuideHelper.TipData(R.drawable.ic_guide_buy_food, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM,
                    tvBuyFoods);
            guideHelper.addPage(false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvSaleFoodsClick();
                    guideHelper.nextPage();
                    // The flag is written only when the last page is tapped, so leaving before the
                    // tour finishes shows it again on the next launch.
                    PreferenceManager.getDefaultSharedPreferences(ActFoodPublishTradeInfo.this).edit().putBoolean(SP_IS_GUIDE_PAGE_SHOWED, true).apply();
                }
            }, tipData2);

            guideHelper.show(false);
        }
    }

    public static final class FoodTradeType {
        public static final int tradeALL = 0;
        public static final int tradeSale = 1;
        public static final int tradeBuy = 2;
    }
}
