/*
 * Binds captured network request records to list rows, one row per record, showing path, method,
 * status and elapsed time, and lets a tap on a row's header toggle a detail section with the full
 * URL, request headers and stored result. Expanded state lives in a map keyed by row position,
 * shared by getView, which restores it when a row is rebound, and the click listener, which flips
 * it; clear empties both.
 */
package com.orhanobut.logger.net;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class NetInterfaceListAdapter extends BaseAdapter {
    private List<NetLogger> netLoggerList;
    private LayoutInflater mInflater;
    /**
     * Keyed by adapter position, not by record, so expanded state stays with a position; a missing
     * key counts as collapsed.
     */
    private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();

    /**
     * Keeps the given list itself, not a copy, so clear() also empties the caller's list.
     */
    public NetInterfaceListAdapter(Context context, List<NetLogger> items) {
        netLoggerList=items;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return netLoggerList.size();
    }

    @Override
    public Object getItem(int position) {
        return netLoggerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Recycled rows reuse the holder kept in the view tag, so the response, header and detail
     * fields are reset on each bind to avoid showing a previous record's values.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_list_net_log, parent,false);
            holder.tvInterfaceName = (TextView) convertView.findViewById(R.id.tvInterfaceName);
            holder.tvMethod = (TextView) convertView.findViewById(R.id.tvMethod);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.tvResponseTime = (TextView) convertView.findViewById(R.id.tvResponseTime);
            holder.llTable = (LinearLayout) convertView.findViewById(R.id.llTable);
            holder.llNetDetail = (LinearLayout) convertView.findViewById(R.id.llNetDetail);
            holder.tvResult = (TextView) convertView.findViewById(R.id.tvResult);
            holder.tvResponseTag = (TextView) convertView.findViewById(R.id.tvResponseTag);
            holder.llHeaders = (LinearLayout) convertView.findViewById(R.id.llHeaders);
            holder.tvHeadersTag = (TextView) convertView.findViewById(R.id.tvHeadersTag);
            holder.tvCompleteUrlTag = (TextView)convertView.findViewById(R.id.tvCompleteUrlTag);
            holder.tvCompleteUrl = (TextView)convertView.findViewById(R.id.tvCompleteUrl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NetLogger item = netLoggerList.get(position);
        if(item.getRequest()!=null) {
            String completeUrl = item.getRequest().url().toString();
            holder.tvCompleteUrl.setText(completeUrl);
            completeUrl = completeUrl.replace("//", "");
            int startIndex=completeUrl.indexOf("/");
            int endIndex=completeUrl.indexOf("?");
            String interfaceName;
            if (endIndex==-1){
                interfaceName= completeUrl.substring(startIndex);
            }else{
                interfaceName= completeUrl.substring(startIndex,endIndex);
            }
            holder.tvInterfaceName.setText(interfaceName);
            holder.tvMethod.setText(item.getRequest().method());

            Headers headers = item.getRequest().headers();
            if (headers!=null&&headers.size()>0){
                holder.tvHeadersTag.setVisibility(View.VISIBLE);
                holder.llHeaders.setVisibility(View.VISIBLE);
                // Header rows are rebuilt on each bind; without clearing, a recycled row would
                // keep and append to the previous record's headers.
                holder.llHeaders.removeAllViews();
                for (int i=0,size=headers.size();i<size;i++){
                    // Inflated without a parent, so layout params from the header layout's root
                    // are not applied before addView.
                    View view=mInflater.inflate(R.layout.item_list_header,null);
                    TextView tvName=(TextView)view.findViewById(R.id.tvName);
                    TextView tvValue=(TextView)view.findViewById(R.id.tvValue);
                    String name=headers.name(i);
                    String value=headers.value(i);
                    tvName.setText(name);
                    tvValue.setText(value);
                    holder.llHeaders.addView(view);
                }
            }else{
                holder.tvHeadersTag.setVisibility(View.GONE);
                holder.llHeaders.setVisibility(View.GONE);
            }
        }
        if(item.getResponse()!=null) {
            holder.tvStatus.setText(item.getResponse().code()+"");
            // Elapsed time comes from OkHttp's sent and received timestamps, e.g. sent at 1000 and
            // received at 1250 gives "250ms".
            long responseTime=item.getResponse().receivedResponseAtMillis()-item.getResponse().sentRequestAtMillis();
            holder.tvResponseTime.setText(responseTime+"ms");
        } else {
            // Cleared so a recycled row does not keep a previous record's status and time.
            holder.tvStatus.setText("");
            holder.tvResponseTime.setText("");
        }

        holder.tvCompleteUrlTag.getPaint().setFakeBoldText(true);
        holder.tvHeadersTag.getPaint().setFakeBoldText(true);
        holder.tvResponseTag.getPaint().setFakeBoldText(true);
        // The result text is only set when the row is expanded, here and in the click listener.
        Boolean open = map.get(position);
        if (open != null && open) {
            holder.llNetDetail.setVisibility(View.VISIBLE);
            holder.tvResult.setText(item.getResult());
        } else {
            holder.llNetDetail.setVisibility(View.GONE);
        }
        final ViewHolder finalViewHolder = holder;
        // A new listener is set on every bind; it captures this call's position, holder and
        // record, and updates both the view and the map entry so the state survives rebinding.
        holder.llTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map.containsKey(position)) {
                    if (map.get(position)) {// 记录处理，如果是展开状态，则设置成未展开状态，反之则相反
                        finalViewHolder.llNetDetail.setVisibility(View.GONE);
                        map.put(position, false);
                    } else {
                        finalViewHolder.llNetDetail.setVisibility(View.VISIBLE);
                        finalViewHolder.tvResult.setText(item.getResult());
                        map.put(position, true);
                    }
                } else {
                    finalViewHolder.llNetDetail.setVisibility(View.VISIBLE);
                    finalViewHolder.tvResult.setText(item.getResult());
                    map.put(position, true);
                }
            }
        });

        return convertView;
    }

    /**
     * Does not notify the list view; callers must call notifyDataSetChanged afterwards.
     */
    public void clear(){
        netLoggerList.clear();
        map.clear();
    }

    /**
     * Caches the row's child views in the row's tag so getView skips findViewById on recycled
     * rows.
     */
    class ViewHolder {
        TextView tvInterfaceName;
        TextView tvMethod;
        TextView tvStatus;
        TextView tvResponseTime;
        LinearLayout llTable;
        LinearLayout llNetDetail;
        TextView tvResponseTag;
        TextView tvResult;
        LinearLayout llHeaders;
        TextView tvHeadersTag;
        TextView tvCompleteUrlTag;
        TextView tvCompleteUrl;
    }

}
