/*
 * Wraps a platform ImageView, exposing image source, bounds and scale settings, and can fill
 * itself from a URL through HttpClient.
 */
package ui.container;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片框组件
 */
public class ImageView extends Component {

    public ImageView(Context context) {
        super(context);
    }

    @Override
    public android.widget.ImageView onCreateView(Context context) {
        return new android.widget.ImageView(context);
    }

    @Override
    public android.widget.ImageView getView() {
        return (android.widget.ImageView) view;
    }

    public void setImageResource(int resId) {
        getView().setImageResource(resId);
    }

    public void setImageBitmap(Bitmap bitmap) {
        getView().setImageBitmap(bitmap);
    }

    public void setAdjustViewBounds(boolean adjust) {
        getView().setAdjustViewBounds(adjust);
    }

    /**
     * 设置缩放方式，编号同Android的scaleType：0矩阵，1拉伸，2靠上，3居中适应，4靠下，5居中，6居中裁剪，7居中内缩
     * @param scaleType 缩放方式编号
     */
    public void setScaleType(int scaleType) {
        // values() has eight entries, so any number outside 0 to 7 throws
        // ArrayIndexOutOfBoundsException.
        getView().setScaleType(android.widget.ImageView.ScaleType.values()[scaleType]);
    }

    /**
     * 从网络地址加载图片，加载失败时保持原图
     * @param url 图片地址
     */
    public void loadAsync(String url) {
        HttpClient loader = new HttpClient();
        // Setting the listener after starting works because HttpClient delivers on the main thread
        // later. Redirects are followed, the wait is 6 seconds, and no failure listener is set, so
        // network errors change nothing.
        loader.requestAsync(url, 1, null, 6000, "UTF-8");
        loader.setOnFileListener(new HttpClient.OnFileListener() {
            @Override
            public void dispatch(String body, byte[] bytes, String charset) {
                // decodeByteArray returns null for bytes that are not a supported image, so such
                // responses leave the current image in place.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                }
            }
        });
    }
}
