package com.melsatra.elecom.model.upload;

import java.io.Serializable;

/**
 * Where works are uploaded: the OSS region and bucket with its access keys, and the storage name
 * the server knows it by.
 */
public class UploadStorage implements Serializable {
    public String region;
    public String appKey;
    public String secretKey;
    public String bucket;
    public String storageName;
}
