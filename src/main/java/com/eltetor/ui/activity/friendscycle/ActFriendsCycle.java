/*
 * Hosts a two-tab posts feed in a ViewPager, holding the latest posts and followed-users' posts,
 * with two text views that act as a segmented control kept in sync with the pager. The chosen tab
 * is saved to the default shared preferences on destroy and restored when the activity is created.
 * The publish button, once the login check passes, offers four media sources: take a photo, record
 * a short video, choose photos or choose a short video. The recorder returns under request code
 * 22, and the other three return through mOnSelectResultCallback. Each path wraps its media in a
 * list and opens ActPublishPost under request code 66, and a RESULT_OK from that screen reloads
 * both tab fragments.
 */
package com.eltetor.ui.activity.friendscycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.activity.fragment.LFragment;
import com.teldafen.njh.R;
import com.eltetor.thridcustom.luckpicturelib.LocalCustomMedia;
import com.eltetor.ui.activity.videorecord.ActSmallVideoRecord;
import com.eltetor.ui.adapter.TabFragmentPagerAdapter;
import com.eltetor.ui.custom.ActionSheetDialog;
import com.eltetor.ui.fragment.friendscycle.FragFriendsCycleLastedPost;
import com.eltetor.ui.fragment.friendscycle.FragFriendsCycleMyFollowedPost;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.LocalResourcesChoseUtils;
import com.eltetor.utils.LoginUtils;
import com.eltetor.utils.ViewUtils;
import com.luck.picture.lib.model.PictureConfig;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActFriendsCycle extends LActivity {
	/**
	 * Preference key whose value is 0 for the latest-posts tab and 1 for the followed-posts tab.
	 */
	private final static String SP_LASTED_SEGMENT_TYPE = "SP_LASTED_SEGMENT_TYPE";
	
	private TextView tvLastedPost;
	private TextView tvMyFollowedPost;
	
	private ViewPager vpViewPager;
	/**
	 * The index order matters: reloadContentFragment casts index 0 and index 1 to the two fragment
	 * types added in initView.
	 */
	private List<LFragment> fragments = new ArrayList<LFragment>();

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// With two pages, every page change moves to the other tab, so flipping both
			// selections keeps the tabs matched to the page after a swipe.
			tvLastedPost.setSelected(!tvLastedPost.isSelected());
			tvMyFollowedPost.setSelected(!tvMyFollowedPost.isSelected());
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	
	
	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_friends_cycle);
		initData();
		initView();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		//保存用户当前选择的分段
		int lastedTradeType = tvLastedPost.isSelected() ? 0: 1;
		PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(SP_LASTED_SEGMENT_TYPE, lastedTradeType).apply();
	}


	private void initData() {
	}

	private void initView() {
		ImageButton ibBack = (ImageButton)findViewById(R.id.ibBack);
		ibBack.setOnClickListener(mOnClickListener);
		
		tvLastedPost = (TextView)findViewById(R.id.tvLastedPost);
		tvMyFollowedPost = (TextView)findViewById(R.id.tvMyFollowedPost);
		
		ViewUtils.addTextStateSelectColor(tvLastedPost, getResources().getColor(R.color.title_bar_color),
				0xFFFFFFFF);
		ViewUtils.addTextStateSelectColor(tvMyFollowedPost,getResources().getColor(R.color.title_bar_color),
				0xFFFFFFFF);
		
		ViewUtils.addLeftBorderBackgroundSelectedStateList(tvLastedPost,
				0xFFFFFFFF, 0, 0xFFFFFFFF, CommonUtil.dip2px(1), CommonUtil.dip2px(5));
		ViewUtils.addRightBorderBackgroundSelectedStateList(tvMyFollowedPost,
				0xFFFFFFFF, 0, 0xFFFFFFFF, CommonUtil.dip2px(1), CommonUtil.dip2px(5));
		
		tvLastedPost.setOnClickListener(mOnClickListener);
		tvMyFollowedPost.setOnClickListener(mOnClickListener);
		
		vpViewPager = (ViewPager)findViewById(R.id.vpViewPager);
		fragments = new ArrayList<LFragment>();
		fragments.add(new FragFriendsCycleLastedPost());
		fragments.add(new FragFriendsCycleMyFollowedPost());

		TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments, null, null);
		vpViewPager.setAdapter(adapter);
		
		int lastedTradeType = PreferenceManager.getDefaultSharedPreferences(this).getInt(SP_LASTED_SEGMENT_TYPE, 0);
		if (lastedTradeType == 0) {
			vpViewPager.setCurrentItem(0);
			tvLastedPost.setSelected(true);
		} else {
			vpViewPager.setCurrentItem(1);
			tvMyFollowedPost.setSelected(true);
		}
		
		// The listener is attached after the first setCurrentItem, so restoring the saved page
		// does not flip the tab states that were just set.
		vpViewPager.addOnPageChangeListener(mOnPageChangeListener);
		
		Button btPublish = (Button)findViewById(R.id.btPublish);
		btPublish.setOnClickListener(mOnClickListener);
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
            case R.id.ibBack:
                finish();
                break;
            case R.id.tvLastedPost:
            	// The page listener is detached during the click, because the setCurrentItem
            	// inside the click handler would otherwise fire onPageSelected and flip the
            	// selection back.
            	vpViewPager.removeOnPageChangeListener(mOnPageChangeListener);
                tvLastedPostClick();
                vpViewPager.addOnPageChangeListener(mOnPageChangeListener);
                break;
            case R.id.tvMyFollowedPost:
            	vpViewPager.removeOnPageChangeListener(mOnPageChangeListener);
                tvMyFollowedPostClick();
                vpViewPager.addOnPageChangeListener(mOnPageChangeListener);
                break;
            case R.id.btPublish: {
                // The action sheet opens only when the login check passes; otherwise the click
                // does nothing here.
                if (LoginUtils.checkLogin(ActFriendsCycle.this)) {
                    new ActionSheetDialog(ActFriendsCycle.this).builder()
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    LocalResourcesChoseUtils.takePicture(ActFriendsCycle.this, mOnSelectResultCallback);
                                }
                            }).addSheetItem("拍摄短视频", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            startActivityForResult(new Intent(ActFriendsCycle.this, ActSmallVideoRecord.class), 22);
                                        }
                                    })
                            .addSheetItem("选择照片", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    LocalResourcesChoseUtils.selectMutiPicture(ActFriendsCycle.this,
                                            null, mOnSelectResultCallback);

                                }
                            }).addSheetItem("选择短视频", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            LocalResourcesChoseUtils.selectSigleVideo(ActFriendsCycle.this, mOnSelectResultCallback);
                        }
                    }).show();
                }
                break;
            }
		}
		}
	};
	
	private void tvLastedPostClick() {
		// This acts only when the tab is not already selected: it flips both tabs and then moves
		// the pager to page 0.
		if (!tvLastedPost.isSelected()) {
			tvLastedPost.setSelected(!tvLastedPost.isSelected());
			tvMyFollowedPost.setSelected(tvMyFollowedPost.isSelected() ? false: true);
			
			vpViewPager.setCurrentItem(0);
		}
	}
	
	private void tvMyFollowedPostClick() {
		// This mirrors tvLastedPostClick: when the followed tab is not selected, it flips both
		// tabs and moves the pager to page 1.
		if (!tvMyFollowedPost.isSelected()) {
			tvLastedPost.setSelected(!tvLastedPost.isSelected());
			tvMyFollowedPost.setSelected(!tvMyFollowedPost.isSelected() ? true: false);
			
			vpViewPager.setCurrentItem(1);
		}
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_CANCELED gets through this check, so the publish case below
        // tests RESULT_OK on its own.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 22:  //视频录制
                    LocalCustomMedia localCustomMedia = new LocalCustomMedia();
                    // The recorder's extras become a single video item; missing size or duration
                    // extras default to 0.
                    localCustomMedia.setVideoHeight(data.getIntExtra("RESULT_KEY_VIDEO_HEIGHT", 0));
                    localCustomMedia.setVideoWidth(data.getIntExtra("RESULT_KEY_VIDEO_WIDTH", 0));
                    localCustomMedia.setVideoDuration(data.getLongExtra("RESULT_KEY_VIDEO_DURATION", 0));
                    localCustomMedia.setVideoCoverPath(data.getStringExtra("RESULT_KEY_VIDEO_COVER_PATH"));
                    localCustomMedia.setPath(data.getStringExtra("RESULT_KEY_VIDEO_PATH"));
                    // Type 2 marks the item as a video, the same value that
                    // mOnSelectResultCallback checks.
                    localCustomMedia.setType(2);
                    List<LocalMedia> mediaList = new ArrayList<LocalMedia>();
                    mediaList.add(localCustomMedia);
                    gotoPublishPost(mediaList);
                    break;
                case 66:  //发布后刷新列表
                    if (resultCode == Activity.RESULT_OK) {
                        reloadContentFragment();
                    }
                    break;
                default:break;
            }
        }
    }

    private void reloadContentFragment() {
        try {
            // The fragments are fetched by index and cast. Any exception is printed and swallowed,
            // so a failure with the first fragment skips reloading the second one.
            FragFriendsCycleLastedPost lastedPost = (FragFriendsCycleLastedPost) fragments.get(0);
            lastedPost.reloadContentData();
            FragFriendsCycleMyFollowedPost myFollowedPost = (FragFriendsCycleMyFollowedPost) fragments
                    .get(1);
            myFollowedPost.reloadContentData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PictureConfig.OnSelectResultCallback mOnSelectResultCallback = new PictureConfig.OnSelectResultCallback() {

        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            // Only the first item's type is checked. For a video, just that one item is sent,
            // replaced by the details from getVideoMediaWholeInfo; for images, the whole list is
            // passed on; any other type opens nothing.
            LocalMedia localMedia = resultList.get(0);
            // 2 = video, 1 = image
            if (localMedia.getType() == 2) {
                LocalCustomMedia tempLocalCustomMedia =
                        LocalResourcesChoseUtils.getVideoMediaWholeInfo(ActFriendsCycle.this, localMedia.getPath());
                List<LocalMedia> photoList = new ArrayList<>();
               photoList.add(tempLocalCustomMedia);
                gotoPublishPost(photoList);
            } else if (localMedia.getType() == 1) {
                gotoPublishPost(resultList);
            }
        }

        @Override
        public void onSelectSuccess(LocalMedia localMedia) {
            // The single-item callback forwards only images, wrapped in a one-element list, and
            // other types open nothing.
            if (localMedia.getType() == 1) {
                List<LocalMedia> selectedMedia = new ArrayList<LocalMedia>();
                selectedMedia.add(localMedia);
                gotoPublishPost(selectedMedia);
            }
        }
    };

    private void gotoPublishPost(List<LocalMedia> selectedMedia) {
        Intent intent1 = new Intent(this, ActPublishPost.class);
        Bundle bundle = new Bundle();
        // The cast works only if the list's runtime class is serializable, as the ArrayList
        // instances built in this class are.
        bundle.putSerializable("INTENT_BUNDLE_IMGS",
                (Serializable) selectedMedia);
        // The media list travels inside a nested bundle under the key "bundle", so the receiving
        // screen must unwrap it in two steps.
        intent1.putExtra("bundle", bundle);
        // Request code 66 is the one onActivityResult checks for RESULT_OK before reloading both
        // tabs.
        startActivityForResult(intent1, 66);
    }
}
