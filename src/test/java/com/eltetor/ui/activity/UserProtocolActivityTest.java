package com.eltetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.eltetor.AppTestSupport;

import com.teldafen.njh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Old screen UserProtocolActivity (started by intent): the protocol page under its title bar, closed by a tap on its back picture. */
@RunWith(RobolectricTestRunner.class)
public class UserProtocolActivityTest {

    @Test
    public void showsTheProtocolUnderItsTitleAndCloses() {
        UserProtocolActivity act = Robolectric.buildActivity(UserProtocolActivity.class).setup().get();
        assertEquals("用户协议", ((TextView) act.findViewById(R.id.title_txt)).getText().toString());
        // The back picture is set as the background of title_left.
        assertTrue(act.findViewById(R.id.title_left).getBackground() != null);
        // The tap goes to the whole back area, not just the picture, and that alone finishes the
        // screen.
        AppTestSupport.tap(act.findViewById(R.id.llyt_title_back));
        assertTrue(act.isFinishing());
    }
}
