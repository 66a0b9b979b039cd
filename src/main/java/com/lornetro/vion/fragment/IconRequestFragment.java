/*
 * Lists every app that has a launcher activity, lets taps toggle each row's selection, and on the
 * send action writes the selected apps' icons into a zip on external storage on a background task.
 * The host activity must implement RequestListener. The task casts the activity when it is
 * created, calls onTaskStart on the main thread before the work starts, and calls onTaskResult
 * with the email body once the zip is closed. On API 23 and up the write permission is asked for
 * first, and a granted result starts the same task.
 */
package com.lornetro.vion.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lornetro.vion.R;
import com.lornetro.vion.adapter.IconItem;
import com.lornetro.vion.adapter.IconRequestAdapter;
import com.lornetro.vion.adapter.WallClickListener;
import com.lornetro.vion.util.AppIcons;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Lists the installed apps; the chosen ones are sent as a zip of their icons and an email body
 * naming them.
 */
public final class IconRequestFragment extends Fragment implements WallClickListener {

    /**
     * Told when sending starts and given the email body when the zip is ready
     */
    public interface RequestListener {
        void onTaskStart();

        void onTaskResult(StringBuilder emailBody);
    }

    //Folder that holds the request zip
    public static File requestDir;
    /**
     * Holds the app rows and their selection flags; SendTask reads it on the main thread.
     */
    private IconRequestAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Static and recomputed from string resources on every onCreate, so every instance in the
        // process shares the value set by the fragment created last.
        requestDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.main_external_storage_folder) + "/" + getString(R.string.theme_external_storage_folder) + "/Requests");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_icon_request, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new IconRequestAdapter(getActivity());
        //Every app the launcher shows
        PackageManager packageManager = getActivity().getPackageManager();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Each resolved activity adds its own row, so a package with several launcher activities
        // gets several rows, each carrying that package's icon.
        for (ResolveInfo info : packageManager.queryIntentActivities(launcherIntent, 0)) {
            String packageName = info.activityInfo.packageName;
            adapter.items.add(new IconItem(info.loadLabel(packageManager).toString(), packageName,
                    info.activityInfo.name, AppIcons.getAppIcon(packageManager, packageName)));
        }
        // Row taps come back to onWallClick with the row's adapter position.
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onWallClick(int position) {
        IconItem item = adapter.items.get(position);
        // Flips the flag, and only that row is rebound.
        item.selected = !item.selected;
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.icon_request, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_send) {
            return super.onOptionsItemSelected(item);
        }
        //The zip goes to external storage, which needs the permission from API 23 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 4 is the one onRequestPermissionsResult matches; nothing is sent until
            // the user grants.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
        } else {
            new SendTask().execute();
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial, a cancelled prompt (an empty results array) or any other request code does
        // nothing, so the user has to tap send again.
        if (requestCode == 4 && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new SendTask().execute();
        }
    }

    //Purpose - Writes the selected apps' icons into the zip and builds the email body
    final class SendTask extends AsyncTask<Void, Void, StringBuilder> {
        /**
         * Cast when the task object is built, on the main thread, so a host that does not
         * implement RequestListener throws ClassCastException before any work starts.
         */
        final RequestListener listener = (RequestListener) getActivity();
        final List<IconItem> selected = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // Selection is copied on the main thread before doInBackground runs, so taps made
            // while the task runs don't change what is sent.
            for (IconItem item : adapter.items) {
                if (item.selected) {
                    selected.add(item);
                }
            }
            listener.onTaskStart();
        }

        @Override
        protected StringBuilder doInBackground(Void... voids) {
            StringBuilder body = new StringBuilder();
            requestDir.mkdirs();
            // The name depends only on the device and OS release; for example, device "foo" on
            // release "8.1.0" gives foo-8.1.0.zip, so each send overwrites the zip from the
            // previous one.
            File zipFile = new File(requestDir, Build.DEVICE + "-" + Build.VERSION.RELEASE + ".zip");
            try {
                ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile));
                try {
                    for (IconItem item : selected) {
                        // Every selected app is named in the body, including one with no bitmap;
                        // that app simply gets no zip entry.
                        body.append("Name: ").append(item.name).append("\n")
                                .append("Component: ").append(item.packageName).append("/").append(item.activityName).append("\n\n");
                        if (item.bitmap != null) {
                            // Entries are named after the activity class, so two selected rows
                            // with the same activity name make ZipOutputStream throw a
                            // ZipException, an IOException, which ends the loop.
                            zip.putNextEntry(new ZipEntry(item.activityName + ".png"));
                            item.bitmap.compress(Bitmap.CompressFormat.PNG, 100, zip);
                            zip.closeEntry();
                        }
                    }
                } finally {
                    // Closing in finally writes the zip's central directory even when an entry
                    // failed partway.
                    zip.close();
                }
            } catch (IOException e) {
                // An IO failure is only logged; the body built up to that point is still returned
                // and handed to the listener.
                e.printStackTrace();
            }
            return body;
        }

        @Override
        protected void onPostExecute(StringBuilder body) {
            // Runs on the main thread; the body is empty when nothing was selected.
            listener.onTaskResult(body);
        }
    }
}
