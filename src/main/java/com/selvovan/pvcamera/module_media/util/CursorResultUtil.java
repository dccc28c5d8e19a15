/*
 * Builds the gallery's media list from MediaStore. doScanAllMediaData runs one photo scan and one
 * video scan. Each scan queries the external collection newest first and keeps only existing files
 * whose path contains "PV_" and whose name has a numeric second field. Each kept row becomes a
 * MediaBean. Burst shots in the photo list are then folded into one bean per burst, and both lists
 * are merged and sorted. The Cursor getters read a column by name, so that column must be in the
 * query's projection.
 */
package com.selvovan.pvcamera.module_media.util;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.selvovan.UIKit.utils.ImageUtil;
import com.selvovan.UIKit.utils.MediaInfoUtil;
import com.selvovan.lib_common.FileManager;
import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.lib_common.utils.TimeUtils;
import com.selvovan.pvcamera.module_media.bean.BurstInfo;
import com.selvovan.pvcamera.module_media.bean.MediaBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CursorResultUtil {

    /**
     * 从文件全路径中获取文件名
     */
    public static String getFileNameFromPath(String path) {
        // Takes everything after the last separator, e.g. "/x/PV_2_5.jpg" gives "PV_2_5.jpg"; with
        // no separator lastIndexOf is -1 and the whole string is returned.
        return path.substring(path.lastIndexOf(File.separator) + 1);
    }

    /**
     * getColumnIndex gives -1 for a column not in the cursor, so these getters depend on the
     * caller naming a projected column.
     */
    public static String getStringByKey(Cursor cursor, String name) {
        int columnIndex = cursor.getColumnIndex(name);
        return cursor.getString(columnIndex);
    }

    public static int getIntByKey(Cursor cursor, String name) {
        int columnIndex = cursor.getColumnIndex(name);
        return cursor.getInt(columnIndex);
    }

    public static long getLongByKey(Cursor cursor, String name) {
        int columnIndex = cursor.getColumnIndex(name);
        return cursor.getLong(columnIndex);
    }

    public static float getFloatByKey(Cursor cursor, String name) {
        int columnIndex = cursor.getColumnIndex(name);
        return cursor.getFloat(columnIndex);
    }

    /**
     * Only PHOTO and VIDEO build a projection, so ALL, LIKE or any other value returns null and
     * callers must check. With no selection, every row of the collection is returned.
     */
    private static Cursor getMediaDataCursor(@MediaType int mediaType) {
        String sortKey = null;
        Uri uri = null;
        String[] projection = null;
        if (MediaType.PHOTO == mediaType) {
            sortKey = MediaStore.Images.ImageColumns.DATE_ADDED;
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            projection = new String[]{
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.WIDTH,
                    MediaStore.Images.Media.HEIGHT,
                    MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.MIME_TYPE
            };
        } else if (MediaType.VIDEO == mediaType) {
            sortKey = MediaStore.Video.VideoColumns.DATE_ADDED;
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            projection = new String[]{
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.WIDTH,
                    MediaStore.Video.Media.HEIGHT,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DATE_ADDED,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.MIME_TYPE
            };
        }
        if (projection == null) {
            return null;
        }
        // 按照时间降序展示。
        return AppUtils.getApp().getContentResolver().query(uri, projection, null, null,
                sortKey + " DESC ");
    }


    /**
     * Returns an empty list when the cursor is null or no row passes the filters.
     */
    private static ArrayList<MediaBean> doMediaDataScan(@MediaType int mediaType) {
        ImageUtil.scanFile(AppUtils.getApp(), FileManager.getMediaRootPath());
        ArrayList<MediaBean> mediaBeans = new ArrayList<>();
        Cursor cursor = getMediaDataCursor(mediaType);
        if (cursor != null) {
            // MediaInfoUtil is needed only for videos; it stays null for photos, which both the
            // video branch and the finally block test.
            MediaInfoUtil infoUtil = null;
            if (MediaType.VIDEO == mediaType) {
                infoUtil = MediaInfoUtil.getInstance();
            }
            try {
            if (cursor.moveToFirst()) {
                // A continue in this do-while jumps to the moveToNext() test, so a skipped row
                // still advances the cursor.
                do {
                    long id, imgWidth, imgHeight, size, imgCreateTime;
                    String thumPath = "", imgPath = "", mineType = "";
                    id = imgWidth = imgHeight = size = imgCreateTime = 0;
                    if (MediaType.PHOTO == mediaType) {
                        imgPath = getStringByKey(cursor, MediaStore.Images.Media.DATA);
                        // A row is skipped unless its path is non-empty, the file exists and the
                        // path contains "PV_".
                        if (TextUtils.isEmpty(imgPath) || !ImageUtil.isFileExit(imgPath) || !imgPath.contains("PV_")) {
                            continue;
                        }
                        id = getLongByKey(cursor, MediaStore.Images.Media._ID);
                        imgWidth = getLongByKey(cursor, MediaStore.Images.Media.WIDTH);
                        imgHeight = getLongByKey(cursor, MediaStore.Images.Media.HEIGHT);
                        size = getLongByKey(cursor, MediaStore.Images.Media.SIZE);
                        imgCreateTime = getLongByKey(cursor, MediaStore.Images.Media.DATE_ADDED);
                        thumPath = getStringByKey(cursor, MediaStore.Images.Media.DATA);
                        mineType = getStringByKey(cursor, MediaStore.Images.Media.MIME_TYPE);
                        // When MediaStore reports 0 for width or height, the size is read from the
                        // file itself.
                        if (imgWidth == 0 || imgHeight == 0) {
                            int[] size1 = ImageUtil.getImageWH(imgPath);
                            imgWidth = size1[0];
                            imgHeight = size1[1];
                        }
                    } else if (MediaType.VIDEO == mediaType) {
                        imgPath = getStringByKey(cursor, MediaStore.Video.Media.DATA);
                        if (TextUtils.isEmpty(imgPath) || !ImageUtil.isFileExit(imgPath) || !imgPath.contains("PV_")) {
                            continue;
                        }
                        id = getLongByKey(cursor, MediaStore.Video.Media._ID);
                        imgWidth = getLongByKey(cursor, MediaStore.Video.Media.WIDTH);
                        imgHeight = getLongByKey(cursor, MediaStore.Video.Media.HEIGHT);
                        size = getLongByKey(cursor, MediaStore.Video.Media.SIZE);
                        imgCreateTime = getLongByKey(cursor, MediaStore.Video.Media.DATE_ADDED);
                        thumPath = getStringByKey(cursor, MediaStore.Video.Media.DATA);
                        mineType = getStringByKey(cursor, MediaStore.Video.Media.MIME_TYPE);
                        if (imgWidth == 0 || imgHeight == 0) {
                            int[] size1 = ImageUtil.getVideoWH(imgPath);
                            imgWidth = size1[0];
                            imgHeight = size1[1];
                        }
                    }
                    // A row whose width or height is still 0 after the fallback is dropped.
                    if (imgWidth == 0 || imgHeight == 0) {
                        continue;
                    }
                    int assetType;
                    String filename = getFileNameFromPath(imgPath);
                    // The type is the second underscore-separated field. "PV_6_1000_3.jpg" splits
                    // into PV, 6, 1000, 3.jpg and gives 6. A name with no underscore, or a
                    // non-numeric field such as "PV_a.jpg", skips the row.
                    String[] filetype = filename.split("_");

                    if (filetype.length > 1) {
                        try {
                            assetType = Integer.parseInt(filetype[1]);
                        } catch (Exception ignored) {
                            continue;
                        }
                    } else {
                        continue;
                    }
                    MediaBean mediaBean = new MediaBean();
                    mediaBean.setAssetId(id);
                    mediaBean.setAssetType(assetType);
                    mediaBean.setWidth((int) imgWidth);
                    mediaBean.setHeight((int) imgHeight);
                    mediaBean.setFileSize(size);
                    // DATE_ADDED is in seconds, so 1000 becomes 1000000 milliseconds; both
                    // createTime and the formatted date use the converted value.
                    imgCreateTime = imgCreateTime * 1000;
                    mediaBean.setCreateTime(imgCreateTime);
                    mediaBean.setCreateData(TimeUtils.parserTimeToYmd(imgCreateTime));
                    mediaBean.setThmPath(thumPath);
                    mediaBean.setImgRate(ImageUtil.getWHRate((int) imgWidth, (int) imgHeight));
                    mediaBean.setResolution("" + (int) imgWidth + "x" + (int) imgHeight);
                    mediaBean.setMineType(mineType);
                    mediaBean.setFileName(filename);
                    mediaBean.setDamaged(0);

                    if (MediaType.PHOTO == mediaType) {
                        mediaBean.setImagePath(imgPath);
                    } else { // video
                        mediaBean.setVideoPath(imgPath);
                        if (infoUtil != null) {
                            // The one MediaInfoUtil is pointed at each video in turn before its
                            // duration, rotation and frame rate are read.
                            infoUtil.setVideoPath(imgPath);
                            String duration = infoUtil.getVideoDuration();
                            int rotation = infoUtil.getVideoRotation();
                            String frameRate = infoUtil.getVideoFrameRate();
                            mediaBean.setDuration(Long.parseLong(duration));
                            mediaBean.setRotation(rotation);
                            // Frame rate falls back to 30 when the reported text is empty or
                            // parses to 0; "29.97" is kept as 29.97.
                            float float_frameRate = 30f;
                            if (!TextUtils.isEmpty(frameRate)) {
                                float_frameRate = Float.parseFloat(frameRate);
                                if (float_frameRate == 0) {
                                    float_frameRate = 30f;
                                }
                            }
                            mediaBean.setFrameRate(float_frameRate);
                        }
                    }
                    mediaBeans.add(mediaBean);

                } while (cursor.moveToNext());
            }
            } finally {
                // Runs even if a row throws, so the cursor is closed and MediaInfoUtil released on
                // every exit from the loop.
                cursor.close();
                if (infoUtil != null) {
                    infoUtil.release();
                }
            }
        }
        return mediaBeans;
    }

    /**
     * The shots of one burst ("PV_6_<millis>_<n>.jpg", n from 1; type 7 the same) become one bean: the
     * lowest-numbered shot, holding every shot in images. Other photos pass through in order.
     */
    private static ArrayList<MediaBean> groupBurst(ArrayList<MediaBean> photos) {
        // result keeps input order. bursts maps each burst key, the name up to its last underscore
        // (e.g. "PV_6_1000" for "PV_6_1000_3.jpg"), to the bean now standing for that burst.
        ArrayList<MediaBean> result = new ArrayList<>();
        Map<String, MediaBean> bursts = new HashMap<>();
        for (MediaBean bean : photos) {
            String name = bean.getFileName();
            int cut = name.lastIndexOf('_');
            // Only types 6 and 7 are grouped; a name without any underscore passes through as
            // well.
            if ((bean.getAssetType() != 6 && bean.getAssetType() != 7) || cut < 0) {
                result.add(bean);
                continue;
            }
            MediaBean group = bursts.get(name.substring(0, cut));
            // The first shot seen for a key becomes its group and gets a fresh images list.
            if (group == null) {
                bursts.put(name.substring(0, cut), bean);
                bean.setImages(new ArrayList<>());
                result.add(bean);
                group = bean;
            } else if (burstShot(name) < burstShot(group.getFileName())) {
                // The lowest-numbered shot stands for the group in its place.
                bean.setImages(group.getImages());
                group.setImages(null);
                // The new bean takes the old one's slot in result, so the burst stays where its
                // first-seen shot appeared.
                result.set(result.indexOf(group), bean);
                bursts.put(name.substring(0, cut), bean);
                group = bean;
            }
            // Every shot, the representative included, is appended as a BurstInfo; a replaced
            // representative's entry stays. Shots seen as 3, 1, 2 give images [3], then [3, 1]
            // with shot 1 in front, then [3, 1, 2].
            BurstInfo info = new BurstInfo();
            info.setAssetId(bean.getAssetId());
            info.setAssetType(bean.getAssetType());
            info.setFileName(name);
            info.setCreateDate(bean.getCreateData());
            info.setCreateTime(bean.getCreateTime());
            info.setMineType(bean.getMineType());
            info.setFileSize(bean.getFileSize());
            info.setWidth(bean.getWidth());
            info.setHeight(bean.getHeight());
            info.setImgRate(bean.getImgRate());
            info.setImagePath(bean.getImagePath());
            group.getImages().add(info);
        }
        // Each list is ordered by shot number, then by BurstInfo's own ordering; Collections.sort
        // is stable, so entries tying in the second sort keep shot order.
        for (MediaBean group : bursts.values()) {
            Collections.sort(group.getImages(), (a, b) -> Integer.compare(burstShot(a.getFileName()), burstShot(b.getFileName())));
            Collections.sort(group.getImages());
        }
        return result;
    }

    /** n of "..._<n>.jpg"; 0 when it is not a number. */
    private static int burstShot(String fileName) {
        // "PV_6_1000_3.jpg" gives tail "3.jpg", cut at the dot to "3", so 3; "..._x.jpg" gives 0.
        // With no underscore the whole name is the tail.
        String tail = fileName.substring(fileName.lastIndexOf('_') + 1);
        int dot = tail.indexOf('.');
        try {
            return Integer.parseInt(dot < 0 ? tail : tail.substring(0, dot));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static Observable<ArrayList<MediaBean>> doScanAllMediaData() {
        // Each scan runs in its own Observable on the io scheduler, so photos and videos can be
        // scanned at the same time; each emits one list and completes.
        Observable<ArrayList<MediaBean>> imgObservable = Observable.create((ObservableEmitter<ArrayList<MediaBean>> emitter) -> {
            emitter.onNext(doMediaDataScan(MediaType.PHOTO));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());

        Observable<ArrayList<MediaBean>> vdoObservable = Observable.create((ObservableEmitter<ArrayList<MediaBean>> emitter) -> {
            emitter.onNext(doMediaDataScan(MediaType.VIDEO));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());

        // zip fires once, after both single emissions. An exception thrown inside either scan
        // reaches the subscriber as an error. The merged list is sorted by MediaBean's own
        // ordering.
        return Observable.zip(imgObservable, vdoObservable, (imgList, vdoList) -> {
            ArrayList<MediaBean> mediaList = new ArrayList<>();
            mediaList.addAll(groupBurst(imgList));
            mediaList.addAll(vdoList);
            Collections.sort(mediaList);
            return mediaList;
        });
    }

}
