/* Stand-in for Tencent YSDK (com.tencent.ysdk), which is not part of this repository: the game's screenshot source for sharing. */
package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

public interface IScreenImageCapturer {
    Bitmap caputureImage();
}
