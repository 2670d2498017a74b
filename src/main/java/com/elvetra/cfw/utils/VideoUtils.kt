/*
 * Reads a video source through MediaMetadataRetriever to get its first frame or its duration; each
 * call uses its own retriever, and a source rejected with IllegalArgumentException yields null or
 * "0".
 */
package com.elvetra.cfw.utils

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import java.io.IOException

class VideoUtils {
    companion object {
        @Throws(IOException::class)
        fun getVideoFirstFrame(videoSource: String): Bitmap? {
            val media = MediaMetadataRetriever()
            return try {
                media.setDataSource(videoSource)
                media.frameAtTime //获取第一帧
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                null
            } finally {
                // Runs after the return value is computed, so the Bitmap is already extracted
                // before the retriever is released.
                media.release()
            }
        }

        @Throws(IOException::class)
        fun getVideoDuration(videoSource: String): String {
            val media = MediaMetadataRetriever()
            return try {
                media.setDataSource(videoSource)
                // The duration is a millisecond string, e.g. "12345"; a missing key also falls
                // back to "0".
                media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: "0"
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                "0"
            } finally {
                media.release()
            }
        }
    }
}
