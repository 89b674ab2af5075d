/*
 * Home screen: onCreate reads the session settings and registers the device for push messages, and
 * each button handler starts one other activity. The server URL and cover URL are read into
 * userSession from the settings kept by SoapClient. onCreate then asks FirebaseInstanceId for an
 * instance id and passes the result to a ReceiverRegistrar. onBtnSearchClick builds a title search
 * from the stored default criteria and hands it to BibListActivity under the 'SearchCollection'
 * extra, while the other handlers only open their screens.
 */
package talraria.alist4.m_opac2.activity;

import talraria.alist4.m_opac2.R;

import I1.k_2;

import push.ReceiverRegistrar;

import util.SoapClient;

import requests.RequestParams;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import c1.j_2;
import c1.l_2;
import c1.o_2;
import c1.p_2;

import com.google.firebase.iid.FirebaseInstanceId;

import v1.f_2;

import search.SearchCollection;

/**
 * main activity of application
 */
public class MainActivity extends Activity {

  /**
   * Holds the server URL in serviceUrl and the cover URL in libraryCode, both filled in onCreate.
   */
  public RequestParams userSession;


	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
    // hide action bar
    getActionBar().hide();

    // The server URL and cover URL come from the settings SoapClient has stored.
    this.userSession = new RequestParams();
    this.userSession.serviceUrl = SoapClient.getServerUrl(this);
    this.userSession.libraryCode = SoapClient.getCoverUrl(getApplicationContext());

    Context context = getApplicationContext();
    k_2 sharedState = FirebaseInstanceId.j;
    FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance(f_2.b());
    f_2 app = instanceId.b;
    FirebaseInstanceId.c(app);

    // request the instance id and hand the result to the registrar
    p_2 task = instanceId.e(I1.f_2.g(app));
    ReceiverRegistrar registrar = new ReceiverRegistrar(context, false);
    o_2 executor = j_2.a;
    l_2 listener = new l_2(executor, registrar);
    task.b.b(listener);
    task.o();
  }


    public void onBtnSearchClick (View view)
    {
      // Starts a title search ('ti=') with an empty query, and the filters are filled from the
      // defaults stored through SoapClient.
      SearchCollection searchCollection = new SearchCollection();
      searchCollection.query = "";
      searchCollection.searchType = "ti=";
      searchCollection.searchTypeLabel = "Title";

      // Each filter takes the stored default unless that default is null or empty, in which case
      // it becomes 'All'; for example a stored language of 'tha' is kept, while an empty country
      // becomes 'All'.
      SearchCollection defaultCriteria = SoapClient.getDefaultCriteria(this);

      // material type
      if ((defaultCriteria.materialType != null)
          && (!defaultCriteria.materialType.equals(""))) {
        searchCollection.materialType = defaultCriteria.materialType;
      }
      else {
        searchCollection.materialType = "All";
      }
      // country
      if ((defaultCriteria.country != null)
          && (!defaultCriteria.country.equals(""))) {
        searchCollection.country = defaultCriteria.country;
      }
      else {
        searchCollection.country = "All";
      }
      // language
      if ((defaultCriteria.language != null)
          && (!defaultCriteria.language.equals(""))){
        searchCollection.language = defaultCriteria.language;
      }
      else {
        searchCollection.language = "All";
      }
      // library
      if ((defaultCriteria.library != null)
          && (!defaultCriteria.library.equals(""))){
        searchCollection.library = defaultCriteria.library;
      }
      else {
        searchCollection.library = "All";
      }
      // location
      if ((defaultCriteria.location != null)
          && (!defaultCriteria.location.equals(""))){
        searchCollection.location = defaultCriteria.location;
      }
      else {
        searchCollection.location = "All";
      }
      // nature
      if ((defaultCriteria.nature != null)
          && (!defaultCriteria.nature.equals(""))){
        searchCollection.nature = defaultCriteria.nature;
      }
      else {
        searchCollection.nature = "All";
      }
      // start_year
      if ((defaultCriteria.startYear != null)
          && (!defaultCriteria.startYear.equals(""))){
        searchCollection.startYear = defaultCriteria.startYear;
      }
      else {
        searchCollection.startYear = "All";
      }
      // end_year
      if ((defaultCriteria.endYear != null)
          && (!defaultCriteria.endYear.equals(""))){
        searchCollection.endYear = defaultCriteria.endYear;
      }
      else {
        searchCollection.endYear = "All";
      }
      // collection
      if ((defaultCriteria.collection != null)
          && (!defaultCriteria.collection.equals(""))){
        searchCollection.collection = defaultCriteria.collection;
      }
      else {
        searchCollection.collection = "All";
      }

      // page | item size per page
      searchCollection.currentPage = 1;
      searchCollection.pageSize = 10;

      Intent intent = new Intent(this, BibListActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
      // BibListActivity receives the collection under 'SearchCollection', the same key
      // LimitSearchActivity reads it by.
      intent.putExtra("SearchCollection", searchCollection);

      startActivity(intent);
    }

    public void onBtnRenewClick(View view) {
      Intent intent = new Intent(
          this, PatronCheckOutActivity.class
      );
      intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
      startActivity(intent);
    }

    public void onBtnAdvSearchClick (View view) {
      Intent intent = new Intent(
          this, AdvanceSearchActivity.class
      );
      intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
      startActivity(intent);
    }

    public void onBtnPatronClick(View view) {
      Intent intent = new Intent(
          this, MemberLoginActivity.class
      );
      intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
      // MemberLoginActivity reads this flag; when it is set and a session ticket is stored, that
      // screen checks the ticket and does not wait for a new login.
      intent.putExtra("IS_CALL_MENU_PATRON", true);
      startActivity(intent);
    }

    public void onBtnSelfCheckClick(View view) {
      Intent intent = new Intent(
          this, SelfCheckActivity.class
      );
      intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);


      startActivity(intent);
    }

    public void onBtnSettingsClick(View view) {
      Intent intent = new Intent(
          this, SettingsActivity.class
      );
      intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);


      startActivity(intent);
    }

}
