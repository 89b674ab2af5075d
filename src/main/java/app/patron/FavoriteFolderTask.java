/*
 * Performs one favourite-folder job for a FavoriteFolderController on its worker thread, chosen by
 * taskType in run: 0 loads folders, 1 adds one, 2 deletes one and any other value empties one.
 * Each job reads serverUrl, libraryCode, ticket, folderName or folderNumber from the owner, logs
 * service failures instead of throwing, and then calls notifyEvent with a fixed code (220, 242,
 * 243 or 247) while holding the owner's folderList lock. Only the load and add jobs store results
 * on the owner; delete and empty report completion but not the server's answer.
 */
package app.patron;

import util.ServiceUrlHelper;
import app.library.service.LibraryService;
import app.service.PatronService;
import util.SoapClient;

import android.util.Log;

import java.util.ArrayList;

public final class FavoriteFolderTask implements Runnable
{
    public final int taskType;

    public final FavoriteFolderController owner;

    public FavoriteFolderTask(final FavoriteFolderController owner, final int taskType)
    {
        this.taskType = taskType;
        this.owner = owner;
    }

    /**
     * Load folder.
     */
    private void loadFolderList()
    {
        ArrayList folderList = new ArrayList();

        final LibraryService libraryService = new LibraryService(owner.serverUrl, owner.libraryCode);

        // A failed call leaves the empty list, so folderList ends up cleared and 220 is still
        // sent.
        try
        { folderList = libraryService.getFolderFavorites(owner.ticket); }
        catch (Exception e)
        { Log.e("Error call web service", "Error"); }

        // Clearing and refilling under the list's lock keeps the same list object that the
        // controller and its caller hold.
        synchronized (this.owner.folderList)
        {
            // Removal of all object from view controller
            while (this.owner.folderList.size() > 0)
            { this.owner.folderList.remove(0); }

            for (Object obj: folderList)
            { this.owner.folderList.add(obj); }

            this.owner.notifyEvent(220, null);
        }
    }

    /**
     * Add folder.
     */
    private void addFolder()
    {
        try
        {
            Boolean added = Boolean.FALSE;
            // Reset to false first, so after any failure before the final assignment, listeners
            // read false.
            owner.addSucceeded = added;
            final String serverUrl = owner.serverUrl;
            final String folderName = owner.folderName;
            final String ticket = owner.ticket;
            final String uri = serverUrl + "/SearchService.asmx";
            // validateUrl and the substring check run before the request; if either throws, the
            // outer catch logs it and addSucceeded stays false.
            ServiceUrlHelper.validateUrl(serverUrl);
            // Throws on a server URL shorter than five characters
            serverUrl.substring(0, 5);

            try
            {
                String response = "";
                // FolderName and then Ticket are concatenated into one parameter string for the
                // AddFolder operation.
                String parameters = "" + SoapClient.buildParam("FolderName", folderName);
                parameters = parameters + SoapClient.buildParam("Ticket", ticket);

                try
                { response = SoapClient.call(uri, "AddFolder", parameters); }
                catch (Exception e)
                {
                    // A failed request leaves the response empty
                }

                // parseBoolean yields true only for the text true in any letter case, so "True"
                // gives true while "1", an empty reply or a failed call gives false.
                added = Boolean.parseBoolean(response);
            }
            catch (Exception e)
            { Log.e("AddFolder@BibFavoriteService", e.getMessage()); }

            owner.addSucceeded = added;
        }
        catch (Exception e)
        { Log.e("Error call web service", "Error"); }

        // Event 242 is sent after every attempt, success or not; listeners read addSucceeded to
        // tell the outcomes apart.
        synchronized (this.owner.folderList)
        { this.owner.notifyEvent(242, null); }
    }

    /**
     * Delete folder.
     */
    private void deleteFolder()
    {
        try
        {
            final PatronService patronService = new PatronService(owner.serverUrl, 5);

            // The parsed reply is not stored, so event 243 says only that the attempt finished.
            try
            { Boolean.parseBoolean(patronService.deleteFolder(owner.folderNumber, owner.ticket)); }
            catch (Exception e)
            { Log.e("DelFolder@BibFavoriteService", e.getMessage()); }
        }
        catch (Exception e)
        { Log.e("Error call web service", "Error"); }

        synchronized (owner.folderList)
        { owner.notifyEvent(243, null); }
    }

    /**
     * Empty folder.
     */
    private void emptyFolder()
    {
        try
        {
            final PatronService patronService = new PatronService(owner.serverUrl, 5);

            // As with delete, the reply is parsed but not kept, and 247 carries no outcome.
            try
            { Boolean.parseBoolean(patronService.emptyFolder(owner.folderNumber, owner.ticket)); }
            catch (Exception e)
            { Log.e("EmptyFolder@BibFavoriteService", e.getMessage()); }
        }
        catch (Exception e)
        { Log.e("Error call web service", "Error"); }

        synchronized (this.owner.folderList)
        { this.owner.notifyEvent(247, null); }
    }

    /**
     * Any taskType other than 0, 1 or 2 empties the folder.
     */
    @Override
    public final void run()
    {
        switch (taskType)
        {
            case 0:
                loadFolderList();
                break;
            case 1:
                addFolder();
                break;
            case 2:
                deleteFolder();
                break;
            default:
                emptyFolder();
                break;
        }
    }
}
