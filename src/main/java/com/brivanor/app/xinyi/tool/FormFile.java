/*
 * Holds what FileImageUpload needs to write one file part: the filename for the part header, the
 * file read from disk, the form field name and the Content-Type line.
 */
package com.brivanor.app.xinyi.tool;

import java.io.File;

/**
 * One file part of a multipart upload (FileImageUpload).
 */
public class FormFile {
    /**
     * Goes into the Content-Disposition filename attribute. It need not match the name of file on
     * disk.
     */
    private String filname;
    private File file;
    /**
     * Goes into the Content-Disposition name attribute, which is the form field the server reads.
     */
    private String parameterName;
    private String contentType;

    public FormFile(String filname, File file, String parameterName, String contentType) {
        this.filname = filname;
        this.file = file;
        this.parameterName = parameterName;
        this.contentType = contentType;
    }

    public String getFilname() {
        return filname;
    }

    public File getFile() {
        return file;
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getContentType() {
        return contentType;
    }
}
