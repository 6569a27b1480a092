/*
 * Builds a full-screen prompt dialog that shows an amount and a message and sends button taps to
 * listeners supplied by the caller. The constructor calls init, which looks up two layout
 * resources by decoded names and picks one of three builders: initCustomLayout if the first
 * exists, initStyleLayout if only the second does, otherwise initDefaultLayout. The int style,
 * read from preferences in init, decides which row sits below the other or which of two rows
 * starts highlighted. Click handlers read the listener fields at tap time, so setCancelListener
 * and setConfirmListener also work after construction.
 */
package app.device2;

import app.cache.util.AppLogger;
import app.cache.util.PrefsHelper;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import ui.toast.DensityUtil2;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yx.wdxxjy.vivo.R;

import java.text.DecimalFormat;

/**
 * All view fields are public and stay null when the chosen builder does not fill them. titleView,
 * progressText and progressIcon are set only by initDefaultLayout, copyButton only by
 * initCustomLayout, and logoImage, topLayout and bottomLayout only by initStyleLayout.
 */
public class PromptDialog extends Dialog {

    // UI相关变量
    public TextView progressText, titleView, messageText, amountText;
    public ImageView progressIcon, closeButton, copyButton, logoImage;
    public LinearLayout topLayout, bottomLayout, contentLayout;
    /**
     * Kept as plain Views so any view type can act as a button; every builder assigns both.
     */
    public View cancelButton, confirmButton;

    // 回调监听器
    public View.OnClickListener cancelListener = null;
    /**
     * Handlers read these fields on each tap rather than capturing them, so a listener set later
     * still takes effect. A null field makes the tap do nothing.
     */
    public View.OnClickListener confirmListener = null;

    // 状态标识
    public boolean firstSelected = true;
    /**
     * Resource ids found by name in initStyleLayout and reused as RelativeLayout BELOW anchors; 0
     * when no resource matches.
     */
    public int topLayoutId;
    public int bottomLayoutId;
    /**
     * Read from preferences in init with default 0; only 0 and 1 change the layout, and other
     * values keep the arrangement from the layout file.
     */
    public int style;

    /**
     * 构造函数
     */
    public PromptDialog(Context context, int amount, String message) {
        // Dialog's constructor creates the window first, so getContext and getWindow work inside
        // init; the view tree is complete once this returns.
        super(context);
        init(context, amount, message);
    }

    /**
     * 初始化窗口显示
     */
    public final void setupWindow() {
        // Makes the window cover the whole screen with no decor padding and a transparent
        // background, so only the inflated layout is visible and the content behind is dimmed to
        // half. Does nothing without a window. Called at the end of initStyleLayout and
        // initCustomLayout, after setContentView.
        Window window = getWindow();
        if (window != null) {
            // 窗口配置
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Without this, decor padding would keep MATCH_PARENT content away from the screen
            // edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawable(new ColorDrawable(0x00000000)); // 透明背景

            // 窗口布局
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            // 背景遮罩
            window.setDimAmount(0.5f);
        }
    }

    /**
     * 初始化对话框
     */
    public void init(Context context, int amount, String message) {
        // 获取不同布局资源ID
        Resources resources = getContext().getResources();
        String packageName = getContext().getPackageName();

        // 默认布局ID
        int defaultLayoutId = resources.getIdentifier(
                StringDecoder.decode(new byte[]{}, 237),
                StringDecoder.decode(new byte[]{}, 34),
                packageName
        );

        // getIdentifier returns 0 when no resource of that name and type exists, so each id also
        // serves as a presence test for the branch below.
        int customLayoutId = getContext().getResources().getIdentifier(
                StringDecoder.decode(new byte[]{}, 78),
                StringDecoder2.decode(new byte[]{}, 134),
                getContext().getPackageName()
        );
        // Must be read before any builder runs, because initStyleLayout and initCustomLayout
        // branch on it.
        style = PrefsHelper.getInt(StringDecoder.decode(new byte[]{}, 64), StringDecoder2.decode(new byte[]{}, 116), 0);
        // Joins style, amount and both layout ids into one debug line, logged before the builder
        // is chosen.
        String state = StringDecoder.decode(new byte[]{}, 92) + style + StringDecoder2.decode(new byte[]{}, 36) + amount
                + StringDecoder2.decode(new byte[]{}, 1) +
                defaultLayoutId + StringDecoder.decode(new byte[]{}, 87) + customLayoutId;
        AppLogger.logDebug(StringDecoder2.decode(new byte[]{}, 52), state);
        // 根据资源存在性选择布局
        if (customLayoutId > 0) {
            // customLayoutId takes priority when both exist; for example, custom 0 and default 5
            // selects initStyleLayout, and only when both are 0 does initDefaultLayout run.
            initCustomLayout(context, amount, message, customLayoutId);
        } else if (defaultLayoutId > 0) {
            initStyleLayout(context, amount, message, defaultLayoutId);
        } else {
            initDefaultLayout(context, amount, message);
        }
    }

