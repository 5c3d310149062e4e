// Stand-in for the Huawei ad server: a slot's ad is a properties file named after the slot id in
// the app's files folder, with the keys title, image, icon, type, cta and length (seconds a reward
// ad plays); an empty file answers its slot with no ads. A request answers on the main thread after
// loadAds returns; with no file for any of its slots it fails with ERROR_NO_AD.
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntConsumer;

final class LocalAdServer {
    static final int ERROR_NO_AD = 204;

    static <T> void request(Context context, String[] slotIds, Function<Properties, T> makeAd,
                            Consumer<Map<String, List<T>>> onLoaded, IntConsumer onFailed) {
        File folder = context.getFilesDir();
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<String, List<T>> ads = new HashMap<>();
            for (String slotId : slotIds) {
                File file = new File(folder, slotId);
                if (!file.isFile()) {
                    continue;
                }
                Properties properties = new Properties();
                try (InputStream in = new FileInputStream(file)) {
                    properties.load(in);
                } catch (IOException e) {
                    continue;
                }
                ads.put(slotId, properties.isEmpty() ? Collections.<T>emptyList()
                        : Collections.singletonList(makeAd.apply(properties)));
            }
            if (ads.isEmpty()) {
                onFailed.accept(ERROR_NO_AD);
            } else {
                onLoaded.accept(ads);
            }
        });
    }
}
