/*
 * Binds list and spinner rows for several kinds of library records, chosen once per adapter by an
 * integer mode: catalog links, title results, favorites, favorite folders, filter options, orders,
 * patron debts, patron messages and, for any other mode, saved searches. getView switches on the
 * mode and inflates the matching row layout the first time a row is built. It caches that row's
 * text views in a holder stored as the view tag, so recycled rows skip the lookups.
 * getDropDownView uses its own row only for folder titles and leaves the other modes to
 * ArrayAdapter.
 */
package adapters;

import android.content.Context;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import talraria.alist4.m_opac2.R;
import talraria.alist4.m_opac2.activity.BibDetailActivity;

import util.DialogFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import model.PatronDebt;
import model.BibFavorite;
import model.BibItem;
import model.PatronMessage;
import model.FavoriteFolder;
import model.OrderInfo;
import model.PreferredSearch;

public final class BibDetailAdapter extends ArrayAdapter {
	// 0 - bib links, 1 - bib titles, 2 - favorites, 3 - folders with count, 4 - folder titles
	// 5 - filter options, 6 - orders/notes, 7 - amounts, 8 - dates, other - preferred searches
	public final int viewType;
	/**
	 * getView and getDropDownView inflate through this field; the two-argument constructor sets it
	 * and the four-argument one does not, so a caller using that one must assign it before rows
	 * are drawn.
	 */
	public LayoutInflater inflater;

	/**
	 * Creates a mode-0 adapter of hyperlink rows over the activity's BibItem list, taking the
	 * inflater from the activity's system services.
	 */
	public BibDetailAdapter(BibDetailActivity activity, ArrayList bibData) {
		super(activity, R.layout.row_bib_hyperlink, bibData);
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.viewType = 0;
	}

	/**
	 * The layout id matters only where ArrayAdapter's own drop-down rendering runs, that is for
	 * modes other than 4, because getView always inflates its own layouts.
	 */
	public BibDetailAdapter(Context context, int layoutId, List data, int viewType) {
		super(context, layoutId, data);
		this.viewType = viewType;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		switch(viewType) {
			// Folder titles get a fresh row on every call, ignoring convertView, and show only the
			// folder name without its count.
			case 4: {
							  View v = inflater.inflate(R.layout.row_title_hide_count, parent, false);
							  TextView titleView = v.findViewById(R.id.textFolderTitle);
							  FavoriteFolder folder = (FavoriteFolder) getItem(position);
							  String title = folder.name;
							  titleView.setText(title);
							  return v;
						  }
			default:
				return super.getDropDownView(position,convertView,parent);
		}
	}	

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		String title;
		View v;

