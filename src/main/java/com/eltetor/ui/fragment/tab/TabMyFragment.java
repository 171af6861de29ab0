/*
 * Shows the user's profile tab: avatar, name, follow, fan and experience counts, an
 * "authenticated" badge, and entries that open other screens. Login state is read only from
 * whether the shared-preference "user_id" is empty. When the tab resumes or becomes visible,
 * updateUIState paints cached preference values and sends a user-info request. onResultHandler
 * writes the reply back into preferences and repaints from the returned bean. A per-user "pending
 * authentication" flag triggers an audit query whose result updates the cached role and shows a
 * dialog. onCreate must run before onCreateView, because it creates sp and userHandler.
 */
package com.eltetor.ui.fragment.tab;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.my.UserBean;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.CommonRequest;
import com.eltetor.http.handler.IntegralOperateHandler;
import com.eltetor.http.handler.UserHandler;
import com.eltetor.http.response.CommonBeanResp;
import com.eltetor.http.response.ExpertAuthenticationResp;
import com.eltetor.http.response.NotifyCountResp;
import com.eltetor.ui.activity.foodtrade.ActPersonalAuthetication;
import com.eltetor.ui.activity.friendscycle.ActFollowsFans;
import com.eltetor.ui.activity.friendscycle.ActFoodMyFollow;
import com.eltetor.ui.activity.integralmall.ActFreeGiftCenter;
import com.eltetor.ui.activity.my.ActFeedback;
import com.eltetor.ui.activity.my.ActFoodPublishHistoryMine;
import com.eltetor.ui.activity.my.ActLogin;
import com.eltetor.ui.activity.my.ActMoreSetting;
import com.eltetor.ui.activity.my.ActMyCollection;
import com.eltetor.ui.activity.my.ActShareApp;
import com.eltetor.ui.activity.my.NotifyCationActivity;
import com.eltetor.ui.activity.my.SettingActivity;
import com.eltetor.ui.custom.CircleImageView;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.ShowDialogUtils;
import com.squareup.picasso.Picasso;

/**
 * 我的fragment
 *
 */
public class TabMyFragment extends LFragment implements View.OnClickListener,MHandler.OnErroListener {

	/**登录成功广播**/
	public static final String BROADCAST_LOGIN_SUCCESS = "BROADCAST_LOGIN_SUCCESS";
	/** 个人信息广播 **/
	public static final String BROADCAST_UPDATE_INFO = "BROADCAST_UPDATE_INFO";


	/**
	 * View fields are assigned in initView and stay null until onCreateView runs; updateUIState
	 * uses tvUserName as the sign that they exist.
	 */
	private CircleImageView civUserHead;
	private TextView tvUserName;
	private TextView tvFollowsCount, tvFansCount, tvIntegralCount;
	private TextView tvTips;
	private TextView tvAleadyAuthed;
	/**
	 * Created in onCreate with this fragment as owner; each reply comes back through
	 * onResultHandler, keyed by the request id passed to request().
	 */
	private UserHandler userHandler;
	/**
	 * Preference store that caches the user profile and login state across screens; created in
	 * onCreate.
	 */
	private LSharePreference sp;


