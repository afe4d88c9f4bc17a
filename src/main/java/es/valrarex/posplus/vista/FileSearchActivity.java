/*
 * Lets the user browse storage folders in a grid, pick one or several files and add a newly
 * created photo to the selection. The breadcrumb folder list is one instance shared by the grid
 * adapter and the horizontal breadcrumb adapter, and both receive the same FileSearchHandler,
 * whose message codes refresh the breadcrumb, scroll it or update the selected-count label. A side
 * drawer lists internal storage, SD or USB folders found by probing the file system, and the
 * public download, pictures, music and camera folders. Breadcrumb paths, selected files, drawer
 * position and the pending photo path are saved with the instance state and rebuilt on restore.
 */
package es.valrarex.posplus.vista;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.DrawerItem;
import es.valrarex.posplus.model.FileEntry;
import es.valrarex.posplus.model.LabeledEntry;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.StoragePaths;
import es.valrarex.posplus.vista.adapters.CategoryNavAdapter;
import es.valrarex.posplus.vista.adapters.FileGridAdapter;
import es.valrarex.posplus.vista.adapters.MenuAdapter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FileSearchActivity extends Activity {
    /**
     * Ordered breadcrumb folders; because both adapters hold this same list, clearing or adding
     * here changes what each shows once it is notified.
     */
    ArrayList<FileEntry> folderList;
    ArrayList<DrawerItem> drawerItems;
    FileGridAdapter fileAdapter;
    CategoryNavAdapter breadcrumbAdapter;
    MenuAdapter drawerAdapter;
    RecyclerView breadcrumbList;
    DrawerLayout drawerLayout;
    Context context;
    boolean drawerPending;

    private GridView fileGrid;
    private ListView drawerList;
    private ImageButton drawerButton, closeButton;
    private Button cameraButton, doneButton;
    private TextView countText, headTitle;

    private RecyclerView.LayoutManager layoutManager;

    /**
     * Read from the MULTIPLE extra and passed on to the grid adapter only when true.
     */
    private boolean multiple;
    private Handler handler;
    /**
     * searchFor holds the SEARCHFOR extra shown in the header; photoPath stays empty until
     * createPhotoFile runs and is carried across recreation in the saved state.
     */
    private String searchFor, photoPath;

    /**
     * Maps message.what codes to UI updates; because it overrides dispatchMessage itself, a
     * Runnable callback attached to a message is not run. It is created in onCreate, so it works
     * on the main thread.
     */
    public class FileSearchHandler extends Handler {
        final FileSearchActivity activity = FileSearchActivity.this;

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 61441:
                    breadcrumbAdapter.notifyDataSetChanged();
                    break;

                case 61442:
                    // Index of the last breadcrumb entry; with an empty breadcrumb this is -1, and
                    // that value is still handed to SearchResultRunnable.
                    int lastItem = breadcrumbAdapter.getItemCount() - 1;
                    // Queued on the breadcrumb view rather than run inline, so it executes after
                    // the work already pending on the UI thread.
                    breadcrumbList.post(new SearchResultRunnable(this, lastItem));
                    break;

                case 61443:
                    countText.setText(String.valueOf(fileAdapter.getSelectionCount()));
                    break;
            }
        }
    }

    /**
     * Creates an empty JPEG file in the pictures folder, records its absolute path in photoPath
     * and returns it. Folder or file creation failures are only logged, so the returned File is
     * not guaranteed to exist on disk.
     */
    final File createPhotoFile() throws IOException {

        // The name is JPEG_ followed by a yyyyMMdd_HHmmss stamp; with one-second resolution, two
        // calls in the same second produce the same name, and the existing file is then reused
        // because creation is skipped.
        String fileStamp = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File dir = new File(StoragePaths.getPicturesPath());
        if (!dir.exists()) {
            try {
                dir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
                CommonUtils.logDebug("PATH: NO CREA LOS DIRS PREVIOS");
            }
        }
        File image = new File(dir, fileStamp + ".jpg");
        if (!image.exists()) {
            try {
                image.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
                CommonUtils.logDebug("PATH: NO CREA EL FICHERO");
            }
        }
        // remember the photo path for the capture result
        photoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * The directory is reloaded first so the label shows the selection count after that reload.
     */
    private void refreshCount() {
        fileAdapter.loadDirectory();
        countText.setText(String.valueOf(fileAdapter.getSelectionCount()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 261 with RESULT_OK is handled; an empty photoPath means createPhotoFile
        // never ran for this or the restored instance, so nothing is added.
        if (requestCode == 261
                && resultCode == RESULT_OK) {
            if (!photoPath.isEmpty()) {
                // add pictures folder to breadcrum list
                folderList.clear();
                // The breadcrumb is replaced by the pictures folder alone, which is where
                // createPhotoFile placed the photo, so the grid shows the new file.
                File currentDir = new File(StoragePaths.getPicturesPath());
                folderList.add(new FileEntry(currentDir.getPath(), currentDir.getName(), 13105));
                fileAdapter.notifyDataSetChanged();
                // the photo was taken, now add the new file to list of selected files
                fileAdapter.toggleSelection(photoPath);
                // reload cached files
                fileAdapter.loadDirectory();
                // refresh breadcrum view
                breadcrumbAdapter.notifyDataSetChanged();
                // scroll to the new photo
                int position = fileAdapter.findPosition(photoPath);
                // The grid is scrolled only for a non-negative position from findPosition.
                if (position >= 0) {
                    // finally scroll grid
                    fileGrid.setSelection(position);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed, which finishes the activity; setting it
        // afterwards would not reach the caller.
        setResult(61937);
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // SCREEN_ORIENTATION_LOCKED exists only from API 18, hence the check; it keeps the current
        // orientation so rotating the device does not rebuild the screen during a selection.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }

        this.setContentView(R.layout.activity_filesearch);

        // Handler and folder list must exist before the grid adapter, which takes both in its
        // constructor.
        this.handler = new FileSearchHandler();
        this.folderList = new ArrayList<>();
        this.drawerPending = false;
        this.photoPath = "";
        this.context = this;

        this.fileAdapter = new FileGridAdapter(this, this.folderList, this.handler);

        // Both extras are read only when MULTIPLE is present, so a SEARCHFOR sent without MULTIPLE
        // is ignored and the header keeps its layout title.
        if (getIntent().hasExtra("MULTIPLE")) {
            this.multiple = getIntent().getExtras().getBoolean("MULTIPLE", false);
            this.searchFor = getIntent().getExtras().getString("SEARCHFOR", "");
        } else {
            this.multiple = false;
            this.searchFor = "";
        }

        // get view references
        this.fileGrid = findViewById(R.id.afs_grid);
        this.breadcrumbList = findViewById(R.id.afs_rv_breadcrum);
        this.doneButton = findViewById(R.id.afs_btn_done);

        this.drawerLayout = findViewById(R.id.fs_drawer_layout);
        this.drawerButton = findViewById(R.id.fs_ibtn_drawer);
        this.drawerList = findViewById(R.id.fs_lv_options);
        this.countText = findViewById(R.id.fs_tv_count);
        this.headTitle = findViewById(R.id.afs_tv_headtitle);
        this.closeButton = findViewById(R.id.fs_ibtn_close);
        this.cameraButton = findViewById(R.id.afs_btn_camera);

        // Example: searchFor = report gives the file chooser title followed by : "report".
        if (!this.searchFor.isEmpty()) {
            String title = getString(R.string.file_chooser_title_file) + ": \"" + this.searchFor + "\"";
            this.headTitle.setText(title);
        }
        // setup navigation drawer
        this.drawerItems = new ArrayList<>();

        // The breadcrumb starts at the external storage root; onRestoreInstanceState replaces it
        // when saved state exists.
        File currentDir = Environment.getExternalStorageDirectory();
        folderList.add(new FileEntry(currentDir.getPath(), currentDir.getName(), 13105));

        // add internal storage
        this.drawerItems.add(new LabeledEntry(R.drawable.ic_folder_black_24dp, R.drawable.ic_folder_black_24dp,
                getString(R.string.title_drawer_rootdir), Environment.getExternalStorageDirectory().getAbsolutePath()));

        // add sd cards and usb drives to the list
        File folder = null;
        // first guess
        try {
            // A guess counts only if listFiles returns non-null, i.e. the path is a listable
            // directory; the order tried is /sdcard/, /storage/, /, then the external storage
            // root.
            folder = new File("/sdcard/");
            if (folder.listFiles() == null) throw new IOException();
        } catch (Exception e) {
            try {
                // second guess, try next best
                folder = new File("/storage/");
                if (folder.listFiles() == null) throw new IOException();
            } catch (Exception ev) {
                try {
                    // third guess, the root folder
                    folder = new File("/");
                    if (folder.listFiles() == null) throw new IOException();
                } catch (Exception ev2) {
                    // give up, use the external storage folder
                    folder = currentDir;
                }
            }
        }

        String foldername;
        File[] children = folder.listFiles();
        if (children == null) {
            children = new File[0];
        }
        // Only listable children are kept, and names are upper-cased before matching; SD is tested
        // before USB, so a folder named sd_usb gets the SD icon, and names with neither are left
        // out of the drawer.
        for (File child : children) {
            LabeledEntry sdCard = null;
            if (child != null) {
                if (child.listFiles() != null) {
                    foldername = child.getName().toUpperCase();
                    if (foldername.contains("SD")) {
                        sdCard = new LabeledEntry(R.drawable.ic_sd_storage_black_24dp, R.drawable.ic_sd_storage_black_24dp,
                                child.getName(), child.getAbsolutePath());
                    } else if (foldername.contains("USB")) {
                        sdCard = new LabeledEntry(R.drawable.ic_usb_black_24dp, R.drawable.ic_usb_black_24dp,
                                child.getName(), child.getAbsolutePath());
                    }
                    if (sdCard != null) {
                        this.drawerItems.add(sdCard);
                    }
                }
            }
        }

        // add the public download, pictures, music and camera folders
        if (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) != null) {
            // Each public folder is added only when the platform returns a path for it, keeping
            // the order downloads, pictures, music, camera after the storage entries.
            this.drawerItems.add(new LabeledEntry(R.drawable.ic_folder_black_24dp, R.drawable.ic_folder_black_24dp,
                    getString(R.string.title_drawer_downloads), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()));
        }
        if (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) != null) {
            this.drawerItems.add(new LabeledEntry(R.drawable.ic_folder_black_24dp, R.drawable.ic_folder_black_24dp,
                    getString(R.string.title_drawer_pictures), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()));
        }
        if (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) != null) {
            this.drawerItems.add(new LabeledEntry(R.drawable.ic_folder_black_24dp, R.drawable.ic_folder_black_24dp,
                    getString(R.string.title_drawer_music), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath()));
        }
        if (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) != null) {
            this.drawerItems.add(new LabeledEntry(R.drawable.ic_folder_black_24dp, R.drawable.ic_folder_black_24dp,
                    getString(R.string.title_drawer_camera), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()));
        }

        // set up the drawer's list view with items and click listener
        this.drawerAdapter = new MenuAdapter(this, this.drawerItems, null);
        this.drawerList.setAdapter(drawerAdapter);

        this.drawerList.setOnItemClickListener(new FileItemClickListener(this));

        // set a custom shadow that overlays the main content when the drawer opens
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        // set drawer listener
        this.drawerLayout.setDrawerListener(new FileDrawerListener(this));

        // drawer button listener
        this.drawerButton.setOnClickListener(new DrawerToggleListener(this));

        // The adapter is told about multi-select only when requested; otherwise its own default
        // stays in place.
        if (this.multiple) {
            fileAdapter.setMultiSelect(this.multiple);
        }

        // Built after fileAdapter because it takes the grid adapter together with the shared
        // folder list and the handler.
        this.breadcrumbAdapter = new CategoryNavAdapter(this, this.folderList, this.fileAdapter, this.handler);

        // use a linear layout manager
        this.breadcrumbList.setHasFixedSize(true);
        this.layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.breadcrumbList.setLayoutManager(this.layoutManager);

        // specify an adapter
        this.breadcrumbList.setAdapter(breadcrumbAdapter);

        this.fileGrid.setAdapter(fileAdapter);

        // listeners
        this.doneButton.setOnClickListener(new FileSelectionConfirmListener(this));
        this.closeButton.setOnClickListener(new FileSelectionCancelListener(this));
        this.cameraButton.setOnClickListener(new FileCaptureClickListener(this));

        // Loads the first directory and fills the count label once every adapter is attached.
        this.refreshCount();
    }

    /**
     * Runs after onCreate, so it overwrites the default breadcrumb with the saved folder paths,
     * each rebuilt with the same 13105 argument as every other FileEntry created here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // restore all relevant values
        String[] folders, files;
        int drawerPos;
        folders = savedInstanceState.getStringArray("mTempFolders");
        files = savedInstanceState.getStringArray("mTempFiles");
        this.photoPath = savedInstanceState.getString("mTempPhoto", "");
        // -1 means no drawer position was saved, and the adapter selection is then left as it is.
        drawerPos = savedInstanceState.getInt("drawerpos", -1);
        FileEntry entry;
        this.folderList.clear();
        // add all folders and files back
        if (folders != null && folders.length > 0) {
            for (int index = 0; index < folders.length; index++) {
                File currentDir = new File(folders[index]);
                entry = new FileEntry(currentDir.getPath(), currentDir.getName(), 13105);
                this.folderList.add(entry);
            }
        }
        // The selection is restored only when files were saved; the grid scrolls to the last saved
        // path, e.g. with three saved paths it looks up files[2].
        if (files != null && files.length > 0) {
            // restore file selection as well
            fileAdapter.setSelection(files);
            // refresh breadcrum view
            breadcrumbAdapter.notifyDataSetChanged();
            // scroll to the last selected file
            int position = fileAdapter.findPosition(files[files.length - 1]);
            if (position >= 0) {
                fileGrid.setSelection(position);
            }
        }
        if (drawerPos >= 0) {
            this.drawerAdapter.setSelectedPosition(drawerPos);
        }
        drawerAdapter.notifyDataSetChanged();
        // reload files and update the count
        this.refreshCount();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // save whatever needs to be persisted
        // save all folder paths currently in breadcrum
        outState.putStringArray("mTempFolders", fileAdapter.getPaths());
        CommonUtils.logDebug("SAVE FILES: " + fileAdapter.getSelectedPaths().length);
        // save all selected files
        outState.putStringArray("mTempFiles", fileAdapter.getSelectedPaths());
        // save drawer selected position
        outState.putInt("drawerpos", drawerAdapter.getSelectedPosition());
        // save current photo path
        outState.putString("mTempPhoto", photoPath);
        // The custom keys are put before super so they travel in the same bundle the framework
        // saves.
        super.onSaveInstanceState(outState);
    }

}
