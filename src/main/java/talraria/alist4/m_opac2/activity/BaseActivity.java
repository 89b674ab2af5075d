/*
 * Supplies the frame every screen extends: onCreate installs the activity_base layout, a custom
 * action bar and the navigation buttons, and the overridden setContentView inflates each subclass
 * layout into the content container inside that frame. Subclasses must call super.onCreate, then
 * configureActionBar, before any left or right setter, because each step fills fields the next one
 * uses. It also builds the default SearchCollection from stored limits and routes options-menu
 * items to the other screens.
 */
package talraria.alist4.m_opac2.activity;

import util.SoapClient;

import search.SearchCollection;

import app.listeners.NavClickListener;

import talraria.alist4.m_opac2.R;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseActivity extends Activity {

	public ActionBar actionBar;
	public LinearLayout contentContainer;

	public LinearLayout leftTextContainer, leftIconContainer, rightTextContainer;
	;
	public Button leftTextButton, rightTextButton;
	public ImageButton leftIconButton, rightIconButton;

	/**
	 * Sets the title, hides the left text, left icon and right text buttons with GONE and leaves
	 * their containers INVISIBLE so the bar keeps its spacing; the setters below switch single
	 * slots back on.
	 */
	public final void configureActionBar(String title) {
		View customActionBar = actionBar.getCustomView();
		((TextView) customActionBar.findViewById(R.id.action_text)).setText(title);

		leftTextButton = ((Button) customActionBar.findViewById(R.id.left_text));
		leftTextButton.setVisibility(View.GONE);

		leftTextContainer = ((LinearLayout) customActionBar.findViewById(R.id.left_text_container));
		leftTextContainer.setVisibility(View.INVISIBLE);

		leftIconButton = ((ImageButton) customActionBar.findViewById(R.id.left_icon));
		leftIconButton.setVisibility(View.GONE);

		leftIconContainer = ((LinearLayout) customActionBar.findViewById(R.id.left_icon_container));
		leftIconContainer.setVisibility(View.INVISIBLE);

		rightTextButton = ((Button) customActionBar.findViewById(R.id.right_text));
		rightTextButton.setVisibility(View.GONE);

		rightTextContainer = ((LinearLayout) customActionBar.findViewById(R.id.right_text_container));
		rightTextContainer.setVisibility(View.INVISIBLE);
	}

	/**
	 * configureActionBar with the activity's title; a later setTitle also goes to action_text.
	 */
	public final void setupLayout() {
		configureActionBar(String.valueOf(getTitle()));
	}

	@Override
	public void setTitle(CharSequence title) {
		// Also writes action_text, so actionBar must already have been set by onCreate.
		super.setTitle(title);
		((TextView) actionBar.getCustomView().findViewById(R.id.action_text)).setText(title);
	}

	public final void addNextActionBar(String text, View.OnClickListener listener) {
		setRightText(text, listener);
	}

	public final void addBackActionBar(String text, View.OnClickListener listener) {
		setLeftText(text, listener);
	}

	public final void addGoActionBar(int id, View.OnClickListener listener) {
		setLeftIcon(id, listener);
	}

	public final void applyTransitionAnimation() {
		// The first resource animates the entering screen and the second the leaving one;
		// subclasses call this right after super.onCreate.
		overridePendingTransition(R.anim.fragment_anim_slide_from_right, R.anim.fragment_anim_jelly);
	}

	public final void hideRightIcon() {
		// rightIconButton is assigned only in onCreate.
		rightIconButton.setVisibility(View.GONE);
	}

	public final void setLeftText(String text, View.OnClickListener listener) {
		leftTextButton.setText(text);
		leftTextButton.setOnClickListener(listener);
		leftTextButton.setVisibility(View.VISIBLE);
		leftTextContainer.setVisibility(View.VISIBLE);
	}

	public final void setLeftIcon(int id, View.OnClickListener listener) {
		leftIconButton.setImageDrawable(getResources().getDrawable(id));
		leftIconButton.setOnClickListener(listener);
		leftIconButton.setVisibility(View.VISIBLE);
		leftIconContainer.setVisibility(View.VISIBLE);
	}

	public final void setRightText(String text, View.OnClickListener listener) {

		rightTextButton.setText(text);
		rightTextButton.setOnClickListener(listener);
		rightTextButton.setVisibility(View.VISIBLE);
		// An empty string hides the container but leaves the button VISIBLE; null is not equal to
		// "" here, so it shows the container.
		if ("".equals(text)) {
			rightTextContainer.setVisibility(View.INVISIBLE);
		} else {
			rightTextContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The layout is inflated and attached into contentContainer instead of becoming the whole
	 * window, so this works only after onCreate has found contentContainer, and a second call adds
	 * to the first rather than replacing it.
	 */
	@Override
	public final void setContentView(int id) {
		((LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(id,
				contentContainer);
	}

	/**
	 * Goes straight to Activity.setContentView, replacing the whole window; onCreate uses it to
	 * install the base frame.
	 */
	public final void setContentLayout(int layoutResID) {
		super.setContentView(layoutResID);
	}

	/**
	 * Starts a title search with an empty query, then copies each limit from the stored criteria
	 * when it is non-null and non-empty and uses "All" otherwise. Example: a stored language of ""
	 * becomes "All", while a stored country of "X" is kept.
	 */
	public final SearchCollection buildDefaultCriteria() {
		SearchCollection defaultCriteria = new SearchCollection();

		defaultCriteria.query = "";
		defaultCriteria.searchType = "ti=";
		defaultCriteria.searchTypeLabel = "Title";

		// Its fields are read directly below, so this expects a non-null object.
		SearchCollection advanceCriteria = SoapClient.getDefaultCriteria(this);

		if (advanceCriteria.materialType != null && advanceCriteria.materialType.equals("") == false) {
			defaultCriteria.materialType = advanceCriteria.materialType;
		} else {
			defaultCriteria.materialType = "All";
		}

		if (advanceCriteria.country != null && advanceCriteria.country.equals("") == false) {
			defaultCriteria.country = advanceCriteria.country;
		} else {
			defaultCriteria.country = "All";
		}

		if (advanceCriteria.language != null && advanceCriteria.language.equals("") == false) {
			defaultCriteria.language = advanceCriteria.language;
		} else {
			defaultCriteria.language = "All";
		}

		if (advanceCriteria.library != null && advanceCriteria.library.equals("") == false) {
			defaultCriteria.library = advanceCriteria.library;
		} else {
			defaultCriteria.library = "All";
		}

		if (advanceCriteria.location != null && advanceCriteria.location.equals("") == false) {
			defaultCriteria.location = advanceCriteria.location;
		} else {
			defaultCriteria.location = "All";
		}

		if (advanceCriteria.nature != null && advanceCriteria.nature.equals("") == false) {
			defaultCriteria.nature = advanceCriteria.nature;
		} else {
			defaultCriteria.nature = "All";
		}
		if (advanceCriteria.startYear != null && advanceCriteria.startYear.equals("") == false) {
			defaultCriteria.startYear = advanceCriteria.startYear;
		} else {
			defaultCriteria.startYear = "All";
		}
		if (advanceCriteria.endYear != null && advanceCriteria.endYear.equals("") == false) {
			defaultCriteria.endYear = advanceCriteria.endYear;
		} else {
			defaultCriteria.endYear = "All";
		}

		if (advanceCriteria.collection != null && advanceCriteria.collection.equals("") == false) {
			defaultCriteria.collection = advanceCriteria.collection;
		} else {
			defaultCriteria.collection = "All";
		}

		defaultCriteria.currentPage = 1;
		defaultCriteria.pageSize = 10;

		return defaultCriteria;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede the lookups below, which find their views in activity_base.
		setContentLayout(R.layout.activity_base);

		contentContainer = (LinearLayout) findViewById(R.id.content_container);
		actionBar = getActionBar();
		actionBar.setCustomView(R.layout.custom_action_bar);
		// Only the custom view is displayed, so the title shown is the text in action_text, not
		// the standard bar title.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		ImageButton leftButton;
		leftButton = (ImageButton) findViewById(R.id.submit);
		// Each navigation button gets its own NavClickListener, told apart only by the integer
		// argument.
		leftButton.setOnClickListener(new NavClickListener(this, 0));

		leftButton = (ImageButton) findViewById(R.id.menu_search_basic);
		leftButton.setOnClickListener(new NavClickListener(this, 1));

		leftButton = (ImageButton) findViewById(R.id.menu_search_advance);
		leftButton.setOnClickListener(new NavClickListener(this, 2));

		leftButton = (ImageButton) findViewById(R.id.menu_search_all);
		leftButton.setOnClickListener(new NavClickListener(this, 3));

		leftButton = (ImageButton) findViewById(R.id.menu_settings);
		leftButton.setOnClickListener(new NavClickListener(this, 4));

		leftButton = (ImageButton) findViewById(R.id.menu_member_check_out);
		leftButton.setOnClickListener(new NavClickListener(this, 5));

		rightIconButton = (ImageButton) findViewById(R.id.right_icon);
		rightIconButton.setOnClickListener(new NavClickListener(this, 6));

	}

	/**
	 * The items onOptionsItemSelected handles; SplashScreen and BrowseLibraries override this.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, R.id.action_search_advance, Menu.NONE, R.string.menu_advance_search);
		menu.add(Menu.NONE, R.id.action_search_all, Menu.NONE, R.string.book_list_view);
		menu.add(Menu.NONE, R.id.action_settings, Menu.NONE, R.string.title_settings);
		menu.add(Menu.NONE, R.id.action_patron_login, Menu.NONE, R.string.title_patron_activity);
		menu.add(Menu.NONE, R.id.action_patron_checkout, Menu.NONE, R.string.title_chk_out_activity);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		Intent nextActivity;

		// Each case starts the matching screen; the search-all case sends freshly built default
		// criteria under "SearchCollection", and the login case passes IS_CALL_MENU_PATRON as
		// true.
		switch (item.getItemId()) {
		case R.id.action_search_advance:
			nextActivity = new Intent(this, AdvanceSearchActivity.class);
			startActivity(nextActivity);
			break;

		case R.id.action_search_all:
			SearchCollection criteria = this.buildDefaultCriteria();
			nextActivity = new Intent(this, BibListActivity.class);
			nextActivity.putExtra("SearchCollection", criteria);
			startActivity(nextActivity);
			break;

		case R.id.action_settings:
			nextActivity = new Intent(this, SettingsActivity.class);
			startActivity(nextActivity);
			break;

		case R.id.action_patron_login:
			nextActivity = new Intent(this, MemberLoginActivity.class);
			nextActivity.putExtra("IS_CALL_MENU_PATRON", true);
			startActivity(nextActivity);
			break;

		case R.id.action_patron_checkout:
			nextActivity = new Intent(this, PatronCheckOutActivity.class);
			startActivity(nextActivity);
			break;

		default:
			break;
		}
		// The superclass result is returned even after a screen has been started, for every item.
		return super.onOptionsItemSelected(item);
	}
}
