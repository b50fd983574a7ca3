/*
 * Shows an image in an ImageView through Picasso's shared instance, using the bundled black_white1
 * mipmap as placeholder for a URL and as the whole image when there is none.
 */
package com.galvelia.hindiradiohd.Adapter_Items.mPicasso;

import android.content.Context;
import android.widget.ImageView;

import com.galvelia.hindiradiohd.R;
import com.squareup.picasso.Picasso;

public class PicassoClient {
    public static void downloadImage(Context context, String url, ImageView img){
        // Null and zero-length URLs both take the else branch.
        if (url != null && url.length()>0){
            Picasso.get()
                    .load(url)
                    .placeholder(R.mipmap.black_white1)
                    .into(img);
        }else {
            Picasso.get()
                    .load(R.mipmap.black_white1)
                    .into(img);
        }
    }
}
