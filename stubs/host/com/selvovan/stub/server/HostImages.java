/*
 * Replaces Glide's loader for every GlideUrl, so each fetch goes to the server named by the
 * VendorServer.SETTING system property. The path and query are kept and put under /files unless
 * they already start there.
 */
package com.selvovan.stub.server;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * Test host: Glide's image fetches go to the stand-in server (see VendorServer), path kept, as the
 * "pvcamera.server" setting does for the app's OkHttp clients; nothing leaves this machine.
 */
public final class HostImages {
    private HostImages() {
    }

    public static void route(Context context) {
        Glide.get(context).getRegistry().replace(GlideUrl.class, InputStream.class,
                new ModelLoaderFactory<GlideUrl, InputStream>() {
                    @Override
                    public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory factory) {
                        return new ModelLoader<GlideUrl, InputStream>() {
                            @Override
                            public LoadData<InputStream> buildLoadData(GlideUrl url, int width, int height, Options options) {
                                return new LoadData<>(url, new HttpUrlFetcher(new GlideUrl(routed(url)), 2500));
                            }

                            @Override
                            public boolean handles(GlideUrl url) {
                                return true;
                            }
                        };
                    }

                    @Override
                    public void teardown() {
                    }
                });
    }

    private static String routed(GlideUrl url) {
        try {
            URL u = url.toURL();
            String file = u.getFile();
            return System.getProperty(VendorServer.SETTING) + (file.startsWith("/files/") ? file : "/files" + file);
        } catch (java.net.MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
