/*
 * Runs one of four lookups for a bibliographic record on a background thread, chosen by taskType,
 * and hands the result to the shared BibInfoController. Each lookup reads sessionKey and bibNumber
 * from the controller and posts a SOAP call with one BibNo parameter to sessionKey plus
 * /CommonService.asmx. It parses the reply into a list and swaps that list into a controller list
 * while holding that list's lock. It then sends a numeric event through notifyEvent. Exceptions
 * are logged rather than thrown, so the event goes out even when the call fails.
 */
package app.patron;

import android.util.Log;

import model.BibItem;
import model.MTypeIcon;

import util.ServiceUrlHelper;

import util.DialogFactory;
import util.SoapClient;

import java.util.ArrayList;

public final class BibTask implements Runnable {
    /**
     * Controller that supplies sessionKey and bibNumber and owns the lists and listeners this task
     * fills.
     */
    public final BibInfoController state;
    /**
     * Selects the lookup in run: 0 brief, 1 full, 2 Marc; any other value runs the type icon
     * lookup.
     */
    public final int taskType;


    public BibTask(BibInfoController controller, int taskType) {
        this.taskType = taskType;
        state = controller;
    }

    /**
     * Fetches the short record through GetBibBrief and publishes it in resultList, followed by
     * event 209.
     */
    private final void fetchBibBrief() {
        ArrayList<BibItem> items = new ArrayList<>();

        try {
            BibInfoController controller = this.state;
            String sessionKey = controller.sessionKey;
            String bibNumber = controller.bibNumber;
            // Assigned to items when parsing throws, so the published list is empty in that case.
            ArrayList<BibItem> emptyItems = new ArrayList<>();
            ServiceUrlHelper.validateUrl(sessionKey);
            // sessionKey serves as the base address of the service. An exception before the call,
            // such as one from a null sessionKey, jumps to the outer catch and leaves items as the
            // empty list created at the start.
            String url = sessionKey.concat("/CommonService.asmx");
            ServiceUrlHelper.validateUrl(sessionKey);
            sessionKey.substring(0, 5);

            try {
                // Stays empty when the call throws, so the parser below still runs, on an empty
                // reply.
                String response = "";
                String params = "" + SoapClient.buildParam("BibNo", bibNumber);
                try {
                    response = SoapClient.call(url, "GetBibBrief", params);
                } catch (Exception e2) {
                    Log.e("GetBibBrief", "Error Request Service " + e2.getMessage());
                }
                // Runs even after a failed call; if the parser throws, the catch below substitutes
                // emptyItems.
                items = DialogFactory.parseBibItems(response);


            } catch (Exception e1) {
                Log.e("GetBibBrief", e1.getMessage());
                items = emptyItems;
            }


        } catch (Exception e) {
            Log.e("Error call web service", "Error");

        }
        // Rebuilds the list in place under its own lock, so readers that lock it never see a
        // half-filled list. This block runs after every path above, so listeners hear 209 on
        // failure as well.
        synchronized (this.state.resultList) {
            while (this.state.resultList.size() > 0) {
                this.state.resultList.remove(0);
            }
            for (BibItem item : items) {
                this.state.resultList.add(item);
            }
            // Sent before the lock is released, while the list holds the complete new contents.
            this.state.notifyEvent(209, null);

        }

    }

    /**
     * Same steps as fetchBibBrief, but calls GetBibFull and ends with event 211.
     */
    private final void fetchBibFull() {
        ArrayList<BibItem> items = new ArrayList<>();

        try {
            BibInfoController controller = this.state;
            String sessionKey = controller.sessionKey;
            String bibNumber = controller.bibNumber;
            ArrayList<BibItem> emptyItems = new ArrayList<>();
            ServiceUrlHelper.validateUrl(sessionKey);
            String url = sessionKey.concat("/CommonService.asmx");
            ServiceUrlHelper.validateUrl(sessionKey);
            sessionKey.substring(0, 5);

            try {
                String response = "";
                String params = "" + SoapClient.buildParam("BibNo", bibNumber);
                try {
                    response = SoapClient.call(url, "GetBibFull", params);
                } catch (Exception e2) {
                    Log.e("GetBibFull", "Error Request Service " + e2.getMessage());
                }
                items = DialogFactory.parseBibItems(response);


            } catch (Exception e1) {
                Log.e("GetBibFull", e1.getMessage());
                items = emptyItems;
            }


        } catch (Exception e) {
            Log.e("Error call web service", "Error");

        }
        synchronized (this.state.resultList) {
            while (this.state.resultList.size() > 0) {
                this.state.resultList.remove(0);
            }
            for (BibItem item : items) {
                this.state.resultList.add(item);
            }
            this.state.notifyEvent(211, null);


        }

    }

