/*
 * Wraps one local media file, classifying it as video or photo by extension and reading its
 * metadata (creation time, GPS, filters) from a shared extra-data store keyed by the file's
 * absolute path. Editing is a chain: reset() or load() fills the in-memory info and extra-data
 * objects, setters change them, and save() writes both back and refreshes the AR metadata. The
 * setters that use those objects need reset() or load() first, because they call methods on them.
 * Sample works come with a flag and take their duration, size and sort key from the sample manager
 * or fixed values. Two works are equal when their absolute paths match.
 */
package com.melsatra.elecom.model.local;

import android.location.Location;

import com.melsatra.elecom.R;
import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.service.AirLanguageManager;
import com.melsatra.elecom.service.AirSensorManager;
import com.melsatra.elecom.service.camera.stylefilter.StyleFilter;
import com.melsatra.elecom.service.camera.stylefilter.StyleFilterOriginal;
import com.melsatra.elecom.service.meta.SampleManager;
import com.melsatra.elecom.ui.fragment.ApplyAttributeUtils;
import com.melsatra.elecom.util.StrKit;
import com.melsatra.elecom.util.SystemUtils;
import com.melsatra.insta360.arutils.metadata.ARMetadata;
import com.melsatra.insta360.arutils.metadata.ARMetadataRetriever;
import com.melsatra.insta360.arutils.protobuf.PBExtraData;
import com.melsatra.insta360.arutils.protobuf.PBExtraDataOperator;
import com.melsatra.insta360.arutils.source.ISource;
import com.melsatra.insta360.arutils.source.SOURCE_TYPE;
import com.melsatra.insta360.arutils.source.SourceFactory;
import com.melsatra.insta360.arutils.utils.ExifTools;
import com.melsatra.insta360.arutils.utils.ExtraDataOperator;
import com.melsatra.insta360.imagecache.cache.ImageFetcher;
import com.xiaoleilu.hutool.SecureUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.rajawali3d.math.Matrix4;

public class LocalWork implements Serializable {

    /**
     * Used here by saveExif to log the EXIF data read back after writing.
     */
    public static final Logger logger = Logger.getLogger(LocalWork.class);

    /**
     * Its absolute path is the key for the extra-data store, the image cache and the metadata
     * retriever.
     */
    private File file;
    /**
     * Either "video" or "photo", fixed at construction from the extension, so a later rename does
     * not change it.
     */
    private String type;
    private boolean isSample;
    /**
     * Cached by getDuration; null means not yet computed, while 0 is a real answer for photos.
     */
    private Long duration;
    /**
     * Working copy filled by reset() or load(), changed by the setters and written by save().
     */
    private ExtraDataOperator.Data.Info mInfo;
    /**
     * Working copy paired with mInfo; the getters below read the stored data instead, so unsaved
     * changes here are not visible through them.
     */
    private ExtraDataOperator.Data.ExtraData mExtraData;

    /**
     * Stamped into the stored data on every save().
     */
    public static final int EXTRA_DATA_VERSION = 1;

    public LocalWork(File file) {
        this.file = file;
        this.type = parseType(file);
    }

    public LocalWork(File file, boolean isSample) {
        this(file);
        this.isSample = isSample;
    }

    public File getFile() {
        return file;
    }

    /**
     * Computed on the first call only. Videos read it from AR metadata, the sample thumbnail
     * borrows the sample video's recorded duration, and anything else, including a sample photo,
     * caches 0.
     */
    public long getDuration() {
        if (null == duration) {
            if (isVideo()) {
                ARMetadata metadata = ARMetadataRetriever.getInstance().getARMetadata(getUrl(), SOURCE_TYPE.VIDEO);
                duration = metadata.getDurtation();
            } else if (isSampleVideoThumb()) {
                duration = SampleManager.getInstance().getSampleVideoDuration();
            } else {
                duration = 0L;
            }
        }
        return duration;
    }

    public boolean isSample() {
        return isSample;
    }

    /**
     * Both sample checks require the sample flag, so a user's own file named video_thumb.jpg is
     * not treated as a sample.
     */
    public boolean isSampleVideoThumb() {
        return isSample && file.getName().equals("video_thumb.jpg");
    }

    public boolean isSampleVideo() {
        return isSample && file.getName().equals("video.mp4");
    }

    public boolean isVideo() {
        return "video".equals(type);
    }

    public boolean isPhoto() {
        return "photo".equals(type);
    }

