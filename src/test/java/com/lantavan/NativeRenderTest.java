/*
 * Checks how NativeRender fills two inflated ad layouts from an INativeAdData, depending on the
 * card entry of the native_id setting and the stored fake-dislike switch. The render helper
 * rebuilds the settings from the packaged config with native_id replaced, saves the switch, then
 * sets the render's container, tag and width fields directly. initBgView and initCardView return
 * whether the ad could be drawn and leave the visibility, text and sizes of the views for the
 * assertions.
 */
package com.lantavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.lantavan.base.setting.MSettings;
import com.lantavan.ms.NativeRender;
import com.lantavan.sdk.common.SwitchManager;
import com.lantavan.utils.PropertiesUtils;
import com.ms.io.shenron.jel.nearme.gamecenter.R;

import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class NativeRenderTest extends AppTestBase {

    /**
     * nativeConf becomes the value under the card key of native_id, and tag card points the render
     * at that entry.
     */
    private NativeRender render(int layout, String nativeConf, String fakeDislike, int width) {
        Properties config = new Properties();
        config.putAll(PropertiesUtils.getInstance().configProperties);
        config.setProperty("native_id", "{\"card\":" + nativeConf + "}");
        MSettings.getInstance().init(config);
        SwitchManager.saveNativeFakeDisLike(game, fakeDislike);
        NativeRender render = new NativeRender();
        render.container = LayoutInflater.from(game).inflate(layout, null);
        render.tag = "card";
        render.width = width;
        return render;
    }

    /**
     * A fake ad whose image and icon lists each hold one file or are null. Title, description and
     * button text are fixed so the views can be checked.
     */
    private static INativeAdData ad(final boolean image, final boolean icon) {
        return new INativeAdData() {
            private List<INativeAdFile> files(boolean present) {
                INativeAdFile file = () -> "/ad.png";
                return present ? Collections.singletonList(file) : null;
            }

            public String getTitle() { return "title"; }
            public String getDesc() { return "desc"; }
            public String getClickBnText() { return "go"; }
            public List<INativeAdFile> getImgFiles() { return files(image); }
            public List<INativeAdFile> getIconFiles() { return files(icon); }
            public INativeAdFile getLogoFile() { return null; }
            public boolean isAdValid() { return true; }
            public void onAdShow(View view) { }
            public void onAdClick(View view) { }
        };
    }

    private static int visibility(NativeRender render, int id) {
        return render.container.findViewById(id).getVisibility();
    }

    @Test
    public void overlayCloseControlsFollowCloseTypeAndFakeDislike() {
        // closeType 1 with fake dislike 0 shows the top close, keeps close1 INVISIBLE so it still
        // takes space, and removes close2.
        NativeRender render = render(R.layout.native_ad_item3, "{\"closeType\":\"1\"}", "0", 300);
        assertTrue(render.initBgView(game, ad(true, true)));
        assertEquals(View.VISIBLE, visibility(render, R.id.native_t3_top_close));
        assertEquals(View.INVISIBLE, visibility(render, R.id.native_t3_close1));
        assertEquals(View.GONE, visibility(render, R.id.native_t3_close2));
        assertEquals("title", ((TextView) render.container.findViewById(R.id.native_t3_title)).getText().toString());

        // closeType 2 with fake dislike 1 switches to close2 and hides the top close. An ad with
        // only an icon is still drawn.
        render = render(R.layout.native_ad_item3, "{\"closeType\":\"2\"}", "1", 300);
        assertTrue(render.initBgView(game, ad(false, true)));
        assertEquals(View.GONE, visibility(render, R.id.native_t3_top_close));
        assertEquals(View.VISIBLE, visibility(render, R.id.native_t3_close2));

        // With no closeType, both lower closes are GONE, and an image without an icon is enough to
        // draw.
        render = render(R.layout.native_ad_item3, "{}", "1", 300);
        assertTrue(render.initBgView(game, ad(true, false)));
        assertEquals(View.GONE, visibility(render, R.id.native_t3_close1));
        assertEquals(View.GONE, visibility(render, R.id.native_t3_close2));

        // With neither image nor icon, initBgView returns false.
        assertFalse(render.initBgView(game, ad(false, false)));
    }

    @Test
    public void cardColoursCloseAndTextSizeFollowItsConfig() {
        // A green background with a purple button gives white title text at size 12. The card
        // height asserted is 420, seven tenths of the width 600.
        NativeRender render = render(R.layout.native_ad_item2, "{\"bkg\":\"green\",\"ctabkg\":\"purple\"}", "1", 600);
        assertTrue(render.initCardView(game, ad(true, true)));
        TextView title = render.container.findViewById(R.id.native_ad_title);
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        assertEquals(12f, title.getTextSize(), 0.01f);
        // Fake dislike 1 shows close1 on the card.
        assertEquals(View.VISIBLE, visibility(render, R.id.native_close1));
        assertEquals(420, render.container.findViewById(R.id.native_card_view).getLayoutParams().height);

        // A yellow background gives black title text, and fake dislike 0 removes close1.
        render = render(R.layout.native_ad_item2, "{\"bkg\":\"yellow\",\"ctabkg\":\"green\"}", "0", 900);
        assertTrue(render.initCardView(game, ad(false, true)));
        title = render.container.findViewById(R.id.native_ad_title);
        assertEquals(Color.BLACK, title.getCurrentTextColor());
        assertEquals(View.GONE, visibility(render, R.id.native_close1));

        // An ad with no image and no icon is refused. So is a card config with bkg but no ctabkg,
        // even for a complete ad.
        assertFalse(render.initCardView(game, ad(false, false)));
        render = render(R.layout.native_ad_item2, "{\"bkg\":\"yellow\"}", "0", 900);
        assertFalse(render.initCardView(game, ad(true, true)));
    }
}
