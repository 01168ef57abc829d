package com.gallevex.gallery.api.recorder;

import android.os.Bundle;

/**
 * The beauty-shoot page RecordVideoActivity hosts: MeiSheFragment's capture, photos only.
 */
public class RecordVideoFragment extends MeiSheFragment {

    public RecordVideoFragment() {
        Bundle args = new Bundle();
        args.putBoolean("WithVideo", false);
        setArguments(args);
    }
}
