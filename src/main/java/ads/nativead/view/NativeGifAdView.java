/*
 * Builds a framed ad view around a media area. onShown creates the container, media area and
 * button row, registers them with a view-holder builder and reads a configured opacity. isLoaded
 * then lays those views out in the container and sizes and positions the whole view from
 * configured integers. setBitmap and addChildView fill the media area. isLoaded dereferences the
 * fields that onShown creates, so onShown must run first, and the opacity read in onShown decides
 * whether isLoaded adds the border overlay.
 */
package ads.nativead.view;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import app.cache.util.AppLogger;
import app.view.ViewConfig;
import app.view.ViewHolder;
import ads.view.overlay.AdBannerView;
import ui.toast.DensityUtil2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.widget.RatioLayout;
import com.yx.wdxxjy.vivo.R;

import pl.droidsonroids.gif.GifImageView;

public class NativeGifAdView extends AdBannerView {
    public FrameLayout container;
    public RatioLayout mainImage;
    public LinearLayout buttonLayout;
    /**
     * Defaults to true; onShown clears it when the configured opacity is below one half.
     */
    public boolean showBorder = true;

    @Override
    public String getAdType() {
        return StringDecoder2.decodeString(new byte[]{}, 131);
    }

    public NativeGifAdView(@NonNull Context context, @NonNull ViewConfig config) {
        super(context, config);
    }

    @Override
    public boolean isLoaded() {
        // Each configured value goes through Integer.parseInt, so a missing or non-numeric value
        // throws NumberFormatException out of this method.
        int leftM = Integer.parseInt(tracker.getConfigValue(StringDecoder.decodeString(new byte[]{-58}, 190)));
        int topM = Integer.parseInt(tracker.getConfigValue(StringDecoder2.decodeString(new byte[]{}, 18)));
        int width = Integer.parseInt(tracker.getConfigValue(StringDecoder2.decodeString(new byte[]{}, 204)));
        int height = Integer.parseInt(tracker.getConfigValue(StringDecoder2.decodeString(new byte[]{}, 192)));
        int p2dp = DensityUtil2.dpToPx(getContext(), 2.0f);
        int p2pc = DensityUtil2.dpToPx(getContext(), 15.0f);
        // The media height is six fifths of the width; for example, a width of 300 px gives 360
        // px.
        int gifHeight = (width * 6) / 5;
        FrameLayout.LayoutParams clp = new FrameLayout.LayoutParams(width, gifHeight);
        clp.gravity = 17;
        clp.setMargins(p2dp, p2dp, p2dp, p2dp);
        this.container.addView(this.mainImage);
        FrameLayout.LayoutParams clp2 = new FrameLayout.LayoutParams(-2, -2);
        // Gravity 85 is BOTTOM|RIGHT, so the button row sits in the bottom-right corner.
        clp2.gravity = 85;
        this.container.addView(this.buttonLayout, clp2);
        addSourceAndIcon(this.buttonLayout);
        // The border is added after the media and buttons so that it draws over them.
        if (this.showBorder) {
            ImageView borderView = new GifImageView(getContext());
            borderView.setScaleType(ImageView.ScaleType.FIT_XY);
            borderView.setBackgroundResource(R.drawable.native_msg_gif_border);
            this.container.addView(borderView, new ViewGroup.LayoutParams(-1, -1));
        }
        ImageView closeBox = new ImageView(getContext());
        closeBox.setImageResource(R.drawable.native_close);
        FrameLayout.LayoutParams clp3 = new FrameLayout.LayoutParams(p2pc, p2pc);
        // Gravity 53 is TOP|RIGHT, so the close box sits in the top-right corner, inset by the 2
        // dp margin.
        clp3.gravity = 53;
        clp3.setMargins(p2dp, p2dp, p2dp, p2dp);
        this.container.addView(closeBox, clp3);
        closeBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeGifAdView.this.close();
            }
        });
        // The outer size comes straight from the configured width and height, offset by the
        // configured margins, independent of the 6:5 media height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.topMargin = topM;
        layoutParams.leftMargin = leftM;
        setLayoutParams(layoutParams);
        // -1 is opaque white as an ARGB int.
        setBackgroundColor(-1);
        return true;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        ImageView imageV = new ImageView(getContext());
        imageV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageV.setImageBitmap(bitmap);
        this.mainImage.addView(imageV, new FrameLayout.LayoutParams(-1, -1));
    }

    @Override
    public void onShown() {
        this.container = new FrameLayout(getContext());
        this.mainImage = new RatioLayout(getContext());
        this.buttonLayout = new LinearLayout(getContext());
        this.buttonLayout.setOrientation(0);
        this.container.setId(R.id.slw);
        this.mainImage.setId(R.id.u3a);
        this.buttonLayout.setId(R.id.ei9);
        addView(this.container);
        this.childViews.add(this.container);
        ViewHolder.ViewHolderBuilder holderBuilder = new ViewHolder.ViewHolderBuilder(this.container);
        holderBuilder.setPaddingStart(R.id.u3a);
        holderBuilder.setTextSize(R.id.ei9);
        this.adSession = holderBuilder;
        try {
            String alpha = tracker.getConfigValue(StringDecoder2.decodeString(new byte[]{}, 92));
            AppLogger.logInfo(StringDecoder2.decodeString(new byte[]{}, 124), StringDecoder2.decodeString(new byte[]{}, 71) + alpha);
            // The raw value is logged before it is checked; a null or empty value leaves the alpha
            // and border at their defaults.
            if (alpha != null && !alpha.isEmpty()) {
                // Configured as a percentage; 0 means fully opaque
                float backgroundAlpha = Float.parseFloat(alpha) / 100.0f;
                if (backgroundAlpha == 0.0f) {
                    backgroundAlpha = 1.0f;
                }
                // For example, 40 gives 0.4, which hides the border, while 0 becomes 1.0 and keeps
                // it.
                this.showBorder = backgroundAlpha >= 0.5f;
                setAlpha(backgroundAlpha);
            }
        } catch (Exception e) {
            // A non-numeric value fails in Float.parseFloat and lands here, so the defaults stay.
            e.printStackTrace();
        }
    }

    @Override
    public void addChildView(View v) {
        this.mainImage.addView(v, new FrameLayout.LayoutParams(-1, -1));
    }
}
