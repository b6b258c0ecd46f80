package com.example.yyj.guosim.allfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.yyj.guosim.R;
import com.example.yyj.guosim.entity.MyDivceInfo;
import com.example.yyj.guosim.untils.AllConstants;
import com.example.yyj.guosim.untils.MySharedPreferences;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of MainActivity's drawer that list rows from the last device sync (NetWorkAllDevice
 * keeps it in "DEVICE"): SendLock and NotificationCenter. The cache is read again each time the
 * page shows.
 */
public abstract class SyncedDeviceListFragment extends Fragment {

    private TextView empty;
    private ArrayAdapter<String> adapter;
    private final List<String> rows = new ArrayList<>();

    /** The text shown while there are no rows. */
    protected abstract String emptyText();

    /** Adds this page's rows for the synced devices. */
    protected abstract void addRows(MyDivceInfo myDivceInfo, List<String> rows);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guosim_fragment_list, container, false);
        view.findViewById(R.id.guosim_refresh).setEnabled(false);
        empty = (TextView) view.findViewById(R.id.guosim_empty);
        empty.setText(emptyText());
        adapter = new ArrayAdapter<>(getContext(), R.layout.guosim_item_text, R.id.item_text, rows);
        ((ListView) view.findViewById(R.id.guosim_list)).setAdapter(adapter);
        showRows();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getView() != null) {
            showRows();
        }
    }

    private void showRows() {
        rows.clear();
        String json = MySharedPreferences.getValue(getContext(), AllConstants.MYDEVICE, AllConstants.AllDeviceKey);
        MyDivceInfo myDivceInfo = json == null ? null : new Gson().fromJson(json, MyDivceInfo.class);
        if (myDivceInfo != null) {
            addRows(myDivceInfo, rows);
        }
        adapter.notifyDataSetChanged();
        empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
