// Stand-in for the Huawei ad SDK's native ad, read from a LocalAdServer slot file; an ad with no
// image, such as an icon-only one, has no image infos.
package com.huawei.openalliance.ad.inter.data;

import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class NativeAd implements INativeAd {
    private final Properties mProperties;

    public NativeAd(Properties properties) {
        mProperties = properties;
    }

    @Override
    public List<ImageInfo> getImageInfos() {
        if (mProperties.getProperty("image") == null) {
            return Collections.emptyList();
        }
        return Collections.singletonList(new ImageInfo(mProperties.getProperty("image"), mProperties.getProperty("type")));
    }

    @Override
    public ImageInfo getIcon() {
        return new ImageInfo(mProperties.getProperty("icon"), "img");
    }

    @Override
    public String getTitle() {
        return mProperties.getProperty("title");
    }

    @Override
    public String getCta() {
        return mProperties.getProperty("cta");
    }
}
