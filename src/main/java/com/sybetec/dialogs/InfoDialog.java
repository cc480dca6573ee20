/*
 * Shows one song's details as a popup list. showDialog inflates the pond_info layout and turns the
 * movie, casting, music director, lyricist and singer values of the song given to the constructor
 * into label and value InfoItem rows for an InfoItemAdapter. It then sizes the popup to the
 * display width and to the display height less the status bar and action bar, and shows it.
 * Nothing is built before showDialog runs, and the context must be an Activity because the display
 * size is read through its window manager.
 */
package com.sybetec.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.sybetec.R;
import com.sybetec.adapters.InfoItemAdapter;
import com.sybetec.entities.InfoItem;
import com.sybetec.entities.SongsData;

import java.util.ArrayList;
import java.util.List;

public class InfoDialog extends PopupWindow {

    /**
     * Rows handed to the adapter; showDialog appends to this list.
     */
    private List<InfoItem> data=new ArrayList<>();

    private ListView infoListview;

    private Toolbar toolbar;

    private Button closebtn;

    /**
     * May be null, in which case the list is shown with no rows.
     */
    private final SongsData mSongData;

    private Context mcontext;

    public InfoDialog(Context mcontext, SongsData details) {
        this.mcontext=mcontext;
        mSongData=details;
    }

    public void showDialog() {
        LayoutInflater layoutInflater = (LayoutInflater)mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.pond_info, null);
        infoListview=(ListView)popupView.findViewById(R.id.notifications_list_view);
        RelativeLayout rootLayout=(RelativeLayout)popupView.findViewById(R.id.root_layout);
        rootLayout.setBackgroundColor(Color.WHITE);
        // The close button is hidden, but it is still wired to dismiss the popup if it is ever
        // made visible.
        closebtn=(Button)popupView.findViewById(R.id.close);
        closebtn.setVisibility(View.GONE);
        closebtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss( );
            }
        });
        infoListview.setDivider(null);
        if(mSongData!=null) {
            data.add(new InfoItem(mcontext.getString(R.string.moviename), mSongData.getMovie()));
            data.add(new InfoItem(mcontext.getString(R.string.casting), mSongData.getCasting()));
            data.add(new InfoItem(mcontext.getString(R.string.music_director), mSongData.getMusicdirector()));
            data.add(new InfoItem(mcontext.getString(R.string.lyricist), mSongData.getLyricist()));
            data.add(new InfoItem(mcontext.getString(R.string.singer), mSongData.getSingers()));
        }
        InfoItemAdapter adapter=new InfoItemAdapter(mcontext,data);
        infoListview.setAdapter(adapter);
        setContentView(popupView);


        int status_bar_height = 0;
        // Looks up the platform status_bar_height dimension by name; getIdentifier returns 0 when
        // none is found, and the height then stays 0.
        int resourceId = mcontext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            status_bar_height  = mcontext.getResources().getDimensionPixelSize(resourceId);
            Log.i("",""+status_bar_height);
        }

        int actionbarsize = 0;
        TypedValue tv = new TypedValue();
        // actionBarSize is a theme attribute holding a complex dimension value; it is converted to
        // pixels with the display metrics, and stays 0 if the theme does not resolve it.
        if (mcontext.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            actionbarsize = TypedValue.complexToDimensionPixelSize(tv.data,mcontext.getResources().getDisplayMetrics());
        }
        // The cast below needs mcontext to be an Activity; any other Context throws
        // ClassCastException.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity)mcontext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        // Popup fills the screen below the status bar and action bar
        setWidth(width);
        // For example, a display 1920 pixels tall with a 72-pixel status bar and a 168-pixel
        // action bar gives a popup 1680 pixels tall.
        setHeight(height-actionbarsize-status_bar_height);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        // The full display height is passed as the y offset, measured from the vertically centred
        // gravity.
        showAtLocation(popupView, Gravity.CENTER_VERTICAL, 0,height);

    }
}
