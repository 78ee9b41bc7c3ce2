package com.welvomex.min;

import java.io.File;
import java.io.Serializable;

public class FileEntry implements Serializable {
    public boolean selected;
    public boolean pinned;

    public String name;
    public String path;
    public String key;

    public FileEntry(String name, String path, String key) {
        this.name = name;
        this.path = path;
        this.key = key;
    }

    public boolean exists() {
        return new File(path).exists();
    }

    @Override
    public String toString() {
        return name == null ? "" : name;
    }
}
