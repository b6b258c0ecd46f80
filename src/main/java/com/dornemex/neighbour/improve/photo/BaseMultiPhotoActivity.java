package com.dornemex.neighbour.improve.photo;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.xh.lib.gui.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen with a grid of picked photos (up to getMaxSize) that ends in an add cell. The add cell
 * calls selectPhoto; a photo opens in PreviewAct. Paths returned by ChosePicAct under request
 * code 1 are added to the grid. The screen is registered on EventBus while it exists, for the
 * photo events its subclass receives.
 */
public abstract class BaseMultiPhotoActivity extends BaseActivity {

    public static final int REQUEST_CHOOSE_PICTURES = 1;

    protected GridView photoGridView;
    protected AddablePicAdapter photoAdapter;
    protected ArrayList<String> photoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initView() {
        photoGridView = findViewById(getGridViewId());
        photoAdapter = new AddablePicAdapter(this, photoList, getMaxSize());
        photoGridView.setAdapter(photoAdapter);
    }

    @Override
    protected void initListener() {
        photoGridView.setOnItemClickListener((parent, view, position, id) -> {
            if (position == photoList.size()) {
                selectPhoto();
            } else {
                Intent intent = new Intent(this, PreviewAct.class);
                intent.putExtra("url", photoList.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * Adds the given photo paths to the grid; null adds nothing.
     */
    protected void fillData(List<String> images) {
        if (images != null) {
            photoList.addAll(images);
        }
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_PICTURES && resultCode == RESULT_OK && data != null) {
            fillData(data.getStringArrayListExtra("images"));
        }
    }

    protected abstract int getMaxSize();

    protected abstract int getGridViewId();

    /**
     * Lets the user add photos (the add cell was tapped).
     */
    protected abstract void selectPhoto();
}