		switch(viewType) {
			// Link rows put the label in the title view; the second view shows either a clickable
			// URL or plain text, depending on the item type.
			case 0: {
						  BibItem b = (BibItem) getItem(position);
						  HyperlinkViewHolder holder;

						  if(convertView == null) {
							  convertView = inflater.inflate(R.layout.row_bib_hyperlink, parent, false);

							  holder = new HyperlinkViewHolder();
							  holder.titleView = convertView.findViewById(R.id.textTitle);
							  holder.linkView = convertView.findViewById(R.id.textHyperlink);
							  convertView.setTag(holder);
						  } else
							  holder = (HyperlinkViewHolder) convertView.getTag();

						  holder.titleView.setText(b.label);

						  // Only items whose type equals "[Hyperlink]", ignoring case, show the
						  // link field, which Linkify then turns into clickable web URL spans; any
						  // other type shows its text field instead.
						  if(b.type.equalsIgnoreCase("[Hyperlink]")) {
							  Pattern.compile(Pattern.quote(b.link));
							  holder.linkView.setText(b.link);
							  Linkify.addLinks(holder.linkView, Linkify.WEB_URLS);
						  } else
							  holder.linkView.setText(b.text);

						  return convertView;
					  }

			// Search-result rows show title, author and date from the BibItem.
			case 1: {
						  BibItem b = (BibItem) getItem(position);
						  TitleHolder holder;

						  if(convertView == null) {
							  convertView = inflater.inflate(R.layout.row_bibtitle_title, parent, false);

							  holder = new TitleHolder();
							  holder.title = convertView.findViewById(R.id.textTitle);
							  holder.author = convertView.findViewById(R.id.textBasic);
							  holder.date = convertView.findViewById(R.id.textHyperlink);
							  convertView.setTag(holder);
						  } else
							  holder = (TitleHolder) convertView.getTag();

						  title = b.title;

						  holder.title.setText(title);

						  String author = b.author;
						  // An author sent as the literal string "null", in any case, is replaced
						  // by two spaces rather than shown.
						  if(author.equalsIgnoreCase("null"))
							  author = "  ";

						  holder.author.setText(author);
						  holder.date.setText(b.date);

						  return convertView;
					  }

			// Favorite rows pair the favorite's title with its author.
			case 2: {
						  BibFavorite b = (BibFavorite) getItem(position);
						  TitleValueHolder holder;
						  if(convertView == null) {
							  convertView = inflater.inflate(R.layout.row_title_title, parent, false);

							  holder = new TitleValueHolder();
							  holder.title = convertView.findViewById(R.id.textFavoriteTitle);
							  holder.value = convertView.findViewById(R.id.textAuthor);
							  convertView.setTag(holder);
						  } else
							  holder = (TitleValueHolder) convertView.getTag();

						  holder.title.setText(b.title);
						  holder.value.setText(b.author);

						  return convertView;
					  }

			// Folder rows show the folder name and, in parentheses, its count.
			case 3: {
						  FavoriteFolder folder = (FavoriteFolder) getItem(position);
						  LabelValueHolder holder;

						  if(convertView == null) {
							  convertView = inflater.inflate(R.layout.row_label_count, parent, false);

							  holder = new LabelValueHolder();
							  holder.label = convertView.findViewById(R.id.textLabel);
							  holder.value = convertView.findViewById(R.id.textPageCount);
							  convertView.setTag(holder);
						  } else
							  holder = (LabelValueHolder) convertView.getTag();

						  holder.label.setText(folder.name);

						  // Both 0 and -1 leave the count blank; a count of 5 shows as "(5)".
						  if(folder.count == 0 || folder.count == -1)
							  holder.value.setText("");
						  else
							  holder.value.setText("(" + folder.count + ")");

						  return convertView;
					  }

			// Uses the same row as the folder drop-down: a new view is inflated per call and
			// convertView is not reused.
			case 4: {
						  v = inflater.inflate(R.layout.row_title_hide_count, parent, false);

						  TextView titleView = v.findViewById(R.id.textFolderTitle);
						  FavoriteFolder f = (FavoriteFolder) getItem(position);
						  title = f.name;
						  titleView.setText(title);

						  return v;
					  }

			// Filter rows show the option label and its current selection, rewording year ranges
			// that are open on one side.
			case 5: {
						  FilterOption f = (FilterOption) getItem(position);
						  NameValueHolder holder;

						  if(convertView == null) {
							  convertView = inflater.inflate(R.layout.row_label_value, parent, false);

							  holder = new NameValueHolder();
							  holder.title = convertView.findViewById(R.id.textFilterLabel);
							  holder.value = convertView.findViewById(R.id.textValue);
							  convertView.setTag(holder);
						  } else
							  holder = (NameValueHolder) convertView.getTag();

						  holder.title.setText(f.label);

						  TextView textView = holder.value;
						  String text2 = f.selected;
						  // Example: a YEAR selection of "2000 - All" splits into "2000" and "All"
						  // and shows "After 2000"; "All - 2010" shows "Before 2010"; a closed
						  // range such as "2000 - 2010" is shown unchanged. A plain "All" skips
						  // the split.
						  if(f.key.equalsIgnoreCase("YEAR") && !text2.equalsIgnoreCase("All")) {
							  // the YEAR selection is "start - end", either side may be "All"
							  String[] s2 = text2.split("-");
							  if(s2 != null && s2.length != 0) {
								  String startYear = s2[0].trim();
								  String endYear = s2[1].trim();
								  if(!startYear.equalsIgnoreCase("All") && endYear.equalsIgnoreCase("All"))
									  text2 = "After " + startYear;
								  else if(startYear.equalsIgnoreCase("All") && !endYear.equalsIgnoreCase("All"))
									  text2 = "Before " + endYear;
							  }
						  }
						  textView.setText(text2);

						  return convertView;
					  }

			// Order rows show the receiving library, received date, number of copies and status,
			// using the English-name fields.
			case 6: {
						  OrderInfo order = (OrderInfo) getItem(position);
						  NoteHolder holder;

						  if(convertView == null) {
							  convertView = inflater.inflate(R.layout.row_check_title_date_hyperlink, parent, false);

							  holder = new NoteHolder();
							  holder.title = convertView.findViewById(R.id.textNoteTitle);
							  holder.copies = convertView.findViewById(R.id.textCount);
							  holder.receivedDate = convertView.findViewById(R.id.textOne);
							  holder.status = convertView.findViewById(R.id.textTwo);
							  convertView.setTag(holder);
						  } else
							  holder = (NoteHolder) convertView.getTag();

						  holder.title.setText(order.receivingLibraryNameEng);

						  // A received date that is the text "null" becomes empty before
						  // formatting, so DialogFactory.formatDate never receives that literal.
						  String author = order.receivedDate;
						  if(author.equalsIgnoreCase("null"))
							  author = "";

						  holder.receivedDate.setText(DialogFactory.formatDate(author));
						  holder.copies.setText(order.copies);
						  holder.status.setText(order.statusNameEng);

						  return convertView;
					  }

			// Message rows show a formatted date beside the message text.
			case 8: {
						  PatronMessage dateItem = (PatronMessage) getItem(position);
						  DateHolder holder;

						  if(convertView == null) {
							  convertView = inflater.inflate(R.layout.row_date_label, parent, false);

							  holder = new DateHolder();
							  holder.date = convertView.findViewById(R.id.textDate);
							  holder.label = convertView.findViewById(R.id.textItemLabel);
							  convertView.setTag(holder);
						  } else
							  holder = (DateHolder) convertView.getTag();

						  holder.date.setText(DialogFactory.formatDate(dateItem.date));
						  holder.label.setText(dateItem.value);

						  return convertView;
					  }

			// Debt rows show the label with its amount formatted to two decimals with thousands
			// separators.
			case 7: {
						  PatronDebt amountItem = (PatronDebt) getItem(position);
						  SummaryHolder holder;

						  if(convertView == null) {
							  convertView = inflater.inflate(R.layout.row_amount_label, parent, false);

							  holder = new SummaryHolder();
							  holder.value = convertView.findViewById(R.id.textAmount);
							  holder.label = convertView.findViewById(R.id.textItemLabel);
							  convertView.setTag(holder);
						  } else
							  holder = (SummaryHolder) convertView.getTag();

						  holder.label.setText(amountItem.label);

						  // An empty amount stays empty; otherwise it is parsed as a double, so
						  // "1234.5" shows as "1,234.50" and "0" as "0.00".
						  holder.value.setText(amountItem.amount.equals("") ? "" : (new DecimalFormat("#,###,###,##0.00")).format(Double.parseDouble(amountItem.amount)));

						  return convertView;
					  }

			// Every mode not matched above is treated as a list of PreferredSearch items.
			default : {
						  PreferredSearch preferredSearch = (PreferredSearch) getItem(position);
						  PreferredSearchHolder holder1;
						  View row;

						  if(convertView == null) {
							  holder1 = new PreferredSearchHolder();
							  row = inflater.inflate(R.layout.row_search_date_type, parent, false);
							  holder1.title = row.findViewById(R.id.textSearchTitle);
							  holder1.keyword = row.findViewById(R.id.textSearchKeyword);
							  row.setTag(holder1);
						  } else {
							  holder1 = (PreferredSearchHolder) convertView.getTag();
							  row = convertView;
						  }

						  holder1.title.setText(preferredSearch.title);
						  // All occurrences of "Keyword" are removed and the ends trimmed, so
						  // "Keyword cats" shows as "cats".
						  holder1.keyword.setText(preferredSearch.keyword.replace("Keyword", "").trim());

						  return row;
					  }
		}
	}

}
