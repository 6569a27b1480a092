/*
 * Lays out a native banner from a JSON position config. It places an image area, an optional text
 * area and an icon area inside one container sized to enclose all three. onShown must run first,
 * because it creates the views, their ids and the ViewHolder builder stored in adSession, and the
 * other overrides use those fields. isLoaded then reads the config through tracker and sets sizes,
 * margins and optional background colours, before attaching actionRow and registering the three
 * areas in childViews. setBitmap and addChildView both put content centred and full-size inside
 * imageContainer.
 */
package app.sdk.ads.view.nativead;

import app.sdk.crypto.StringDecoder2;
import app.base.util.crypto.text.StringDecoder3;
import app.view.ViewConfig;
import app.view.ViewHolder;
import app.cache.util.AppLogger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.yx.wdxxjy.vivo.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdBannerView extends ads.view.overlay.AdBannerView {
    /**
     * Root of the views built in onShown, added to this view at wrap-content size and holding
     * imageContainer, backgroundView and titleText.
     */
    public FrameLayout wrapperLayout;


    /**
     * Horizontal row created in onShown, attached to the bottom-right of imageContainer by
     * isLoaded and then passed to addSourceAndIcon.
     */
    public LinearLayout actionRow;

    public AdBannerView(@NonNull Context context, ViewConfig viewConfig) {
        super(context, viewConfig);
        AppLogger.logDebug(StringDecoder2.decodeString(new byte[]{}, 61), StringDecoder2.decodeString(new byte[]{}, 30) + viewConfig);
    }

    @Override
    public String getAdType() {
        return StringDecoder2.decodeString(new byte[]{}, 120);
    }

    @Override
    public boolean isLoaded() {

        // The method always returns true: a JSONException only skips the positioning block,
        // keeping the transparent defaults from onShown, while actionRow and the child
        // registration below still run.
        try {
            String positionConfig = tracker.getConfigValue(StringDecoder2.decodeString(new byte[]{}, 103));
            JSONObject jo = new JSONObject(positionConfig);
            AppLogger.logDebug(StringDecoder2.decodeString(new byte[]{}, 125), StringDecoder3.decodeString(new byte[]{}, 160) + positionConfig);
            JSONObject pthCfg = jo.optJSONObject(StringDecoder3.decodeString(new byte[]{}, 81));

            JSONArray jaImgs = jo.optJSONArray(StringDecoder2.decodeString(new byte[]{}, 152));
            // Positioning needs at least one image entry and an icon object. The first entry is
            // the image area, and a second entry, if present, is the text area.
            if(jaImgs != null && jaImgs.length() > 0 && pthCfg != null){
                JSONObject imgCfg = jaImgs.optJSONObject(0);
                JSONObject txtImgCfg = null;
                if(jaImgs.length() > 1){
                    txtImgCfg = jaImgs.optJSONObject(1);
                    if(txtImgCfg != null){
                        String txtBgColor = txtImgCfg.optString(StringDecoder2.decodeString(new byte[]{}, 103));
                        // A colour is applied only when non-empty and containing the marker string
                        // checked below; otherwise titleText keeps the transparent background set
                        // in onShown.
                        if(!TextUtils.isEmpty(txtBgColor)){
                            if(txtBgColor.contains(StringDecoder3.decodeString(new byte[]{}, 149))){
                                titleText.setBackgroundColor(Color.parseColor(txtBgColor));
                            }
                        }

                    }
                }

                String imgBgColor = imgCfg.optString(StringDecoder3.decodeString(new byte[]{}, 229));
                if(!TextUtils.isEmpty(imgBgColor)){
                    // The same rule applies to the image entry, whose colour paints
                    // backgroundView.
                    if(imgBgColor.contains(StringDecoder3.decodeString(new byte[]{}, 7))){
                        backgroundView.setBackgroundColor(Color.parseColor(imgBgColor));
                    }
                }

                // Coordinates are read with optInt, so a missing key counts as 0.
                int imgX = imgCfg.optInt(StringDecoder3.decodeString(new byte[]{}, 141));
                int imgY = imgCfg.optInt(StringDecoder2.decodeString(new byte[]{}, 246));
                int imgWidth = imgCfg.optInt(StringDecoder3.decodeString(new byte[]{}, 103));
                int imgHeight = imgCfg.optInt(StringDecoder2.decodeString(new byte[]{}, 162));
                int imgRight = imgX + imgWidth;
                int imgBottom = imgY + imgHeight;
                // Without a second entry the text rectangle copies the image rectangle, so
                // titleText sits exactly over backgroundView.
                int txtX = imgX;
                int txtY = imgY;
                int txtWidth = imgWidth;
                int txtHeight = imgHeight;
                int txtRight = imgRight;
                int txtBottom = imgBottom;
                if(txtImgCfg != null){
                    txtX = txtImgCfg.optInt(StringDecoder2.decodeString(new byte[]{}, 136));
                    txtY = txtImgCfg.optInt(StringDecoder3.decodeString(new byte[]{}, 96));
                    txtWidth = txtImgCfg.optInt(StringDecoder2.decodeString(new byte[]{}, 178));
                    txtHeight = txtImgCfg.optInt(StringDecoder2.decodeString(new byte[]{}, 210));
                    txtRight = txtX + txtWidth;
                    txtBottom = txtY + txtHeight;
                }

                int pthX = pthCfg.optInt(StringDecoder2.decodeString(new byte[]{}, 247));
                int pthY = pthCfg.optInt(StringDecoder2.decodeString(new byte[]{}, 214));
                int pthWidth = pthCfg.optInt(StringDecoder3.decodeString(new byte[]{}, 123));
                int pthHeight = pthCfg.optInt(StringDecoder3.decodeString(new byte[]{}, 201));
                int pthRight = pthX + pthWidth;
                int pthBottom = pthY + pthHeight;

                // The container bounds enclose the image, text and icon areas
                int setViewLeft = Math.min(Math.min(imgX, txtX), pthX);
                int setViewTop = Math.min(Math.min(imgY, txtY), pthY);
                int setViewRight = Math.max(Math.max(imgRight, txtRight), pthRight);
                int setViewBottom = Math.max(Math.max(imgBottom, txtBottom), pthBottom);
                // The container is the bounding box of the three rectangles. With an image at x
                // 10, y 20, width 100, height 50, no text entry, and an icon at x 80, y 60, width
                // 40, height 30, left is 10, top is 20, right is max(110, 120) = 120 and bottom is
                // max(70, 90) = 90, giving width 110 and height 70.
                int setViewWidth = setViewRight - setViewLeft;
                int setViewHeight = setViewBottom - setViewTop;
                FrameLayout.LayoutParams lpNativeContainer = new FrameLayout.LayoutParams(setViewWidth, setViewHeight);
                lpNativeContainer.topMargin = setViewTop;
                lpNativeContainer.leftMargin = setViewLeft;
                // The container is placed by margins in its parent, so each child below subtracts
                // setViewLeft and setViewTop to get offsets inside it. In the example the icon
                // gets a left margin of 70 and a top margin of 40.
                setLayoutParams(lpNativeContainer);

                FrameLayout.LayoutParams lpImage = new FrameLayout.LayoutParams(imgWidth, imgHeight);
                lpImage.topMargin = imgY - setViewTop;
                lpImage.leftMargin = imgX - setViewLeft;
                backgroundView.setLayoutParams(lpImage);

                FrameLayout.LayoutParams lpText = new FrameLayout.LayoutParams(txtWidth, txtHeight);
                lpText.topMargin = txtY - setViewTop;
                lpText.leftMargin = txtX - setViewLeft;
                titleText.setLayoutParams(lpText);

                FrameLayout.LayoutParams lpIcon = new FrameLayout.LayoutParams(pthWidth, pthHeight);
                lpIcon.topMargin = pthY - setViewTop;
                lpIcon.leftMargin = pthX - setViewLeft;
                imageContainer.setLayoutParams(lpIcon);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        FrameLayout.LayoutParams lpSourceAndIcon = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lpSourceAndIcon.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // Calling isLoaded again without a new onShown would add actionRow to a view while it
        // already has a parent, which Android rejects with an exception.
        imageContainer.addView(actionRow, lpSourceAndIcon);
        addSourceAndIcon(actionRow);

        childViews.add(backgroundView);
        childViews.add(imageContainer);
        childViews.add(titleText);
        return true;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        // Each call adds another ImageView to imageContainer rather than replacing one. FIT_CENTER
        // scales the bitmap to fit the icon area while keeping its aspect ratio.
        ImageView visionImageView = new ImageView(getContext());
        visionImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        visionImageView.setId(R.id.of7);
        visionImageView.setImageBitmap(bitmap);
        FrameLayout.LayoutParams lpIv = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lpIv.gravity = Gravity.CENTER;
        imageContainer.addView(visionImageView, lpIv);
    }

    /**
     * Icon area, which holds the bitmap or added child view, with actionRow at its bottom-right.
     */
    public FrameLayout imageContainer;
    /**
     * Image area, whose only visible content is the background colour taken from the config.
     */
    public View backgroundView;
    /**
     * Text area, positioned from the second image entry or over the image area.
     */
    public TextView titleText;

    @Override
    public void onShown() {
        imageContainer = new FrameLayout(getContext());
        backgroundView = new View(getContext());
        titleText = new TextView(getContext());

        wrapperLayout = new FrameLayout(getContext());
        actionRow = new LinearLayout(getContext());
        actionRow.setOrientation(LinearLayout.HORIZONTAL);
        // A FrameLayout draws later children on top, so backgroundView and titleText cover
        // imageContainer wherever they overlap. This is why both start transparent below.
        wrapperLayout.addView(imageContainer);
        wrapperLayout.addView(backgroundView);
        wrapperLayout.addView(titleText);
        addView(wrapperLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // Ids are set before the builder is created because the builder is given these ids rather
        // than the views.
        imageContainer.setId(R.id.u3a);
        backgroundView.setId(R.id.slw);
        titleText.setId(R.id.j7l);
        backgroundView.setBackgroundColor(Color.TRANSPARENT);
        titleText.setBackgroundColor(Color.TRANSPARENT);
        actionRow.setId(R.id.ei9);

        // The builder wraps wrapperLayout and receives the ids of titleText, imageContainer and
        // actionRow through setPaddingEnd, setPaddingStart and setTextSize. It is then stored in
        // adSession.
        ViewHolder.ViewHolderBuilder builder = new ViewHolder.ViewHolderBuilder(wrapperLayout);
        builder.setPaddingEnd(R.id.j7l);
        builder.setPaddingStart(R.id.u3a);
        builder.setTextSize(R.id.ei9);
        adSession = builder;
    }

    @Override
    public void addChildView(View childView) {
        // Child views fill imageContainer and are centred, like the bitmap view in setBitmap.
        FrameLayout.LayoutParams lpChild = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lpChild.gravity = Gravity.CENTER;
        imageContainer.addView(childView, lpChild);
    }

}
