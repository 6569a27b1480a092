/*
 * Builds the small views shown around an ad: a tag row with a recommendation tag and an optional
 * info icon, an info line with title, developer and three underlined links, a meta line with
 * score, media text and size, and a loader for the ad logo. initDimens fills the static dimenXdp
 * fields, and buildInfoLayout and buildMetaLayout read them, so it must run first or those sizes
 * are 0. The three link handlers share clickSource with refreshDialog: each one stores its index,
 * reports the click, then asks refreshDialog to show a feedback dialog opened at that index.
 * currentAd, currentAdParams, scale, touchX, touchY, viewContext and the click listeners come from
 * BaseAdView.
 */
package com.vivo.mobilead.unified.base.view.adtag;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.dialog.scene.AdSceneDialog;
import com.vivo.ad.model.AdAppInfo;
import com.vivo.ad.model.AdItem2;
import com.vivo.ad.view.AdClickLayout;
import com.vivo.ad.view.AdFeedbackDialog;
import com.vivo.ad.view.RoundGifImageView;
import com.vivo.ad.view.TagView;
import com.vivo.mobilead.cache3.DiskCache;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.view.clickable.AdClickViewC;
import com.vivo.mobilead.unified.base.view.clickable.AdClickViewE;
import com.vivo.mobilead.util.AdDataUtil;
import com.vivo.mobilead.util.DensityUtil2;
import com.vivo.mobilead.util.ImageUtils;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.image.loader.ImageLoader;
import com.vivo.mobilead.util.image.loader.callback.ImageLoadCallback;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.io.File;

/**
 * Abstract base for ad views; it overrides initDimens, buildDefaultTag and buildMetaLayout from
 * BaseAdView and adds shared builders for subclasses.
 */
public abstract class AdTagView extends BaseAdView {

    public AdTagView(Context context) {
        super(context);
    }

    public AdTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Holds the most recent feedback dialog; each refreshDialog call replaces it.
     */
    private AdFeedbackDialog dialog;
    /**
     * These static pixel sizes are shared by every instance, so the last instance to run
     * initDimens sets them for all; until then they are 0.
     */
    public static int dimen3dp;
    public static int dimen4dp;
    public static int dimen5dp;
    public static int dimen6dp;
    public static int dimen8dp;
    public static int dimen8_67dp;
    public static int dimen12dp;
    public static int dimen10dp;
    public static int dimen13dp;
    public static int dimen37dp;
    public static int dimen44dp;
    public static int dimen50dp;
    public static int dimen53dp;
    public static int dimen60dp;
    public static int dimen66dp;
    public static int dimen71dp;
    public static int dimen98dp;
    public static int dimen100dp;
    public static int dimen144dp;
    public static int dimen212dp;
    public static int dimen783dp;
    /**
     * Index of the tapped info link: 0, 1 or 2 for the first, second or third underlined link
     * built in buildInfoLayout; refreshDialog reads it.
     */
    private int clickSource;

    public LinearLayout buildAdTagView(final AdItem2 adItem,
                                       final AdParams adParams,
                                       final boolean canInfoClick){
        // A null radius makes buildTagRow fall back to buildDefaultTag for the tag background.
        return buildTagRow(adItem, adParams, canInfoClick, null);

    }

    @Override
    public void initDimens(AdItem2 writer, AdParams adParams) {
        // Each size is its dp count times scale, converted to pixels; with scale 1.5, dimen4dp is
        // dip2px of 6dp.
        float t = scale;
        dimen3dp = DensityUtil2.dip2px(viewContext, (float) (3 * t));
        dimen4dp = DensityUtil2.dip2px(viewContext, (float) (4 * t));
        dimen5dp = DensityUtil2.dip2px(viewContext, (float) (5 * t));
        dimen6dp = DensityUtil2.dip2px(viewContext, (float) (6 * t));
        dimen8dp = DensityUtil2.dip2px(viewContext, (float) (8 * t));
        dimen8_67dp = DensityUtil2.dip2px(viewContext, (float) (8.67f * t));
        dimen10dp = DensityUtil2.dip2px(viewContext, (float) (10 * t));
        dimen12dp = DensityUtil2.dip2px(viewContext, (float) (12 * t));
        dimen13dp = DensityUtil2.dip2px(viewContext, (float) (13 * t));
        DensityUtil2.dip2px(viewContext, (float) (16 * t));
        dimen37dp = DensityUtil2.dip2px(viewContext, (float) (37 * t));
        dimen44dp = DensityUtil2.dip2px(viewContext, (float) (44 * t));
        dimen50dp = DensityUtil2.dip2px(viewContext, (float) (50 * t));
        dimen53dp = DensityUtil2.dip2px(viewContext, (float) (53 * t));
        dimen60dp = DensityUtil2.dip2px(viewContext, (float) (60 * t));
        dimen66dp = DensityUtil2.dip2px(viewContext, (float) (66 * t));
        dimen71dp = DensityUtil2.dip2px(viewContext, (float) (71 * t));
        dimen98dp = DensityUtil2.dip2px(viewContext, (float) (98 * t));
        dimen100dp = DensityUtil2.dip2px(viewContext, (float) (100 * t));
        dimen144dp = DensityUtil2.dip2px(viewContext, (float) (144 * t));
        dimen212dp = DensityUtil2.dip2px(viewContext, (float) (212 * t));
        dimen783dp = DensityUtil2.dip2px(viewContext, (float) (783 * t));
    }

