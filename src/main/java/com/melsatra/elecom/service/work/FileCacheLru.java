/*
 * Keeps a folder of cached files bounded to a maximum count, evicting the least recently added.
 * The order is held in memory, newest first, and persisted as file names, one per line, in an
 * index file named cache inside the same folder. The constructor loads that index; each add moves
 * a file to the front, evicts the tail when over the limit and rewrites the index.
 */
package com.melsatra.elecom.service.work;

import com.melsatra.elecom.log.Logger;
import com.melsatra.elecom.util.SystemUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;

public class FileCacheLru {

    private static final Logger logger = Logger.getLogger(FileCacheLru.class);

    private File mFolder;
    /**
     * Newest first; entries are rebuilt from the folder path plus each stored name.
     */
    private LinkedList<File> mFileCacheList;
    private int mMaxSize;

    private final static String CACHE_FILE_NAME = "cache";

    /**
     * init cache列表
     * @param folder 缓存文件夹
     * @param maxSize 最大长度
     */
    public FileCacheLru(File folder, int maxSize){
        mFolder = folder;
        mMaxSize = maxSize;
        mFileCacheList = loadOldCache();
    }

    /**
     * 读取缓存目录缓存信息初始化mFileCacheList
     * @return 如果cache文件不存在，如果目录内有文件，将删除全部文件，返回空表，表示需要创建新的cache。
     */
    public synchronized LinkedList<File> loadOldCache() {
        File cache = new File(mFolder.getAbsolutePath() + "/" + FileCacheLru.CACHE_FILE_NAME);
        LinkedList<File> files = new LinkedList<>();

        try {
            FileReader fileReader = new FileReader(cache);
            BufferedReader bufferedReader = new BufferedReader(fileReader);

            String fileName;
            while ((fileName = bufferedReader.readLine()) != null) {
                // Blank lines are skipped, so a trailing newline in the index adds no entry.
                if (!fileName.equals("")) {
                    files.addLast(new File(mFolder.getAbsolutePath() + "/" + fileName));
                }
            }
            bufferedReader.close();
            fileReader.close();

        } catch (IOException e) {
            // Any read failure, including a missing index, drops entries already read and empties
            // the folder, so the folder matches the empty list returned.
            files.clear();
            if (mFolder.exists()) {
                for (File file : mFolder.listFiles()) {
                    file.delete();
                }
            }
        }

        return files;
    }

    /**
     * 将指定的文件加入最新文件接口，如果缓存数量超过最大值，将删除最老的文件。
     * @param file 指定缓存文件，文件必须在mFolder文件夹内
     */
    public synchronized void add(File file){
        // Membership is tested against the folder's direct entries, so a file in a subfolder or
        // elsewhere is ignored.
        if (!Arrays.asList(mFolder.listFiles()).contains(file)) {
            logger.d("file is not under cache folder, ignore");
            return;
        }

        // Removing first keeps a re-added file from appearing twice. With maxSize 3, adding d to
        // [c, b, a] gives [d, c, b, a], then a is deleted, leaving [d, c, b]; adding b instead
        // gives [b, c, a] with no eviction.
        mFileCacheList.remove(file);
        mFileCacheList.add(0, file);
        if (mFileCacheList.size() > mMaxSize) {
            logger.d("cache full, delete " + mFileCacheList.getLast().getAbsolutePath());
            SystemUtils.fullDelete(mFileCacheList.getLast());
            mFileCacheList.removeLast();
        }

        // The whole index is rewritten on every add, in list order, newest first.
        File cache = new File(mFolder.getAbsolutePath() + "/" + FileCacheLru.CACHE_FILE_NAME);

        if (!cache.getParentFile().exists()) {
            cache.getParentFile().mkdirs();
        }

        try {
            FileWriter fileWriter = new FileWriter(cache);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

            for (int i = 0; i < mFileCacheList.size(); i++) {
                bufferedWriter.write(mFileCacheList.get(i).getName());
                bufferedWriter.newLine();
            }
            bufferedWriter.close();
            fileWriter.close();

        } catch (IOException e) {
        }
    }

    @Override
    public String toString() {
        // Each name is followed by ", ", including the last.
        String names = "";
        for (int i = 0; i < mFileCacheList.size(); i++) {
            names += mFileCacheList.get(i).getName() + ", ";
        }
        return names;
    }
}
