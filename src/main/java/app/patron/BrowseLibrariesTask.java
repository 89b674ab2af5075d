/*
 * Does one of two jobs on the controller's worker thread, chosen by taskType: type 0 stores a
 * cover image URL template in the owner's sessionKey and sends event 205, and any other type
 * fetches libraries for the owner's lookupCode, replaces the contents of browseResults in place
 * and sends 203 while holding that list's lock.
 */
package app.patron;

import app.libraries.LibraryListService;

import android.util.Log;

import java.util.ArrayList;

public final class BrowseLibrariesTask implements Runnable
{
    public final int taskType;

    public final BrowseLibrariesController owner;

    public BrowseLibrariesTask(final BrowseLibrariesController owner, final int taskType)
    {
        this.taskType = taskType;
        this.owner = owner;
    }

    /**
     * Stores the cover image URL template.
     */
    private void loadCoverUrl()
    {
        try
        {
            String getUrlLoadImage;

            try
            {
                getUrlLoadImage = "http://covers.librarything.com/devkey/YOUR_DEV_KEY/medium/isbn/[ISBN]";
            }
            catch (Exception e)
            {
                Log.e("GetUrlLoadImage@BrowseLibrariesBLO", e.getMessage());
                getUrlLoadImage = null;
            }

            owner.sessionKey = getUrlLoadImage;
        }
        catch (Exception e)
        { Log.e("Error call web service", "Error"); }

        synchronized (owner.sessionKey)
        { owner.notifyEvent(205, null); }
    }

    @Override
    public final void run()
    {
        switch (taskType)
        {
            case 0:
            {
                loadCoverUrl();
            }
            break;
            default:
            {
                ArrayList getLibraries = new ArrayList();

                // A failed fetch keeps the empty list, so the loop below clears browseResults and
                // 203 is still sent with no results.
                try
                { getLibraries = LibraryListService.getLibraries(owner.lookupCode); }
                catch (Exception e)
                { Log.e("Error call web service", "Error"); }

                // Clearing and refilling under the list's own lock means code that also locks
                // browseResults never sees it half-updated, and the same list object the caller
                // passed in receives the new contents.
                synchronized (owner.browseResults)
                {
                    // Removal of all object from view controller
                    while (owner.browseResults.size() > 0)
                    { owner.browseResults.remove(0); }

                    for(Object obj: getLibraries)
                    { owner.browseResults.add(obj); }

                    // notifyEvent is called while the lock is still held.
                    owner.notifyEvent(203, null);
                }
            }
            break;
        }
    }
}