    /**
     * 初始化广告详情介绍布局
     */
    public LinearLayout buildInfoLayout(final AdItem2 adItem,
                                        final boolean canInfoClick,
                                        final String source,
                                        final int titleLimit,
                                        final int providerLimit,
                                        final int inoutTextColor,
                                        final boolean needShadow) {
        // Returns null when there is no ad or no app info, so callers must handle a null layout.
        if (adItem == null || adItem.getAppInfo() == null) return null;
        // canInfoClick only chooses which clickable container class is used; either one gets
        // adWidgetClickListener at the end.
        AdClickLayout linearLayout = canInfoClick ? new AdClickViewE(viewContext) : new AdClickViewC(viewContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        final AdAppInfo appInfo = adItem.getAppInfo();
        // One LayoutParams instance is shared by every divider in the row: 0.5dp wide, 10dp tall,
        // with dimen4dp on each side.
        LinearLayout.LayoutParams paramsSpliter = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        paramsSpliter.height = DensityUtil2.dip2px(viewContext, 10);
        paramsSpliter.width = DensityUtil2.dip2px(viewContext, 0.5f);
        paramsSpliter.leftMargin = paramsSpliter.rightMargin = dimen4dp;
        // The title and its divider are added only for a non-empty title, and the developer block
        // below follows the same rule, so the row may begin directly with the links.
        if (!TextUtils.isEmpty(appInfo.getTitle())) {
            TextView appName = new TextView(viewContext);
            appName.setIncludeFontPadding(false);
            appName.setSingleLine();
            appName.setEllipsize(TextUtils.TruncateAt.END);
            appName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            appName.setTextColor(inoutTextColor);
            // titleLimit is a pixel width; longer titles are cut with an ellipsis at the end.
            appName.setMaxWidth(titleLimit);
            appName.setText(appInfo.getTitle());
            linearLayout.addView(appName);
            if (needShadow) {
                // Shadow radius 4, no horizontal offset, 4 down, black at alpha 0x4D (about 30
                // percent).
                appName.setShadowLayer(4, 00, 4, 0x4D000000);
            }
            View spliter = new View(viewContext);
            spliter.setBackgroundColor(inoutTextColor);
            linearLayout.addView(spliter, paramsSpliter);
        }
        if (!TextUtils.isEmpty(appInfo.getDeveloper())) {
            TextView provider = new TextView(viewContext);
            provider.setIncludeFontPadding(false);
            provider.setSingleLine();
            provider.setEllipsize(TextUtils.TruncateAt.END);
            provider.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            provider.setTextColor(inoutTextColor);
            provider.setMaxWidth(providerLimit);
            // The developer name is shown after a fixed decoded prefix, capped at providerLimit
            // pixels.
            provider.setText(StringDecoder.decodeString(new byte[]{},63) + appInfo.getDeveloper());
            linearLayout.addView(provider);
            if (needShadow) {
                provider.setShadowLayer(4, 00, 4, 0x4D000000);
            }
            View spliter = new View(viewContext);
            spliter.setBackgroundColor(inoutTextColor);
            linearLayout.addView(spliter, paramsSpliter);
        }
        TextView privacy = new TextView(viewContext);
        privacy.setIncludeFontPadding(false);
        privacy.setSingleLine();
        privacy.setEllipsize(TextUtils.TruncateAt.END);
        privacy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        privacy.setTextColor(inoutTextColor);
        privacy.setText(StringDecoder2.decodeString(new byte[]{}, 146));
        // OR-ing the underline flag keeps the paint flags the view already had.
        privacy.setPaintFlags(privacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickSource must be set before refreshDialog, which passes it to the dialog; the
                // click is reported with the source string given to this method.
                clickSource = 0;
                ReportUtil.reportClick(adItem,source);
                refreshDialog();
            }
        });
        linearLayout.addView(privacy);
        View spliter = new View(viewContext);
        spliter.setBackgroundColor(inoutTextColor);
        linearLayout.addView(spliter, paramsSpliter);