    /**
     * Matching is case-sensitive, so "CLIP.MP4" falls through to "photo". A null file or an
     * unknown extension also gives "photo".
     */
    public static String parseType(File file) {
        if (file != null) {
            String name = file.getName();
            if (name.endsWith(".mp4") || name.endsWith(".insv")) {
                return "video";
            }
            if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".insp")) {
                return "photo";
            }
        }
        return "photo";
    }

    /**
     * Returns null when there is no file. getCreateTime may write a missing creation time back to
     * the store as a side effect. One language gets a fixed numeric pattern, and all others get an
     * English medium date and time.
     */
    public String getTimeStr() {
        String timeStr = null;
        if (file != null) {
            long time = getCreateTime();
            Date date = new Date(time);
            AirLanguageManager lm = AirLanguageManager.getInstance();
            if (lm.isCurrentLanguage("\u4e2d\u6587")) {
                timeStr = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date);
            } else {
                timeStr = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.ENGLISH).format(date);
            }
        }
        return timeStr;
    }

    /**
     * Deletes the gyro sidecar, then the cached thumbnail in memory and on disk, then the media
     * file, then the sample config. The cache key comes from the path, so this cleanup works after
     * the file is gone.
     */
    public void delete() {
        if (isVideo()) {
            // 删除Gyro文件
            File gyroFile = new File(file.getAbsolutePath() + ".gyro");
            if (gyroFile.exists()) {
                gyroFile.delete();
            }
        }
        //step 1: delete the cache photo first
        String key = ImageFetcher.getInstance().getFileKey(file.getAbsolutePath());
        ImageFetcher.getInstance().getImageCache().clearMemoryCacheByKey(key);
        File cacheFile = ImageFetcher.getInstance().getImageCache().getFileFromDiskCache(key);
        if (cacheFile != null && cacheFile.exists()) {
            cacheFile.delete();
        }
        //step 2: delete original photo or video
        if (null != file && file.exists()) {
            file.delete();
        }
        //step 3: remove the sample video config
        if (isSampleVideoThumb() || isSampleVideo()) {
            SampleManager.getInstance().removeSampleVideoConfig();
        }
    }

    public String getUrl() {
        return file == null ? null : file.getAbsolutePath();
    }

    public String getMd5() {
        return getMd5(null);
    }

    /**
     * Hashes name + length + the stored extra-data text + the optional matrix. For example
     * "a.insp" of 1024 bytes gives "a.insp1024" followed by the extra-data text, so saving a new
     * filter or any other extra-data change yields a new hash.
     */
    public String getMd5(Matrix4 eye3) {
        String fileName = file.getName();
        String fileSize = String.valueOf(file.length());
        ExtraDataOperator.Data mData = ExtraDataOperator.getInstace().getData(getUrl());
        ExtraDataOperator.Data.ExtraData mExtraData = mData.getExtraData();
        String extraDataStr = mExtraData.toString();
        String name = fileName + fileSize + extraDataStr;
        if (eye3 != null) {
            name += eye3.toString();
        }
        return SecureUtil.md5(name, "UTF-8");
    }

    /**
     * Samples get fixed keys: -1 for the thumbnail or a video, -2 for other samples. Real works
     * use their creation time in milliseconds, so samples sort below any positive timestamp.
     */
    public long getCompareKey() {
        return isSample ? isSampleVideoThumb() || isVideo() ? -1 : -2 : getCreateTime();
    }

    public String getTitle_portrait() {
        return isSample ? StrKit.getString(R.string.sample_title) : getTimeStr();
    }

    public String getTitle_landscape() {
        return isSample ? StrKit.getString(R.string.sample_title) : file.getName();
    }

    /**
     * Returns null when the store has no data or no info for this path.
     */
    public ExtraDataOperator.Data.Info.Gps getGps() {
        ExtraDataOperator.Data data = ExtraDataOperator.getInstace().getData(getUrl());
        if (data != null && data.getInfo() != null) {
            return data.getInfo().getGps();
        }
        return null;
    }

    /**
     * The sample thumbnail reports the sample video's size rather than the image's own length.
     */
    public long getSize() {
        if (isSampleVideoThumb()) {
            return SampleManager.getInstance().getSampleVideoFileSize();
        }
        return file.length();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof LocalWork)) {
            return false;
        }
        LocalWork localWork = (LocalWork) obj;
        // Paths compare by exact string, matching hashCode, which also hashes the path.
        return getUrl().equals(localWork.getUrl());
    }

    @Override
    public int hashCode() {
        String url = getUrl();
        return url == null ? 0 : url.hashCode();
    }

    /**
     * Builds a new source from the path on every call.
     */
    public boolean hasOffset() {
        ISource source = SourceFactory.create(getUrl());
        return source.hasOffset();
    }

    /**
     * Falls back to the file's last-modified time when the stored creation time is 0. When stored
     * info exists, it writes that time back, so later calls read it from extra data instead.
     */
    public long getCreateTime() {
        long time = 0;
        ExtraDataOperator.Data data = ExtraDataOperator.getInstace().getData(getUrl());
        if (data != null && data.getInfo() != null) {
            time = data.getInfo().getCreationTime();
        }
        if (time == 0) {
            if (data != null && data.getInfo() != null) {
                data.getInfo().setCreationTime(file.lastModified());
                ExtraDataOperator.getInstace().save(getUrl());
            }
            time = file.lastModified();
        }
        return time;
    }

    /**
     * Starts from empty info and extra data with all three Euler angles set to 0. A following
     * save() then replaces whatever was stored.
     */
    public LocalWork reset() {
        mInfo = new ExtraDataOperator.Data.Info();
        mExtraData = new ExtraDataOperator.Data.ExtraData();
        ExtraDataOperator.Data.ExtraData.Euler euler = new ExtraDataOperator.Data.ExtraData.Euler();
        euler.setValues(0, 0, 0);
        mExtraData.setEuler(euler);
        return this;
    }

    /**
     * Starts from the stored values, so fields no setter touches are written back unchanged by
     * save().
     */
    public LocalWork load() {
        String fileUrl = file.getAbsolutePath();
        ExtraDataOperator.Data data = ExtraDataOperator.getInstace().getData(fileUrl);
        mInfo = data.getInfo();
        mExtraData = data.getExtraData();
        return this;
    }

    /**
     * A null location still stores a new Gps object with its default fields, replacing any
     * previous one.
     */
    public LocalWork setGps(Location location) {
        ExtraDataOperator.Data.Info.Gps gps = new ExtraDataOperator.Data.Info.Gps();
        if (location != null) {
            gps.setAltitude(location.getAltitude());
            gps.setLatitude(location.getLatitude());
            gps.setLongitude(location.getLongitude());
        }
        mInfo.setGps(gps);
        return this;
    }

    /**
     * Copies the three accelerometer and three gyroscope axes.
     */
    public LocalWork setGyro(AirSensorManager.AirGyro gyro) {
        ExtraDataOperator.Data.Info.Gyro g = new ExtraDataOperator.Data.Info.Gyro();
        g.setAx(gyro.getAx());
        g.setAy(gyro.getAy());
        g.setAz(gyro.getAz());
        g.setGx(gyro.getGx());
        g.setGy(gyro.getGy());
        g.setGz(gyro.getGz());
        mInfo.setGyro(g);
        return this;
    }

    public LocalWork setGyroAutoEnabled(boolean gyroEnabled) {
        mExtraData.setGyroEnabled(gyroEnabled);
        return this;
    }

    /**
     * Works from the file path alone and does not read mExtraData, so an unsaved
     * setGyroAutoEnabled call is not reflected.
     */
    public boolean isGyroAutoEnabled() {
        return ApplyAttributeUtils.isGyroAutoDefault(file.getAbsolutePath());
    }

    public LocalWork setOffset(String offset) {
        mInfo.setOffset(offset);
        return this;
    }

    public LocalWork setSerial(String serialNumber) {
        mInfo.setSerialNumber(serialNumber);
        return this;
    }

    public LocalWork setFirmwareVersionName(String firmwareVersionName) {
        mInfo.setFirmwareVersion(firmwareVersionName);
        return this;
    }

    public LocalWork setCreationTime(long creationTime) {
        mInfo.setCreationTime(creationTime);
        return this;
    }

    public LocalWork setCameraType(String cameraType) {
        mInfo.setCameraType(cameraType);
        return this;
    }

    public LocalWork setIP(String ip) {
        mInfo.setIp(ip);
        return this;
    }

    public LocalWork setStyleFilter(String filter) {
        mExtraData.setFilter(filter);
        return this;
    }

    /**
     * Reads the saved filter name, not mExtraData. A null name matches a supported filter whose
     * name is also null; otherwise names must be equal. With no match, the original filter is
     * returned.
     */
    public StyleFilter getStyleFilter() {
        String fileUrl = file.getAbsolutePath();
        ExtraDataOperator.Data data = ExtraDataOperator.getInstace().getData(fileUrl);
        ExtraDataOperator.Data.ExtraData extraData = data.getExtraData();
        String filterName = extraData.getFilter();
        List<StyleFilter> supportedStyleFilterList = SystemUtils.getSupportedStyleFilterList();
        for (StyleFilter supportedStyleFilter : supportedStyleFilterList) {
            if ((supportedStyleFilter.getFilterName() == null && filterName == null)
                    || (supportedStyleFilter.getFilterName() != null && supportedStyleFilter.getFilterName().equals(filterName))) {
                return supportedStyleFilter;
            }
        }
        return StyleFilterOriginal.getInstance();
    }

    /**
     * Encodes 0 as "none" and any other level n as "Beautify" + n, for example 3 becomes
     * "Beautify3".
     */
    public LocalWork setBeautyFilterLevel(int level) {
        mExtraData.setBefilter(level == 0 ? "none" : "Beautify" + level);
        return this;
    }

    /**
     * Reverses the encoding: "Beautify3" gives 3, and null or "none" gives 0. Any other text makes
     * Integer.valueOf throw NumberFormatException.
     */
    public int getBeautyFilterLevel() {
        String fileUrl = file.getAbsolutePath();
        ExtraDataOperator.Data data = ExtraDataOperator.getInstace().getData(fileUrl);
        ExtraDataOperator.Data.ExtraData extraData = data.getExtraData();
        String filterLevelStr = extraData.getBefilter();
        return filterLevelStr == null || filterLevelStr.equals("none") ? 0 : Integer.valueOf(filterLevelStr.replaceFirst("Beautify", ""));
    }

    public LocalWork setRemovePurpleBoundary(boolean rmPurple) {
        mExtraData.setRmPurple(rmPurple);
        return this;
    }

    public boolean isRemovePurpleOn() {
        return ApplyAttributeUtils.isRemovePurpleBoundaryDefault(file.getAbsolutePath());
    }

    /**
     * Needs reset() or load() first, or null info and extra data get stored. The AR metadata
     * refresh comes after the store is saved so that it picks up the new values.
     */
    public void save() {
        String fileUrl = file.getAbsolutePath();
        ExtraDataOperator.Data data = ExtraDataOperator.getInstace().getData(fileUrl);
        data.setVersion(EXTRA_DATA_VERSION);
        data.setInfo(mInfo);
        data.setExtraData(mExtraData);
        ExtraDataOperator.getInstace().save(fileUrl);
        ARMetadataRetriever.getInstance().updateARMetadata(fileUrl);
    }

    /**
     * Uses a separate protobuf store and commits right away, apart from save(). If reading fails,
     * the stack trace is printed and nothing is written.
     */
    public void setAntiShakeEnabled(boolean antiShakeEnabled) {
        PBExtraDataOperator operator = new PBExtraDataOperator(file.getAbsolutePath());
        PBExtraData pbExtraData = null;
        try {
            pbExtraData = operator.getPBExtraData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (null != pbExtraData) {
            pbExtraData.gyrodata.isApply = antiShakeEnabled;
            operator.commit(pbExtraData);
        }
    }

    public boolean isAntiShakeEnabled() {
        return ApplyAttributeUtils.isAntishakeDefault(file.getAbsolutePath());
    }

    public boolean hasAntiShakeData() {
        return ApplyAttributeUtils.hasAntiShakeData(file.getAbsolutePath());
    }

    public void saveExif(Location location, long beginTime) {
        String filePath = file.getAbsolutePath();
        if (location != null) {
            // A latitude and longitude of exactly zero count as no fix, so only the time is
            // written, the same as for a null location.
            if (location.getLatitude() == 0f && location.getLongitude() == 0f) {
                ExifTools.saveExifInfoToFile(filePath, beginTime);
            } else {
                ExifTools.saveExifInfoToFile(filePath, location.getLatitude(), location.getLongitude(), location.getAltitude(), beginTime);
            }
        } else {
            ExifTools.saveExifInfoToFile(filePath, beginTime);
        }
        // Reads the EXIF data back from the file so the log shows what actually landed there.
        String exifInfoFromFile = ExifTools.getExifInfoFromFile(filePath);
        logger.d("saveExif " + exifInfoFromFile);
    }

}
