/*
 * Builds one CacheDataSource.Factory when this file's class is first loaded, backed by the pretty
 * cache and an HTTP source that follows redirects between http and https. cacheDataSourceFactory
 * returns that same instance to every caller.
 */
@file:JvmName("PrettyHomeAdapterKt")

package com.elvedor.android.adapter

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.welnotix.android.Application
import com.welnotix.android.framework.storage.cache.Cache

private val cacheFactory: CacheDataSource.Factory =
    CacheDataSource.Factory()
        .setCache(Cache.getPrettyCache(Application.getInstance()))
        .setUpstreamDataSourceFactory(
            DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true)
        )

fun cacheDataSourceFactory() = cacheFactory
