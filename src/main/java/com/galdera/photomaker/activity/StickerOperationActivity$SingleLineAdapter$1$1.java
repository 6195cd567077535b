package com.galdera.photomaker.activity;

import android.view.View;

import com.galdera.photomaker.utils.ImageSticker;

/**
 * Click on a sticker added from the option strip. It deselects all others, shows the bottom tools,
 * and copies the sticker's path and colour into the selection fields.
 */
class StickerOperationActivity$SingleLineAdapter$1$1 implements View.OnClickListener {

    ImageSticker subSticker;
    StickerOperationActivity$SingleLineAdapter$1 subThis$1;

    @Override
    public void onClick(View view) {
        subThis$1.this$1.this$0.disableall();
        subSticker.visiball();
        subThis$1.this$1.this$0.bottomLayout.setVisibility(View.VISIBLE);
        subThis$1.this$1.this$0.selectedPath = subSticker.getPath();
        subThis$1.this$1.this$0.selectedColor = subSticker.getsColor();
        subThis$1.this$1.this$0.colorAdapter.notifyDataSetChanged();
        subThis$1.this$1.this$0.currentPath = subThis$1.this$1.this$0.selectedPath;
        subThis$1.this$1.notifyDataSetChanged();
        throw null;
    }

}
