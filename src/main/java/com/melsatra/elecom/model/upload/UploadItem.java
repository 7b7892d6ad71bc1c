package com.melsatra.elecom.model.upload;

import java.io.Serializable;

/**
 * One work the server has handed out upload keys for (matched by md5). exist: the server already
 * holds the work, so nothing needs uploading. Compared by identity (used as a map key).
 */
public class UploadItem implements Serializable {
    public boolean exist;
    public UploadKeys uploadKeys;
    public String md5;
    public String identifier;
}
