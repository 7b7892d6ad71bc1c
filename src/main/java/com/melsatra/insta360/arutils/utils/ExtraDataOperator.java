/*
 * Keeps one mutable settings object per file path in a singleton, backed by the JSON trailer that
 * FileTrailer reads and writes under the "extra" key. getData serves the cached object while the
 * file's modification time and length match the recorded snapshot, and otherwise reads the trailer
 * again; save writes the cached object back and records the file's new state; updateData installs
 * an object without touching disk. All three are synchronized on the singleton, which guards the
 * HashMap cache. Data, with its nested Info and ExtraData, is the JSON shape stored in the
 * trailer.
 */
package com.melsatra.insta360.arutils.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Per-file settings and camera info ("extra data"), stored in the file's trailer under "extra".
 * getData returns one cached object per file; callers change it and then call save(path).
 */
public class ExtraDataOperator {
    /**
     * Other kinds of data in the same trailer, such as "pb", sit under their own keys and survive
     * a rewrite of this one, because FileTrailer.write reads the whole object and replaces only
     * this key.
     */
    private static final String KEY = "extra";
    private static ExtraDataOperator sInstance;

    /**
     * Keyed by the path string exactly as given, so two spellings of the same file get separate
     * entries.
     */
    private final Map<String, Entry> mCache = new HashMap<>();

    /**
     * Snapshot of the file's state at the time its data was read, saved or handed in; getData
     * compares it with the file to tell whether the cached object is stale.
     */
    private static class Entry {
        Data data;
        long lastModified;
        long length;
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized ExtraDataOperator getInstace() {
        if (sInstance == null) {
            sInstance = new ExtraDataOperator();
        }
        return sInstance;
    }

    /**
     * Null for a null path. A missing file gets blank data that is not kept (the player reads a
     * work's settings before it finds the file gone). A file without stored data gets blank data, so
     * callers can fill and save it. The cached object is read again when the file has changed on
     * disk since it was read or saved.
     */
    public synchronized Data getData(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        // isFile is false for directories as well as missing paths.
        if (!file.isFile()) {
            // Dropping the entry also makes a later save(path) write nothing, since save only
            // writes paths that have an entry.
            mCache.remove(path);
            return new Data();
        }
        Entry entry = mCache.get(path);
        // Both values must match: an edit that keeps the modification time but changes the size
        // still forces a fresh read.
        if (entry != null && entry.lastModified == file.lastModified() && entry.length == file.length()) {
            return entry.data;
        }
        Data data = null;
        try {
            JSONObject trailer = FileTrailer.read(path);
            if (trailer.containsKey(KEY)) {
                data = trailer.getObject(KEY, Data.class);
            }
        } catch (Throwable e) {
            // Catching Throwable covers parse failures on malformed JSON as well as read errors;
            // the blank object returned here is not cached, so save(path) writes nothing for it.
            Insta360Log.e("ExtraDataOperator", "read " + path + ": " + e);
            mCache.remove(path);
            return new Data();
        }
        if (data == null) {
            data = new Data();
        }
        // Stored JSON may hold explicit nulls for info or extraData, which override the field
        // initializers, so both are filled in here and callers can dereference them.
        if (data.getInfo() == null) {
            data.setInfo(new Data.Info());
        }
        if (data.getExtraData() == null) {
            data.setExtraData(new Data.ExtraData());
        }
        // Blank data is cached too, which is what lets a file with no stored settings be filled in
        // and saved.
        remember(path, data);
        return data;
    }

    /**
     * Writes the file's cached data into the file. Nothing is written when no data was read for it.
     */
    public synchronized void save(String path) {
        Entry entry = mCache.get(path);
        if (entry == null) {
            return;
        }
        try {
            FileTrailer.write(path, KEY, entry.data);
            // Recording again after the write picks up the modification time and length the write
            // produced; without it the next getData would treat the file as changed and replace
            // the caller's object with a fresh read.
            remember(path, entry.data);
        } catch (IOException e) {
            // On failure the entry keeps its old snapshot and the edited object stays in memory.
            Insta360Log.e("ExtraDataOperator", "save " + path + ": " + e);
        }
    }

