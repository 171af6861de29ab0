package com.eltetor.ui.activity.friendscycle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ZalvoLix.util.LSharePreference;
import com.eltetor.AppTestSupport;
import com.eltetor.bean.friendscycle.BoomEntity;
import com.eltetor.launch.Screenshots;
import com.eltetor.ui.activity.videorecord.ActSmallVideoRecord;
import com.eltetor.utils.JsonUtils;
import com.teldafen.njh.R;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Scratch: PNGs of the screens (temporary). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FcShots {
    static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    static void dump(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i));
    }

    static void cap(Activity a, String name) throws Exception {
        settle();
        System.out.println("== " + name);
        dump(a.getWindow().getDecorView());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Screenshots.capture(a, new File("/tmp/fc_" + name + ".png"));
    }

    static BoomEntity post(String id) {
        return JsonUtils.fromJson(Store.find("posts", "tipoffId", id).toString(), BoomEntity.class);
    }

    @Test
    public void shots() throws Exception {
        AppTestSupport.startServer();
        LSharePreference sp = LSharePreference.getInstance(RuntimeEnvironment.getApplication());
        sp.setString("user_id", "10001");
        sp.setString("user_name", "张农户");
        sp.setString("user_head_url", "http://127.0.0.1:7082/img/face-10001.png");
        ActFriendsCycle cycle = Robolectric.buildActivity(ActFriendsCycle.class).setup().get();
        settle();
        cycle.findViewById(R.id.tvMyFollowedPost).performClick();
        cap(cycle, "followed");

        BoomDetailActivity d1 = Robolectric.buildActivity(BoomDetailActivity.class,
                new Intent().putExtra("boom", post("p1")).putExtra("position", 2)).setup().get();
        cap(d1, "detail_p1");
        d1.findViewById(R.id.btWriteComment).performClick();
        settle();
        d1.getSupportFragmentManager().executePendingTransactions();
        android.support.v4.app.DialogFragment box = (android.support.v4.app.DialogFragment) d1.getSupportFragmentManager().findFragmentByTag("CommentsDialog");
        ((EditText) box.getView().findViewById(R.id.etComment)).setText("详情页评论一下");
        box.getView().findViewById(R.id.btSend).performClick();
        d1.findViewById(R.id.item_good).performClick();
        cap(d1, "detail_p1_after");

        BoomDetailActivity d4 = Robolectric.buildActivity(BoomDetailActivity.class,
                new Intent().putExtra("detailType", 1).putExtra("id", "p4")).setup().get();
        cap(d4, "detail_p4");
        d4.findViewById(R.id.ivVideoCover).performClick();
        System.out.println("video -> " + shadowOf(d4).getNextStartedActivity());

        BoomDetailActivity gone = Robolectric.buildActivity(BoomDetailActivity.class,
                new Intent().putExtra("detailType", 1).putExtra("id", "p99")).setup().get();
        settle();
        System.out.println("gone finishing=" + gone.isFinishing() + " toast=" + ShadowToast.getTextOfLatestToast());

        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        java.nio.file.Files.copy(java.nio.file.Paths.get("src/main/res/drawable/boom_header_default.png"), pic.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        List<LocalMedia> media = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            LocalMedia m = new LocalMedia();
            m.setPath(pic.getAbsolutePath());
            m.setType(1);
            media.add(m);
        }
        Bundle b = new Bundle();
        b.putSerializable("INTENT_BUNDLE_IMGS", (Serializable) media);
        ActPublishPost pub = Robolectric.buildActivity(ActPublishPost.class, new Intent().putExtra("bundle", b)).setup().get();
        cap(pub, "publish");
        pub.findViewById(R.id.title_right).performClick();
        settle();
        System.out.println("empty text toast=" + ShadowToast.getTextOfLatestToast());

        ActSmallVideoRecord rec = Robolectric.buildActivity(ActSmallVideoRecord.class).setup().get();
        rec.findViewById(R.id.pbRecord).performLongClick();
        cap(rec, "record");
    }
}
