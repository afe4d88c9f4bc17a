/*
 * Grid adapter for a file browser. items is a stack of visited directories whose last entry is the
 * current one, and loadDirectory lists that directory into displayed, which is what the grid
 * shows. Rows are typed as folder (13105), file (13104) or parent link (13106): folders get an
 * AddFileListener, files a SelectFileListener and the parent link a RemoveLastListener, each built
 * with this adapter. Selected file paths live in selectedPaths, in single or multi selection mode,
 * and each toggle sends message 61443 to the handler and redraws the grid.
 */
package es.valrarex.posplus.vista.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.FileEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FileGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Visited directories: the last entry is the one listed, and having more than one entry adds a
     * parent row at the top.
     */
    ArrayList<FileEntry> items;
    /**
     * Rows shown in the grid, rebuilt by loadDirectory and read by getCount, getItem, getView and
     * findPosition.
     */
    private ArrayList<FileEntry> displayed;
    /**
     * Selected file paths in the order they were picked; toggleSelection never adds a path that is
     * already present.
     */
    private ArrayList<String> selectedPaths;
    Handler handler;
    /**
     * false unless setMultiSelect is called; it decides whether toggleSelection keeps earlier
     * picks.
     */
    private Boolean multiSelect;

    public FileGridAdapter(Context context, ArrayList<FileEntry> items, Handler handler) {
        this.context = context;
        this.items = items;
        this.displayed = new ArrayList<FileEntry>();
        this.handler = handler;
        this.selectedPaths = new ArrayList<String>();
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        multiSelect = false;
    }

    public void setMultiSelect(Boolean multi) {
        this.multiSelect = multi;
    }

    /**
     * In single mode, picking a new path first drops the old one, and toggling the selected path
     * again removes it: with {a} selected, toggling b gives {b}, and toggling b again gives {}. In
     * multi mode each toggle only adds or removes its own path.
     */
    public void toggleSelection(String path) {
        if (!multiSelect && !selectedPaths.contains(path)) {
            selectedPaths.clear();
        }
        if (!selectedPaths.contains(path)) {
            selectedPaths.add(path);
        } else {
            selectedPaths.remove(path);
        }
        // Message 61443 is sent on every toggle, whether it added or removed a path.
        handler.sendEmptyMessage(61443);
        notifyDataSetChanged();
    }

    /**
     * Replaces the selection outright without removing duplicates, sending a handler message or
     * redrawing, so the grid must be refreshed separately for the ticks to change.
     */
    public void setSelection(String[] paths) {
        selectedPaths.clear();
        for (int i = 0; i < paths.length; i++) {
            selectedPaths.add(paths[i]);
        }
    }

    /**
     * Returns the path of each visited directory, oldest first.
     */
    public String[] getPaths() {
        String[] result = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            result[i] = items.get(i).getPath();
        }
        return result;
    }

    /**
     * Only file rows (13104) in the current listing can match, so folders and the parent row never
     * do; the loop stops at the first hit, and -1 means the path is not shown.
     */
    public int findPosition(String path) {
        int result = -1;
        for (int i = 0; result == -1 && i < displayed.size(); i++) {
            if (displayed.get(i).getType()==13104 && displayed.get(i).getPath().equals(path)) {
                result = i;
            }
        }
        return result;
    }

    public String[] getSelectedPaths() {
        String[] result = new String[selectedPaths.size()];
        for (int i = 0; i < selectedPaths.size(); i++) {
            result[i] = selectedPaths.get(i);
        }
        return result;
    }

    public int getSelectionCount() {
        return selectedPaths.size();
    }

    /**
     * Does nothing when items is empty, which leaves the old rows in place. Otherwise it lists the
     * current directory, skipping names that start with a dot, sorts the entries with
     * FileComparator, and puts a parent row first when there is an earlier directory: with items
     * [root, root/pics] the grid shows the parent row and then the sorted contents of root/pics.
     */
    public void loadDirectory() {
        if (items.size() > 0) {
            displayed.clear();
            FileEntry entry = items.get(items.size() - 1);
            File dir = new File (entry.getPath());
            if (dir.exists()) {
                // listFiles returns null when the path cannot be listed, in which case the grid
                // shows at most the parent row.
                if (dir.listFiles()!=null) {
                    for (File file : dir.listFiles()) {
                        if (!file.getName().startsWith(".")) {
                            // 13105: directory, 13104: file
                            FileEntry fe = new FileEntry(file.getPath(), file.getName(), file.isDirectory() ? 13105 : 13104);
                            displayed.add(fe);
                        }
                    }
                }
            }
            // Sorting happens before the parent row is inserted, so that row stays at index 0
            // whatever the comparator does.
            Collections.sort(displayed, new FileComparator(this));
            if (items.size() > 1) {
                // This is the same last entry read above, so the parent row carries the current
                // directory's path rather than its parent's.
                FileEntry entry0 = items.get(items.size() - 1);
                // 13106: entry leading to the parent directory
                FileEntry entry2 = new FileEntry(entry0.getPath(), context.getResources().getString(R.string.directory_parent), 13106);
                displayed.add(0, entry2);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.displayed.size();
    }

    @Override
    public Object getItem(int position) {
        return displayed.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so every call inflates a fresh view and nothing carries over
        // from a recycled row of another type.
        FileEntry row = (FileEntry) getItem(position);

        View fileView = null;
        // Any type other than 13105 and 13106 is drawn as a file; because each branch ends in
        // break, placing default before case 13106 does not change which branch runs.
        switch (row.getType()) {
            case 13105:
                fileView = inflater.inflate(R.layout.grid_item_dirfile, parent, false);
                ImageView icon = (ImageView) fileView.findViewById(R.id.gidf_iv_image);
                icon.setImageResource(R.drawable.ic_folder_black_24dp);

                TextView title = (TextView) fileView.findViewById(R.id.gidf_tv_title);
                title.setText(row.getName());
                fileView.setOnClickListener(new AddFileListener(this, row));
                break;
            default:
                fileView = inflater.inflate(R.layout.grid_item_dirfile, parent, false);
                TextView title1 = (TextView) fileView.findViewById(R.id.gidf_tv_title);
                title1.setText(row.getName());
                View selectionTick = (View) fileView.findViewById(R.id.gidf_vi_tick);
                ImageView icon1 = (ImageView) fileView.findViewById(R.id.gidf_iv_image);
                // Extensions are matched with contains on the upper-cased name, so photo.png.txt
                // still counts as PNG. PNG, JPG and JPEG rows first set a placeholder icon, and
                // then Glide loads the image file itself into the view, caching it on disk.
                if (row.getName().toUpperCase().contains(".PNG")) {
                    icon1.setImageResource(R.drawable.img_file_png);
                    Glide.with(context)
                            .load(new File(row.getPath()))
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(icon1);
                } else if (row.getName().toUpperCase().contains(".JPG")) {
                    icon1.setImageResource(R.drawable.img_file_jpg);
                    Glide.with(context)
                            .load(new File(row.getPath()))
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(icon1);
                } else if (row.getName().toUpperCase().contains(".JPEG")) {
                    icon1.setImageResource(R.drawable.img_file_jpg);
                    Glide.with(context)
                            .load(new File(row.getPath()))
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(icon1);
                } else if (row.getName().toUpperCase().contains(".PDF")) {
                    icon1.setImageResource(R.drawable.img_file_pdf);
                } else if (row.getName().toUpperCase().contains(".ZIP")) {
                    icon1.setImageResource(R.drawable.img_file_zip);
                } else if (row.getName().toUpperCase().contains(".XML")) {
                    icon1.setImageResource(R.drawable.img_file_xml);
                } else {
                    icon1.setImageResource(R.drawable.img_file_blank);
                }
                // The tick shows exactly when the row's path is in selectedPaths, so the redraw
                // after toggleSelection reflects the new selection.
                if (!selectedPaths.contains(row.getPath())) {
                    selectionTick.setVisibility(View.GONE);
                } else {
                    selectionTick.setVisibility(View.VISIBLE);
                }
                fileView.setOnClickListener(new SelectFileListener(this, row));
                break;
            case 13106:
                fileView = inflater.inflate(R.layout.grid_item_dirfile, parent, false);
                ImageView icon_back = (ImageView) fileView.findViewById(R.id.gidf_iv_image);
                icon_back.setImageResource(R.drawable.img_dir_back);

                TextView title_back = (TextView) fileView.findViewById(R.id.gidf_tv_title);
                title_back.setText(row.getName());
                fileView.setOnClickListener(new RemoveLastListener(this));
                break;
        }

        return fileView;
    }
}
