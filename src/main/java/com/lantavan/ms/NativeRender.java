/*
 * Renders one native ad from the ad SDK into views already inside container, in one of two
 * templates. initBgView builds a square image layout and initCardView builds a card with a
 * coloured board and call-to-action background. Both look up per-tag settings in the JSON string
 * from MSettings, size their views from width, and set close-button visibility from the
 * SwitchManager fake-dislike switch. Both then call initAdMsgs to bind the image, texts and logo,
 * and only on success attach click listeners that send a native_click event before forwarding to
 * onAdClick. Callers must set container, tag and width before calling either render method.
 */
package com.lantavan.ms;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ant.liao.GifView;
import com.bumptech.glide.Glide;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.lantavan.base.setting.MSettings;
import com.lantavan.impl.listener.MsNativeListener;
import com.lantavan.sdk.common.SwitchManager;
import com.lantavan.utils.EventUtils;
import com.lantavan.utils.MLog;
import com.lantavan.utils.Utils;
import com.ms.io.shenron.jel.nearme.gamecenter.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeRender {
    /**
     * Root searched with findViewById for every template child, so it must already contain the ids
     * that the chosen render method looks up.
     */
    public View                     container;
    /**
     * Key of this slot's entry in the native config JSON; the entry needs closeType for initBgView
     * and both bkg and ctabkg for initCardView.
     */
    public String                   tag;
    public MsNativeListener         adListener;

    public Activity                 activity;
    public boolean                  isNativeReady = false;
    public ViewGroup                rootView;
    /**
     * width is the pixel edge length that every size in both templates is derived from.
     */
    public int                      width, height;
    public double                   gravity;
    public boolean                  bgcolor;
    public String                   unitid;

    public int margeLeft;
    public int margeTop;
    public int margeRight;
    public int margeBotom;

    /**
     * Emptied at the start of each render; getClickView hands out this same instance rather than a
     * copy.
     */
    private List<View>              clickViewList = new ArrayList<View>();

    public NativeRender() {
    }

    public boolean initBgView(final Activity activity, final INativeAdData mINativeAdData) {
        MLog.tlog("infor initBgView") ;
        clickViewList.clear();

        Context ctx = activity.getApplicationContext();
        
        // The outer layout's height is set to width so the square card below fits exactly.
        LinearLayout adLayout = container.findViewById(R.id.native_t3_view);
        ViewGroup.LayoutParams layoutParams = adLayout.getLayoutParams();
        layoutParams.height = this.width;
        adLayout.setLayoutParams(layoutParams);

        final CardView targetView = container.findViewById(R.id.native_t3_cardv);

        // This local copy equals the field, so the card is width by width pixels.
        int width = this.width;
        MLog.tlog("width:" + width);
        ViewGroup.LayoutParams cParam = targetView.getLayoutParams();
        cParam.width = width;
        cParam.height = width;
        targetView.setLayoutParams(cParam);

        TextView t3Title = container.findViewById(R.id.native_t3_title);
        TextView t3Desc = container.findViewById(R.id.native_t3_desc);
        Button t3Install = container.findViewById(R.id.native_t3_install_btn);
        final ImageView t3Close1 = container.findViewById(R.id.native_t3_close1);
        final ImageView t3Close2 = container.findViewById(R.id.native_t3_close2);
        final RelativeLayout t3Ctp = container.findViewById(R.id.native_t3_ctp);
        final RelativeLayout topClose = container.findViewById(R.id.native_t3_top_close);
        ImageView t3Image = container.findViewById(R.id.native_t3_content);
        ImageView t3Adlogo = container.findViewById(R.id.native_t3_adlogo);

        // Texts and images are blanked first so a reused container shows nothing from a previous
        // ad when the new ad lacks a field.
        t3Title.setText("");
        t3Desc.setText("");
        t3Install.setText("");
        t3Image.setImageDrawable(null);
        t3Adlogo.setImageDrawable(null);

        // With fake dislike on, closeType "1" shows the top close bar and hides close2, and any
        // other value hides the bar and shows close2. With it off, closeType "1" shows the bar
        // with close1 invisible, any other value hides the bar, and close2 is hidden either way.
        try {
            MLog.tlog("getFakeDisLike=" + SwitchManager.getFakeDisLike(ctx));
            JSONObject nativeConf = new JSONObject(MSettings.getInstance().getNativeId());
            // A missing tag entry, a missing closeType or a non-JSON settings string throws
            // JSONException, which hides both small close icons and leaves topClose as laid out.
            String closeType = nativeConf.getJSONObject(tag).getString("closeType");
            if (SwitchManager.getFakeDisLike(ctx) == 1) {
                if (closeType.equals("1")) {
                    topClose.setVisibility(View.VISIBLE);
                    t3Close2.setVisibility(View.GONE);
                } else {
                    topClose.setVisibility(View.GONE);
                    t3Close2.setVisibility(View.VISIBLE);
                }
            } else {
                if (closeType.equals("1")) {
                    topClose.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps close1's space in the bar's layout.
                    t3Close1.setVisibility(View.INVISIBLE);
                } else {
                    topClose.setVisibility(View.GONE);
                }
                t3Close2.setVisibility(View.GONE);
            }
        }catch (JSONException e) {
            MLog.tlog("get native configs error:" + e.getMessage());
            t3Close1.setVisibility(View.GONE);
            t3Close2.setVisibility(View.GONE);
        }

        GifView t3Gifview = container.findViewById(R.id.native_t3_bk);
        t3Gifview.setGifImage(R.drawable.waikuang2);
        // The frame animation is drawn at the same width by width size as the card, and
        // WAIT_FINISH is passed as the GifView image type.
        t3Gifview.setShowDimension(this.width, this.width);
        t3Gifview.setGifImageType(GifView.GifImageType.WAIT_FINISH);

        
        ViewGroup.LayoutParams param = t3Ctp.getLayoutParams();
        param.width =  this.width;
        // The content area is 16:9 of the card width, for example 720 gives 720 * 9 / 16 = 405
        // with integer division.
        param.height = param.width * 9 / 16;
        MLog.tlog("width2:" + this.width);
        MLog.tlog("heigth2:" + param.height);
        t3Ctp.setLayoutParams(param);

        if (!TextUtils.isEmpty(mINativeAdData.getClickBnText())) {
            t3Install.setText(mINativeAdData.getClickBnText());
        }

        // On failure the method returns before any listener is attached and before container is
        // made visible.
        boolean initret = initAdMsgs(ctx, mINativeAdData, t3Image, t3Title, t3Desc, t3Adlogo);
        if (!initret) {
            return false;
        }

        // The card and the install button both send the event and then hand the tapped view to the
        // SDK's onAdClick.
        targetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventUtils.sendEvent(activity.getApplicationContext(), "native_click", "oppo");
                mINativeAdData.onAdClick(view);
            }
        });

        t3Install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventUtils.sendEvent(activity.getApplicationContext(), "native_click", "oppo");
                mINativeAdData.onAdClick(view);
            }
        });

        container.setVisibility(View.VISIBLE);
        MLog.tlog("render end");
        return true;
    }

    public boolean initCardView(final Activity activity, final INativeAdData mINativeAdData) {
        clickViewList.clear();
        Context ctx = activity.getApplicationContext();
        
        RelativeLayout adLayout = container.findViewById(R.id.native_template_view);

        LinearLayout nativeLayout = container.findViewById(R.id.native_ad_view);
        RelativeLayout cardViewLayout = container.findViewById(R.id.native_card_view);
        TextView h1Msg = container.findViewById(R.id.native_ad_title);
        TextView h2Msg = container.findViewById(R.id.native_ad_desc);
        ImageView adBgImg = container.findViewById(R.id.native_ad_content_image_area);
        TextView clickBn = container.findViewById(R.id.native_ad_install_btn);
        ImageView ctabg = container.findViewById(R.id.native_cta_bkg);
        final ImageView cClose = container.findViewById(R.id.native_close1);
        ImageView csadlogo = container.findViewById(R.id.native_self_adlogo);
        GifView frameGif = container.findViewById(R.id.native_ad_br);

        // Blanked for the same reuse reason as in initBgView.
        h1Msg.setText("");
        h2Msg.setText("");
        clickBn.setText("");
        adBgImg.setImageDrawable(null);
        csadlogo.setImageDrawable(null);

        MLog.tlog("width:" + width);
        ViewGroup.LayoutParams cardParams = cardViewLayout.getLayoutParams();
        cardParams.width = this.width;
        // The card is 70 percent as tall as it is wide, for example 1000 gives 700 after the cast
        // truncates.
        cardParams.height = (int)(this.width * 0.7);
        cardViewLayout.setLayoutParams(cardParams);

        // A missing bkg or ctabkg returns false here, before close visibility, content sizing or
        // binding happen.
        try {
            JSONObject nativeConf = new JSONObject(MSettings.getInstance().getNativeId());
            String bkg = nativeConf.getJSONObject(tag).getString("bkg");
            String ctaBkg = nativeConf.getJSONObject(tag).getString("ctabkg");

            GifView boardGif = container.findViewById(R.id.native_ad_br1);
            // Only these three values change the board; any other value leaves its current image.
            // Green and purple also turn both texts white, while yellow keeps the layout's text
            // colours.
            switch (bkg) {
                case "green":
                    boardGif.setGifImage(R.drawable.greenboard);
                    h1Msg.setTextColor(Color.WHITE);
                    h2Msg.setTextColor(Color.WHITE);
                    break;
                case "purple":
                    boardGif.setGifImage(R.drawable.purpleboard);
                    h1Msg.setTextColor(Color.WHITE);
                    h2Msg.setTextColor(Color.WHITE);
                    break;
                case "yellow":
                    boardGif.setGifImage(R.drawable.yellowboard);
                    break;
            }

            // An unrecognised ctabkg leaves ctabg's current drawable in place.
            switch (ctaBkg) {
                case "green":
                    Glide.with(ctx).load(R.drawable.greencta).into(ctabg);
                    break;
                case "purple":
                    Glide.with(ctx).load(R.drawable.purplecta).into(ctabg);
                    break;
                case "yellow":
                    Glide.with(ctx).load(R.drawable.yellowcta).into(ctabg);
                    break;
            }

            // width here is the field, giving the same 0.7 aspect ratio as the card layout.
            boardGif.setShowDimension(width, (int)(width * 0.7));
            boardGif.setGifImageType(GifView.GifImageType.WAIT_FINISH);
        }catch (JSONException e) {
            MLog.tlog("get native configs error:" + e.getMessage());
            return false;
        }

        // Any exception from the switch lookup hides the close icon instead of failing the render.
        try {
            if (SwitchManager.getFakeDisLike(ctx) == 1) {
                cClose.setVisibility(View.VISIBLE);
            } else {
                cClose.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            cClose.setVisibility(View.GONE);
        }

        RelativeLayout contentArea = container.findViewById(R.id.native_ad_cc);
        ViewGroup.LayoutParams param = contentArea.getLayoutParams();

        // The content area is inset 70 dp from the card width; if Utils.dip2px returns 210, width
        // 1000 gives 790 by 790 * 9 / 16 = 444.
        param.width =  this.width - Utils.dip2px(ctx, 70);
        param.height = param.width * 9 / 16;
        MLog.tlog("width2:" + param.width);
        MLog.tlog("heigth2:" + param.height);
        contentArea.setLayoutParams(param);

        // The frame animation and the ad image are both sized to the content area so that they
        // coincide.
        frameGif.setGifImage(R.drawable.waikuang1);
        frameGif.setShowDimension(param.width, param.height);
        frameGif.setGifImageType(GifView.GifImageType.WAIT_FINISH);
        
        ViewGroup.LayoutParams imgp = adBgImg.getLayoutParams();
        imgp.width = param.width;
        imgp.height = param.height;
        adBgImg.setLayoutParams(imgp);

        // Below 800 pixels of card width the texts shrink; setTextSize with one argument is in
        // scaled pixels.
        if (this.width < 800) {
            h1Msg.setTextSize(12);
            h2Msg.setTextSize(11);
        }

        if (!TextUtils.isEmpty(mINativeAdData.getClickBnText())) {
            clickBn.setText(mINativeAdData.getClickBnText());
        }

        boolean initret = initAdMsgs(ctx, mINativeAdData, adBgImg, h1Msg, h2Msg, csadlogo);
        if (!initret) {
            return false;
        }

        // Three targets forward clicks: the CTA background, the button and the whole card, each
        // sending the event first.
        ctabg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventUtils.sendEvent(activity.getApplicationContext(), "native_click", "oppo");
                mINativeAdData.onAdClick(view);
            }
        });

        clickBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventUtils.sendEvent(activity.getApplicationContext(), "native_click", "oppo");
                mINativeAdData.onAdClick(view);
            }
        });

        cardViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventUtils.sendEvent(activity.getApplicationContext(), "native_click", "oppo");
                mINativeAdData.onAdClick(view);
            }
        });

        // Both the ad layout and its template wrapper are made visible, but container itself is
        // left as it was.
        nativeLayout.setVisibility(View.VISIBLE);
        adLayout.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Callers get the live list, so its contents change when the next render clears it.
     */
    public List<View> getClickView() {
        return this.clickViewList;
    }

    /**
     * Binds the first image, falling back to the first icon, plus the title, description and logo.
     * It returns false only when there is no image URL and the icon list is null or empty.
     */
    public boolean initAdMsgs(Context ctx, INativeAdData mINativeAdData, ImageView picView,
    TextView h1, TextView h2, ImageView adlogo) {
        // Only the first image file is used; an entry whose URL is empty counts as no image.
        boolean hasImg = false;
        List<INativeAdFile> imgFileList = mINativeAdData.getImgFiles();
        if (imgFileList != null && imgFileList.size() > 0) {
            String strUrl = imgFileList.get(0).getUrl();
            MLog.tlog("imgFiles:" + strUrl);
            if (!TextUtils.isEmpty(strUrl)) {
                hasImg = true;
                Glide.with(ctx).load(strUrl).into(picView);
            }
        } else {
            MLog.tlog("return imgFiles list null");
        }

        // fall back to the icon when there is no usable image
        if (!hasImg) {
            List<INativeAdFile> iconFileList = mINativeAdData.getIconFiles();
            if (iconFileList != null && iconFileList.size() > 0) {
                String strUrl = iconFileList.get(0).getUrl();
                // An icon entry with an empty URL loads nothing but still lets binding continue
                // and return true.
                if (!TextUtils.isEmpty(strUrl)) {
                    Glide.with(ctx).load(strUrl).into(picView);
                }
            } else {
                MLog.tlog("icon file & img file list == null");
                return false;
            }
        }

        // An empty title or description leaves the blank text that the render methods set before
        // calling here.
        if (!TextUtils.isEmpty(mINativeAdData.getTitle())) {
            h1.setText(mINativeAdData.getTitle());
        }

        if (!TextUtils.isEmpty(mINativeAdData.getDesc())) {
            h2.setText(mINativeAdData.getDesc());
        }

        // The logo URL is passed to Glide without an emptiness check, unlike the image and icon
        // URLs.
        if (mINativeAdData.getLogoFile() != null) {
            Glide.with(ctx).load(mINativeAdData.getLogoFile().getUrl()).into(adlogo);
        }

        return true;
    }
}
