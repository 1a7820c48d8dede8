/*
 * Wraps a PicTextRowView in the shared BaseViewholder; the constructor accepts only that view
 * type.
 */
package com.belnerix.morneau.mymigo.positive_play.soot_x.pic_text;

import com.belnerix.morneau.mymigo.positive_play.soot_library.BaseViewholder;

public class PicTextViewholder extends  BaseViewholder {
    /**
     * The Constructor.
     *
     * @param migoView MigoView
     */
    public PicTextViewholder(PicTextRowView migoView) {
        super(migoView);
    }
}
