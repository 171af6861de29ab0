package com.eltetor.http.handler;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.exception.LLoginException;
import com.eltetor.bean.agriculturalService.AgriServiceFoodSaleBean;
import com.eltetor.common.MHandler;
import com.eltetor.http.response.CommonBeanResp;
import com.eltetor.http.response.CommonListResp;
import com.eltetor.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

/**
 * Parses the agricultural service requests (grain storage/sale, pesticides, farm machinery):
 * lists are CommonListResp&lt;AgriServiceFoodSaleBean&gt;, details CommonBeanResp of it. arg1 is 0
 * on success, else 1 with the server message; the response object is attached either way.
 */
public class AgriculturalServiceHandler extends MHandler {

	/** 粮油收储列表 */
	public static final int QUERY_FOOD_SAIL_LIST = 91001;

	/** 粮油收储详情 */
	public static final int QUERY_FOOD_SAIL_DETAIL = 91002;

	/** 农机列表 */
	public static final int QUERY_FOOD_MACHINE_LIST = 91003;

	/** 农机详情 */
	public static final int QUERY_FOOD_MACHINE_DETAIL = 91004;

	/** 农药站点列表 */
	public static final int QUERY_PESTICIDES_LIST = 91005;

	/** 农药站点详情 */
	public static final int QUERY_PESTICIDES_DETAIL = 91006;

	/**
	 * Only an activity can be the callback of this handler.
	 */
	public AgriculturalServiceHandler(LActivity act) {
		super(act);
	}

	@Override
	public LMessage onParse(String strs, int requestId) throws LLoginException,
			JSONException, Exception {
		LMessage msg = parseJson(strs, requestId);
		return msg;
	}

	private LMessage parseJson(String json, int requestId)
			throws JSONException, LLoginException {
		// The three list ids share one reply shape, and the three detail ids share another. Adding
		// an id means adding it to the right group.
		switch (requestId) {
		case QUERY_FOOD_SAIL_LIST:
		case QUERY_FOOD_MACHINE_LIST:
		case QUERY_PESTICIDES_LIST:
			// The TypeToken keeps the generic element type, so the list items come back as
			// AgriServiceFoodSaleBean.
			return toMessage(JsonUtils.fromJson(json,
					new TypeToken<CommonListResp<AgriServiceFoodSaleBean>>() {
					}));
		case QUERY_FOOD_SAIL_DETAIL:
		case QUERY_FOOD_MACHINE_DETAIL:
		case QUERY_PESTICIDES_DETAIL:
			return toMessage(JsonUtils.fromJson(json,
					new TypeToken<CommonBeanResp<AgriServiceFoodSaleBean>>() {
					}));
		// An id not listed here gets an empty LMessage with no response attached.
		default:
			return new LMessage();
		}
	}

}
