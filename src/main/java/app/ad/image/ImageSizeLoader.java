/*
 * Records the pixel size of an ad's image into AdItem extras and reports failures. fetchImageSize
 * resolves the AdController for the item through AdManager2. If the controller lists image URLs,
 * the first one is loaded asynchronously, and the bitmap is stored on the controller before its
 * width and height are written as strings. Otherwise a bitmap the controller already holds is
 * measured directly. A missing controller, a load error, or a controller with nothing to measure
 * (unless its mode matches one particular value) each send a report on the item.
 */
package app.ad.image;

import ad.nativead.AdItem;
import ad.nativead.AdManager2;
import app.cache.util.AppLogger;
import app.imagecache.ImageLoader;
import app.imagecache.ImageLoader.ImageCallback;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import app.view.AdController;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.HashMap;

public class ImageSizeLoader {

    //资源加载
    public static void fetchImageSize(final AdItem adItem) {

        if (adItem != null) {
            final AdController controller = AdManager2.obtain().getAdInstance(adItem);

            // Without a controller there is nothing to measure, so a report is sent and the method
            // returns.
            if (controller == null) {

                adItem.sendReport(((StringDecoder) null).decodeString(new byte[]{}, 141), ((StringDecoder) null).decodeString(new byte[]{}, 255), "", "");
                return;
            }

            //加载对应的素材的图片
            if (controller.getImageUrls() != null && controller.getImageUrls().size() > 0) {
                // Only the first URL is measured; any further URLs are ignored.
                String url = controller.getImageUrls().get(0);
                final ImageLoader loader = ((ImageLoader)null).getDefault();
                loader.loadBitmap(AdManager2.obtain().getApplication(), url, new ImageCallback() {
                    @Override
                    public void onBitmapLoaded(String url, Bitmap bitmap) {
                        //确保回调怕哦中最多只执行一次.
                        if (bitmap != null && controller.getBitmap() == null) {
                            controller.setBitmap(bitmap);

                            //将该图片的尺寸信息传输给素材.
                            AdItem loadedItem = controller.getAdItem();

                            // Sizes go into the controller's own AdItem, which may not be the
                            // adItem passed in; the log lines below still use the passed item's
                            // placement and source.
                            if (loadedItem != null) {
                                HashMap<String, String> extras = loadedItem.getExtras();

                                if (extras != null) {
                                    // Width and height are stored as decimal strings; for example,
                                    // a 640×360 bitmap stores "640" and "360".
                                    String width1 = String.valueOf(bitmap.getWidth());
                                    extras.put(StringDecoder2.decodeString(new byte[]{}, 136), width1);

                                    String height = String.valueOf(bitmap.getHeight());
                                    extras.put(StringDecoder.decodeString(new byte[]{}, 254), height);

                                    //打印信息
                                    String keyLead = StringDecoder2.decodeString(new byte[]{}, 158) + adItem.getPlacement() + StringDecoder.decodeString(new byte[]{}, 88) + adItem.getSource();
                                    AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 191), keyLead);
                                    String keyLead2 = StringDecoder.decodeString(new byte[]{}, 187) + bitmap.getWidth() + StringDecoder.decodeString(new byte[]{}, 235) + bitmap.getHeight();
                                    AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 101), keyLead2);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String url, String error) {
                        // The error report text joins the failing URL and the loader's error
                        // message.
                        String keyLead = StringDecoder2.decodeString(new byte[]{}, 59) + url + StringDecoder.decodeString(new byte[]{}, 163) + error;
                        adItem.sendErrorReport(StringDecoder2.decodeString(new byte[]{}, 26), keyLead, "", "");
                    }
                });

            } else {
                // With no image URLs, a bitmap already on the controller is measured synchronously
                // into the extras, without logging.
                if (controller.getBitmap() != null) {
                    AdItem loadedItem = controller.getAdItem();

                    if (loadedItem != null) {
                        HashMap<String, String> extras = loadedItem.getExtras();

                        if (extras != null) {
                            String width1 = String.valueOf(controller.getBitmap().getWidth());
                            extras.put(StringDecoder.decodeString(new byte[]{}, 138), width1);

                            String height = String.valueOf(controller.getBitmap().getHeight());
                            extras.put(StringDecoder.decodeString(new byte[]{}, 0), height);
                        }
                    }
                } else if (TextUtils.isEmpty(controller.getUrl()) && controller.getLoadError() == null) {
                    // A controller with no bitmap, an empty URL and no recorded load error has
                    // nothing to show; this is reported as an error except when its mode equals
                    // one specific value.
                    if (!TextUtils.equals(controller.getMode(), StringDecoder.decodeString(new byte[]{}, 250))) {
                        adItem.sendErrorReport(StringDecoder2.decodeString(new byte[]{}, 251), StringDecoder.decodeString(new byte[]{}, 145), "", "");
                    }
                }
            }

        }

    }
}
