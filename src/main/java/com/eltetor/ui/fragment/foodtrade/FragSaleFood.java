/*
 * Sets the trade type of the shared publish form to tradeSale by overriding tradeType().
 */
package com.eltetor.ui.fragment.foodtrade;

import com.eltetor.ui.activity.foodtrade.ActFoodPublishTradeInfo;

/**
 * 发布卖粮信息（出售）的表单，ActFoodPublishTradeInfo 的"卖粮"页。
 */
public class FragSaleFood extends FragPublishFood {

    @Override
    protected int tradeType() {
        return ActFoodPublishTradeInfo.FoodTradeType.tradeSale;
    }
}
