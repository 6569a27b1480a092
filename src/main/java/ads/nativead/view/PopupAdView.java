/*
 * Builds a popup ad view and places it on screen from tracker config. onShown runs first: it takes
 * the template id and either creates a plain white FrameLayout holding a RatioLayout, or inflates
 * popup_ad_layout and binds its content, container, close and icon views. It then wires listeners
 * and adds the root centered in this view. isLoaded later reads size and weighted-position config,
 * sizes the content by template and slot type, turns screen percentages into margins, and applies
 * the result as this view's layout params. setBitmap and addChildView put ad content into
 * adContainer.
 */
package ads.nativead.view;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import adsdk.ads.core.app.config.SdkSettings;
import app.analytics.AppSdk;
import app.core.msg.registry.ServiceRegistry;
import app.core.lib.msg.registry.services.AdLoader;
import app.cache.util.IntPair;
import app.cache.util.DeviceInfo;
import app.cache.util.AppLogger;
import ui.toast.AdCloser;
import ui.toast.DensityUtil2;
import ad.nativead.AdManager2;
import app.ad.image.ViewUtils;
import app.view.ViewConfig;
import app.view.ViewHolder;
import ads.view.overlay.BaseAdView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.widget.RatioLayout;
import com.yx.wdxxjy.vivo.R;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopupAdView extends BaseAdView {

    /**
     * Content and control views are assigned only in onShown's inflated-layout branch. The
     * white-frame branch sets adContainer alone, so code that uses these fields must allow for
     * that case.
     */
    public RelativeLayout contentLayout;
    public RatioLayout adContainer;
    public ImageView closeButton;

    public ImageView touchArea;
    public ImageView bottomCloseButton;
    public ImageView secondaryIcon;
    public ImageView hintIcon;
    /**
     * Holds the tracker's template id, copied in onShown. isLoaded branches on it and overwrites
     * it in its fallback branch, which changes what onClick later compares against.
     */
    public String templateType;

    /**
     * Root of the popup content, added as the one child of this view in onShown. isLoaded may
     * resize it for one slot type.
     */
    public ViewGroup rootView;
    /**
     * Decoded once per instance. The anonymous listeners read it through getLogTag.
     */
    public String logTag = StringDecoder.decodeString(new byte[]{}, 216);
    public PopupAdView(@NonNull Context context, ViewConfig adFormatArgs) {
        super(context, adFormatArgs);
    }

    public static String getLogTag(PopupAdView view) {
        return view.logTag;
    }

    @Override
    public String getAdType() {
        // Reports the same template id that onShown stores in templateType.
        return tracker.getTemplateId();
    }

    /**
     * Computes and applies this view's layout params and returns true once they are set. It
     * returns false after reporting when anything inside the try throws. The numeric config reads
     * before the try are not covered by it.
     */
    @Override
    public boolean isLoaded() {
        // This turns off clicks and the enabled state on the outer view before layout.
        // bindClickListeners' setOnClickListener makes the view clickable again whenever it runs.
        setClickable(false);
        setEnabled(false);
        IntPair screenSize = DeviceInfo.getScreenSize(AdManager2.obtain().getApplication());
        // Width and height are pixel values parsed from config. A non-numeric value throws
        // NumberFormatException out of the method, because these reads sit outside the try.
        int w =Integer.parseInt (tracker.getConfigValue(StringDecoder.decodeString(new byte[]{}, 166)));
        int h =Integer.parseInt(tracker.getConfigValue(StringDecoder.decodeString(new byte[]{}, 59)));
        int scaleWidth = screenSize.getFirst();
        int scaleHeight = screenSize.getSecond();


        // A zero width or height triggers a fallback. When AdCloser.canClose holds, the view takes
        // the full screen width with wrap-content height. Otherwise it becomes a square whose side
        // is the screen height: on a 1080x2340 screen, w = h = 2340.
        if (w==0 || h==0){
            if (AdCloser.canClose(AppSdk.shared().getContext())){
                h = ViewGroup.LayoutParams.WRAP_CONTENT;
                w = scaleWidth;
            }else {
                h = w =scaleHeight;
            }
        }

        // (-1, -1) means no position is configured, and the margin code below then falls back to
        // preset anchors.
        Pair<Integer, Integer> posPercent = parseWeightedPosition(tracker.getConfigValue(StringDecoder2.decodeString(new byte[]{}, 143)));
        int x_percent = posPercent.first;
        int y_percent = posPercent.second;




        // Pixels per percent of screen. A 1080-pixel-wide screen gives scaleX = 10.8.
        float scaleX = scaleWidth / 100f;
        float scaleY = scaleHeight / 100f;
        int horizontalMargin =Integer. parseInt(tracker.getConfigValue(StringDecoder.decodeString(new byte[]{}, 251)));
        int verticalMargin =Integer. parseInt(tracker.getConfigValue(StringDecoder2.decodeString(new byte[]{}, 48)));


        FrameLayout.LayoutParams params ;
        // Two position values wrap content in both directions. Every other value spans the
        // parent's width.
        if (tracker.getPositionConfig().equalsIgnoreCase(StringDecoder2.decodeString(new byte[]{}, 94)) || tracker.getPositionConfig().equalsIgnoreCase(StringDecoder2.decodeString(new byte[]{}, 53))){
            params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }else{
            params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

        }


        //打印日志
        AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 170) , StringDecoder.decodeString(new byte[]{}, 253)+tracker.getSlotId());
        AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 251) , StringDecoder2.decodeString(new byte[]{}, 31)+ scaleWidth);
        AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 117) , StringDecoder2.decodeString(new byte[]{}, 254)+scaleHeight);
        AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 249) , StringDecoder.decodeString(new byte[]{}, 180)+w);
        AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 155) , StringDecoder2.decodeString(new byte[]{}, 250)+h);
        AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 47) , StringDecoder.decodeString(new byte[]{}, 21)+x_percent);
        AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 123) , StringDecoder.decodeString(new byte[]{}, 126)+y_percent);

        try {

            // Left empty when unset. Lowercasing lets the comparisons below ignore case.
            String slotType = "";
            if (!TextUtils.isEmpty(tracker.getSlotType())){  // 广告位类型
                slotType = tracker.getSlotType().toLowerCase();
            }

            // This first template fills or centers the view depending on the position config, then
            // reshapes contentLayout by slot type.
            if (templateType.equals(StringDecoder2.decodeString(new byte[]{}, 73))) {
                int padding = DensityUtil2.dpToPx(getContext(), 10);
                AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 74),
                        StringDecoder2.decodeString(new byte[]{}, 66) + tracker.getPositionConfig());
                // Position values other than these two get a background color and parent height.
                // These two wrap their height and are centered.
                if (!tracker.getPositionConfig().equalsIgnoreCase(StringDecoder.decodeString(new byte[]{}, 149))
                        && !tracker.getPositionConfig().equalsIgnoreCase(StringDecoder.decodeString(new byte[]{}, 163))) {
                    setBackgroundColor(Color.parseColor(StringDecoder.decodeString(new byte[]{}, 43)));
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.CENTER;
                }
                // This slot type makes the content a square whose side is the screen width.
                if (TextUtils.equals(slotType, StringDecoder2.decodeString(new byte[]{}, 84))) {
                    ViewGroup.LayoutParams l = contentLayout.getLayoutParams();
                    l.height = l.width = screenSize.getFirst();
                    contentLayout.setLayoutParams(l);
                }
                String orientationConfig = tracker.getOrientationConfig();
                // An orientation value of 2 is Configuration.ORIENTATION_LANDSCAPE.
                int orientation = AppSdk.shared().getActivity().getResources().getConfiguration().orientation;
                // 横屏时内容区取屏宽的 3/4，高为宽的 3/4
                if (TextUtils.equals(slotType, StringDecoder.decodeString(new byte[]{}, 254))
                        && orientationConfig.contains(StringDecoder.decodeString(new byte[]{}, 21)) && orientation == 2) {
                    ViewGroup.LayoutParams l = contentLayout.getLayoutParams();
                    // With a screen width of 2340, the width becomes 1755 and the height 1755*3/4
                    // = 1316 after integer division.
                    l.height = (l.width = screenSize.getFirst() * 3 / 4) * 3 / 4;
                    contentLayout.setLayoutParams(l);
                }
                // These three slot types get a padded framed background. Close style 0 shows
                // hintIcon; any other style shows the close bar and closeButton. Both hintIcon and
                // closeButton close the popup through bindClickListeners.
                if (TextUtils.equals(slotType, StringDecoder.decodeString(new byte[]{}, 194))
                        || TextUtils.equals(slotType, StringDecoder.decodeString(new byte[]{}, 218))
                        || TextUtils.equals(slotType, StringDecoder2.decodeString(new byte[]{}, 246))) {
                    contentLayout.setPadding(padding, padding, padding, padding);
                    contentLayout.setBackgroundResource(R.drawable.ad_content_background);
                    if (SdkSettings.getInstance().getCloseStyle() == 0) {
                        hintIcon.setVisibility(VISIBLE);
                    } else {
                        rootView.findViewById(R.id.close_button_bar).setVisibility(VISIBLE);
                        closeButton.setVisibility(VISIBLE);
                    }
                }
                if (TextUtils.equals(slotType, StringDecoder2.decodeString(new byte[]{}, 41))) {
                    // A value of zero or less leaves the touch area, the secondary icon and the
                    // bottom close button without a visibility change here. Clamp examples: 25
                    // becomes 20, 5 becomes 10 and 15 stays 15.
                    int iconSize = tracker.getConfigInt(StringDecoder.decodeString(new byte[]{}, 149));
                    AppLogger.logDebugMessage(logTag, StringDecoder.decodeString(new byte[]{}, 244) + iconSize);
                    if (iconSize > 0) {
                        touchArea.setVisibility(VISIBLE);
                        secondaryIcon.setVisibility(VISIBLE);
                        bottomCloseButton.setVisibility(VISIBLE);
                        // 图标尺寸限制在 10 到 20 之间
                        setIconSize(iconSize >= 20 ? 20 : iconSize < 10 ? 10 : iconSize);
                    }
                }
            } else if (templateType.equals(StringDecoder.decodeString(new byte[]{}, 53))) {
                // This template spans the full width with a fixed height of 200 raw pixels, not
                // dp, and is centered.
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,200);
                params.gravity= Gravity.CENTER;
            } else {
                    // The fallback branch stores a decoded constant as templateType, so onClick
                    // later compares against that value instead of the tracker's template id.
                    templateType = StringDecoder.decodeString(new byte[]{}, 182);
                   if ( !tracker.getPositionConfig().contains(StringDecoder.decodeString(new byte[]{}, 107)) && TextUtils.equals(slotType , StringDecoder.decodeString(new byte[]{}, 53)  )){
                       // For this slot type, unless the position config contains the decoded
                       // marker, the size is raised to at least 240dp and made square. At density
                       // 3 that is 720 by 720 pixels.
                       if (w < DensityUtil2.dpToPx(AppSdk.shared().getContext(), 240 ))
                       {
                           h=w=DensityUtil2.dpToPx(AppSdk.shared().getContext(), 240 );
                       }

                    }

                    // 校验失败时宽高改为屏宽的三分之一
                    if (tracker.getPositionConfig().contains(StringDecoder.decodeString(new byte[]{}, 40))){
                        // The registry's printer may be null, and then the size is kept. When
                        // print returns false, w = h = one third of the screen width: 1080 gives
                        // 360.
                        AdLoader printer = ServiceRegistry.printer;
                        if (printer != null && !printer.print(tracker.getPositionConfig(), tracker.getTemplateId(), true,true,false)){
                            AppLogger.logDebugMessage(logTag , StringDecoder.decodeString(new byte[]{}, 100) );

                            w  = screenSize.getFirst()/3;
                            int halfScreenWidth = screenSize.getFirst()/2;
                            int halfWidth = w/2;
                            h = w;
                        }
                    }

                    // Zero height becomes wrap content. h can also already be WRAP_CONTENT from
                    // the zero-size fallback above.
                    if (h ==0){
                        h = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    // Margins below are computed so that the view's center lands on the chosen
                    // screen point, which is why half of w and h is subtracted.
                    params.width = w;
                    params.height = h;

                    // With no configured percentages, two preset position values anchor the center
                    // at 20% or 80% of the screen height, and any other value centers it. On a
                    // 1080x2340 screen with w = h = 720, the 20% case gives top 468 - 360 = 108
                    // and left 540 - 360 = 180.
                    if (y_percent == -1 &&  x_percent == -1){ //没配xy %

                        if (StringDecoder.decodeString(new byte[]{}, 90) .equals(tracker.getPositionConfig())){
                            params.topMargin = (int) (20* scaleY) - h /2;
                            params.leftMargin = (int) (50* scaleX) -  w/2;
                        }else if(StringDecoder2.decodeString(new byte[]{}, 232).equals(tracker.getPositionConfig())){
                            params.topMargin = (int) (80* scaleY) - h /2;
                            params.leftMargin = (int) (50* scaleX) -  w/2;
                        }else{
                            params.topMargin = (int) (50* scaleY) - h /2;  //默认
                            params.leftMargin = (int) (50* scaleX) -  w/2;
                        }
                    }else{
                        // Example with y = 30 on a 2340-pixel screen and h = 720: (100 - 30) *
                        // 23.4 = 1638, minus 360 gives a top margin of 1278. A missing x or y
                        // counts as 50.
                        params.topMargin = (int) (   ( 100 - (y_percent==-1?50:y_percent) )* scaleY) - h /2;  // y 以底部为 0%，顶部为 100 - y
                        params.leftMargin = (int) ( (x_percent==-1?50:x_percent)*scaleX) - w/2;
                    }

                    // This slot type sets both rootView and this view to 90% of w in height, so
                    // 720 becomes 648. The cast relies on the FrameLayout.LayoutParams that
                    // onShown passed when adding rootView. A ClassCastException here is caught
                    // below and makes the method return false.
                    if (TextUtils.equals(slotType , StringDecoder2.decodeString(new byte[]{}, 39))){
                        FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                        l.height = (int) (w * 0.90);
                        params.height = l.height;
                        rootView.setLayoutParams(l);
                    }


                    // Records the final size and margins on the tracker.
                    tracker.setLogValue(StringDecoder2.decodeString(new byte[]{}, 255) ,w+"");
                    tracker.setLogValue(StringDecoder2.decodeString(new byte[]{}, 255),h+"");
                    tracker.setLogValue(StringDecoder2.decodeString(new byte[]{}, 237) ,params.leftMargin+"");
                    tracker.setLogValue(StringDecoder2.decodeString(new byte[]{}, 58),params.topMargin+"");

                    //设置一定边距的padding
                    if (TextUtils.equals(slotType , StringDecoder2.decodeString(new byte[]{}, 153)) ||
                            TextUtils.equals(slotType , StringDecoder2.decodeString(new byte[]{}, 59))
                    ){
                        // These slot types get a 5dp padded frame and a visible hintIcon, whose
                        // listener closes the popup.
                        int margin = DensityUtil2.dpToPx(getContext() , 5);
                        contentLayout.setPadding(
                                margin,
                                margin,
                                margin,
                                margin
                        );
                        contentLayout.setBackgroundResource(R.drawable.ad_content_background);

                        hintIcon.setVisibility(VISIBLE);
                    }

                    // The ad container always spans its parent's width. When the activity cannot
                    // close per AdCloser, the container also gets a ratio of 1.0 with no offset.
                    ViewGroup.LayoutParams l= adContainer.getLayoutParams();
                    if (!AdCloser.canClose(AppSdk.shared().getActivity())){
                        l.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        adContainer.setRatio(1.0f);
                        adContainer.setRatioOffset(0);
                    }else{
                        l.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }

                    AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 229),StringDecoder2.decodeString(new byte[]{}, 165)+params.leftMargin);
                    AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 18), StringDecoder.decodeString(new byte[]{}, 38)+params.topMargin);
                    AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 232),StringDecoder2.decodeString(new byte[]{}, 135)+w);
                    AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 171), StringDecoder2.decodeString(new byte[]{}, 177) +h);
                    AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 152),StringDecoder2.decodeString(new byte[]{}, 170)+params.width);
                    AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 210) , StringDecoder2.decodeString(new byte[]{}, 0)+params.height);


                    adContainer.setLayoutParams(l);
            }
            // The layout params are only applied when every step above succeeds.
            setLayoutParams(params);
            return true;
        } catch (Exception e) {
            // The failure is reported to the tracker and logged with the slot id. Execution then
            // falls through to return false.
            tracker.reportError(StringDecoder.decodeString(new byte[]{}, 216),
                    StringDecoder.decodeString(new byte[]{}, 235), "","");
            AppLogger.logDebugWithThrowable(logTag , StringDecoder2.decodeString(new byte[]{}, 57)+
                    tracker.getSlotId()+StringDecoder2.decodeString(new byte[]{}, 156),e);
        }

        return false;
    }

    /**
     * Picks one position from JSON that holds parallel positions and weights arrays, at random in
     * proportion to the weights. Every failure is caught and yields (-1, -1): a missing array
     * fails on length(), and so do mismatched lengths and bad JSON. A coordinate missing from the
     * chosen entry comes back as -1.
     */
    public Pair<Integer, Integer> parseWeightedPosition(String jsonString) {
        try {
            AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 251), StringDecoder.decodeString(new byte[]{}, 32)+ jsonString);  // 原始 JSON 日志
            JSONObject json = new JSONObject(jsonString);
            AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{65, 71, 69, 86, 102, 65, 112, 118, 78, 107, 77, 105, 84, 68, 57, 112, 65, 71, 85, 83, 10}, 78),
                    StringDecoder.decodeString(new byte[]{}, 228) + json);
            JSONArray positions = json.optJSONArray(StringDecoder.decodeString(new byte[]{}, 11));
            JSONArray weights = json.optJSONArray(StringDecoder.decodeString(new byte[]{}, 5));

            // Mismatched lengths are thrown here and turned into (-1, -1) by the catch.
            if (weights.length() != positions.length()) throw new Exception(StringDecoder2.decodeString(new byte[]{}, 3));
            if (positions.length() == 0) return new Pair<>(-1, -1);
            // A single entry is returned directly, without reading its weight.
            if (positions.length() == 1) {
                JSONObject pos = positions.getJSONObject(0);
                int horizontal = pos.optInt(StringDecoder2.decodeString(new byte[]{}, 234), -1);
                int vertical = pos.optInt(StringDecoder2.decodeString(new byte[]{}, 50), -1);
                return new Pair<>(horizontal, vertical);
            }

            // Weights are summed because nextInt needs a positive bound. An all-zero or negative
            // total throws IllegalArgumentException, which the catch turns into (-1, -1).
            int[] weight = new int[weights.length()];
            int totalWeight = 0;
            for (int i = 0; i < weights.length(); i++) {
                weight[i] = weights.getInt(i);
                totalWeight += weight[i];
            }

            Random rand = new Random();
            int r = rand.nextInt(totalWeight);
            AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 59), StringDecoder.decodeString(new byte[]{}, 250)+totalWeight);
            AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 27), StringDecoder.decodeString(new byte[]{}, 234) + r);

            // This walks the running sum until r falls below it. With weights [1, 3] the total is
            // 4: r = 0 picks index 0 and r = 1 to 3 picks index 1, a 25%/75% split.
            int cumulative = 0;
            for (int i = 0; i < weight.length; i++) {
                cumulative += weight[i];
                if (r < cumulative) {
                    JSONObject selected = positions.getJSONObject(i);
                    int horizontal = selected.optInt(StringDecoder.decodeString(new byte[]{}, 213), -1);
                    int vertical = selected.optInt(StringDecoder2.decodeString(new byte[]{}, 73), -1);

                    AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 238), StringDecoder2.decodeString(new byte[]{}, 24)+horizontal);
                    AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 226), StringDecoder.decodeString(new byte[]{}, 25)+vertical);
                    AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 17), StringDecoder2.decodeString(new byte[]{}, 201)+i);
                    AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 184), StringDecoder2.decodeString(new byte[]{}, 24)+ weights.getInt(i));

                    return new Pair<>(horizontal, vertical);
                }
            }

        } catch (Exception e) {
            AppLogger.logDebugWithThrowable(StringDecoder2.decodeString(new byte[]{}, 230), StringDecoder2.decodeString(new byte[]{}, 122) + e.getMessage(), e);
        }
        // This line is also reached if no cumulative sum passes r, for example when negative
        // weights are mixed with positive ones.
        return new Pair<>(-1, -1);
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        // Each call adds a new ImageView, so repeated calls stack images in adContainer.
        // FIT_CENTER keeps the bitmap's aspect ratio inside the container's width.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER;
        adContainer.addView(imageView,params);
    }

    @Override
    public void close() {
        // Delegates entirely to the base view.
        super.close();
    }

    @Override
    public void onShown() {
        // Must run before isLoaded, which reads templateType and the views assigned here.
        FrameLayout.LayoutParams  params;
        this.templateType = tracker.getTemplateId();
        // In this branch contentLayout and the icon fields are not assigned. bindClickListeners'
        // null checks therefore skip any of these listeners whose views were never set.
        if (TextUtils.equals(templateType , StringDecoder.decodeString(new byte[]{}, 56))){
            rootView = new FrameLayout(getContext());
            rootView.setBackgroundColor(Color.WHITE);
            adContainer = new RatioLayout(getContext());
            rootView.addView(adContainer);
            params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }else{


        // Inflating with a null parent drops the layout root's own params. The params built below
        // supply them when rootView is added.
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.popup_ad_layout, null);
        contentLayout  = rootView.findViewById(R.id.content_layout);
        adContainer = rootView.findViewById(R.id.ad_container);
        closeButton = rootView.findViewById(R.id.close_button);
        hintIcon = rootView.findViewById(R.id.hint_icon);
        touchArea = rootView.findViewById(R.id.touch_area);
        secondaryIcon = rootView.findViewById(R.id.secondary_icon);
        bottomCloseButton = rootView.findViewById(R.id.bottom_close_button);

        params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT
        );

        }
        // Stores a ViewHolderBuilder around rootView, given the ad_container id, in the inherited
        // adSession field.
        ViewHolder.ViewHolderBuilder builder = new ViewHolder.ViewHolderBuilder(rootView);
        builder.setPaddingStart(R.id.ad_container);
        adSession = builder;

        // Listeners are bound only after the views are looked up, so the null checks see the
        // inflated views.
        bindClickListeners();

        // childViews receives contentLayout and adContainer. contentLayout is whatever the field
        // last held when the white-frame branch ran.
        childViews.add(contentLayout);
        childViews.add(adContainer);
        params.gravity = Gravity.CENTER;
        addView(rootView,params);
    }

    @Override
    public void addChildView(View child) {
        // Children are centered at wrap-content size inside adContainer, and their layout is then
        // observed through ViewUtils.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER;
        adContainer.addView(child, params);
        ViewUtils.observeLayout(child);
    }




    @Override
    public void onClick() {
        super.onClick();
        String slotType = "";
        if (!TextUtils.isEmpty(tracker.getSlotType())){  // 广告位类型
            slotType = tracker.getSlotType().toLowerCase();
        }
        if ((!TextUtils.equals(slotType , StringDecoder.decodeString(new byte[]{}, 55)))
                ){
            return;
        }
        if (StringDecoder2.decodeString(new byte[]{}, 175).equals(templateType)){
            AppLogger.logDebugMessage(logTag, StringDecoder2.decodeString(new byte[]{}, 207));
            setIconSize(20F);
        }

    }




    /**
     * Three views close the popup when clicked: closeButton, hintIcon and bottomCloseButton.
     * touchArea consumes every touch by returning true and only logs, so touches on it reach no
     * view beneath it. The empty click listener on this view makes it clickable and absorbs taps,
     * so they do not pass to views behind the popup.
     */
    public final void bindClickListeners() {

        if (closeButton != null) {
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    close();
                }
            });
        }

        if (hintIcon !=null){
            hintIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    close();
                }
            });
        }

        if (touchArea != null) {
            touchArea.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    AppLogger.logDebugMessage(getLogTag(PopupAdView.this) , StringDecoder.decodeString(new byte[]{}, 222));
                    return true;
                }
            });
        }
        if (bottomCloseButton!=null) {
            bottomCloseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppLogger.logDebugMessage(getLogTag(PopupAdView.this) , StringDecoder.decodeString(new byte[]{}, 191));
                    close();
                }
            });
        }

        // 拦截对自身的点击
        setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }
        );
    }

    /**
     * A size of 10 or less swaps in copied RelativeLayout params with 22-pixel left and top
     * margins. Width and height are then set in dp, so 10 at density 3 gives 30 pixels.
     * requestLayout is needed because editing the params in place does not trigger a new layout.
     */
    public final void setIconSize(float size) {

        if (size <=10){
            RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(bottomCloseButton.getLayoutParams());
            l.setMargins(22, 22, 0, 0);
            bottomCloseButton.setLayoutParams(l);
        }
        bottomCloseButton.getLayoutParams().width = DensityUtil2.dpToPx(AppSdk.shared().getApplication(), size);
        bottomCloseButton.getLayoutParams().height = DensityUtil2.dpToPx(AppSdk.shared().getApplication(), size);
        bottomCloseButton.requestLayout();
    }
}
