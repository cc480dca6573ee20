/*
 * Shows the play list in a popup, reusing the pond_info layout of the song details popup.
 * showDialog binds a PlayListAdapter to the static MusicController.mPlayList. It then sizes the
 * popup to the display width and to the height left below the status bar and action bar, and shows
 * it. The context must be an Activity, because the display size is read through its window
 * manager.
 */
package com.sybetec.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
import com.sybetec.adapters.PlayListAdapter;
import com.sybetec.manager.MusicController;

public class PlayListInfoDialog extends PopupWindow {

    private Button closebtn;

    private Context mcontext;

    public PlayListInfoDialog(Context mcon) {
        mcontext=mcon;
    }

    public void showDialog() {
        LayoutInflater layoutInflater = (LayoutInflater)mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.pond_info, null);
        ListView infoListview=(ListView)popupView.findViewById(R.id.notifications_list_view);
        RelativeLayout rootLayout=(RelativeLayout)popupView.findViewById(R.id.root_layout);
        rootLayout.setBackgroundColor(Color.WHITE);
        // Hidden, but still set to dismiss the popup if it is made visible.
        closebtn=(Button)popupView.findViewById(R.id.close);
        closebtn.setVisibility(View.GONE);
        closebtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss( );
            }
        });
        // The adapter gets the shared static list object itself, so other code that holds that
        // field reaches the same list.
        PlayListAdapter adapter=new PlayListAdapter(mcontext, MusicController.mPlayList);
        infoListview.setAdapter(adapter);
        setContentView(popupView);


        int status_bar_height = 0;
        // Returns 0 when the platform has no such dimension, which leaves the status bar height at
        // 0.
        int resourceId = mcontext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            status_bar_height  = mcontext.getResources().getDimensionPixelSize(resourceId);
            Log.i("",""+status_bar_height);
        }

        int actionbarsize = 0;
        TypedValue tv = new TypedValue();
        if (mcontext.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            actionbarsize = TypedValue.complexToDimensionPixelSize(tv.data,mcontext.getResources().getDisplayMetrics());
        }
        // The cast below throws ClassCastException unless mcontext is an Activity.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity)mcontext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        // Popup fills the screen below the status bar and action bar
        setWidth(width);
        // For example, 1920 pixels of display height less a 168-pixel action bar and a 72-pixel
        // status bar leaves 1680.
        setHeight(height-actionbarsize-status_bar_height);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        showAtLocation(popupView, Gravity.CENTER_VERTICAL, 0,height);

    }
}
