/*
 * Drives ActMoreSetting with no server. Preferences are reset and a 2048-byte file is written into
 * the app's file cache path before the screen starts. The test then checks the shown cache size,
 * picks a font size from the action sheet, toggles picture mode, and clears the cache through the
 * confirm dialog, checking both the widgets and the stored preferences.
 */
package com.eltetor.ui.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ZalvoLix.util.LSharePreference;
import com.eltetor.AppTestSupport;
import com.eltetor.common.Const;
import com.eltetor.utils.CommonUtil;
import com.teldafen.njh.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Font size, picture mode and clearing the cache through ActMoreSetting (no server). */
@RunWith(RobolectricTestRunner.class)
public class ActMoreSettingTest {

    @Test
    public void fontSizePictureModeAndCacheAreSetFromTheScreen() throws Exception {
        LSharePreference sp = LSharePreference.getInstance(RuntimeEnvironment.getApplication());
        // Type 0 shows as "小"; removing sp_pic_mode makes the screen use its default for picture
        // mode.
        sp.setInt("sp_news_textsize_type", 0);
        sp.delContent("sp_pic_mode");
        File cached = new File(CommonUtil.getFileCachePath(RuntimeEnvironment.getApplication()), "img-cache.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2048 bytes is large enough that the size is shown in KB.
            out.write(new byte[2048]);
        }

        ActMoreSetting act = Robolectric.buildActivity(ActMoreSetting.class).setup().get();
        TextView cacheSize = (TextView) act.findViewById(R.id.tv_cache_size);
        // The size is computed asynchronously; any text ending in "B" means it is done.
        AppTestSupport.waitFor(() -> cacheSize.getText().toString().endsWith("B"));
        assertTrue(cacheSize.getText().toString().endsWith("KB"));
        TextView fontSize = (TextView) act.findViewById(R.id.tv_news_textsize);
        assertEquals("小", fontSize.getText().toString());

        act.findViewById(R.id.rl_news_textsize).performClick();
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items);
        // The third item, index 2, stores type 2 and shows "大".
        items.getChildAt(2).performClick();
        assertEquals("大", fontSize.getText().toString());
        assertEquals(2, sp.getInt("sp_news_textsize_type", 0));

        // nothing stored means no pictures, so the switch starts on; a tap turns pictures on
        act.findViewById(R.id.ssv_pic_switch).performClick();
        assertEquals(Const.NEWS_HAVE_PIC, sp.getInt("sp_pic_mode", -1));

        act.findViewById(R.id.rl_clear_cache).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming starts the clear, which finishes asynchronously with the size reset to "0B".
        confirm.findViewById(R.id.prompt_dialog_button2).performClick();
        AppTestSupport.waitFor(() -> "0B".equals(cacheSize.getText().toString()));
        assertEquals("0B", cacheSize.getText().toString());
        assertTrue(ShadowToast.showedToast("已成功清除缓存~"));
        // Clearing deletes the file written at the start.
        assertFalse(cached.exists());
    }
}
