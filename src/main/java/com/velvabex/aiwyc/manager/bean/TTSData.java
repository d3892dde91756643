/*
 * Holds one audio work's record and derives two values from it: the mp3 path, made of the works
 * folder plus mp3worksName, and an encoding-time estimate based on the size of the PCM file on
 * disk.
 */
package com.velvabex.aiwyc.manager.bean;

import com.velvabex.aiwyc.utils.CommonConfig;

import java.io.File;

/**
 * A synthesized audio work: its text, title, PCM files (raw and mixed with background music), the
 * exported mp3 name and the uploaded URLs. Stored by TtsDataManager, which assigns id.
 */
public class TTSData {

    /**
     * PCM format of the synthesized files: 16 kHz, mono, 16 bit.
     */
    private static final int PCM_BYTES_PER_SECOND = 16000 * 2;

    public long id;
    public String title;
    public String text;
    public String desc;
    public String rawPcmFileName;
    public String mixPcmFileName;
    public String mp3worksName;
    public String ossMp3Url;
    public String shareUrl;

    /**
     * Path of the exported mp3 in the works folder, or null before the work is exported.
     */
    public String getMp3worksPath() {
        if (mp3worksName == null || mp3worksName.isEmpty()) {
            return null;
        }
        return CommonConfig.getWorksPath() + mp3worksName;
    }

    /**
     * Estimated mp3 encoding time shown while encoding, taken as one second per ten seconds of
     * audio (at least one second), for example "3秒" for a 30 s work.
     */
    public String getEncodeDuration() {
        // The mixed file is measured only if it exists on disk; otherwise the raw file name is
        // used even if that file is gone.
        String pcm = (mixPcmFileName != null && new File(mixPcmFileName).exists()) ? mixPcmFileName : rawPcmFileName;
        // File.length() is 0 for a missing file, so that case counts as 0 s; 960000 bytes / 32000
        // gives 30 s.
        long audioSeconds = pcm == null ? 0 : new File(pcm).length() / PCM_BYTES_PER_SECOND;
        // (s + 9) / 10 rounds up: 30 s gives 3 and 31 s gives 4, while 0 s gives 0, which is
        // raised to 1.
        return Math.max(1, (audioSeconds + 9) / 10) + "秒";
    }
}