    /**
     * Takes data read elsewhere (an export request carries its input's data) as the file's current
     * data, without writing the file. Null is ignored.
     */
    public synchronized void updateData(String path, Data data) {
        if (path == null || data == null) {
            return;
        }
        // The snapshot comes from the file at this moment; for a path with no file, File reports 0
        // and 0, and getData then drops the entry because its file check comes first.
        remember(path, data);
    }

    /**
     * Called only from the synchronized methods above, so this write to the HashMap happens under
     * the singleton's lock.
     */
    private void remember(String path, Data data) {
        File file = new File(path);
        Entry entry = new Entry();
        entry.data = data;
        entry.lastModified = file.lastModified();
        entry.length = file.length();
        mCache.put(path, entry);
    }

    /**
     * The object stored under "extra": a format version and file type, the camera's info and the
     * user's edit settings; fastjson fills it through the setters and writes it through the
     * getters.
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        private int version;
        private String fileType;
        /**
         * Initialized so that new Data() always has info and extraData; JSON parsing can still set
         * them to null, which getData repairs.
         */
        private Info info = new Info();
        private ExtraData extraData = new ExtraData();

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public String getFileType() {
            return fileType;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        public Info getInfo() {
            return info;
        }

        public void setInfo(Info info) {
            this.info = info;
        }

        public ExtraData getExtraData() {
            return extraData;
        }

        public void setExtraData(ExtraData extraData) {
            this.extraData = extraData;
        }

        /**
         * Changes whenever any stored value changes (MD5 of the data's JSON form), so caches keyed by
         * it see every edit.
         */
        @JSONField(serialize = false)
        public String getStringId() {
            // serialize=false keeps the id out of the JSON it is computed from, and so out of the
            // trailer as well.
            return new Md5FileNameGenerator().generate(JSON.toJSONString(this));
        }

        public static class Info implements Serializable {
            private static final long serialVersionUID = 1L;
            /**
             * No default objects here: gps and gyro stay null until set or read from stored JSON.
             */
            private Gps gps;
            private Gyro gyro;
            private long creationTime;
            private long exportTime;
            private String offset;
            private String serialNumber;
            private String firmwareVersion;
            private String cameraType;
            private String ip;

            public Gps getGps() {
                return gps;
            }

            public void setGps(Gps gps) {
                this.gps = gps;
            }

            public Gyro getGyro() {
                return gyro;
            }

            public void setGyro(Gyro gyro) {
                this.gyro = gyro;
            }

            public long getCreationTime() {
                return creationTime;
            }

            public void setCreationTime(long creationTime) {
                this.creationTime = creationTime;
            }

            public long getExportTime() {
                return exportTime;
            }

            public void setExportTime(long exportTime) {
                this.exportTime = exportTime;
            }

            public String getOffset() {
                return offset;
            }

            public void setOffset(String offset) {
                this.offset = offset;
            }

            public String getSerialNumber() {
                return serialNumber;
            }

            public void setSerialNumber(String serialNumber) {
                this.serialNumber = serialNumber;
            }

            public String getFirmwareVersion() {
                return firmwareVersion;
            }

            public void setFirmwareVersion(String firmwareVersion) {
                this.firmwareVersion = firmwareVersion;
            }

            public String getCameraType() {
                return cameraType;
            }

            public void setCameraType(String cameraType) {
                this.cameraType = cameraType;
            }

            public String getIp() {
                return ip;
            }

            public void setIp(String ip) {
                this.ip = ip;
            }

            public static class Gps implements Serializable {
                private static final long serialVersionUID = 1L;
                private double altitude;
                private double latitude;
                private double longitude;

                public double getAltitude() {
                    return altitude;
                }

                public void setAltitude(double altitude) {
                    this.altitude = altitude;
                }

                public double getLatitude() {
                    return latitude;
                }

                public void setLatitude(double latitude) {
                    this.latitude = latitude;
                }

                public double getLongitude() {
                    return longitude;
                }

                public void setLongitude(double longitude) {
                    this.longitude = longitude;
                }
            }

            /**
             * The phone's sensor reading at capture time: accelerometer (a*) and gravity (g*) axes.
             */
            public static class Gyro implements Serializable {
                private static final long serialVersionUID = 1L;
                private float ax, ay, az, gx, gy, gz;

                public float getAx() { return ax; }
                public void setAx(float ax) { this.ax = ax; }
                public float getAy() { return ay; }
                public void setAy(float ay) { this.ay = ay; }
                public float getAz() { return az; }
                public void setAz(float az) { this.az = az; }
                public float getGx() { return gx; }
                public void setGx(float gx) { this.gx = gx; }
                public float getGy() { return gy; }
                public void setGy(float gy) { this.gy = gy; }
                public float getGz() { return gz; }
                public void setGz(float gz) { this.gz = gz; }

                /**
                 * The six values in the order ax, ay, az, gx, gy, gz.
                 */
                @JSONField(serialize = false)
                public float[] getGyro() {
                    // Returns a new array on each call, so changing it leaves the fields
                    // untouched; serialize=false keeps the array from being stored next to the six
                    // fields.
                    return new float[]{ax, ay, az, gx, gy, gz};
                }
            }
        }

        public static class ExtraData implements Serializable {
            private static final long serialVersionUID = 1L;
            private boolean gyroEnabled;
            /**
             * Stored JSON can set euler to null, which isEulerEnabled treats as no correction.
             */
            private Euler euler = new Euler();
            private String filter;
            private String befilter;
            private boolean rmPurple;

            public boolean isGyroEnabled() {
                return gyroEnabled;
            }

            public void setGyroEnabled(boolean gyroEnabled) {
                this.gyroEnabled = gyroEnabled;
            }

            /**
             * True when a manual correction (a non-zero angle) is stored.
             */
            @JSONField(serialize = false)
            public boolean isEulerEnabled() {
                // Example: angles (0, 0, 0) give false, and (0, 0.5, 0) gives true.
                return euler != null && (euler.getX() != 0 || euler.getY() != 0 || euler.getZ() != 0);
            }

            public Euler getEuler() {
                return euler;
            }

            public void setEuler(Euler euler) {
                this.euler = euler;
            }

            public String getFilter() {
                return filter;
            }

            public void setFilter(String filter) {
                this.filter = filter;
            }

            public String getBefilter() {
                return befilter;
            }

            public void setBefilter(String befilter) {
                this.befilter = befilter;
            }

            public boolean isRmPurple() {
                return rmPurple;
            }

            public void setRmPurple(boolean rmPurple) {
                this.rmPurple = rmPurple;
            }

            @Override
            public String toString() {
                // Only serialized getters appear, so the derived isEulerEnabled value is left out
                // of the text.
                return JSON.toJSONString(this);
            }

            /**
             * Rotation angles of a manual correction.
             */
            public static class Euler implements Serializable {
                private static final long serialVersionUID = 1L;
                private double x, y, z;

                /**
                 * Sets all three angles at once; setting (0, 0, 0) makes isEulerEnabled report no
                 * correction.
                 */
                public void setValues(double x, double y, double z) {
                    this.x = x;
                    this.y = y;
                    this.z = z;
                }

                public double getX() { return x; }
                public void setX(double x) { this.x = x; }
                public double getY() { return y; }
                public void setY(double y) { this.y = y; }
                public double getZ() { return z; }
                public void setZ(double z) { this.z = z; }
            }
        }
    }
}
