/*
 * Backs a list of AdItem rows with views built in code. setItems replaces the data and a display
 * mode, and getView builds a row or reuses one through a ViewHolder kept in the row's tag. Each
 * row shows a title, an optional description, an icon loaded asynchronously from its URL, an arrow
 * when the item has children, and a bottom divider. Mode 0 keeps the space of a missing icon,
 * while other modes collapse it. With highlightLastItem on, the last row becomes a clickable entry
 * with fixed text and colors.
 */
package com.vivo.ad.widget;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdItem;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.util.ViewLocationUtil;
import com.vivo.mobilead.util.ImageUtils;
import com.vivo.mobilead.util.ColorUtil;
import com.vivo.mobilead.util.DensityUtil2;
import com.vivo.mobilead.util.image.loader.ImageLoader;
import com.vivo.mobilead.util.image.loader.callback.ImageLoadCallback;

import java.util.ArrayList;

public class AdItemAdapter extends BaseAdapter {

    private ArrayList<AdItem> items = new ArrayList<>();

    private Context context;
    /**
     * 0 keeps the icon slot reserved (INVISIBLE) when no icon is shown; any other value removes it
     * (GONE).
     */
    private int mode;
    /**
     * Read only while binding, so changing it does not restyle rows that are already bound.
     */
    private boolean highlightLastItem;

    public AdItemAdapter(Context context) {
        this.context = context;
    }

