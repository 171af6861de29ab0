package com.eltetor.ui.activity.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.ZalvoLix.util.LSharePreference;
import com.eltetor.AppTestSupport;
import com.eltetor.bean.news.NewsEntity;
import com.eltetor.launch.Screenshots;
import com.eltetor.ui.activity.friendscycle.CommentsDetailActivity;
import com.eltetor.ui.activity.publicmodule.BigPictureActivity;
import com.eltetor.ui.custom.PromptDialog;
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

import stubserver.Store;

/** Scratch: PNGs of the screens (temporary). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NdShots2 {
    static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    static void shot(View v, int w, String name) throws Exception {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), Math.max(1, v.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/nd/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    @Test
    public void shots() throws Exception {
        AppTestSupport.startServer();
        LSharePreference.getInstance(RuntimeEnvironment.getApplication()).setString("user_id", "10001");
        NewsEntity news = new NewsEntity();
        news.setId("n211");
        news.setChannelType("5");
        Activity comments = Robolectric.buildActivity(CommentsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentsDetailActivity.class).putExtra("news", news)).setup().get();
        settle();
        Screenshots.capture(comments, new File("/tmp/nd/comments.png"));

        NewsEntity atlas = new NewsEntity();
        atlas.setId("a221");
        atlas.atlasId = "a221";
        Activity at = Robolectric.buildActivity(ActNewsAtlasDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), ActNewsAtlasDetail.class).putExtra("news", atlas)).setup().get();
        settle();
        settle();
        Screenshots.capture(at, new File("/tmp/nd/atlas.png"));
        for (android.support.v4.app.Fragment f : ((ActNewsAtlasDetail) at).getSupportFragmentManager().getFragments()) {
            View v = f.getView();
            if (v == null) { System.out.println("NDDBG frag no view " + f); continue; }
            com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView ss = (com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView) v.findViewById(R.id.imageView);
            System.out.println("NDDBG " + f + " vis=" + ss.getVisibility() + " ready=" + ss.isReady() + " loaded=" + ss.isImageLoaded() + " hasImage=" + ss.hasImage() + " sw=" + ss.getSWidth() + " w=" + ss.getWidth() + " fail=" + v.findViewById(R.id.tvLoadFail).getVisibility() + " pb=" + v.findViewById(R.id.pbLoading).getVisibility());
            ss.setOnImageEventListener(new com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView.DefaultOnImageEventListener() {
                @Override public void onImageLoadError(Exception e) { System.out.println("NDDBG loaderr " + e); e.printStackTrace(System.out); }
                @Override public void onPreviewLoadError(Exception e) { System.out.println("NDDBG preverr " + e); }
                @Override public void onTileLoadError(Exception e) { System.out.println("NDDBG tileerr " + e); e.printStackTrace(System.out); }
                @Override public void onReady() { System.out.println("NDDBG ready"); }
                @Override public void onImageLoaded() { System.out.println("NDDBG imgloaded"); }
            });
        }
        ((android.support.v4.view.ViewPager) at.findViewById(R.id.vpViewPager)).setCurrentItem(1);
        settle();
        settle();
        Screenshots.capture(at, new File("/tmp/nd/atlas2.png"));

        java.util.ArrayList<java.util.HashMap<String, Object>> imgs = new java.util.ArrayList<>();
        for (String n : new String[]{"n211-1", "n211-2"}) {
            java.util.HashMap<String, Object> m = new java.util.HashMap<>();
            m.put("data", Store.img(n));
            imgs.add(m);
        }
        Intent bi = new Intent(RuntimeEnvironment.getApplication(), BigPictureActivity.class);
        bi.putExtra("images", imgs).putExtra("current", 1);
        Activity big = Robolectric.buildActivity(BigPictureActivity.class, bi).setup().get();
        settle();
        settle();
        Screenshots.capture(big, new File("/tmp/nd/big.png"));

    }
}
