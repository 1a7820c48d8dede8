/*
 * Holds the data for one picture-and-text row: a category label, top and bottom text and an image
 * resource id, and tags itself as PIC_TEXT_MODEL through getType. Top and bottom text can be
 * replaced after construction; category and image stay as first set.
 */
package com.belnerix.morneau.mymigo.positive_play.soot_x.pic_text;

import com.belnerix.morneau.mymigo.positive_play.soot_library.BaseModel;
import com.belnerix.morneau.mymigo.positive_play.soot_library.SootAdapter;

public class PicTextRowModel extends BaseModel {

    private String categoryText;
    private String topText;
    private String bottomText;
    private final int imageRes;

    public PicTextRowModel(String categoryText, String topText, String bottomText, int imageRes) {
        this.categoryText = categoryText;
        this.topText = topText;
        this.bottomText = bottomText;
        this.imageRes = imageRes;
    }

    @Override
    protected SootAdapter.types getType() {
        return SootAdapter.types.PIC_TEXT_MODEL;
    }

    /**
     * Returns the framework attribute constant android.R.attr.id, so every instance reports the
     * same value whatever its data.
     */
    public int getId() {
        return android.R.attr.id;
    }

    public String getTopText() {
        return topText;
    }

    public void setTopText(String topText) {
        this.topText = topText;
    }

    public String getBottomText() {
        return bottomText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getCategoryText() {
        return categoryText;
    }
}
