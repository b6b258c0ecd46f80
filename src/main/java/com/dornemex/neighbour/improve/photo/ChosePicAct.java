/*
 * Builds a selectable grid from the images in every folder that ImageRepository loads and hands
 * the chosen paths back to the caller. The limit read in initBundleData feeds both the title-bar
 * counter and PicChoiceAdapter. The activity stays registered on EventBus for its whole life, so
 * each SelectedCountEvent refreshes the 完成 counter. returnSelected reads the adapter's selection,
 * puts it in the result Intent, may broadcast it, and finishes.
 */
package com.dornemex.neighbour.improve.photo;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.GridView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.custom_view.media.image.picker.album.local.grid.ImageFolder;
import com.dornemex.neighbour.custom_view.media.image.picker.album.local.grid.ImageRepository;
import com.dornemex.neighbour.improve.circle.event.ImageListEvent;
import com.dornemex.neighbour.improve.photo.bean.PicItem;
import com.dornemex.neighbour.improve.photo.event.SelectedCountEvent;
import com.dornemex.neighbour.model.ImageItem;
import com.xh.lib.gui.BaseActivity;
import com.xh.lib.vp.IPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's pictures (from MediaStore) to pick up to "num" (default 9) of them.
 * 完成 returns the picked file paths, in grid order, as the string list extra "images" with
 * RESULT_OK; when the caller passed a "from" mode, they are also posted as an ImageListEvent
 * with that mode.
 */
public class ChosePicAct extends BaseActivity {

    /** Matches numColumns of the grid in act_chose_pic. */
    private static final int COLUMNS = 3;

    private int maxSelect;
    private GridView gridView;
    private PicChoiceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must pair with the unregister in onDestroy; otherwise EventBus keeps
        // delivering count events to a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_chose_pic;
    }

    @Override
    protected IPresenter getPresenter() {
        return null;
    }

    @Override
    protected void initBundleData() {
        // A missing "num" extra gives a limit of 9, which shows in the label as 完成(0/9).
        maxSelect = getIntent().getIntExtra("num", 9);
    }

    @Override
    protected void initView() {
        setTitle("选择图片");
        gridView = findViewById(R.id.gv_chose_pic);
        mRightTv.setVisibility(View.VISIBLE);
        // The counter shows zero picks until the first SelectedCountEvent arrives.
        showSelectedCount(0);
    }

    @Override
    protected void initListener() {
        mRightTv.setOnClickListener(v -> returnSelected());
    }

    @Override
    protected void initData() {
        ImageRepository repository = ImageRepository.getInstance();
        repository.init(this);
        List<PicItem> items = new ArrayList<>();
        // Folders are flattened one by one, so grid order is folder order, then image order within
        // each folder.
        for (ImageFolder folder : repository.loadFolders(true)) {
            for (ImageItem image : folder.images) {
                PicItem item = new PicItem();
                item.imagePath = image.imagePath;
                items.add(item);
            }
        }
        // Integer division sets the cell size, e.g. a 1080 px wide screen gives 360 px cells, and
        // any remainder pixels are dropped.
        int itemSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        adapter = new PicChoiceAdapter(this, items, itemSize, maxSelect);
        gridView.setAdapter(adapter);
    }

    /**
     * MAIN thread mode lets the label change on the UI thread even when the event is posted from
     * another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectedCountEvent event) {
        showSelectedCount(event.getCount());
    }

    private void showSelectedCount(int count) {
        mRightTv.setText("完成(" + count + "/" + maxSelect + ")");
    }

    private void returnSelected() {
        ArrayList<String> paths = new ArrayList<>();
        SparseArray<String> selected = adapter.getSelectedPaths();
        // SparseArray keeps its keys sorted, so walking it by index adds the paths in ascending
        // key order.
        for (int i = 0; i < selected.size(); i++) {
            paths.add(selected.valueAt(i));
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("images", paths);
        setResult(RESULT_OK, data);
        // The broadcast is sent only when the caller supplied "from". An empty selection still
        // returns RESULT_OK with an empty list.
        if (getIntent().hasExtra("from")) {
            EventBus.getDefault().post(new ImageListEvent(getIntent().getIntExtra("from", 0), paths));
        }
        // setResult is called before finish, so the caller's onActivityResult receives the paths.
        finish();
    }
}
