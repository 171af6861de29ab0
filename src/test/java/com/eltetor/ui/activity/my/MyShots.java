package com.eltetor.ui.activity.my;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ZalvoLix.util.LSharePreference;
import com.eltetor.AppTestSupport;
import com.eltetor.launch.Screenshots;
import com.teldafen.njh.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Scratch: PNGs of the personal centre screens (temporary). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyShots {
    static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    static void dump(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i));
    }

    static void shot(Activity a, String name) throws Exception {
        settle();
        System.out.println("== " + name);
        dump(a.getWindow().getDecorView());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Screenshots.capture(a, new File("/tmp/my/" + name + ".png"));
    }

    static void dialogShot(String name) throws Exception {
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d.getWindow().getDecorView();
        System.out.println("== dialog " + name);
        dump(v);
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream os = new FileOutputStream("/tmp/my/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    static void login(android.content.Context a) {
        LSharePreference sp = LSharePreference.getInstance(a);
        sp.setString("user_id", "10001");
        sp.setString("user_name", "张农户");
        sp.setString("user_head_url", "http://127.0.0.1:7082/img/face-10001.png");
        sp.setString("user_phone_number", "13800000001");
        sp.setString("sex", "1");
        sp.setString("birthday", "1978-03-15");
        sp.setString("personal_signature", "种了二十年小麦");
        sp.setInt("role", 1);
    }

    @Test
    public void shots() throws Exception {
        AppTestSupport.startServer();
        login(RuntimeEnvironment.getApplication());

        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shot(s, "setting");
        s.findViewById(R.id.textview_user_age).performClick();
        dialogShot("birthday");
        ShadowDialog.getLatestDialog().dismiss();
        s.findViewById(R.id.rlUserGender).performClick();
        dialogShot("gender");
        ShadowDialog.getLatestDialog().dismiss();
        s.findViewById(R.id.textview_nickname).performClick();
        dialogShot("nickname");
        ShadowDialog.getLatestDialog().dismiss();

        // avatar: choose a picture, the crop tool writes the cropped file, then upload and update
        s.findViewById(R.id.iv_user_head_icon).performClick();
        dialogShot("photo_dialog");
        ShadowDialog.getLatestDialog().findViewById(R.id.btChosePhoto).performClick();
        android.content.Intent pick = shadowOf(s).getNextStartedActivity();
        System.out.println("pick: " + pick);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        bm.eraseColor(0xFFFF9800);
        try (FileOutputStream os = new FileOutputStream(picked)) { bm.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, os); }
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(picked)));
        android.content.Intent crop = shadowOf(s).getNextStartedActivity();
        System.out.println("crop: " + crop + " out=" + crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT));
        File cropped = new File(SettingActivity.HEAD_ICON_DIC, SettingActivity.CROPPED_ICON_FILE);
        cropped.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(cropped)) { bm.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, os); }
        shadowOf(s).receiveResult(crop, Activity.RESULT_OK, new android.content.Intent());
        shot(s, "setting_avatar");
        System.out.println("user 10001: " + Store.find("users", "userId", "10001"));
        System.out.println("head url: " + LSharePreference.getInstance(s).getString("user_head_url"));

        shot(Robolectric.buildActivity(ActChangePassword.class).setup().get(), "change_pwd");
        ActMoreSetting m = Robolectric.buildActivity(ActMoreSetting.class).setup().get();
        shot(m, "more");
        m.findViewById(R.id.rl_news_textsize).performClick();
        dialogShot("font");
        shot(Robolectric.buildActivity(ActFeedback.class).setup().get(), "feedback");
        ActShareApp share = Robolectric.buildActivity(ActShareApp.class).setup().get();
        shot(share, "share");
        share.findViewById(R.id.title_right).performClick();
        dialogShot("share_sheet");
        System.out.println("collections " + Store.table("collections"));
    }
}
