package com.tm.support.mic.tmsupmicsdk.http;

import com.tm.support.mic.tmsupmicsdk.utils.CacheDirs;

import java.io.File;

/**
 * Kinds of downloaded files and where they are stored: voice messages as &lt;id&gt;.amr in the
 * voice directory.
 */
public enum FileProperty {
    VOICE(".amr");

    private final String extension;

    FileProperty(String extension) {
        this.extension = extension;
    }

    File fileFor(String name) {
        return new File(CacheDirs.getVoiceDir(), name + extension);
    }
}
