/*
 * Text node that renders a native text view from layout attributes and ad data. The setAttribute
 * and setRPAttribute overloads only record values into fields or hand expression values to the
 * view cache; onParseValueFinished then scales sizes by mScaleFactor and applies size, radii,
 * color, paint flags, lines, ellipsis, gravity and line spacing to the native view, ending with
 * the text. bindAd later picks the displayed text and background from an ad item, loading a remote
 * background image asynchronously with a color resource as fallback. setRealText is the shared
 * last step that applies HTML parsing and line-height spans as configured.
 */
package com.vivo.mobilead.unified.base.j.view;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import com.vivo.ad.model.AdItem2;
import com.vivo.ad.model.AdMaterialInfo;
import com.vivo.advv.Utils;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.Helper.RtlHelper;
import com.vivo.advv.vaf.virtualview.core.NativeViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.advv.vaf.virtualview.loader.StringLoader;
import com.vivo.advv.vaf.virtualview.view.image.ImageBase;
import com.vivo.advv.vaf.virtualview.view.text.NativeText;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.util.AdCheckUtil;
import com.vivo.mobilead.util.ResUtil;
import com.vivo.mobilead.util.image.loader.ImageLoader;
import com.vivo.mobilead.util.image.loader.callback.ImageLoadCallback;

import java.io.File;

/*
* 广告文本控件
* */
public class AdTextView extends NativeViewBase {
    /**
     * Created lazily by setRealText the first time a line height is set, then reused for every
     * later text update.
     */
    public NativeText.VVLineHeightSpannableStringBuilder spannableBuilder;

    private int linkId;
    // 文本
    private String text;
    private int fontSize;
    private int textColor = 0xff000000;
    private boolean isHtml = false;
    private int textStyle;
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;
    /**
     * NaN means no line height was set; setRealText checks it to choose between plain text and the
     * line-height span builder.
     */
    private float lineHeight = Float.NaN;
    /**
     * Integer.MAX_VALUE marks maxWidth and maxHeight as unset, so onParseValueFinished leaves the
     * native limits alone.
     */
    private int maxWidth = Integer.MAX_VALUE;
    private int maxHeight = Integer.MAX_VALUE;
    private int maxLines;
    /**
     * -1 means unset; any other value makes onParseValueFinished apply maxEms and skip maxWidth
     * and maxHeight entirely.
     */
    private int maxEms = -1;
    /**
     * Index into TextUtils.TruncateAt.values(); an index past the end of that array throws when
     * parsing finishes.
     */
    private int ellipsizeIndex;
    /**
     * Color resource id for the plain background used by bindAd; 0 makes bindAd look up a default
     * color id instead.
     */
    private int backgroundColorId;
    private int backgroundColorAttrId;
    private int paddingAttrId;
    private String textType1;
    private String textType2;
    private String textType3;
    private String textType4;
    private String backgroundUrl;
    private int backgroundUrlId;
    private int textType1Id;
    private int textType2Id;
    private int textType3Id;
    private int textType4Id;

    public AdTextView(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
        nativeText = new AdTextNativeView(context.forViewConstruction());
        __mNative = nativeText;

        StringLoader stringLoader = context.getStringLoader();

        // Custom attribute keys are resolved to integer ids once per view so setAttribute can
        // match them by comparison; built-in keys are matched against integer literals instead.
        backgroundUrlId = stringLoader.getStringId(StringDecoder2.decodeString(
                new byte[]{}, 236), false);

        linkId = stringLoader.getStringId(StringDecoder2.decodeString(new byte[]{}, 158),
                false);

        backgroundColorAttrId = stringLoader.getStringId(StringDecoder.decodeString(new byte[]{}, 231),
                false);
        paddingAttrId = stringLoader.getStringId(StringDecoder.decodeString(new byte[]{},
                141), false);

        textType1Id = stringLoader.getStringId(StringDecoder2.decodeString(new byte[]{}, 131), false);

        textType2Id = stringLoader.getStringId(StringDecoder2.decodeString(new byte[]{}, 105), false);
        textType3Id = stringLoader.getStringId(StringDecoder2.decodeString(new byte[]{},
                99), false);
        textType4Id = stringLoader.getStringId(StringDecoder2.decodeString(new byte[]{}, 189), false);
    }

    public static AdTextNativeView getNativeText(AdTextView adText) {
        return adText.nativeText;
    }

    private AdTextNativeView nativeText;

    /**
     * Kept as an index into ImageBase.IMAGE_SCALE_TYPE and turned into the native scale type when
     * parsing finishes.
     */
    public int scaleType = 1;

