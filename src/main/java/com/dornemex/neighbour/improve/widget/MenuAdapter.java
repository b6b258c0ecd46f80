/*
 * Backs a menu list by flattening an optional header, the plain items, an optional second entry
 * and an optional cancel entry into one string list, with a parallel itemTypes array recording
 * each row's kind by position. The constructors fill both in that order. getView reads the type at
 * a position to pick one of three row layouts, and reuses a recycled row only when its holder
 * carries the same type. The header row, when present, is reported disabled, and per-row icons
 * apply only to plain rows, indexed as if the header were absent.
 */
package com.dornemex.neighbour.improve.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

class MenuAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Row texts in display order: the header sits at index 0 and second and cancel come after the
     * plain items, so positions here match positions in itemTypes.
     */
    private List<String> items;
    private boolean hasHeader = false;
    private boolean showIcons = false;
    private boolean selectable = false;
    /**
     * Row kind per position; slots left at zero mean TYPE_NORMAL. It is sized as the plain item
     * count plus 3 so the header, second and cancel slots always fit.
     */
    private final int[] itemTypes;
    /**
     * Drawable resource ids for the plain rows only, in the order of the plain items; the header
     * takes no slot.
     */
    private int[] icons;

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_HEAD = 1;
    public static final int TYPE_SECOND = 2;
    public static final int TYPE_CANCEL = 3;

    /**
     * @param context 上下文
     * @param header  列表中的第一个，可为null
     * @param array   普通的子项列表
     * @param second  按钮列表的第一个，可为null
     * @param cancel  按钮列表的最后一个，可为null
     */
    public MenuAdapter(Context context, String header, String[] array,
                       String second, String cancel) {
        if (array == null || array.length == 0) {
            items = new ArrayList<String>();
        } else {
            items = StringUtils.toList(array);
        }
        // Sized before the header is inserted: with two plain items the array has 5 slots, and
        // header, second and cancel land at indices 0, 3 and 4.
        itemTypes = new int[items.size() + 3];
        this.context = context;

        // A null or empty string skips the row entirely, and the type array keeps the default for
        // that slot.
        if (header != null && !header.equals("")) {
            itemTypes[0] = TYPE_HEAD;
            hasHeader = true;
            items.add(0, header);
        }
        if (second != null && !second.equals("")) {
            // Indexed by the current list size, which is the position the appended row will take
            // and already counts the header if one was inserted.
            itemTypes[items.size()] = TYPE_SECOND;
            items.add(second);
        }
        if (cancel != null && !cancel.equals("")) {
            itemTypes[items.size()] = TYPE_CANCEL;
            items.add(cancel);
        }
    }

    /**
     * @param context    上下文
     * @param header     列表中的第一个，可为null
     * @param array      普通的子项列表
     * @param second     按钮列表的第一个，可为null
     * @param cancel     按钮列表的最后一个，可为null
     */
    public MenuAdapter(Context context, boolean selectable, String header, String[] array,
                       String second, String cancel) {
        this.selectable = selectable;

         if (array == null || array.length == 0) {
            items = new ArrayList<String>();
        } else {
            items = StringUtils.toList(array);
        }
        itemTypes = new int[items.size() + 3];
        this.context = context;

        if (header != null && !header.equals("")) {
            itemTypes[0] = TYPE_HEAD;
            hasHeader = true;
            items.add(0, header);
        }
        if (second != null && !second.equals("")) {
            itemTypes[items.size()] = TYPE_SECOND;
            items.add(second);
        }
        if (cancel != null && !cancel.equals("")) {
            itemTypes[items.size()] = TYPE_CANCEL;
            items.add(cancel);
        }
    }

    /**
     * Delegates all list building to the five-argument constructor, then turns on icon rows with
     * the given ids.
     */
    public MenuAdapter(Context context, String header, String[] array,
                       String second, String cancel, boolean showIcons,
                       int[] icons) {
        this(context, header, array, second, cancel);
        this.showIcons = showIcons;
        this.icons = icons;
    }

    public MenuAdapter(Context context, boolean selectable, String header, String[] array,
                       String second, String cancel, boolean showIcons,
                       int[] icons) {
        // Builds the list through the five-argument constructor, then records the selectable flag,
        // icon display and icon ids.
        this(context, header, array, second, cancel);
        this.showIcons = showIcons;
        this.selectable = selectable;
        this.icons = icons;
    }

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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String str;
        str = (String) getItem(position);

        // The type decides both the layout to inflate and whether a recycled row can be reused.
        int realType = itemTypes[position];

        ViewHolder holder = null;

        // Cancel rows, icon rows and the other rows use different layouts, so a recycled row is
        // kept only when its holder type matches. The tag cast relies on every convertView having
        // been built by this method.
        if (convertView == null
                || ((ViewHolder) convertView.getTag()).type != realType) {
            holder = new ViewHolder();
            if (realType == TYPE_CANCEL) {
                convertView = View.inflate(
                        context,
                        R.layout.alert_dialog_menu_list_layout_cancel,
                        null);
            } else {
                // Plain rows get the image layout when showIcons is on; header and second rows
                // always use the standard layout.
                convertView = View.inflate(
                        context,
                        showIcons && realType == TYPE_NORMAL ? R.layout.alert_dialog_menu_list_layout_img : R.layout.alert_dialog_menu_list_layout,
                        null);
            }

            holder.label = (TextView) convertView.findViewById(R.id.popup_text);

            holder.type = realType;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.label.setText(str);

        // 图标
        if (showIcons && realType == TYPE_NORMAL) {
            // Icons follow the plain items. With a header, position 1 reads icons[0]; without one,
            // position 0 reads icons[0].
            int icon = hasHeader ? icons[position - 1] : icons[position];
            holder.label.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        } else {
            // Clears any left drawable so a reused row never shows a stale icon.
            holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // The header row is not clickable; every other position defers to BaseAdapter, which
        // enables all rows.
        if (position == 0 && hasHeader) {
            return false;
        }
        return super.isEnabled(position);
    }

    /**
     * Stored as the row's tag; it caches the label view and the type the row was inflated for.
     */
    static class ViewHolder {
        TextView label;
        int type;
    }
}
