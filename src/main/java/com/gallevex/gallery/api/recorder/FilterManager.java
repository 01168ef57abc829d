/*
 * Static helpers that remove capture video effects from an NvsStreamingContext by walking its
 * effect list by index. One removes every effect except Beauty, and the others remove the first
 * effect matching a package id or a description name.
 */
package com.gallevex.gallery.api.recorder;

import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsStreamingContext;

import java.util.ArrayList;
import java.util.List;

public class FilterManager {

    public static void removeAllFilterFx(NvsStreamingContext streamingContext) {
        // Indexes are gathered first and removed afterwards, so the count and positions stay fixed
        // while scanning; they are collected in ascending order.
        List<Integer> removedIndexes = new ArrayList<>();
        for (int i = 0; i < streamingContext.getCaptureVideoFxCount(); i++) {
            NvsCaptureVideoFx captureVideoFx = streamingContext.getCaptureVideoFxByIndex(i);
            if (captureVideoFx != null) {
                // An effect whose builtin name is null is kept, just like Beauty.
                final String captureVideoFxName = captureVideoFx.getBuiltinCaptureVideoFxName();
                //美颜不能被删除
                if (captureVideoFxName != null && !"Beauty".equals(captureVideoFxName))
                    removedIndexes.add(i);
            }
        }
        if (!removedIndexes.isEmpty()) {
            // 从后往前移除，避免前面的移除使后面的索引错位
            for (int i = removedIndexes.size() - 1; i >= 0; i--) {
                streamingContext.removeCaptureVideoFx(removedIndexes.get(i));
            }
        }
    }

    public static boolean removeFilterFxById(NvsStreamingContext streamingContext, String fxId) {
        for (int i = 0; i < streamingContext.getCaptureVideoFxCount(); i++) {
            NvsCaptureVideoFx fx = streamingContext.getCaptureVideoFxByIndex(i);
            // A null effect here throws; an effect with a null package id is skipped.
            String packageId = fx.getCaptureVideoFxPackageId();
            if (packageId != null && packageId.equals(fxId)) {
                // Returning right after the removal means no index is read once the list has
                // shifted.
                streamingContext.removeCaptureVideoFx(i);
                return true;
            }
        }
        return false;
    }

    public static boolean removeFilterFxByName(NvsStreamingContext streamingContext, String fxName) {
        for (int i = 0; i < streamingContext.getCaptureVideoFxCount(); i++) {
            NvsCaptureVideoFx fx = streamingContext.getCaptureVideoFxByIndex(i);
            String name = fx.getDescription().getName();
            // The match is exact and case-sensitive; a null fxName never matches, so the method
            // returns false.
            if (name.equals(fxName)) {
                streamingContext.removeCaptureVideoFx(i);
                return true;
            }
        }
        return false;
    }
}
