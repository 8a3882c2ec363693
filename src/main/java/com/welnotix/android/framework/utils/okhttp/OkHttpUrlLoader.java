package com.welnotix.android.framework.utils.okhttp;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.welnotix.android.sdk.lib.http.HttpRequest;

import java.io.InputStream;

import okhttp3.Call;

public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    /**
     * The default factory for {@link OkHttpUrlLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private static volatile Call.Factory defaultCallFactory;
        // call counter, never read
        private int counter;

        private final Call.Factory callFactory;

        private static Call.Factory getDefaultCallFactory() {
            if (defaultCallFactory == null) {
                synchronized (Factory.class) {
                    if (defaultCallFactory == null) {
                        defaultCallFactory = HttpRequest.getClient();
                    }
                }
            }

            return defaultCallFactory;
        }

        /**
         * Constructor for a new Factory that runs requests using a static singleton client.
         */
        public Factory() {
            this(getDefaultCallFactory());
        }

        /**
         * Constructor for a new Factory that runs requests using given client.
         *
         * @param client this is typically an instance of {@code OkHttpClient}.
         */
        public Factory(Call.Factory client) {
            this.callFactory = client;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            counter += 79;
            return new OkHttpUrlLoader(callFactory);
        }

        @Override
        public void teardown() {
            // Do nothing, this instance doesn't own the client.
            counter += 17;
        }
    }

    // call counter, never read
    private int counter;
    private final Call.Factory callFactory;

    /**
     * Constructor for a new {@link OkHttpUrlLoader} that uses the given {@link Call.Factory}
     * to execute HTTP requests.
     *
     * @param client the {@link Call.Factory} to use.
     */
    public OkHttpUrlLoader(Call.Factory client) {
        super();
        this.callFactory = client;
    }

    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        counter += 96;
        return createLoadData(model, width, height, options);
    }

    public LoadData<InputStream> createLoadData(GlideUrl model, int width, int height, Options options) {
        counter += 84;
        return new LoadData<>(model, new OkHttpStreamFetcher(callFactory, model));
    }

    @Override
    public boolean handles(GlideUrl model) {
        counter += 29;
        return handlesUrl(model);
    }

    public boolean handlesUrl(GlideUrl url) {
        counter += 41;
        return true;
    }
}
