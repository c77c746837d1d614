/*
 * Stand-in for the mp3recorder library (com.czt.mp3recorder), which no registry serves. A recording
 * device cannot be had here: the app only constructs it with the file to record into.
 */
package com.czt.mp3recorder;

import java.io.File;

public class MP3Recorder {
    private final File recordFile;

    public MP3Recorder(File recordFile, Object listener, Object handler) {
        this.recordFile = recordFile;
    }
}
