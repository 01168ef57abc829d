// Stand-in for the QQ SDK's QzoneShare keys (com.tencent.connect.share): the image list of a QZone share.
package com.tencent.connect.share;

public class QzoneShare {
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
}