    /**
     * Static accessor for the adapter's current mode.
     */
    public static int getMode(AdItemAdapter adapter) {
        return adapter.mode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AdItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView);
    }

    /**
     * The mode is always updated, but the list is replaced and listeners notified only when the
     * new list is non-empty; null or empty input keeps the old items and does not refresh.
     */
    public void setItems(ArrayList<AdItem> items, int mode) {
        this.mode = mode;
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * The first call for a row builds a 67.6dp RelativeLayout with arrow, icon, text column and
     * divider, and caches those views in a ViewHolder tag; recycled rows just read the tag back.
     * Every visible property is then reset from the item, because a recycled row still carries the
     * previous item's state.
     */
    private View bindView(int position, View convertView) {
        // 视图缓存
        ViewHolder holder = null;
        // 如果是第一次创建
        if (convertView == null) {
            holder = new ViewHolder();
            // 创建出一个根布局
            RelativeLayout root = new RelativeLayout(context);
            convertView = root;
            root.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil2.dp2px(context, 67.6f)));
            // 创建出一个箭头
            ImageView arrow = new ImageView(context);
            arrow.setId(ViewLocationUtil.generateViewId());
            arrow.setImageDrawable(ImageUtils.loadDrawable(context,
                    StringDecoder.decodeString(new byte[] {}, 113)));
            // 设置箭头的Layout参数
            RelativeLayout.LayoutParams widthLP = new RelativeLayout.LayoutParams(
                    DensityUtil2.dp2px(context, 7.67f),
                    DensityUtil2.dp2px(context, 13.27f));
            widthLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            widthLP.addRule(RelativeLayout.CENTER_VERTICAL);
            // The arrow is pinned to the right with 20.53dp on both sides.
            widthLP.leftMargin = DensityUtil2.dp2px(context, 20.53f);
            widthLP.rightMargin = DensityUtil2.dp2px(context, 20.53f);
            // 添加对应的箭头
            root.addView(arrow, widthLP);

            // 创建出一个图标
            ImageView icon = new ImageView(context);
            icon.setId(ViewLocationUtil.generateViewId());
            // 设置图标的Layout参数
            RelativeLayout.LayoutParams iconLP = new RelativeLayout.LayoutParams(
                    DensityUtil2.dp2px(context, 20.0f),
                    DensityUtil2.dp2px(context, 20.0f));
            iconLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            iconLP.addRule(RelativeLayout.CENTER_VERTICAL);
            iconLP.leftMargin = DensityUtil2.dp2px(context, 19.0f);
            // The icon starts hidden and becomes visible only after its image loads.
            icon.setVisibility(View.INVISIBLE);
            // 添加对应的图标
            root.addView(icon, iconLP);

            // 创建一个布局
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            // 创建标题
            TextView title = new TextView(context);
            title.setId(ViewLocationUtil.generateViewId());
            title.setTextColor(Color.BLACK);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setSingleLine();
            linearLayout.addView(title);

            // 创建上面包含的对应的副标题
            TextView subtitle = new TextView(context);
            subtitle.setTextColor(Color.parseColor(StringDecoder2.decodeString(new byte[] {}, 133)));
            subtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            subtitle.setSingleLine();
            subtitle.setEllipsize(TextUtils.TruncateAt.END);
            linearLayout.addView(subtitle);
            // 创建Layout
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                    linearLayout.getLayoutParams());
            // Rule 1 is RelativeLayout.RIGHT_OF, so the text column starts right of the icon; the
            // 46dp right margin keeps it clear of the arrow.
            linearParams.addRule(1, icon.getId());
            linearParams.leftMargin = DensityUtil2.dip2px(context, 17.0f);
            linearParams.rightMargin = DensityUtil2.dip2px(context, 46.0f);
            // 添加对应的布局
            root.addView(linearLayout, linearParams);
            // 创建对应的分割线
            ImageView line = new ImageView(context);
            line.setBackgroundColor(Color.parseColor(StringDecoder2.decodeString(new byte[] {}, 41)));
            // 创建Layout 设置位置
            RelativeLayout.LayoutParams lineLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil2.dp2px(context, 0.5f));
            lineLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // 设置真实的分割线
            root.addView(line, lineLayoutParams);

            // 添加内容
            holder.title = title;
            holder.subtitle = subtitle;
            holder.divider = line;
            holder.arrow = arrow;
            holder.root = root;
            holder.icon = icon;

            // 让布局缓存我的holder
            root.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AdItem item = getItem(position);
        // Resets icon visibility by mode before any load, so a recycled row never shows the old
        // bitmap.
        if (mode == 0) {
            holder.icon.setVisibility(View.INVISIBLE);
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        holder.title.setText(item.getTitle());
        holder.title.setTextColor(Color.BLACK);
        if (!TextUtils.isEmpty(item.getDescription())) {
            //设置显示
            holder.subtitle.setText(item.getDescription());
            holder.subtitle.setVisibility(View.VISIBLE);
        } else {
            holder.subtitle.setVisibility(View.GONE);
        }
        final String url = item.getIconUrl();
        // 加载对应的图片
        final ImageView icon = holder.icon;
        if (!TextUtils.isEmpty(url)) {
            // Tagging the icon with its URL lets both callbacks drop results meant for an earlier
            // item. Example: a row recycled from item A to item B gets B's URL as its tag, so A's
            // late bitmap fails the equals check and is ignored.
            icon.setTag(url);
            icon.setVisibility(View.INVISIBLE);
            ImageLoader.getInstance().loadImage(url, new ImageLoadCallback() {
                @Override
                public void onSuccess(String s, Bitmap bitmap) {
                    Object tag = icon.getTag();
                    if (tag instanceof String && TextUtils.equals((String)tag, url)) {
                        icon.setVisibility(View.VISIBLE);
                        icon.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onFail(VivoAdError vivoAdError) {
                    Object tag = icon.getTag();
                    if (tag instanceof String && TextUtils.equals((String)tag, url)) {
                        if (mode == 0) {
                            // 没成功的话，占位显示
                            icon.setVisibility(View.INVISIBLE);
                        } else {
                            icon.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else {
            // Clearing the tag makes any pending load from the previous item fail the check; the
            // icon keeps the mode-based visibility set above.
            icon.setTag(null);
        }

        // The arrow shows only for items with at least one child.
        if (item.getChildren() != null && item.getChildren().size() > 0) {
            // 显示箭头
            holder.arrow.setVisibility(View.VISIBLE);
        } else {
            holder.arrow.setVisibility(View.INVISIBLE);
        }
        // The last row gets no divider.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // Reset on every bind, because a recycled row may have been the highlighted last row.
        holder.root.setClickable(false);
        // The highlighted last row overrides the binding above with a fixed title text and color,
        // a tinted icon, and no subtitle, arrow or divider.
        if (position == getCount() - 1 && highlightLastItem) {
            holder.root.setClickable(true);
            holder.icon.setColorFilter(ColorUtil.parseColor(StringDecoder.decodeString(new byte[] {}, 185)));
            holder.title.setText(StringDecoder2.decodeString(new byte[] {}, 82));
            holder.title.setTextColor(Color.parseColor(StringDecoder.decodeString(new byte[] {}, 151)));
            holder.subtitle.setVisibility(View.GONE);
            holder.arrow.setVisibility(View.INVISIBLE);
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            // Every other row tints the icon black, which also clears the highlight tint from a
            // recycled row.
            holder.icon.setColorFilter(Color.BLACK);
        }
        return convertView;
    }

    public void setHighlightLastItem(boolean highlightLastItem) {
        this.highlightLastItem = highlightLastItem;
    }

    /**
     * Holds the views of one row so rebinding can reach them directly through the row's tag.
     */
    public static class ViewHolder {
        public TextView title;
        public TextView subtitle;
        public ImageView divider;
        public ImageView arrow;
        public ImageView icon;
        public View root;
    }
}
