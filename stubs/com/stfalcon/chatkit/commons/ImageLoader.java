// Stand-in for ChatKit's ImageLoader, the two-argument form the app implements.
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String url);
}