        TextView permission = new TextView(viewContext);
        permission.setIncludeFontPadding(false);
        permission.setSingleLine();
        permission.setEllipsize(TextUtils.TruncateAt.END);
        permission.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        permission.setTextColor(inoutTextColor);
        permission.setText(StringDecoder2.decodeString(new byte[]{}, 138));
        permission.setPaintFlags(permission.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the first link, with index 1.
                clickSource = 1;
                ReportUtil.reportClick(adItem,source);
                refreshDialog();
            }
        });
        linearLayout.addView(permission);
        // A divider goes after the second link, but the third link ends the row without one.
        spliter = new View(viewContext);
        spliter.setBackgroundColor(inoutTextColor);
        linearLayout.addView(spliter, paramsSpliter);
        TextView function = new TextView(viewContext);
        function.setIncludeFontPadding(false);
        function.setSingleLine();
        function.setEllipsize(TextUtils.TruncateAt.END);
        function.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        function.setTextColor(inoutTextColor);
        function.setText(StringDecoder2.decodeString(new byte[]{}, 6));
        function.setPaintFlags(function.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        function.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the first link, with index 2.
                clickSource = 2;
                ReportUtil.reportClick(adItem,source);
                refreshDialog();
            }
        });
        linearLayout.addView(function);
        // Clicks on the container itself go to the base class listener, separate from the three
        // link listeners.
        linearLayout.setOnADWidgetClickListener(adWidgetClickListener);
        // The links get their shadow here after creation, while title and developer got theirs as
        // they were added.
        if (needShadow) {
            function.setShadowLayer(4, 00, 4, 0x4D000000);
            permission.setShadowLayer(4, 00, 4, 0x4D000000);
            privacy.setShadowLayer(4, 00, 4, 0x4D000000);
        }
        return linearLayout;
    }

    /**
     * 推荐理由
     */
    public LinearLayout buildTagView(AdItem2 adItem,
                                     AdParams adParams,
                                     float[] radius) {
        // Background color comes from a decoded string; radius must hold eight values, an x and y
        // radius for each corner, as GradientDrawable takes them.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor(StringDecoder2.decodeString(new byte[]{}, 230)));
        gradientDrawable.setCornerRadii(radius);
        final TagView tagView = new TagView(getContext());
        tagView.setTagStyle(10, Color.WHITE);
        // Only horizontal padding of 4dp times scale; height is left to the 15dp set by
        // buildTagRow.
        int padding = DensityUtil2.dip2px(getContext(), 4 * scale);
        tagView.setPadding(padding, 0, padding, 0);
        tagView.setTagBackground(gradientDrawable);
        if (adItem != null) {
            // A non-empty tag list uses the icon variant, otherwise plain content; both take the
            // disk-cached bitmap for the icon URL, the title and the description.
            if (adItem.getTags() != null && !adItem.getTags().isEmpty()) {
                tagView.setTagWithIcon(DiskCache.getInstance().decodeBitmap(adItem.getIconUrl()), adItem.getTitle(), adItem.getDescription(), true);
            } else {
                tagView.setTagContent(DiskCache.getInstance().decodeBitmap(adItem.getIconUrl()), adItem.getTitle(), adItem.getDescription());
            }

            // A tap opens the scene dialog at the last recorded touch position, with the source
            // append from adParams, or "" when adParams is null.
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AdSceneDialog(getContext()).setAdItem(adItem)
                            .setSourceAppend(adParams == null ? "" : adParams.getSourceAppend())
                            .setPosX(touchX).setPosY(touchY).show();
                }
            });
        } else {
            // Without an ad item the tag shows no icon, an empty title and fixed decoded text, and
            // gets no click listener.
            tagView.setTagContent(null, "", StringDecoder.decodeString(new byte[]{},40));
        }
        return tagView;
    }

    @Override
    public LinearLayout buildDefaultTag(AdItem2 adItem, AdParams adParams) {
        // A 4dp radius repeated eight times rounds all four corners equally.
        float radius = DensityUtil2.dip2px(getContext(), 4);
        return buildTagView(adItem, adParams, new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
    }

    /**
     * 加载广告logo
     */
    public void loadImage(final RoundGifImageView imageView, final String logoUrl) {
        // Each callback posts its work with View.post, so the image view is changed on the UI
        // thread.
        ImageLoader.getInstance().loadImage(logoUrl, new ImageLoadCallback() {
            @Override
            public void onBytesLoaded(String url, byte[] bytes, File file) {
                post(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        if (imageView != null) {
                            // For GIF data the overlay color is set before the bytes and file are
                            // handed over.
                            imageView.setGifRoundWithOverlayColor(Color.parseColor(StringDecoder.decodeString(new byte[]{},38)));
                            imageView.setGifData(bytes, file);
                        }
                    }
                });
            }

            @Override
            public void onBitmapLoaded(String url, final Bitmap bitmap) {
                post(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        if (imageView != null) {
                            // A decoded bitmap is set directly, with no overlay color.
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    public RelativeLayout createInfoIcon(boolean isAllRadius) {
        // isAllRadius true gives 2dp padding, a 4dp rounded colored background, an 11.3dp logo and
        // the first drawable name; false gives 6dp padding, no background, an 8dp logo and the
        // second name.
        int padding = DensityUtil2.dip2px(getContext(), isAllRadius ? 2 : 6);
        RelativeLayout logoLayer = new RelativeLayout(getContext());
        if (isAllRadius) {
            float radius = DensityUtil2.dip2px(getContext(), 4);
            float[] shapeCorner = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.parseColor(StringDecoder.decodeString(new byte[]{},235)));
            gradientDrawable.setCornerRadii(shapeCorner);
            logoLayer.setBackgroundDrawable(gradientDrawable);
        }
        logoLayer.setPadding(padding, padding, padding, padding);
        logoLayer.setContentDescription(StringDecoder.decodeString(new byte[]{},196));
        ImageView logoImage = new ImageView(getContext());
        logoImage.setImageDrawable(ImageUtils.getDrawable(getContext(),
                isAllRadius ? StringDecoder.decodeString(new byte[]{},42) : StringDecoder.decodeString(new byte[]{},19)));
        int logoSize = DensityUtil2.dip2pxCeil(getContext(), isAllRadius ? 11.3f : 8);
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(logoSize, logoSize);
        logoLayer.addView(logoImage, logoParams);
        logoLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps go on to the base class iconClickListener.
                iconClickListener.onClick(view);
            }
        });
        return logoLayer;
    }

    private void refreshDialog() {
        // Nothing happens without a current ad; otherwise a new dialog is built for currentAd with
        // the source append from currentAdParams, or "".
        if (currentAd == null) return;
        dialog = new AdFeedbackDialog(getContext(), currentAd,
                currentAdParams == null ? "" : currentAdParams.getSourceAppend());
        if (!dialog.isShowing()) {
            // The dialog opens at the page chosen by clickSource, set by the link that was tapped.
            dialog.show(clickSource);
        }
    }


    /**
     * 创建媒体和评分部分
     */
    @Override
    public LinearLayout buildMetaLayout(AdAppInfo appInfo) {
        if (appInfo == null){
            return null;
        }
        LinearLayout linearLayout = new LinearLayout(viewContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Score, media text and their dividers appear only when currentAd allows score info, so
        // currentAd must be set before this call.
        if (currentAd.isShowScoreInfo() && appInfo != null){
            Bitmap scoreLogo = ImageUtils.loadBitmap(viewContext, StringDecoder.decodeString(new byte[]{},4));
            ImageView scoreIcon = new ImageView(viewContext);
            int iconSize = DensityUtil2.dip2pxCeil(viewContext, (float) (9 * scale));
            LinearLayout.LayoutParams scoreParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            scoreIcon.setImageBitmap(scoreLogo);
            linearLayout.addView(scoreIcon, scoreParams);
            TextView scoreText = new TextView(getContext());
            scoreText.setTextColor(Color.parseColor(StringDecoder2.decodeString(new byte[]{}, 245)));
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (10 * scale));
            // Rounds to one decimal: a score of 4.26 gives round(42.6) = 43, then 4.3; 4.24 gives
            // 4.2.
            scoreText.setText(String.valueOf(Math.round(appInfo.getScore() * 10) / 10f));
            LinearLayout.LayoutParams scoreTextParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            scoreTextParam.setMargins(DensityUtil2.dip2px(getContext(), (float) (1 * scale)), 0, 0, 0);
            linearLayout.addView(scoreText, scoreTextParam);
            View spliter = new View(getContext());
            spliter.setBackgroundColor(Color.parseColor(StringDecoder.decodeString(new byte[]{},198)));
            // Each divider is 1dp wide and dimen6dp tall, with dimen6dp on both sides.
            LinearLayout.LayoutParams spliteParams = new LinearLayout.LayoutParams(DensityUtil2.dip2px(getContext(), 1), dimen6dp);
            spliteParams.setMargins(dimen6dp, 0, dimen6dp, 0);
            linearLayout.addView(spliter, spliteParams);
            TextView mediaText = new TextView(getContext());
            mediaText.setTextColor(Color.parseColor(StringDecoder.decodeString(new byte[]{},47)));
            mediaText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (10 * scale));
            mediaText.setText(getMediaText(appInfo));
            mediaText.setLines(1);
            Drawable checkDrawable = ImageUtils.getDrawable(viewContext, StringDecoder2.decodeString(new byte[]{}, 244));
            if(checkDrawable != null){
                // setCompoundDrawables draws with the bounds as set, so they are set here; without
                // the drawable the text has no icon.
                checkDrawable.setBounds(0, 0, DensityUtil2.dip2px(getContext(), checkDrawable.getMinimumWidth()),
                        DensityUtil2.dip2px(getContext(), checkDrawable.getIntrinsicHeight()));
                mediaText.setCompoundDrawables(checkDrawable, null, null, null);
                mediaText.setCompoundDrawablePadding(dimen4dp);
            }
            linearLayout.addView(mediaText);
            spliter = new View(getContext());
            spliter.setBackgroundColor(Color.parseColor(StringDecoder2.decodeString(new byte[]{}, 228)));
            spliteParams = new LinearLayout.LayoutParams(DensityUtil2.dip2px(getContext(), 1), dimen6dp);
            spliteParams.setMargins(dimen6dp, 0, dimen6dp, 0);
            linearLayout.addView(spliter, spliteParams);
        }

        // Size text is always added, even when the score block is skipped.
        TextView sizeTv = new TextView(viewContext);
        sizeTv.setTextColor(Color.parseColor(StringDecoder.decodeString(new byte[]{},192)));
        sizeTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (10 * scale));
        // The size is divided by 1024 before a fixed decoded suffix is appended.
        sizeTv.setText(appInfo.getSize() / 1024 + StringDecoder.decodeString(new byte[]{},57));
        sizeTv.setLines(1);
        linearLayout.addView(sizeTv);

        return linearLayout;
    }
    /**
     * 构建tagView
     */
    public LinearLayout buildTagRow(AdItem2 adItem,
                                    AdParams adParams,
                                    boolean canInfoClick,
                                    float[] radius) {
        // Row order: the tag first, then the info icon if canInfoClick.
        LinearLayout tagLayout = new LinearLayout(getContext());
        tagLayout.setOrientation(LinearLayout.HORIZONTAL);
        tagLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                DensityUtil2.dip2px(viewContext, 15));
        layoutParams.gravity = Gravity.CENTER;
        // A null or empty radius array uses the overridable buildDefaultTag; otherwise the given
        // radii go to buildTagView.
        if (radius == null || radius.length == 0) {
            tagLayout.addView(buildDefaultTag(
                    adItem, adParams), layoutParams);
        } else {
            tagLayout.addView(buildTagView(adItem, adParams, radius), layoutParams);
        }
        if (canInfoClick){
            // Icon margins are 7dp on the left and 13.67dp on the right, both times scale.
            final int marginLeft = DensityUtil2.dip2px(getContext(), 7 * scale);
            final int marginRight = DensityUtil2.dip2px(getContext(), 13.67f * scale);
            // The all-round icon style is used, with its rounded background and larger logo.
            RelativeLayout iconParent = createInfoIcon(true);
            LinearLayout.LayoutParams iconParentLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            iconParentLayoutParams.setMargins(marginLeft, 0, marginRight, 0);
            tagLayout.addView(iconParent, iconParentLayoutParams);
        }
        return tagLayout;
    }

    public String getSourceName(AdItem2 adItem) {
        // Name choice order: the app name for app ads, else the developer name, else the brand
        // name, else the empty string.
        String name = "";
        if (adItem != null) {
            if (AdDataUtil.isAppAd(adItem)) {
                name = adItem.getAppInfo().getAppName();
            } else {
                if (adItem.getDeveloperInfo() != null) {
                    name = adItem.getDeveloperInfo().getName();
                } else if (adItem.getBrandInfo() != null) {
                    name = adItem.getBrandInfo().getName();
                }
            }
        }
        return name;
    }

}