    @Override
    public void onParseValueFinished(float scaleFactor) {
        super.onParseValueFinished(scaleFactor);
        // Gravity is resolved for right-to-left layout before mGravity is translated below;
        // afterwards the native view would receive the unresolved flags.
        if (isRtl()) {
            mGravity = RtlHelper.resolveRtlGravity(mGravity);
        }

        nativeText.setScaleType(ImageBase.IMAGE_SCALE_TYPE.get(scaleType));

        // maxEms takes precedence over pixel limits; e.g. a maxWidth of 100 px with mScaleFactor
        // 1.5 becomes 150 px on the native view, but only while maxEms is still -1.
        if (maxEms != -1) {
            nativeText.setMaxEms(maxEms);
        } else {
            if (maxWidth != Integer.MAX_VALUE) {
                nativeText.setMaxWidth((int) (maxWidth * mScaleFactor));
            }

            if (maxHeight != Integer.MAX_VALUE) {
                nativeText.setMaxHeight((int) (maxHeight * mScaleFactor));
            }
        }

        // fontSize already holds pixels from dp2px or rp2px, so it is passed with COMPLEX_UNIT_PX
        // after scaling, e.g. 30 px times 1.5 gives 45 px.
        nativeText.applyTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize * mScaleFactor);

        nativeText.setBorderTopLeftRadius((int) (this.mBorderTopLeftRadius * mScaleFactor));
        nativeText.setBorderTopRightRadius((int) (this.mBorderTopRightRadius * mScaleFactor));
        nativeText.setBorderBottomLeftRadius((int) (this.mBorderBottomLeftRadius * mScaleFactor));
        nativeText.setBorderBottomRightRadius((int) (this.mBorderBottomRightRadius * mScaleFactor));

        nativeText.setTextColor(textColor);
        // Anti-aliasing is always on and the textStyle bits are ORed in, e.g. textStyle 5 (1 | 4)
        // yields anti-alias, fake bold and underline; bit 2 is handled separately through the
        // typeface.
        int paintFlags = Paint.ANTI_ALIAS_FLAG;
        // 粗体
        if ((textStyle & 1) != 0) {
            paintFlags = paintFlags | Paint.FAKE_BOLD_TEXT_FLAG;
        }

        // 删除线
        if ((textStyle & 8) != 0) {
            paintFlags = paintFlags | Paint.STRIKE_THRU_TEXT_FLAG;
        }

        // 下划线
        if ((textStyle & 4) != 0) {
            paintFlags = paintFlags | Paint.UNDERLINE_TEXT_FLAG;
        }
        nativeText.setPaintFlags(paintFlags);

        // 斜体
        if ((textStyle & 2) != 0) {
            nativeText.applyTypeface(null, Typeface.BOLD_ITALIC);
        }

        // Zero or negative maxLines leaves the native line count untouched.
        if (maxLines > 0) {
            nativeText.setLines(maxLines);
        }

        if (ellipsizeIndex >= 0) {
            nativeText.setEllipsize(TextUtils.TruncateAt.values()[ellipsizeIndex]);
        }

        // 水平方向：1 左，2 右，4 居中
        int gravity = 0;
        // At most one horizontal and one vertical flag are applied, checked in the order listed;
        // e.g. mGravity 0x21 (1 | 0x20) becomes LEFT | CENTER_VERTICAL, and 3 (1 | 2) resolves to
        // LEFT only.
        if ((mGravity & 1) != 0) {
            gravity |= Gravity.LEFT;
        } else if ((mGravity & 2) != 0) {
            gravity |= Gravity.RIGHT;
        } else if ((mGravity & 4) != 0) {
            gravity |= Gravity.CENTER_HORIZONTAL;
        }

        // 垂直方向：8 顶部，0x10 底部，0x20 居中
        if ((mGravity & 8) != 0) {
            gravity |= Gravity.TOP;
        } else if ((mGravity & 0x10) != 0) {
            gravity |= Gravity.BOTTOM;
        } else if ((mGravity & 0x20) != 0) {
            gravity |= Gravity.CENTER_VERTICAL;
        }

        nativeText.setGravity(gravity);

        nativeText.applyLineSpacing(lineSpacingExtra, lineSpacingMultiplier);

