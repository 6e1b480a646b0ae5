/*
 * Configures Glide as it is set up: applyOptions points the disk cache at a folder named
 * "image_catch" inside the app's internal cache directory with Glide's default size limit, and
 * registerComponents adds nothing.
 */
package com.calrovel.live.utils.Gilde;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

/**
 * Keeps Glide's disk cache in the cache folder that GlideCatchUtil sizes and clears.
 */
public class GlideCatchModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "image_catch", DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
