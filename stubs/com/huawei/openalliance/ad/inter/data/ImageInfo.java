// Stand-in for the Huawei ad SDK's image of an ad: its URL and type ("img" for a still picture).
package com.huawei.openalliance.ad.inter.data;

public class ImageInfo {
    private final String mUrl;
    private final String mImageType;

    ImageInfo(String url, String imageType) {
        mUrl = url;
        mImageType = imageType;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getImageType() {
        return mImageType;
    }
}