    /**
     * Same steps with GetBibMarc, ending with event 213. All three fetchers write the same
     * resultList, so when several run on one controller, the last to finish decides its contents.
     */
    private final void fetchBibMarc() {
        ArrayList<BibItem> items = new ArrayList<>();

        try {
            BibInfoController controller = this.state;
            String sessionKey = controller.sessionKey;
            String bibNumber = controller.bibNumber;
            ArrayList<BibItem> emptyItems = new ArrayList<>();
            ServiceUrlHelper.validateUrl(sessionKey);
            String url = sessionKey.concat("/CommonService.asmx");
            ServiceUrlHelper.validateUrl(sessionKey);
            sessionKey.substring(0, 5);


            try {
                String response = "";
                String params = "" + SoapClient.buildParam("BibNo", bibNumber);
                try {
                    response = SoapClient.call(url, "GetBibMarc", params);
                } catch (Exception e2) {
                    Log.e("GetBibMarc", "Error Request Service " + e2.getMessage());
                }
                items = DialogFactory.parseBibItems(response);


            } catch (Exception e1) {
                Log.e("GetBibMarc", e1.getMessage());
                items = emptyItems;
            }


        } catch (Exception e) {
            Log.e("Error call web service", "Error");

        }
        synchronized (this.state.resultList) {
            while (this.state.resultList.size() > 0) {
                this.state.resultList.remove(0);
            }
            for (BibItem item : items) {
                this.state.resultList.add(item);
            }
            this.state.notifyEvent(213, null);

        }

    }


    @Override
    public final void run() {

        // Each listed case returns after its fetch; any other value falls through to the icon
        // lookup below.
        switch (taskType) {
            case 0:
                this.fetchBibBrief();
                return;
            case 1:
                this.fetchBibFull();
                return;

            case 2:
                this.fetchBibMarc();
                return;
        }


        // The icon lookup fills typeIcons instead of resultList and fires event 216.
        ArrayList<MTypeIcon> result = new ArrayList<>();

        try {
            BibInfoController controller = this.state;
            String sessionKey = controller.sessionKey;
            String bibNumber = controller.bibNumber;
            ArrayList<MTypeIcon> emptyResult = new ArrayList<>();
            ServiceUrlHelper.validateUrl(sessionKey);
            String url = sessionKey.concat("/CommonService.asmx");
            ServiceUrlHelper.validateUrl(sessionKey);
            sessionKey.substring(0, 5);

            try {
                String response = "";
                String params = "" + SoapClient.buildParam("BibNo", bibNumber);
                try {
                    // Sends the same BibNo parameter as the other lookups, but the reply is parsed
                    // into MTypeIcon entries.
                    response = SoapClient.call(url, "GetMTypeIcon", params);
                } catch (Exception e2) {
                    Log.e("GetMTypeForIcon", "Error Request Service " + e2.getMessage());
                }
                result = DialogFactory.parseMTypeIcons(response);


            } catch (Exception e1) {
                Log.e("GetMTypIcon", e1.getMessage());
                result = emptyResult;
            }


        } catch (Exception e) {
            Log.e("Error call web service", "Error");

        }
        // Locks typeIcons, not resultList, so this update does not wait on the other lists'
        // readers.
        synchronized (this.state.typeIcons) {
            while (this.state.typeIcons.size() > 0) {
                this.state.typeIcons.remove(0);
            }
            for (MTypeIcon mti : result) {
                this.state.typeIcons.add(mti);
            }
            this.state.notifyEvent(216, null);
        }


    }

}
