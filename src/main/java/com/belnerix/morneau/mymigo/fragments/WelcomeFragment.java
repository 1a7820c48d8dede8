/*
 * Shows one welcome page: a main title, a title and a subtitle over a background colour, plus an
 * image. newInstance packs five strings into the arguments bundle, onCreate copies them into
 * fields, and onCreateView applies them to the inflated views. The image string is first looked up
 * as a drawable resource name. If no drawable matches, it is treated as a URL and fetched by a
 * DownloadImage task, and the result is shown through setImage on the UI thread. The calls must
 * run in the order newInstance, onCreate, onCreateView, because each step reads what the one
 * before it stored.
 */
package com.belnerix.morneau.mymigo.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;

public class WelcomeFragment extends BaseFragment {

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them; a key
     * changed in one place must be changed in the other.
     */
    private static final String MAIN_TITLE = "main_title";
    private static final String TITLE = "title";
    private static final String SUBTITLE = "subtitle";
    private static final String BG_COLOUR = "bg_colour";
    private static final String IMAGE_ASSET_URL = "image_asset_url";

    private String mainTitle;
    private String title;
    private String subTitle;
    private String bgColour;
    private String imageAssetUrl;

    private View mRootView;
    private TextView mMainTitle;
    private TextView mTitle;
    private TextView mSubTitle;
    private ImageView mImageView;
    private ProgressBar progressBar;

    public WelcomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param main_title      main title
     * @param title           title
     * @param subtitle        sub title
     * @param bg_colour       background colour
     * @param image_asset_url drawable name or image URL
     * @return A new instance of fragment WelcomeFragment.
     */
    public static WelcomeFragment newInstance(String main_title, String title, String subtitle, String bg_colour, String image_asset_url) {
        // Values go through setArguments rather than straight into fields because the arguments
        // bundle is kept when the system recreates the fragment, while plain fields are not.
        WelcomeFragment fragment = new WelcomeFragment();
        Bundle args = new Bundle();
        args.putString(MAIN_TITLE, main_title);
        args.putString(TITLE, title);
        args.putString(SUBTITLE, subtitle);
        args.putString(BG_COLOUR, bg_colour);
        args.putString(IMAGE_ASSET_URL, image_asset_url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all five fields stay null, and onCreateView then works with null
        // strings.
        if (getArguments() != null) {
            mainTitle = getArguments().getString(MAIN_TITLE);
            title = getArguments().getString(TITLE);
            subTitle = getArguments().getString(SUBTITLE);
            bgColour = getArguments().getString(BG_COLOUR);
            imageAssetUrl = getArguments().getString(IMAGE_ASSET_URL);
        }
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists, and the catch returns
     * -1, so callers that test for a value above zero treat both cases as "no such resource".
     */
    public int getResourceId(String pVariableName, String pResourcename, String pPackageName) {
        try {
            return getResources().getIdentifier(pVariableName, pResourcename, pPackageName);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_welcome, container, false);
        // bgColour must be a form Color.parseColor accepts, such as "#RRGGBB" or "#AARRGGBB"; any
        // other text makes it throw IllegalArgumentException.
        mRootView.setBackgroundColor(Color.parseColor(bgColour));

        mMainTitle = mRootView.findViewById(R.id.main_title);
        mMainTitle.setText(mainTitle);

        mTitle = mRootView.findViewById(R.id.title);
        mTitle.setText(title);

        mSubTitle = mRootView.findViewById(R.id.sub_title);
        mSubTitle.setText(subTitle);

        mImageView = mRootView.findViewById(R.id.image);
        progressBar = mRootView.findViewById(R.id.progressBar);

        int imageId = getResourceId(imageAssetUrl, "drawable", getActivity().getPackageName());
        if (imageId > 0)
            mImageView.setImageResource(imageId);
        else {
            progressBar.setVisibility(View.VISIBLE);
            // A new task is started each time the view is created, and the URL is passed as
            // urls[0].
            new DownloadImage().execute(imageAssetUrl);
        }
        return mRootView;
    }

    /**
     * Runs on the UI thread from onPostExecute and hides the spinner before showing the image; a
     * null drawable from a failed download leaves the image view empty.
     */
    private void setImage(Drawable drawable) {
        progressBar.setVisibility(View.GONE);
        mImageView.setImageDrawable(drawable);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     *
     * Async Task to Download the images
     *
     */
    public class DownloadImage extends AsyncTask<String, Integer, Drawable> {

        /**
         * Runs off the UI thread, and only the first URL passed to execute is used.
         */
        @Override
        protected Drawable doInBackground(String... urls) {
            return downloadImage(urls[0]);
        }

        @Override
        protected void onPostExecute(Drawable image) {
            setImage(image);
        }

        /**
         * Opens the URL stream, decodes it into a Bitmap and closes the streams; any exception
         * along the way is logged and the method returns null.
         */
        private Drawable downloadImage(String _url) {
            Drawable drawable;
            try {
                URL url = new URL(_url);
                InputStream in = url.openStream();

                //BufferedInputStream reduces the time it takes to read from a stream (here the stream we get from opening an HTTP connection to the resource URL)
                BufferedInputStream buf = new BufferedInputStream(in);

                //convert the binary stream to a Bitmap using BitmapFactory
                Bitmap bMap = BitmapFactory.decodeStream(buf);

                // The streams are closed only after decoding has read everything from them.
                if (in != null) {
                    in.close();
                }
                if (buf != null) {
                    buf.close();
                }

                // If the data could not be decoded, decodeStream returns null and the drawable
                // wraps no bitmap.
                drawable = new BitmapDrawable(bMap);
            } catch (Exception e) {
                Log.e("Error reading file", e.toString());
                drawable = null;
            }

            return drawable;
        }
    }

}
