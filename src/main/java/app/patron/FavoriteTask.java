/*
 * Carries out favorite operations for a ticket against a library server on a background thread,
 * chosen by taskType, and reports back through the shared ItemInfoController. Inputs come from the
 * controller's serverUrl, itemNumber (sent as the Ticket parameter), bibNumber and folderNumber.
 * Most operations post SOAP calls to serverUrl plus /SearchService.asmx; deletion goes through
 * PatronService instead. Results land either in resultList or in the controller's checkInState,
 * holdState and renewState flags. Every operation ends by sending a numeric notifyEvent while
 * holding resultList's lock, after success or failure alike.
 */
package app.patron;

import android.util.Log;

import app.library.service.LibraryService;
import app.service.PatronService;

import model.BibFavorite;

import util.ServiceUrlHelper;

import util.SoapClient;

import java.util.ArrayList;
import java.util.Iterator;

public final class FavoriteTask implements Runnable {
    /**
     * Controller that supplies the server address, ticket, bib and folder numbers and receives
     * results, flags and events.
     */
    public final ItemInfoController request;
    /**
     * Selects the operation in run: 0 list, 1 check, 2 delete, 3 add; any other value moves bibs
     * to a folder.
     */
    public final int taskType;


    public FavoriteTask(ItemInfoController controller, int taskType) {
        this.taskType = taskType;
        request = controller;
    }

    /**
     * Lists the favorites in folderNumber for the ticket through GetFavoriteBib; the parsed list
     * replaces resultList and event 219 follows.
     */
    private final void fetchFavorites() {
        ArrayList<BibFavorite> favorites = new ArrayList<>();

        try {
            String serverUrl = request.serverUrl;
            String itemNumber = request.itemNumber;
            String folderNumber = request.folderNumber;
            ArrayList<BibFavorite> emptyFavorites = new ArrayList<>();
            String url = serverUrl + "/SearchService.asmx";
            ServiceUrlHelper.validateUrl(serverUrl);
            serverUrl.substring(0, 5);

            try {
                String response = "";
                String params = "" + SoapClient.buildParam("Ticket", itemNumber);
                params = params + SoapClient.buildParam("FolderNo", folderNumber);
                try {
                    response = SoapClient.call(url, "GetFavoriteBib", params);
                } catch (Exception e) {
                    // a failed request leaves the response empty
                }
                // Parses even the empty reply left by a failed call; if the parser throws, the
                // catch below publishes an empty list.
                favorites = LibraryService.parseBibFavorites(response);

            } catch (Exception e) {
                Log.e("GetFavoriteBie@BibFavoriteService", e.getMessage());
                favorites = emptyFavorites;
            }

        } catch (Exception e) {
            Log.e("Error call web service", "Error");
        }

        // Same in-place replacement under the list's lock as the bib lookups use, with event 219
        // sent before the lock is released.
        synchronized (request.resultList) {
            while (request.resultList.size() > 0) {
                request.resultList.remove(0);
            }
            Iterator<BibFavorite> it = favorites.iterator();

            while (it.hasNext()) {
                request.resultList.add(it.next());
            }
            request.notifyEvent(219, null);
        }
    }

    /**
     * Asks IsFavoriteBib whether bibNumber is a favorite for the ticket, stores the answer in
     * checkInState and then sends 217. Boolean.parseBoolean returns true only for the text true,
     * ignoring case, so an empty or failed reply counts as not a favorite.
     */
    private final void checkFavorite() {
        try {
            String serverUrl = request.serverUrl;
            String bibNumber = request.bibNumber;
            String itemNumber = request.itemNumber;
            Boolean found = false;
            String url = serverUrl + "/SearchService.asmx";
            ServiceUrlHelper.validateUrl(serverUrl);
            serverUrl.substring(0, 5);


            try {
                String response = "";
                String params = "" + SoapClient.buildParam("BibNo", bibNumber);
                params = params + SoapClient.buildParam("Ticket", itemNumber);
                try {
                    response = SoapClient.call(url, "IsFavoriteBib", params);
                } catch (Exception e) {
                    // a failed request leaves the response empty
                }
                found = Boolean.parseBoolean(response);

            } catch (Exception e) {
                Log.e("IsFavorite@BibFavoriteService", e.getMessage());
            }
            request.checkInState = found;


        } catch (Exception e) {
            Log.e("Error call web service", "Error");
        }

        // resultList is not changed here. Locking it orders this event against the list updates of
        // other tasks on the same controller.
        synchronized (request.resultList) {
            request.notifyEvent(217, null);
        }
    }

