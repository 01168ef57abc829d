package com.cyteno.media.manager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import app.media.picker.ImagePicker;

/**
 * Headless fragment that runs one ImagePicker round trip (gallery, camera or crop) and hands the
 * result back to it.
 */
public class PhotoFragmentV4 extends Fragment {

    public ImagePicker imagePicker;

    /**
     * The picker must be set before this fragment is created, since it is started only here. A
     * fragment recreated without a picker does nothing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (imagePicker != null) {
            imagePicker.start(this);
        }
    }

    /**
     * Without a picker, the result is dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePicker != null) {
            imagePicker.handleResult(getActivity(), this, requestCode, resultCode, data);
        }
    }

    public void setImagePicker(ImagePicker imagePicker) {
        this.imagePicker = imagePicker;
    }
}
