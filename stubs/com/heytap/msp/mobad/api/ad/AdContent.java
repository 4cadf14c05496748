/*
 * Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api), which no registry serves.
 * Only the members this project calls; see README.md.
 */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;

import com.heytap.msp.mobad.api.AdNetwork;
import com.heytap.msp.mobad.api.params.INativeAdFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of a native fill, built from the unit id: a unit id ending in "icon" has an icon and
 * no image, one ending in "text" has neither; the others have both. A fill is valid for
 * VALID_TIME, until its ad is destroyed.
 */
class AdContent {
    static final long VALID_TIME = 30 * 60 * 1000;

    final String unitId;
    final List<INativeAdFile> imgFiles = new ArrayList<>();
    final List<INativeAdFile> iconFiles = new ArrayList<>();
    final INativeAdFile logoFile;
    final long expiresAt = SystemClock.uptimeMillis() + VALID_TIME;
    boolean valid = true;

    AdContent(Context context, String unitId) {
        this.unitId = unitId;
        if (!unitId.endsWith("text")) {
            if (!unitId.endsWith("icon")) {
                imgFiles.add(file(AdNetwork.picture(context, unitId, "img", Color.rgb(0x42, 0xA5, 0xF5))));
            }
            iconFiles.add(file(AdNetwork.picture(context, unitId, "icon", Color.rgb(0xEF, 0x53, 0x50))));
        }
        logoFile = file(AdNetwork.picture(context, unitId, "logo", Color.GRAY));
    }

    private static INativeAdFile file(final String path) {
        return new INativeAdFile() {
            @Override
            public String getUrl() {
                return path;
            }
        };
    }

    public String getTitle() {
        return "广告 " + unitId;
    }

    public String getDesc() {
        return "广告位 " + unitId + " 的推荐内容";
    }

    public String getClickBnText() {
        return "立即下载";
    }

    public List<INativeAdFile> getImgFiles() {
        return imgFiles;
    }

    public List<INativeAdFile> getIconFiles() {
        return iconFiles;
    }

    public INativeAdFile getLogoFile() {
        return logoFile;
    }

    public boolean isAdValid() {
        return valid && SystemClock.uptimeMillis() < expiresAt;
    }
}
