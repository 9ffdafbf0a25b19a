// Part of the stand-in for the RongCloud IM UI kit (not served by any registry): the list adapter of its two
// fragments, a row a portrait beside a line of text.
package io.rong.imkit.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

abstract class PortraitRowAdapter<T> extends BaseAdapter {
    final List<T> items = new ArrayList<>();
    private final Context context;
    private final int portraitDp;

    PortraitRowAdapter(Context context, int portraitDp) {
        this.context = context;
        this.portraitDp = portraitDp;
    }

    /** Fills a row's portrait and text for the item. */
    abstract void bind(T item, ImageView portrait, TextView text);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int size = (int) (portraitDp * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setPadding(size / 4, size / 4, size / 4, size / 4);
        ImageView portrait = new ImageView(context);
        row.addView(portrait, new LinearLayout.LayoutParams(size, size));
        TextView tv = new TextView(context);
        tv.setPadding(size / 4, 0, 0, 0);
        row.addView(tv);
        bind(items.get(position), portrait, tv);
        return row;
    }
}
