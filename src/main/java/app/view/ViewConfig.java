/*
 * A mutable ad view model built on AdController around an AdItem. Setters fill fields inherited
 * from the superclass, and the overridden getters return them unchanged, so a value is whatever
 * the last setter call stored. Nothing here validates or copies the values it is given.
 */
package app.view;

import ad.nativead.AdItem;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

public class ViewConfig extends AdController {

    public ViewConfig(Context context, AdItem adItem)
    {
        super(context, adItem);
    }

    public void setListener(BinderReadyListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * Appends to the inherited list rather than replacing it, so earlier items stay; a null
     * argument makes addAll throw.
     */
    public void addItems(List<String> items) {
        this.items.addAll(items);
    }

    public void setData(Object data) {
        this.data = data;
    }


    /**
     * 副标题
     */
    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String getTitle() {
        return title;
    }
    @Override
    public String getContent() {
        return content;
    }
    /**
     * 获取视图
     */
    @Override
    public View getView() {
        return this.view;
    }

    public void setCallback(LayoutChangeListener callback) {
        this.callback = callback;
    }

    /**
     * 获取样式
     */
    public AdStyle getStyle() {
        return this.style;
    }

    /**
     * 获取AdItem
     */
    public AdItem getAdItem() {
        return this.adItem;
    }

    public Object getData() {
        return data;
    }
}
