/*
 * A modal dialog that shows a banner image. Tapping the image opens the banner's target through
 * CommonJumper and closes the dialog, and the close icon also dismisses it. Back presses and
 * outside taps do not cancel it. The builder creates the dialog and calls setBanner, which loads
 * the image with Glide and wires up the tap.
 */
package com.dornemex.neighbour.improve.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.util.ParseUtils;
import com.dornemex.neighbour.main.home.bean.BannerBean;
import com.dornemex.neighbour.main.home.bean.SectionItemBean;
import com.dornemex.neighbour.main.home.navigation.CommonJumper;

/********************************
 ** 功    能: Banner窗口
 *******************************/
public class BannerDialog extends BaseWindowDialog {

    private ImageView imageView;

    private BannerBean banner;

    public BannerDialog(@NonNull Context context) {
        super(context,R.style.comment_dialog);
        setContentView(R.layout.dialog_advertisement);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        imageView = findViewById(R.id.iv_image);
        // The close icon is the only way to dismiss the dialog without a banner tap, because
        // cancelling is turned off above.
        findViewById(R.id.iv_close).setOnClickListener(v -> onCloseClicked(v));
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    /**
     * Reads the banner's image URL at once, so a banner must be supplied. Calling this again
     * replaces the tap target and reloads the image.
     */
    public void setBanner(BannerBean banner){
        this.banner = banner;
        imageView.setOnClickListener(v -> onBannerClicked(banner,v));
        Glide.with(mContext).load(banner.imageUrl).into(imageView);
    }

    private void onBannerClicked(BannerBean data,View view) {
        // Copies the banner fields into a SectionItemBean, so CommonJumper routes the tap like a
        // home section item.
        SectionItemBean itemBean = new SectionItemBean();
        itemBean.setSectionDetailType(ParseUtils.toInt(data.type));
        itemBean.setH5URL(data.url);
        itemBean.setProductShelfId(data.productShelfId);
        itemBean.setTargetID(data.targetID);
        CommonJumper.jump(getContext(),itemBean);
        // Dismisses after the jump call returns, whatever target was chosen.
        dismiss();
    }

    public static class BannerDialogBuilder{

        private BannerBean banner;

        /**
         * Only stores the banner. Nothing is loaded until build.
         */
        public BannerDialogBuilder withBanner(BannerBean banner){
            this.banner = banner;
            return this;
        }

        /**
         * build constructs the dialog and passes it the stored banner, so withBanner must be
         * called first.
         */
        public BannerDialog build(Context context){
            BannerDialog dialog = new BannerDialog(context);
            dialog.setBanner(banner);
            return dialog;
        }
    }
}
