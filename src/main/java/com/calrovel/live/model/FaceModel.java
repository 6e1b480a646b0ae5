/*
 * Holds one emoticon entry as a name and an image file name, both plain strings with setters, so a
 * config reader can fill it one field at a time.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * Emoticon read from res/raw/faceconfig_mr: its name and its image file.
 */
public class FaceModel implements Serializable {
    private String name;
    private String file;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