        // Null or empty text becomes an empty string, so setRealText and Html.fromHtml never
        // receive null.
        if (!TextUtils.isEmpty(text)) {
            setRealText(text);
        } else {
            setRealText("");
        }
    }


    /**
     * Each overload lets the base class try the key first and handles only keys it rejected,
     * returning true to claim them. Expression values (Utils.isEL) are put into the view cache
     * with a type code to be resolved later instead of being stored; literal values go into fields
     * read by onParseValueFinished or bindAd.
     */
    @Override
    public boolean setAttribute(int key, String value) {
        boolean ret = super.setAttribute(key, value);
        if (!ret) {
            if (3556653 == key) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, key, value, 2);
                } else {
                    text = value;
                }
                ret = true;
            } else if (-675792745 == key) {
                ret = true;
            } else if (-1003668786 == key) {
                // For these built-in keys the string form is always cached with a type code; their
                // numeric values arrive through the int and float overloads below.
                mViewCache.put(this, key, value, 1);
                ret = true;
            } else if (-1063571914 == key) {
                mViewCache.put(this, key, value, 3);
                ret = true;
            } else if (-1048634236 == key) {
                mViewCache.put(this, key, value, 8);
                ret = true;
            } else if (-515807685 == key) {
                mViewCache.put(this, key, value, 1);
                ret = true;
            } else if (backgroundUrlId == key) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, key, value, 2);
                } else {
                    backgroundUrl = value;
                }
                ret = true;
            } else if (linkId == key) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, key, value, 2);
                } 
                ret = true;
            } else if (backgroundColorAttrId == key) {
                mViewCache.put(this, key, value, 3);
                ret = true;
            } else if (paddingAttrId == key) {
                mViewCache.put(this, key, value, 3);
                ret = true;
            } else if (textType1Id == key) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, key, value, 2);
                } else {
                    textType1 = value;
                }
                ret = true;
            } else if (textType2Id == key) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, key, value, 2);
                } else {
                    textType2 = value;
                }
                ret = true;
            } else if (textType3Id == key) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, key, value, 2);
                } else {
                    textType3 = value;
                }
                ret = true;
            } else if (textType4Id == key) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, key, value, 2);
                } else {
                    textType4 = value;
                }
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public boolean setAttribute(int key, int value) {
        boolean ret = super.setAttribute(key, value);
        if (!ret) {
            if (-1003668786 == key) {
                // Sizes given in dp are converted to pixels here and multiplied by mScaleFactor
                // later in onParseValueFinished, so both factors apply.
                fontSize = Utils.dp2px(value);
                ret = true;
            } else if (-1063571914 == key) {
                textColor = value;
                ret = true;
            } else if (-1048634236 == key) {
                textStyle = value;
                ret = true;
            } else if (102977279 == key) {
                maxLines = value;
                ret = true;
            } else if (1554823821 == key) {
                ellipsizeIndex = value;
                ret = true;
            } else if (506010071 == key) {
                // Any positive value turns HTML parsing on; zero or negative turns it off.
                isHtml = value > 0;
                ret = true;
            } else if (-667362093 == key) {
                lineSpacingMultiplier = value;
                ret = true;
            } else if (-1118334530 == key) {
                lineSpacingExtra = value;
                ret = true;
            } else if (390232059 == key) {
                // Unlike maxLines, this goes to the native view immediately instead of waiting for
                // onParseValueFinished.
                nativeText.setMaxLines(value);
                ret = true;
            } else if (-515807685 == key) {
                lineHeight = Utils.dp2px(value);
                ret = true;
            } else if (400381634 == key) {
                maxWidth = Utils.dp2px(value);
                ret = true;
            } else if (-906066005 == key) {
                maxHeight = Utils.dp2px(value);
                ret = true;
            } else if (-1081163577 == key) {
                maxEms = value;
                ret = true;
            } else if (-1877911644 == key) {
                scaleType = value;
                ret = true;
            } else if (backgroundColorAttrId == key) {
                backgroundColorId = value;
                ret = true;
            } else if (paddingAttrId == key) {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public boolean setAttribute(int key, float value) {
        boolean ret = super.setAttribute(key, value);
        if (!ret) {
            if (-1118334530 == key) {
                lineSpacingExtra = value;
                ret = true;
            } else if (-1003668786 == key) {
                // Float font sizes are rounded to whole dp first, e.g. 12.6 becomes 13 before
                // conversion.
                fontSize = Utils.dp2px(Math.round(value));
                ret = true;
            } else if (-667362093 == key) {
                lineSpacingMultiplier = value;
                ret = true;
            } else if (-515807685 == key) {
                lineHeight = Utils.dp2px(value);
                ret = true;
            } else if (506010071 == key) {
                isHtml = value > 0;
                ret = true;
            }
        }
        return ret;
    }

    /**
     * RP values go through rp2px instead of dp2px but land in the same fields, so whichever
     * overload runs last for a key decides the value.
     */
    @Override
    public boolean setRPAttribute(int key, int value) {
        boolean ret = super.setRPAttribute(key, value);
        if (!ret) {
            if (-1003668786 == key) {
                fontSize = rp2px(value);
                ret = true;
            } else if (-515807685 == key) {
                lineHeight = rp2px(value);
                ret = true;
            } else if (400381634 == key) {
                maxWidth = rp2px(value);
                ret = true;
            } else if (-906066005 == key) {
                maxHeight = rp2px(value);
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public boolean setRPAttribute(int key, float value) {
        boolean ret = super.setRPAttribute(key, value);
        if (!ret) {
            if (-515807685 == key) {
                lineHeight = rp2px(value);
                ret = true;
            } else if (-1003668786 == key) {
                fontSize = rp2px(value);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * HTML parsing happens before the line-height builder receives the content, and the line
     * height is scaled by mScaleFactor here, e.g. 20 px times 1.5 gives 30 px.
     */
    public void setRealText(String text) {
        CharSequence realText = text;
        if (isHtml) {
            realText = Html.fromHtml(text);
        }
        if (!Float.isNaN(lineHeight)) {
            if (spannableBuilder == null) {
                spannableBuilder = new NativeText.VVLineHeightSpannableStringBuilder();
            }
            spannableBuilder.setContent(realText, lineHeight * mScaleFactor);
            nativeText.setText(spannableBuilder);
        } else {
            nativeText.setText(realText);
        }
    }

    /**
     * Returns without changes when the ad item, mContext or its construction context is null. The
     * custom type from AdCheckUtil picks one of the four text attributes; type 3 prefers the
     * material's display text when the material is valid and the text non-empty, falling back to
     * textType3, and any other type leaves the text empty.
     */
    public void bindAd(AdItem2 adItem) {
        if (null == adItem) {
            return;
        }
        if (null == mContext) {
            return;
        }
        Context context = mContext.forViewConstruction();
        if (null == context) {
            return;
        }
        int adCustomType = AdCheckUtil.getAdCustomType(context, adItem);
        String realText = "";
        if (adCustomType == 1) {
            realText = textType1;
        } else if (adCustomType == 2) {
            realText = textType2;
        } else if (adCustomType == 3) {
            AdMaterialInfo adMaterialInfo = adItem.getMaterialInfo();
            boolean isValidInfo = AdCheckUtil.isValidMaterial(adMaterialInfo);
            if (isValidInfo && null != adMaterialInfo) {
                String tempText = adMaterialInfo.getDisplayText();
                if (!TextUtils.isEmpty(tempText)) {
                    realText = tempText;
                }
            }
            if (com.vivo.advv.TextUtils.isEmpty(realText)) realText = textType3;
        } else if (adCustomType == 4) {
            realText = textType4;
        }
        // Storing the chosen text means a later onParseValueFinished shows it again instead of the
        // layout text.
        text =  realText;
        String url = backgroundUrl;
        int tempId = backgroundColorId;
        // 0 means no background color attribute was set, so a default color resource looked up by
        // name is used.
        if (0 == tempId) {
            tempId = ResUtil.getColorId(StringDecoder.decodeString(new byte[]{}, 200));
        }
        // With no background URL the color is applied right away; otherwise it is applied only if
        // the image load fails.
        if (com.vivo.advv.TextUtils.isEmpty(url)) {
            nativeText.setTvBg(tempId);
        } else {
            // 这个为了回调中使用局部变量
            final int finalTempId = tempId;
            ImageLoader.getInstance().loadImage(url, new ImageLoadCallback() {
                @Override
                public void onBitmapLoaded(String imageUrl, Bitmap loadedBitmap) {
                    // Both success callbacks reset the color background to 0 before setting the
                    // picture, from a bitmap or from raw bytes and a file.
                    super.onBitmapLoaded(imageUrl, loadedBitmap);
                    getNativeText(AdTextView.this).setTvBg(0);
                    getNativeText(AdTextView.this).setPicBg(loadedBitmap);
                }

                @Override
                public void onDataLoaded(String imageUrl, byte[] loadedBitmapByte, File file) {
                    super.onDataLoaded(imageUrl, loadedBitmapByte, file);
                    getNativeText(AdTextView.this).setTvBg(0);
                    getNativeText(AdTextView.this).setPicBgData(loadedBitmapByte,file);
                }

                @Override
                public void onFailed(VivoAdError loadedCause) {
                    getNativeText(AdTextView.this).setTvBg(finalTempId);
                }
            });
        }
        // The text is set immediately, whether or not the background image has finished loading.
        setRealText(realText);
    }

    /**
     * Each build call constructs a fresh view, so the custom attribute ids are resolved again for
     * every instance.
     */
    public static class AdTextViewBuilder implements IBuilder{
        @Override
        public ViewBase build(VafContext context, ViewCache cache) {
            return new AdTextView(context,cache);
        }
    }
}