    /**
     * Removes bibNumber from the ticket's favorites through PatronService. A reply of true sets
     * holdState true and checkInState false. Any other reply, or a thrown call, leaves holdState
     * false and checkInState true. Event 226 follows either way.
     */
    private final void deleteFavorite() {
        try {

            Boolean result = false;
            PatronService service = new PatronService(request.serverUrl, 5);


            try {
                result = Boolean.parseBoolean(
                    service.deleteFavoriteBib(
                        request.itemNumber,
                        request.bibNumber
                    )
                );

            } catch (Exception e) {
                Log.e("DelFavorite@BibFavoriteService", e.getMessage());
            }
            request.holdState = result;
            request.checkInState = !result;


        } catch (Exception e) {
            Log.e("Error call web service", "Error");
        }

        synchronized (request.resultList) {
            request.notifyEvent(226, null);
        }
    }

    /**
     * Adds bibNumber to folderNumber only if it is not already a favorite. A true answer from
     * IsFavoriteBib sets renewState and skips AddFavoriteBib. Otherwise the answer from
     * AddFavoriteBib goes into both renewState and checkInState. Event 218 follows in every case.
     */
    private final void addFavorite() {
        try {
            String serverUrl = request.serverUrl;
            String bibNumber = request.bibNumber;
            String itemNumber = request.itemNumber;
            Boolean result = false;
            String url = serverUrl + "/SearchService.asmx";
            ServiceUrlHelper.validateUrl(serverUrl);
            serverUrl.substring(0, 5);


            try {
                String response = "";
                String params = "" + SoapClient.buildParam("BibNo", bibNumber);
                params = params + SoapClient.buildParam("Ticket", itemNumber);
                try {
                    response = SoapClient.call(url, "IsFavoriteBib", params);
                } catch (Exception e) {
                    // a failed request leaves the response empty
                }
                result = Boolean.parseBoolean(response);
            } catch (Exception e) {
                Log.e("IsFavorite@BibFavoriteService", e.getMessage());
            }
            // Stored before the branch because the branch reads it back; a failed check counts as
            // false and leads to an add attempt.
            request.checkInState = result;


            if ((Boolean) request.checkInState) {
                request.renewState = true;
            } else {
                String folderNumber = request.folderNumber;
                result = false;
                String addUrl = serverUrl + "/SearchService.asmx";
                ServiceUrlHelper.validateUrl(serverUrl);
                serverUrl.substring(0, 5);


                try {
                    String response = "";
                    String params = "" + SoapClient.buildParam("BibNo", bibNumber);
                    params = params + SoapClient.buildParam("Ticket", itemNumber);
                    params = params + SoapClient.buildParam("FolderNo", folderNumber);
                    try {
                        // Sends the folder number in addition to the two parameters of the check,
                        // so the bib is added to that folder.
                        response = SoapClient.call(addUrl, "AddFavoriteBib", params);
                    } catch (Exception e) {
                        // a failed request leaves the response empty
                    }
                    result = Boolean.parseBoolean(response);



                } catch (Exception e) {
                    Log.e("IsFavorite@BibFavoriteService", e.getMessage());
                }
                request.renewState = result;
                request.checkInState = result;

            }


        } catch (Exception e) {
            Log.e("Error call web service", "Error");
        }

        synchronized (request.resultList) {
            request.notifyEvent(218, null);
        }
    }


    @Override
    public final void run() {

        // Values 0 to 3 return after their operation; any other value runs the MoveFolder request
        // below.
        switch (taskType) {
            case 0:
                this.fetchFavorites();
                return;
            case 1:
                checkFavorite();
                return;

            case 2:
                deleteFavorite();
                return;

            case 3:
                addFavorite();
                return;
        }

        // bibNumber is sent as BibNoList here, naming the bibs to move into folderNumber for the
        // ticket. No controller flag or list is updated, and event 241 is sent whether or not the
        // move succeeded.
        try {
            ItemInfoController controller = this.request;
            String serverUrl = controller.serverUrl;
            String bibNoList = controller.bibNumber;
            String ticket = controller.itemNumber;
            String folderNo = controller.folderNumber;
            String url = serverUrl + "/SearchService.asmx";
            ServiceUrlHelper.validateUrl(serverUrl);
            serverUrl.substring(0, 5);


            try {
                String response = "";
                String params = "" + SoapClient.buildParam("BibNoList", bibNoList);
                params = params + SoapClient.buildParam("FolderNo", folderNo);
                params = params + SoapClient.buildParam("Ticket", ticket);
                try {
                    response = SoapClient.call(url, "MoveFolder", params);
                } catch (Exception e) {
                    // a failed request leaves the response empty
                }
                // the answer of the service is not used
                Boolean.parseBoolean(response);
            } catch (Exception e) {
                Log.e("MoveFolder@BibFavoriteService", e.getMessage());
            }


        } catch (Exception e) {
            Log.e("Error call web service", "Error");
        }

        // Sent under resultList's lock like the other operations, although this one leaves the
        // list untouched.
        synchronized (this.request.resultList) {
            this.request.notifyEvent(241, null);
        }
    }

}
