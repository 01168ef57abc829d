/*
 * Callback that receives a File once it is ready.
 */
package d.l.a.callback;

import java.io.File;

public interface FileCallback {

    void onFileReady(File iconFile);
}
