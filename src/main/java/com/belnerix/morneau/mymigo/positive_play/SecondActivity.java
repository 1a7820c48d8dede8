/*
 * Category step of the positive-play flow. It sets the top bar to about a third, lists four
 * category rows in a RecyclerView through SootAdapter, and hides the loading spinner once the
 * adapter reports models. Tapping a row wraps that row's top text in a DataTransfer, starts
 * ThirdActivity with it and finishes this screen.
 */
package com.belnerix.morneau.mymigo.positive_play;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.positive_play.soot_library.SootAdapter;
import com.belnerix.morneau.mymigo.positive_play.soot_x.pic_text.PicTextRowModel;

import java.util.ArrayList;
import java.util.List;

public class SecondActivity extends Activity implements SootAdapter.OnAdapterActionListener<PicTextRowModel>
{

    private ProgressIndicatingTopper progressIndicatingTopper;
    private View loadingProgressBar;
    private RecyclerView recyclerView;
    private SootAdapter<PicTextRowModel> sootAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.second_activity);

        progressIndicatingTopper = findViewById(R.id.progressIndicatingTopper);
        // 0.33 fills roughly a third of the bar.
        progressIndicatingTopper.setProgress(0.33f);

        loadingProgressBar = findViewById(R.id.loadingProgressBar);
        recyclerView = findViewById(R.id.recyclerView);
        sootAdapter = new SootAdapter<>();
        recyclerView.setAdapter(sootAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));


        List<PicTextRowModel> models = new ArrayList<>();

        // Each row gets an English label, a localized string, an empty third text and an icon.
        models.add(new PicTextRowModel("Health", getResources().getString(R.string.health), "", R.drawable.health));

        models.add(new PicTextRowModel("Social", getResources().getString(R.string.social), "", R.drawable.social));

        models.add(new PicTextRowModel("Gratitude", getResources().getString(R.string.gratitude), "", R.drawable.gratitude));

        models.add(new PicTextRowModel("Sleep", getResources().getString(R.string.sleep), "", R.drawable.sleep));

        // Registering before adding the models means any change callback the adapter raises for
        // them reaches this activity.
        sootAdapter.setOnAdapterActionListener(this);
        sootAdapter.addAllModels(models);
    }

    @Override
    public void onAdapterClick(View view, PicTextRowModel model, int clickedViewId, int position)
    {
        Intent intent = new Intent(this, ThirdActivity.class);
        // The extra key must match the one FourthActivity reads, "POSITIVE_PLAY_DATA_TRANSFER".
        intent.putExtra("POSITIVE_PLAY_DATA_TRANSFER", new DataTransfer(model.getTopText()));
        startActivity(intent);
        finish();
    }

    /**
     * Special actions from rows are ignored.
     */
    @Override
    public void onAdapterSpecialAction(PicTextRowModel model, SootAdapter.SpecialAction specialAction)
    {

    }

    @Override
    public void onAdapterModelChanged(List currentModels)
    {
        // An empty list keeps the spinner visible, and any model hides it.
        loadingProgressBar.setVisibility(currentModels.size() > 0 ? View.GONE : View.VISIBLE);
    }
}
