/*
 * Backs the right-hand password menu's RecyclerView with a list of strings. Each row inflates
 * guosim_item_text and shows one string, and a tap on the text passes that TextView and the row's
 * current position to the callback given at construction. The list is kept as given, not copied,
 * so the caller changes rows by editing that list and then notifying the adapter.
 */
package com.example.yyj.guosim.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yyj.guosim.R;

import java.util.List;

/**
 * 右侧密码菜单的列表:每行一段文字(前两行是当前页的操作,其后是密码),点击一行把它的 TextView 和位置交给回调。
 */
public class RightMeunAdapter extends RecyclerView.Adapter<RightMeunAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private final List<String> list;
    private final RightMeunAdaterCallBack callBack;

    public RightMeunAdapter(Context context, List<String> list, RightMeunAdaterCallBack callBack) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.callBack = callBack;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.guosim_item_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.textView.setText(list.get(position));
        // The listener is set again on every bind. It reads getAdapterPosition at click time
        // rather than using the bound position, so the index stays right after rows move. The
        // value can be RecyclerView.NO_POSITION (-1) while a row is being removed.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.RightMeunAdaterCallBackData(holder.textView, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds the row's TextView once per inflated view, so binding does not search the layout
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.item_text);
        }
    }

    /**
     * 行点击回调
     */
    public interface RightMeunAdaterCallBack {
        void RightMeunAdaterCallBackData(TextView textView, int position);
    }
}
