/*
 * Buy-side form: only the trade type differs, and FragPublishFood shows and sends its buy fields
 * when that type is 2.
 */
package com.eltetor.ui.fragment.foodtrade;

import com.eltetor.ui.activity.foodtrade.ActFoodPublishTradeInfo;

/**
 * 发布收粮信息（求购）的表单，ActFoodPublishTradeInfo 的"收粮"页：另有收粮单位、水分和出米率标准。
 */
public class FragBuyFood extends FragPublishFood {

    @Override
    protected int tradeType() {
        return ActFoodPublishTradeInfo.FoodTradeType.tradeBuy;
    }
}
