/*
 * Callbacks through which OssSimpleUpload.checkOss reports a passed or failed OSS check.
 */
package com.melsatra.elecom.upload;

public interface CheckOssListener {
    void onCheckOssSuccess();

    void onCheckOssFail();

}
