/*
 * Does ItemInfoController's item work on its worker thread. Type 0 fetches every item for the
 * owner's bibNumber, replaces resultList in place under its lock and sends 215. Any other type
 * looks up the owner's itemNumber as a barcode through the GetItemByBarcode SOAP call and copies
 * four properties of the first match into folderNumber and the three state fields before sending
 * 260.
 */
package app.patron;

import util.ServiceUrlHelper;
import app.library.service.LibraryService;
import model.ItemEntry;
import util.SoapClient;

import android.util.Log;

import java.util.ArrayList;

public final class ItemInfoTask implements Runnable
{
    public final int taskType;

    public final ItemInfoController owner;

    public ItemInfoTask(final ItemInfoController owner, final int taskType)
    {
        this.taskType = taskType;
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        switch (taskType)
        {
            case 0:
            {
                // A failed fetch leaves this empty, so resultList is cleared and 215 is still
                // sent.
                ArrayList bibItems = new ArrayList();

                try
                { bibItems = new LibraryService(owner.serverUrl).getItems(owner.bibNumber); }
                catch (Exception e)
                { Log.e("Error call web service", "Error"); }

                synchronized (owner.resultList)
                {
                    // Removal of all object from view controller
                    while (owner.resultList.size() > 0)
                    { owner.resultList.remove(0); }

                    for (Object obj: bibItems)
                    { owner.resultList.add(obj); }

                    owner.notifyEvent(215, null);
                }
            }
            break;
            default:
            {
                String s = "";
                // The four output fields are reset to empty strings first, so if the lookup fails
                // they read empty instead of keeping the previous item's values.
                owner.folderNumber = "";
                owner.checkInState = "";
                owner.renewState = "";
                owner.holdState= "";

                try
                {
                    final String serverUrl = owner.serverUrl;
                    final String barcode = owner.itemNumber;

                    ArrayList arrayList = new ArrayList();

                    // The SOAP endpoint is the server URL followed by /PatronService.asmx.
                    final String uri = serverUrl + "/PatronService.asmx";
                    ServiceUrlHelper.validateUrl(serverUrl);
                    // Throws on a server URL shorter than five characters
                    serverUrl.substring(0, 5);

                    try
                    {
                        final String parameters = "" + SoapClient.buildParam("barcode", barcode);

                        // A failed call is logged and parsing goes ahead with the empty response.
                        try
                        { s = SoapClient.call(uri, "GetItemByBarcode", parameters); }
                        catch (Exception ex3)
                        { Log.e("GetItemByBarcode@PatronService", "Error Request Service " + ex3.getMessage()); }

                        arrayList = LibraryService.parseItemsByBarcode(s);
                    }
                    catch (Exception ex)
                    { Log.e("GetItemByBarcode@ItemInfoBLO", ex.getMessage()); }

                    // Only the first entry is used, mapping lookupTitle, dueDate, author and
                    // authorDetail to folderNumber, checkInState, renewState and holdState; an
                    // empty result throws IndexOutOfBoundsException, which the outer catch logs,
                    // leaving the fields empty.
                    owner.folderNumber = ((ItemEntry)arrayList.get(0)).lookupTitle;
                    owner.checkInState = ((ItemEntry)arrayList.get(0)).dueDate;
                    owner.renewState = ((ItemEntry)arrayList.get(0)).author;
                    owner.holdState = ((ItemEntry)arrayList.get(0)).authorDetail;
                }
                catch (Exception e)
                { Log.e("Error call web service", "Error"); }

                // 260 is sent on every path and outside any lock; a failed lookup shows up as
                // empty fields.
                owner.notifyEvent(260, null);
            }
            break;
        }
    }
}
