/*
 * Wraps a ChoiceRowView so SootAdapter can hold and bind CHOICE_MODEL rows.
 */
package com.belnerix.morneau.mymigo.positive_play.soot_x.choice;

import com.belnerix.morneau.mymigo.positive_play.soot_library.BaseViewholder;

public class ChoiceRowViewholder extends BaseViewholder {
    public ChoiceRowViewholder(ChoiceRowView migoView) {
        super(migoView);
    }
}
