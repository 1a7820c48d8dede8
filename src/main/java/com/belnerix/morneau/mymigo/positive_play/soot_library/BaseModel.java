package com.belnerix.morneau.mymigo.positive_play.soot_library;

/**
 * All models should extend this.
 */
public abstract class BaseModel {

    /**
     * The ordinal of the returned constant is used as this model's RecyclerView view type.
     */
    protected abstract SootAdapter.types getType();
}
