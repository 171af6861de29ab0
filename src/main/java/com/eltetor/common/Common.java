/*
 * Collects the constant strings the app builds requests and share links from: a base for share
 * pages, a SharedPreferences key and a long run of endpoint paths. A path is appended to the
 * service url read from resources, e.g. URL_LOGIN adds /login to it. Every field is a static final
 * String set from a literal, so Java inlines the values into the classes that use them; after
 * changing one, every user must be recompiled, which a full build does. The class holds no state
 * and no methods.
 */
package com.eltetor.common;

/**
 * Server endpoints and shared keys. Each URL_X is a path under the app service url
 * (R.string.app_service_url): "/" + the lower-case of X.
 */
public class Common {

    /** Base of the share pages, e.g. SHARE_BASE_URL + "/mNewsShare/" + id + ".html". */
    public static final String SHARE_BASE_URL = "http://127.0.0.1:7082/share";

    /** SharedPreferences key: 1 once the "not on wifi, no pictures?" prompt of the news detail was shown. */
    public static final String SP_WIFI_FIRST_IN_NEWSDETAIL = "sp_wifi_first_in_newsdetail";

    /**
     * Constants are kept in ASCII order of their names, where '_' sorts after letters:
     * URL_QUERYNEWSDETAIL and URL_QUERYTIPOFFCLASSLIST come before URL_QUERY_ALL_CHANNEL_LIST, and
     * URL_VIDEOS_LIST before URL_VIDEO_DETAIL. Add new paths where that order puts them.
     */
    public static final String URL_AGRICULTURE_ACCURATE = "/agriculture_accurate";
    public static final String URL_AGRICULTURE_DETAIL = "/agriculture_detail";
    public static final String URL_AGRICULTURE_FUZZY = "/agriculture_fuzzy";
    public static final String URL_AGRICULTURE_HOT_KEYWORDS = "/agriculture_hot_keywords";
    /**
     * Values are sent as written, so each must match the server route character for character;
     * renaming a constant leaves requests unchanged, while editing its value moves every caller to
     * another endpoint.
     */
    public static final String URL_CANCEL_COLLECT = "/cancel_collect";
    public static final String URL_COLLECTNEWS = "/collectnews";
    public static final String URL_COMMENT = "/comment";
    public static final String URL_COMMENT_TO_COMMENT = "/comment_to_comment";
    public static final String URL_DELETE_PUBLISH_INFO = "/delete_publish_info";
    /**
     * One path serves two kinds of deletion, so which one is meant must travel in the request
     * itself.
     */
    public static final String URL_DEL_NOTIFY_OR_BOOM = "/del_notify_or_boom";
    public static final String URL_EVENT_LIST = "/event_list";
    public static final String URL_EXCETION_LOG = "/excetion_log";
    public static final String URL_EXPERT_AUDIT = "/expert_audit";
    public static final String URL_EXPERT_AUDIT_RESULT = "/expert_audit_result";
    public static final String URL_FEEDBACK = "/feedback";
    public static final String URL_FOOD_TRADE_PLANT_TYPE = "/food_trade_plant_type";
    public static final String URL_GIFT_EXCHANGE = "/gift_exchange";
    public static final String URL_GIFT_EXCHANGE_HISTORY = "/gift_exchange_history";
    public static final String URL_INTEGRAL_OPERATE = "/integral_operate";
    public static final String URL_LOCAL_SERVICE_CLICK = "/local_service_click";
    /**
     * URL_LOGIN and URL_THIRD_PLAT_LOGIN are distinct paths; each kind of login has its own route.
     */
    public static final String URL_LOGIN = "/login";
    public static final String URL_NEWS_DETAIL_CLICK = "/news_detail_click";
    public static final String URL_NEWS_SEARCH = "/news_search";
    public static final String URL_PERSONAL_USER_DETAIL_NEW = "/personal_user_detail_new";
    /**
     * Likewise one path for praise and trample; the request data tells them apart.
     */
    public static final String URL_PRAISE_OR_TRAMP = "/praise_or_tramp";
    public static final String URL_PUBLIC_TRADE_INFO = "/public_trade_info";
    public static final String URL_QUERYNEWSDETAIL = "/querynewsdetail";
    public static final String URL_QUERYTIPOFFCLASSLIST = "/querytipoffclasslist";
    public static final String URL_QUERY_ALL_CHANNEL_LIST = "/query_all_channel_list";
    public static final String URL_QUERY_ATLAS_DETAIL = "/query_atlas_detail";
    public static final String URL_QUERY_BAIKEDETAIL = "/query_baikedetail";
    public static final String URL_QUERY_BANNER = "/query_banner";
    public static final String URL_QUERY_BOOM_DETAIL = "/query_boom_detail";
    /**
     * Many endpoints come in LIST and SINGLE or LIST and DETAIL pairs that differ only in their
     * last word, as for coupons, recruitment, gifts and system notices; with DETAIL sorting before
     * LIST, the detail path is declared first.
     */
    public static final String URL_QUERY_CLASSIFICATION_LIST = "/query_classification_list";
    public static final String URL_QUERY_CLASSIFICATION_SINGLE = "/query_classification_single";
    public static final String URL_QUERY_COMMENT_LIST = "/query_comment_list";
    public static final String URL_QUERY_COMMENT_NOTICE_LIST = "/query_comment_notice_list";
    public static final String URL_QUERY_COUPON_LIST = "/query_coupon_list";
    public static final String URL_QUERY_COUPON_SINGLE = "/query_coupon_single";
    public static final String URL_QUERY_EXPTER_FILEDS = "/query_expter_fileds";
    public static final String URL_QUERY_FOLLOW_ADD = "/query_follow_add";
    public static final String URL_QUERY_FOLLOW_ALL_LIST = "/query_follow_all_list";
    public static final String URL_QUERY_FOLLOW_LIST = "/query_follow_list";
    public static final String URL_QUERY_FOLLOW_NEWEST_POSTS = "/query_follow_newest_posts";
    /**
     * Food machine and food sail pairs follow the same pattern, DETAIL first.
     */
    public static final String URL_QUERY_FOOD_MACHINE_DETAIL = "/query_food_machine_detail";
    public static final String URL_QUERY_FOOD_MACHINE_LIST = "/query_food_machine_list";
    public static final String URL_QUERY_FOOD_SAIL_DETAIL = "/query_food_sail_detail";
    public static final String URL_QUERY_FOOD_SAIL_LIST = "/query_food_sail_list";
    public static final String URL_QUERY_GIFT_DETAIL = "/query_gift_detail";
    public static final String URL_QUERY_GIFT_LIST = "/query_gift_list";
    public static final String URL_QUERY_IMAGE_LIST = "/query_image_list";
    public static final String URL_QUERY_INTEGRAL_HISTORY = "/query_integral_history";
    public static final String URL_QUERY_INTEGRAL_RULE = "/query_integral_rule";
    public static final String URL_QUERY_JOKE_LIST = "/query_joke_list";
    public static final String URL_QUERY_LOCAL_SERVICE = "/query_local_service";
    public static final String URL_QUERY_LOCAL_WEATHER = "/query_local_weather";
    public static final String URL_QUERY_LOCATION = "/query_location";
    public static final String URL_QUERY_MY_COLLECTIONLIST = "/query_my_collectionlist";
    /**
     * URL_QUERY_NEWS_LIST has an underscore where URL_QUERYNEWSDETAIL has none, so the two news
     * paths sort far apart; search by the full name.
     */
    public static final String URL_QUERY_NEWS_LIST = "/query_news_list";
    public static final String URL_QUERY_PERSONALCENTER_BOOM = "/query_personalcenter_boom";
    public static final String URL_QUERY_PERSONALCENTER_COMMENT = "/query_personalcenter_comment";
    public static final String URL_QUERY_PESTICIDES_DETAIL = "/query_pesticides_detail";
    public static final String URL_QUERY_PESTICIDES_LIST = "/query_pesticides_list";
    public static final String URL_QUERY_PRIVATE_MSG = "/query_private_msg";
    public static final String URL_QUERY_RECRUITMENT_LIST = "/query_recruitment_list";
    public static final String URL_QUERY_RECRUITMENT_SINGLE = "/query_recruitment_single";
    public static final String URL_QUERY_START_PAGE = "/query_start_page";
    public static final String URL_QUERY_SUBJECT = "/query_subject";
    public static final String URL_QUERY_SYSTEM_NOTICE_DETAIL = "/query_system_notice_detail";
    public static final String URL_QUERY_SYSTEM_NOTICE_LIST = "/query_system_notice_list";
    public static final String URL_QUERY_TA_FAN_LIST = "/query_ta_fan_list";
    public static final String URL_QUERY_TA_FOLLOW_LIST = "/query_ta_follow_list";
    public static final String URL_QUERY_TIPOFF_LIST = "/query_tipoff_list";
    public static final String URL_QUERY_TRADE_INFO = "/query_trade_info";
    public static final String URL_QUERY_TRADE_INFO_DETAIL = "/query_trade_info_detail";
    public static final String URL_QUERY_TRADE_SERVICE_CENTER = "/query_trade_service_center";
    public static final String URL_QUERY_TRADE_SERVICE_CENTER_BRAND = "/query_trade_service_center_brand";
    public static final String URL_QUERY_TRADE_SERVICE_CENTER_DETAIL = "/query_trade_service_center_detail";
    public static final String URL_QUERY_USER_INFO = "/query_user_info";
    public static final String URL_QUERY_VALIDCODE = "/query_validcode";
    public static final String URL_QUERY_VIDEOS_LIST = "/query_videos_list";
    public static final String URL_QUERY_VIDEO_DETAIL = "/query_video_detail";
    public static final String URL_REFRESH_PUBLISH_INFO = "/refresh_publish_info";
    public static final String URL_REGISITER = "/regisiter";
    public static final String URL_RESET_PWD = "/reset_pwd";
    public static final String URL_RETWEETED = "/retweeted";
    /**
     * URL_SERVICE_CENTER_ and URL_SERVICE_ENTER_ differ by one letter; both compile, so a wrong
     * pick shows up only as a wrong server reply.
     */
    public static final String URL_SERVICE_CENTER_ADOPT_ENTER_LIST = "/service_center_adopt_enter_list";
    public static final String URL_SERVICE_CENTER_AUDIT_ENTER_LIST = "/service_center_audit_enter_list";
    public static final String URL_SERVICE_CENTER_AUDIT_ENTER_PASS = "/service_center_audit_enter_pass";
    public static final String URL_SERVICE_CENTER_DELETE_APPLY = "/service_center_delete_apply";
    public static final String URL_SERVICE_ENTER_MAIN_PAGE = "/service_enter_main_page";
    public static final String URL_SERVICE_ENTER_NEW_EXAMPLE_DETAIL = "/service_enter_new_example_detail";
    public static final String URL_SERVICE_ENTER_NEW_EXAMPLE_LIST = "/service_enter_new_example_list";
    public static final String URL_SERVICE_ENTER_NEW_EXAMPLE_TIPOFF_LIST = "/service_enter_new_example_tipoff_list";
    public static final String URL_SERVICE_ENTER_SEND_APPLY_ENTER = "/service_enter_send_apply_enter";
    public static final String URL_SHOW_REGISTRATIONID = "/show_registrationid";
    public static final String URL_SORT_CHANNEL_LIST = "/sort_channel_list";
    public static final String URL_THIRD_PLAT_LOGIN = "/third_plat_login";
    public static final String URL_TIPOFF = "/tipoff";
    public static final String URL_TRADE_LOG_CONTACT_COUNT = "/trade_log_contact_count";
    public static final String URL_UPDATE_APK = "/update_apk";
    /**
     * URL_RESET_PWD, URL_UPDATE_PASS and URL_VERIFY_OLD_PASS are three separate password routes,
     * so a change to one does not carry over to the others.
     */
    public static final String URL_UPDATE_PASS = "/update_pass";
    public static final String URL_UPDATE_SERVICE_BANNER = "/update_service_banner";
    public static final String URL_UPDATE_USERINFO = "/update_userinfo";
    public static final String URL_USER_RETENTION_LOG = "/user_retention_log";
    public static final String URL_VERIFY_OLD_PASS = "/verify_old_pass";
    /**
     * Last by the order kept here, since VO sorts after VE; a later addition goes above or below
     * it as that order says.
     */
    public static final String URL_VOTE_SUBJECT = "/vote_subject";
}
