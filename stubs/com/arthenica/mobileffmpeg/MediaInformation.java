// Stand-in for com.arthenica.mobileffmpeg.MediaInformation of mobile-ffmpeg, which no registry serves
// here.
package com.arthenica.mobileffmpeg;

/**
 * What FFprobe found out about a media file. The app only keeps the object; FFprobe never returns
 * one in this build.
 */
public class MediaInformation {
}
