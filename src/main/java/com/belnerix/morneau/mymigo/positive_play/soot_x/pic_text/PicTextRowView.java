/*
 * Shows a PicTextRowModel as an icon with top and bottom text. init inflates pic_text_row_view
 * into this view and keeps its three children in fields, and update copies a model's text and
 * image into them, so init must have run before update is called.
 */
package com.belnerix.morneau.mymigo.positive_play.soot_x.pic_text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.positive_play.soot_library.BaseModel;
import com.belnerix.morneau.mymigo.positive_play.soot_library.BaseView;

public class PicTextRowView extends BaseView {

    private ImageView mainIconImageView;
    private TextView topTextView;
    private TextView bottomTextView;


    public PicTextRowView(Context context) {
        super(context);
    }

    public PicTextRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PicTextRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        inflate(getContext(), R.layout.pic_text_row_view, this);
        this.mainIconImageView = findViewById(R.id.mainIconImageView);
        this.topTextView = findViewById(R.id.topTextView);
        this.bottomTextView = findViewById(R.id.bottomTextView);
    }

    @Override
    public void update(BaseModel baseModel) {

        // Any other BaseModel subtype fails here with a ClassCastException.
        PicTextRowModel picTextRowModel = (PicTextRowModel) baseModel;

        topTextView.setText(picTextRowModel.getTopText());

        bottomTextView.setText(picTextRowModel.getBottomText());
        // The bottom line is hidden with GONE, taking no space, when its text is null or empty; ""
        // hides it, while " " stays visible.
        bottomTextView.setVisibility(picTextRowModel.getBottomText()!= null && !picTextRowModel.getBottomText().isEmpty()?VISIBLE:GONE);

        mainIconImageView.setImageResource(picTextRowModel.getImageRes());

    }
}
