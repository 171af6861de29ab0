package com.eltetor.http.handler;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.exception.LLoginException;
import com.eltetor.common.MHandler;
import com.eltetor.bean.base.IDNameBean;
import com.eltetor.http.response.CommonListResp;
import com.eltetor.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

/**
 * Parses the chooser lists: places by parent (province, city, district, town), expert fields and
 * grain kinds, each a list of IDNameBean. arg1 is 0 on success, else 1 with the server message;
 * the response object is attached either way.
 */
public class ChoserHandler extends MHandler {

	/** 省; the four place ids send the same request, the id tells the level the reply is for */
	public static final int QUERY_PROVINCE = 15001;

	/** 市 */
	public static final int QUERY_CITY = 15002;

	/** 区县 */
	public static final int QUERY_DISTRICT = 15003;

	/** 乡镇街道 */
	public static final int QUERY_TOWN = 15004;

	/** 专家领域 */
	public static final int QUERY_EXPERT_FIELDS = 15005;

	/** 粮食品种 */
	public static final int QUERY_FOOD_PLANT_TYPE = 15006;

	public ChoserHandler(LActivity act) {
		super(act);
	}

	/**
	 * Parsing is synchronous. An id this handler does not know gives an empty LMessage, not an
	 * exception.
	 */
	@Override
	public LMessage onParse(String strs, int requestId) throws LLoginException,
			JSONException, Exception {
		LMessage msg = parseJson(strs, requestId);
		return msg;
	}

	private LMessage parseJson(String json, int requestId)
			throws JSONException, LLoginException {
		// All six ids parse to the same list type. Only the request id tells which level or list a
		// reply belongs to, so the ids must stay distinct.
		switch (requestId) {
		case QUERY_PROVINCE:
		case QUERY_CITY:
		case QUERY_DISTRICT:
		case QUERY_TOWN:
		case QUERY_EXPERT_FIELDS:
		case QUERY_FOOD_PLANT_TYPE:
			// The anonymous TypeToken subclass keeps the IDNameBean element type, which erasure
			// would drop from a plain class literal.
			return toMessage(JsonUtils.fromJson(json,
					new TypeToken<CommonListResp<IDNameBean>>() {
					}));
		default:
			return new LMessage();
		}
	}

}
