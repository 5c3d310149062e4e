// Stand-in for the Huawei ad SDK's native ad (called members only).
package com.huawei.openalliance.ad.inter.data;

import java.util.List;

public interface INativeAd {
    List<ImageInfo> getImageInfos();

    ImageInfo getIcon();

    String getTitle();

    String getCta();
}
