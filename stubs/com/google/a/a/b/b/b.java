package com.google.a.a.b.b;

/** Stand-in for google-api-client's MediaHttpUploader.UploadState under its shrunk name. */
public enum b {
    /** NOT_STARTED */
    a
}
