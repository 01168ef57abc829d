/*
 * Framework fragment with no view that lets PhotoManager launch activities and receive their
 * results. After setPhotoManager, onCreate asks the manager to start. Each result goes to
 * dealActivityResult: a false answer starts the flow again, and anything else removes the
 * fragment.
 */
package com.gallevex.gallery.api.photopicker;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.bratador.analysis.AopInterceptor;

public class PhotoFragment extends Fragment {

    public PhotoManager photoManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no manager was set before creation, nothing is launched.
        if (photoManager != null) {
            photoManager.startInFragment(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (photoManager != null
                && !photoManager.dealActivityResult(getActivity(), requestCode, resultCode, data)) {
            photoManager.startInFragment(this);
        } else {
            // Also reached when photoManager is null, which removes the fragment too.
            getActivity().getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    public void setPhotoManager(PhotoManager photoManager) {
        this.photoManager = photoManager;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports visibility changes to AopInterceptor, as onPause and onResume do.
        AopInterceptor.setFragmentUserVisibleHint(this,isVisibleToUser);
    }


    @Override
    public void onPause(){
        super.onPause();
        AopInterceptor.onFragmentPause(this);
    }

    @Override
    public void onResume(){
        super.onResume();
        AopInterceptor.onFragmentResume(this);
    }

}
