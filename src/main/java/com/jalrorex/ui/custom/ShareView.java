package com.jalrorex.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.sticker2.AppListAdapter;
import com.jalrorex.utils.TokenCallback;
import com.stickotext.pro.R;
import com.testing.unittesting.AppEntry;

import java.util.ArrayList;
import java.util.List;

public class ShareView extends LinearLayout {

    private AppListAdapter adapter;
    private RecyclerView shareList;
    private Context context;
    private TokenCallback listener;
    private ArrayList<String> excludedPackages =new ArrayList<>();
    public ShareView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context =context;

    }

    /**
     * Sorts recursively from index onward, highest priority first. At each index it finds the
     * first later entry with strictly higher priority, moves it to index and checks the same index
     * again; when there is none it goes on to index+1. For example, [1,3,2] becomes [3,1,2], then
     * [3,2,1], and the sort stops at the last index. A moved entry only passes entries of lower
     * priority.
     */
    private void sortByPriority(ArrayList<AppEntry> apps, int index) {

        boolean moved = false;
        for(int i = index+1; i<apps.size(); i++){
            AppEntry current = apps.get(index);
            AppEntry candidate = apps.get(i);
            if(current.priority < candidate.priority){
                moved = true;
                // move the entry to the current index
                apps.add(index,apps.remove(i));
                sortByPriority(apps,index);
                break;
            }

        }
        if(!moved && index< apps.size()-1){
            sortByPriority(apps,index+1);

        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Activity activity = (Activity) context;
        activity.getLayoutInflater().inflate(R.layout.share_view, this);
        shareList = findViewById(R.id.hor_list);



    }

    public void setShareListner(TokenCallback listener) {
        // exclude all the packages that we don't want to show
        excludedPackages.clear();
        excludedPackages.add("com.android.bluetooth");
        excludedPackages.add("com.android.nfc");
        excludedPackages.add("com.google.android.apps.docs");
        excludedPackages.add("com.google.android.apps.maps");
        excludedPackages.add("com.google.android.apps.photos");
        excludedPackages.add("com.google.android.keep");
        excludedPackages.add("com.application.zomato");
        excludedPackages.add("com.lenovo.anyshare.gps");
        excludedPackages.add("com.myntra.android");
        excludedPackages.add("com.rhmsoft.fm");


        this.listener = listener;
        // add the list of apps to adapter
        PackageManager pm = context.getPackageManager();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        List<ResolveInfo> resInfos = pm.queryIntentActivities(shareIntent, 0);
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        ArrayList<AppEntry> apps = new ArrayList<>();
        // There is one entry per resolved activity, so a package with several share targets
        // appears several times.
        for (int i = 0; i < resInfos.size(); i++) {
            ResolveInfo ri = resInfos.get(i);
            AppEntry newApp = new AppEntry(ri,pref,ri.activityInfo.packageName);
            if(!excludedPackages.contains(ri.activityInfo.packageName)){
                // Matches are inserted at index 0, so among them the last one resolved ends up
                // first. The sort below can still move higher-priority entries ahead of them.
                if(ri.activityInfo.packageName.indexOf("whatsapp")!=-1 || ri.activityInfo.packageName.indexOf("facebook")!=-1){
                    // these apps go to the start of the list
                    apps.add(0,newApp);
                }else{
                    apps.add(newApp);
                }
            }
        }
        sortByPriority(apps, 0);
        adapter = new AppListAdapter(apps,pm,this.listener);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false);
        shareList.setLayoutManager(horizontalLayoutManager);
        shareList.setAdapter(adapter);
    }
}