	@Override
	public void onResume() {
		super.onResume();
		// Repaints only when the inherited isVisible flag is set, so a resumed but hidden tab
		// sends no user-info request.
		if (isVisible) {
			updateUIState(null, "onResume");
		}
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// setUserVisibleHint can be called before onCreateView, so the view must exist before
			// repainting.
			if (tvUserName != null) {
				updateUIState(null, "isVisibleToUser");
			}
		}
	}


	/**
	 * Has two modes. With a null bean it paints from preferences and requests fresh data. With a
	 * bean it paints only from that bean and sends nothing. onResultHandler passes the bean, so a
	 * reply does not start another request in an endless loop.
	 */
	private void updateUIState(UserBean bean, String tag) {
		if (tvUserName == null) {
			return;
		}
		if (sp != null && checkLogined()) {
			if (bean == null) {
				String headImageUrl = sp.getString("user_head_url");
				if (!TextUtils.isEmpty(headImageUrl)) {
					Picasso.with(mActivity).load(headImageUrl).into(civUserHead);
				}
				tvUserName.setText(sp.getString("user_name", ""));
				tvFollowsCount.setText(sp.getString("SP_USER_FOLLOWS", "0"));// 关注数
				tvFansCount.setText(sp.getString("SP_USER_FANS", "0"));// 粉丝数
				tvIntegralCount.setText(sp.getString("experience", "0"));// 经验值
				// The default of 10 is non-zero, so a missing role hides the badge; role 0 is what
				// the audit handler stores on approval.
				if(sp.getInt("role", 10) == 0){
					tvAleadyAuthed.setVisibility(View.VISIBLE);
				}else{
					tvAleadyAuthed.setVisibility(View.GONE);
				}
				// The reply arrives in onResultHandler under id 1016, which stores it and calls
				// back here with the bean.
				dohttp(1016, 0);// 获取个人信息
			} else {
				if (!TextUtils.isEmpty(bean.getFaceImg())) {
					Picasso.with(mActivity).load(bean.getFaceImg()).into(civUserHead);// 加载头像
				}
				tvUserName.setText(bean.getUserName());
				tvFollowsCount.setText(bean.getFollowerService());// 关注数
				tvFansCount.setText(bean.getServicePFollower());// 粉丝数
				tvIntegralCount.setText(bean.getExperience());// 经验值
				if(bean.getRole() == 0){
					tvAleadyAuthed.setVisibility(View.VISIBLE);
				}else{
					tvAleadyAuthed.setVisibility(View.GONE);
				}
			}
		} else {
			// Logged-out state: every field is reset so that a previous user's name, avatar,
			// counts or badge is not left showing.
			tvUserName.setText("点击头像登录");
			tvUserName.setTextSize(16);
			civUserHead.setImageResource(R.drawable.default_user_head);
			tvAleadyAuthed.setVisibility(View.GONE);
			tvFollowsCount.setText("0"); //关注
			tvFansCount.setText("0"); //粉丝
			tvIntegralCount.setText("0"); //经验
		}
	}

	@Override
	protected void lazyLoad() {

	}

	/**
	 * Both cases send the same empty CommonRequest body to different URLs. They pass the type as
	 * the request id, so onResultHandler's switch can match each reply to its request.
	 */
	private void dohttp(int type, int clickType) {
		switch (type) {
			case 1016:// 获取用户信息
				String jsonStr = JsonUtils.toJson(new CommonRequest());
				userHandler.request(new LReqEntity(Common.URL_QUERY_USER_INFO, null, jsonStr), 1016);
				break;
			case 1013:// 查询认证审核结果
				String jsonStr2 = JsonUtils.toJson(new CommonRequest());
				userHandler.request(new LReqEntity(Common.URL_EXPERT_AUDIT_RESULT,null, jsonStr2),1013);
				break;
			default:
				break;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// checkLogined reads sp without a null check, so sp must exist before onCreateView and
		// onClick use it.
		sp = LSharePreference.getInstance(mActivity);
		userHandler = new UserHandler(this);
		userHandler.setOnErroListener(this);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_draw_left, container, false);
		initView(view);
		// Sets the badge from the cached role. A user who is not yet authenticated but has a
		// pending application gets an audit query each time the view is built.
		if(checkLogined()){
			if(sp.getInt("role", 10) != 0){
				tvAleadyAuthed.setVisibility(View.GONE);
				// The flag key is "apply_auth" plus the user id, so each account keeps its own
				// flag; user id "42" gives the key "apply_auth42".
				if(sp.getString("apply_auth" + sp.getString("user_id", ""), "").equals("true")){// true表示已提交认证，等待审核
					dohttp(1013, -1);
				}
			}else{
				tvAleadyAuthed.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}

	private void initView(View view) {
		TitleBar titleBar = new TitleBar(mActivity, view.findViewById(R.id.title_bar));
		titleBar.setLeftViewVisibility(View.GONE);
		titleBar.setCenterTitleVisibility(View.VISIBLE);
		titleBar.setCenterTitle("我的");

		civUserHead = (CircleImageView) view.findViewById(R.id.civUserHead);
		tvUserName = (TextView) view.findViewById(R.id.tvUserName);

		LinearLayout llFollows = (LinearLayout) view.findViewById(R.id.llFollows);
		LinearLayout llFans = (LinearLayout) view.findViewById(R.id.llFans);
		LinearLayout llIntegral = (LinearLayout) view.findViewById(R.id.llIntegral);
		tvFollowsCount = (TextView) view.findViewById(R.id.tvFollowsCount);
		tvFansCount = (TextView) view.findViewById(R.id.tvFansCount);
		tvIntegralCount = (TextView) view.findViewById(R.id.tvIntegralCount);

		TextView tvNotifiCenter = (TextView) view.findViewById(R.id.tvNotifiCenter);
		TextView tvMyPublishInfo = (TextView) view.findViewById(R.id.tvMyPublishInfo);
		TextView tvMyCollection = (TextView) view.findViewById(R.id.tvMyCollection);
		TextView tvPersonalAuthtication = (TextView) view.findViewById(R.id.tvPersonalAuthtication);
		TextView tvFeedBack = (TextView) view.findViewById(R.id.tvFeedBack);
		TextView tvShareToFriends = (TextView) view.findViewById(R.id.tvShareToFriends);
		TextView tvSystemSettings = (TextView) view.findViewById(R.id.tvSystemSettings);
		tvTips = (TextView) view.findViewById(R.id.tvTips);

		tvAleadyAuthed = (TextView) view.findViewById(R.id.tvAleadyAuthed);


		civUserHead.setOnClickListener(this);
		llFollows.setOnClickListener(this);
		llFans.setOnClickListener(this);
		llIntegral.setOnClickListener(this);
		tvNotifiCenter.setOnClickListener(this);
		tvMyPublishInfo.setOnClickListener(this);
		tvMyCollection.setOnClickListener(this);
		tvPersonalAuthtication.setOnClickListener(this);
		tvFeedBack.setOnClickListener(this);
		tvShareToFriends.setOnClickListener(this);
		tvSystemSettings.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Most entries need a login and send a logged-out user to ActLogin. Experience, feedback,
		// sharing and system settings open without a check.
		switch (v.getId()) {
		case R.id.civUserHead:// 头像
			enterloginOrSettingPage();
			break;
		case R.id.llFollows:// 我关注
			if(checkLogined()){
				Intent intent = new Intent(mActivity, ActFoodMyFollow.class);
				startActivity(intent);
			}else{
				gotoLogin();
			}
			break;
		case R.id.llFans:// 粉丝
			if(checkLogined()){
				Intent intent = new Intent(mActivity, ActFollowsFans.class);
				intent.putExtra("INTENT_UID", sp.getString("user_id", ""));
				intent.putExtra("INTENT_TITLE", "我的粉丝");
				intent.putExtra("INTENT_FOLLOWS_FANS_TYPE", ActFollowsFans.FollowFansType.fans);// 粉丝
				startActivity(intent);
			}else{
				gotoLogin();
			}
			break;
		case R.id.llIntegral:// 经验
			startActivity(new Intent(getActivity(), ActFreeGiftCenter.class).putExtra("INTENT_TYPE", "0"));
			break;
		case R.id.tvNotifiCenter:// 消息中心
			// The unread marker is hidden before the login check, so it also disappears when the
			// tap leads to the login page.
			tvTips.setVisibility(View.GONE);
			enterloginOrMsgPage();
			break;
		case R.id.tvMyPublishInfo:// 我发布的信息
			if(checkLogined()){
				String uid = sp.getString("user_id");
				startActivity(new Intent(getActivity(), ActFoodPublishHistoryMine.class).putExtra("UID", uid));
			}else{
				gotoLogin();
			}
			break;
		case R.id.tvMyCollection:// 我的收藏
			if(checkLogined()){
				Intent intent1 = new Intent(mActivity, ActMyCollection.class);
				startActivity(intent1);
			}else{
				gotoLogin();
			}
			break;
		case R.id.tvPersonalAuthtication:// 个人认证
			if(checkLogined()){
				// The default of -1 here, like 10 elsewhere, is non-zero, so a missing role counts
				// as not authenticated. The early return skips the pending check.
				if(sp.getInt("role", -1) == 0){
					T.ss(getActivity(), "你已经通过认证，无需再次认证.");
					return;
				}
				// A pending application shows a toast and queries the audit result again instead
				// of reopening the application form.
				if(sp.getString("apply_auth" + sp.getString("user_id", ""), "").equals("true")){// true表示已提交认证，等待审核
					T.ss(getActivity(), "信息正在审核中，请耐心等待.");
					dohttp(1013, -1);
				}else{
					startActivity(new Intent(getActivity(), ActPersonalAuthetication.class));
				}

			}else{
				gotoLogin();
			}
			break;
		case R.id.tvFeedBack:// 意见反馈
			Intent intent = new Intent(mActivity, ActFeedback.class);
			startActivity(intent);
			break;
		case R.id.tvShareToFriends:// 分享给朋友
			startActivity(new Intent(getActivity(), ActShareApp.class));
			break;
		case R.id.tvSystemSettings:// 系统设置
			enterloginOrMoreSettingPage();
			break;
		default:
			break;
		}
	}




	/**
	 * 登录检查
	 */
	private boolean checkLogined() {
		// The only login test in this class is a non-empty cached user id; logging out elsewhere
		// must clear "user_id" for this screen to show the logged-out state.
		String userId = sp.getString("user_id");
		if (TextUtils.isEmpty(userId)) {
			return false;
		}
		return true;
	}

	/**
	 * 跳到登录页面
	 * **/
	private void gotoLogin() {
		startActivity(new Intent(mActivity, ActLogin.class));
	}

	/** 设置页面 **/
	private void enterloginOrSettingPage() {
		// Same login test as checkLogined, written inline: the avatar opens SettingActivity when
		// logged in and ActLogin otherwise.
		String userId = sp.getString("user_id");
		Intent intent;
		if (TextUtils.isEmpty(userId)) {
			intent = new Intent(mActivity, ActLogin.class);
			startActivity(intent);
		} else {
			intent = new Intent(mActivity, SettingActivity.class);
			startActivity(intent);
		}
	}
	/**更多设置页面**/
	private void enterloginOrMoreSettingPage(){
		Intent intent = new Intent(mActivity, ActMoreSetting.class);
		startActivity(intent);
	}

	/** 消息中心 **/
	private void enterloginOrMsgPage() {
		String userId = sp.getString("user_id");
		Intent intent;
		if (TextUtils.isEmpty(userId)) {
			intent = new Intent(mActivity, ActLogin.class);
			startActivity(intent);
		} else {
			intent = new Intent(mActivity, NotifyCationActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void reloadData() {

	}

	@Override
	public void work4Error(int requestId) {

	}

	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		super.onResultHandler(msg, requestId);
		switch (requestId) {

		case 1016:// 个人信息
			// A reply is used only when it has an object and arg1 is 0; the object is then cast
			// unchecked to the user response type.
			if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
				CommonBeanResp<UserBean> resp = (CommonBeanResp<UserBean>) msg.getObj();
				UserBean bean = resp.data;
				// Every profile field is cached, including user_id, so the id returned by the
				// server replaces the stored one and later changes the "apply_auth" key.
				sp.setString("user_name", bean.userName);
				sp.setString("user_id", bean.userId);
				sp.setString("user_head_url", bean.faceImg);
				sp.setString("sex", bean.sex);
				sp.setString("experience", bean.experience);
				sp.setString("personal_signature", bean.personalSignature);
				sp.setString("birthday", bean.birthday);
				sp.setString("SP_USER_FANS", bean.servicePFollower);
				sp.setString("SP_USER_FOLLOWS", bean.followerService);
				sp.setInt("role", bean.role);
				// The marker shows when either the self or the system count is above zero.
				// INVISIBLE keeps its layout space, unlike the GONE set in onClick.
				if (bean.getUncd() != null) {
					if (bean.getUncd().getSelf() > 0 || bean.getUncd().getSys() > 0) {
						tvTips.setVisibility(View.VISIBLE);
					} else {
						tvTips.setVisibility(View.INVISIBLE);
					}
				}
				// Passing the bean repaints from the reply without sending another request.
				updateUIState(bean, "onResultHandler");
			}
			break;
		case 1013:// 认证审核结果
			if (msg != null && msg.getObj() != null
					&& msg.getArg1() == 0) {
				ExpertAuthenticationResp resp = (ExpertAuthenticationResp) msg
						.getObj();
				// Only a base code of "000000" is handled. State "1" means approved and "0" means
				// rejected. Any other state leaves the pending flag set, so the next onCreateView
				// or tap queries again.
				if(resp.base.code.equals("000000")){
					if(resp.data.state.equals("1")){// 认证通过
						sp.setInt("role", 0);
						// Clearing the flag to an empty string stops further audit queries for
						// this user. The stored role of 0 makes the badge and the "already
						// authenticated" toast appear.
						sp.setString("apply_auth" + sp.getString("user_id", ""), "");
						tvAleadyAuthed.setVisibility(View.VISIBLE);
						ShowDialogUtils.ShowSimpleYesNoCancleDialog(getActivity(), "恭喜你提交的个人认证已经通过审核！",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();

									}
								});
						IntegralOperateHandler.getInstance().request(
								13);// 赠送经验值


					}else if(resp.data.state.equals("0")){// 认证未通过
						// A rejection clears only the flag and keeps the stored role, so the next
						// tap on personal authentication opens the application form again.
						sp.setString("apply_auth" + sp.getString("user_id", ""), "");
						ShowDialogUtils.ShowSimpleYesNoCancleDialog(getActivity(), "抱歉，你提交的个人认证信息，未通过审核，请再次提交重试！",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();

									}
								});

					}
				}
			}
			break;
		case 4005://未读消息
			if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
				// The 4005 reply uses the same rule as the user-info reply: the unread marker is
				// visible when the self or the system count is above zero.
				NotifyCountResp resp = (NotifyCountResp) msg.getObj();
				if(resp != null){
					if (resp.data.getSelf() > 0 || resp.data.getSys() > 0) {
						tvTips.setVisibility(View.VISIBLE);
					} else {
						tvTips.setVisibility(View.INVISIBLE);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void listviewNotifyDataSetChanged(boolean isNight) {
		super.listviewNotifyDataSetChanged(isNight);

	}
}
