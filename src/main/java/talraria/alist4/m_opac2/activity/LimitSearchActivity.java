/*
 * Shows the eight search filters of a SearchCollection as a single-choice list and writes back
 * whatever a picker screen returns. onCreate takes the collection from the 'SearchCollection'
 * extra and builds one FilterOption per filter in a fixed order, shown through a BibDetailAdapter.
 * When a result with request code 1 and RESULT_OK comes back, onActivityResult maps its CODE to
 * one field and one row, updates both, stores the collection through SoapClient and refreshes the
 * list. The row order built in onCreate and the positions used in onActivityResult must stay in
 * step.
 */
package talraria.alist4.m_opac2.activity;

import talraria.alist4.m_opac2.R;

import util.SoapClient;

import search.SearchCollection;

import app.listeners.LimitSearchClickListener;

import adapters.BibDetailAdapter;
import adapters.FilterOption;

import app.listeners.ListItemClickHandler;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ListView;

import java.util.ArrayList;

public class LimitSearchActivity
  extends BaseActivity
{
  public ArrayList limitItems = new ArrayList();
  /**
   * Request code accepted by onActivityResult; results that arrive with any other request code are
   * ignored.
   */
  public final int limitRequestCode = 1;
  public final LimitSearchClickListener cancelListener = new LimitSearchClickListener(this, 0);
  public final LimitSearchClickListener doneListener = new LimitSearchClickListener(this, 1);
  public final ListItemClickHandler itemClickListener = new ListItemClickHandler(this, 1);
  public ListView listView;
  public BibDetailAdapter limitAdapter;
  public SearchCollection searchCollection;




  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Set only when the year picker also reports the Thai language, so that the Language row is
    // updated along with the Year row.
    Boolean isThai = Boolean.valueOf(false);
    if ((requestCode == this.limitRequestCode)
      && (resultCode == RESULT_OK))
    {
      String code = data.getExtras().getString("CODE", "");
      String value = data.getExtras().getString("VALUE", "");
      int position = 0;
      String startYear;
      String lastYear;

      // The year picker returns its range in separate extras, and the row text becomes
      // 'start-end'; for example SY_VALUE 2000 and EY_VALUE 2010 give '2000-2010'.
      if (code.equalsIgnoreCase("YEAR"))
      {
        // startYear first holds the TY_VALUE extra, where only the value 'tha' matters, and the
        // variable is then reused for the start year.
        startYear = data.getExtras().getString("TY_VALUE", "All");
        if (startYear.equalsIgnoreCase("tha"))
        {
          this.searchCollection.language = "tha";
          isThai = Boolean.valueOf(true);
        }
        startYear = data.getExtras().getString("SY_VALUE", "");
        lastYear = data.getExtras().getString("EY_VALUE", "");
        this.searchCollection.startYear = startYear;
        this.searchCollection.endYear = lastYear;
        value = startYear + "-" + lastYear;
      }
      else if (code.equalsIgnoreCase("MTYPE"))
      {
        this.searchCollection.materialType = value;
        position = 1;
      }
      else if (code.equalsIgnoreCase("COUNTRY"))
      {
        this.searchCollection.country = value;
        position = 2;
      }
      else if (code.equalsIgnoreCase("LANG"))
      {
        this.searchCollection.language = value;
        position = 3;
      }
      else if (code.equalsIgnoreCase("LIB"))
      {
        this.searchCollection.library = value;
        position = 4;
      }
      else if (code.equalsIgnoreCase("LOCATION"))
      {
        this.searchCollection.location = value;
        position = 5;
      }
      else if (code.equalsIgnoreCase("NATURE"))
      {
        this.searchCollection.nature = value;
        position = 6;
      }
      else if (code.equalsIgnoreCase("COLLECTION"))
      {
        this.searchCollection.collection = value;
        position = 7;
      }
      // The FilterOption is changed and set back at the same index, so the adapter shows the new
      // selection after notifyDataSetChanged.
      FilterOption list = (FilterOption)this.limitItems.get(position);
      list.setSelected(value);
      this.limitItems.set(position, list);

      // Index 3 is the Language row added in onCreate.
      if (isThai) {
        list = (FilterOption) this.limitItems.get(3);
        list.setSelected("tha");
        this.limitItems.set(3, list);
      }
      // Saved on every accepted result, so the stored collection follows each choice made on this
      // screen.
      SoapClient.saveSearchCollection(this, this.searchCollection);
      this.limitAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    applyTransitionAnimation();
    setContentLayout(R.layout.layout_limit_listview);

    configureActionBar(getResources().getString(R.string.search_filter_header));

    setRightText(this.getString(R.string.done), this.doneListener);
    setLeftText(this.getString(R.string.cancel), this.cancelListener);



    // The caller passes the collection under this key, and the rows below read its fields
    // directly.
    this.searchCollection = ((SearchCollection)this.getIntent().getParcelableExtra("SearchCollection"));
    if (this.searchCollection == null) {
      Log.i("Search", "obj is null");
    }

    this.listView = ((ListView)findViewById(R.id.lstFilterItem));
    this.limitItems = new ArrayList();
    // Row order fixes the positions used by onActivityResult: YEAR 0, MTYPE 1, COUNTRY 2, LANG 3,
    // LIB 4, LOCATION 5, NATURE 6, COLLECTION 7.
    this.limitItems.add(new FilterOption("YEAR", "Year", this.searchCollection.startYear + "-" + this.searchCollection.endYear));
    this.limitItems.add(new FilterOption("MTYPE", "Material Type", this.searchCollection.materialType));
    this.limitItems.add(new FilterOption("COUNTRY", "Country", this.searchCollection.country));
    this.limitItems.add(new FilterOption("LANG", "Language", this.searchCollection.language));
    this.limitItems.add(new FilterOption("LIB", "Library", this.searchCollection.library));
    this.limitItems.add(new FilterOption("LOCATION", "Location", this.searchCollection.location));
    this.limitItems.add(new FilterOption("NATURE", "Nature of Content", this.searchCollection.nature));
    this.limitItems.add(new FilterOption("COLLECTION", "Collection", this.searchCollection.collection));

    this.limitAdapter = new BibDetailAdapter(this, R.layout.layout_filter_item, this.limitItems, 5);
    this.limitAdapter.inflater = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE));
    this.listView.setAdapter(this.limitAdapter);
    this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

    this.listView.setOnItemClickListener(this.itemClickListener);
    hideRightIcon();
  }
}
