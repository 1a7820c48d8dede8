/*
 * Wraps a CreateYourOwnRowView so SootAdapter can hold and bind CREATE_YOUR_OWN_MODEL rows.
 */
package com.belnerix.morneau.mymigo.positive_play.soot_x.create_your_own;

import com.belnerix.morneau.mymigo.positive_play.soot_library.BaseViewholder;

public class CreateYourOwnViewholder extends BaseViewholder {
    public CreateYourOwnViewholder(CreateYourOwnRowView migoView) {
        super(migoView);
    }
}
