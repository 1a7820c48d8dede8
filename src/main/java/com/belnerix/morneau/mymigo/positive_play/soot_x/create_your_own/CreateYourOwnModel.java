/*
 * Model with no data of its own that reports CREATE_YOUR_OWN_MODEL, so SootAdapter shows it as a
 * CreateYourOwnRowView.
 */
package com.belnerix.morneau.mymigo.positive_play.soot_x.create_your_own;

import com.belnerix.morneau.mymigo.positive_play.soot_library.BaseModel;
import com.belnerix.morneau.mymigo.positive_play.soot_library.SootAdapter;

public class CreateYourOwnModel extends BaseModel {
    @Override
    protected SootAdapter.types getType() {
        return SootAdapter.types.CREATE_YOUR_OWN_MODEL;
    }

    public int getId() {
        return android.R.attr.id;
    }
}
