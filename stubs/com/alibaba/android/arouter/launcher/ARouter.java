/* Stand-in for ARouter: instead of scanning the dex for route tables, init() loads the generated root and
   provider tables in com.alibaba.android.arouter.routes by the names listed below, skipping those not built. */
package com.alibaba.android.arouter.launcher;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.HashMap;
import java.util.Map;

public final class ARouter {
    private static final String ROUTES = "com.alibaba.android.arouter.routes.ARouter$$";
    private static final String[] MODULES = {"app", "module_ble", "module_camera", "module_follow",
            "module_home", "module_media", "module_user"};
    private static final ARouter sInstance = new ARouter();

    private Context mContext;
    private final Map<String, Class<? extends IRouteGroup>> mGroups = new HashMap<>();
    private final Map<String, RouteMeta> mRoutes = new HashMap<>();
    private final Map<String, RouteMeta> mProviders = new HashMap<>();
    private final Map<Class<?>, IProvider> mProviderInstances = new HashMap<>();

    public static synchronized void init(Application application) {
        sInstance.mContext = application;
        for (String module : MODULES) {
            Object root = newTable(ROUTES + "Root$$" + module);
            if (root != null) {
                ((IRouteRoot) root).loadInto(sInstance.mGroups);
            }
            Object providers = newTable(ROUTES + "Providers$$" + module);
            if (providers != null) {
                ((IProviderGroup) providers).loadInto(sInstance.mProviders);
            }
        }
    }

    public static ARouter getInstance() {
        if (sInstance.mContext == null) {
            // ARouter throws its own InitException here instead of IllegalStateException.
            throw new IllegalStateException("ARouter::Init::Invoke init(context) first!");
        }
        return sInstance;
    }

    private static Object newTable(String className) {
        try {
            return Class.forName(className).getConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** The route of a path, loading its group table on first use; null if none. */
    public synchronized RouteMeta findRoute(String path) {
        RouteMeta meta = mRoutes.get(path);
        if (meta == null && path != null && path.startsWith("/")) {
            String group = path.substring(1, Math.max(1, path.indexOf('/', 1)));
            Class<? extends IRouteGroup> groupClass = mGroups.remove(group);
            if (groupClass != null) {
                try {
                    groupClass.getConstructor().newInstance().loadInto(mRoutes);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                meta = mRoutes.get(path);
            }
        }
        return meta;
    }

    public Object navigation(Postcard postcard) {
        RouteMeta meta = findRoute(postcard.getPath());
        if (meta == null) {
            // Like the library, a path without a route is reported and nothing is opened.
            Log.w("ARouter", "There is no route matching the path [" + postcard.getPath() + "]");
            return null;
        }
        if (meta.getType() == RouteType.ACTIVITY) {
            Intent intent = new Intent(mContext, meta.getDestination());
            intent.putExtras(postcard.getExtras());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            return null;
        }
        // Each call builds a new instance for any route that is not an activity. A PROVIDER path
        // therefore gives an object whose init() is never called and that differs from the one
        // navigation(Class) caches, whereas ARouter hands back its single initialised provider.
        try {
            Object instance = meta.getDestination().getConstructor().newInstance();
            if (instance instanceof Fragment) {
                ((Fragment) instance).setArguments(postcard.getExtras());
            }
            return instance;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The provider registered for a service class, created and initialised once; null if none. */
    public synchronized <T> T navigation(Class<? extends T> service) {
        RouteMeta meta = mProviders.get(service.getName());
        if (meta == null) {
            return null;
        }
        IProvider provider = mProviderInstances.get(meta.getDestination());
        if (provider == null) {
            try {
                provider = (IProvider) meta.getDestination().getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            provider.init(mContext);
            mProviderInstances.put(meta.getDestination(), provider);
        }
        return (T) provider;
    }
}
