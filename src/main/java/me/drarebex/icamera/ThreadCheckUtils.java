/*
 * Stores a main thread id and a render thread id in static fields set by callers. The check
 * methods throw a RuntimeException when the calling thread is not the stored one.
 */
package me.drarebex.icamera;

import android.util.Log;

public class ThreadCheckUtils {
    static long id = -1;
    static long main_id = -1;
    public static void ThreadMain(){
        long threadId= Thread.currentThread().getId();
        // This check passes silently until setMainThread has stored an id other than -1.
        if(threadId!=main_id && main_id!=-1)
        {
            throw new RuntimeException("this action canot be done in mainThread else");
        }
    }
    public static void setMainThread(long id){
        main_id=id;
    }
    public static void setRenderID(long id)
    {
        ThreadCheckUtils.id=id;
        Log.w("lzqRecord","setRenderId:" +ThreadCheckUtils.id);
    }
    public static void ThreadRender(){
        long threadId = Thread.currentThread().getId();
        // Unlike ThreadMain, there is no -1 escape here, so this throws until setRenderID has
        // stored the caller's id.
        if(threadId!=id)
        {
            Log.w("lzqRecord","should crash");
            throw new RuntimeException("this action canot be done in renderThread else");
        }else
        {
            Log.w("lzqRecord","in render thread");
        }
    }
}
