/*
 * Drives the album screen's header through AlbumView: the title, the done button, an action label
 * with a count, and the progress flags. initCounts stores the Resources, counts and origin flag
 * that formatCountText, showDirectoryLoading, refreshDoneState and updateCounts read later. It
 * returns early without a view, so it must run once a view is attached and before those methods.
 * The folder list is also held here: setDirectories replaces it and posts
 * LOAD_PHOTO_DIRECTORIES_SUCCESS on the default EventBus, which DirectoryLoadPresenter and
 * PhotoPickerPresenter handle, and releaseDirectories empties and drops it.
 */
package com.tm.support.mic.tmsupmicsdk.album;

import android.content.res.Resources;

import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.album.mediastore.PhotoDirectory;
import com.tm.support.mic.tmsupmicsdk.biz.BasePresenter;
import com.tm.support.mic.tmsupmicsdk.event.AppEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class AlbumPresenter extends BasePresenter<AlbumView>{
    /**
     * Lets done stay enabled when totalCount is 1; initCounts and refreshDoneState read it.
     */
    private boolean originAllowed = false;
    private int initialCount = 0;
    private int totalCount;
    private String directoryName = "";
    private ArrayList<PhotoDirectory> directories = null;
    private Resources resources;

    public AlbumPresenter(boolean eventAware) {
        directories = new ArrayList<>();
    }

    /**
     * Fills the R.string.Hi template with selectedCount alone; resources stays null until
     * initCounts stores it.
     */
    private String formatCountText(int selectedCount, int availableCount){
        String text;
        text = String.format(Locale.getDefault(), resources.getString(R.string.Hi), selectedCount);
        return text ;
    }

    /**
     * Afterwards directories is null, so getDirectories returns null and setDirectories or
     * onDirectoryChanged would throw on it; a repeated call stops at the null check.
     */
    public void releaseDirectories(){
        if(directories == null) return;
        for (PhotoDirectory dir: directories
             ) {
            dir.getPhotoPaths().clear();
            dir.getPhotos().clear();
            dir.setPhotos(null);
        }
        directories.clear();
        directories = null;
    }
    public ArrayList<PhotoDirectory> getDirectories(){
        return  directories;
    }
    public void selectDirectoryName(String name){
        this.directoryName = name;
        if(view != null){
            view.setDoneEnabled(false);
        }
        if(view != null && !this.directoryName.isEmpty()) {
            view.setTitleText(this.directoryName);
        }
    }
    public void showDirectoryLoading(String directory){
        if(view == null) return;
        this.directoryName = directory;
        view.setTitleText(resources.getString(R.string.Vi));
        view.setProgressVisible(false,true);
    }

    public void refreshDoneState(){
        if(view == null) return;
        if(!this.directoryName.isEmpty()) {
            view.setTitleText(this.directoryName);
        }
        // Done is disabled only when exactly one item is allowed and originAllowed is false:
        // totalCount 1 with false gives false, and totalCount 9 gives true.
        boolean canBeEnabled = !(this.totalCount == 1) || originAllowed;
        view.setDoneEnabled(canBeEnabled);
    }
    public void refreshDirectoryTitle(){
        if(view == null) return;
        if(!this.directoryName.isEmpty()) {
            view.setTitleText(this.directoryName);
        }
        view.setProgressVisible(false,true);
    }
    public void initCounts(Resources resources,int selectedCount, int totalCount,boolean originAllowed){
        if(view == null) return;
        this.resources = resources;
        this.initialCount = selectedCount;
        this.totalCount = totalCount;
        this.originAllowed = originAllowed;
        // The label starts at zero new picks, and the action is enabled only if items were chosen
        // before, e.g. selectedCount 2 enables it.
        String actionLabelText = formatCountText(0, totalCount - selectedCount);
        boolean canBeEnabled = this.initialCount > 0;
        view.setActionLabel(canBeEnabled,actionLabelText);
        view.setProgressVisible(false,false);
        canBeEnabled = !(this.totalCount == 1) || originAllowed;
        view.setDoneEnabled(canBeEnabled);
    }
    public void onDirectoryChanged(int selectedIndex){
        // An index at or past the list size leaves the title unchanged.
        if(directories.size() > selectedIndex) {
            if(view != null) {
                view.setTitleText(directories.get(selectedIndex).getName());
            }
        }
    }
    public void setDirectories(List<PhotoDirectory> dirs){
        directories.clear();
        directories.addAll(dirs);
        EventBus.getDefault().post(AppEvent.LOAD_PHOTO_DIRECTORIES_SUCCESS);
    }
    public void updateCounts(int selectedCount){
        if(view == null) return;
        String actionLabelText = formatCountText(selectedCount, this.totalCount-this.initialCount);
        // Enabled when earlier and new picks together exceed zero, so initialCount 0 with
        // selectedCount 0 disables it; the second progress flag is true once anything new is
        // picked.
        boolean canBeEnabled = this.initialCount + selectedCount > 0;
        view.setActionLabel(canBeEnabled, actionLabelText);
        boolean isProgressVisible = selectedCount > 0;
        view.setProgressVisible(false,isProgressVisible);
    }
}
