/*
 * Calls remote library service methods under baseUrl and turns their JSON-array replies into lists
 * of model objects for items, favorites, patrons, orders and search-limit options. Most service
 * methods append an .asmx endpoint path to baseUrl, check the base URL, send one SoapClient.call
 * with parameters from SoapClient.buildParam, and pass the raw text to a matching parser. The
 * parsers catch exceptions and return the rows built before the failure. A failed call leaves the
 * raw text empty, which yields an empty list or, for limit lists, only the default entry. baseUrl
 * is the only shared state and must be set before any service method runs.
 */
package app.library.service;

import util.SoapClient;

import android.util.Log;

import model.BibFavorite;
import model.CanEditField;
import model.CodeName;
import model.FavoriteFolder;
import model.ItemEntry;
import model.LimitOption;
import model.MapInfo;
import model.OrderInfo;
import model.PatronAccount;
import model.PatronEntry;
import model.PatronProfile;

import parser.SearchResponseParser;
import util.ServiceUrlHelper;

import app.service.PatronService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LibraryService {
    /**
     * Root of every service URL. Each service method appends a path starting with a slash, such as
     * "/CommonService.asmx", so a trailing slash here gives a double slash. It stays null until a
     * constructor or an assignment sets it.
     */
    public String baseUrl;

    /**
     * Leaves baseUrl null, so it must be assigned before any service method. Otherwise the
     * substring check on it throws NullPointerException, and in most service methods that check
     * sits outside the try and the exception reaches the caller.
     */
    public LibraryService() {
    }

    /**
     * Nothing is checked here; the base URL is first checked when a service method runs.
     */
    public LibraryService(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    // The second argument is accepted but not used.
    public LibraryService(String baseUrl, String option) {
        this.baseUrl = baseUrl;
    }

    /**
     * Maps each array element to a CanEditField, with fieldName from NameField and editFlag from
     * CanEdit. Any exception ends the loop and the rows added before it are returned, so an empty
     * or non-JSON input gives an empty list.
     */
    public static ArrayList parseCanEditPatronFields(String rawJson) {
        ArrayList canEditFields = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(rawJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                CanEditField canEditField = new CanEditField();
                canEditField.fieldName = json.getString("NameField");
                String nameThai = json.getString("NameThai");
                String nameEng = json.getString("NameEng");
                canEditField.editFlag = json.getString("CanEdit");
                // getString throws on an absent key, so NameThai, NameEng and RecordID must be
                // present in each row as well as the two keys that are stored.
                String RecordID = json.getString("RecordID");
                canEditFields.add(canEditField);
            }
        } catch (Exception exce) {
            Log.e("JsonParse@CanEditPatronFieldBLO", exce.getMessage());
        }
        return canEditFields;
    }

    /**
     * Builds one BibFavorite per element. BIBNO goes through SearchResponseParser.normalizeId,
     * FOLDERNO through normalizeNumber, and TITLE, AUTHOR and STDNO through SoapClient.clean. All
     * eleven keys read must exist in every row; a missing one ends parsing with the favorites
     * added so far.
     */
    public static ArrayList parseBibFavorites(String rawJson) {
        ArrayList bibFavorites = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(rawJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                BibFavorite conv = new BibFavorite();
                String listNo = SearchResponseParser.normalizeId(json.getString("LISTNO"));
                conv.bibNo = SearchResponseParser.normalizeId(json.getString("BIBNO"));
                conv.title = SoapClient.clean(json.getString("TITLE"));
                conv.author = SoapClient.clean(json.getString("AUTHOR"));
                String patronNo = SearchResponseParser.normalizeId(json.getString("PATRONNO"));
                String patronName = json.getString("PATRONNAME");
                String createdDate = json.getString("CREATEDATE");
                String note = json.getString("NOTE");
                conv.folderNo = SearchResponseParser.normalizeNumber(json.getString("FOLDERNO"));
                String folderName = json.getString("FOLDERNAME");
                conv.stdNo = SoapClient.clean(json.getString("STDNO"));
                bibFavorites.add(conv);
            }
        } catch (Exception e) {
            Log.e("PaserJSONToVO@BibFavoriteService", e.getMessage());
        }
        return bibFavorites;
    }

    /**
     * Used by getFaculties, getPatronTitles and parseDepartments. code comes from CODE and name
     * from NAME_ENG. Unlike parseLimitSearch it adds no default "All" entry, so an empty or failed
     * reply gives an empty list.
     */
    public static ArrayList parseCodeNameList(String rawJson) {
        ArrayList fieldsData = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(rawJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                CodeName codeName = new CodeName();
                codeName.code = json.getString("CODE");
                codeName.name = json.getString("NAME_ENG");
                String value = json.getString("NAME_ENG");
                fieldsData.add(codeName);
            }
        } catch (Exception e) {
            Log.e("JsonParse@LimitSearchBLO", e.getMessage());
        }
        return fieldsData;
    }

    /**
     * Builds FavoriteFolder entries, with folderNo from FOLDERNO and count from CNTBIB, both
     * through normalizeNumber. The catch does not log, so a bad reply, or a row missing any of the
     * five keys read, silently ends parsing and returns the folders added so far.
     */
    public static ArrayList parseFolderFavorites(String rawJson) {
        ArrayList folders = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(rawJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                FavoriteFolder folder = new FavoriteFolder();
                folder.folderNo = SearchResponseParser.normalizeNumber(json.getString("FOLDERNO"));
                folder.name = json.getString("FOLDERNAME");
                String createdDate = json.getString("CREATEDDATE");
                folder.count = SearchResponseParser.normalizeNumber(json.getString("CNTBIB"));
                String patronNo = json.getString("PATRONNO");
                if (patronNo.isEmpty() || patronNo.equalsIgnoreCase("null")) patronNo = "0";
                patronNo = SearchResponseParser.normalizeId(patronNo);
                folders.add(folder);
            }
        } catch (Exception e) {
        }
        return folders;
    }

    /**
     * An instance method because, unlike the other parsers, it needs baseUrl: it calls GetMap on
     * SearchService once per item to attach map data. For n rows that makes n calls one after
     * another. An item keeps its map fields unset when GetMap yields no map info.
     */
    public ArrayList parseItemsWithLocation(String rawJson) {
        ArrayList itmaps = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(rawJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                ItemEntry item = new ItemEntry();
                item.itemNo = json.getString("ItemNo");
                item.barcode = json.getString("Barcode");
                item.callNo = json.getString("CallNo");
                item.collection = json.getString("Collection");
                item.branch = json.getString("Branch");
                item.location = json.getString("Location");
                item.status = json.getString("Status");
                // These reads keep no value, but getString still throws on a missing key, so
                // BranchCode and VolumeSort must be present in every row.
                json.getString("BranchCode");
                json.getString("VolumeSort");
                // Reset for each item so that a failed lookup leaves the item without map data
                // instead of carrying over the previous item's.
                ArrayList mapInfos = new ArrayList();
                String baseURL = this.baseUrl;
                String url = this.baseUrl + "/SearchService.asmx";
                ServiceUrlHelper.validateUrl(baseURL);
                // Throws StringIndexOutOfBoundsException on a base URL shorter than five
                // characters. Here the outer catch takes it, so parsing ends after the first row's
                // fields are read and before that row is added.
                baseURL.substring(0, 5);
                try {
                    String sParams = "";
                    sParams = sParams + SoapClient.buildParam("ItemNo", item.itemNo);
                    String mapsRawJson;
                    try {
                        mapsRawJson = SoapClient.call(url, "GetMap", sParams);
                    } catch (Exception error) {
                        Log.e("GetMap", "Error Request Service " + error.getMessage());
                        // If parseMapInfos throws on this empty text, the catch just below handles
                        // it and mapInfos stays empty, so the item is still added without map
                        // data.
                        mapsRawJson = "";
                    }
                    mapInfos = SearchResponseParser.parseMapInfos(mapsRawJson);
                } catch (Exception error) {
                    Log.e("GetMap@MapBLO", error.getMessage());
                }
                // When GetMap returns several entries, only the first one is applied to the item.
                if (mapInfos.size() > 0) {
                    final MapInfo map = (MapInfo) mapInfos.get(0);
                    item.mapImage = map.image;
                    item.iconName = map.icon;
                    item.mapX = map.x;
                    item.mapY = map.y;
                    item.mapUrl = map.url;
                }
                itmaps.add(item);
            }
        } catch (Exception e) {
            Log.e("JsonParse@ItemInfoBLO", e.getMessage());
        }
        return itmaps;
    }

    /**
     * Reads six fields per row (ItemNo, Barcode, CallNo, Volume, Copy, Title) as they are, without
     * cleaning or normalizing. Rows are added in array order and none are skipped, which
     * parseItemsByBarcode relies on to pair list entry i with array element i.
     */
    public static ArrayList parseItemsWithTitle(String rawJson) {
        ArrayList itmaps = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(rawJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                ItemEntry item = new ItemEntry();
                item.itemNo = json.getString("ItemNo");
                item.barcode = json.getString("Barcode");
                item.callNo = json.getString("CallNo");
                item.volume = json.getString("Volume");
                item.copy = json.getString("Copy");
                item.title = json.getString("Title");
                itmaps.add(item);
            }
        } catch (Exception e) {
            Log.e("ParseJSONToItemWithTitleVo@ItemInfoBLO", e.getMessage());
        }
        return itmaps;
    }

    /**
     * GetItemByBarcode rows for the self check: the fields of parseItemsWithTitle, and the lookup
     * fields carry title, due date ("null" when not on loan), author and author detail, in that order.
     */
    public static ArrayList parseItemsByBarcode(String rawJson) {
        // The rows are parsed twice: first here for the shared fields, then again below for the
        // keys that only this reply carries.
        ArrayList itmaps = parseItemsWithTitle(rawJson);
        try {
            JSONArray jsonArray = new JSONArray(rawJson);
            // Bounded by the list size, not the array length, so if parseItemsWithTitle stopped at
            // a bad row, only the rows it returned are visited. A missing DueDate, Author or
            // AuthorDetail stops this loop; the later items stay in the list without those fields.
            for (int i = 0; i < itmaps.size(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                ItemEntry item = (ItemEntry) itmaps.get(i);
                // Copies the title already parsed instead of reading another key.
                item.lookupTitle = item.title;
                item.dueDate = json.getString("DueDate");
                item.author = json.getString("Author");
                item.authorDetail = json.getString("AuthorDetail");
            }
        } catch (Exception e) {
            Log.e("ParseJSONToItemByBarcodeVo@ItemInfoBLO", e.getMessage());
        }
        return itmaps;
    }

    /**
     * GetDepByFac rows have the same CODE and NAME_ENG keys as GetFac.
     */
    public static ArrayList parseDepartments(String rawJson) {
        return parseCodeNameList(rawJson);
    }

    /**
     * Builds a search-limit option list. The first entry is always code "All" named "All
     * (Defaults)", then one entry per row, with code from the column named by codeCol and name
     * from NAME_ENG. For example, [{"CODE":"A1","NAME_ENG":"First"}] with codeCol "CODE" yields
     * two entries, All and then A1/First. An empty or unparsable reply yields only the default.
     */
    public static ArrayList parseLimitSearch(String rawJson, String codeCol) {
        String col1 = rawJson;
        ArrayList fieldsData = new ArrayList();
        LimitOption limitOption = new LimitOption();// Default
        limitOption.code = "All";
        limitOption.name = "All (Defaults)";
        fieldsData.add(limitOption);
        try {
            JSONArray jsonArray = new JSONArray(col1);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                // A new object for each row, so the default entry already in the list is not
                // overwritten.
                limitOption = new LimitOption();
                limitOption.code = json.getString(codeCol);
                limitOption.name = json.getString("NAME_ENG");
                String value = json.getString("NAME_ENG");
                fieldsData.add(limitOption);
            }
        } catch (Exception e) {
            Log.e("JsonParse@LimitSearchBLO", e.getMessage());
        }
        return fieldsData;
    }

    /**
     * Only the English names, received date and copies are kept.
     */
    public static ArrayList parseOrders(String rawJson) {
        ArrayList orders = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(rawJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                // All nine keys read must be present in each row; a missing one ends the loop and
                // returns the orders parsed so far.
                OrderInfo order = new OrderInfo();
                String orderNo = json.getString("OrderNo");
                String receivingLibraryCode = json.getString("ReceivingLibraryCode");
                String receivingLibraryNameThai = json.getString("ReceivingLibraryNameThai");
                order.receivingLibraryNameEng = json.getString("ReceivingLibraryNameEng");
                order.receivedDate = json.getString("ReceivedDate");
                order.copies = json.getString("Copies");
                String statusCode = json.getString("StatusCode");
                String statusNameThai = json.getString("StatusNameThai");
                order.statusNameEng = json.getString("StatusNameEng");
                orders.add(order);
            }
        } catch (Exception exce) {
            Log.e("JsonParse@OrderBLO", exce.getMessage());
        }
        return orders;
    }

    /**
     * Builds one PatronAccount per row, passing each of the seven counters through
     * SearchResponseParser.normalizeNumber. Key lookups are case-sensitive, so the reply must
     * spell ItemsOverDueCount exactly this way, or the row throws and parsing ends.
     */
    public static ArrayList parsePatronSummary(String rawJson) {
        ArrayList patSums = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(rawJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                PatronAccount patSum = new PatronAccount();
                patSum.checkedOutItemsCount = SearchResponseParser.normalizeNumber(json.getString("CheckedOutItemsCount"));
                patSum.debtsCount = SearchResponseParser.normalizeNumber(json.getString("DebtsCount"));
                patSum.alertMessagesCount = SearchResponseParser.normalizeNumber(json.getString("AlertMessagesCount"));
                patSum.holdItemsCount = SearchResponseParser.normalizeNumber(json.getString("HoldItemsCount"));
                patSum.favoriteCount = SearchResponseParser.normalizeNumber(json.getString("FavoriteCount"));
                patSum.preferredCount = SearchResponseParser.normalizeNumber(json.getString("PreferredCount"));
                patSum.itemsOverdueCount = SearchResponseParser.normalizeNumber(json.getString("ItemsOverDueCount"));
                patSums.add(patSum);
            }
        } catch (Exception e) {
            Log.e("JsonParse@PatronSummeryBLO", e.getMessage());
        }
        return patSums;
    }

    /**
     * Builds one PatronEntry per row and passes every value through SoapClient.clean. Some names
     * change on the way: Sex becomes gender, PatronTypeNameEng patronType, FacNameEng faculty and
     * TitleNameEng title. Every key read must be present; a row missing one ends parsing with the
     * entries added before it.
     */
    public static ArrayList parsePatrons(String rawJson) {
        ArrayList dataFieldList = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(rawJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                PatronEntry patronEntry = new PatronEntry();
                String recordId = SoapClient.clean(json.getString("RecordID"));
                patronEntry.patronNo = SoapClient.clean(json.getString("PatronNo"));
                patronEntry.barcode = SoapClient.clean(json.getString("Barcode"));
                String tempDate = SoapClient.clean(json.getString("CreatedDateTime"));
                tempDate = SoapClient.clean(json.getString("LastModifiedDateTime"));
                patronEntry.expiryDate = SoapClient.clean(json.getString("ExpireDateTime"));
                patronEntry.patronName = SoapClient.clean(json.getString("PatronName"));
                patronEntry.citizenId = SoapClient.clean(json.getString("CitizenID"));
                patronEntry.gender = SoapClient.clean(json.getString("Sex"));
                patronEntry.email = SoapClient.clean(json.getString("Email"));
                tempDate = SoapClient.clean(json.getString("PatronTypeCode"));
                tempDate = SoapClient.clean(json.getString("PatronTypeNameThai"));
                patronEntry.patronType = SoapClient.clean(json.getString("PatronTypeNameEng"));
                tempDate = SoapClient.clean(json.getString("IsLocked"));
                patronEntry.facCode = SoapClient.clean(json.getString("FacCode"));
                tempDate = SoapClient.clean(json.getString("FacNameThai"));
                patronEntry.faculty = SoapClient.clean(json.getString("FacNameEng"));
                patronEntry.deptCode = SoapClient.clean(json.getString("DeptCode"));
                tempDate = SoapClient.clean(json.getString("DeptNameThai"));
                patronEntry.deptNameEng = SoapClient.clean(json.getString("DeptNameEng"));
                patronEntry.homeAddress = SoapClient.clean(json.getString("HomeAddress"));
                patronEntry.recentAddress = SoapClient.clean(json.getString("RecentAddress"));
                patronEntry.telephone = SoapClient.clean(json.getString("Telephone"));
                patronEntry.fax = SoapClient.clean(json.getString("Fax"));
                patronEntry.username = SoapClient.clean(json.getString("Username"));
                tempDate = SoapClient.clean(json.getString("Password"));
                tempDate = SoapClient.clean(json.getString("LastUsedDateTime"));
                tempDate = SoapClient.clean(json.getString("Note"));
                patronEntry.noticeLang = SoapClient.clean(json.getString("NoticeLang"));
                tempDate = SoapClient.clean(json.getString("StatCheckOut"));
                tempDate = SoapClient.clean(json.getString("StatHold"));
                tempDate = SoapClient.clean(json.getString("StatRenew"));
                tempDate = SoapClient.clean(json.getString("DeletedDateTime"));
                tempDate = SoapClient.clean(json.getString("Image"));
                tempDate = SoapClient.clean(json.getString("BranchCode"));
                tempDate = SoapClient.clean(json.getString("BranchNameThai"));
                tempDate = SoapClient.clean(json.getString("BranchNameEng"));
                patronEntry.titleCode = SoapClient.clean(json.getString("TitleCode"));
                tempDate = SoapClient.clean(json.getString("TitleNameThai"));
                patronEntry.title = SoapClient.clean(json.getString("TitleNameEng"));
                tempDate = SoapClient.clean(json.getString("IsRFIDCard"));
                tempDate = SoapClient.clean(json.getString("IsReceiveSMS"));
                dataFieldList.add(patronEntry);
            }
        } catch (Exception e) {
            Log.e("JsonParse@PatronBLO", e.getMessage());
        }
        return dataFieldList;
    }

    /**
     * Calls GetCanEditPatronField on PatronService with no parameters and parses the reply with
     * parseCanEditPatronFields. A failed call is logged and leaves the reply empty, which gives an
     * empty list. The base-URL checks run before the try, so their exceptions reach the caller.
     */
    public ArrayList getCanEditPatronFields() {
        ArrayList canEditFields = new ArrayList();
        String canEditFieldsRawJson = "";
        String baseURL = this.baseUrl;
        String url = this.baseUrl + "/PatronService.asmx";
        ServiceUrlHelper.validateUrl(baseURL);
        // throws on a base URL shorter than five characters
        baseURL.substring(0, 5);
        try {
            String methodName = "GetCanEditPatronField";
            try {
                canEditFieldsRawJson = SoapClient.call(url, methodName, "");
            }
            catch (Exception sEX) {
                Log.e("GetCanEditPatronField@PatronService", "Error Request Service " + sEX.getMessage());
            }
            canEditFields = parseCanEditPatronFields(canEditFieldsRawJson);
        } catch (Exception error) {
            Log.e("GetCanEditPatronField@CanEditPatronFieldBLO", error.getMessage());
        }
        return canEditFields;
    }

    /**
     * Sends Ticket to GetFolder on SearchService and parses the reply with parseFolderFavorites. A
     * failed call is swallowed without logging, so an empty list can mean either no folders or a
     * failed request.
     */
    public ArrayList getFolderFavorites(String ticket) {
        ArrayList folders = new ArrayList();
        String foldersRawJson = "";
        String baseURL = this.baseUrl;
        String url = this.baseUrl + "/SearchService.asmx";
        ServiceUrlHelper.validateUrl(baseURL);
        baseURL.substring(0, 5);
        try {
            String methodName = "GetFolder";
            String sParams = "";
            sParams = sParams + SoapClient.buildParam("Ticket", ticket);
            try {
                foldersRawJson = SoapClient.call(url, methodName, sParams);
            } catch (Exception sEX) {
            }
            folders = parseFolderFavorites(foldersRawJson);
        } catch (Exception error) {
            Log.e("GetFolderFavorite@BibFavoriteService", error.getMessage());
        }
        return folders;
    }

    /**
     * Sends bibNo to GetItems on CommonService. parseItemsWithLocation then makes one GetMap call
     * per item, so a reply of n items costs n + 1 remote calls in total.
     */
    public ArrayList getItems(String bibNo) {
        ArrayList itmaps = new ArrayList();
        String itmapsRawJson = "";
        String baseURL = this.baseUrl;
        String url = this.baseUrl + "/CommonService.asmx";
        ServiceUrlHelper.validateUrl(baseURL);
        baseURL.substring(0, 5);
        try {
            String methodName = "GetItems";
            String sParams = "";
            sParams = sParams + SoapClient.buildParam("BibNo", bibNo);
            try {
                itmapsRawJson = SoapClient.call(url, methodName, sParams);
            } catch (Exception error) {
                Log.e("GetItems", "Error Request Service " + error.getMessage());
            }
            itmaps = parseItemsWithLocation(itmapsRawJson);
        } catch (Exception error) {
            Log.e("GetItems@ItemInfoBLO", error.getMessage());
        }
        return itmaps;
    }

    /**
     * Returns TRUE only when the raw reply equals "true", ignoring case. A failed call leaves the
     * reply empty and gives FALSE, and so does any other text, such as "1".
     */
    public Boolean isAllowChangePlace() {
        Boolean flag = Boolean.FALSE;
        String sRes = "";
        String baseURL = this.baseUrl;
        String url = this.baseUrl + "/PatronService.asmx";
        ServiceUrlHelper.validateUrl(baseURL);
        baseURL.substring(0, 5);
        try {
            String methodName = "IsAllowChangePlace";
            try {
                sRes = SoapClient.call(url, methodName, "");
            }
            catch (Exception sEX) {
                Log.e("IsAllowChangePlace@PatronService", "Error Request Service " + sEX.getMessage());
            }
            flag = sRes.equalsIgnoreCase("true");
        } catch (Exception error) {
            Log.e("IsAllowChangePlace@SystemConfigBLO", error.getMessage());
        }
        return flag;
    }

    /**
     * Parsed by parseLimitSearch with CODE as the code column, so the default All entry comes
     * first, and when the call fails it is the only entry.
     */
    public ArrayList getNaturesOfContent() {
        ArrayList natureOfContents = new ArrayList();
        String natureOfContentsRawJson = "";
        String baseURL = this.baseUrl;
        String url = this.baseUrl + "/CommonService.asmx";
        ServiceUrlHelper.validateUrl(baseURL);
        baseURL.substring(0, 5);
        try {
            String methodName = "GetNatureOfContent";
            try {
                natureOfContentsRawJson = SoapClient.call(url, methodName, "");
            } catch (Exception sEX) {
                Log.e("GetNatureOfContent", "Error Request Service " + sEX.getMessage());
            }
            natureOfContents = parseLimitSearch(natureOfContentsRawJson, "CODE");
        } catch (Exception error) {
            Log.e("GetAllNatureOfContent", error.getMessage());
        }
        return natureOfContents;
    }

    /**
     * Same flow as getNaturesOfContent, against GetMaterialType.
     */
    public ArrayList getMaterialTypes() {
        ArrayList materialTypes = new ArrayList();
        String materialTypesRawJson = "";
        String baseURL = this.baseUrl;
        String url = this.baseUrl + "/CommonService.asmx";
        ServiceUrlHelper.validateUrl(baseURL);
        baseURL.substring(0, 5);
        try {
            String methodName = "GetMaterialType";
            try {
                materialTypesRawJson = SoapClient.call(url, methodName, "");
            } catch (Exception sEX) {
                Log.e("GetMateriaType", "Error Request Service " + sEX.getMessage());
            }
            materialTypes = parseLimitSearch(materialTypesRawJson, "CODE");
        } catch (Exception error) {
            Log.e("GetAllMaterailType", error.getMessage());
        }
        return materialTypes;
    }

    /**
     * The code "All", in any case, is answered locally with only the default entry and no remote
     * call. Any other code is sent as the Library parameter to GetLocation, and parseLimitSearch
     * adds the default to that reply as well. A null libraryCode throws inside the try, so an
     * empty list is returned.
     */
    public ArrayList getLocationsByLibrary(String libraryCode) {
        ArrayList locations = new ArrayList();
        String locationsRawJson = "";
        String baseURL = this.baseUrl;
        String url = this.baseUrl + "/CommonService.asmx";
        ServiceUrlHelper.validateUrl(baseURL);
        baseURL.substring(0, 5);
        try {
            if (libraryCode.equalsIgnoreCase("All")) {
                LimitOption sLocation = new LimitOption();
                sLocation.code = "All";
                sLocation.name = "All (Defaults)";
                locations.add(sLocation);
            } else {
                String methodName = "GetLocation";
                String sParams = "";
                sParams = sParams + SoapClient.buildParam("Library", libraryCode);
                try {
                    locationsRawJson = SoapClient.call(url, methodName, sParams);
                } catch (Exception error) {
                    Log.e("GetLocationByLibCode", "Error Request Service " + error.getMessage());
                }
                locations = parseLimitSearch(locationsRawJson, "CODE");
            }
        } catch (Exception error) {
            Log.e("GetAllLocationByLibCode", error.getMessage());
        }
        return locations;
    }

    /**
     * Languages take their code from LANG_CODE instead of CODE.
     */
    public ArrayList getLanguages() {
        ArrayList languages = new ArrayList();
        String languagesRawJson = "";
        String baseURL = this.baseUrl;
        String url = this.baseUrl + "/CommonService.asmx";
        ServiceUrlHelper.validateUrl(baseURL);
        baseURL.substring(0, 5);
        try {
            String methodName = "GetLanguage";
            try {
                languagesRawJson = SoapClient.call(url, methodName, "");
            } catch (Exception sEX) {
                Log.e("GetLanguage", "Error Request Service " + sEX.getMessage());
            }
            languages = parseLimitSearch(languagesRawJson, "LANG_CODE");
        } catch (Exception error) {
            Log.e("GetAllLanguage", error.getMessage());
        }
        return languages;
    }

    /**
     * Countries take their code from the COUNTRY column.
     */
    public ArrayList getCountries() {
        ArrayList countries = new ArrayList();
        String countriesRawJson = "";
        String baseURL = this.baseUrl;
        String url = this.baseUrl + "/CommonService.asmx";
        ServiceUrlHelper.validateUrl(baseURL);
        baseURL.substring(0, 5);
        try {
            String methodName = "GetCountry";
            try {
                countriesRawJson = SoapClient.call(url, methodName, "");
            } catch (Exception sEX) {
                Log.e("GetCountry", "Error Request Service " + sEX.getMessage());
            }
            countries = parseLimitSearch(countriesRawJson, "COUNTRY");
        } catch (Exception error) {
            Log.e("GetAllCountry", error.getMessage());
        }
        return countries;
    }

    /**
     * Uses the CODE column, in the same flow as the other limit lists.
     */
    public ArrayList getCollections() {
        ArrayList collections = new ArrayList();
        String collectionsRawJson = "";
        String baseURL = this.baseUrl;
        String url = this.baseUrl + "/CommonService.asmx";
        ServiceUrlHelper.validateUrl(baseURL);
        baseURL.substring(0, 5);
        try {
            String methodName = "GetCollection";
            try {
                collectionsRawJson = SoapClient.call(url, methodName, "");
            } catch (Exception sEX) {
                Log.e("GetCollection", "Error Request Service " + sEX.getMessage());
            }
            collections = parseLimitSearch(collectionsRawJson, "CODE");
        } catch (Exception error) {
            Log.e("GetAllCollection", error.getMessage());
        }
        return collections;
    }

    /**
     * Unlike most service methods, the base-URL checks here sit inside the try, so a short or null
     * baseUrl is logged and an empty list is returned instead of an exception. The rows go through
     * parseCodeNameList, so no default entry is added.
     */
    public ArrayList getFaculties() {
        ArrayList faculties = new ArrayList();
        String facultiesRawJson = "";
        try {
            String baseURL = this.baseUrl;
            String url = this.baseUrl + "/CommonService.asmx";
            ServiceUrlHelper.validateUrl(baseURL);
            baseURL.substring(0, 5);
            String methodName = "GetFac";
            try {
                facultiesRawJson = SoapClient.call(url, methodName, "");
            } catch (Exception sEX) {
                Log.e("GetFaculty", "Error Request Service " + sEX.getMessage());
            }
            faculties = parseCodeNameList(facultiesRawJson);
        } catch (Exception ex) {
            Log.e("GetPatronFaculty@PatronLookupBLO", ex.getMessage());
        }
        return faculties;
    }

    /**
     * Same structure as getFaculties, against GetPatronTitle. It returns CODE and NAME_ENG pairs
     * with no default entry.
     */
    public ArrayList getPatronTitles() {
        ArrayList patronTitles = new ArrayList();
        String patronTitlesRawJson = "";
        try {
            String baseURL = this.baseUrl;
            String url = this.baseUrl + "/CommonService.asmx";
            ServiceUrlHelper.validateUrl(baseURL);
            baseURL.substring(0, 5);
            String methodName = "GetPatronTitle";
            try {
                patronTitlesRawJson = SoapClient.call(url, methodName, "");
            } catch (Exception sEX) {
                Log.e("", "Error Request Service " + sEX.getMessage());
            }
            patronTitles = parseCodeNameList(patronTitlesRawJson);
        } catch (Exception ex) {
            Log.e("GetPatronTitle@PatronLookupBLO", ex.getMessage());
        }
        return patronTitles;
    }

    /**
     * Sends Ticket to GetPatronProfile on PatronService and parses the reply with parsePatrons.
     * The list is empty when the call fails or the reply is not a JSON array.
     */
    public ArrayList getPatronInfo(String ticket) {
        ArrayList itmaps = new ArrayList();
        String itmapsRawJson = "";
        String baseURL = this.baseUrl;
        String url = this.baseUrl + "/PatronService.asmx";
        ServiceUrlHelper.validateUrl(baseURL);
        baseURL.substring(0, 5);
        try {
            String methodName = "GetPatronProfile";
            String sParams = "";
            sParams = sParams + SoapClient.buildParam("Ticket", ticket);
            try {
                itmapsRawJson = SoapClient.call(url, methodName, sParams);
            } catch (Exception error) {
                Log.e("GetPatronInfo@PatronService", "Error Soap Object " + error.getMessage());
            }
            itmaps = parsePatrons(itmapsRawJson);
        } catch (Exception error) {
            Log.e("GetPatronInfo", error.getMessage());
        }
        return itmaps;
    }

    /**
     * Sends bibNo to GetRequest on CommonService and parses the reply into OrderInfo rows with
     * parseOrders.
     */
    public ArrayList getItemRequests(String bibNo) {
        ArrayList requests = new ArrayList();
        String requestsRawJson = "";
        String baseURL = this.baseUrl;
        String url = this.baseUrl + "/CommonService.asmx";
        ServiceUrlHelper.validateUrl(baseURL);
        baseURL.substring(0, 5);
        try {
            String methodName = "GetRequest";
            String sParams = "";
            sParams = sParams + SoapClient.buildParam("BibNo", bibNo);
            try {
                requestsRawJson = SoapClient.call(url, methodName, sParams);
            } catch (Exception error) {
                Log.e("GetRequest", "Error Request Service " + error.getMessage());
            }
            requests = parseOrders(requestsRawJson);
        } catch (Exception ex) {
            Log.e("GetRequest@OrderBLO", ex.getMessage());
        }
        return requests;
    }

    /**
     * Passes its argument unchanged to getItemRequests, where it becomes the BibNo parameter.
     */
    public ArrayList getItemsByTicket(String bibNo) {
        return getItemRequests(bibNo);
    }

    /**
     * The base-URL checks are inside the try here, so they cannot throw to the caller. Call errors
     * are not logged and leave the reply empty, which gives an empty list.
     */
    public ArrayList getPatronSummary(String ticket) {
        ArrayList patronCounts = new ArrayList();
        String patronCountsRawJson = "";
        try {
            String baseURL = this.baseUrl;
            String url = this.baseUrl + "/PatronService.asmx";
            ServiceUrlHelper.validateUrl(baseURL);
            baseURL.substring(0, 5);
            String methodName = "GetPatronSummary";
            String sParams = "";
            sParams = sParams + SoapClient.buildParam("Ticket", ticket);
            try {
                patronCountsRawJson = SoapClient.call(url, methodName, sParams);
            } catch (Exception sEX) {
            }
            patronCounts = parsePatronSummary(patronCountsRawJson);
        } catch (Exception ex) {
            Log.e("GetPatronSummary@PatronSummaryBLO", ex.getMessage());
        }
        return patronCounts;
    }

    /**
     * Builds a PatronService from baseUrl and 5 and passes the profile fields by position: sex,
     * titleCode, patronName, citizenId, email, facCode, deptCode, homeAddress, recentAddress,
     * telephone, fax, noticeLang. That order must match the parameters of
     * PatronService.savePatron. A null patron throws inside the try, is logged, and gives FALSE.
     */
    public Boolean savePatron(String ticket, PatronProfile patron) {
        Boolean flag = Boolean.FALSE;
        String sres = "";
        PatronService patronService = new PatronService(this.baseUrl, 5);
        try {
            sres = patronService.savePatron(ticket, patron.sex, patron.titleCode, patron.patronName, patron.citizenId, patron.email,
                    patron.facCode, patron.deptCode, patron.homeAddress, patron.recentAddress, patron.telephone, patron.fax, patron.noticeLang);
            // An empty or literal "null" reply leaves FALSE. Otherwise Boolean.parseBoolean gives
            // TRUE only for "true" in any case, so "True" succeeds while "1" or "yes" give FALSE.
            if(!sres.isEmpty() && !sres.equalsIgnoreCase("null")){
                flag = Boolean.parseBoolean(sres);
            }
        } catch (Exception ex) {
            Log.e("Save Patron", ex.getMessage());
        }
        return flag;
    }

}