    /**
     * 初始化样式布局
     */
    public final void initStyleLayout(Context context, int amount, String message, int layoutId) {
        // Inflated with no parent, so the root's layout params from the file are dropped; its size
        // comes from setContentView with MATCH_PARENT at the end.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(layoutId, null);

        // 初始化布局组件
        int layoutWidgetId = getContext().getResources().getIdentifier(StringDecoder2.decode(new byte[]{}, 184), StringDecoder.decode(new byte[]{}, 59), getContext().getPackageName());
        // These two ids are kept in locals because the landscape branch reuses them as anchors for
        // the logo and the close button.
        int ccBackImageId = getContext().getResources().getIdentifier(StringDecoder2.decode(new byte[]{}, 167), StringDecoder2.decode(new byte[]{}, 27), getContext().getPackageName());
        contentLayout = (LinearLayout) layout.findViewById(layoutWidgetId);
        logoImage = (ImageView) layout.findViewById(ccBackImageId);

        // findViewById returns null for a 0 id or an id missing from this layout; the text views
        // are null-checked below, but the buttons, the close button, both rows and the content
        // layout must exist, since methods are called on them directly.
        messageText = (TextView) layout.findViewById(getContext().getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 39), StringDecoder2.decode(new byte[]{}, 17), getContext().getPackageName()));
        amountText = (TextView) layout.findViewById(getContext().getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 92), StringDecoder2.decode(new byte[]{}, 255), getContext().getPackageName()));

        cancelButton = layout.findViewById(getContext().getResources().getIdentifier(StringDecoder2.decode(new byte[]{}, 45), StringDecoder.decode(new byte[]{}, 145), getContext().getPackageName()));
        confirmButton = layout.findViewById(getContext().getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 38), StringDecoder.decode(new byte[]{}, 114), getContext().getPackageName()));
        closeButton = (ImageView) layout.findViewById(getContext().getResources().getIdentifier(StringDecoder2.decode(new byte[]{}, 209), StringDecoder2.decode(new byte[]{}, 243), getContext().getPackageName()));

        // 初始化不同样式布局ID
        topLayoutId = getContext().getResources().getIdentifier(StringDecoder2.decode(new byte[]{}, 7), StringDecoder2.decode(new byte[]{}, 86), getContext().getPackageName());
        bottomLayoutId = getContext().getResources().getIdentifier(StringDecoder2.decode(new byte[]{}, 66), StringDecoder.decode(new byte[]{}, 234), getContext().getPackageName());

        // Both rows are siblings in the same RelativeLayout, which lets the BELOW rules below
        // refer to their ids.
        topLayout = (LinearLayout) layout.findViewById(topLayoutId);
        bottomLayout = (LinearLayout) layout.findViewById(bottomLayoutId);

        // 根据style调整布局
        if (style == 0) {
            // Style 0 puts the bottom row under the top row with a 10dp gap. Setting new params
            // replaces every rule the layout file gave that row.
            RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            btnLayoutParams.addRule(RelativeLayout.BELOW, topLayoutId);
            btnLayoutParams.topMargin = DensityUtil2.dpToPx(context, 10);
            bottomLayout.setLayoutParams(btnLayoutParams);
        } else if (style == 1) {
            // Style 1 reverses the order: the top row is placed under the bottom row, also 10dp
            // apart.
            RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            btnLayoutParams.addRule(RelativeLayout.BELOW, bottomLayoutId);
            btnLayoutParams.topMargin = DensityUtil2.dpToPx(context, 10);
            topLayout.setLayoutParams(btnLayoutParams);
        }

        // 设置金额
        if (amount > 0) {
            // A zero or negative amount skips this block and leaves the layout's text unchanged.
            DecimalFormat decimalFormat = new DecimalFormat(StringDecoder.decode(new byte[]{}, 185));
            // Amount is in hundredths; dividing by 100.0 keeps the fraction, so 1999 becomes
            // 19.99, whereas integer division would give 19. A decoded suffix is appended after
            // formatting.
            double amountF = amount / 100.0;
            if (amountText != null) {
                String amountStr = decimalFormat.format(amountF) + StringDecoder.decode(new byte[]{}, 99);
                amountText.setText(amountStr);
            }
        }

        // 设置消息
        if (message.length() > 0 && messageText != null) {
            // An empty message skips this block. Horizontal scrolling, unlimited repeats (-1) and
            // focus are set together because a TextView marquee scrolls only while the view has
            // focus.
            messageText.setText(message);
            messageText.setHorizontallyScrolling(true);
            messageText.setMarqueeRepeatLimit(-1);
            messageText.setClickable(true);
            messageText.setFocusableInTouchMode(true);
            messageText.requestFocus();

            // Tapping the message asks for focus again so the marquee restarts after focus has
            // moved elsewhere.
            messageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageText.setClickable(true);
                    messageText.setFocusableInTouchMode(true);
                    messageText.requestFocus();
                }
            });
        }

        // 设置关闭按钮
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only dismisses and does not call cancelListener.
                dismiss();
            }
        });

        // 设置取消按钮
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the dialog be built before any listener is set; a tap with no listener does
                // nothing.
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });

        // 设置确认按钮
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });

        // 适配屏幕尺寸
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Full display size in pixels; below, w > h is treated as landscape.
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int w = displayMetrics.widthPixels;
        int h = displayMetrics.heightPixels;

        // 尺寸适配
        int buttonHeight = DensityUtil2.dpToPx(getContext(), 60);
        // Fixed sizes converted from dp: a 60dp button strip and a 350dp content size.
        int contentHeight = DensityUtil2.dpToPx(getContext(), 350);

        String msg = StringDecoder2.decode(new byte[]{}, 132) + contentHeight + StringDecoder.decode(new byte[]{}, 29) + w
                + StringDecoder.decode(new byte[]{}, 194) + h;
        AppLogger.logDebug(StringDecoder.decode(new byte[]{}, 149), msg);

        // 根据方向适配布局
        if (w > h) {
            // In landscape the box is bounded by the smaller of 350dp and the screen height. At
            // density 2 on a 2000x1000 screen: contentHeight 700, landscapeWidth 700, buttonHeight
            // 120, so the content is 580 wide and 560 high (580 minus 10dp).
            int landscapeWidth = Math.min(contentHeight, h);
            RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
                    landscapeWidth - buttonHeight,
                    landscapeWidth - buttonHeight - DensityUtil2.dpToPx(getContext(), 10)
            );
            // Bottom margin is minus one button height, -120px in the example above.
            contentLayoutParams.bottomMargin = -buttonHeight;
            contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentLayout.setLayoutParams(contentLayoutParams);

            msg = StringDecoder.decode(new byte[]{}, 96) + landscapeWidth;
            AppLogger.logDebug(StringDecoder2.decode(new byte[]{}, 46), msg);
            msg = StringDecoder2.decode(new byte[]{}, 251) + buttonHeight;
            AppLogger.logDebug(StringDecoder2.decode(new byte[]{}, 31), msg);

            // Logo width is landscapeWidth minus 70dp on each side (700 - 280 = 420px in the
            // example), one button strip high. ABOVE with a -34dp bottom margin moves its bottom
            // edge 34dp below the content box's top, so the two overlap.
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                    landscapeWidth - DensityUtil2.dpToPx(getContext(), 70) * 2,
                    buttonHeight
            );
            layoutParams2.bottomMargin = DensityUtil2.dpToPx(getContext(), -34);
            layoutParams2.topMargin = DensityUtil2.dpToPx(getContext(), 10);
            layoutParams2.addRule(RelativeLayout.ABOVE, layoutWidgetId);
            layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            logoImage.setLayoutParams(layoutParams2);

            // 40dp square placed right of the logo. It has no vertical rule, so the 18dp top
            // margin is measured from the parent's top.
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
                    DensityUtil2.dpToPx(getContext(), 40),
                    DensityUtil2.dpToPx(getContext(), 40)
            );
            layoutParams3.addRule(RelativeLayout.RIGHT_OF, ccBackImageId);
            layoutParams3.leftMargin = DensityUtil2.dpToPx(getContext(), 10);
            layoutParams3.topMargin = DensityUtil2.dpToPx(getContext(), 18);
            closeButton.setLayoutParams(layoutParams3);
        } else {
            // Portrait keeps the 350dp height but spans the width minus 30dp per side, centred.
            // The logo spans the width minus 70dp per side and overlaps the box's top by 22dp.
            int margin = DensityUtil2.dpToPx(getContext(), 30);
            RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    contentHeight
            );
            contentLayoutParams.rightMargin = margin;
            contentLayoutParams.leftMargin = margin;
            contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentLayout.setLayoutParams(contentLayoutParams);

            int margin2 = DensityUtil2.dpToPx(getContext(), 70);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    buttonHeight
            );
            layoutParams2.rightMargin = margin2;
            layoutParams2.leftMargin = margin2;
            layoutParams2.bottomMargin = DensityUtil2.dpToPx(getContext(), -22);
            layoutParams2.addRule(RelativeLayout.ABOVE, layoutWidgetId);
            layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            logoImage.setLayoutParams(layoutParams2);
        }

        // 设置无标题对话框
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must come before setContentView, or the platform throws. The root
        // is then installed at MATCH_PARENT in both directions.
        setContentView(layout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // Window flags, size and background are applied last, once the content is in place.
        this.setupWindow();
    }

    /**
     * 设置标题
     */
    @Override
    public void setTitle(CharSequence title) {
        // Overrides Dialog so the text goes into the layout's own title view instead of the window
        // title. Only initDefaultLayout assigns titleView, so with other layouts nothing happens;
        // an empty title is ignored.
        if (title.length() > 0 && titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * 设置确认按钮点击监听器
     */
    public void setConfirmListener(View.OnClickListener listener) {
        // A null listener hides the button (GONE also frees its space) and any other value shows
        // it; confirmButton must already exist.
        int visibility = (listener == null) ? View.GONE : View.VISIBLE;
        confirmButton.setVisibility(visibility);
        confirmListener = listener;
    }

    /**
     * 设置进度
     */
    public void setProgress(float progress) {
        // Progress is a fraction shown as a whole percent between two decoded strings; the cast
        // truncates, so 0.456 shows 45. Zero or negative changes nothing. Only initDefaultLayout
        // assigns these two views.
        if (progress > 0) {
            progressText.setText(StringDecoder2.decode(new byte[]{}, 210) + (int) (progress * 100) + StringDecoder.decode(new byte[]{}, 79));
            progressText.setVisibility(View.VISIBLE);
            progressIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置取消按钮点击监听器
     */
    public void setCancelListener(View.OnClickListener listener) {
        // Same rule as setConfirmListener: null hides the cancel button, and anything else shows
        // it and stores the listener.
        int visibility = (listener == null) ? View.GONE : View.VISIBLE;
        cancelButton.setVisibility(visibility);
        cancelListener = listener;
    }

    /**
     * 初始化默认布局
     */
    public final void initDefaultLayout(Context context, int amount, String message) {
        // Unlike the other builders, this one wraps the window to its content and centres it, and
        // setupWindow is not called.
        String packageName = context.getPackageName();
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

        // 获取正确的布局ID
        int customContentViewID = context.getResources().getIdentifier(
                StringDecoder2.decode(new byte[]{}, 228),
                StringDecoder2.decode(new byte[]{}, 97),
                context.getPackageName()
        );
        // This inflation and the TextView lookup that follows use the compile-time R.id.txt_kfdh,
        // which must exist in this layout.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(customContentViewID, null);

        // 设置客服电话
        ((TextView) layout.findViewById(R.id.txt_kfdh)).setText(StringDecoder.decode(new byte[]{}, 46));
        // Installing the content first matters: the lookups below use Dialog.findViewById, which
        // only searches the window's installed content.
        setContentView(layout);

        // 设置背景
        int backgroundId = context.getResources().getIdentifier(
                StringDecoder2.decode(new byte[]{}, 224),
                StringDecoder.decode(new byte[]{}, 87),
                packageName
        );
        // Because setupWindow is skipped here, the window background comes from a drawable
        // resource found by name.
        getWindow().setBackgroundDrawableResource(backgroundId);

        // 设置金额
        if (amount > 0) {
            // Same hundredths rule as in initStyleLayout, with its own decoded pattern and suffix;
            // for example, 250 becomes 2.5 before formatting.
            DecimalFormat decimalFormat = new DecimalFormat(StringDecoder.decode(new byte[]{}, 92));
            TextView amountView = findViewById(context.getResources().getIdentifier(
                    StringDecoder2.decode(new byte[]{}, 177),
                    StringDecoder2.decode(new byte[]{}, 153),
                    context.getPackageName()
            ));
            if (amountView != null) {
                amountView.setText(decimalFormat.format(amount / 100.0) + StringDecoder.decode(new byte[]{}, 57));
            }
        }

        // 设置消息
        if (message.length() > 0) {
            TextView messageView = findViewById(context.getResources().getIdentifier(
                    StringDecoder2.decode(new byte[]{}, 247),
                    StringDecoder2.decode(new byte[]{}, 9),
                    context.getPackageName()
            ));
            if (messageView != null) {
                // Same marquee setup as the other builders. The view is looked up by name and
                // skipped if it is not found.
                messageView.setHorizontallyScrolling(true);
                messageView.setMarqueeRepeatLimit(-1);
                messageView.setClickable(true);
                messageView.setFocusableInTouchMode(true);
                messageView.requestFocus();
                messageView.setText(message);
            }
        }

        // 初始化进度视图
        progressText = findViewById(context.getResources().getIdentifier(
                StringDecoder.decode(new byte[]{}, 16),
                StringDecoder2.decode(new byte[]{}, 166),
                context.getPackageName()
        ));
        // Both progress views keep their layout-file state until setProgress makes them visible.
        progressIcon = findViewById(context.getResources().getIdentifier(
                StringDecoder2.decode(new byte[]{}, 220),
                StringDecoder.decode(new byte[]{}, 82),
                context.getPackageName()
        ));

        // 初始化关闭按钮
        ImageView imageView = findViewById(context.getResources().getIdentifier(
                StringDecoder2.decode(new byte[]{}, 105),
                StringDecoder.decode(new byte[]{}, 57),
                context.getPackageName()
        ));
        // The close icon is optional here; when present, it only dismisses.
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        // 初始化取消按钮
        cancelButton = findViewById(context.getResources().getIdentifier(
                StringDecoder2.decode(new byte[]{}, 44),
                StringDecoder2.decode(new byte[]{}, 239),
                context.getPackageName()
        ));
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                }
            });
        }
        // Starts hidden; setCancelListener shows it once a non-null listener is given.
        cancelButton.setVisibility(View.GONE);

        // 初始化确认按钮
        confirmButton = findViewById(context.getResources().getIdentifier(
                StringDecoder.decode(new byte[]{}, 125),
                StringDecoder2.decode(new byte[]{}, 64),
                context.getPackageName()
        ));
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmListener != null) {
                        confirmListener.onClick(v);
                    }
                }
            });
        }
        // Same as cancel: hidden until setConfirmListener supplies a listener.
        confirmButton.setVisibility(View.GONE);

        // 初始化标题
        titleView = findViewById(context.getResources().getIdentifier(
                StringDecoder2.decode(new byte[]{}, 113),
                StringDecoder2.decode(new byte[]{}, 13),
                context.getPackageName()
        ));
    }

    /**
     * 初始化自定义布局
     */
    public final void initCustomLayout(Context context, int amount, String message, int layoutId) {
        // Builds a two-choice layout. Cancel and confirm only move the selection between two rows,
        // and the copy button calls the listener for the selected row.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(layoutId, null);

        // 初始化内容布局
        contentLayout = layout.findViewById(getContext().getResources().getIdentifier(
                StringDecoder2.decode(new byte[]{}, 30),
                StringDecoder2.decode(new byte[]{}, 29),
                getContext().getPackageName()
        ));

        // 初始化视图
        messageText = layout.findViewById(getContext().getResources().getIdentifier(
                StringDecoder2.decode(new byte[]{}, 112),
                StringDecoder2.decode(new byte[]{}, 170),
                getContext().getPackageName()
        ));
        amountText = layout.findViewById(getContext().getResources().getIdentifier(
                StringDecoder2.decode(new byte[]{}, 199),
                StringDecoder2.decode(new byte[]{}, 237),
                getContext().getPackageName()
        ));
        cancelButton = layout.findViewById(getContext().getResources().getIdentifier(
                StringDecoder.decode(new byte[]{}, 116),
                StringDecoder.decode(new byte[]{}, 61),
                getContext().getPackageName()
        ));
        confirmButton = layout.findViewById(getContext().getResources().getIdentifier(
                StringDecoder2.decode(new byte[]{}, 137),
                StringDecoder.decode(new byte[]{}, 69),
                getContext().getPackageName()
        ));
        closeButton = layout.findViewById(getContext().getResources().getIdentifier(
                StringDecoder2.decode(new byte[]{}, 157),
                StringDecoder.decode(new byte[]{}, 90),
                getContext().getPackageName()
        ));
        // Only this builder assigns copyButton, and it must exist because a click listener is set
        // on it below.
        copyButton = layout.findViewById(getContext().getResources().getIdentifier(
                StringDecoder2.decode(new byte[]{}, 30),
                StringDecoder.decode(new byte[]{}, 223),
                getContext().getPackageName()
        ));

        // 初始化背景资源
        int splitLineRes1 = getContext().getResources().getIdentifier(
                StringDecoder.decode(new byte[]{}, 182),
                StringDecoder2.decode(new byte[]{}, 71),
                getContext().getPackageName()
        );
        // The swaps below always give splitLineRes1 to the selected row and splitLineRes2 to the
        // other.
        int splitLineRes2 = getContext().getResources().getIdentifier(
                StringDecoder2.decode(new byte[]{}, 193),
                StringDecoder.decode(new byte[]{}, 46),
                getContext().getPackageName()
        );

        // 初始化布局ID
        int firstLayoutId = getContext().getResources().getIdentifier(
                StringDecoder2.decode(new byte[]{}, 157),
                StringDecoder2.decode(new byte[]{}, 99),
                getContext().getPackageName()
        );
        int secondLayoutId = getContext().getResources().getIdentifier(
                StringDecoder2.decode(new byte[]{}, 122),
                StringDecoder2.decode(new byte[]{}, 38),
                getContext().getPackageName()
        );

        // 初始化布局
        LinearLayout firstLayout = layout.findViewById(firstLayoutId);
        // Both rows must exist, because the style branch and the button handlers set their
        // backgrounds directly.
        LinearLayout secondLayout = layout.findViewById(secondLayoutId);

        // 根据样式设置
        if (style == 0) {
            // Style 0 starts with the first row selected and style 1 with the second; any other
            // value leaves firstSelected true and the backgrounds from the layout file.
            firstSelected = true;
            firstLayout.setBackgroundResource(splitLineRes1);
            secondLayout.setBackgroundResource(splitLineRes2);
        } else if (style == 1) {
            firstSelected = false;
            secondLayout.setBackgroundResource(splitLineRes1);
            firstLayout.setBackgroundResource(splitLineRes2);
        }

        // 设置金额
        if (amount > 0) {
            // The decoded text is a prefix here rather than a suffix; for example, 500 becomes 5.0
            // before formatting.
            DecimalFormat decimalFormat = new DecimalFormat(StringDecoder.decode(new byte[]{}, 229));
            if (amountText != null) {
                String amountStr = decimalFormat.format(amount / 100.0);
                amountText.setText(StringDecoder2.decode(new byte[]{}, 13) + amountStr);
            }
        }

        // 设置消息
        if (!TextUtils.isEmpty(message) && messageText != null) {
            // TextUtils.isEmpty skips a null message as well as an empty one.
            messageText.setText(message);
            messageText.setHorizontallyScrolling(true);
            messageText.setMarqueeRepeatLimit(-1);
            messageText.setClickable(true);
            messageText.setFocusableInTouchMode(true);
            messageText.requestFocus();

            messageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageText.setClickable(true);
                    messageText.setFocusableInTouchMode(true);
                    messageText.requestFocus();
                }
            });
        }

        // 设置按钮监听器
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // In this layout cancel and confirm call no listener; they only update firstSelected and
        // swap the two backgrounds.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstSelected = true;
                firstLayout.setBackgroundResource(splitLineRes1);
                secondLayout.setBackgroundResource(splitLineRes2);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstSelected = false;
                secondLayout.setBackgroundResource(splitLineRes1);
                firstLayout.setBackgroundResource(splitLineRes2);
            }
        });

        // The only control here that reaches a listener. It logs the current selection, then calls
        // cancelListener if the first row is chosen and confirmListener otherwise, doing nothing
        // when that listener is null.
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String s = StringDecoder2.decode(new byte[]{}, 66) + firstSelected;
                AppLogger.logDebugMessage(StringDecoder2.decode(new byte[]{}, 163), s);

                // 按当前选中项回调对应的监听器
                if (firstSelected) {
                    if (cancelListener == null) return;
                    cancelListener.onClick(v);
                } else {
                    if (confirmListener == null) return;
                    confirmListener.onClick(v);
                }
            }
        });

        // 适配屏幕
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Same display measurement as initStyleLayout; w > h again means landscape.
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int w = displayMetrics.widthPixels;
        int h = displayMetrics.heightPixels;

        int buttonHeight = DensityUtil2.dpToPx(getContext(), 60);
        int maxContentHeight = DensityUtil2.dpToPx(getContext(), 350);

        String sp = StringDecoder2.decode(new byte[]{}, 192) + maxContentHeight + StringDecoder2.decode(new byte[]{}, 102) + h +
                StringDecoder.decode(new byte[]{}, 59) + w + StringDecoder.decode(new byte[]{}, 145) + buttonHeight;
        AppLogger.logDebugMessage(StringDecoder2.decode(new byte[]{}, 35), sp);

        // In landscape, two optional text views shrink to 12 (setTextSize(float) uses sp), but
        // only when both are found.
        if (w > h) {
            TextView textView = (TextView) layout.findViewById(getContext().getResources().getIdentifier(
                    StringDecoder2.decode(new byte[]{}, 115),
                    StringDecoder2.decode(new byte[]{}, 93),
                    getContext().getPackageName()
            ));
            TextView textView2 = (TextView) layout.findViewById(getContext().getResources().getIdentifier(
                    StringDecoder.decode(new byte[]{}, 115),
                    StringDecoder.decode(new byte[]{}, 177),
                    getContext().getPackageName()
            ));

            if (textView != null && textView2 != null) {
                textView.setTextSize(12);
                textView2.setTextSize(12);
                AppLogger.logDebugMessage(StringDecoder.decode(new byte[]{}, 24), StringDecoder.decode(new byte[]{}, 107));
            }

            // 对话框高度
            int dialogHeight = (int) (h * 0.7);
            // Height is 70% of the screen height, with a 280dp floor. At density 2, h=1000 gives
            // 700, above 560; h=700 gives 490, which rises to 560.
            if (dialogHeight < DensityUtil2.dpToPx(getContext(), 280)) {
                dialogHeight = DensityUtil2.dpToPx(getContext(), 280);
            }
            int dialogWidth = DensityUtil2.dpToPx(getContext(), 320);

            String sp1 = StringDecoder2.decode(new byte[]{}, 12) + dialogWidth + StringDecoder.decode(new byte[]{}, 37) + dialogHeight;
            AppLogger.logDebugMessage(StringDecoder2.decode(new byte[]{}, 88), sp1);

            // 设置布局
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    dialogWidth,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            // The content box gets a fixed 320dp width, wraps its height and is centred; portrait
            // keeps the params from the layout file.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentLayout.setLayoutParams(layoutParams);
        }

        // 设置无标题对话框
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // As in initStyleLayout, the no-title request must come before setContentView, and
        // setupWindow follows once the content is in place.
        setContentView(layout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        this.setupWindow();
    }
}
